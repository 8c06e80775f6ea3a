/*
 * Turns a text line into a toggle between a "more" label and a "less" label, each with a matching
 * expand or collapse icon. The constructor installs an onClickAction that first moves the state
 * and then calls the supplied handler. setState re-runs evalData and refresh only when the state
 * actually changes, and evalData picks the text and icon for the current state. The two factories
 * choose between a two-way toggle and a one-way expand.
 */
package at.talrerix.ts.displayables;

import android.graphics.drawable.Drawable;

import at.ivb.tickets.R;
import at.talrerix.ts.utils.DeprecationUtil;

import rx.functions.Action0;

public final class MoreLessButton extends Textline {

    public final String moreText;
    public final String lessText;
    /**
     * Starts at MORE, so the constructor's evalData shows moreText with the expand icon.
     */
    public State state = State.MORE;
    public Drawable icon;

    public interface ClickHandlerWithLess {
        void onMoreClicked();
        void onLessClicked();
    }
    public interface ClickHandlerWithoutLess {
        void onMoreClicked();
    }
    public static MoreLessButton newInstanceWithLess(
            String moreText,
            String lessText,
            final ClickHandlerWithLess clickHandler) {
        return new MoreLessButton(moreText, lessText, clickHandler, null);
    }

    public static MoreLessButton newInstanceWithoutLess(
            String moreText,
            final ClickHandlerWithoutLess clickHandler) {
        // Passes an empty lessText and no ClickHandlerWithLess, which sends every click down the
        // one-way branch.
        return new MoreLessButton(moreText, "", null, clickHandler);
    }

    public MoreLessButton(String moreText,
                          String lessText,
                          final ClickHandlerWithLess clickHandlerWithLess,
                          final ClickHandlerWithoutLess clickHandlerWithoutLess) {
        super(moreText);
        this.moreText = moreText;
        this.lessText = lessText;

        // The state switches before the handler runs, so the handler already sees the new state.
        onClickAction = new Action0() {
            @Override
            public void call() {
                if (clickHandlerWithLess != null) {
                    // if we have Less logic
                    if (state == MoreLessButton.State.MORE) {
                        setState(State.LESS);
                        clickHandlerWithLess.onMoreClicked();
                    } else {
                        setState(State.MORE);
                        clickHandlerWithLess.onLessClicked();
                    }
                } else {
                    // we only have more logic
                    setState(State.LESS);
                    // Each click asks for LESS, and after the first one setState has nothing to
                    // change, but onMoreClicked still runs every time.
                    clickHandlerWithoutLess.onMoreClicked();
                }
            }
        };

        evalData();
    }

    public void setState(State state) {
        // Asking for the same state does nothing, so no text is reset and refresh is not called.
        if (this.state != state) {
            this.state = state;
            evalData();
            refresh();
        }
    }

    public Drawable getIcon() {
        return icon;
    }

    public final void evalData() {
        switch (state) {
            case MORE:
                setText(moreText);
                icon = DeprecationUtil.getDrawable(R.drawable.ic_row_expand);
                break;
            case LESS:
                setText(lessText);
                icon = DeprecationUtil.getDrawable(R.drawable.ic_row_collapse);
                break;
            default:
                throw new IllegalStateException("unknown MoreLessButton state");
        }
    }

    public enum State {
        MORE,
        LESS
    }

}
