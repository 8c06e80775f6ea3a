/*
 * Filters offer notes by type and joins the matching texts, in list order, with newlines.
 */
package at.talrerix.ts.utils;

import at.talrerix.ts.api.core.model.offers.Offers;

import java.util.List;

public final class NoteTextsByTypeGetter
{

    /**
     * With no types given, nothing matches and this returns false.
     */
    public static boolean isOneOfTheType(final Offers.Note note, final Offers.Note.NoteType... types)
    {
        for (Offers.Note.NoteType type : types)
        {
            if (note.getType() == type) return true;
        }
        return false;
    }

    public static String getNotesTextsByType(List<Offers.Note> notes, Offers.Note.NoteType... types)
    {
        // A null or empty list gives null, while a list with no matching note gives an empty
        // string.
        if (Utils.isNullOrEmpty(notes)) return null;

        String result = "";
        for (Offers.Note note : notes)
        {
            if (isOneOfTheType(note, types))
            {
                if (result.length() > 0) result += "\n";
                result += note.getText().getValue();
            }
        }
        return result;
    }

}
