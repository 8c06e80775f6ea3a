/*
 * Formats discount card input like the coupon formatter, but caps codes starting with 37409 at 15
 * characters and accepts two completion lengths; raw text and completion flag hold the last format
 * call's state.
 */
package at.talrerix.ts.views.widget.format;

import at.talrerix.ts.utils.TextUtils;

public class DiscountCardCodeFormatter implements TextFormatter {
	public String mInputWithoutSpaces;
	public boolean mCodeCompleted = false;
	public String mFixedPrefix;
	
	/**
	 * Nummern mit dem Präfix 37409 sind 15-stellig, alle anderen 16-stellig.
	 */	
	private static final String ISIN_CODE_PREFIX = "37409";
	private static final int IRAIL_TICKET_CODE_LENGTH = 15;
	
	public DiscountCardCodeFormatter(String prefix) {
		mFixedPrefix = prefix;
	}
	
	@Override
	public CharSequence format(CharSequence text) {
		if (text == null) {
			mInputWithoutSpaces = "";
		} else {
			mInputWithoutSpaces = text.toString().replace(" ", "");
		}
		
		// A null prefix disables this check; otherwise input lacking the prefix is replaced by the
		// prefix alone.
		if (mFixedPrefix != null && !mInputWithoutSpaces.startsWith(mFixedPrefix)) {
			mInputWithoutSpaces = mFixedPrefix;
		}
		
		// E.g. the 16-character "3740912345678901" keeps only its first 15 characters; other codes
		// are never shortened.
		if (mInputWithoutSpaces.startsWith(ISIN_CODE_PREFIX) && mInputWithoutSpaces.length() > IRAIL_TICKET_CODE_LENGTH) {
			mInputWithoutSpaces = mInputWithoutSpaces.substring(0, IRAIL_TICKET_CODE_LENGTH);
		}
		
		boolean codeCompleted = (mInputWithoutSpaces.startsWith(ISIN_CODE_PREFIX) && mInputWithoutSpaces.length() == IRAIL_TICKET_CODE_LENGTH);
		// Complete means a 37409 code of length 15 or any code of length 16, which 37409 codes
		// cannot reach after the truncation above.
		codeCompleted =  codeCompleted || (mInputWithoutSpaces.length() == 16);
		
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
