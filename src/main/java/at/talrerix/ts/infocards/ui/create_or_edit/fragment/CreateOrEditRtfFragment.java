/*
 * Drives the create-or-edit screen for an RTF infocard, a card that shows several connections, by
 * filling in the hooks of CreateOrEditRtaOrRtfFragment and passing display work to a
 * CreateOrEditRtfView. SharedData.rtfInfocardToChange decides the mode. When it is set, its
 * settings prefill the form, its connections are reloaded and saving replaces the stored entry.
 * When it is null, a new card is set up and saved. The chosen connection count trims each
 * connection list before it reaches the view, and setupRtaOrRtfViews must run first because it
 * stores the view the other methods use.
 */
package at.talrerix.ts.infocards.ui.create_or_edit.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Spanned;
import android.view.View;

import androidx.fragment.app.Fragment;

import at.talrerix.ts.api.core.internal.json.GsonHelper;
import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.ConnectionParameter;
import at.talrerix.ts.api.core.model.TravelAction;
import at.talrerix.ts.api.core.model.Via;
import at.talrerix.ts.api.core.model.infocards.Infocard;
import at.talrerix.ts.api.core.model.infocards.InfocardType;
import at.talrerix.ts.api.core.model.infocards.TimeTableInfoCard;
import at.talrerix.ts.infocards.InfocardDatabaseManager;
import at.talrerix.ts.infocards.RtfInfocardFromDatabase;
import at.talrerix.ts.infocards.internal.InfocardHelper;
import at.talrerix.ts.infocards.ui.create_or_edit.views.CreateOrEditRtaView;
import at.talrerix.ts.infocards.ui.create_or_edit.views.CreateOrEditRtfView;
import at.talrerix.ts.model.StationInApp;
import at.talrerix.ts.model.TravelActionParcelable;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.rxbus.SharedData;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.viewmodel.connectionFilter.ConnectionFilterDataModelView;
import at.talrerix.ts.viewmodel.offers.offermanager.DateInputWithConnection;

import java.util.List;

import rx.Subscription;

public class CreateOrEditRtfFragment extends CreateOrEditRtaOrRtfFragment {

	public static final String TAG = CreateOrEditRtfFragment.class.getSimpleName();

	/**
	 * Set only by setupRtaOrRtfViews and null until then; every display method writes through it.
	 */
	public CreateOrEditRtfView createOrEditRtfView;
	/**
	 * Keeps the prefill or new-card setup to a single run, even if initAdditionalLogic is called
	 * again.
	 */
	public boolean initialized;
	public Subscription dataSubscription;


	@Override
	public void setupRtaOrRtfViews(CreateOrEditRtaView createOrEditRtaView, CreateOrEditRtfView createOrEditRtfView) {
		// Hides the single-connection view so only the multi-connection RTF view shows.
		createOrEditRtaView.setVisibility(View.GONE);
		this.createOrEditRtfView = createOrEditRtfView;
	}

	@Override
	public void initAdditionalLogic(View rootView) {
		// Unlike the RTA screen, this reads SharedData directly instead of waiting on the bus, so
		// setup runs synchronously inside this call.
		if (!initialized) {
			if (existsInfocardInSharedData()) {
				L.debug(TAG, "initAdditionalLogic", "loading existing infocard");
				prefillSettingsWithInfocardFromSharedData(SharedDataBus.getInstance().getSharedData());
				TimeTableInfoCard timeTableInfoCard = InfocardHelper.addRtfInfocardToRequest(SharedDataBus.getInstance().getSharedData().rtfInfocardToChange);
				// A shared connection with a departure overrides the stored card's departure, so
				// connections are looked up from that time.
				if(SharedDataBus.getInstance().getSharedData().getConnection() != null
					&& SharedDataBus.getInstance().getSharedData().getConnection().getFrom() != null) {
					timeTableInfoCard.setDatetimeDeparture(SharedDataBus.getInstance().getSharedData().getConnection().getFrom().getDeparture());
				}
				loadConnections(timeTableInfoCard);
				setShowNearbyText(
						SharedDataBus.getInstance().getSharedData().rtfInfocardToChange.getFrom().buildName(),
						SharedDataBus.getInstance().getSharedData().rtfInfocardToChange.getTo().buildName()
				);
			} else {
				initNewInfocard();
			}
			initialized = true;
		}
	}

	public final void prefillSettingsWithInfocardFromSharedData(SharedData sharedData) {
		setTravelersText(sharedData.rtfInfocardToChange.getPassengers().getFormattedSummary(", "));
		RtfInfocardFromDatabase rtfInfocard = sharedData.rtfInfocardToChange;
		setFromTo(rtfInfocard.getFrom().buildName() + " > " + rtfInfocard.getTo().buildName());
		setViaText(rtfInfocard.getVia());
		setWeekdays(
				rtfInfocard.getWeekdayMonday(),
				rtfInfocard.getWeekdayTuesday(),
				rtfInfocard.getWeekdayWednesday(),
				rtfInfocard.getWeekdayThursday(),
				rtfInfocard.getWeekdayFriday(),
				rtfInfocard.getWeekdaySaturday(),
				rtfInfocard.getWeekdaySunday()
		);
		showDurationCheckBox.setSelected(rtfInfocard.showDuration());
		showNearbyCheckbox.setSelected(rtfInfocard.showOnlyNearby());
		// Spinner positions are zero-based while counts start at one, so a card with 3 connections
		// selects position 2; connectionCountToShow keeps the same count for trimming lists
		// received later.
		connectionCountSpinner.setSelection(rtfInfocard.getConnectionCount() - 1);
		connectionCountToShow = sharedData.rtfInfocardToChange.getConnectionCount();
		createOrEditRtfView.setup(rtfInfocard);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dataSubscription != null) {
			dataSubscription.unsubscribe();
			dataSubscription = null;
		}
	}

	@Override
	public void onShowDurationChanged(boolean newValue) {
		createOrEditRtfView.resetShowingTravelTime(newValue);
	}

	@Override
	public String getTitleText() {
		return "#infoCards.save.header.title";
	}

	@Override
	public String getSubTitleText() {
		return "#infoCards.cardRTF.save.header.text";
	}

	@Override
	public int getConnectionCountForTimetableRequest() {
		// Timetable requests ask for five connections, while a new card shows three by default.
		return 5;
	}

	@Override
	public int getDefaultConnectionCountForNewInfocard() {
		return 3;
	}

	@Override
	public TimeTableInfoCard addInfocardToRequestForNewRtX(int count, StationInApp from, StationInApp to, String datetimeDeparture, String datetimeArrival, ConnectionParameter.ConnectionsFilter filter, Via via) {
		L.debug(TAG, "addInfocardToRequest", "Building RTF request without existing infocard");
		TimeTableInfoCard timeTableInfoCard = new TimeTableInfoCard();
		timeTableInfoCard.withInfoCardId(null);
		timeTableInfoCard.withCount(count);
		// The enum name "RTF" is sent as the request type.
		timeTableInfoCard.withType(InfocardType.RTF.name());
		timeTableInfoCard.withVias(via);
		if(from != null) {
			timeTableInfoCard.withFrom(from.getNumber());
		}
		if(to != null) {
			timeTableInfoCard.withTo(to.getNumber());
		}
		// With no departure given, the request departs from now. An arrival that is given is
		// passed on as it is.
		if(datetimeDeparture != null) {
			timeTableInfoCard.withDatetimeDeparture(datetimeDeparture);
		}else {
			timeTableInfoCard.withDatetimeDeparture(DateUtils.getNowInString());
		}

		timeTableInfoCard.withDatetimeArrival(datetimeArrival);

		timeTableInfoCard.withScrollId(null);

		// request two more connections than requested, capped at 6
		int countFiltered = count + 2;
		// Example: a count of 3 asks for 5 connections; a count of 5 gives 7, which the cap lowers
		// to 6.
		if(countFiltered > 6) {
			timeTableInfoCard.withCount(6);
		} else {
			timeTableInfoCard.withCount(countFiltered);
		}

		timeTableInfoCard.withFilter(filter);
		return timeTableInfoCard;
	}

	@Override
	public InfocardType getInfocardType() {
		return InfocardType.RTF;
	}

	@Override
	public String getExistingInfocardId() {
		// Gives the id of the card being edited, or null when a new card is being created.
		return existsInfocardInSharedData() ? SharedDataBus.getInstance().getSharedData().rtfInfocardToChange.getId() : null;
	}

	@Override
	public void onSendInfocardToServerSuccesful() {
		// Clearing the shared card after a successful send ends edit mode, so the next opening
		// starts a new card.
		SharedDataBus.getInstance().getSharedData().rtfInfocardToChange = null;
	}

	@Override
	public void setTravelersText(Spanned value) {
		createOrEditRtfView.setTravelersText(value);
	}

	@Override
	public void setFromTo(String value) {
		createOrEditRtfView.setFromToText(value);
	}

	@Override
	public void onConnectionsReceived(List<Connection> connections) {
		// Trims the received list to the count to show. With 5 received and a count of 3, the view
		// gets the first 3; with 2 received it gets both, since Math.min keeps subList within
		// bounds.
		createOrEditRtfView.updateConnectionCountToShow(connections.subList(0, Math.min(connections.size(), connectionCountToShow)));
	}

	@Override
	public void showInfocardProgressBar(boolean show) {
		if(show) {
			createOrEditRtfView.showProgressBar();
		} else {
			createOrEditRtfView.hideProgressBar();
		}
	}

	@Override
	public void replaceOrCreate(Infocard infocard, final Handler handler) {
		// A card in shared data means edit, so its stored entry is replaced; otherwise a new entry
		// is saved.
		if(SharedDataBus.getInstance().getSharedData().rtfInfocardToChange != null) {
			InfocardDatabaseManager.replaceExistingRtf(SharedDataBus.getInstance().getSharedData().rtfInfocardToChange, infocard, new InfocardDatabaseManager.ReplaceExistingRtfHandler() {
				@Override
				public void handle() {
					// Completion is posted to the given Handler, so onInfocardReplacedOrCreated
					// runs on that Handler's thread, in both branches.
					handler.post(new Runnable() {
						@Override
						public void run() {
							onInfocardReplacedOrCreated();
						}
					});
				}
			});
		} else {
			InfocardDatabaseManager.saveNewRtf(infocard, new InfocardDatabaseManager.SaveNewRtfHandler() {
				@Override
				public void handle() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							onInfocardReplacedOrCreated();
						}
					});
				}
			});
		}
	}

	@Override
	public void setViaText(Via via) {
		// A card without a via hides the via row instead of showing it empty.
		if(via == null) {
			createOrEditRtfView.hideViaText();
		} else {
			createOrEditRtfView.setViaText(via);
		}
	}

	public boolean existsInfocardInSharedData() {
		return SharedDataBus.getInstance().getSharedData().rtfInfocardToChange != null;
	}

	@Override
	public Fragment newInstance() {
		return new CreateOrEditRtfFragment();
	}

	/**
	 * Creates a bundle with all needed data to initialize the fragment.
	 *
	 * @return bundle
	 */
	public static Bundle createInfoCardBundle(ConnectionParameter connectionParameter,
												 Passengers passengers,
												 TravelAction travelAction,
												 DateInputWithConnection connection,
												 ConnectionParameter.ConnectionsFilter filter) {
		Bundle bundle = new Bundle();
		// ConnectionParameter is stored as a Gson JSON string and the other values as Parcelables.
		bundle.putString("KEY_CONNECTIONS_PARAM", GsonHelper.getGson().toJson(connectionParameter));
		bundle.putParcelable("KEY_PASSENGERS", passengers);
		bundle.putParcelable("KEY_TRAVEL_ACTION", new TravelActionParcelable(travelAction));
		bundle.putParcelable("KEY_DATE_TIME", connection);
		// The filter is wrapped in a ConnectionFilterDataModelView with its three boolean flags
		// set to false.
		bundle.putParcelable("KEY_CONNECTIONS_FILTER", new ConnectionFilterDataModelView(false, false, false, filter));

		return bundle;
	}

	@Override
	public void onConnectionCountChanged(int connectionCount) {
		// Base handling runs first; then the view receives at most connectionCount connections.
		super.onConnectionCountChanged(connectionCount);

		// Loaded connections take priority, and an edited card falls back to its stored
		// connections only when none are loaded. Example: 2 stored with a count of 3 logs an error
		// and shows both; 5 stored with a count of 3 shows the first 3. With neither source, the
		// view's list is left unchanged.
		if(connections != null) {
			createOrEditRtfView.updateConnectionCountToShow(connections.subList(0, Math.min(connections.size(), connectionCount)));
		} else if(SharedDataBus.getInstance().getSharedData().rtfInfocardToChange != null) {
			if(SharedDataBus.getInstance().getSharedData().rtfInfocardToChange.getConnections().size() < connectionCount) {
				L.error(TAG, "onConnectionCountChanged", "did not get enough connections, showing less");
				createOrEditRtfView.updateConnectionCountToShow(SharedDataBus.getInstance().getSharedData().rtfInfocardToChange.getConnections());
			} else {
				createOrEditRtfView.updateConnectionCountToShow(SharedDataBus.getInstance().getSharedData().rtfInfocardToChange.getConnections().subList(0, connectionCount));
			}
		}
		// The progress bar is hidden in every branch, including when no list was available.
		showInfocardProgressBar(false);
	}
}
