/*
 * Supplies one row for a cancelled insurance. updateData stores the row's displayable, and the two
 * text getters and the click handler read it. Each of them picks the policy wording or URL when
 * isPolicyAvailable holds, and the common one otherwise. The click sends an OPEN_URL navigation
 * event that carries the URL under the Bundle key "URL".
 */
package at.talrerix.ts.viewmodel.postcheckout;

import android.os.Bundle;

import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.wording.Wording;

import org.robobinding.annotation.PresentationModel;
import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

@PresentationModel
public class InsuranceCancelledItemPresentationModel extends BaseViewModel implements ItemPresentationModel<InsuranceCancelledDisplayable> {

    public static final String TAG = "InsuranceCancelledItemPresentationModel";

    /**
     * Set only by updateData; both getters and the click read it, so updateData must run before
     * any of them.
     */
    public InsuranceCancelledDisplayable data;

    public InsuranceCancelledItemPresentationModel() {
        super();
    }

    public String getInsuranceDetailsText() {
        if (isPolicyAvailable()) {
            return Wording
                    .getString("#postcheckout.storno.insurance.policyInformation.link");
        }
        return Wording
                .getString("#postcheckout.storno.insurance.commonInformation.link");
    }

    public String getInsuranceHint() {
        if (isPolicyAvailable()) {
            return Wording.getString("#postcheckout.storno.insurance.policyInformation.text");
        }
        return Wording
                .getString("#postcheckout.storno.insurance.commonInformation.text");

    }

    public void insruanceDetailClick() {
        L.debug(TAG, "insruanceDetailClick", "click");
        Bundle arg = new Bundle();
        // Policy number present: the policy URL is used. Insurance data present without a policy
        // number: the info URL is used. No insurance data: the method returns before any event is
        // sent.
        if (isPolicyAvailable()) {
            arg.putString("URL", data.getInsuranceData().getPolicyUrl()
                    .getValue());
        } else {
            if (data.getInsuranceData() == null) {
                return;
            }
            arg.putString("URL", data.getInsuranceData().getInfoUrl()
                    .getValue());

        }
        final NavigationEvent event = new NavigationEvent(
                NavigationEvent.NavigationEventType.OPEN_URL, arg);
        NavigationBus.getInstance().sendEvent(event);
    }

    /**
     * True only when the insurance data and its policy number are both non-null.
     */
    public final boolean isPolicyAvailable() {
        return data.getInsuranceData() != null
                && data.getInsuranceData().getPolicyNumber() != null;
    }

    @Override
    public void updateData(InsuranceCancelledDisplayable data, ItemContext itemContext) {
        // Replaces the previous row's data; itemContext is not kept.
        this.data = data;

    }
}
