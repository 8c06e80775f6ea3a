package at.talrerix.ts.viewmodel.header;

import android.view.animation.Animation;

import at.talrerix.ts.R;
import at.talrerix.ts.rxbus.HeaderBus;
import at.talrerix.ts.utils.L;

/**
 * Presentation model for the header's cancel element; RoboBinding builds its property and event
 * table from this class.
 */
@org.robobinding.annotation.PresentationModel
public class HeaderCancelPresentationModel extends HeaderElementPresentationModel {


    public void onCancel() {

        L.warn("", "Cancelling action");
        // Logged at warn level so cancellations show up in logs, then published on the header bus
        // for subscribers to react.
        HeaderBus.cancel();
    }


    public int getCancelIcon() {
        return R.drawable.ic_cross_2_white_24dp;
    }

    /**
     * Animation instance used as loading animation for the header icon.
     *
     * @return the instance (or null if none is available).
     */
    public Animation getLoadingAnimation() {
        return null;
    }

    /**
     * Should the animation for this element be stopped.
     *
     * @return true if the animation should be stopped.
     */
    public boolean isClearAnimation() {
        return true;
    }
}
