/*
 * Shows a passenger's subtitle in a text view, picking the format by measured width.
 * setHumanPassenger and every width change call updateDescription, which tries the FORMATS in
 * array order and stops at the first that fits.
 */
package at.talrerix.ts.passenger.widget;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;

import at.talrerix.ts.passenger.model.HumanPassenger;
import at.talrerix.ts.views.TsTextView;

/**
 * One-line description of a passenger (age, discount cards, wheelchair): the most detailed of the
 * subtitle formats that fits the width is shown, else the shortest.
 */
public class PassengerDescriptionView extends TsTextView {

	/**
	 * Format codes handed to getFormattedSubtitle, tried in this order; if none fits, the last one
	 * tried stays.
	 */
	public static final int[] FORMATS = new int[]{26, 42, 44};

	public HumanPassenger mHumanPassenger;

	public PassengerDescriptionView(Context context) {
		super(context);
	}

	public PassengerDescriptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PassengerDescriptionView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setHumanPassenger(HumanPassenger humanPassenger) {
		mHumanPassenger = humanPassenger;
		updateDescription();
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			// Posted so that setText runs after the current layout pass rather than inside it; a
			// height-only change does not remeasure.
			post(new Runnable() {
				@Override
				public void run() {
					updateDescription();
				}
			});
		}
	}

	/**
	 * Before the first layout (width 0) the first format is shown.
	 */
	public final void updateDescription() {
		if (mHumanPassenger == null) {
			setText(null);
			return;
		}
		// maxWidth at or below zero, or a null subtitle, stops the loop at once. Example: content
		// width 200, the first format measures 250 and the second 180, so the second is shown.
		int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		Spanned description = null;
		for (int format : FORMATS) {
			description = mHumanPassenger.getFormattedSubtitle(format);
			if (maxWidth <= 0 || description == null || getPaint().measureText(description.toString()) <= maxWidth) {
				break;
			}
		}
		setText(description);
	}
}
