/*
 * Wraps a wording id and resolves it lazily in toString. It caches the text together with the
 * language id it was read under, and reads the wording table again when the current language
 * differs.
 */
package at.talrerix.ts.utils;

import at.talrerix.ts.wording.Wording;

public class CachedTranslatedString {

    public final String mId;
    public String mText = null;
    public String mTextLangId = null;

    public CachedTranslatedString(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }

    @Override
    public String toString() {
        // Ids that are null or lack a leading # are returned as they are, untranslated.
        if (mId == null || !mId.startsWith("#")) {
            return mId;
        }
        if (mText == null) {
            mText = Wording.getString(mId);
            mTextLangId = Wording.getLanguageId();
        } else if (mTextLangId != null && !mTextLangId.equals(Wording.getLanguageId())) {
            mText = Wording.getString(mId);
            mTextLangId = Wording.getLanguageId();
        }
        return mText;
    }

}
