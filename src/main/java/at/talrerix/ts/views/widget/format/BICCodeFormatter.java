package at.talrerix.ts.views.widget.format;

/**
 * Only cleans up BIC input and never reports it complete, so completeness must be checked
 * elsewhere.
 */
public class BICCodeFormatter implements TextFormatter {

	public CharSequence mRawText;
	
	@Override
	public boolean isInputComplete() {
		// Eingabe gilt nie als vollständig.
		return false;
	}

	@Override
	public CharSequence format(CharSequence text) {
		// A null input becomes an empty string, so getRawText returns null only before the first
		// format call.
		if (text == null) {
			mRawText = "";
		} else {
			// Alles in Grossbuchstaben und Leerzeichen weg.
			mRawText = text.toString().toUpperCase().replace(" ", ""); 
		}
		return mRawText;
	}

	@Override
	public void setFixedPrefix(String prefix) {
		// Kein Fixed Prefix für BIC Codes.
	}

	@Override
	public CharSequence getRawText() {
		return mRawText;
	}

}
