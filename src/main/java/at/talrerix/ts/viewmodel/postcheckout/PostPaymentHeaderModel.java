/*
 * Holds the post-payment header's text and an int visibility, which the binding reads and writes
 * through plain getters and setters that store values as given.
 */
package at.talrerix.ts.viewmodel.postcheckout;

import at.talrerix.ts.core.BaseViewModel;

import org.robobinding.annotation.PresentationModel;

@PresentationModel
public class PostPaymentHeaderModel extends BaseViewModel {


    public int visibility;
    public String postcheckoutHeaderText;

    public String getPostcheckoutHeaderText() {
        return postcheckoutHeaderText;
    }

    public void setPostcheckoutHeaderText(String postcheckoutHeaderText) {
        this.postcheckoutHeaderText = postcheckoutHeaderText;
    }

    /**
     * Exposed under the property name headerVisibility, while the field is named visibility.
     */
    public void setHeaderVisibility(int visibility) {
        this.visibility = visibility;

    }

    public int getHeaderVisibility() {
        return visibility;
    }

}
