/*
 * Header model that shows a route's origin and destination stations and the selected offer's
 * validity duration, and handles back navigation. onBundleChanged stores the two stations from the
 * bundle, and their getters turn the names into Spanned text. getDate reads OffersDataBus fresh on
 * every call. onActivate listens on SharedDataBus so bound views re-read "date" after the selected
 * offer changes, and onDeactivate ends that subscription.
 */
package at.talrerix.ts.viewmodel.header;

import android.os.Bundle;
import android.text.Spanned;

import androidx.fragment.app.Fragment;

import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.fragment.OffersFragment;
import at.talrerix.ts.model.StationInApp;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.rxbus.OffersDataBus;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.RxUtils;

import org.robobinding.annotation.PresentationModel;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

@PresentationModel
public class HeaderRoutePresentationModel extends HeaderElementPresentationModel {

	public StationInApp stationInAppFrom;
	public StationInApp stationInAppTo;
	public final Fragment fragment;
	public CompositeSubscription subscription;

	public HeaderRoutePresentationModel(final Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onActivate(final boolean firstTime) {
		super.onActivate(firstTime);
		// A new CompositeSubscription is made on each activation, because in RxJava 1 an
		// unsubscribed composite immediately unsubscribes anything added to it later.
		subscription = new CompositeSubscription();
		subscription.add(SharedDataBus.getInstance().toObserverable().observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
			// Only when this check passes does "date" change. Firing the change makes bound views
			// call getDate again.
			if (SharedDataBus.getInstance().checkIfChangedAndReset(SharedDataBus.SharedDataObserver.HEADER_ROUTE, SharedDataBus.DataChangeType.SELECTED_OFFER_CHANGED_NOTIFICATION)) {
				getPresentationModelChangeSupport().firePropertyChange("date");
			}
		}, RxUtils.stdErrorHandler));
	}

	@Override
	public void onBundleChanged(final Object value) {
		super.onBundleChanged(value);
		// The value must be a Bundle, or the cast throws. A missing key leaves that station null,
		// and its getter then returns null.
		final Bundle bundle = (Bundle) value;
		stationInAppFrom = (StationInApp) bundle.getParcelable("KEY_HEADER_STATION_FROM");
		stationInAppTo = (StationInApp) bundle.getParcelable("KEY_HEADER_STATION_TO");
	}

	@Override
	public void onDeactivate() {
		super.onDeactivate();
		// Guards against deactivation before any activation, when subscription is still null.
		if (subscription != null) {
			subscription.unsubscribe();
		}
	}

	public void onConnection() {
		// If the offers fragment is found by its tag, the back action goes to it. Otherwise a
		// navigation event pops the back stack to route search.
		final Fragment fragment = this.fragment.getFragmentManager().findFragmentByTag(Composition.OFFERS.name());
		if (fragment != null) {
			((OffersFragment)fragment).onBackClicked();
		} else {
			NavigationBus.getInstance().send(new NavigationEvent(Composition.ROUTE_SEARCH, NavigationManager.ViewCompositionFlag.POP_BACK_STACK));
		}
	}

	public Spanned getStationFrom() {
		// Returns null when no origin is set. Otherwise the name is parsed as HTML into styled
		// text.
		return stationInAppFrom != null ? HtmlUtils.fromHtml(stationInAppFrom.getName()) : null;
	}

	public Spanned getStationTo() {
		return stationInAppTo != null ? HtmlUtils.fromHtml(stationInAppTo.getName()) : null;
	}

	public String getDate() {
		// Each link in the chain is checked in turn, so any missing piece returns null instead of
		// throwing.
		if (OffersDataBus.getInstance().getOffersdata() == null || OffersDataBus.getInstance().getOffersdata().selectedOffer == null ||
				OffersDataBus.getInstance().getOffersdata().selectedOffer.getValidityInfo() == null ||
				OffersDataBus.getInstance().getOffersdata().selectedOffer.getValidityInfo().getDuration() == null) {
			return null;
		}

		return OffersDataBus.getInstance().getOffersdata().selectedOffer.getValidityInfo().getDuration().getValue();
	}
}
