/*
 * TsTextView that always truncates at the end with an ellipsis, and whose line limit can be set by
 * binding through maxLines.
 */
package at.talrerix.ts.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;
import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;

/**
 * TsTextView whose text is cut with "…" at the end of its last allowed line.
 */
public class EllipsizeTextView extends TsTextView {

	public EllipsizeTextView(Context context) {
		super(context);
		// Each constructor sets the truncation after super, so it overrides any ellipsize value
		// from XML attributes.
		setEllipsize(TextUtils.TruncateAt.END);
	}

	public EllipsizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEllipsize(TextUtils.TruncateAt.END);
	}

	public EllipsizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setEllipsize(TextUtils.TruncateAt.END);
	}

	public static class EllipsizeTextViewBinding implements ViewBinding<EllipsizeTextView> {
		@Override
		public void mapBindingAttributes(BindingAttributeMappings<EllipsizeTextView> mappings) {
			mappings.mapOneWayProperty(MaxLinesAttribute.class, "maxLines");
		}
	}

	public static class MaxLinesAttribute implements OneWayPropertyViewAttribute<EllipsizeTextView, Integer> {
		@Override
		public void updateView(EllipsizeTextView view, Integer maxLines) {
			// A null value keeps the current line limit. The ellipsis shows only when the text
			// needs more lines than allowed.
			if (maxLines != null) {
				view.setMaxLines(maxLines);
			}
		}
	}
}
