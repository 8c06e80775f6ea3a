/*
 * Lists overview infocards read from the JSON key t1Infocards. It also holds a boxed flag telling
 * whether more were found than requested; that flag is null when the key is missing.
 */
package at.talrerix.ts.api.core.model.infocards;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class OverviewInfocards {
    @SerializedName("t1Infocards") public List<OverviewInfocard> infocards;
    public Boolean foundMoreInfocardsThanRequested;

    @Override
    public String toString() {
        return "OverviewInfocards{" +
                "foundMoreInfocardsThanRequested=" + foundMoreInfocardsThanRequested +
                "infocards=" + infocards +
                '}';
    }

    public final List<OverviewInfocard> getInfocards() {
        return infocards;
    }
}
