/*
 * Drives the create-or-edit screen for an RTA infocard, a card that tracks a single connection, by
 * filling in the hooks of CreateOrEditRtaOrRtfFragment and passing all display work to a
 * CreateOrEditRtaView. SharedData.rtaInfocardToChange decides the mode. When it is set, its stored
 * settings prefill the form, its id goes out with the save and its database entry is replaced.
 * When it is null, a new card is built and saved. setupRtaOrRtfViews must run before the other
 * view methods, because it stores the view they all write to, and OffersDataBus supplies the
 * price, reductions and selected offer for the two-click-buy text.
 */
package at.talrerix.ts.infocards.ui.create_or_edit.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Spanned;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import at.talrerix.ts.api.core.internal.json.GsonHelper;
import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.ConnectionParameter;
import at.talrerix.ts.api.core.model.TravelAction;
import at.talrerix.ts.api.core.model.Via;
import at.talrerix.ts.api.core.model.infocards.Infocard;
import at.talrerix.ts.api.core.model.infocards.InfocardType;
import at.talrerix.ts.api.core.model.infocards.SelectionLabelRequest;
import at.talrerix.ts.api.core.model.infocards.SelectionLabelResponse;
import at.talrerix.ts.api.core.model.infocards.TimeTableInfoCard;
import at.talrerix.ts.api.core.model.offers.Selection;
import at.talrerix.ts.infocards.InfocardDatabaseManager;
import at.talrerix.ts.infocards.RtaInfocardFromDatabase;
import at.talrerix.ts.infocards.internal.InfocardHelper;
import at.talrerix.ts.infocards.ui.create_or_edit.views.CreateOrEditRtaView;
import at.talrerix.ts.infocards.ui.create_or_edit.views.CreateOrEditRtfView;
import at.talrerix.ts.model.StationInApp;
import at.talrerix.ts.model.TravelActionParcelable;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.rxbus.OffersDataBus;
import at.talrerix.ts.rxbus.SharedData;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.vias.ViaParcelable;
import at.talrerix.ts.viewmodel.connectionFilter.ConnectionFilterDataModelView;
import at.talrerix.ts.viewmodel.offers.offermanager.DateInputWithConnection;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.wording.Wording;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CreateOrEditRtaFragment extends CreateOrEditRtaOrRtfFragment {

	public static final String TAG = CreateOrEditRtaFragment.class.getSimpleName();

	/**
	 * Set only by setupRtaOrRtfViews; every display method dereferences it, so it stays null until
	 * that call.
	 */
	public CreateOrEditRtaView createOrEditRtaView;
	/**
	 * Guards the shared-data callback so the prefill or new-card setup runs on the first emission
	 * only, even if the bus emits again.
	 */
	public boolean initialized;
	/**
	 * Held so onDestroy can unsubscribe from the shared-data bus and stop callbacks once the
	 * fragment is gone.
	 */
	public Subscription dataSubscription;

	@Override
	public void setupRtaOrRtfViews(CreateOrEditRtaView createOrEditRtaView, CreateOrEditRtfView createOrEditRtfView) {
		// Both views sit in the same layout; hiding the RTF one leaves only the single-connection
		// view visible.
		createOrEditRtfView.setVisibility(View.GONE);
		this.createOrEditRtaView = createOrEditRtaView;
	}

	@Override
	public void initAdditionalLogic(View rootView) {
		// Setup waits for SharedData from the bus rather than reading it directly, so an edit
		// request is acted on once the bus delivers it.
		dataSubscription = SharedDataBus.getInstance().subscribe(new Action1<SharedData>() {
			@Override
			public void call(final SharedData sharedData) {
				if (!initialized) {
					if (existsInfocardInSharedData()) {
						L.debug(TAG, "initAdditionalLogic", "loading existing infocard");
						prefillSettingsWithInfocardFromSharedData(sharedData);
						// Rebuilds the timetable request from the stored card; if the inherited
						// connection has a departure, that departure replaces the card's own so
						// the lookup starts at that connection's time.
						TimeTableInfoCard timeTableInfoCard = InfocardHelper.addRtaInfocardToRequest(sharedData.rtaInfocardToChange);
						if(connection != null && connection.getFrom() != null) {
							timeTableInfoCard.setDatetimeDeparture(connection.getFrom().getDeparture());
						}
						loadConnections(timeTableInfoCard);
						// Nearby text uses the stored card's station names, so getFrom and getTo
						// must be non-null when editing.
						setShowNearbyText(
								sharedData.rtaInfocardToChange.getFrom().buildName(),
								sharedData.rtaInfocardToChange.getTo().buildName()
						);
					} else {
						initNewInfocard();
					}
					initialized = true;
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				L.error(TAG, "initAdditionalLogic", throwable);
			}
		}, true);
		// Runs right after subscribing, not inside the callback; it returns at once when an
		// existing card is being edited.
		loadSelectionLabels();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers a fragment destroyed before initAdditionalLogic ran; clearing the
		// field makes a second call harmless.
		if(dataSubscription != null) {
			dataSubscription.unsubscribe();
			dataSubscription = null;
		}
	}

	/**
	 * Copies each stored setting of the card to the form: travelers, the "From > To" route, the
	 * via, the weekdays, the checkboxes and the view's own setup. Example: stations named A and B
	 * give "A > B". Reads sharedData.rtaInfocardToChange without a null check, so callers test
	 * existsInfocardInSharedData first.
	 */
	public final void prefillSettingsWithInfocardFromSharedData(SharedData sharedData) {
		setTravelersText(sharedData.rtaInfocardToChange.getPassengers().getFormattedSummary(", "));
		RtaInfocardFromDatabase rtaInfocard = sharedData.rtaInfocardToChange;
		setFromTo(rtaInfocard.getFrom().buildName() + " > " + rtaInfocard.getTo().buildName());
		setViaText(rtaInfocard.getVia());
		setWeekdays(
				rtaInfocard.getWeekdayMonday(),
				rtaInfocard.getWeekdayTuesday(),
				rtaInfocard.getWeekdayWednesday(),
				rtaInfocard.getWeekdayThursday(),
				rtaInfocard.getWeekdayFriday(),
				rtaInfocard.getWeekdaySaturday(),
				rtaInfocard.getWeekdaySunday());
		showDurationCheckBox.setSelected(rtaInfocard.showDuration());
		showNearbyCheckbox.setSelected(rtaInfocard.showOnlyNearby());
		createOrEditRtaView.setup(rtaInfocard);
		twoClickBuyCheckbox.setSelected(rtaInfocard.enableTwoClickBuy());
	}

	@Override
	public void setViaText(Via via) {
		// A card without a via hides the via row instead of showing it empty.
		if(via == null) {
			createOrEditRtaView.hideViaText();
		} else {
			createOrEditRtaView.setViaText(via);
		}
	}

	@Override
	public void onShowDurationChanged(boolean newValue) {
		createOrEditRtaView.resetShowingTravelTime(newValue);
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
		// An RTA card shows one connection, so timetable requests and new cards both ask for
		// exactly one.
		return 1;
	}

	@Override
	public int getDefaultConnectionCountForNewInfocard() {
		return 1;
	}

	@Override
	public TimeTableInfoCard addInfocardToRequestForNewRtX(int count, StationInApp from, StationInApp to, String datetimeDeparture, String datetimeArrival, ConnectionParameter.ConnectionsFilter filter, Via via) {
		L.debug(TAG, "addInfocardToRequest", "Building RTA request without existing infocard");
		TimeTableInfoCard timeTableInfoCard = new TimeTableInfoCard();
		timeTableInfoCard.withInfoCardId(null);
		timeTableInfoCard.withCount(1);
		timeTableInfoCard.withVias(via);
		if (from != null) {
			timeTableInfoCard.withFrom(from.getNumber());
		}
		if (to != null) {
			timeTableInfoCard.withTo(to.getNumber());
		}

		if (datetimeDeparture != null) {
			timeTableInfoCard.withDatetimeDeparture(datetimeDeparture);
		}
		// The enum name "RTA" is sent as the request type.
		timeTableInfoCard.withType(InfocardType.RTA.name());
		timeTableInfoCard.withDatetimeDeparture(datetimeDeparture != null ? DateUtils.getNowInString() : null);
		timeTableInfoCard.withDatetimeArrival(datetimeArrival != null ? DateUtils.getNowInString() : null);
		timeTableInfoCard.withScrollId(null);
		timeTableInfoCard.withFilter(filter);
		return timeTableInfoCard;
	}

	@Override
	public InfocardType getInfocardType() {
		return InfocardType.RTA;
	}

	@Override
	public String getExistingInfocardId() {
		// Gives the id of the card being edited, or null when a new card is being created.
		return existsInfocardInSharedData() ? SharedDataBus.getInstance().getSharedData().rtaInfocardToChange.getId() : null;
	}

	@Override
	public void onSendInfocardToServerSuccesful() {
		// Clearing the shared card after a successful send ends edit mode, so the next opening of
		// the screen starts a new card.
		SharedDataBus.getInstance().getSharedData().rtaInfocardToChange = null;
	}

	@Override
	public void setTravelersText(Spanned value) {
		createOrEditRtaView.setTravelersText(value);
	}

	@Override
	public void setFromTo(String value) {
		createOrEditRtaView.setFromToText(value);
	}

	@Override
	public void onConnectionsReceived(List<Connection> connections) {
		createOrEditRtaView.updateConnectionCountToShow(connections);
		// Price source order: the offers' totalPrice wins, the selected offer's price total is
		// used only when totalPrice is null, and with neither the price text is left as it was.
		if(OffersDataBus.getInstance().getOffersdata().totalPrice != null) {
			createOrEditRtaView.setPriceText(OffersDataBus.getInstance().getOffersdata().totalPrice);
		} else if(OffersDataBus.getInstance().getOffersdata().selectedOffer != null
				  && OffersDataBus.getInstance().getOffersdata().selectedOffer.getPrice() != null) {
			double totalPrice = OffersDataBus.getInstance().getOffersdata().selectedOffer.getPrice().getTotal();
			createOrEditRtaView.setPriceText(totalPrice);
		}

		if(OffersDataBus.getInstance().getOffersdata().selectedOffer != null
			&& OffersDataBus.getInstance().getOffersdata().selectedOffer != null) {
			// Reductions come from the selected offer, so they are set only when an offer is
			// selected.
			createOrEditRtaView.setRelevantReductions(OffersDataBus.getInstance().getOffersdata().selectedOffer.getRelevantReductions());
		}
	}

	@Override
	public void showInfocardProgressBar(boolean show) {
		if(show) {
			createOrEditRtaView.showProgressBar();
		} else {
			createOrEditRtaView.hideProgressBar();
		}
	}

	@Override
	public void replaceOrCreate(Infocard infocard, final Handler handler) {
		// A card in shared data means edit, so its stored entry is replaced; otherwise a new entry
		// is saved.
		if(SharedDataBus.getInstance().getSharedData().rtaInfocardToChange != null) {
			InfocardDatabaseManager.replaceExistingRta(SharedDataBus.getInstance().getSharedData().rtaInfocardToChange, infocard, new InfocardDatabaseManager.ReplaceExistingRtaHandler() {
				@Override
				public void handle() {
					// The database manager signals completion through its handler; posting to the
					// given Handler runs onInfocardReplacedOrCreated on that Handler's thread, in
					// both branches.
					handler.post(new Runnable() {
						@Override
						public void run() {
							onInfocardReplacedOrCreated();
						}
					});
				}
			});
		} else {
			InfocardDatabaseManager.saveNewRta(infocard, new InfocardDatabaseManager.SaveNewRtaHandler() {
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

	public boolean existsInfocardInSharedData() {
		return SharedDataBus.getInstance().getSharedData().rtaInfocardToChange != null;
	}

	@Override
	public Fragment newInstance() {
		return new CreateOrEditRtaFragment();
	}

	/**
	 * Gets the labels of the selection from the server and sets them in the toggle-textview
	 */
	public void loadSelectionLabels() {
		// Two-click-buy labels are loaded only for new cards; an edited card keeps its stored
		// settings.
		if (existsInfocardInSharedData()) {
			return;
		}
		Gson gson = GsonHelper.getGson();
		// Reads the Selection JSON that createRTABundle stores under "KEY_SELECTION", so the
		// fragment must be created with such arguments.
		Selection selection = gson.fromJson(getArguments().getString("KEY_SELECTION"), Selection.class);

		// Without a selected offer or a connection id, the label request is skipped and the
		// description stays unchanged.
		if(OffersDataBus.getInstance().getOffersdata().selectedOffer == null || selection.getConnectionId() == null) {
			return;
		}
		selection.setOfferId(OffersDataBus.getInstance().getOffersdata().selectedOffer.getId());
		// The description becomes the wording text, then two line breaks, then the label returned
		// by the server.
		final StringBuilder descrText = new StringBuilder().append(Wording.getString("#infoCards.cardRTA.save.enableTwoClickBuy.text"));
		descrText.append(HtmlUtils.fromHtml("<br><br>"));
		SelectionLabelRequest selectionLabelRequest = new SelectionLabelRequest(selection);
		// Results are observed on the main thread because the callback updates the view; errors go
		// to RxUtils.silentErrorHandler, the callback never runs and the text stays unchanged.
		Observable<SelectionLabelResponse> selectionLabelObservable = FacadeRestClientProvider.getInstance().getOffersFacade().getSelectionLabels(selectionLabelRequest).observeOn(AndroidSchedulers.mainThread());
		selectionLabelObservable.subscribe(new Action1<SelectionLabelResponse>() {
			@Override
			public void call(SelectionLabelResponse selectionLabelResponse) {
				descrText.append(selectionLabelResponse.getSelectionLabels().getValue());
				setTwoClickBuyDescrpitionText(descrText.toString());
			}

		}, RxUtils.silentErrorHandler);
	}

	/**
	 * Packs the arguments this fragment reads. Selection and Connection are stored as Gson JSON
	 * strings and the rest as Parcelables, with TravelAction wrapped in a TravelActionParcelable
	 * so it can be put as a Parcelable.
	 */
	public static Bundle createRTABundle(Selection selection,
											Passengers passengers,
											DateInputWithConnection dateTimeParam, Connection connection,
											TravelAction travelAction,
											ConnectionFilterDataModelView connectionFilter,
											ViaParcelable via) {
		Bundle bundle = new Bundle();
		bundle.putString("KEY_SELECTION", GsonHelper.getGson().toJson(selection));
		bundle.putParcelable("KEY_PASSENGERS", passengers);
		bundle.putParcelable("KEY_DATE_TIME", dateTimeParam);
		bundle.putString("KEY_CONNECTION", GsonHelper.getGson().toJson(connection));
		bundle.putParcelable("KEY_TRAVEL_ACTION", new TravelActionParcelable(travelAction));
		bundle.putParcelable("KEY_CONNECTIONS_FILTER", connectionFilter);
		bundle.putParcelable("KEY_VIA", via);

		return bundle;
	}
}
