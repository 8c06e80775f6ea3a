/*
 * Implements the offer-selection callbacks by writing to the shared OffersDataBus singleton, and
 * leaves the rest of the interface to subclasses. Night-train price updates attach a
 * ConversionError that carries a wording text and the continue action given at construction.
 */
package at.talrerix.ts.viewmodel.offers;

import at.talrerix.ts.rxbus.OffersDataBus;
import at.talrerix.ts.viewmodel.offers.offermanager.OfferSelectionCommunicator;
import at.talrerix.ts.wording.Wording;

import rx.functions.Action1;

public abstract class SelectionCommunicatorUsingSharedBus implements OfferSelectionCommunicator {

    /**
     * This action is not called here. It is only passed into the ConversionError that
     * setNightTrainTotalPrice builds.
     */
    public final Action1 nightTrainContinueButtonAction;

    public SelectionCommunicatorUsingSharedBus(Action1 nightTrainContinueButtonAction) {

        this.nightTrainContinueButtonAction = nightTrainContinueButtonAction;
    }

    @Override
    public void clear() {

        // Clears the bus's event type and then drops the selected offer, so after clear() the bus
        // holds no current selection.
        OffersDataBus.getInstance().clearOffersDataEventType();
        OffersDataBus.getInstance().getOffersdata().selectedOffer = null;
    }

    @Override
    public void setTotalPrice(final double totalPrice) {

        OffersDataBus.getInstance().setTotalPrice(totalPrice);
    }

    @Override
    public void setNightTrainTotalPrice(final double totalPrice) {
        // The stored continue action travels with the price update, so whoever handles this error
        // can offer the continue step.
        OffersDataBus.ConversionError conversionError = new OffersDataBus.ConversionError(Wording.getString("#payment.header.linkTo.nighttrain.compartment.detail.text"), nightTrainContinueButtonAction, true);
        conversionError.setNightTrain(true);
        OffersDataBus.getInstance().setTotalPrice(totalPrice, conversionError);
    }

    @Override
    public void setNightTrainErrorNoOfferAvailable(String error) {
        // No action is attached here, unlike the error built in setNightTrainTotalPrice.
        OffersDataBus.getInstance().setNightTrainErrorNoOfferAvailableInTrain(new OffersDataBus.ConversionError(error, null, false));
    }
}
