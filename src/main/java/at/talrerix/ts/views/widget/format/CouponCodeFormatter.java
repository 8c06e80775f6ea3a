/*
 * Formats coupon code input. format strips spaces, forces the fixed prefix, records whether the
 * code is complete and returns TextUtils.formatNumbersAsCode of the result; getRawText and
 * isInputComplete report the state left by the last format call.
 */
package at.talrerix.ts.views.widget.format;

import at.talrerix.ts.utils.TextUtils;

public class CouponCodeFormatter implements TextFormatter {
	public String mInputWithoutSpaces;
	public boolean mCodeCompleted = false;
	public String mFixedPrefix;
	
	/**
	 * Coupon Codes sind immer 16-stellig
	 */	
	private static final int IRAIL_TICKET_CODE_LENGTH = 16 + 0;

	public CouponCodeFormatter(String prefix) {
		mFixedPrefix = prefix;
	}
	
	@Override
	public CharSequence format(CharSequence text) {
		if (text == null) {
			mInputWithoutSpaces = "";
		} else {
			mInputWithoutSpaces = text.toString().replace(" ", "");
		}
		
		// Input that does not begin with the prefix is discarded entirely, e.g. prefix "12" and
		// input "3456" leave just "12".
		if (mFixedPrefix != null && !mInputWithoutSpaces.startsWith(mFixedPrefix)) {
			mInputWithoutSpaces = mFixedPrefix;
		}
		
		// Only exactly 16 characters count as complete; nothing truncates, so 17 characters stay
		// incomplete.
		boolean codeCompleted = (mInputWithoutSpaces.length() == IRAIL_TICKET_CODE_LENGTH);
		
		mCodeCompleted = codeCompleted;
		
        return TextUtils.formatNumbersAsCode(mInputWithoutSpaces);
	}

	@Override
	public boolean isInputComplete() {
		return mCodeCompleted;
	}

	@Override
	public CharSequence getRawText() {
		return mInputWithoutSpaces;
	}

	@Override
	public void setFixedPrefix(String prefix) {
		mFixedPrefix = prefix;
	}
}
