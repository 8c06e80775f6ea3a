/*
 * A presenter that passes the card-back animation request straight to its AnimatedCardView.
 */
package de.evlabex.paymentsdk.ui.presenter;

import de.evlabex.paymentsdk.ui.view.AnimatedCardView;

public class AnimatedCardPresenterImpl implements AnimatedCardPresenter {

    public AnimatedCardView view;

    public AnimatedCardPresenterImpl(AnimatedCardView view) {
        this.view = view;
    }

    @Override
    public void animateCardBack() {
        view.animateCardBack();
    }
}
