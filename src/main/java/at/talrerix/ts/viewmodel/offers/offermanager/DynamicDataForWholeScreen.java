/*
 * Immutable holder of the screen-wide offer state: the info bubbles to show and the offer
 * currently selected. The stored set is kept as passed in, and the getter hands out a separate
 * immutable copy on each call.
 */
package at.talrerix.ts.viewmodel.offers.offermanager;

import at.talrerix.ts.api.core.model.offers.Offers;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

/**
 * Dynamic data which are used for the whole screen to display correct information.
 */
public final class DynamicDataForWholeScreen {


    public final Set<InfoBubbleInfo> infoBubbleStates;
    public final Offers.Offer currentlySelectedOffer;

    public DynamicDataForWholeScreen(Set<InfoBubbleInfo> infoBubbleStates, Offers.Offer currentlySelectedOffer) {
        this.infoBubbleStates = infoBubbleStates;
        this.currentlySelectedOffer = currentlySelectedOffer;
    }

    /**
     * Builds a new ImmutableSet on each call, so callers cannot change the stored set through the
     * result; Guava's copyOf throws if the set or any element is null.
     */
    public ImmutableSet<InfoBubbleInfo> getInfoBubbleStates() {
        return ImmutableSet.copyOf(infoBubbleStates);
    }

    public Offers.Offer getCurrentlySelectedOffer() {
        return currentlySelectedOffer;
    }
}
