/*
 * Renders one calendar day as an inflated calendar_day layout with a text, a bottom line and a
 * right line. On construction, colours, line height, text and text size are read from XML
 * attributes into fields, then setDataFromAttributes pushes them into the child views. Selection
 * switches the cell background, the bottom line colour and whether the right line is visible.
 * RoboBinding maps "dayText", "selected" and "textColor" as one-way properties.
 */
package at.talrerix.ts.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import at.ivb.tickets.R;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.SystemUtils;

import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;
import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;

public class CalendarDayView extends RelativeLayout {

    public CharSequence text;
    public float textSize;
    public View bottomLine;
    public int selectedColor;
    public int deselectedColor;
    public TsTextView textView;
    public View rightLine;
    public int bgColor;
    public int textColor;
    public int lineHeight;

    public CalendarDayView(Context context) {
        super(context);
        // Without attributes the fields keep their Java defaults, so setDataFromAttributes applies
        // a 0 line height, null text, size 0 and colour 0.
        init(null);
    }

    public CalendarDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CalendarDayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public final void init(AttributeSet attrs) {
        // Children must be inflated before they are looked up and before any setter uses them.
        inflate(getContext(), R.layout.calendar_day, this);
        bottomLine = findViewById(R.id.calendar_day_bottom_line);
        textView = (TsTextView) findViewById(R.id.calendar_day_text);
        rightLine = findViewById(R.id.calendar_day_right_line);
        // The preview shows the inflated layout but applies no attribute values.
        if (isInEditMode()) return;
        if (attrs != null) {
            getDataFromAttributes(attrs);
        }
        setDataFromAttributes();
    }

    private void setText(CharSequence newText) {
        textView.setText(newText);
    }

    private void setTextSize(float newSize) {
        textView.setTextSize(newSize);
    }

    private void setBottomHeight(int newHeight) {
        ViewGroup.LayoutParams params = bottomLine.getLayoutParams();
        // Edits the bottom line's existing layout params in place, so they must already exist from
        // inflation; requestLayout makes the new height take effect.
        params.height = newHeight;
        requestLayout();
    }

    public final void setDataFromAttributes() {
        setBottomHeight(lineHeight);
        setText(text);
        setTextSize(textSize);
        resetSelection();
        setTextColor(textColor);
    }

    @Override
    public void setSelected(boolean selected) {
        // The superclass runs first so that isSelected() inside resetSelection already reports the
        // new state.
        super.setSelected(selected);
        resetSelection();
    }

    public final void resetSelection() {
        if (isSelected()) {
            setBackgroundColor(bgColor);
            bottomLine.setBackgroundColor(selectedColor);
            rightLine.setVisibility(VISIBLE);
        } else {
            // Deselected, the cell has no background, so the parent shows through.
            DeprecationUtil.setBackground(this, null);
            bottomLine.setBackgroundColor(deselectedColor);
            rightLine.setVisibility(INVISIBLE);
        }
    }


    private void setTextColor(int textColor) {
        textView.setTextColor(textColor);
    }

    public final void getDataFromAttributes(AttributeSet attrs) {
        // The numeric indices must match the attribute positions in R.styleable.CalendarDayView.
        TypedArray array = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.CalendarDayView, 0, 0);
        // Text and text size are read from the raw attributes in the res-auto namespace, not from
        // the typed array.
        text = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "dayText");
        selectedColor = array.getColor(3, DeprecationUtil.getColor(R.color.oebb_grey_2));
        deselectedColor = array.getColor(2, DeprecationUtil.getColor(R.color.oebb_grey_2));
        textColor = array.getColor(6, DeprecationUtil.getColor(R.color.font_standard));
        bgColor = array.getColor(0, DeprecationUtil.getColor(R.color.white));
        // The default is 10 dp converted to pixels; the dimension is truncated to an int.
        lineHeight = (int) array.getDimension(4, SystemUtils.convertDpToPixel(10f));
        // Falls back to 16; TextView.setTextSize treats this plain float as sp.
        textSize = attrs.getAttributeFloatValue("http://schemas.android.com/apk/res-auto", "textSize", 16f);
    }

    public static class TextAttribute implements OneWayPropertyViewAttribute<CalendarDayView, CharSequence> {
        @Override
        public void updateView(CalendarDayView view, CharSequence newValue) {
            view.setText(newValue);
        }
    }

    public static class SelectionAttribute implements OneWayPropertyViewAttribute<CalendarDayView, Boolean> {
        @Override
        public void updateView(CalendarDayView view, Boolean newValue) {
            view.setSelected(newValue);
        }
    }

    public static class TextColorAttribute implements OneWayPropertyViewAttribute<CalendarDayView, Integer> {
        @Override
        public void updateView(CalendarDayView view, Integer newValue) {
            // A null colour leaves the current text colour unchanged.
            if (newValue != null) {
                view.setTextColor(newValue);
            }
        }
    }

    public static class CalendarDayViewBinding implements ViewBinding<CalendarDayView> {

        @Override
        public void mapBindingAttributes(BindingAttributeMappings<CalendarDayView> mapping) {
            mapping.mapOneWayProperty(TextAttribute.class, "dayText");
            mapping.mapOneWayProperty(SelectionAttribute.class, "selected");
            mapping.mapOneWayProperty(TextColorAttribute.class, "textColor");
        }

    }

}
