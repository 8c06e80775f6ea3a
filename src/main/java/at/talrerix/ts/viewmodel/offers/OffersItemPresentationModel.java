/*
 * Abstract RoboBinding item model for one row of an offers list: it holds a Displayable item and
 * its per-row ItemState, and ties the row to the offer manager owned by the parent
 * OffersPresentationModel. updateData stores item and state and then registers the row once, which
 * pulls the row's dynamic data (selection state, price, notes) into this model and into the shared
 * state and tells the parent if the row is selected. Clicks go to the offer manager when
 * canClickNow allows, onScreenElementChanged reloads dynamic data and rebinds the views, and
 * onDeactivate unregisters. The remaining getters derive the checkbox icon, messages and price
 * text from the current selection state.
 */
package at.talrerix.ts.viewmodel.offers;

import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;

import at.ivb.tickets.R;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.interfaces.ItemStateCreator;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.viewmodel.offers.offermanager.DynamicDataForElement;
import at.talrerix.ts.viewmodel.offers.offermanager.ScreenElement;
import at.talrerix.ts.viewmodel.offers.offermanager.SelectionState;
import at.talrerix.ts.views.recyclerview.TsRecyclerAdapter;

import org.robobinding.annotation.PresentationModel;
import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;
import org.robobinding.widget.view.ClickEvent;

@SuppressWarnings({"checkstyle:DesignForExtension", "WeakerAccess"})
@PresentationModel
public abstract class OffersItemPresentationModel<ModelType extends Displayable, GuiStatusType extends OffersPresentationModel.ItemState>
        extends BaseViewModel
        implements ItemPresentationModel<ModelType>, ScreenElement, ItemStateCreator {

    // Resolved once when the instance is created and handed to the view through getCheckMarkColor.
    @SuppressWarnings("unused")
    public final int checkMarkColor = getColor(R.color.ticketshop_green_3);

    // Loaded when the instance is created; resolveIcon picks one of these three by selection
    // state.
    public final Drawable checkboxSelectedDisabled = DeprecationUtil.getDrawable(R.drawable.checkbox_selected_disabled);
    public final Drawable checkboxDeselected = DeprecationUtil.getDrawable(R.drawable.checkbox_deselected);
    public final Drawable checkboxSelected = DeprecationUtil.getDrawable(R.drawable.checkbox_selected);

    public ModelType data;
    // Guards ensureRegistered so register runs once per activation; onDeactivate resets it so the
    // row can register again.
    public boolean registered = false;
    // Stays null until ensureRegistered or onScreenElementChanged fills it, so getters that read
    // it require one of those to have run.
    public DynamicDataForElement dynamicData;
    public GuiStatusType state;

    public final OffersPresentationModel parentModel;

    public OffersItemPresentationModel(OffersPresentationModel parentModel) {
        this.parentModel = parentModel;
    }

    public final ModelType getData() {
        // Reading the field directly yields null instead; this accessor turns a missing item into
        // an IllegalStateException.
        if (null == data) {
            throw new IllegalStateException("data cannot be null");
        }
        return data;
    }

    public final GuiStatusType getState() {
        return state;
    }

    public final boolean isLast() {
        return parentModel.isLastItem(data);
    }

    @Override
    public void updateData(ModelType data, ItemContext itemContext) {
        // The item context must be an OffersPresentationModel.ItemState or this cast throws
        // ClassCastException; setData comes first because registration writes into
        // state.dynamicData.
        setData(data, (GuiStatusType) itemContext);
        ensureRegistered(data);
    }

    @SuppressWarnings("UnusedVariable")
    public final void onOfferClick(ClickEvent event) {
        // canClickNow returns true unless a subclass overrides it; a refused click goes to
        // handleClickWhenDisallowed instead.
        if (canClickNow()) {
            L.debug(OffersItemPresentationModel.class.getSimpleName(), "Forwarding click from element " + this);
            // Registers first so the offer manager knows this element before it handles the click.
            ensureRegistered(data);
            try {
                // The manager gets the parent's passengers, whether seats were chosen through
                // graphical reservation, and a callback it can use to drop that seat reservation
                // via the parent.
                this.getParentModel().getOfferManager().onScreenElementClicked(this, parentModel.getPassengers(), this.getParentModel().hasSelectedSeatsThroughGraphicalReservation(),
                        new ExistingTicketClickListener() {
                            @Override
                            public void removeGraphicalReservation() {
                                getParentModel().removeSeatReservation();
                            }
                        });
            } catch (Exception e) {
                L.error(OffersItemPresentationModel.class.getSimpleName(), Log.getStackTraceString(e));
            }
        } else {
            handleClickWhenDisallowed();
        }
    }

    public final void setData(ModelType data, GuiStatusType state) {
        this.data = data;
        this.state = state;
    }

    @Override
    public final void onActivate(boolean isFirstActivation) {
        super.onActivate(isFirstActivation);
        L.debug(OffersItemPresentationModel.class.getSimpleName(), "onActivate");
        // A row can be activated before updateData has given it an item; registration then waits
        // for updateData or a click.
        if (data != null) {
            ensureRegistered(data);
        }
    }

    @Override
    public final void onDeactivate() {
        super.onDeactivate();
        L.debug(OffersItemPresentationModel.class.getSimpleName(), "onDeactivate");
        if (isRegistered()) {
            // After this, registered is false, so the next ensureRegistered registers the row
            // afresh with the manager.
            getParentModel().getOfferManager().unregisterElement(this);
            setRegistered(false);
            L.debug(OffersItemPresentationModel.class.getSimpleName(), "onDeactivate", "Unregistered " + this);
        }
    }

    public final void ensureRegistered(ModelType data) {
        if (!isRegistered()) {
            register(data);
            setRegistered(true);
            L.debug(OffersItemPresentationModel.class.getSimpleName(), "ensureRegistered", "Registered " + this);

        	// The dynamic data is copied into the shared state as well, because isSelected reads
        	// state.dynamicData, not the field; a selected row then reports itself to the parent.
        	setDynamicState(getParentModel().getOfferManager().getDynamicDataForElement(this));
        	state.dynamicData = dynamicData;
        	if (isSelected()) {
        		this.parentModel.haveSelectedItem();
        	}
        } else {
            L.debug(OffersItemPresentationModel.class.getSimpleName(), "ensureRegistered", "Already registered " + this);
        }
    }

    public final OffersPresentationModel getParentModel() {
        return parentModel;
    }

    public abstract void register(ModelType data);

    public final DynamicDataForElement getDynamicData() {
        return dynamicData;
    }

    public final void setDynamicState(DynamicDataForElement dynamicData) {
        this.dynamicData = dynamicData;
    }

    @Override
    public final void onScreenElementChanged() {
        L.info(OffersItemPresentationModel.class.getSimpleName(), "State changed, refreshing model");
        // Repeats the post-registration steps for new manager data, then refreshPresentationModel
        // rebinds every view property of this row.
        setDynamicState(getParentModel().getOfferManager().getDynamicDataForElement(this));
        state.dynamicData = dynamicData;
        if (isSelected()) {
            this.parentModel.haveSelectedItem();
        }
        changeSupport.refreshPresentationModel();
    }

    public final boolean isRegistered() {
        return registered;
    }

    public final void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public boolean canClickNow() {
        return true;
    }

    public void handleClickWhenDisallowed() { }

    @Override
    public TsRecyclerAdapter.BaseItemState createState() {
        return new OffersPresentationModel.ItemState();
    }

    public final Drawable resolveIcon() {
        // Values not matched below keep this default; both deselected states share one drawable,
        // while SELECTED_LOCKED gets the disabled-selected one.
        Drawable res = checkboxSelected;

        L.debug(OffersItemPresentationModel.class.getSimpleName(), "State: " + getDynamicData().getSelectionState() + " - " + data);
        switch (getDynamicData().getSelectionState()) {
            case DESELECTED_LOCKED:
                res = checkboxDeselected;
                break;
            case SELECTED:
                res = checkboxSelected;
                break;
            case DESELECTED:
                res = checkboxDeselected;
                break;
            case SELECTED_LOCKED:
                res = checkboxSelectedDisabled;
                break;
            default:
                break;
        }
        return res;
    }

    public Spanned getMessage() {
        return getSpannedMessage();
    }

    public Spanned getSpannedMessage() {
    	SelectionState state = dynamicData.getSelectionState();
    	// Both deselected states show the deselected note; every other state, including
    	// SELECTED_LOCKED, shows the selected note.
    	if (state == SelectionState.DESELECTED || state == SelectionState.DESELECTED_LOCKED) {
    		return dynamicData.getNoteDeselected();
    	}
    	return dynamicData.getNoteSelected();
    }

    // Hooks that subclasses may override; the base shows no price hint, reduction warning,
    // surcharge or special note, and Integer.MAX_VALUE leaves description lines unlimited.
    public boolean isPriceHintVisible() {
        return false;
    }

    public Spanned getPriceConcatenatedWithMessage(Spanned text) {
        // The price is formatted with two decimals after a euro sign, made non-breaking and grey
        // by formatPriceText, appended to the text after a space, and the combined string is
        // parsed as HTML.
        java.lang.CharSequence priceText = formatPriceText(Utils.formatString("\u20ac %.2f", dynamicData.getPrice()));
        java.lang.CharSequence message = TextUtils.concat(text, " ", priceText);
        return HtmlUtils.fromHtml(message.toString());
    }

    public boolean isReductionWarning() {
        return false;
    }

    public int getMaxDescriptionLines() {
        return Integer.MAX_VALUE;
    }

    public boolean isSurchargeTextVisible() {
        return false;
    }

    public Spanned getSurchargeText() {
        return null;
    }

    public Spanned getSpecialNoteText() {
        return null;
    }

    public Spanned getPrice() {
        Double price = dynamicData.getPrice();
        // Without a price from the manager this returns null rather than an empty string.
        if (price != null) {
            return HtmlUtils.fromHtml(String.format("&euro; %.2f", price));
        }
        return null;
    }

    public final int getCheckMarkColor() {
        return checkMarkColor;
    }

    public final boolean isChecked() {
        return dynamicData.getSelectionState() == SelectionState.SELECTED;
    }

    public final boolean isCheckboxVisible() {
        return true;
    }

    public final boolean isPriceVisible() {
        // Both selected states show the price, locked or not.
        return dynamicData.getSelectionState() == SelectionState.SELECTED || dynamicData.getSelectionState() == SelectionState.SELECTED_LOCKED;
    }
    
    public final String formatPriceText(String priceText) {
        // Prefixes a space so the price stays apart from preceding text; a null input yields an
        // empty string.
        if (null != priceText) {
            return " " + Utils.createStringWithColor(Utils.getNoLineBreakPriceText(priceText),
                    getColor(R.color.oebb_grey_2));
        } else {
            return "";
        }
    }

    public final boolean isSelected() {
    	// Reads the shared state's copy and returns false until registration or a change callback
    	// has attached dynamic data.
    	DynamicDataForElement dd = state.dynamicData;
    	if (dd == null) {
    		return false;
    	}
        return state.dynamicData.getSelectionState() == SelectionState.SELECTED || state.dynamicData.getSelectionState() == SelectionState.SELECTED_LOCKED;
    }

    public final boolean isOldPriceVisible() {
        // An old price is shown next to the current one only while the price itself is visible and
        // the manager supplied an old price.
        return isPriceVisible() && dynamicData.getOldPrice() != null;
    }

    public Spanned getOldPrice() {
        Double price = dynamicData.getOldPrice();
        if (price != null) {
            return HtmlUtils.fromHtml(String.format("&euro; %.2f", price));
        }
        return null;
    }
}
