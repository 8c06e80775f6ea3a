package at.talrerix.ts.viewmodel.offers.offermanager;

import java.util.ArrayList;
import java.util.List;

public final class ElementSelectionProcessorResult {
    /**
     * Null when no bubble was added, not an empty list, so readers must check for null.
     */
    public final List<InfoBubbleInfo> infoBubbleInfo;
    public final boolean removeAllOtherBubbles;
    public final Selections selections;

    public ElementSelectionProcessorResult(Selections selections, List<InfoBubbleInfo> infoBubbleInfo, boolean removeAllOtherBubbles) {
        this.selections = selections;
        this.infoBubbleInfo = infoBubbleInfo;
        this.removeAllOtherBubbles = removeAllOtherBubbles;
    }

    public Selections getSelections() {
        return this.selections;
    }

    public List<InfoBubbleInfo> getInfoBubbleInfo() {
        return this.infoBubbleInfo;
    }

    public boolean removeAllOtherBubbles() {
        return this.removeAllOtherBubbles;
    }

    public static final class Builder {
        public List<InfoBubbleInfo> infoBubbleInfo;
        public boolean removeAllOtherBubbles;
        public final Selections.Builder selectionsBuilder;

        public Builder(Selections.Builder selectionsBuilder) {
            this.selectionsBuilder = selectionsBuilder;
        }

        /**
         * Appends the bubble and returns the builder for chaining. The list is created on first
         * use.
         */
        public Builder infoBubbleInfo(InfoBubbleInfo infoBubbleInfo) {
            if (this.infoBubbleInfo == null) {
                this.infoBubbleInfo = new ArrayList<>();
            }
            this.infoBubbleInfo.add(infoBubbleInfo);
            return this;
        }

        public Builder removeAllOtherBubbles() {
            this.removeAllOtherBubbles = true;
            return this;
        }

        public ElementSelectionProcessorResult build() {
            // The bubble list is passed on as is, not copied.
            return new ElementSelectionProcessorResult(this.selectionsBuilder.build(), this.infoBubbleInfo, this.removeAllOtherBubbles);
        }

        /**
         * Same append as infoBubbleInfo, but it does not return the builder.
         */
        public void addInfoBubbleInfo(InfoBubbleInfo infoBubbleInfo) {
            if (this.infoBubbleInfo == null) {
                this.infoBubbleInfo = new ArrayList<>();
            }
            this.infoBubbleInfo.add(infoBubbleInfo);
        }
    }
}
