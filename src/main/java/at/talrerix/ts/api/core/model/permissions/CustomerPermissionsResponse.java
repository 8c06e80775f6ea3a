/*
 * Reads a permissions response into the same nested class the request sends, so isNewsletter and
 * isDirectMarketingAllowed apply the same null rules to both.
 */
package at.talrerix.ts.api.core.model.permissions;

import com.google.gson.annotations.SerializedName;

public class CustomerPermissionsResponse {

    @SerializedName("customerPermissions")
    public CustomerPermissionsRequest.CustomerPermissions mCustomerPermissions;

    public CustomerPermissionsResponse() {
        // needed for gson
    }

    public CustomerPermissionsRequest.CustomerPermissions getCustomerPermissions() {
        return mCustomerPermissions;
    }

}
