/*
 * Drives one expandable row in a list of methods. RoboBinding calls updateData to point the row at
 * an ExpandableMethodData item, and the bound getters read that item's icon, title, text and
 * separator margin. Clicks toggle the expanded state through setExpanded, which posts selection
 * events on ShoppingCartBus. It then fires the "expanded" change that the dependent visibility,
 * description and message properties follow.
 */
package at.talrerix.ts.viewmodel.postcheckout;

import android.text.Spanned;
import android.view.View;

import at.talrerix.ts.api.core.model.postcheckout.OrderItem;
import at.talrerix.ts.api.core.model.postcheckout.PostPaymentOverview;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.rxbus.ShoppingCartBus;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.viewmodel.shoppingcart.ExpandableMethodData;
import at.talrerix.ts.wording.Wording;

import java.text.MessageFormat;

import org.robobinding.annotation.PresentationModel;
import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

import rx.functions.Action1;

@PresentationModel
public class ExpandableMethodPresentationModel extends BaseViewModel implements ItemPresentationModel<ExpandableMethodData> {

    public static final String TAG = ExpandableMethodPresentationModel.class.getSimpleName();
    /**
     * Set by the constructor and by each updateData call. The icon, title, separator margin and
     * collapse reset all read it, so it must be non-null before binding.
     */
    public ExpandableMethodData mMethod;
    public int mVisibility = View.VISIBLE;
    /**
     * Shared source for the undo, form and acquisition message visibility. Within this class it is
     * written only in setExpanded, so every change fires an event.
     */
    public boolean expanded = false;
    public String mDescription;
    /**
     * Text that may contain HTML, set only for the PDF method and converted to Spanned on each
     * read.
     */
    public String mAcquisitionMessage;

    public ExpandableMethodPresentationModel() {
    }

    @Override
    public void onActivate(boolean firstActivation) {
        super.onActivate(firstActivation);
        // Every active instance subscribes to the shared bus, so a deselect or collapse event sent
        // for any method collapses every shown row, including the one that sent it. The
        // subscription is bound to the activation, so it is released when the row's view is
        // deactivated and made again when it is activated.
        bindToActivation(ShoppingCartBus.getInstance().subscribe(new Action1<ShoppingCartBus.ShoppingCartEvent>() {
            @Override
            public void call(ShoppingCartBus.ShoppingCartEvent shoppingCartEvent) {
                switch (shoppingCartEvent.eventType) {
                    case METHOD_DESELECTED:
                    case METHOD_COLLAPSE:
                        setExpanded(false);
                        break;
                }
            }
        }));
    }



    public ExpandableMethodPresentationModel(ExpandableMethodData method, ExpandableMethodsAndInfoFooterBasePresentationModel rootPM) {
        this();
        mMethod = method;
        // The description starts as the method's own text, the same value a collapse restores.
        mDescription = method.getText();

        L.info(TAG, "Initializing method " + mMethod);
    }

    @Override
    public void updateData(ExpandableMethodData method, ItemContext itemContext) {
        mMethod = method;
        mDescription = method.getText();
        // Cleared first so a recycled row that showed the PDF message does not keep it after being
        // bound to another method.
        mAcquisitionMessage = null;

        if (method == ExpandableMethodData.PDF) {
            String emailTraveler = "";
            // The selected order item takes priority; the order overview is consulted only when no
            // item is selected.
            OrderItem orderItem = SharedDataBus.getInstance().getSharedData().selectedOrderItem;
            if (orderItem != null) {
                // A non-empty traveler email wins; otherwise the plain email is used, which may
                // itself be empty.
                emailTraveler = Utils.isNotNullOrEmpty(orderItem.getEmailTraveler()) ? orderItem.getEmailTraveler() : orderItem.getEmail();
            } else {
                PostPaymentOverview orderOverview = SharedDataBus.getInstance().getSharedData().orderOverview;
                if (orderOverview != null) {
                    emailTraveler = Utils.isNotNullOrEmpty(orderOverview.getEmailTraveler()) ? orderOverview.getEmailTraveler() : orderOverview.getEmail();
                }
            }

            // With no usable email from either source, mAcquisitionMessage stays null and the
            // message stays hidden.
            if (!Utils.isNullOrEmpty(emailTraveler)) {
                mAcquisitionMessage =
                        MessageFormat.format(
                                Wording.getString("#postcheckout.acquisition.pdf.acquire.info.text_1"),
                                emailTraveler
                        );
            }
        }
    }

    public void setMethodVisibility(int visibility) {
        L.info(TAG, "", "Setting visibility for %s to %d", this.mMethod, visibility);
        mVisibility = visibility;
    }

    public int getMethodVisibility() {
        return mVisibility;
    }

    public int getIcon() {
        return mMethod.getIcon();
    }

    public String getTitle() {
        return mMethod.getTitle();
    }

    public String getDescription() {
        return mDescription;
    }

    public boolean getUndoVisibility() {
        return expanded;
    }

    public boolean isFormVisibility() {
        return expanded;
    }

    /**
     * Only expands. Tapping a row that is already expanded does nothing; collapsing is left to
     * undo or bus events.
     */
    public void onMethodClicked() {
        if (!expanded) {
            setExpanded(true);
        } else {
            L.info(TAG, "Already expanded!");
        }
    }

    public void onUndoClicked() {
        // Every active row, this one included, receives this event and collapses. If the event has
        // already arrived, the direct call below finds the row collapsed and changes nothing.
        ShoppingCartBus.send(new ShoppingCartBus.ShoppingCartEvent(ShoppingCartBus.ShoppingCartEventType.METHOD_DESELECTED, mMethod));
        setExpanded(false);
    }

    public void setExpanded(boolean expanded) {
        L.info(TAG, "", "Setting %s expanded: %s now: %s", this.mMethod, expanded, this.expanded);
        // Only real transitions act, so a repeated call with the same value fires nothing.
        // Example: with expanded false, a call with true posts METHOD_SELECTED, then flips the
        // flag and fires "expanded".
        if (expanded && !this.expanded) {
            ShoppingCartBus.send(new ShoppingCartBus.ShoppingCartEvent(ShoppingCartBus.ShoppingCartEventType.METHOD_SELECTED, mMethod));
            this.expanded = true;
            getPresentationModelChangeSupport().firePropertyChange("expanded");
        } else if (!expanded && this.expanded) {
            this.expanded = false;
            // A collapse restores the method text, dropping any description set while the row was
            // expanded.
            setDescription(mMethod.getText());
            getPresentationModelChangeSupport().firePropertyChange("expanded");
        }
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public ExpandableMethodData getMethod() {
        return mMethod;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void navigateToMissingElement() {
        L.debug(TAG, "Navigating to missing element ...");
    }

    public Spanned getAcquisitionMessage() {
        return mAcquisitionMessage != null ? HtmlUtils.fromHtml(mAcquisitionMessage) : null;
    }

    public boolean getAcquisitionMessageVisibility() {
        // Both conditions are required: a non-empty message and an expanded row.
        return !Utils.isNullOrEmpty(mAcquisitionMessage) && expanded;
    }

    public int getBottomSeparatorMargin() {
        return mMethod.separatorMargin;
    }

}
