/*
 * Number-only edit text that reformats itself on each change and reports the digits to a bound
 * command. Its TextWatcher strips spaces, formats the text with mFormatter and writes the result
 * back under the mSelfChange guard. It then invokes mCommand with the raw digits and a state from
 * getInputState. OnCardnumberDoneAttribute only stores the command, so before binding the text is
 * formatted but nothing is reported.
 */
package at.talrerix.ts.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import at.talrerix.ts.viewattributes.DiscountCardInputEvent;
import at.talrerix.ts.views.widget.format.DiscountCardCodeFormatter;

import org.robobinding.attribute.Command;
import org.robobinding.viewattribute.event.EventViewAttribute;
import org.robobinding.viewbinding.BindingAttributeMappings;
import org.robobinding.viewbinding.ViewBinding;
import org.robobinding.widgetaddon.view.ViewAddOnForView;

/**
 * Number field for a discount card: the digits are shown in blocks of four, and each change is
 * reported as DiscountCardInputEvent with the digits and their state: ok when complete (15 digits
 * after the prefix 37409, else 16), faulty when longer, else in_progress.
 */
public class DiscountCardInputView extends TsEditText {

	/**
	 * getRawText and isInputComplete are read right after format in the same callback, which ties
	 * the reported digits and state to the text just formatted.
	 */
	public final DiscountCardCodeFormatter mFormatter = new DiscountCardCodeFormatter(null);
	public Command mCommand;
	/**
	 * True while the watcher writes formatted text back. That write triggers afterTextChanged
	 * again, and the early return stops the nested call from reformatting and firing the command
	 * twice.
	 */
	public boolean mSelfChange;

	public DiscountCardInputView(Context context) {
		super(context);
		init();
	}

	public DiscountCardInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DiscountCardInputView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public final void init() {
		setInputType(InputType.TYPE_CLASS_NUMBER);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mSelfChange) {
					return;
				}
				CharSequence formatted = mFormatter.format(s.toString().replace(" ", ""));
				// The text is replaced only when formatting changes it, which avoids a needless
				// write and nested callback.
				if (!formatted.toString().equals(s.toString())) {
					mSelfChange = true;
					try {
						s.replace(0, s.length(), formatted);
					} finally {
						mSelfChange = false;
					}
				}
				// The command fires on every change, deletions included, not only when the number
				// is complete.
				if (mCommand != null) {
					String digits = mFormatter.getRawText().toString();
					mCommand.invoke(new DiscountCardInputEvent(digits, getInputState(digits)));
				}
			}
		});
	}

	public final DiscountCardInputEvent.State getInputState(String digits) {
		// Completeness is checked first. Otherwise 16 or more digits counts as faulty and fewer as
		// in_progress. Example: 12 digits give in_progress, and 16 digits that the formatter does
		// not mark complete give faulty.
		if (mFormatter.isInputComplete()) {
			return DiscountCardInputEvent.State.ok;
		}
		return digits.length() >= 16 ? DiscountCardInputEvent.State.faulty : DiscountCardInputEvent.State.in_progress;
	}

	public static class DiscountCardInputViewBinding implements ViewBinding<DiscountCardInputView> {
		@Override
		public void mapBindingAttributes(BindingAttributeMappings<DiscountCardInputView> mappings) {
			mappings.mapEvent(OnCardnumberDoneAttribute.class, "onCardnumberDone");
		}
	}

	public static class OnCardnumberDoneAttribute implements EventViewAttribute<DiscountCardInputView, ViewAddOnForView> {
		@Override
		public void bind(ViewAddOnForView viewAddOn, Command command, DiscountCardInputView view) {
			// Only keeps the command; a later bind replaces it, and no listener is added here.
			view.mCommand = command;
		}

		@Override
		public Class<?> getEventType() {
			return DiscountCardInputEvent.class;
		}
	}
}
