/*
 * Keeps one process-wide map from wording ids to localized texts, loaded by WordingParser for the
 * language stored in the user preferences. Each getter first calls checkWordings, which reloads
 * the map when none is loaded or the preferred language differs from sLanguageId. The getter then
 * reads the map under the read lock, while setWordings swaps the whole map under the write lock.
 * Callers pass ids with a leading '#', which checkId strips before lookup, and a missing wording
 * falls back to the id itself. getContentString prefers an "_acc"-suffixed wording; otherwise it
 * uses the plain wording with HTML markup removed.
 */
package at.talrerix.ts.wording;

import android.text.Html;

import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.SharedUserPrefsUtility;
import at.talrerix.ts.utils.Utils;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

final public class Wording {
	/**
	 * Keys carry no leading '#'; the field is null until the first load and is replaced as a whole
	 * rather than edited here.
	 */
	public static HashMap<String, String> sWordings;
	/**
	 * Language the current map was loaded for; checkWordings compares it with the user preference.
	 */
	public static String sLanguageId;
	
	public static final ReadWriteLock sWordingLock = new ReentrantReadWriteLock();

	/**
	 * checks if current language setting changed during runtime and reloads
	 * wordings if necessary
	 */
	public static void checkWordings() {
		// For example, a preference of "en" while the map was loaded for "de" triggers a full
		// reparse.
		if (Wording.sWordings == null || !SharedUserPrefsUtility.getLanguage().equals(Wording.sLanguageId)) {
			Wording.loadWordings();
		}
	}


	/**
	 * Return the wording for the specified id using the application language.
	 * 
	 * @param pId
	 * Specifies the id (with leading '#')
	 *
	 */
	public static String getString(String pId) {
		if (pId == null)
		{
			return null;
		}

		String out;

		checkWordings();

		sWordingLock.readLock().lock();
		try
		{
			// The lookup key has the '#' removed, so "#a.b" reads the entry "a.b".
			out = Wording.sWordings.get(checkId(pId));
		}
		finally
		{
			sWordingLock.readLock().unlock();
		}

		if (out == null) {
			// Falling back to the id means a non-null id always yields non-null text, which makes
			// a missing wording visible on screen.
			out = pId;
		}
		return out;
	}

	/**
	 * Return the wording for the specified id using the application language,
	 * followed by the mandatory flag wording.
	 *
	 * @param pId
	 * Specifies the id (with leading '#')
	 *
	 */
	public static String getStringAsRequired(String pId) {
		String out = getString(pId);
		if (out != null) {
			// The result is the wording, a space, then the mandatory-flag wording.
			out += " " + getString("#general.dlg.generalField.mandatoryFlag");
		}
		return out;
	}

	public static final String getString(String pId, Object... pParameter) {
		final String out = getString(pId);

		// When the lookup fell back to the id, the raw id is returned without MessageFormat
		// processing.
		if (pId.equals(out)) {
			return pId;
		}

		// MessageFormat fills {0}, {1} and so on; "{0} of {1}" with (3, 5) gives "3 of 5". A
		// single quote in a wording acts as MessageFormat's escape character.
		return MessageFormat.format(out, pParameter);
	}

	public static final boolean hasLanguageChanged(String pLanguageId) {
		// With nothing loaded yet, any language counts as changed.
		if (Wording.sWordings == null) {
			return true;
		}
		return !Wording.sLanguageId.equals(pLanguageId);
	}


	/**
	 * Readers holding the read lock see either the old map or the new one, never a mix.
	 */
	public static final void setWordings(String pLanguageId, HashMap<String, String> pWordings) {
		Wording.sLanguageId = pLanguageId;
		sWordingLock.writeLock().lock();
		try
		{
			Wording.sWordings = pWordings;
		}
		finally
		{
			sWordingLock.writeLock().unlock();
		}
	}

	public static String getLanguageId() {
		return Wording.sLanguageId;
	}

	public static void setLanguageId(String pSessionLanguage) {
		Wording.sLanguageId = pSessionLanguage;
	}

	public static String getContentString(String pId) {
		return Wording.getContentString(pId, null);
	}

	public static String getContentString(String pId, Object... pParameter) {
		if (pId == null)
		{
			return null;
		}

		String out;

		checkWordings();

		sWordingLock.readLock().lock();
		try
		{
			// The accessibility variant is tried first: "#btn.ok" looks up "btn.ok_acc".
			out = Wording.sWordings.get(checkId(pId) + "_acc");
		}
		finally
		{
			sWordingLock.readLock().unlock();
		}

		if (out == null) {
			try {
				// Falls back to the normal wording with the same parameters; a formatting
				// exception leaves the raw id.
				out = Wording.getString(pId, pParameter);

				if (out == null)
				{
					out = pId;
				}
				else
				{
					// Only this fallback path strips markup; an "_acc" text is formatted as is.
					out = Wording.removeHtmlTags(out);
				}
			} catch (final Exception ex) {
				out = pId;
			}
		} else {
			out = MessageFormat.format(out, pParameter);
		}

		return out;
	}

	public static String removeHtmlTags(String pTextWithHtmlTags) {
		// Html.fromHtml parses the markup and toString drops the styling, so "<b>Hi</b>" becomes
		// "Hi" and "&amp;" becomes "&".
		return Html.fromHtml(pTextWithHtmlTags).toString();
	}

	public static String checkId(String pId) {
		if (pId.trim().length() > 0
				&& pId.trim().startsWith("#")) {
			// The '#' test uses the trimmed id, but replaceFirst works on the original, so " #a"
			// becomes " a" with its space kept.
			return pId.replaceFirst("#", "");
		}

		L.warn("Wording", "Wording without leading '#' : " + pId);

		return pId;
	}

	public static void loadWordings()
	{
		final WordingParser parser = new WordingParser();

		final String lang = SharedUserPrefsUtility.getLanguage();
		// The parser returns an empty map when loading fails, so the stored map is non-null and
		// checkWordings reloads only after a language change.
		final HashMap<String, String> sWordings = parser.parseAndBuildMap(lang);

		Wording.setWordings(lang, sWordings);
	}

	public static String convertString(final String pIdOrLiteral)
	{
		String out = pIdOrLiteral;
		if (Utils.isNullOrEmpty(pIdOrLiteral))
		{
			// Null or empty input, as judged by Utils.isNullOrEmpty, is returned unchanged; any
			// text not starting with '#' is a literal returned as is.
			out = pIdOrLiteral;
		}
		else if (pIdOrLiteral.startsWith("#"))
		{
			out = getString(pIdOrLiteral);
		}

		return out;
	}

	public static Boolean exists(String pId) {
		sWordingLock.readLock().lock();
		try
		{
			// Unlike getString, a missing wording reports false instead of falling back to the id.
			return Wording.sWordings.get(checkId(pId)) != null;
		}
		finally
		{
			sWordingLock.readLock().unlock();
		}
	}
}
