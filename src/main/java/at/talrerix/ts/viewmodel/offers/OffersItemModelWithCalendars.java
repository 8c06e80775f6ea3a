/*
 * Presentation model base for an offer list item that shows a title, a surcharge price and up to
 * four selectable validity days, plus an expandable calendar. Subclasses supply the concrete
 * element through getRealElement and its data (title, surcharge, validity date strings). The
 * getters here turn that data into Spanned text, DateTime values and selection states for binding.
 * The expanded flag lives in the per-item ExtraState made by createState and read through
 * getState. Day clicks go to onValidityClicked with the parent's OfferManager, and register hands
 * the real element to the subclass so it can hook into that manager.
 */
package at.talrerix.ts.viewmodel.offers;

import android.graphics.drawable.Drawable;
import android.text.Spanned;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.InternationalString;
import at.talrerix.ts.core.BaseListPresentationModel;
import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.OebbDateFormater;
import at.talrerix.ts.viewmodel.offers.offermanager.DynamicDataForElement;
import at.talrerix.ts.viewmodel.offers.offermanager.OfferManager;
import at.talrerix.ts.views.recyclerview.ScrollParams;
import at.talrerix.ts.views.recyclerview.TsRecyclerAdapter;
import at.talrerix.ts.wording.Wording;

import java.text.MessageFormat;
import java.util.List;

import org.joda.time.DateTime;
import org.robobinding.annotation.PresentationModel;

@PresentationModel
public abstract class OffersItemModelWithCalendars<ElementType extends Displayable, RealElementType>
        extends OffersItemPresentationModel<ElementType, OffersItemModelWithCalendars.ExtraState> {

    public OffersItemModelWithCalendars(OffersPresentationModel model) {
        super(model);
    }

    @Override
    public final TsRecyclerAdapter.BaseItemState createState() {
        // Must stay ExtraState, because setExpanded and isExpanded read and write its expanded
        // flag through getState.
        return new ExtraState();
    }

    @Override
    public final void register(ElementType item) {

        L.info("OffersItemModelWithCalendars", "Registering " + this + " for " + item);

        // Registration uses the subclass's real element; the item argument is only logged.
        registerAtOfferManager(getParentModel().getOfferManager(), getRealElement());
    }

    /**
     * Registers the item/PresentationModel at the OfferManager for getting notified about changes.
     * Use realItem instead of the general item field.
     */
    public abstract void registerAtOfferManager(OfferManager offerManager, RealElementType realElement);

    public abstract InternationalString getInternationalStringTitle(RealElementType realElementType);

    public abstract double getSurcharge(RealElementType realElementType);

    public abstract List<String> getValidity(RealElementType realElementType);

    public abstract String getValidityData(RealElementType realElementType, int index);

    public abstract int getValiditiesSize(RealElementType realElementType);

    public abstract void onValidityClicked(OfferManager offerManager, int index);

    public abstract String getValidFromLabelId();

    public abstract int getSelectedValidityIndex(DynamicDataForElement dynamicData);

    public abstract RealElementType getRealElement();

    public final Spanned getTitle() {
        return HtmlUtils.fromHtml(getInternationalStringTitle(getRealElement()).getValue());
    }

    public final boolean isValidDateVisible() {
        // With a single validity there is nothing to choose, so the date line needs the item
        // checked and at least two validities.
        return isChecked() && getValiditiesSize(getRealElement()) > 1;
    }

    public final boolean isValidDateSelectionVisible() {
        return isValidDateVisible() && getValiditiesSize(getRealElement()) > 1;
    }

    public final Drawable getItemIcon() {
        if (!isSelected()) {
            // Reading the icon also collapses the calendar whenever the item is not selected.
            setExpanded(false);
        }
        return resolveIcon();
    }

    @Override
    public final Spanned getPrice() {
        // Two decimals via the default locale, e.g. surcharge 3.5 becomes "&euro; 3.50" and is
        // rendered as the euro sign followed by the amount.
        return HtmlUtils.fromHtml(String.format("&euro; %.2f", getSurcharge(getRealElement())));
    }

    public final DateTime getValidityDayDate(int index) {
        DateTime date = null;

        // Returns null when the index is at or past the list size, e.g. two validities and index 2
        // give null.
        if ((getValiditiesSize(getRealElement()) != 0) && (getValiditiesSize(getRealElement()) > index)) {
            date = DateUtils.convertStringToDateTime(DateUtils.DateFormat.yyyy_MM_dd, getValidity(getRealElement()).get(index), false);
        }
        return date;
    }


    public final String getValidDateText() {
        String text = "";

        if (getValiditiesSize(getRealElement()) > 1) {
            // Uses the selected index from dynamicData and reads the date from the getValidity
            // list, not getValidityData.
            DateTime tempDate = getValidityDayDate(getSelectedValidityIndex(dynamicData));
            text = MessageFormat.format(Wording.getString(getValidFromLabelId()), OebbDateFormater.format_(OebbDateFormater.Format.D_MMM, tempDate));
        }
        return text;
    }

    public final Drawable getExpandingIcon() {
        return getDrawable(isExpanded() ? R.drawable.ic_offer_calendar_collapse : R.drawable.ic_offer_calendar_expand);
    }

    public final DateTime getDayDate01() {
        return getDayDate(0);
    }

    public final DateTime getDayDate02() {
        return getDayDate(1);
    }

    public final DateTime getDayDate03() {
        return getDayDate(2);
    }

    public final DateTime getDayDate04() {
        return getDayDate(3);
    }

    public final DateTime getDayDate(int index) {
        DateTime date = null;

        // Day cells are filled only when there are at most nine validities; e.g. twelve validities
        // make all four day getters return null, and three make getDayDate04 return null.
        if ((getValiditiesSize(getRealElement()) <= 9) && (getValiditiesSize(getRealElement()) > index)) {
            date = DateUtils.convertStringToDateTime(DateUtils.DateFormat.yyyy_MM_dd, getValidityData(getRealElement(), index), false);
        }
        return date;
    }

    public final int getCalendarState01() {
        // Each cell compares the selected index with its own position, so index 0 gives cell one
        // state 2 and cells two to four state 1.
        return getCalendarPageViewSelectionState(getSelectedValidityIndex(dynamicData) == 0);
    }

    public final int getCalendarState02() {
        return getCalendarPageViewSelectionState(getSelectedValidityIndex(dynamicData) == 1);
    }

    public final int getCalendarState03() {
        return getCalendarPageViewSelectionState(getSelectedValidityIndex(dynamicData) == 2);
    }

    public final int getCalendarState04() {
        return getCalendarPageViewSelectionState(getSelectedValidityIndex(dynamicData) == 3);
    }

    public final int getCalendarPageViewSelectionState(boolean state) {
        // Two marks the selected cell, one any other cell.
        return state ? 2 : 1;
    }

    public final void onExpandClicked() {
        // Toggling is ignored unless the date selector is shown, so a collapsed item with one
        // validity cannot expand.
        if (isValidDateSelectionVisible()) {
            setExpanded(!isExpanded());
            if (isExpanded()) {
                BaseListPresentationModel listModel = this.parentModel;
                // On expanding, the parent list is asked to scroll to this item's data with offset
                // 0 after a 200 ms delay.
                ScrollParams params = ScrollParams.scroll();
                params.startDelay(200);
                params.toElement(getData());
                params.snapTo(0);
                listModel.setScroll(params);
            }
        }
    }

    public final void setExpanded(boolean expanded) {
        getState().expanded = expanded;
    }

    public final boolean isExpanded() {
        return getState().expanded;
    }

    public final void onDay01Clicked() {
        onValidityClicked(getParentModel().getOfferManager(), 0);
    }

    public final void onDay02Clicked() {
        onValidityClicked(getParentModel().getOfferManager(), 1);
    }

    public final void onDay03Clicked() {
        onValidityClicked(getParentModel().getOfferManager(), 2);
    }

    public final void onDay04Clicked() {
        onValidityClicked(getParentModel().getOfferManager(), 3);
    }

    public static final class ExtraState extends OffersPresentationModel.ItemState {
        public boolean expanded = false;
    }


    @Override public final int getMaxDescriptionLines() {
        // Unchecked items clamp the description to three lines; checked items show it all.
        return isChecked() ? Integer.MAX_VALUE : 3;
    }

    /** Overridden for case where no price is given: Price should get shown together with description **/
    @Override public Spanned getMessage() {
        Spanned title = super.getMessage();
        // The price is folded into the message only when no separate price is shown but dynamic
        // data still carries one.
        if (!isPriceVisible() && dynamicData.getPrice()!=null) {
            return getPriceConcatenatedWithMessage(title);
        }
        else {
            return title;
        }
    }
}
