/*
 * Describes how a bought ticket is obtained after checkout. It holds an acquisition type and
 * sub-type, a DEP code, whether the choice can be reversed and to which types, and a localized
 * text block. Gson fills it from JSON, and the InternationalString fields go through the adapters
 * named in their annotations. The text block nests acquisition methods and footers as inner
 * classes of AcquisitionText, each holding localized title, subtext and button strings.
 */
package at.talrerix.ts.api.core.model.postcheckout;

import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.internal.json.InternationalStringAdapter;
import at.talrerix.ts.api.core.internal.json.InternationalStringListAdapter;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class AcquisitionInfo {

    public enum AcquisitionType {
        /**
         * Gson maps these by constant name, so a type string in the JSON that matches none of them
         * leaves the field null.
         */
        MOBILE, PDF, DEP_CODE, NONE, CANCELLED, SPECIAL_FORMAT, SF_AND_MOBILE, COUPON
    }

    public enum AcquisitionSubType {
        FETCHED, NOT_FETCHED
    }

    public AcquisitionType type;

    public AcquisitionSubType subType;

    public String depCode;

    /**
     * The field and its getter share the name isReversible; Gson uses the field name as the JSON
     * key, so it reads "isReversible", not "reversible".
     */
    public boolean isReversible;

    /**
     * These are held as plain strings, not AcquisitionType values, so no enum mapping or checking
     * applies to them.
     */
    public List<String> isReversibleAs;

    /**
     * The JSON key is "text"; toString leaves this block out.
     */
    @SerializedName("text")
    public AcquisitionText acquisitionText;

    @Override
    public String toString() {
        return "AcquisitionInfo{" +
                "type=" + type +
                ", subType=" + subType +
                ", depCode='" + depCode + '\'' +
                ", isReversible=" + isReversible +
                ", isReversibleAs=" + isReversibleAs +
                '}';
    }

    public void setType(final AcquisitionType type) {
        this.type = type;
    }

    public AcquisitionType getType() {
        return type;
    }

    public AcquisitionSubType getSubType() {
        return subType;
    }

    public String getDepCode() {
        return depCode;
    }

    public boolean isReversible() {
        return isReversible;
    }

    public List<String> getIsReversibleAs() {
        return isReversibleAs;
    }

    public AcquisitionText getAcquisitionText() {
        return acquisitionText;
    }

    /**
     * Declared non-static, so each instance keeps a reference to its enclosing object; its title
     * has no getter and is read through the public field.
     */
    public class AcquisitionText {

        @JsonAdapter(InternationalStringAdapter.class)
        public InternationalString title;

        public List<AcquisitionMethod> acquisitionMethods;


        public List<AcquisitionMethod> getAcquisitionMethods() {
            return acquisitionMethods;
        }

        public class AcquisitionMethod {

            public String type;

            @JsonAdapter(InternationalStringAdapter.class)
            public InternationalString title;

            @JsonAdapter(InternationalStringAdapter.class)
            public InternationalString subtext;

            /**
             * A list of localized strings read through the list adapter, unlike the single-string
             * adapter on the other fields.
             */
            @JsonAdapter(InternationalStringListAdapter.class)
            public List<InternationalString> details;

            /**
             * This field has no getter and is read through the public field.
             */
            @JsonAdapter(InternationalStringAdapter.class)
            public InternationalString button;

            public List<Footer> footer;

            public String getType() {
                return type;
            }

            public InternationalString getTitle() {
                return title;
            }

            public InternationalString getSubtext() {
                return subtext;
            }

            public List<InternationalString> getDetails() {
                return details;
            }

            public List<Footer> getFooter() {
                return footer;
            }
        }

        public class Footer {

            @JsonAdapter(InternationalStringAdapter.class)
            public InternationalString title;

            @JsonAdapter(InternationalStringAdapter.class)
            public InternationalString subtext;

            @JsonAdapter(InternationalStringAdapter.class)
            public InternationalString button;

            public InternationalString getTitle() {
                return title;
            }

            public InternationalString getSubtext() {
                return subtext;
            }

            public InternationalString getButton() {
                return button;
            }
        }
    }
}
