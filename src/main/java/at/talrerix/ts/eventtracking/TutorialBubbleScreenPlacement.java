/*
 * Describes where a tutorial bubble goes and where its arrow points: a Builder collects the holder
 * view group, an arrow target or header element id, the arrow direction and extra margins, and
 * build() turns them into an immutable instance. The arrow alignment starts as SCREEN_LEFT, and
 * pointToOtherElement or pointToHeaderElement replace it, so the last of those calls decides the
 * mode. Build checks only that a holder was given. The getters for the arrow target and the header
 * id check, on each read, that the stored values fit the alignment, and throw
 * IllegalStateException when they do not.
 */
package at.talrerix.ts.eventtracking;

import android.view.View;
import android.view.ViewGroup;

import static at.talrerix.ts.eventtracking.TutorialBubbleScreenPlacement.HorizontalArrowAlignment.HEADER_ELEMENT;
import static at.talrerix.ts.eventtracking.TutorialBubbleScreenPlacement.HorizontalArrowAlignment.OTHER_ELEMENT_CENTER;
import static at.talrerix.ts.eventtracking.TutorialBubbleScreenPlacement.HorizontalArrowAlignment.SCREEN_LEFT;
import static at.talrerix.ts.eventtracking.TutorialBubbleScreenPlacement.VerticalArrowDirection.TOP;

public final class TutorialBubbleScreenPlacement {

    /**
     * Mutable, chainable collector of placement settings; holder(...) must be called before
     * build().
     */
    public static final class Builder {

        private ViewGroup holder;
        private View arrowTarget;
        /**
         * Defaults used when no pointTo... call or direction call is made: arrow at the screen's
         * left, pointing to the top.
         */
        private HorizontalArrowAlignment horizontalArrowAlignment = SCREEN_LEFT;
        private VerticalArrowDirection verticalArrowDirection = TOP;

        /**
         * Boxed so that null means no header element was chosen.
         */
        private Integer headerElementId;

        private int extraMarginTop;
        private int extraArrowMarginLeft;
        private int extraMarginBottom;

        /**
         * Takes a View but accepts only a ViewGroup; null or any other view type fails at once
         * with IllegalArgumentException, before the cast.
         */
        public Builder holder(View holder) {
            if (holder == null) {
                throw new IllegalArgumentException("holder must not be null");
            }
            if (!(holder instanceof ViewGroup)) {
                throw new IllegalArgumentException("holder must be an instance of ViewGroup or of a derived class");
            }
            this.holder = (ViewGroup) holder;
            return this;
        }

        public Builder pointToOtherElement(View arrowTarget) {
            if (arrowTarget == null) {
                throw new IllegalArgumentException("arrowTarget must not be null");
            }
            this.arrowTarget = arrowTarget;
            // Switching to OTHER_ELEMENT_CENTER is what makes getArrowTarget accept a non-null
            // target later.
            this.horizontalArrowAlignment = OTHER_ELEMENT_CENTER;
            return this;
        }

        public Builder pointToHeaderElement(int headerElementId) {
            // Clearing the target keeps getArrowTarget's rule that a target exists only for
            // OTHER_ELEMENT_CENTER; a target left from an earlier pointToOtherElement call would
            // make that getter throw.
            this.arrowTarget = null;
            this.horizontalArrowAlignment = HEADER_ELEMENT;
            this.headerElementId = headerElementId;
            return this;
        }

        public Builder verticalArrowDirection(VerticalArrowDirection verticalArrowDirection) {
            if (verticalArrowDirection == null) {
                throw new IllegalArgumentException("verticalArrowDirection must not be null");
            }
            this.verticalArrowDirection = verticalArrowDirection;
            return this;
        }

        public Builder extraMarginTop(int extraMarginTop) {
            this.extraMarginTop = extraMarginTop;
            return this;
        }

        public Builder extraArrowMarginLeft(int extraArrowMarginLeft) {
            this.extraArrowMarginLeft = extraArrowMarginLeft;
            return this;
        }

        /**
         * Only the holder is checked here; mismatches between the alignment and the target or
         * header id surface later, in the getters.
         */
        public TutorialBubbleScreenPlacement build() {
            if (holder == null) {
                throw new IllegalStateException("holder not called");
            }
            return new TutorialBubbleScreenPlacement(holder, arrowTarget, horizontalArrowAlignment,
                    verticalArrowDirection, headerElementId, extraMarginTop, extraArrowMarginLeft,
                    extraMarginBottom);
        }

    }

    public enum HorizontalArrowAlignment {
        SCREEN_LEFT, SCREEN_RIGHT, OTHER_ELEMENT_CENTER, HEADER_ELEMENT
    }

    public enum VerticalArrowDirection {
        TOP, BOTTOM
    }

    private final ViewGroup holder;
    private final View arrowTarget;
    private final HorizontalArrowAlignment horizontalArrowAlignment;
    private final VerticalArrowDirection verticalArrowDirection;
    private final Integer headerElementId;

    private final int extraMarginTop;
    private final int extraArrowMarginLeft;
    private final int extraMarginBottom;

    /**
     * Private, so instances in the shown code come only from Builder.build().
     */
    private TutorialBubbleScreenPlacement(ViewGroup holder, View arrowTarget, HorizontalArrowAlignment horizontalArrowAlignment, VerticalArrowDirection verticalArrowDirection, Integer headerElementId, int extraMarginTop, int extraArrowMarginLeft, int extraMarginBottom) {
        this.holder = holder;
        this.arrowTarget = arrowTarget;
        this.horizontalArrowAlignment = horizontalArrowAlignment;
        this.verticalArrowDirection = verticalArrowDirection;
        this.headerElementId = headerElementId;
        this.extraMarginTop = extraMarginTop;
        this.extraArrowMarginLeft = extraArrowMarginLeft;
        this.extraMarginBottom = extraMarginBottom;
    }

    /**
     * Instances from build() always have a holder, so this throws only if that guarantee is
     * bypassed.
     */
    public ViewGroup getHolder() {
        if (holder == null) {
            throw new IllegalStateException("holder cannot be null");
        }
        return holder;
    }

    /**
     * The target must be present exactly when the alignment is OTHER_ELEMENT_CENTER; for example,
     * after pointToHeaderElement the stored target is null and this returns null.
     */
    public View getArrowTarget() {
        if (horizontalArrowAlignment == OTHER_ELEMENT_CENTER && arrowTarget == null) {
            throw new IllegalStateException("arrowTarget cannot be null if horizontalArrowAlignment is OTHER_ELEMENT_CENTER");
        }
        if (horizontalArrowAlignment != OTHER_ELEMENT_CENTER && arrowTarget != null) {
            throw new IllegalStateException("arrowTarget must be null if horizontalArrowAlignment is not OTHER_ELEMENT_CENTER");
        }
        return arrowTarget;
    }

    public HorizontalArrowAlignment getHorizontalArrowAlignment() {
        if (horizontalArrowAlignment == null) {
            throw new IllegalStateException("horizontalArrowAlignment cannot be null");
        }
        return horizontalArrowAlignment;
    }

    public VerticalArrowDirection getVerticalArrowDirection() {
        if (verticalArrowDirection == null) {
            throw new IllegalStateException("verticalArrowDirection cannot be null");
        }
        return verticalArrowDirection;
    }

    /**
     * Same rule as for the arrow target: the id is non-null exactly when the alignment is
     * HEADER_ELEMENT, so for SCREEN_LEFT with no id set it returns null.
     */
    public Integer getHeaderElementId() {
        if (horizontalArrowAlignment == HEADER_ELEMENT && headerElementId == null) {
            throw new IllegalStateException("headerElementId cannot be null if horizontalArrowAlignment is HEADER_ELEMENT");
        }
        if (horizontalArrowAlignment != HEADER_ELEMENT && headerElementId != null) {
            throw new IllegalStateException("headerElementId must be null if horizontalArrowAlignment is not HEADER_ELEMENT");
        }
        return headerElementId;
    }


    /**
     * The margin values are passed through unchanged and are zero unless set on the builder.
     */
    public int getExtraMarginTop() {
        return extraMarginTop;
    }

    public int getExtraMarginBottom() { return extraMarginBottom; }

    public int getExtraArrowMarginLeft() {
        return extraArrowMarginLeft;
    }
}
