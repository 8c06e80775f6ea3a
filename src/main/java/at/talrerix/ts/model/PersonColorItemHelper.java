/*
 * Resolves a person's lighter colour as an Android colour int.
 */
package at.talrerix.ts.model;

import android.graphics.Color;

import at.talrerix.ts.api.core.model.PersonColorItem;
import at.talrerix.ts.utils.Utils;

public final class PersonColorItemHelper
{
    public static int getLighter(PersonColorItem personColorItem)
    {
        // Falls back to the default colour when the lighter value is null or empty;
        // Color.parseColor throws on strings it cannot parse.
        return Utils.isNullOrEmpty(personColorItem.getLighter()) ? Color.parseColor(personColorItem.getDefaultColor()) : Color.parseColor(personColorItem.getLighter());
    }
}
