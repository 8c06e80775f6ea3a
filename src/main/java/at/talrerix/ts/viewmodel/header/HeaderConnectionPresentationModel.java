/*
 * Supplies a header with a connection's origin and destination names, travel date and styled
 * departure and arrival times, and reacts to a tap by calling onBackClicked on the offers
 * fragment. The connection arrives through onBundleChanged under "KEY_CONNECTION", and each getter
 * recomputes its value from it on every read. Until that happens, the name and date getters return
 * empty text and the time getters return null.
 */
package at.talrerix.ts.viewmodel.header;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;

import androidx.fragment.app.Fragment;

import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.fragment.OffersFragment;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.viewmodel.connections.ConnectionParcelable;
import at.talrerix.ts.views.TsTimeSpan;

import org.robobinding.annotation.PresentationModel;

@PresentationModel
public class HeaderConnectionPresentationModel extends HeaderElementPresentationModel {
    public final Fragment fragment;
    public Connection connection;

    public HeaderConnectionPresentationModel(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBundleChanged(Object parcelable) {
        super.onBundleChanged(parcelable);
        Bundle bundle = (Bundle) parcelable;
        // A bundle without the key leaves the previous connection and the views unchanged;
        // refreshing the whole model makes bound views re-read every property from the new
        // connection.
        if (bundle.containsKey("KEY_CONNECTION")) {
            connection = ((ConnectionParcelable) bundle.getParcelable("KEY_CONNECTION")).getConnection();
            getPresentationModelChangeSupport().refreshPresentationModel();
        }
    }

    @SuppressWarnings("unused")
    public void onConnection() {
        // Finds the offers fragment by its composition tag; if none is attached, the tap does
        // nothing.
        Fragment fragment = this.fragment.getFragmentManager().findFragmentByTag(Composition.OFFERS.name());
        if (fragment != null)
            ((OffersFragment) fragment).onBackClicked();
    }

    @SuppressWarnings("unused")
    public String getDate() {
        // Parses the departure string with the same format as buildTimeText and returns an empty
        // string when there is no connection yet.
        return connection != null ?
            DateUtils.getDateStringWithTexts(DateUtils.convertStringToDateTime(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS,
                connection.getFrom().getDeparture(), false), true) : "";
    }

    @SuppressWarnings("unused")
    public Spanned getStationFrom() {
        return HtmlUtils.fromHtml(connection == null ? "" : connection.getFrom().getName());
    }

    @SuppressWarnings("unused")
    public Spanned getStationTo() {
        return HtmlUtils.fromHtml(connection == null ? "" : connection.getTo().getName());
    }

    @SuppressWarnings("unused")
    public Spanned getTimeFrom() {
        // Returns null, not empty text, when either the connection or its departure is missing.
        if (connection == null || connection.getFrom().getDeparture() == null) {
            return null;
        }
        Spannable spannable = new SpannableString(buildTimeText(connection.getFrom().getDeparture()));
        // The spans cover characters 0 to 2 and 2 to 5, using TsTimeSpan arguments 4 and 1
        // respectively, so the text from buildTimeText must be at least five characters long or
        // setSpan rejects the range.
        spannable.setSpan(new TsTimeSpan(getContext(), "sans-serif", 4), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new TsTimeSpan(getContext(), "sans-serif", 1), 2, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    @SuppressWarnings("unused")
    public Spanned getTimeTo() {
        if (connection == null || connection.getTo().getArrival() == null) {
            return null;
        }
        // Same span layout as getTimeFrom, applied to the arrival time.
        Spannable spannable = new SpannableString(buildTimeText(connection.getTo().getArrival()));
        spannable.setSpan(new TsTimeSpan(getContext(), "sans-serif", 4), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new TsTimeSpan(getContext(), "sans-serif", 1), 2, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Used for both departure and arrival strings; parsing uses the same format as getDate, then
     * DateUtils styles the time.
     */
    public final Spanned buildTimeText(String departure) {
        return DateUtils.getStyledTime(DateUtils.convertStringToDateTime(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS, departure, false));
    }

    /**
     * The bound "reductionHintVisible" property is therefore always false.
     */
    @SuppressWarnings("unused")
    public boolean isReductionHintVisible() {
        //TODO: where is the information?
        return false;
    }
}
