package at.talrerix.ts.views.recyclerview.v2.item.data;

/**
 * sets the class up for validation. this is useful if several fields build one view that need to be validated:
 * check the first non-validated field to see if validation is required for the object and take action accordingly.
 */
public interface ValidatableData {
    /**
     *
     * @return returns this object's unvalidated values contained within this view
     */
    int validateData();
}
