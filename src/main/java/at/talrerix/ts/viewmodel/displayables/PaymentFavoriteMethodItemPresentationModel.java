/*
 * Drives one list row that shows a saved credit-card payment favorite in the shopping cart.
 * `onUpdateData` stores the row's item and replays its expansion flag. The title, description,
 * icons and colours are then read from that item on demand. The expandable body is a single
 * credit-card payment model, created lazily and sharing the cart model. `setBodyExpanded` fills
 * and initializes that body on expand and clears it on collapse.
 */
package at.talrerix.ts.viewmodel.displayables;

import android.graphics.drawable.Drawable;
import android.text.Spanned;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.shoppingcart.PaymentFavorite;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.displayables.MethodDisplayable;
import at.talrerix.ts.model.shoppingcart.PaymentFavoriteSelectable;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.OebbDateFormater;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.viewmodel.shoppingcart.CreditCardEvlabexPaymentPresentationModel;
import at.talrerix.ts.viewmodel.shoppingcart.ShoppingCartPresentationModel;
import at.talrerix.ts.wording.Wording;

import java.text.MessageFormat;

import org.robobinding.annotation.PresentationModel;
import org.robobinding.itempresentationmodel.ItemContext;

@PresentationModel
public class PaymentFavoriteMethodItemPresentationModel extends MethodItemPresentationModel
{
    /**
     * Passed as the first argument to every `L.warn` call in this class.
     */
    public static final String TAG = PaymentFavoriteMethodItemPresentationModel.class.getSimpleName();
    /**
     * Handed to the body model when `getBodyModel` first creates it.
     */
    public final ShoppingCartPresentationModel mMainModel;
    /**
     * The row's current item; it is null until `onUpdateData`, and the getters dereference it
     * without a check.
     */
    public PaymentFavoriteSelectable           data;
    /**
     * Cached body model, created at most once per item model and reused across data updates.
     */
    public BaseViewModel                       mFrameModel;

    public PaymentFavoriteMethodItemPresentationModel(ShoppingCartPresentationModel mainModel)
    {
        mMainModel = mainModel;
    }

    @Override
    public void onUpdateData(MethodDisplayable data, ItemContext itemContext)
    {
        // The base class processes the update first. Afterwards, the item's own `bodyExpanded`
        // flag is applied so the body is filled or cleared for this item.
        super.onUpdateData(data, itemContext);
        if (data == null)
            data = new MethodDisplayable();
        this.data = (PaymentFavoriteSelectable) data;
        L.warn(TAG, "EXPAND " + data.bodyExpanded + " / " + mFrameModel);
        setBodyExpanded(data.bodyExpanded);
    }

    @Override
    public Spanned getTitle()
    {
        // `MessageFormat` puts the card brand into placeholder {0} of the wording template, and
        // `Utils.fromHtml` turns the result into `Spanned`.
        return Utils.fromHtml(MessageFormat.format(Wording.getString("#payment.method.oneclick.creditcard.brand"),
                this.data.getFavorite().getBrand()));
    }

    @Override
    public Spanned getDescription()
    {
        String ccInfo;
        String lastDigits;
        String validUntil;
        String maskedDate;
        PaymentFavorite fav = this.data.getFavorite();
        lastDigits = fav.getLastDigits();
        // `%d` does not pad, so month 3 becomes "3", not "03".
        validUntil = String.format("%d/%d", fav.getExpirationMonth(), fav.getExpirationYear());
        maskedDate = OebbDateFormater.format_(OebbDateFormater.Format.D_MMM_YYYY, DateUtils.convertToTime(fav.getLastChangeDate()));
        // The argument order maps to the placeholders: {0} is the last digits, {1} the expiry text
        // and {2} the formatted change date.
        ccInfo = MessageFormat.format(Wording.getString("#payment.method.oneclick.creditcard.info"), lastDigits, validUntil, maskedDate);
        return Utils.fromHtml(ccInfo);

    }

    @Override
    public int getTextColor()
    {
        // The colour comes from the item's own `textColor` field, so each item can set it.
        return getColor(this.data.textColor);
    }

    @Override
    public int getBackgroundColor()
    {
        return getColor(R.color.ticketshop_backgroundgrey_press);
    }

    @Override
    public Drawable getIcon()
    {
        return getDrawable(matchBrandToIcon());
    }

    @Override
    public int getBodyLayout()
    {
        return R.layout.shopping_cart_creditcard_frame;
    }

    @Override
    public Drawable getActionIcon()
    {
        L.warn(TAG, "SELECTED: " + data.selected);
        // Visibility is always true, so an unselected row shows the action slot with a null
        // drawable instead of a radio image.
        return this.data.selected ? getDrawable(R.drawable.radio_selected) : null;
    }

    @Override
    public boolean isActionIconVisibility()
    {
        return true;
    }

    @Override
    public BaseViewModel getBodyModel()
    {
        // The body model is created lazily and once, so expanding the same row again reuses it.
        if (mFrameModel == null)
        {
            mFrameModel = new CreditCardEvlabexPaymentPresentationModel(mMainModel);
        }
        return mFrameModel;
    }

    @Override
    public void onDeactivate()
    {
        super.onDeactivate();

    }


    /**
     * Brand names are compared case-insensitively against fixed spellings. For example, "amex"
     * gives the Amex icon, while "Master Card" (with a space) falls through to the generic icon.
     * The brand must be non-null.
     */
    public final int matchBrandToIcon()
    {
        String brand = this.data.getFavorite().getBrand();
        if (brand.equalsIgnoreCase("VISA"))
        {
            return R.drawable.creditcard_visa;
        }
        else if (brand.equalsIgnoreCase("American Express") || brand.equalsIgnoreCase("AMEX"))
        {
            return R.drawable.creditcard_amex;
        }
        else if (brand.equalsIgnoreCase("Diners Club") || brand.equalsIgnoreCase("DINERS"))
        {
            return R.drawable.creditcard_diners;
        }
        else if (brand.equalsIgnoreCase("JCB"))
        {
            return R.drawable.creditcard_jcb;
        }
        else if (brand.equalsIgnoreCase("MasterCard"))
        {
            return R.drawable.creditcard_mastercard;
        }
        if (brand.equalsIgnoreCase("Discover"))
        {
            return R.drawable.creditcard_discover;
        }
        return R.drawable.creditcard_various;
    }

    @Override
    public void setBodyExpanded(boolean bodyExpanded)
    {
        // Makes sure `mFrameModel` exists before the checks below; otherwise an expand before any
        // body read would skip filling it.
        getBodyModel();
        L.warn(TAG, "trying to expand: " + mFrameModel + " / " + this.data + " / " + bodyExpanded);
        // If no item is set yet, only the flag reaches the superclass and the body is left
        // untouched.
        if (mFrameModel != null && this.data != null && mFrameModel instanceof CreditCardEvlabexPaymentPresentationModel)
        {
            // The favorite number, amount and item are set before `initialize()` so that it sees
            // them.
            if (bodyExpanded)
            {
                // update the model
                ((CreditCardEvlabexPaymentPresentationModel) mFrameModel).setFavorite(this.data.getFavorite().getFavoriteNumber());
                ((CreditCardEvlabexPaymentPresentationModel) mFrameModel).setAmount(this.data.getAmount());
                ((CreditCardEvlabexPaymentPresentationModel) mFrameModel).setFavoriteData(this.data);
                ((CreditCardEvlabexPaymentPresentationModel) mFrameModel).initialize();
            }
            // Collapsing clears the body model, so a later expand starts again from the item's
            // data.
            if (!bodyExpanded)
            {
                ((CreditCardEvlabexPaymentPresentationModel) mFrameModel).clear();
            }
        }
        // The superclass stores the flag only after the body model has been prepared.
        super.setBodyExpanded(bodyExpanded);
    }


}
