/*
 * Runs the home screen's infocard list, and keeps an optional general-info bubble at the top of
 * that list. On each activation it shows any snackbar requested through the fragment arguments and
 * refreshes the header and the shopping cart badge. It also listens for login or new-session
 * events, through Rx buses or a LoginViewModel depending on a feature toggle, and these events
 * reload the infocards and the bubble. The inner task places its bubble at adapter position 0, and
 * onCardLoadDone re-sorts it there and switches the window background by item count.
 * createInfocardRequest must run before createRfInfocardOnServer, because the request is handed
 * over through createRfRequest.
 */
package at.talrerix.ts.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import at.ivb.tickets.R;
import at.talrerix.ts.GenericDataWrapper;
import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.domain.GeneralInfoResponse;
import at.talrerix.ts.api.core.model.infocards.CreateInfocardRequest;
import at.talrerix.ts.api.core.model.infocards.Infocard;
import at.talrerix.ts.api.core.model.infocards.InfocardType;
import at.talrerix.ts.core.Inflator;
import at.talrerix.ts.disclaimer.DisclaimerHelper;
import at.talrerix.ts.eventtracking.DatabaseUtils;
import at.talrerix.ts.eventtracking.EventTracking;
import at.talrerix.ts.eventtracking.EventType;
import at.talrerix.ts.eventtracking.TutorialBubbleScreenPlacement;
import at.talrerix.ts.eventtracking.TutorialBubbleType;
import at.talrerix.ts.featuretoggles.FeatureKey;
import at.talrerix.ts.featuretoggles.FeatureTogglesManager;
import at.talrerix.ts.infocards.InfocardApiEventListener;
import at.talrerix.ts.infocards.InfocardDatabaseManager;
import at.talrerix.ts.infocards.internal.AllInfocardsFromApiLoader;
import at.talrerix.ts.infocards.ui.home_or_archive.fragment.FragmentWithInfocardList;
import at.talrerix.ts.infoinfobubble.LoadGeneralInfoAsyncTask;
import at.talrerix.ts.infoinfobubble.data.InfoInfoBubbleData;
import at.talrerix.ts.login.LoginViewModel;
import at.talrerix.ts.model.ConnectionHelper;
import at.talrerix.ts.rxbus.AppStartupBus;
import at.talrerix.ts.rxbus.HeaderShadowBus;
import at.talrerix.ts.rxbus.LoginBus;
import at.talrerix.ts.rxbus.SessionEvent;
import at.talrerix.ts.rxbus.SessionManagerBus;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.rxbus.ShoppingCartBus;
import at.talrerix.ts.rxbus.SnackBarBus;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.IntentHelper;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.SnackbarHelper;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.viewmodel.header.HeaderManager;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;
import at.talrerix.ts.views.recyclerview.v2.item.data.RecyclerViewData;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.wording.Wording;

import com.google.common.collect.ImmutableMap;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class HomeFragment extends FragmentWithInfocardList {

	/**
	 * Used as the log tag and as the prefix of the caller strings passed to
	 * AllInfocardsFromApiLoader, for example "HomeFragment_triggerApiCall".
	 */
	public static final String TAG = HomeFragment.class.getSimpleName();
	
	/**
	 * Both texts are resolved once, when the instance is created, not each time the snackbar is
	 * shown.
	 */
	public String snackSaveText = Wording.getString("#start.infocards.snackbar.action");
	public String snackMessageText = Wording.getString("#start.infocards.snackbar.message");
	public Subscription mApiSessionSubscription;
	/**
	 * Starts at 0, so the first onResume always passes the 1500 ms check and refreshes the bubble.
	 */
	public long mLastResumeTimestamp;
	public Subscription loginSubscription;
	/**
	 * Filled by createInfocardRequest, then consumed and set back to null by
	 * createRfInfocardOnServer.
	 */
	public CreateInfocardRequest createRfRequest;
	public List<ItemViewType> dismissableTypes = Arrays.asList(ItemViewType.RTF_INFOCARD, ItemViewType.RTA_INFOCARD, ItemViewType.RF_INFOCARD);
	/**
	 * Makes the deep-link branch of resolveShoppingCartBadge run at most once per fragment
	 * instance, even though the activity intent stays the same.
	 */
	public boolean mDeepLinkAlreadyHandled = false;

	/**
	 * Holds the one bubble load task that may still be running, so requestInfoInfoBubbleRefresh
	 * can cancel it before starting another.
	 */
	public InfoInfoBubbleLoadAsyncTask mCurrentInfoInfoBubbleLoadAsyncTask;

	/**
	 * Non-null after the first registration, which stops later activations from adding a second
	 * observer. It is bound to the activity's lifecycle, not the fragment's, and onStop does not
	 * remove it.
	 */
	private Observer<GenericDataWrapper<Object>> mLoginObserver;

	/**
	 * Stores the caller class name under the key "CALLER_ID".
	 */
	public static Bundle buildCallerBundle(String callingClassName) {
		Bundle bundle = new Bundle();
		bundle.putString("CALLER_ID", callingClassName);

		return bundle;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The plain background is set on every view creation, and onCardLoadDone may later switch
		// it to the blurred one.
		if(getActivity() != null && getActivity().getWindow() != null) {
			getActivity().getWindow().setBackgroundDrawableResource(R.drawable.background_drawable);
		}
		// Inflated without a parent, so the root is not attached here; the returned view is
		// attached by the fragment machinery.
		return inflater.inflate(R.layout.fragment_main, null);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentActivity activity = getActivity();
		if (activity != null) {
			// The same check runs again in doAfterUserChange, so a newly signed-in user can also
			// see the disclaimer.
			DisclaimerHelper.Instance.showPersonalNewsletterDisclaimerIfNeeded(activity);
		}

	}

	@Override
	public void doOnActivate() {
		super.doOnActivate();

		showSnackbarIfNecessary();

		resolveShoppingCartBadge();
		SharedDataBus.getInstance().getSharedData().resetOnHome();
		EventTracking.fireEvent(EventType.SHOW_SCREEN_01);

		// The toggle picks the listening path. When it is off, two Rx subscriptions are created on
		// every activation and released in onStop. When it is on, one LiveData observer is
		// registered once, and it only refreshes the bubble without reloading the infocards.
		if (!FeatureTogglesManager.isFeatureActive(FeatureKey.OPEN_ID_CALLS_ENABLED)) {
			// OLD
			loginSubscription = LoginBus.getInstance().toObserverable()
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<LoginBus.LoginEvents>() {
						@Override
						public void call(LoginBus.LoginEvents loginEvents) {
							switch (loginEvents) {
								case LOGIN_SUCCESS:
									L.debug(TAG, "doOnActivate", "LOGIN_SUCCESS event received, reloading all infocards from API");
									// Builds the caller id "HomeFragment_LOGIN_SUCCESS" and passes
									// true, while triggerApiCall passes false; every other login
									// event is ignored.
									AllInfocardsFromApiLoader.loadAllInfocardsFromApi(new StringBuilder().append(TAG).append("_").append(LoginBus.LoginEvents.LOGIN_SUCCESS).toString(), true);
									requestInfoInfoBubbleRefresh();
									break;
								default:
									break;
							}
						}
					}, RxUtils.silentErrorHandler);

			mApiSessionSubscription = SessionManagerBus.getInstance()
					.toObserverable()
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<SessionEvent>() {
						@Override
						public void call(SessionEvent sessionEvent) {
							// Only NEW_SESSION events react, and they refresh the bubble before
							// reloading the cards, the opposite order from the login path.
							if (SessionEvent.SessionEventType.NEW_SESSION.equals(sessionEvent.getEventType())) {
								requestInfoInfoBubbleRefresh();
								AllInfocardsFromApiLoader.loadAllInfocardsFromApi(new StringBuilder().append(TAG).append("_").append(SessionEvent.SessionEventType.NEW_SESSION).toString(), true);
							}
						}
					}, RxUtils.silentErrorHandler);
		} else if (mLoginObserver == null) {
			// NEW
			Objects.requireNonNull(ViewModelProviders.of(getActivity()).get(LoginViewModel.class)
					.getLoginLiveData())
					.observe(getActivity(), mLoginObserver = new Observer<GenericDataWrapper<Object>>() {
						@Override
						public void onChanged(GenericDataWrapper<Object> objectGenericDataWrapper) {
							// Only values carrying data count as a finished login; other wrapper
							// states leave the bubble unchanged.
							if (objectGenericDataWrapper instanceof GenericDataWrapper.WithData) {
								requestInfoInfoBubbleRefresh();
							}
						}
					});
		}

	}

	@Override
	public void onStop() {
		super.onStop();

		// The null checks cover the toggle-on path, where doOnActivate never creates these
		// subscriptions.
		if (loginSubscription != null) {
			loginSubscription.unsubscribe();
		}
		if (mApiSessionSubscription != null) {
			mApiSessionSubscription.unsubscribe();
		}
	}

	public final void resolveShoppingCartBadge() {

		// The first activation opened through a relation deep link asks for the cart count at
		// once, with false. Every other activation waits 500 ms on mHandler and then asks with
		// true.
		if (getActivity() != null && IntentHelper.isForwardToRelationDeepLink(getActivity().getIntent()) && !mDeepLinkAlreadyHandled) {
			HeaderManager.getInstance().showComposition(R.array.header_composition_home);
			ShoppingCartBus.retrieveShoppingCartItemCount(false);
			mDeepLinkAlreadyHandled = true;
		} else {
			HeaderManager.getInstance().showComposition(R.array.header_composition_home);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					ShoppingCartBus.retrieveShoppingCartItemCount(true);
				}
			}, 500);
		}
	}

	public final void showSnackbarIfNecessary() {
		if (getArguments() != null) {
			Bundle intentExtras = getArguments();
			// The arguments are cleared after a timeout so that a later activation does not show
			// the timeout snackbar again. The RF path leaves them in place.
			if (intentExtras.getBoolean("session_timeout_key")) {
				SnackBarBus.send(SnackBarBus.SnackBarEventType.SESSION_TIMEOUT);
				getArguments().clear();
			} else {
				showCreateRfSnackbar(intentExtras);
			}

		}
	}

	public final void showCreateRfSnackbar(Bundle bundle) {
		// This flag is read from the fragment arguments, while the other values come from the
		// bundle parameter; the only caller passes the same bundle.
		boolean isCombinationTicketMode = getArguments().getBoolean("KEY_IS_COMBINATION_TICKET_MODE");
		int lastComposition = bundle.getInt("lastComposition", 0);
		boolean fromHomeHeaderClick = bundle.getBoolean("fromHomeHeaderClick", false);
		// The RF snackbar needs all of these: arrival from the connections header, no combination
		// ticket mode, the shared flag enabled, a home header click, and an rfConnection that is
		// not past. The departure must also be later than six hours ago, or fall on today's day of
		// year. For example, at 14:00 a departure at 09:00 passes because 08:00 is before 09:00,
		// and a departure at 07:00 passes only through the same-day check.
		if (lastComposition == R.array.header_composition_connections && !isCombinationTicketMode) {
			L.debug(TAG, "snackbarForRFCardsEnabled == " + SharedDataBus.getInstance().getSharedData().snackbarForRFCardsEnabled);
			if (SharedDataBus.getInstance().getSharedData().snackbarForRFCardsEnabled && fromHomeHeaderClick
					&& SharedDataBus.getInstance().getSharedData().rfConnection != null
					&& !ConnectionHelper.isPastConnection(SharedDataBus.getInstance().getSharedData().rfConnection)
					&& (DateUtils.getNow().minusHours(6).isBefore(ConnectionHelper.getDeparture(SharedDataBus.getInstance().getSharedData().rfConnection))
					|| DateUtils.getNow().getDayOfYear() == ConnectionHelper.getDeparture(SharedDataBus.getInstance().getSharedData().rfConnection).getDayOfYear())) {
				L.debug(TAG, "show snack bar");
				createInfocardRequest(SharedDataBus.getInstance().getSharedData().rfConnection);
				showRfSaveSnackBar();
			}

		}
		// The flag is reset whether or not the snackbar appeared, so one enabling offers the
		// snackbar at most once.
		SharedDataBus.getInstance().getSharedData().snackbarForRFCardsEnabled = false;
	}


	public final void createInfocardRequest(Connection connection) {
		L.debug(TAG, "sendRFInfocardToServer");

		CreateInfocardRequest inforequest = new CreateInfocardRequest();
		// The connection id goes into the scroll-position field. The request is only stored here
		// and is sent later, from the snackbar action.
		inforequest.withType(InfocardType.RF);
		inforequest.withScrollPosition(connection.getId());
		createRfRequest = inforequest;
	}

	@Override
	public void onStart() {
		super.onStart();
		Inflator.initGunTrayForView(R.layout.infocard_ticket_conection);
	}

	@Override
	public void onResume() {
		super.onResume();

		// For example, with a previous stamp of 9000 and a resume at 10000, the difference of 1000
		// is not over 1500, so nothing happens and the stamp stays 9000.
		if (System.currentTimeMillis() - mLastResumeTimestamp > 1500) {
			requestInfoInfoBubbleRefresh();
			mLastResumeTimestamp = System.currentTimeMillis();
		}

		// when started with the app startup flag, send the AppStartupBus event once and reset the flag
		if (getArguments() != null && getArguments().getBoolean(getActivity().getString(R.string.app_startup_key))) {
			// The fragment arguments persist across resumes, which is why the key is set back to
			// false after this send.
			AppStartupBus.getInstance().send(AppStartupBus.StartupEventType.HOME_VIEW_MODEL_COMPOSITION_READY);
			getArguments().putBoolean(getActivity().getString(R.string.app_startup_key), false);
		}
	}

	public final void requestInfoInfoBubbleRefresh() {
		if (mCurrentInfoInfoBubbleLoadAsyncTask != null) {
			// The previous task is cancelled with interruption, so the field refers to at most one
			// task.
			mCurrentInfoInfoBubbleLoadAsyncTask.cancel(true);
			mCurrentInfoInfoBubbleLoadAsyncTask = null;
		}

		L.info("HomeFragment", "requestInfoInfoBubbleRefresh()", "start AsyncTask...");
		mCurrentInfoInfoBubbleLoadAsyncTask = new InfoInfoBubbleLoadAsyncTask();
		mCurrentInfoInfoBubbleLoadAsyncTask.execute();
	}

	@Override
	public void triggerApiCall() {
		L.debug(TAG, "triggerApiCall");
		showProgressbar(true);
		// archiveOption comes from the superclass. The progress bar shown above is hidden again in
		// onApiCallSuccesful or onApiCallFailed.
		if (archiveOption == InfocardDatabaseManager.ArchiveOption.ONLY_ARCHIVED_CARDS) {
			AllInfocardsFromApiLoader.loadArchiveTicketInfocardsFromApi();
		} else {
			AllInfocardsFromApiLoader.loadAllInfocardsFromApi(new StringBuilder().append(TAG).append("_triggerApiCall").toString(), false);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initScrollListener();
	}

	public final void initScrollListener() {
		// setOnScrollListener replaces any earlier listener, and every scroll state change is
		// forwarded as a header shadow event.
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				HeaderShadowBus.send(new HeaderShadowBus.HeaderShadowEvent(newState));
			}
		});
	}

	@Override
	public Fragment newInstance() {
		Fragment homeInstance = new HomeFragment();
		((FragmentWithInfocardList) homeInstance).setArchiveOption(InfocardDatabaseManager.ArchiveOption.NO_ARCHIVED_CARDS);

		return homeInstance;
	}

	@Override
	public Map<TutorialBubbleType, TutorialBubbleScreenPlacement> doGetTutorialBubbleMap() {
		TutorialBubbleScreenPlacement.Builder builder = new TutorialBubbleScreenPlacement.Builder();
		// getView() must already exist, so this may only be called after onCreateView.
		builder.holder(getView().findViewById(R.id.tutorialBubble25Holder));
		builder.verticalArrowDirection(TutorialBubbleScreenPlacement.VerticalArrowDirection.TOP);
		builder.extraArrowMarginLeft(50);
		return ImmutableMap.of(TutorialBubbleType.TB0025, builder.build());
	}

	@Override
	public List<ItemViewType> getDismissableTypes() {
		return dismissableTypes;
	}

	public final void showRfSaveSnackBar() {
		L.debug(TAG, "showRfSaveSnackBar");
		// Tapping the action sends the pending request and closes the snackbar. Independently, the
		// delay below closes it after 6000 ms whether or not it was tapped.
		snackbarHelper.show(SnackbarHelper.SnackbarType.RF, snackMessageText, snackSaveText, new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// The logged value is true when rfConnection is null, not the connection itself.
				L.debug(TAG, "showRfSaveSnackBar clicked rfConnection: " + (SharedDataBus.getInstance().getSharedData().rfConnection == null));
				createRfInfocardOnServer();
				snackbarHelper.dismiss();
			}

		});
		RxUtils.delay(6000, new Action1<Integer>() {

			@Override
			public void call(Integer integer) {
				snackbarHelper.dismiss();
			}
		});
	}

	public final void createRfInfocardOnServer() {
		L.debug(TAG, "createRfInfocardOnServer createRfRequest == null: " + (createRfRequest == null));
		// Without a pending request nothing is sent, so a second tap after the first send does
		// nothing.
		if (createRfRequest == null) {
			return;
		}
		FacadeRestClientProvider.getInstance().getInfoCardFacade().saveInfoCard(createRfRequest, true)
				.subscribe(new Action1<Infocard>() {
					@Override
					public void call(final Infocard response) {

						// The infocard returned by the server is stored locally as the RF card.
						InfocardDatabaseManager.saveRfInfocard(response);

						L.debug(TAG, " POST INFOCARD RF", "RESPONSE OK - "
								+ response.toString());
					}

				}, RxUtils.stdErrorHandler);
		// Cleared right after subscribing, before the response arrives, so a failed save is not
		// retried with the same request.
		createRfRequest = null;
	}

	@Override
	public void onApiCallFailed(InfocardApiEventListener.Type responseType, Throwable throwable) {
		L.debug(TAG, "onApiCallFailed");
		// The loader callbacks may arrive off the main thread, so the progress bar is hidden
		// through a main-thread hop.
		RxUtils.onMainThread(new Action1<Object>() {
			@Override
			public void call(Object o) {
				showProgressbar(false);
			}
		});
	}

	@Override
	public void onApiCallNotDoneBecauseTimer(InfocardApiEventListener.Type type) {
		// Being skipped because of the timer is handled like a failure with no throwable, which
		// only hides the progress bar.
		onApiCallFailed(type, null);
	}

	@Override
	public void onApiCallSuccesful(InfocardApiEventListener.Type responseType) {
		L.debug(TAG, "onApiCallSuccesful");
		RxUtils.onMainThread(new Action1<Object>() {
			@Override
			public void call(Object o) {
				showProgressbar(false);
			}
		});
	}

	@Override
	public void doAfterUserChange() {
		super.doAfterUserChange();
		FragmentActivity activity = getActivity();
		if (activity != null) {
			DisclaimerHelper.Instance.showPersonalNewsletterDisclaimerIfNeeded(activity);
		}
	}

	@Override
	public void onCardLoadDone() {
		// Moves a bubble to the front, and Collections.sort is stable, so the other items keep
		// their order. For example, [A, bubble, B] becomes [bubble, A, B].
		Collections.sort(adapter.getItems(), new Comparator<RecyclerViewData>() {
			@Override
			public int compare(RecyclerViewData lhs, RecyclerViewData rhs) {
				if (lhs instanceof InfoInfoBubbleData) {
					return -1;
				} else if (rhs instanceof InfoInfoBubbleData) {
					return 1;
				}
				return 0;
			}
		});
		adapter.notifyDataSetChanged();

		if(getActivity() != null && getActivity().getWindow() != null) {
			// The threshold comes from resources. With a threshold of 5, five or more items give
			// the blurred background and four or fewer give the plain one.
			if(adapter.getItemCount() >= getResources().getInteger(R.integer.min_number_of_elements_to_trigger_blurred_background_on_home_screen)) {
				getActivity().getWindow().setBackgroundDrawableResource(R.drawable.background_blurred_drawable);
			} else {
				getActivity().getWindow().setBackgroundDrawableResource(R.drawable.background_drawable);
			}
		}
	}

	public class InfoInfoBubbleLoadAsyncTask extends LoadGeneralInfoAsyncTask {

		@Override
		public void onSuccess(GeneralInfoResponse result) {

			FragmentActivity activity = getActivity();
			// A detached fragment ignores the result, because the builder needs the activity.
			if (activity == null) {
				return;
			}

			// Only the first info is used. It is shown while its show count is below
			// getNrOfRepeats() and it has never been dismissed. For example, with 3 repeats, 2
			// shows and no dismissal it appears, while any dismissal removes it.
			if (result != null && !Utils.isNullOrEmpty(result.getInfos())) {
				GeneralInfoResponse.GeneralInfo firstInfo = result.getInfos().get(0);
				String showedUniqueId = InfoInfoBubbleData.createUniqueId(firstInfo.getId()); //first 0 is used
				int howManyTimesShowed = DatabaseUtils.getCount("show_" + showedUniqueId);
				int howManyTimesDismissed = DatabaseUtils.getCount(showedUniqueId + "_dismiss");
				L.info("HomeFragment", "InfoInfoBubbleLoadAsyncTask", "showCount = " + howManyTimesShowed + " - dismissCount = " + howManyTimesDismissed);
				if (howManyTimesShowed < firstInfo.getNrOfRepeats() && howManyTimesDismissed == 0) {
					InfoInfoBubbleData.Builder infoInfoBubbleDataBuilder = new InfoInfoBubbleData.Builder(activity, firstInfo);
					infoInfoBubbleDataBuilder.onDismiss(new InfoInfoBubbleData.OnDismissListener() {
						@Override
						public void onDismissInfoInfoBubble() {
							removeAlreadyVisibleInfoInfoBubble();
						}
					});

					InfoInfoBubbleData infoInfoBubbleData = infoInfoBubbleDataBuilder.build();

					// Replacing in place keeps a single bubble at position 0 instead of stacking a
					// new one on each refresh.
					if (adapter.getItems().isEmpty() || !(adapter.getItems().get(0) instanceof InfoInfoBubbleData)) {
						adapter.addItem(infoInfoBubbleData, 0);
					} else {
						adapter.getItems().set(0, infoInfoBubbleData);
						adapter.notifyItemChanged(0);
					}
					// Scrolls to the top so that the inserted or replaced bubble is visible.
					recyclerView.scrollToPosition(0);
					EventTracking.fireEvent("show_" + showedUniqueId);
				} else {
					removeAlreadyVisibleInfoInfoBubble();
				}

			} else {
				removeAlreadyVisibleInfoInfoBubble();
			}

		}

		public final void removeAlreadyVisibleInfoInfoBubble() {
			// Only position 0 is checked, which matches where onSuccess and onCardLoadDone place
			// the bubble.
			if (!adapter.getItems().isEmpty() && adapter.getItems().get(0) instanceof InfoInfoBubbleData) {
				adapter.removeItem(0);
			}
		}
	}

}
