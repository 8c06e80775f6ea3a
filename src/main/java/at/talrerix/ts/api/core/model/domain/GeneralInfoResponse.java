/*
 * Gson model for a list of general information items. Each item carries an id, a repeat count, a
 * mark-as-viewed flag, a title, a message and an optional link with its own label and URI. The
 * title, the message and the link label are read through InternationalStringAdapter instead of
 * Gson's default mapping.
 */
package at.talrerix.ts.api.core.model.domain;

import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.api.core.internal.json.InternationalStringAdapter;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GeneralInfoResponse {
    @SerializedName("infos") public List<GeneralInfo> infos;

    public List<GeneralInfo> getInfos() {
        return infos;
    }

    public static class GeneralInfo {

        @SerializedName("id") public String id;
        /**
         * Filled from the JSON key maxCount. Because the field is a primitive int, it is 0 when
         * the key is absent.
         */
        @SerializedName("maxCount") public int nrOfRepeats;
        /**
         * Filled from the JSON key markAsViewed. A missing key leaves this false.
         */
        @SerializedName("markAsViewed") public boolean isMarkAsViewedPossible;
        @JsonAdapter(InternationalStringAdapter.class) @SerializedName("infoTitle") public InternationalString infoTitle;
        @JsonAdapter(InternationalStringAdapter.class) @SerializedName("infoMessage") public InternationalString infoMessage;
        @SerializedName("infoLink") public InfoLink infoLink;

        public String getId() {
            return this.id;
        }

        public InfoLink getInfoLink() {
            return this.infoLink;
        }

        public InternationalString getInfoMessage() {
            return this.infoMessage;
        }

        public InternationalString getInfoTitle() {
            return this.infoTitle;
        }

        public boolean isMarkAsViewedPossible() {
            return this.isMarkAsViewedPossible;
        }

        public int getNrOfRepeats() {
            return this.nrOfRepeats;
        }

        public static class InfoLink {
            @JsonAdapter(InternationalStringAdapter.class) @SerializedName("label") public InternationalString label;
            @SerializedName("uri") public String uri;

            public InternationalString getLabel() {
                return this.label;
            }

            public String getUri() {
                return this.uri;
            }

        }
    }
}
