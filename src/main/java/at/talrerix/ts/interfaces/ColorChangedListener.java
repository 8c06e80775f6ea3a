/*
 * Listener that is told which PersonColorItem was chosen when a color changes.
 */
package at.talrerix.ts.interfaces;

import at.talrerix.ts.api.core.model.PersonColorItem;

public interface ColorChangedListener {
    void onColorChanged(PersonColorItem personColorItem);
}
