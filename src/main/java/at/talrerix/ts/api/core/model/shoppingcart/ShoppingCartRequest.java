/*
 * Request body that adds a selection to the shopping cart; the caller fills it through setters and
 * Gson serializes it. Passengers travel as raw JSON text, and the debug parameters go out under
 * the key debugFilter. Most fields are optional strings that stay null until set.
 */
package at.talrerix.ts.api.core.model.shoppingcart;

import at.talrerix.ts.api.core.internal.json.RawJsonTypeAdapter;
import at.talrerix.ts.api.core.model.DebugParams;
import at.talrerix.ts.api.core.model.installementpayment.SepaMandate;
import at.talrerix.ts.api.core.model.offers.OffersRequest;
import at.talrerix.ts.api.core.model.offers.Selection;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public final class ShoppingCartRequest {

    public Selection selection;
    /**
     * The same raw-JSON adapter handles passengers in ReturnJourneyResponse and
     * ShoppingCartErrorResponse, so a passengers string read there has the same String form here.
     */
    @JsonAdapter(RawJsonTypeAdapter.class)
    public String passengers;
    public OffersRequest.UserPreferences preferences;
    public String outwardOrderItemId;
    public String infocardId;
    /**
     * The field is named debugParams but is written under the key debugFilter; setDebugParams sets
     * it.
     */
    @SerializedName("debugFilter")
    public DebugParams debugParams;
    public String replaceOrderItemId;
    public SepaMandate sepaMandate;
    public String cref;
    public String crefCreatedAt;

    @Override
    public String toString() {
        // The string prints debugParams under its JSON name debugFilter and leaves out
        // replaceOrderItemId, sepaMandate, cref and crefCreatedAt.
        return "ShoppingCartRequest{" +
               "selection=" + selection +
               ", passengers=" + passengers +
               ", preferences=" + preferences +
               ", outwardOrderItemId='" + outwardOrderItemId + '\'' +
               ", infocardId='" + infocardId + '\'' +
               ", debugFilter='" + debugParams + '\'' +
               '}';
    }


    public Selection getSelection() {
        return selection;
    }


    public void setSelection(Selection selection) {
        this.selection = selection;
    }


    public void setOutwardOrderItemId(String outwardOrderItemId) {
        this.outwardOrderItemId = outwardOrderItemId;
    }


    public void setInfocardId(String infocardId) {
        this.infocardId = infocardId;
    }


    public String getPassengers() {
        return passengers;
    }


    public void setPassengers(String stringPassengers) {
        this.passengers = stringPassengers;
    }


    /**
     * The setter's name differs from the field replaceOrderItemId, which is also the JSON key.
     */
    public void setReplaceOrderItemWithId(String replaceOrderItemId) {
        this.replaceOrderItemId = replaceOrderItemId;
    }


    public void setSepaMandate(SepaMandate mandate) {
        this.sepaMandate = mandate;
    }


    public void setCref(String cref) {
        this.cref = cref;
    }


    /**
     * crefCreatedAt is a plain string, not a DateTime with an adapter as lastChangeDate is in the
     * pay request.
     */
    public void setCrefCreatedAt(String crefCreatedAt) {
        this.crefCreatedAt = crefCreatedAt;
    }


    public void setDebugParams(final DebugParams debugParams) {
        this.debugParams = debugParams;
    }

}
