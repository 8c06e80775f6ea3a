/*
 * Builds a request to create an infocard by chaining with-methods, each of which sets one field
 * and returns the same instance. Numeric and flag fields use boxed types, so any value that was
 * never set stays null and can be told apart from an explicit 0 or false.
 */
package at.talrerix.ts.api.core.model.infocards;

import at.talrerix.ts.api.core.model.offers.Selection;

public final class CreateInfocardRequest {
    public InfocardType type; // type of the infocard
    public String scrollPosition, weekdays, id;
    public Integer connectionCount;
    public Boolean showOnlyNearBy, showDuration, enableTwoClickBuy;
    public Selection selection;

    @Override
    public String toString() {
        return "CreateInfocardRequest{" +
                "type=" + type +
                ", scrollPosition='" + scrollPosition + '\'' +
                ", connectionCount=" + connectionCount +
                ", weekdays='" + weekdays + '\'' +
                ", showOnlyNearBy=" + showOnlyNearBy +
                ", showDuration=" + showDuration +
                ", id='" + id + '\'' +
                ", enableTwoClickBuy=" + enableTwoClickBuy +
                ", selection=" + selection + '}';
    }

    /**
     * Stores the reference as passed, with no copy, so later changes to that Selection show
     * through this request.
     */
    public CreateInfocardRequest withSelection(Selection selection) {
        this.selection = selection;
        return this;
    }

    public CreateInfocardRequest withId(String id) {
        this.id = id;
        return this;
    }


    public CreateInfocardRequest withType(InfocardType type) {
        this.type = type;
        return this;
    }

    public CreateInfocardRequest withScrollPosition(String scrollPosition) {
        this.scrollPosition = scrollPosition;
        return this;
    }

    /**
     * The int argument is autoboxed into the Integer field, so once this is called the count is
     * never null.
     */
    public CreateInfocardRequest withConnectionCount(int connectionCount) {
        this.connectionCount = connectionCount;
        return this;
    }

    public CreateInfocardRequest withWeekdays(String weekdays) {
        this.weekdays = weekdays;
        return this;
    }

    /**
     * Boxes the primitive, so this flag is true or false after the call and null only if it is
     * never called.
     */
    public CreateInfocardRequest withShowOnlyNearBy(boolean showOnlyNearBy) {
        this.showOnlyNearBy = showOnlyNearBy;
        return this;
    }

    public CreateInfocardRequest withShowDuration(boolean showDuration) {
        this.showDuration = showDuration;
        return this;
    }

    public CreateInfocardRequest withTwoClickBuy(boolean enableTwoClickBuy) {
        this.enableTwoClickBuy = enableTwoClickBuy;
        return this;
    }
}
