/*
 * Lets a card view ask its presenter to turn the card to its back.
 */
package de.evlabex.paymentsdk.ui.presenter;

public interface AnimatedCardPresenter {

    void animateCardBack();
}
