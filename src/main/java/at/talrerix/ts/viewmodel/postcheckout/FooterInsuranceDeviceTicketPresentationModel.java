/*
 * Backs one footer row of a ticket list. updateData stores the row's order item, and each getter
 * derives display text from that item's insurance data on demand. Every getter tolerates a missing
 * order item or missing insurance data, returning false, an empty string or null instead of
 * throwing. They may therefore be read before the first updateData.
 */
package at.talrerix.ts.viewmodel.postcheckout;

import android.text.Spanned;

import at.talrerix.ts.api.core.model.postcheckout.OrderItem;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.utils.LinkifyExtra;
import at.talrerix.ts.wording.Wording;

import org.robobinding.annotation.PresentationModel;
import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

@PresentationModel
public class FooterInsuranceDeviceTicketPresentationModel extends BaseViewModel implements
        ItemPresentationModel<TicketInfoPresentationModel.FooterInsuranceDeviceTicket> {

    /**
     * Assigned by updateData and null until the first call.
     */
    public OrderItem orderItem;

    public boolean isTicketInsuredPolicyAvailable() {
        if (orderItem != null) {
            OrderItem.InsuranceData insuranceData = orderItem.getInsuranceData();
            if (insuranceData != null) {
                // True exactly when getInsurancePolicyNumber returns labelled text, so the two
                // agree when deciding whether a policy line has content.
                return insuranceData.getPolicyNumber() != null;
            }
        }
        return false;
    }

    @Override
    public void updateData(TicketInfoPresentationModel.FooterInsuranceDeviceTicket ticketObject, ItemContext itemContext) {
        orderItem = ticketObject.getOrderItem();
    }

    public String getInsuranceCompanyName() {
        if (orderItem != null) {
            OrderItem.InsuranceData insuranceData = orderItem.getInsuranceData();
            if (insuranceData != null && insuranceData.getCompany() != null) {
                // For example, if the label lookup gives L and the company value is C, the result
                // is "L: C".
                return Wording.convertString("#ticket.insurance.company.label") + ": " + insuranceData.getCompany().getValue();
            }
        }
        return "";
    }

    public String getInsurancePolicyNumber() {
        if (orderItem != null) {
            OrderItem.InsuranceData insuranceData = orderItem.getInsuranceData();
            if (insuranceData != null) {
                if (insuranceData.getPolicyNumber() != null) {
                    return Wording.convertString("#ticket.insurance.policyNumber.label") + ": " + insuranceData.getPolicyNumber();
                }
            }
        }
        return "";
    }

    public Spanned getInsuranceLinkText() {
        if (orderItem != null) {
            OrderItem.InsuranceData insuranceData = orderItem.getInsuranceData();
            if (insuranceData != null && insuranceData.getInfoUrlText() != null && insuranceData.getInfoUrl() != null) {
                // Both the link-text and URL wrappers must be present. The URL goes into href and
                // the text into the anchor body, and then LinkifyExtra turns the markup into a
                // Spanned.
                String html = "<a href=\"" + insuranceData.getInfoUrl().getValue() + "\">" + insuranceData.getInfoUrlText().getValue() + "</a>";
                return LinkifyExtra.addLinksHtmlAware(html);
            }
        }
        // Returns null rather than an empty Spanned, and the binding passes this straight to the
        // view.
        return null;
    }

    public Spanned getInsurancePolicyLinkText() {
        if (orderItem != null) {
            OrderItem.InsuranceData insuranceData = orderItem.getInsuranceData();
            if (insuranceData != null && insuranceData.getPolicyUrlText() != null && insuranceData.getPolicyUrl() != null) {
                String html = "<a href=\"" + insuranceData.getPolicyUrl().getValue() + "\">" + insuranceData.getPolicyUrlText().getValue() + "</a>";
                return LinkifyExtra.addLinksHtmlAware(html);
            }
        }
        return null;
    }
}
