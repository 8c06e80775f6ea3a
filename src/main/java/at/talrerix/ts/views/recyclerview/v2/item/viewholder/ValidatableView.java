package at.talrerix.ts.views.recyclerview.v2.item.viewholder;

/**
 * Interface for validating / checking a data input view.
 */
public interface ValidatableView {

    /**
     * Returns whether the input is invalid and focus was requested; duration is passed through to
     * the implementation.
     */
    boolean requestFocusOnInvalidDataInputView(final int duration);
}
