package at.talrerix.ts.viewmodel.connections;

import android.text.Spanned;
import android.text.SpannedString;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;

import androidx.fragment.app.FragmentActivity;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.himInfo.HimInfo;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.him.info.HimInfoDetailsActivity;
import at.talrerix.ts.model.ConnectionHelper;
import at.talrerix.ts.model.ConnectionState;
import at.talrerix.ts.model.ConnectionUiData;
import at.talrerix.ts.model.StationInfoHelper;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.OebbDateFormater;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.viewmodel.offers.DateInputConnectionLess;
import at.talrerix.ts.viewmodel.offers.offermanager.DateInputWithConnection;
import at.talrerix.ts.wording.Wording;

import java.util.List;

import org.joda.time.DateTime;
import org.robobinding.annotation.PresentationModel;
import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

/**
 * PresentationModel for a single connection item
 *
 * @see ConnectionsPresentationModel PresentationModel of parent class containing this class
 * @see ConnectionState
 * @see at.talrerix.ts.model.ConnectionHelper
 */
@PresentationModel
public class ConnectionItemPresentationModel extends BaseViewModel implements ItemPresentationModel<ConnectionState> {

    public static final String TAG = ConnectionItemPresentationModel.class.getName();

    // The parent of this class (ItemPresentationModel & Binding Context)
    public final ConnectionsPresentationModel mParent;

    /**
     * References used for Date/Time:
     */
    public DateTime dateDelayFrom;
    public DateTime dateDelayTo;
    public DateTime dateFrom;
    public DateTime dateTo;

    /**
     * Reference to state
     */
    public ConnectionState connectionState;

    /**
     * Flags used for dynamic Views (Visibility/Text-Changes etc.):
     */
    public boolean dateFromVisibility;
    public boolean dateToVisibility;
    public String dateFromText;
    public String dateToText;
    public boolean clearAnimation;

    /**
     * Connection-Reference used for UI-Elements:
     */
    public Connection connection;

    public ConnectionItemPresentationModel(ConnectionsPresentationModel parent) {
        mParent = parent;
    }

    /**
     * Called whenever data changes, updates all loading variables/fields, recalculates all dynamic Views
     */
    @Override
    public void updateData(ConnectionState connectionState, ItemContext itemContext) {
        // reference:
        this.connectionState = connectionState;
        // connection reference:
        connection = connectionState.getConnection();
        // ensure view is visible:
        if (itemContext.getItemView() != null)
            itemContext.getItemView().setVisibility(View.VISIBLE);

        // get delayed data:
        dateDelayFrom = StationInfoHelper.getDepartureDelayDate(connection.getFrom());
        dateDelayTo = StationInfoHelper.getArrivalDelayDate(connection.getTo());

        // get date from station:
        dateFrom = StationInfoHelper.getDepartureDate(connection.getFrom());
        dateTo = StationInfoHelper.getArrivalDate(connection.getTo());

        // get corresponding formatted strings:
        dateFromText = OebbDateFormater.getInstance().format(OebbDateFormater.Format.D_MMM, dateDelayFrom == null ? dateFrom : dateDelayFrom);
        dateToText = OebbDateFormater.getInstance().format(OebbDateFormater.Format.D_MMM, dateDelayTo == null ? dateTo : dateDelayTo);

        // get date time extra of intent
        DateInputConnectionLess dateTimeConnectionLess = (DateInputConnectionLess) mParent.getBundle().getParcelable("KEY_DATE_TIME");
        DateInputWithConnection dateTimeFromIntent = null;

        // A bundle without "KEY_DATE_TIME" leaves dateTimeFromIntent null, so no date label is
        // shown in the list.
        if (dateTimeConnectionLess != null) {
            // check instance, a plain date input is treated as a departure date
            if (!(dateTimeConnectionLess instanceof DateInputWithConnection)) {
                // A plain DateInputConnectionLess has no departure/arrival flag, so it is wrapped
                // and marked as departure before the comparisons below.
                dateTimeFromIntent = new DateInputWithConnection(dateTimeConnectionLess.getDateTime(), dateTimeConnectionLess.wasChosenByUser());
                dateTimeFromIntent.setIsDepartureDate(true);
            } else
                dateTimeFromIntent = (DateInputWithConnection) dateTimeConnectionLess;
        }

        // get data from connectionFragment and determine if visible:
        DateTime dateDeparture = dateTimeFromIntent != null ? dateTimeFromIntent.isDepartureDate() ? dateTimeFromIntent.getDateTime() : null : null;
        DateTime dateArrival = dateTimeFromIntent != null ? dateTimeFromIntent.isDepartureDate() ? null : dateTimeFromIntent.getDateTime() : null;
        // Shown when the displayed departure day differs from the requested day. With a departure
        // request it compares to that day; with only an arrival request it compares to the arrival
        // day. No requested date leaves both flags false.
        dateFromVisibility = dateDeparture != null && !DateUtils.sameDay(dateDelayFrom == null ? dateFrom : dateDelayFrom, dateDeparture) || dateDeparture == null && dateArrival != null
                && !DateUtils.sameDay(dateDelayFrom == null ? dateFrom : dateDelayFrom, dateArrival);
        // Mirror of the departure rule: an arrival request compares the displayed arrival day, a
        // departure request compares it to the departure day. Example: requested departure on the
        // 3rd, arrival at 00:20 on the 4th sets only this flag.
        dateToVisibility = dateDeparture == null && dateArrival != null && !DateUtils.sameDay(dateDelayTo == null ? dateTo : dateDelayTo, dateArrival) || dateDeparture != null
                && !DateUtils.sameDay(dateDelayTo == null ? dateTo : dateDelayTo, dateDeparture);

        handlePriceLoading();
    }

    /**
     * handles state change for offer of connection, required for animation
     */
    public final void handlePriceLoading() {
        // Once the price is loaded the spinner is hidden and getLoadingAnimation returns null,
        // which stops the animation bound to this item.
        clearAnimation = connectionState.isPriceLoaded();
    }

    /**
     * @return Returns a Pair of {@link ConnectionState} and {@link Long} (duration of the longest connection)
     */
    public Pair<ConnectionState, Long> getConnectionState() {
        // The longest duration lets the view scale this connection against the others in the list.
        return new Pair<>(connectionState, mParent.mLongestConnectionDuration);
    }

    /**
     * @return List of {@link HimInfo}, delay information of the connection
     */
    public List<HimInfo> getHimConnectionInfo() {
        return ConnectionUiData.getHimData(connection);
    }

    /**
     * @return String of departure station
     */
    public String getDepartureStation() {
        return connection.getFrom().getName();
    }


    /**
     * @return Price as a String if contained in data, else empty String
     * @see #getItemPriceVisibility()
     */
    public String getPrice() {
        // A missing price and a price of exactly -1.0 both give an empty string, yet
        // getItemPriceVisibility hides the field only for a missing price, so -1.0 leaves a
        // visible empty field.
        return ConnectionUiData.getPrice(connection) == null || ConnectionUiData.getPrice(connection).doubleValue() == -1.0 ? "" : Utils.formatString("€ %.2f", ConnectionUiData.getPrice(connection));
    }


    /**
     * @return Special note as a Spanned-String if contained in data, else empty String which leads to a hidden field
     * @see #getSpecialNoteVisibility()
     */
    public Spanned getSpecialNote() {
        String text = ConnectionUiData.getSpecialNote(connection);
        if (text == null)
            return new SpannedString("");
        return HtmlUtils.fromHtml(text);
    }

    /**
     * @return String 1Class
     * @see #getSpecialNoteVisibility()
     */
    public Spanned getFirstClassString() {
        return new SpannedString(Wording.getString("#timetable.firstClass"));
    }


    /**
     * @return Visibility of first Class-message field
     * @see #getSpecialNoteVisibility()
     */
    public int getFirstClassVisibility() {
        // First class is shown unless both the reduced-distance message and the special note are
        // visible; it is dropped only when those two already fill the item.
        return connectionState.isFirstClass() && (getReducedDistanceMessageVisibility() != View.VISIBLE || getSpecialNoteVisibility() != View.VISIBLE) ? View.VISIBLE : View.GONE;
    }

    /**
     * @return Visibility of special note field
     * @see #getSpecialNote()
     */
    public int getSpecialNoteVisibility() {
        // The empty string from getSpecialNote for a missing note makes this GONE.
        return Utils.isNullOrEmpty(getSpecialNote()) ? View.GONE : View.VISIBLE;
    }


    /**
     * @return Visibility of price field
     * @see #getPrice()
     */
    public int getItemPriceVisibility() {
        return ConnectionUiData.getPrice(connection) == null ? View.GONE : View.VISIBLE;
    }

    /**
     * @return Time as a Spanned String for easy formatting in templates
     */
    public Spanned getTimeFrom() {
        // Null when no planned departure date is known, so the template shows nothing rather than
        // failing.
        return dateFrom != null ? DateUtils.getStyledTime(dateFrom) : null;
    }

    /**
     * @return Time as a Spanned String for easy formatting in templates
     */
    public Spanned getTimeTo() {
        return dateTo != null ? DateUtils.getStyledTime(dateTo) : null;
    }

    /**
     * @return Spanned String for easy formatting in templates
     */
    public Spanned getTravelDuration() {
        return connectionState.getAdditionalJourneyInfo();
    }

    /**
     * @return Additional station info of the connection state
     */
    public Spanned getAdditionalStationInfo() {
        return connectionState.getAdditionalStationInfo();
    }

    /**
     * @return using {@link #isReductionTextVisible()} to display warning or not
     */
    public Spanned getReductionText() {
        // Returns null when no reduction scope exists, so the template shows no text.
        return isReductionTextVisible() ? ConnectionHelper.getReducedText(ConnectionUiData.getReductionScope(connection)) : null;
    }


    /**
     * @return boolean true if {@link at.talrerix.ts.model.ConnectionUiData#getReductionScope(Connection)} is neither null nor empty
     */
    public boolean isReductionTextVisible() {
        return !Utils.isNullOrEmpty(ConnectionUiData.getReductionScope(connection));
    }

    /**
     * @return boolean whether the item should display the "last chosen" text
     */
    public boolean isLastChosenTextVisible() {
        // The editing check comes first, so the editing data is read only while cart editing is
        // enabled; a connection without an id never matches.
        return SharedDataBus.getInstance().isShoppingCartEditingEnabled()
                && connection.getId() != null
                && connection.getId().equals(SharedDataBus.getInstance().getShoppingCardEditingData().getConnectionId());
    }

    /**
     * @return LoadingVisibility
     */
    public int getLoadingVisibility() {
        return clearAnimation ? View.GONE : View.VISIBLE;
    }


    /**
     * @return boolean clearAnimation flag to trigger animation reset
     */
    public boolean isClearAnimation() {
        return clearAnimation;
    }

    /**
     * @return Animation stored in {@link ConnectionState}
     */
    public Animation getLoadingAnimation() {
        return clearAnimation ? null : connectionState.getLoadingAnimation();
    }

    /**
     * @return Visibility as a boolean, true if the departure date is not on the selected day
     */
    public boolean isDateFromVisibility() {
        return dateFromVisibility;
    }

    /**
     * @return Visibility as a boolean, true if the arrival date is not on the selected day
     */
    public boolean isDateToVisibility() {
        return dateToVisibility;
    }

    /**
     * @return Date as a String, as defined in {@link OebbDateFormater.Format#D_MMM}
     * @see OebbDateFormater
     */
    public String getDateFromText() {
        return dateFromText;
    }

    /**
     * @return Date as a String, as defined in {@link OebbDateFormater.Format#D_MMM}
     * @see OebbDateFormater
     */
    public String getDateToText() {
        return dateToText;
    }

    /**
     * @return Color as an int, either standard color or a warning color to show issues to user
     */
    public int getReducedMessageColor() {
        // The warning color is used whenever a price exists, and the standard color only when
        // there is none, the reverse of what the name suggests.
        return getColor(ConnectionUiData.getPrice(connection) == null ? R.color.font_standard : R.color.font_price_warning);
    }

    /**
     * @return CharSequence of formatted String describing all necessary warning(s) to be displayed to the user
     */
    public Spanned getReducedDistanceMessage() {
        if (ConnectionUiData.getPrice(connection) == null)
            L.info(TAG, "OfferError: " + ConnectionUiData.getOfferError(connection));
        // no price:
        CharSequence result = ConnectionUiData.getPrice(connection) == null ?
                ConnectionUiData.getOfferError(connection) ? new SpannedString(Wording.getString("#timetable.connection.offerError")) :
                        connection.isPastConnection() ?
                                new SpannedString(Wording.getString("#timetable.connection.noOfferAndPast")) :
                                new SpannedString(Wording.getString("#timetable.connection.noOffer")) :
                // there is a price and specific info
                ConnectionUiData.getReductionScope(connection) != null && ConnectionUiData.getReductionScope(connection).size() > 0 ?
                        HtmlUtils.fromHtml(Wording.getString("#offer.reductionWarning")) : null;
        // Every branch builds a Spanned or null, so this cast cannot fail.
        return (Spanned) result;
    }


    /**
     * @return Visibility of Reduces distance message View
     * @see #getReducedDistanceMessage()
     */
    public int getReducedDistanceMessageVisibility() {
        L.info(TAG, "OfferError Reduced Distance");
        // Hidden only when a price exists, there is no offer error and no reduction message; a
        // missing price always shows the field, since getReducedDistanceMessage then returns a
        // no-offer or error text.
        return ConnectionUiData.getPrice(connection) != null && !ConnectionUiData.getOfferError(connection) && Utils.isNullOrEmpty(getReducedDistanceMessage()) ? View.GONE : View.VISIBLE;
    }


    /**
     * @return Delayed departure time if present, else planned departure time, as a Spanned String
     */
    public Spanned getDelayedTimeFrom() {
        // Falls back to the planned time, so this is the time shown on every item, not only a
        // delayed one.
        return DateUtils.getStyledTime(dateDelayFrom == null ? dateFrom : dateDelayFrom);
    }


    /**
     * @return Delayed arrival time if present, else planned arrival time, as a Spanned String
     */
    public Spanned getDelayedTimeTo() {
        return DateUtils.getStyledTime(dateDelayTo == null ? dateTo : dateDelayTo);
    }


    /**
     * @return Visibility of delayed departure time view (visible when a delay is present)
     */
    public int getDelayedTimeFromVisibility() {
        // Visible only when a delay date exists, which matches the delay color in
        // getTextColorFrom.
        return dateDelayFrom != null ? View.VISIBLE : View.GONE;
    }


    /**
     * @return Visibility of delayed arrival time view (visible when a delay is present)
     */
    public int getDelayedTimeToVisibility() {
        return dateDelayTo != null ? View.VISIBLE : View.GONE;
    }

    /**
     * @return Color of timeFrom View as an int
     */
    public int getTextColorFrom() {
        return getColor(dateDelayFrom != null ? R.color.ticketshop_verspaetung_c4_5 : R.color.font_standard);
    }


    /**
     * @return Color of timeTo View as an int
     */
    public int getTextColorTo() {
        return getColor(dateDelayTo != null ? R.color.ticketshop_verspaetung_c4_5 : R.color.font_standard);
    }

    /**
     * Opens the details for the delay information to the current connection
     */
    public void onHimViewClicked() {
        // The fragment may be missing or detached when the click arrives, so every step is checked
        // before the details are opened.
        if (mParent != null && mParent.connectionsFragment != null) {
            FragmentActivity activity = mParent.connectionsFragment.getActivity();
            if (activity != null && !Utils.isNullOrEmpty(connection.getHimInfoList()))
                HimInfoDetailsActivity.startHimDetailsActivity(activity, connection.getHimInfoList(), connection.getFrom().getName(), connection.getTo().getName());
        }
    }

    /**
     * @return String with vehicle information of the connection
     */
    public String getInvisibleVehiclesViewData() {
        return ConnectionHelper.getInvisibleVehiclesViewData(connection);
    }

    /**
     * Public function to trigger dynamic, that a specific view is reloaded.
     */
    public void notifyPriceChanged() {
        // The flag must be refreshed before the events fire, or the bindings reread the old
        // loading state.
        handlePriceLoading();
        // The names must match the getter properties bound in the layout; a renamed getter no
        // longer refreshes after the price loads.
        getPresentationModelChangeSupport().firePropertyChange("clearAnimation");
        getPresentationModelChangeSupport().firePropertyChange("loadingAnimation");
        getPresentationModelChangeSupport().firePropertyChange("price");
        getPresentationModelChangeSupport().firePropertyChange("reducedDistanceMessage");
        getPresentationModelChangeSupport().firePropertyChange("reducedMessageColor");
        getPresentationModelChangeSupport().firePropertyChange("specialNote");
        getPresentationModelChangeSupport().firePropertyChange("specialNoteVisibility");
        getPresentationModelChangeSupport().firePropertyChange("additionalStationInfo");
    }

    /**
     * @return true if shadow should be shown otherwise false
     */
    public boolean isDrawShadowEnabled() {
        return true;
    }

    /**
     * @return true if this is showing in context of the connection page (connection list)
     */
    public boolean isFromConnectionPage() {
        return true;
    }
}
