/*
 * Header element model for the via badge. A bundle change reads a boolean flag that drives the
 * badge's visibility and announces that change to bound views. A click posts an ELEMENT_CLICKED
 * event on the header bus, tagged with the via header layout id.
 */
package at.talrerix.ts.viewmodel.header;

import android.os.Bundle;

import at.ivb.tickets.R;
import at.talrerix.ts.rxbus.HeaderBus;
import at.talrerix.ts.utils.L;

import org.robobinding.annotation.PresentationModel;

@PresentationModel
public class HeaderViaPresentationModel extends HeaderElementPresentationModel
{
    public static final String TAG = "HeaderViaPresentationModel";

    public boolean isViaBadgeEnabled = false;

    public boolean isViaBadgeHeaderVisibility()
    {
        return isViaBadgeEnabled;
    }

    public String getViaBadgeCounter()
    {
        // Constant value: the counter is "1" whatever the state.
        return "1";
    }


    @Override
    public void onBundleChanged(Object newBundle)
    {
        super.onBundleChanged(newBundle);
        // The cast throws if newBundle is not a Bundle, and a missing key reads as false. The
        // change is fired afterwards so bound views re-read isViaBadgeHeaderVisibility and see the
        // new value.
        isViaBadgeEnabled = ((Bundle) newBundle).getBoolean("KEY_VIA_BADGE_ENABLED_IN_HEADER");
        getPresentationModelChangeSupport().firePropertyChange("viaBadgeHeaderVisibility");
    }

    public void onViaClicked()
    {
        L.warn(TAG, "Via header clicked");

        HeaderBus.getInstance().sendEvent(new HeaderBus.HeaderEvent(R.layout.header_ele_via, HeaderBus.HeaderEventType.ELEMENT_CLICKED));
    }

}
