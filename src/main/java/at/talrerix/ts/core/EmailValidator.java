/*
 * Checks a string as an e-mail address. A null or empty string fails at once. Otherwise a regular
 * expression, compiled on first use and then reused, must match the whole string: dot-separated
 * runs of allowed characters, an @, one or more dot-ended domain labels and a final label, where
 * no label starts or ends with a hyphen.
 */
package at.talrerix.ts.core;

import android.text.TextUtils;

import java.util.regex.Pattern;

public final class EmailValidator {
	
	// lazily compiled pattern, allows german special characters in the domain part
	public static Pattern pattern;
	
	public static boolean validate(final String mailAdress){
				
		if(TextUtils.isEmpty(mailAdress))
			return false;

		// pre compile pattern
		if(EmailValidator.pattern==null)
			EmailValidator.pattern=Pattern.compile("[A-Za-z0-9!#$%&'*+\\/=?^_`{|}~-]+(?:\\.[A-Za-z0-9!#$%&'*+\\/=?^_`{|}~-]+)*@(?:[A-Z\u00e4\u00f6\u00fc\u00c4\u00d6\u00dca-z0-9\u00df](?:[A-Z\u00e4\u00f6\u00fc\u00c4\u00d6\u00dca-z0-9-\u00df]*[A-Z\u00e4\u00f6\u00fc\u00c4\u00d6\u00dca-z0-9\u00df])?\\.)+[A-Z\u00e4\u00f6\u00fc\u00c4\u00d6\u00dca-z0-9](?:[A-Z\u00e4\u00f6\u00fc\u00c4\u00d6\u00dca-z0-9-]*[A-Z\u00e4\u00f6\u00fc\u00c4\u00d6\u00dca-z0-9])?");
		
		// matches() needs the whole string to fit, so leading or trailing spaces make it fail.
		return pattern.matcher(mailAdress).matches();
		
	}
	
}
