/*
 * Extends StateListDrawable so each state set can carry its own tint colour. Every added state set
 * and its colour (0 meaning none) are stored under the same index, in insertion order. On a state
 * change, the first stored set that matches selects its colour, which is applied as a SRC_ATOP
 * colour filter or cleared when 0, before the superclass picks the drawable.
 */
package at.talrerix.ts.views;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.StateSet;

public class ColorFilteredStateDrawable extends StateListDrawable {

    public final SparseArray<int[]> states = new SparseArray<int[]>();
    public final SparseIntArray colors = new SparseIntArray();

    @Override
    public void addState(int[] stateSet, Drawable drawable) {
        // mutate() keeps colour filters from reaching other drawables that share the same constant
        // state.
        super.addState(stateSet, drawable.mutate());
        // Keys are the current size, so entries are numbered 0, 1, 2… and the loop below can use
        // them as indices.
        states.append(states.size(), stateSet);
        colors.append(colors.size(), 0);
    }

    public void addState(int[] stateSet, Drawable drawable, int color) {
        super.addState(stateSet, drawable.mutate());
        states.append(states.size(), stateSet);
        colors.append(colors.size(), color);
    }

    @Override
    public boolean onStateChange(int[] stateSet) {

        if(states == null) {
            return super.onStateChange(stateSet);
        }
        for(int index = 0; index < states.size(); index++) {
            int state[] = states.get(index);

            // The first match wins in insertion order, as in StateListDrawable; an empty state set
            // matches any state, so it belongs last as the fallback.
            if(StateSet.stateSetMatches(state, stateSet)) {

                if (colors != null && colors.size() > index && colors.get(index) != 0) {
                    setColorFilter(colors.get(index), PorterDuff.Mode.SRC_ATOP);
                } else {
                    super.clearColorFilter();
                    if(getCurrent()!=null) {
                        getCurrent().clearColorFilter();
                    }
                }
                return super.onStateChange(stateSet);
            }
        }
        // If no stored set matches, any earlier tint is removed.
        super.clearColorFilter();


        return super.onStateChange(stateSet);
    }
}
