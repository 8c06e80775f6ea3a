package at.talrerix.ts.views.widget.format;

import at.talrerix.ts.utils.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class IBANCodeFormatter implements TextFormatter {

	public String mRawText;
	/**
	 * The constructor replaces this map, so the empty default stays only if the caller passes
	 * none; a null list would throw once the input has more than two characters.
	 */
	public Map<String, Integer> mCountryList = new HashMap<String, Integer>();
	public String mFixedPrefix;

	public IBANCodeFormatter(String prefix, HashMap<String, Integer> countryList) {
		mFixedPrefix = prefix;
		mCountryList = countryList;
	}

	@Override
	public boolean isInputComplete() {
		// Eingabe gilt nie als vollständig.
		return false;
	}

	@Override
	public CharSequence format(CharSequence text) {
		if (text == null) {
			mRawText = "";
		} else {
			// Alles in Grossbuchstaben und Leerzeichen weg.
			mRawText = text.toString().toUpperCase().replace(" ", "");
		}

		// Input that loses the prefix is reset to the prefix alone.
		if (mFixedPrefix != null && !mRawText.startsWith(mFixedPrefix)) {
			mRawText = mFixedPrefix;
		}

		/*
		 * IBAN Prüfung, ob nicht mehr Ziffern eingegeben wurden als für dieses Land erlaubt sind.
	     * Sollte mehr eingetragen werden, wird der String auf die erlaubte Anzahl gekürzt.
		 */
		if (mRawText.length() > 2) {
			String countryInitials = mRawText.substring(0, 2);
			Integer maxNumberOfCharacters = mCountryList.get(countryInitials.toUpperCase());
			if (maxNumberOfCharacters != null) {
				if (mRawText.length() > maxNumberOfCharacters) {
					mRawText = mRawText.substring(0, maxNumberOfCharacters);
				}
			}
		}

		return TextUtils.formatNumbersAsCode(mRawText);
	}

	@Override
	public CharSequence getRawText() {
		return mRawText;
	}

	@Override
	public void setFixedPrefix(String prefix) {
		mFixedPrefix = prefix;
	}

}
