/*
 * Wraps one entry point reply: Gson fills entryPoint from the JSON key "entrypoint" and
 * shopEntryName by field name. toString prints only the entry point.
 */
package at.talrerix.ts.api.core.model.shop;

import com.google.gson.annotations.SerializedName;

public class EntryPointResponse {

    public EntryPoint getEntryPoint() {
        return entryPoint;
    }

    public String getShopEntryName() { return shopEntryName; }

    @SerializedName("entrypoint")
    public EntryPoint entryPoint;
    public String shopEntryName;

    @Override
    public String toString() {
        return "EntryPointResponse{" +
                "entryPoint=" + entryPoint +
                '}';
    }

}
