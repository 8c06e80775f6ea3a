/*
 * Short reference to one infocard: its id and its type, both kept as plain strings rather than
 * InfocardType.
 */
package at.talrerix.ts.api.core.model.infocards;

public final class OverviewInfocard {
    public String type, infocardId;

    @Override
    public String toString() {
        return "OverviewInfocard{" +
                "infocardId=" + infocardId +
                "type=" + type +
                '}';
    }

    public final String getInfocardId() {
        return infocardId;
    }

    public final String getType() {
        return type;
    }
}
