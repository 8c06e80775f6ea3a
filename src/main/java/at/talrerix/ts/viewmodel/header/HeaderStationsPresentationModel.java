/*
 * Backs a header with two station inputs, "from" in slot 0 and "to" in slot 1, whose per-field
 * view state lives in two FieldData entries that the data-binding getters and setters read and
 * write. Activation subscribes to the relations, header and navigation buses and builds a
 * debounced typing stream. The typing path runs from a text change through requestSuggestion, the
 * emitter subject, switchOnNext and a 600 ms debounce to loadSuggestions, and results return
 * through onNext as suggestion lists, takeovers or confirmations. Focus changes set the shared
 * focus state that nearly every method checks. onWorkDone commits both fields and navigates to the
 * travel actions composition with the chosen stations.
 */
package at.talrerix.ts.viewmodel.header;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.SelectStationRequest;
import at.talrerix.ts.api.core.model.shop.EntryPoint;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.core.Composition;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.fragment.ConnectionsFragment;
import at.talrerix.ts.fragment.RouteSearchFragment;
import at.talrerix.ts.model.EntrypointParcelable;
import at.talrerix.ts.model.HeaderSearchParams;
import at.talrerix.ts.model.StationInApp;
import at.talrerix.ts.rxbus.HeaderBus;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.rxbus.RelationsBus;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.viewattributes.OnEditorActionEvent;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.webservice.modelmanagers.RelationsModelManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robobinding.annotation.PresentationModel;
import org.robobinding.widget.edittext.TextChangedEvent;
import org.robobinding.widget.view.FocusChangeEvent;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * Presentation model for the station header; it is itself the RelationsBus observer, so suggestion
 * results reach onNext below once onActivate has subscribed it.
 */
@PresentationModel
public class HeaderStationsPresentationModel extends HeaderElementPresentationModel implements Observer<RelationsBus.RelationsEvent> {

	public static final String		TAG					= HeaderStationsPresentationModel.class.getSimpleName();
	/**
	 * Used only by goBack to reach the fragment manager and look up the connections or route
	 * search fragment by tag.
	 */
	public final Fragment			fragment;

	/**
	 * Index 0 is the "from" field and index 1 the "to" field. onBundleChanged, reset and the
	 * station switch replace or swap these entries, so a FieldData reference held across those
	 * calls may no longer be the live one.
	 */
	public final FieldData[]		mStations			= new FieldData[2];
	/**
	 * Used to load the rotation animation shown while suggestions are loading.
	 */
	public final Context			mContext			= AppManager.getInstance().getContext();
	public Subscription			mSubscription;
	/**
	 * Makes onActivate and onDeactivate idempotent: a second onActivate returns at once, and
	 * onDeactivate unsubscribes only after a successful activation.
	 */
	public boolean					mActivated			= false;
	/**
	 * Set when either field gains focus and cleared when a non-relations composition finishes.
	 * Back and switch navigation events are acted on only while it is true.
	 */
	public boolean					mEditMode			= false;
	/**
	 * Id of the field a click asked to focus, or -1. It is read when the relations header
	 * composition finishes, so that field gets focus once the composition is shown.
	 */
	public int						mFocusRequestedBy	= -1;
	/**
	 * The single record of which edit-text is focused; getFocusedId maps it to 0, 1 or -1, and
	 * most suggestion and autocomplete steps ignore a field that is not the focused one.
	 */
	public FocusState				mFocusState			= FocusState.FOCUS_NONE;
	/**
	 * Reset to false on every activation and set by the first CONFIRM_SUGGEST, so later confirm
	 * events are ignored until the model is activated again.
	 */
	public boolean					mUserConfirmed		= false;
	public Subscription			mHeaderSubscription;
	public Subscription			mNavigationSubscription;
	public StationsController		mController;
	/**
	 * Committed stations, taken from the incoming bundle and from onWorkDone. They differ from
	 * FieldData.stationData, which holds the station being edited.
	 */
	public StationInApp			stationFrom;
	public StationInApp			stationTo;
	public EntryPoint				entryPoint;
	public boolean					isShoppingcartEditing;
	public boolean					isCombinationTiket;
	/**
	 * A COMPLETED_SUGGEST event is applied only when its search term equals this, so results for
	 * an older term are dropped.
	 */
	public String					mLastTermRequested;
	/**
	 * Each typed term is pushed in as its own one-item observable; onDeactivate nulls it, and
	 * requestSuggestion treats null as a sign to activate first.
	 */
	public PublishSubject<Observable<HeaderSearchParams>>	mSearchTextEmitterSubject;
	public Subscription			mTextWatcherSubscription;
	/**
	 * Copied from the entry point in combination ticket mode and otherwise false; when true the
	 * "to" input is disabled.
	 */
	public boolean					isStationToFixed;
	/**
	 * Kept from the last bundle and passed back out unchanged by onWorkDone.
	 */
	private Parcelable				mShoppingcartEditingData;

	/**
	 * Enum denoting current action button state
	 */
	public enum ActionButtonState {
		/** Loading action icon is to be displayed */
		ACTION_LOADING,
		/** Clear action icon is sot be displayed */
		ACTION_CLEAR,
		/** Action icon is hidden */
		ACTION_HIDDEN
	}

	/**
	 * Enum denoting confirmation state of input.
	 */
	public enum ConfirmationState {
		/** User entered (or auto-completed word list is available) input */
		ENTRY_UNCONFIRMED,
		/**
		 * User selected Word/phrase from words list / Found value for user entry
		 */
		ENTRY_CONFIRMED
	}

	/**
	 * Enum denoting focus state of edit-texts
	 */
	public enum FocusState {
		/** Station from edittext has focus */
		FOCUS_STATION_FROM,
		/** Station to edittext has focus */
		FOCUS_STATION_TO,
		/** Indicates that no edittext has focus */
		FOCUS_NONE
	}

	/**
	 * Class which holds all view related data.
	 */
	public static class FieldData {
		public int					id;
		/**
		 * When false, the next text change on this field requests no suggestions and only sets the
		 * flag back to true. setStationText uses this to keep programmatic text from starting a
		 * search.
		 */
		public boolean				triggerSuggest;
		public ActionButtonState	actionButtonState;
		public boolean				clearAnimation;
		public ConfirmationState	confirmationState;
		public boolean				focusable;
		public int					loadingVisibility;
		public int					iconActionRes;
		public String				text;
		/**
		 * Text to revert to when input is cancelled or the typed text equals it again; refreshed
		 * on focus gain and in onWorkDone.
		 */
		public String				lastConfirmedText;
		public StationInApp		stationData;
		public StationInApp		lastConfirmedStationData;
		/**
		 * Set only by the focus-change callbacks and swapped by the station switch, so it stays
		 * null until the field has had a focus event.
		 */
		public EditText			view;
		public Animation			loadingAnimation;

		/**
		 * Filled by a matching COMPLETED_SUGGEST event; autoCompleteField takes its first entry as
		 * the completion.
		 */
		public List<StationInApp>	suggestionList;

		/**
		 * Starts as a confirmed, empty field with its action hidden and loading invisible;
		 * focusable stays false and iconActionRes 0 until set.
		 */
		public FieldData(int id) {
			this.id = id;
			triggerSuggest = false;
			actionButtonState = ActionButtonState.ACTION_HIDDEN;
			confirmationState = ConfirmationState.ENTRY_CONFIRMED;
			loadingVisibility = View.INVISIBLE;
			text = "";
			lastConfirmedText = "";
			lastConfirmedStationData = null;
		}

		/**
		 * True only when a non-empty confirmed text exists and equals the current text, e.g. both
		 * "Wien" gives true, while an empty confirmed text gives false whatever is typed.
		 */
		public boolean isLastConfirmActual() {
			return (!Utils.isNullOrEmpty(lastConfirmedText) && lastConfirmedText.equals(text));
		}

		/**
		 * Leaves out the view, animation, suggestion list and current stationData.
		 */
		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("FieldData = {");
			builder.append("id = " + id + ", ");
			builder.append("triggerSuggest = " + triggerSuggest + ", ");
			builder.append("actionButtonState = " + actionButtonState + ", ");
			builder.append("confirmationState = " + confirmationState + ", ");
			builder.append("loadingVisibility = " + loadingVisibility + ", ");
			builder.append("text = " + text + ", ");
			builder.append("lastConfirmedText = " + lastConfirmedText + ", ");
			builder.append("lastConfirmedStationData = " + lastConfirmedStationData);
			builder.append("}");
			return builder.toString();
		}

	}

	/** Set station controller implementation */
	public void setStationController(StationsController aController) {
		mController = aController;
	}

	/**
	 * Both fields start in the default state; focus is still FOCUS_NONE here, so
	 * hideLoadingAnimation resets the loading state of both fields.
	 */
	public HeaderStationsPresentationModel(Fragment aFragment) {
		fragment = aFragment;

		mStations[0] = new FieldData(0);
		mStations[1] = new FieldData(1);

		hideLoadingAnimation();
	}

	/**
	 * Emits the given params once on an io thread and never completes. Inside switchOnNext each
	 * new inner observable replaces the previous one, so only the newest term flows on.
	 */
	public final Observable<HeaderSearchParams> getASearchObservableFor(final HeaderSearchParams searchText) {
		return Observable.create(new Observable.OnSubscribe<HeaderSearchParams>() {
			@Override
			public void call(Subscriber<? super HeaderSearchParams> subscriber) {
				subscriber.onNext(searchText);
			}
		}).subscribeOn(Schedulers.io());
	}

	/**
	 * Applies stations in a fixed order: a clear flag first, then explicit from/to keys, then
	 * entry point stations in combination ticket mode, each later step overriding the earlier. The
	 * result is copied into both fields as already confirmed and bindings are refreshed.
	 */
	@Override
	public void onBundleChanged(Object aBundle) {
		super.onBundleChanged(aBundle);

		Bundle bundle = (Bundle) aBundle;
		// Checked first so that station keys in the same bundle are still applied after the clear.
		if (bundle.containsKey("KEY_HEADER_CONNECTION_CLEAR")) {
			stationFrom = null;
			stationTo = null;
		}

		if (((Bundle) aBundle).containsKey("KEY_HEADER_STATION_FROM")) {
			stationFrom = bundle.getParcelable("KEY_HEADER_STATION_FROM");
		}

		if (((Bundle) aBundle).containsKey("KEY_HEADER_STATION_TO")) {
			stationTo = bundle.getParcelable("KEY_HEADER_STATION_TO");
		}

		// The editing data is present only while the bundle carries it; any bundle without the key
		// ends cart editing and disables nothing.
		if (bundle.containsKey("KEY_SHOPPINGCART_EDITING_DATA")) {
			isShoppingcartEditing = true;
			mShoppingcartEditingData = bundle.getParcelable("KEY_SHOPPINGCART_EDITING_DATA");
		} else {
			isShoppingcartEditing = false;
			mShoppingcartEditingData = null;
		}

		// Bundle.getBoolean yields false when the key is absent, so combination mode is off unless
		// stated.
		isCombinationTiket = bundle.getBoolean("KEY_IS_COMBINATION_TICKET_MODE");
		// The entry point is read only in combination ticket mode; otherwise it is dropped and the
		// "to" station is not fixed.
		if (bundle.containsKey("KEY_ENTRYPOINT") && isCombinationTiket) {
			EntrypointParcelable entrypointParcelable = bundle.getParcelable("KEY_ENTRYPOINT");
			if (entrypointParcelable != null) {
				entryPoint = entrypointParcelable.getEntryPoint();
			}

			isStationToFixed = entryPoint.isToFixed();
			// Entry point stations override any from/to station given directly in the bundle.
			if (entryPoint.getStationTo() != null) {
				stationTo = new StationInApp(entryPoint.getStationTo());
			}

			if (entryPoint.getStationFrom() != null) {
				stationFrom = new StationInApp(entryPoint.getStationFrom());
			}
		} else {
			isStationToFixed = false;
			entryPoint = null;
		}

		L.debug(TAG, "mSharedBusSubscription", "data changed, processing...");

		// The committed station becomes current, last confirmed station and last confirmed text at
		// once, so a later revert in autoCompleteField restores it.
		if (stationFrom != null) {
			L.debug(TAG, "mSharedBusSubscription", "stationFrom changed, value: " + stationFrom.toString());
			mStations[0].stationData = stationFrom;
			mStations[0].lastConfirmedStationData = stationFrom;
			mStations[0].lastConfirmedText = stationFrom.buildName();

			setStationFrom(stationFrom.buildName());
		} else {
			// A fresh FieldData also drops the stored view, animation and suggestion list; the
			// view comes back only with the next focus event.
			mStations[0] = new FieldData(0);
			setStationFrom("");
		}

		if (stationTo != null) {
			L.debug(TAG, "mSharedBusSubscription", "stationTo changed, value: " + stationTo.toString());
			mStations[1].stationData = stationTo;
			mStations[1].lastConfirmedStationData = stationTo;
			mStations[1].lastConfirmedText = stationTo.buildName();

			setStationTo(stationTo.buildName());
		} else {
			mStations[1] = new FieldData(1);
			setStationTo("");
		}

		this.getPresentationModelChangeSupport().refreshPresentationModel();
	}

	@Override
	public void onActivate(boolean aFirstActivation) {
		if (mActivated) {
			return;
		}

		// Called only for the first activation after creation or deactivation, because of the
		// early return above.
		super.onActivate(aFirstActivation);
		L.debug(TAG, "Subscribing ...");

		mSubscription = RelationsBus.getInstance().subscribe(this);
		// Creates mSearchTextEmitterSubject; requestSuggestion needs this to have run first.
		mTextWatcherSubscription = registerUserInputEmitter();

		mUserConfirmed = false;

		// A finished relations composition makes both fields focusable and focuses the requested
		// one; any other finished composition during edit mode drops focus from both fields and
		// deactivates this model.
		mHeaderSubscription = HeaderBus.getInstance().subscribe(new Action1<HeaderBus.HeaderEvent>() {
			@Override
			public void call(HeaderBus.HeaderEvent event) {
				switch (event.eventType) {
					case COMPOSITION_FINISHED:

						if (event.id == R.array.header_composition_relations_with_switch) {
							if (mFocusRequestedBy != -1) {
								L.warn("", "Requesting focus on " + mFocusRequestedBy);
								setStationFromFocusable(true);
								setStationToFocusable(true);
								mController.gainFocus(mFocusRequestedBy);
							}
						} else {
							if (mEditMode) {
								L.warn("", "Loosing focus on " + mFocusRequestedBy);
								mController.looseFocus(0);
								mController.looseFocus(1);
								mEditMode = false;
								onDeactivate();
							}
						}

						break;
					// Cancel also sends a back navigation event here, unlike the ON_BACK path
					// below.
					case NAVIGATE_CANCEL:
						cancel(true);
						view.zoom(false, 0L);
						break;
					default:
						break;
				}
			}
		});

		// Texts are pushed only when both committed stations exist; with exactly one set, both
		// texts stay as they are.
		if (stationFrom != null || stationTo != null) {
			if (stationFrom != null && stationTo != null) {
				setStationText(0, stationFrom.buildName(), false);
				setStationText(1, stationTo.buildName(), false);
			}
		} else {
			mStations[0].stationData = null;
			mStations[1].stationData = null;
			setStationText(0, "", false);
			setStationText(1, "", false);
		}

		mNavigationSubscription = NavigationBus.getInstance().subscribe(new Action1<NavigationEvent>() {
			@Override
			public void call(NavigationEvent event) {
				// Back while editing restores the fields and shrinks the header without sending
				// another back event.
				if (event.getEventType() == NavigationEvent.NavigationEventType.ON_BACK && mEditMode) {
					view.zoom(false, 0L);
					cancel(false);
				}
				else if (event.getEventType() == NavigationEvent.NavigationEventType.SWITCH_STATIONS && mEditMode) {
					// The two FieldData objects trade slots and ids, while the views are swapped
					// back so each slot keeps its own edit-text. E.g. slot 0 keeps edit-text A but
					// now holds the old "to" text and station.
					FieldData firstField = mStations[0];
					FieldData secondField = mStations[1];

					EditText auxView = firstField.view;
					firstField.view = secondField.view;
					secondField.view = auxView;

					firstField.id = 1;
					secondField.id = 0;

					StationInApp aux = stationFrom;
					stationFrom = stationTo;
					stationTo = aux;

					mStations[0] = secondField;
					mStations[1] = firstField;

					// The order of the two property change events depends on whether slot 0
					// currently shows the clear action.
					if (mStations[0].actionButtonState == ActionButtonState.ACTION_CLEAR) {
						changeSupport.firePropertyChange("stationFrom");
						changeSupport.firePropertyChange("stationTo");
					}
					else {
						changeSupport.firePropertyChange("stationTo");
						changeSupport.firePropertyChange("stationFrom");
					}

					L.debug("TAG", "mNavigationSubscription", "----------------------------------------------");
					L.debug(TAG, "mNavigationSubscription", "Switch - StationFrom: %s", mStations[0]);
					L.debug(TAG, "mNavigationSubscription", "Switch - StationTo: %s", mStations[1]);
					L.debug("TAG", "mNavigationSubscription", "----------------------------------------------");
				}
			}
		});

		mActivated = true;
	}

	public boolean getStationFromFocusable() {
		return mStations[0].focusable;
	}

	public void setStationFromFocusable(boolean focusable) {
		mStations[0].focusable = focusable;
	}

	public boolean getStationToFocusable() {
		return mStations[1].focusable;
	}

	public void setStationToFocusable(boolean focusable) {
		mStations[1].focusable = focusable;
	}

	/**
	 * The switch control is hidden in combination ticket mode.
	 */
	public boolean isStationSwitchVisible() {
		return !isCombinationTiket;
	}

	/**
	 * Resets icons, loading state and focus on every call, even when not activated, then releases
	 * all four subscriptions only if activation happened.
	 */
	@Override
	public void onDeactivate() {

		// hideLoadingAnimation runs before focus is reset to FOCUS_NONE, so it affects only the
		// field still focused, or both when none is.
		setIconActionFrom(R.drawable.search_icon_oebb_grey_52x51);
		setIconActionTo(R.drawable.search_icon_oebb_grey_52x51);
		hideLoadingAnimation();

		mFocusState = FocusState.FOCUS_NONE;

		if (!mActivated) {
			return;
		}

		super.onDeactivate();
		L.debug(TAG, "Unsubscribing ...");

		if (mSubscription != null) {
			mSubscription.unsubscribe();
			mSubscription = null;
		}

		if (mTextWatcherSubscription != null) {
			mTextWatcherSubscription.unsubscribe();
			mTextWatcherSubscription = null;
		}

		if (mHeaderSubscription != null) {
			mHeaderSubscription.unsubscribe();
			mHeaderSubscription = null;
		}

		if (mNavigationSubscription != null) {
			mNavigationSubscription.unsubscribe();
			mNavigationSubscription = null;
		}

		// Nulling the subject makes the next requestSuggestion call reactivate the model.
		mSearchTextEmitterSubject = null;
		mActivated = false;
	}

	/**
	 * Activates lazily when no emitter exists, then queues the term with the field id so
	 * loadSuggestions can check later that this field still has focus.
	 */
	public final void requestSuggestion(String text, int id) {

		if (mSearchTextEmitterSubject == null) {
			onActivate(false);
		}
		mSearchTextEmitterSubject.onNext(getASearchObservableFor(new HeaderSearchParams(text, id)));
	}

	/**
	 * Sets appropriate action items to loading look
	 */
	public final void showLoadingAnimation() {
		// Without a focused field there is no spinner to show, so nothing changes.
		if (getFocusedId() == -1) {
			return;
		}

		if (mFocusState == FocusState.FOCUS_STATION_FROM) {
			setIconActionFrom(R.drawable.search_icon_oebb_grey_51x51);
			setLoadingAnimationFrom(AnimationUtils.loadAnimation(mContext, R.anim.rotation));
			setLoadingAnimationTo(null);
			setLoadingVisibilityFrom(View.VISIBLE);
			setLoadingVisibilityTo(View.INVISIBLE);
			mStations[0].actionButtonState = ActionButtonState.ACTION_LOADING;
		}
		else if (mFocusState == FocusState.FOCUS_STATION_TO) {
			setIconActionTo(R.drawable.search_icon_oebb_grey_51x51);
			setLoadingAnimationTo(AnimationUtils.loadAnimation(mContext, R.anim.rotation));
			setLoadingAnimationFrom(null);
			setLoadingVisibilityTo(View.VISIBLE);
			setLoadingVisibilityFrom(View.INVISIBLE);
			mStations[1].actionButtonState = ActionButtonState.ACTION_LOADING;
		}
	}

	/**
	 * Hide animation icons and disable according rotation
	 */
	public final void hideLoadingAnimation() {
		// Applies to the focused field only, or to both fields when none is focused.
		if (mFocusState == FocusState.FOCUS_STATION_FROM || mFocusState == FocusState.FOCUS_NONE) {
			setClearAnimationFrom(true);
			setLoadingVisibilityFrom(View.INVISIBLE);
			mStations[0].actionButtonState = ActionButtonState.ACTION_HIDDEN;
		}

		if (mFocusState == FocusState.FOCUS_STATION_TO || mFocusState == FocusState.FOCUS_NONE) {
			setClearAnimationTo(true);
			setLoadingVisibilityTo(View.INVISIBLE);
			mStations[1].actionButtonState = ActionButtonState.ACTION_HIDDEN;
		}
	}

	/**
	 * switchOnNext follows only the newest inner observable, and debounce lets a term through only
	 * after 600 ms without a newer one. E.g. "I", "In", "Inn" typed 200 ms apart yields just
	 * "Inn", 600 ms after the last key. Delivery is then moved to the main thread for the
	 * observer.
	 */
	public final Subscription registerUserInputEmitter() {
		mSearchTextEmitterSubject = PublishSubject.create();

		return Observable.switchOnNext(mSearchTextEmitterSubject)
				.debounce(600, TimeUnit.MILLISECONDS, Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(getSearchTypingObserver());
	}

	/**
	 * An onError ends this subscription, so typing produces no further suggestion requests until
	 * onActivate registers a new stream after a deactivation.
	 */
	public final Observer<HeaderSearchParams> getSearchTypingObserver() {
		return new Observer<HeaderSearchParams>() {
			@Override
			public void onCompleted() {
				//indicates that all emitters have finished
			}

			@Override
			public void onError(Throwable e) {
				L.error(TAG, "Requesting suggestions failed: " + e.getMessage());

				setAction(ActionButtonState.ACTION_CLEAR);
				e.printStackTrace();
			}

			@Override
			public void onNext(HeaderSearchParams searchTerm) {
				loadSuggestions(searchTerm);
			}
		};
	}

	/**
	 * Skips terms whose field lost focus during the debounce, switches that field to the loading
	 * icon, starts the request and records the term. The record happens even when the call throws,
	 * because the exception is only printed.
	 */
	public final void loadSuggestions(HeaderSearchParams searchTerm) {
		if (searchTerm.getFocusId() != getFocusedId()) {
			L.debug(TAG, "focus changed, no longer focusing on the original view, not doing search");
			return;
		}

		setAction(ActionButtonState.ACTION_LOADING);

		L.info(TAG, Utils.formatString("Requesting search data for: %s", searchTerm));

		try {
			RelationsModelManager.getInstance().loadSuggestions(searchTerm.getText(), searchTerm.getFocusId());
		} catch (Exception e) {
			e.printStackTrace();
		}

		mLastTermRequested = searchTerm.getText();
	}

	@Override
	public void onCompleted() {
	}

	@Override
	public void onError(Throwable e) {
		e.printStackTrace();
	}

	/**
	 * Uses the event's field id only when it matches the focused field; otherwise it falls back to
	 * the focused field, then to 0. E.g. an event for field 1 while "from" is focused is applied
	 * to field 0.
	 */
	@Override
	public void onNext(RelationsBus.RelationsEvent relationsEvent) {
		int stationId = relationsEvent.focusId;

		if (stationId == -1 || stationId != getFocusedId()) {
			L.debug(TAG, "onNext", " did not get focusId back on onNext(RelationsEvent relationsEvent)");
			stationId = getFocusedId(); // fallback...
			if (stationId == -1) {
				stationId = 0;
			}
		}

		// A completion is applied only to the most recently requested term; stale results are
		// ignored, and the action turns to the clear icon.
		if (relationsEvent.eventType == RelationsBus.RelationsEventType.COMPLETED_SUGGEST) {
			if (mLastTermRequested != null && mLastTermRequested.equals(relationsEvent.searchTerm)) {
				L.info(TAG, "Request for suggestions completed");
				setAction(ActionButtonState.ACTION_CLEAR);

				List<StationInApp> data = relationsEvent.userData;

				if (data == null) {
					L.error(TAG, "No results shown");
				} 
				else {			
					mStations[stationId].suggestionList = data;
				}
			}
		}
		else if (relationsEvent.eventType == RelationsBus.RelationsEventType.TAKEOVER_SUGGEST) {
			// The text gets a trailing space and triggerSuggest true, so the resulting text change
			// requests new suggestions. The cursor is placed at the length of the term, just
			// before the added space.
			String text = relationsEvent.searchTerm;
			setStationText(stationId, text + " ", true);
			mStations[stationId].confirmationState = ConfirmationState.ENTRY_UNCONFIRMED;
			mStations[stationId].stationData = relationsEvent.userData.get(0);

			if (!Utils.isNullOrEmpty(text)) {
				mStations[stationId].view.setSelection(relationsEvent.searchTerm.length());
			} else {
				mStations[stationId].view.setSelection(0);
			}
		}
		else if (relationsEvent.eventType == RelationsBus.RelationsEventType.CONFIRM_SUGGEST && !mUserConfirmed) {
			// Text is set without triggering a search, the event's first station replaces the
			// field's station when not null, onWorkDone commits and navigates, and only then is
			// the selection reported.
			mUserConfirmed = true;
			setStationText(stationId, relationsEvent.searchTerm, false);
			mStations[stationId].confirmationState = ConfirmationState.ENTRY_CONFIRMED;
			if (relationsEvent.userData.get(0) != null){
				mStations[stationId].stationData = relationsEvent.userData.get(0);
			}

			onWorkDone();

			sendUserSelectionToServer(stationId);
		}
		else if (relationsEvent.eventType == RelationsBus.RelationsEventType.CANCEL_SUGGEST) {
			// Commits the current field state and navigates just as a confirmation would, without
			// reporting a selection.
			onWorkDone();
		}
	}

	/**
	 * Builds a FROM or TO request from the slot's current station, sends it on an io thread and
	 * ignores the response; failures are handed to ErrorManager for display.
	 */
	public final void sendUserSelectionToServer(int stationId) {
		SelectStationRequest selectStationRequest = null;
		switch (stationId) {
			case 0:
				selectStationRequest = new SelectStationRequest(mStations[0].stationData.toStationInRequest(),SelectStationRequest.StationType.FROM);
				break;
			case 1:
				selectStationRequest = new SelectStationRequest(mStations[1].stationData.toStationInRequest(),SelectStationRequest.StationType.TO);
				break;
		}
		
		FacadeRestClientProvider.getInstance().getEventFacade().selectStation(selectStationRequest)
		.subscribeOn(Schedulers.io())
		.subscribe(new Action1<Object>() {
			@Override
			public void call(Object response) {
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				ErrorManager.resolveAndShowReport(throwable);
			}
		});
	}

	/**
	 * Returns id of currently focused input field
	 * 
	 * @return id of currently focused input field, -1 if none
	 */
	public final int getFocusedId() {
		return (mFocusState == FocusState.FOCUS_STATION_FROM) ? 0 : (mFocusState == FocusState.FOCUS_STATION_TO) ? 1 : -1;
	}

	/**
	 * Sets specified action state
	 * 
	 * @param state to be set
	 */
	public final void setAction(ActionButtonState state) {
		if (state == ActionButtonState.ACTION_HIDDEN) {
			hideLoadingAnimation();
			mStations[0].actionButtonState = ActionButtonState.ACTION_HIDDEN;
			mStations[1].actionButtonState = ActionButtonState.ACTION_HIDDEN;

		}
		else if (state == ActionButtonState.ACTION_CLEAR) {
			if (mStations[0].loadingAnimation != null) {
				mStations[0].loadingAnimation.cancel();
			}

			if (mStations[1].loadingAnimation != null) {
				mStations[1].loadingAnimation.cancel();
			}

			setClearAnimationFrom(true);
			setClearAnimationTo(true);

			showClearAction(true);
		}
		else {
			showLoadingAnimation();
		}
	}

	/**
	 * The clear icon appears only on the focused field when its text is non-empty; in every other
	 * case the call recurses once with false and hides the action on both fields.
	 */
	public final void showClearAction(boolean show) {
		if (show) {
			if (mFocusState == FocusState.FOCUS_STATION_FROM && !mStations[0].text.isEmpty()) {
				setClearAnimationFrom(true);
				setLoadingVisibilityFrom(View.VISIBLE);
				setIconActionFrom(R.drawable.close_icon_oebb_grey_1_14x14);
				setLoadingVisibilityTo(View.INVISIBLE);
				mStations[0].actionButtonState = ActionButtonState.ACTION_CLEAR;
				
			} else if (mFocusState == FocusState.FOCUS_STATION_TO && !mStations[1].text.isEmpty()) {
				setClearAnimationTo(true);
				setLoadingVisibilityTo(View.VISIBLE);
				setIconActionTo(R.drawable.close_icon_oebb_grey_1_14x14);
				setLoadingVisibilityFrom(View.INVISIBLE);
				mStations[1].actionButtonState = ActionButtonState.ACTION_CLEAR;
			} else {
				showClearAction(false);
			}
		} else {
			setLoadingVisibilityFrom(View.INVISIBLE);
			setLoadingVisibilityTo(View.INVISIBLE);
			mStations[0].actionButtonState = ActionButtonState.ACTION_HIDDEN;
			mStations[1].actionButtonState = ActionButtonState.ACTION_HIDDEN;
		}
	}

	/**
	 * Returns current station to value
	 * @return current value for station to
	 */
	public String getStationTo() {
		return mStations[1].text;
	}

	/** 
	 * Set station to value
	 * @param aValue 
	 */
	public void setStationTo(String aValue) {
		mStations[1].text = aValue;
	}

	/**
	 * Returns if station to editText is enabled or not 
	 * @return true if stattion to editText is enabled
	 */
	public boolean isStationToEnabled() {
		// The "to" input is editable only outside cart editing, without a fixed "to" station and
		// outside combination ticket mode.
		return (!isShoppingcartEditing && !isStationToFixed && !isCombinationTiket);
	}

	/**
	 * Returns current station from value
	 * @return current value for station from
	 */
	public String getStationFrom() {
		return mStations[0].text;
	}

	/** 
	 * Set station from value
	 * @param aValue 
	 */
	public void setStationFrom(String aValue) {
		mStations[0].text = aValue;
	}

	/**
	 * Returns if station from editText is enabled or not 
	 * @return true if stattion from editText is enabled
	 */
	public boolean isStationFromEnabled() {
		// The "from" input is disabled only while editing a shopping cart entry.
		return !isShoppingcartEditing;
	}

	/**
	 * Returns loading visibility for station from
	 * @return current loading visibility
	 */
	public int getLoadingVisibilityFrom() {
		return mStations[0].loadingVisibility;
	}

	/**
	 * Set loading visibility for station from
	 * @param loadingVisibility
	 */
	public void setLoadingVisibilityFrom(int loadingVisibility) {
		mStations[0].loadingVisibility = loadingVisibility;
	}

	/**
	 * Returns loading animation for station from
	 * @return current loading animation
	 */
	public Animation getLoadingAnimationFrom() {
		return mStations[0].loadingAnimation;
	}

	/**
	 * Set loading analimation for station from
	 * @param loadingAnimation
	 */
	public void setLoadingAnimationFrom(Animation loadingAnimation) {
		mStations[0].loadingAnimation = loadingAnimation;
	}

	/**
	 * Returns clear animation for station from
	 * @return boolean is active or not
	 */
	public boolean isClearAnimationFrom() {
		return mStations[0].clearAnimation;
	}

	/**
	 * set clear animation for station from
	 * @param clearAnimation
	 */
	public void setClearAnimationFrom(boolean clearAnimation) {
		mStations[0].clearAnimation = clearAnimation;
	}

	public int getLoadingVisibilityTo() {
		return mStations[1].loadingVisibility;
	}

	public void setLoadingVisibilityTo(int loadingVisibility) {
		mStations[1].loadingVisibility = loadingVisibility;
	}

	public Animation getLoadingAnimationTo() {		
		return mStations[1].loadingAnimation;
	}

	public void setLoadingAnimationTo(Animation loadingAnimation) {	
		mStations[1].loadingAnimation = loadingAnimation;
	}

	public boolean isClearAnimationTo() {
		return  mStations[1].clearAnimation;
	}

	public void setClearAnimationTo(boolean clearAnimation) {
		mStations[1].clearAnimation = clearAnimation;
	}

	/**
	 * Leaves 102 dp on the right when the switch control is shown and 59 dp otherwise, converted
	 * to pixels.
	 */
	public int getInputMarginRight(){
		return (int) SystemUtils.convertDpToPixel((isStationSwitchVisible() ? 102 : 59));
	}

	public int getIconActionFrom() {
		return mStations[0].iconActionRes;
	}

	public void setIconActionFrom(int iconActionRes) {
		mStations[0].iconActionRes = iconActionRes;
	}

	public int getIconActionTo() {
		return mStations[1].iconActionRes;
	}

	public void setIconActionTo(int iconActionRes) {
		mStations[1].iconActionRes = iconActionRes;
	}

	/**
	 * In the connections or route search composition this goes back instead of opening the
	 * relations composition. Otherwise it opens it for field 0 and records the focus request,
	 * which the header handler honours once the composition has finished. The final activation is
	 * a no-op when already active.
	 */
	public void onFromStationClicked() {
		L.debug(TAG, "onFromStationClicked");

		if (Composition.CONNECTIONS.equals(NavigationManager.getActiveComposition()) || Composition.ROUTE_SEARCH.equals(NavigationManager.getActiveComposition())) {
			goBack();
		} else {
			Bundle bundle = new Bundle();
			bundle.putInt("KEY_STATION_ID", 0);
			NavigationBus.getInstance().send(new NavigationEvent(Composition.RELATIONS, bundle));
			view.zoom(true, 200L);
			mFocusRequestedBy = 0;
		}

		onActivate(false);
	}
	
	/**
	 * Tries the connections fragment first, then route search; the first one found handles back,
	 * and nothing happens when neither is present.
	 */
	public void goBack(){
		Fragment fragment1 = fragment.getFragmentManager().findFragmentByTag(Composition.CONNECTIONS.name());
		if (fragment1 != null && fragment1 instanceof ConnectionsFragment) {
			ConnectionsFragment relationsFragment = (ConnectionsFragment) fragment1;
			relationsFragment.onBackClicked();
			return;
		}
		fragment1 = fragment.getFragmentManager().findFragmentByTag(Composition.ROUTE_SEARCH.name());
		if (fragment1 != null && fragment1 instanceof RouteSearchFragment) {
			RouteSearchFragment relationsFragment = (RouteSearchFragment) fragment1;
			relationsFragment.onBackClicked();
			return;
		}
	}

	public void onToStationClicked() {
		L.debug(TAG, "onToStationClicked");

		if (Composition.CONNECTIONS.equals(NavigationManager.getActiveComposition()) || Composition.ROUTE_SEARCH.equals(NavigationManager.getActiveComposition())) {
			goBack();
		} else {
			Bundle bundle = new Bundle();
			bundle.putInt("KEY_STATION_ID", 1);
			NavigationBus.getInstance().send(new NavigationEvent(Composition.RELATIONS, bundle));
			view.zoom(true, 200L);
			mFocusRequestedBy = 1;
		}

		onActivate(false);
	}

	/**
	 * Opens the relations composition without a station id or focus request.
	 */
	public void onStationClicked() {
		L.debug(TAG, "onStationClicked");
		NavigationBus.getInstance().send(new NavigationEvent(Composition.RELATIONS));
		view.zoom(true, 200L);
	}

	/**
	 * Falls back to field 0 when nothing is focused. When the clear icon is showing, the text is
	 * emptied with triggerSuggest true, so suggestions are requested for the empty text; otherwise
	 * the clear icon is shown.
	 */
	public void onActionClicked() {
		int stationId = getFocusedId();
		if (stationId == -1) {
			stationId = 0;
		}

		if (mStations[stationId].actionButtonState == ActionButtonState.ACTION_CLEAR) {
			setStationText(stationId, "", true);
		} else {
			setAction(ActionButtonState.ACTION_CLEAR);
		}

		HeaderManager.getInstance().showComposition(R.array.header_composition_relations_with_switch);
	}

	/**
	 * Cancels station elements input
	 */
	public final void cancel(boolean sendBackEvent){
		L.warn(TAG, "Canceling stations element input");
		if (mFocusState == FocusState.FOCUS_STATION_FROM) {
			autoCompleteField(0, true);
		} 
		else if (mFocusState == FocusState.FOCUS_STATION_TO) {
			autoCompleteField(1, true);
		} 
		else {
			autoCompleteField(0, true);
			autoCompleteField(1, true);
		}

		setAction(ActionButtonState.ACTION_HIDDEN);

		if(sendBackEvent){
			NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.BACK));
		}
	}

	/**
	 * Empties both fields and committed stations and ends cart editing; entry point, combination
	 * and fixed-station flags are kept.
	 */
	public void reset() {
		mStations[0] = new FieldData(0);
		mStations[1] = new FieldData(1);

		setStationText(0, "", false);
		setStationText(1, "", false);

		stationFrom = null;
		stationTo = null;
		isShoppingcartEditing = false;
	}

	/**
	 * Auto completes specified field based on some logic rules
	 * 
	 * @param id Id of field to be auto completed
	 * @param restoreOldState If true then old (pre-selected) input is presented
	 */
	public final void autoCompleteField(int id, boolean restoreOldState) {
		if (id != getFocusedId()) {
			L.debug(TAG, "autoCompleteField halting, caller id not same as currently focused id");
			return;
		}

		if (mStations[id].confirmationState == ConfirmationState.ENTRY_UNCONFIRMED) {
			// Reverts when asked to, or when the current text already equals the last confirmed
			// one.
			if (restoreOldState || mStations[id].isLastConfirmActual()) {							
				L.debug(TAG, "Autocomplete: Reverting input to " + mStations[id].lastConfirmedText);
				setStationText(id, mStations[id].lastConfirmedText, false);
				mStations[id].stationData = mStations[id].lastConfirmedStationData;
			} 
			else if (mStations[id].suggestionList == null || mStations[id].suggestionList.isEmpty()) {
				setStationText(id, "", false);
				mStations[id].stationData = null;
				L.debug(TAG, Utils.formatString("Autocomplete: field %d cleared (No suggestions found)", id));
			}
			else {
								
				if (mStations[id].text.isEmpty()) {
					mStations[id].stationData = null;
					L.debug(TAG, "Autocomplete: Letting field empty");
				}
				else {

					// E.g. text "Inns" with suggestions starting with a station named "Innsbruck
					// Hbf" sets the text to that name and takes that station.
					String completion = mStations[id].suggestionList.get(0).buildName();

					setStationText(id, completion, false);
					L.debug(TAG, Utils.formatString("Autocomplete: field %d to %s", id, completion));

					mStations[id].confirmationState = ConfirmationState.ENTRY_CONFIRMED;
					mStations[id].stationData = mStations[id].suggestionList.get(0);
				}
			}

			mStations[id].confirmationState = ConfirmationState.ENTRY_CONFIRMED;
		}

		L.warn(TAG, "Resolved station data for field " + id + ": " + mStations[id].stationData);
	}

	/**
	 * Sets text for station from/to
	 * @param stationId
	 * @param text
	 * @param triggerSuggest
	 */
	public final void setStationText(int stationId, String text, boolean triggerSuggest) {
		// Set before the text so the text change event caused by this call knows whether to
		// request suggestions.
		mStations[stationId].triggerSuggest = triggerSuggest;

		if (stationId == 0) {
			setStationFrom(text);
		}
		else {
			setStationTo(text);
		}
	}

	public void onStationFromFocusChange(FocusChangeEvent event) {
		mStations[0].view = (EditText) event.getView();
		handleFocusChanged(0, event);
	}

	public void onStationToFocusChange(FocusChangeEvent event) {
		mStations[1].view = (EditText) event.getView();
		handleFocusChanged(1, event);
	}

	/**
	 * Losing focus hides the actions. Gaining focus enters edit mode, snapshots the current value
	 * as last confirmed, settles the other field, requests suggestions for the current text and
	 * moves the cursor to the end.
	 */
	public final void handleFocusChanged(int fieldId, FocusChangeEvent event) {

		mFocusState = (event.isHasFocus()) ? (fieldId == 0) ? FocusState.FOCUS_STATION_FROM : FocusState.FOCUS_STATION_TO : FocusState.FOCUS_NONE;

		L.debug(TAG, "Focus state: " + mFocusState.name());

		if (mFocusState == FocusState.FOCUS_NONE) {
			setAction(ActionButtonState.ACTION_HIDDEN);
		} 
		else {
			mEditMode = true;
			mStations[fieldId].view.setImeOptions(EditorInfo.IME_ACTION_DONE);

			// This snapshot is what a later cancel or autocomplete revert restores.
			mStations[fieldId].lastConfirmedText = mStations[fieldId].text;
			mStations[fieldId].lastConfirmedStationData = mStations[fieldId].stationData;
			mStations[fieldId].confirmationState = ConfirmationState.ENTRY_UNCONFIRMED;
			// 1 - fieldId is the other field (0↔1). autoCompleteField returns early unless that id
			// is the focused one, so the focus state is pointed at it for the call and then restored.
			FocusState focusedState = mFocusState;
			mFocusState = (fieldId == 0) ? FocusState.FOCUS_STATION_TO : FocusState.FOCUS_STATION_FROM;
			autoCompleteField(1 - fieldId, false); // complete other station if possible
			mFocusState = focusedState;
			requestSuggestion((fieldId == 0) ? getStationFrom() : getStationTo(), fieldId);
			mStations[fieldId].view.setSelection(mStations[fieldId].view.getText().length());

			// An empty field gets no clear icon.
			if(!mStations[fieldId].text.isEmpty()) {
				setAction(ActionButtonState.ACTION_CLEAR);
			}

		}
	}

	public void stationFromChanged(TextChangedEvent event) {
		hahdleChangedField(0, event.getView().getText().toString());
	}

	public void stationToChanged(TextChangedEvent event) {
		hahdleChangedField(1, event.getView().getText().toString());
	}

	/**
	 * Called whenever text in edittexts is changed by user or programatically
	 * @param fieldId
	 * @param currentText
	 */
	public final void hahdleChangedField(int fieldId, String currentText) {
		L.debug(TAG, "hahdleChangedField", "Field " + fieldId + " changed: " + currentText);

		if (!currentText.equals(mStations[fieldId].lastConfirmedText)) {
			mStations[fieldId].confirmationState = ConfirmationState.ENTRY_UNCONFIRMED;
		}

		if (mStations[fieldId].triggerSuggest) {
			requestSuggestion(currentText, fieldId);
		}
		else {
		    /* Skip next TextWatcher event triggered by setStationText() */
			mStations[fieldId].triggerSuggest = true;
		}
	}

	/**
	 * Unspecified, next and done actions all settle the focused field, or field 0, and then commit
	 * like a confirmation.
	 */
	public void onEditorAction(OnEditorActionEvent onEditorActionEvent) {
		L.debug(TAG, "Got editor action: " + onEditorActionEvent.getActionId());
		int actionId = onEditorActionEvent.getActionId();
		if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
			int fieldId = getFocusedId();
			autoCompleteField((fieldId == -1) ? 0 : fieldId, false);
			onWorkDone();
		}
	}

	/**
	 * Things to do once work is finished
	 */
	public final void onWorkDone() {

		view.zoom(false, 200L);
		
		// confirm
		mStations[0].confirmationState = ConfirmationState.ENTRY_CONFIRMED;
		mStations[1].confirmationState = ConfirmationState.ENTRY_CONFIRMED;

		mStations[0].lastConfirmedText = mStations[0].text;
		mStations[1].lastConfirmedText = mStations[1].text;

		// Only stationData is committed here; lastConfirmedStationData keeps the value saved at
		// the last focus gain or bundle.
		stationFrom = mStations[0].stationData;
		stationTo = mStations[1].stationData;

		setAction(ActionButtonState.ACTION_HIDDEN);

		mController.looseFocus(0);
		mController.looseFocus(1);

		L.debug(TAG, "Local changes found, triggering composition TRAVEL_ACTIONS");

		Bundle data = new Bundle();
		// A station key is added only for a non-null station, so a missing key means that station
		// is unset.
		if (stationFrom != null) {
			data.putParcelable("KEY_HEADER_STATION_FROM", stationFrom);
		}

		if (stationTo != null) {
			data.putParcelable("KEY_HEADER_STATION_TO", stationTo);
		}

		data.putBoolean("KEY_HEADER_STATION_CHANGED", true);
		data.putBoolean("KEY_IS_COMBINATION_TICKET_MODE", isCombinationTiket);
		// Passes on the shopping-cart editing data received with the last bundle under
		// KEY_SHOPPINGCART_EDITING_DATA.
		data.putParcelable("KEY_SHOPPINGCART_EDITING_DATA", mShoppingcartEditingData);
		NavigationBus.getInstance().send(new NavigationEvent(Composition.TRAVEL_ACTIONS, NavigationManager.ViewCompositionFlag.POP_BACK_STACK, data));
	}

	/**
	 * Interface through which the presentation model moves focus between the station edit-texts
	 */
	public interface StationsController {
		/**
		 * Called when specified edit-text needs focus
		 * 
		 * @param id ID of edit-text, 0-for station from, 1-for station to
		 */
		void gainFocus(int id);

		/**
		 * Called when specified edit-text loses focus
		 * 
		 * @param id ID of edit-text, 0-for station from, 1-for station to
		 */
		void looseFocus(int id);
	}

}
