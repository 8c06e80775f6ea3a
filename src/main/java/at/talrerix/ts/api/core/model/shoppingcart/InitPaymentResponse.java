/*
 * Reply to a payment initialisation: payment id, transaction number, an optional list of EPS
 * banks, untyped initData, descriptive billing information and error mappings.
 * resolveLabelForErrorCode turns an error code into a label id by scanning errorMappings, and
 * falls back to "general" when nothing matches.
 */
package at.talrerix.ts.api.core.model.shoppingcart;

import java.util.List;

public final class InitPaymentResponse {

    @Override
    public String toString() {
        return "InitCreditCardResponse{" +
                "paymentId='" + paymentId + '\'' +
                ", transactionNumber='" + transactionNumber + '\'' +
                ", epsBanks=" + epsBanks +
                ", initData=" + initData +
                '}';
    }

    public String getPaymentId() {
        return paymentId;
    }

    public List<EpsBank> getEpsBanks() {
        return epsBanks;
    }

    public Object getInitData() {
        return initData;
    }

    public DescriptiveBillingInformationResponse getDescriptiveBillingInformation(){
        return descriptiveBillingInformation;
    }

    /**
     * Pairs one error code with a label id. It is only read through resolveLabelForErrorCode or
     * getErrorMappings.
     */
    public class ErrorMapping{
        public String getErrorCode() {
            return errorCode;
        }

        public String getLabelId() {
            return labelId;
        }

        public String errorCode;
        public String labelId;
    }

    public List<ErrorMapping> getErrorMappings(){
        return errorMappings;
    }

    /**
     * Scans in list order and returns the label of the first mapping whose code equals the
     * argument. For example, mappings [(E1, a), (E1, b)] with E1 give a. With no list or no match
     * it returns "general". A null argument does not throw, because equals is called on each
     * mapping's code.
     */
    public String resolveLabelForErrorCode(String errorCode){
        if (getErrorMappings() != null) {
            for (ErrorMapping mapping : getErrorMappings()){
                if (mapping.getErrorCode().equals(errorCode)){
                    return mapping.getLabelId();
                }
            }
        }
        return "general";
    }

    /**
     * One bank option with an id and a display name.
     */
    public static final class EpsBank {
        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String id;
        public String name;
    }

    public String paymentId;
    public String transactionNumber;
    public List<EpsBank> epsBanks;
    /**
     * Declared as Object, so Gson fills it with its generic structures: maps, lists, strings,
     * numbers or booleans.
     */
    public Object initData;
    public DescriptiveBillingInformationResponse descriptiveBillingInformation;
    public List<ErrorMapping> errorMappings;
}
