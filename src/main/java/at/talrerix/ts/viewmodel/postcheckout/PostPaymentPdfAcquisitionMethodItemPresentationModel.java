/*
 * Handles a click on the PDF acquisition item by running the inherited click handling first, then
 * logging a download message.
 */
package at.talrerix.ts.viewmodel.postcheckout;

import at.talrerix.ts.utils.L;

import org.robobinding.annotation.PresentationModel;

@PresentationModel
public class PostPaymentPdfAcquisitionMethodItemPresentationModel extends TicketAcquisitionMethodItemPresentationModel {

    @Override
    public void onMethodClicked() {
        super.onMethodClicked();

        L.info("", "Downloading PDF ...");
    }
}
