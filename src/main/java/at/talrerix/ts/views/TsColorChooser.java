/*
 * Rebuilds one child view per PersonColorItem whenever the list is set, so child i always belongs
 * to mItems.get(i), and updateSwatches relies on that pairing to paint each child. Selection state
 * lives in the items themselves: selectItem marks exactly one, repaints, then passes the item to
 * the Command that RoboBinding stored through OnColorSelectedAttribute.
 */
package at.talrerix.ts.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import at.talrerix.ts.api.core.model.PersonColorItem;

import java.util.ArrayList;
import java.util.List;

import org.robobinding.attribute.Command;
import org.robobinding.viewattribute.event.EventViewAttribute;
import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;
import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;
import org.robobinding.widgetaddon.view.ViewAddOnForView;

/**
 * Row of round colour swatches, one per PersonColorItem; the selected one has a ring. Tapping a
 * swatch selects it and reports its item to the bound command.
 */
public class TsColorChooser extends LinearLayout {

	public List<PersonColorItem> mItems = new ArrayList<>();
	public Command mCommand;

	public TsColorChooser(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
	}

	public TsColorChooser(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void setColorItems(List<PersonColorItem> items) {
		// A null list becomes empty so the loops never see null; a non-null list is kept by
		// reference.
		mItems = items == null ? new ArrayList<PersonColorItem>() : items;
		removeAllViews();
		// 40 dp in pixels; for example density 2.0 gives 80 px swatches with 16 px margins.
		int size = (int) (40 * getResources().getDisplayMetrics().density);
		int margin = size / 5;
		for (final PersonColorItem item : mItems) {
			View swatch = new View(getContext());
			LayoutParams params = new LayoutParams(size, size);
			params.setMargins(margin, margin, margin, margin);
			swatch.setContentDescription(item.getColorId());
			swatch.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectItem(item);
				}
			});
			addView(swatch, params);
		}
		updateSwatches();
	}

	public void selectItem(PersonColorItem selected) {
		for (PersonColorItem item : mItems) {
			// Compared by reference, so an equal but different object is not selected, and an item
			// not in the list clears every selection.
			item.setSelected(item == selected);
		}
		updateSwatches();
		// Without a bound command a tap still changes the selection and repaints.
		if (mCommand != null) {
			mCommand.invoke(selected);
		}
	}

	public final void updateSwatches() {
		for (int i = 0; i < mItems.size(); i++) {
			PersonColorItem item = mItems.get(i);
			// A new drawable per swatch on every call, since each has its own colour and possibly
			// a ring.
			GradientDrawable circle = new GradientDrawable();
			circle.setShape(GradientDrawable.OVAL);
			circle.setColor(item.getDefaultColorInt());
			if (item.isSelected()) {
				// The ring is a tenth of the swatch width, e.g. 8 px on an 80 px swatch.
				circle.setStroke(getChildAt(i).getLayoutParams().width / 10, Color.DKGRAY);
			}
			getChildAt(i).setBackground(circle);
			getChildAt(i).setSelected(item.isSelected());
		}
	}

	public static class TsColorChooserViewBinding implements ViewBinding<TsColorChooser> {
		@Override
		public void mapBindingAttributes(BindingAttributeMappings<TsColorChooser> mappings) {
			mappings.mapOneWayProperty(ColorItemsAttribute.class, "colorItems");
			mappings.mapEvent(OnColorSelectedAttribute.class, "onColorSelected");
		}
	}

	public static class ColorItemsAttribute implements OneWayPropertyViewAttribute<TsColorChooser, List<PersonColorItem>> {
		@Override
		public void updateView(TsColorChooser view, List<PersonColorItem> items) {
			view.setColorItems(items);
		}
	}

	public static class OnColorSelectedAttribute implements EventViewAttribute<TsColorChooser, ViewAddOnForView> {
		@Override
		public void bind(ViewAddOnForView viewAddOn, Command command, TsColorChooser view) {
			view.mCommand = command;
		}

		@Override
		public Class<?> getEventType() {
			// Matches the argument that selectItem passes to the command.
			return PersonColorItem.class;
		}
	}
}
