/*
 * Depth-first searches of a view tree, which the tests use to reach views by their content instead
 * of their ids. text and type return the first match in pre-order, so a parent wins over its
 * children and an earlier child over a later one; noKeys walks only visible subtrees.
 */
package at.talrerix.ts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finds the views a person would tap, by their text or type, in a view tree. */
public final class Find {
    private Find() {
    }

    /** The first view showing the text, or the hint (empty fields), given. */
    public static View text(View root, String text) {
        if (root instanceof TextView && (text.equals(String.valueOf(((TextView) root).getText()))
                || text.equals(String.valueOf(((TextView) root).getHint())))) return root;
        // The loop runs only for ViewGroups and stops at the first child subtree that returns a
        // view.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = text(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    public static <T extends View> T type(View root, Class<T> type) {
        // The root itself counts, so a root of a subclass of the type matches before any child.
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T v = type(((ViewGroup) root).getChildAt(i), type);
            if (v != null) return v;
        }
        return null;
    }

    /** Fails while a shown text is still a wording key ("#..."): the screen shows its texts, not their keys. */
    public static void noKeys(View root) {
        // An invisible or gone view is skipped with its whole subtree.
        if (root.getVisibility() != View.VISIBLE) return;
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith("#"))
            throw new AssertionError("wording key shown: " + ((TextView) root).getText());
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) noKeys(((ViewGroup) root).getChildAt(i));
    }
}
