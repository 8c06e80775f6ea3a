/*
 * Shows the list of timetable connections with a collapsing header, pull-to-load paging at both
 * ends and tutorial bubble placement, driven by a ConnectionsPresentationModel created in
 * initWithViewModel. onViewCreated wires the recycler, header and refresh layout before calling
 * super, and the model calls back into public methods such as onHimSet, enableLoad and the update
 * helpers. Header height drives both the list's top padding and the error bubble margin, so they
 * are recomputed whenever header content changes. On pause, the connection the user is looking at
 * is stored in the SharedDataBus; on resume it is cleared. Results from launched screens are
 * merged into the fragment arguments through the overridden setArguments.
 */
package at.talrerix.ts.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.ConnectionParameter;
import at.talrerix.ts.api.core.model.Via;
import at.talrerix.ts.api.core.model.himInfo.HimInfo;
import at.talrerix.ts.api.core.model.timeTable.TimeTableResponse;
import at.talrerix.ts.connectionsfilter.model.ReturnData;
import at.talrerix.ts.core.BaseCompositionModel;
import at.talrerix.ts.core.BaseViewModelFragment;
import at.talrerix.ts.datetimepicker.DateTimePickerActivity;
import at.talrerix.ts.eventtracking.TutorialBubbleScreenPlacement;
import at.talrerix.ts.eventtracking.TutorialBubbleType;
import at.talrerix.ts.him.info.HimInfoDetailsActivity;
import at.talrerix.ts.him.info.HimInfoView;
import at.talrerix.ts.model.ConnectionState;
import at.talrerix.ts.model.SelectionParcelable;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.utils.HeaderUpdateHelper;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.utils.ViewHelper;
import at.talrerix.ts.vias.ViaRelationActivity;
import at.talrerix.ts.viewmodel.connections.ConnectionsPresentationModel;
import at.talrerix.ts.viewmodel.connections.HidingScrollListener;
import at.talrerix.ts.viewmodel.offers.DateInputConnectionLess;
import at.talrerix.ts.views.NewVehiclesView;
import at.talrerix.ts.views.recyclerview.TsLayoutManager;
import at.talrerix.ts.views.recyclerview.TsRecyclerView;
import at.talrerix.ts.views.swiperefresh.TsRefreshLayout;

import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

import rx.functions.Action1;

public class ConnectionsFragment extends BaseViewModelFragment
		implements TsRefreshLayout.OnRefreshListener, TsRefreshLayout.OnLoadListener, TsRecyclerView.OnSwipeListener {

	/**
	 * List of connections; its layout manager is cast to TsLayoutManager when reading visible
	 * positions.
	 */
	public TsRecyclerView mRecyclerView;

	public LinearLayout header;

	public ConnectionsPresentationModel model;

	/**
	 * Only read by showHeader; the listener actually attached to the list is kept in
	 * lastHidingScrollListener so it can be detached before a new one is added.
	 */
	public HidingScrollListener scrollListener;
	public HidingScrollListener lastHidingScrollListener;
	public TsRefreshLayout refreshLayout;

	@Override
	public BaseCompositionModel initWithViewModel() {
		model = new ConnectionsPresentationModel(this);
		return model;
	}

	@Override
	public int initWithViewId() {
		return R.layout.fragment_connections;
	}

	/**
	 * The refresh layout and the header scroll listener are set up before super.onViewCreated, so
	 * they exist before the base class does its own view setup.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		if (getActivity() != null && getActivity().getWindow() != null)
			getActivity().getWindow().setBackgroundDrawableResource(R.drawable.background_blurred_drawable);

		mRecyclerView = view.findViewById(R.id.connection_list);

		mRecyclerView.setSwipeListener(this);

		header = view.findViewById(R.id.connections_header);
		initSwipeLayout(view);
		setSwipeLayout(view);

		calculateRecyclerPadding(view, false);

		super.onViewCreated(view, savedInstanceState);
	}

	public void setSwipeLayout(View view) {
		// Posted so the header has been laid out before the hide-on-scroll listener reads it.
		view.post(new Runnable() {

			@Override
			public void run() {
				lastHidingScrollListener = ViewHelper.initHideHeaderListener(header, R.id.header_indicators);
				mRecyclerView.addOnScrollListener(lastHidingScrollListener);
			}
		});
	}

	@Override public void onPause() {
		super.onPause();
		// Saves the connection in view to the shared bus on every pause; onResume clears it again,
		// so it is only present while this screen is not in the foreground.
		resetConnectionForRf();
	}

	@Override public void onStop() {
		super.onStop();
	}

	@Override public void onResume() {
		super.onResume();
		SharedDataBus.getInstance().getSharedData().rfConnection = null;
	}

	/**
	 * Picks the connection to remember: the last visible item when a time-to value is set, else
	 * the first visible one. Position 0 is moved to 1 and the last position to the one before it,
	 * e.g. with 10 items a last-visible position of 9 becomes 8. Returns null when there is no
	 * list or layout manager, or when no item is visible (position -1). The position is used
	 * directly as an index into model.getConnections(), so the model list must line up with the
	 * layout positions.
	 */
	public final Connection getRFConnectionToSave() {
		if (mRecyclerView == null)
			return null;
		int lastVisibleItemPosition;
		TsLayoutManager tsLayoutManager = (TsLayoutManager) mRecyclerView.getLayoutManager();
		if (tsLayoutManager == null)
			return null;
		if (SharedDataBus.getInstance().getTimeTo() != null)
			lastVisibleItemPosition = tsLayoutManager.findLastVisibleItemPosition();
		else
			lastVisibleItemPosition = tsLayoutManager.findFirstVisibleItemPosition();

		if (lastVisibleItemPosition == 0) {
			lastVisibleItemPosition += 1;
		} else if (lastVisibleItemPosition == tsLayoutManager.getItemCount() - 1) {
			lastVisibleItemPosition -= 1;
		}
		if (tsLayoutManager.getItemCount() <= lastVisibleItemPosition)
			return null;
		if (lastVisibleItemPosition >= 0)
			return model.getConnections().get(lastVisibleItemPosition).getConnection();

		return null;
	}

	/**
	 * Puts the HIM info into the header, which can change its height, so the old scroll listener
	 * is removed, a new one is posted and the padding is recomputed. The click opens details only
	 * when the list is non-empty and the fragment is still attached.
	 */
	public void onHimSet(List<HimInfo> himInfo, Boolean resetConnection) {
		HimInfoView himHeaderView = (HimInfoView) header.findViewById(R.id.him_view_header);
		himHeaderView.setHimConnectionInfo(himInfo);
		himHeaderView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (!Utils.isNullOrEmpty(himInfo) && getActivity() != null)
					HimInfoDetailsActivity.startHimDetailsActivity(getActivity(), himInfo,
							model.getStationFrom(), model.getStationTo());
			}
		});
		if (lastHidingScrollListener != null)
			mRecyclerView.removeOnScrollListener(lastHidingScrollListener);
		setSwipeLayout(header);
		calculateRecyclerPadding(getView(), resetConnection);
	}

	/**
	 * Runs after layout so header.getHeight() is measured; both the error bubble's top margin and
	 * the list's top padding become header height plus 4 dp, so the first row starts just below
	 * the header. When resetConnection is true and the model already holds a timetable response
	 * and parameters, those connections are fed back through onConnectionsLoaded. A null view
	 * skips all of this.
	 */
	public void calculateRecyclerPadding(View view, Boolean resetConnection) {
		mRecyclerView.post(new Runnable() {
			@Override public void run() {
				if (view != null) {
					View connectionsErrorInfoBubble = view.findViewById(R.id.connectionsErrorInfoBubble);
					ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) connectionsErrorInfoBubble.getLayoutParams();
					lp.topMargin = header.getHeight() + SystemUtils.convertDpToPixelInt(4.0F);
					connectionsErrorInfoBubble.setLayoutParams(lp);
					mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), header.getHeight() + SystemUtils.convertDpToPixelInt(4.0F),
							mRecyclerView.getPaddingRight(), mRecyclerView.getPaddingBottom());
					TimeTableResponse timeTableResponse = model.getTimeTableResponse();
					if (resetConnection && timeTableResponse != null && timeTableResponse.getConnections() != null
							&& model.getConnectionParameter() != null) {
						model.onConnectionsLoaded(timeTableResponse.getConnections(), model.getConnectionParameter());
					}
				}
			}
		});
	}

	public final void initSwipeLayout(View view) {
		refreshLayout = view.findViewById(R.id.fragment_connections_swipe_layout);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadListener(this);
		// BOTH lets the user pull at the top and at the bottom; enableLoad later narrows this per
		// direction.
		refreshLayout.setMode(TsRefreshLayout.Mode.BOTH);
		refreshLayout.setLoadNoFull(false);

	}

	@Override
	public void onRefresh() {
		model.loadBeforeConnection();
		scrollToTop();
	}

	public final void scrollToTop() {
		// Delays 110 ms before scrolling and resetting the refreshing state.
		RxUtils.delay(110, new Action1<Integer>() {
			@Override
			public void call(Integer h) {
				mRecyclerView.smoothScrollToPosition(0);
				refreshLayout.resetRefreshing();
			}
		});
	}

	public void showHeader() {
		if (scrollListener != null)
			scrollListener.setVisible();
	}

	/**
	 * Null is stored when no connection can be determined, overwriting any earlier value.
	 */
	public void resetConnectionForRf() {
		SharedDataBus.getInstance().getSharedData().rfConnection = getRFConnectionToSave();
	}

	@Override
	public void isSwiping(boolean swiping) { refreshLayout.setScrollingEnabled(!swiping); }

	/**
	 * Pull at the bottom: asks the model for 5 more later connections, then scrolls to the end and
	 * clears the loading indicator.
	 */
	@Override public void onLoad() {
		model.loadLaterConnection(5);
		scrollToBottom();
	}

	public final void scrollToBottom() {
		RxUtils.delay(110, new Action1<Integer>() {
			@Override
			public void call(Integer h) {
				// Scrolls to the adapter's item count, one past the last index.
				mRecyclerView.smoothScrollToPosition(mRecyclerView.getAdapter().getItemCount());
				refreshLayout.resetLoading();
			}
		});
	}

	/**
	 * Treats the refresh mode as two flags, pull-from-start and pull-from-end. For BEFORE,
	 * enable=true removes the start flag and enable=false adds it; AFTER does the same for the end
	 * flag, leaving the other flag as it was. Example: mode BOTH, BEFORE with true gives
	 * PULL_FROM_END; then AFTER with true gives DISABLED. BOTH with true disables both, with false
	 * allows both. Nothing happens before the refresh layout is set up.
	 */
	public void enableLoad(ConnectionParameter.Direction direction, boolean enable) {
		if (refreshLayout != null) {
			switch (direction) {
				case BEFORE:
					if (enable) {
						if (refreshLayout.getMode() == TsRefreshLayout.Mode.BOTH
								|| refreshLayout.getMode() == TsRefreshLayout.Mode.PULL_FROM_END)
							refreshLayout.setMode(TsRefreshLayout.Mode.PULL_FROM_END);
						else
							refreshLayout.setMode(TsRefreshLayout.Mode.DISABLED);
					} else {
						if (refreshLayout.getMode() == TsRefreshLayout.Mode.DISABLED
								|| refreshLayout.getMode() == TsRefreshLayout.Mode.PULL_FROM_START)
							refreshLayout.setMode(TsRefreshLayout.Mode.PULL_FROM_START);
						else
							refreshLayout.setMode(TsRefreshLayout.Mode.BOTH);
					}
					break;
				case AFTER:
					if (enable) {
						if (refreshLayout.getMode() == TsRefreshLayout.Mode.BOTH
								|| refreshLayout.getMode() == TsRefreshLayout.Mode.PULL_FROM_START)
							refreshLayout.setMode(TsRefreshLayout.Mode.PULL_FROM_START);
						else
							refreshLayout.setMode(TsRefreshLayout.Mode.DISABLED);
					} else {
						if (refreshLayout.getMode() == TsRefreshLayout.Mode.DISABLED
								|| refreshLayout.getMode() == TsRefreshLayout.Mode.PULL_FROM_END)
							refreshLayout.setMode(TsRefreshLayout.Mode.PULL_FROM_END);
						else
							refreshLayout.setMode(TsRefreshLayout.Mode.BOTH);
					}
					break;
				case BOTH:
					refreshLayout.setMode(enable ? TsRefreshLayout.Mode.DISABLED : TsRefreshLayout.Mode.BOTH);
			}
		}
	}

	/**
	 * Builds the placements for tutorial bubbles 07 and 12, and adds bubble 11 only when some
	 * visible list item cannot show all its vehicle icons; bubble 12 points at the travelers
	 * header element with a 40 arrow margin.
	 */
	@Override
	public final Map<TutorialBubbleType, TutorialBubbleScreenPlacement> doGetTutorialBubbleMap() {
		final View tutorialBubble07Holder = getView().findViewById(R.id.tutorialBubble07Holder);

		final View tutorialBubble11HolderNew = findFirstAppropriateTutorialBubble11Holder();

		final View tutorialBubble12Holder = getView().findViewById(R.id.tutorialBubble12Holder);

		if (tutorialBubble11HolderNew == null) {
			TutorialBubbleScreenPlacement.Builder bubble07Builder = new TutorialBubbleScreenPlacement.Builder();
			bubble07Builder.holder(tutorialBubble07Holder);
			TutorialBubbleScreenPlacement bubble07Placement = bubble07Builder.build();
			TutorialBubbleScreenPlacement.Builder bubble12Builder = new TutorialBubbleScreenPlacement.Builder();
			bubble12Builder.holder(tutorialBubble12Holder);
			bubble12Builder.pointToHeaderElement(R.layout.header_ele_travelers);
			bubble12Builder.extraArrowMarginLeft(40);
			return ImmutableMap.of(
					TutorialBubbleType.TB0007, bubble07Placement,
					TutorialBubbleType.TB0012, bubble12Builder.build());
		} else {
			TutorialBubbleScreenPlacement.Builder bubble07Builder = new TutorialBubbleScreenPlacement.Builder();
			bubble07Builder.holder(tutorialBubble07Holder);
			TutorialBubbleScreenPlacement bubble07Placement = bubble07Builder.build();
			TutorialBubbleScreenPlacement.Builder bubble11Builder = new TutorialBubbleScreenPlacement.Builder();
			bubble11Builder.holder(tutorialBubble11HolderNew);
			bubble11Builder.pointToOtherElement(getView().findViewById(R.id.connection_item_vehicles_view));
			TutorialBubbleScreenPlacement bubble11Placement = bubble11Builder.build();
			TutorialBubbleScreenPlacement.Builder bubble12Builder = new TutorialBubbleScreenPlacement.Builder();
			bubble12Builder.holder(tutorialBubble12Holder);
			bubble12Builder.pointToHeaderElement(R.layout.header_ele_travelers);
			bubble12Builder.extraArrowMarginLeft(40);
			return ImmutableMap.of(
					TutorialBubbleType.TB0007, bubble07Placement,
					TutorialBubbleType.TB0011, bubble11Placement,
					TutorialBubbleType.TB0012, bubble12Builder.build());
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Result of the date-time picker: the chosen date-time is applied with the flag that also
		// changes the arguments.
		if (requestCode == 6742) {
			if (resultCode == Activity.RESULT_OK) {
				DateTime selectedDateTime = DateTimePickerActivity.getSelectedDateTimeFromResult(data);
				updateDateTime(selectedDateTime, true);
				L.info("OffersFragment", "Setting new departure time: " + selectedDateTime);
			}
		} else if (requestCode == 3942) {
			if (resultCode == Activity.RESULT_OK) {
				Via newVia = ViaRelationActivity.getViaFromResult(data);
				Via oldVia = SharedDataBus.getInstance().getSharedData().getVia();
				if ((oldVia == null && newVia != null)
						|| (oldVia != null && newVia == null)
						|| (oldVia != null
						&& ((oldVia.getNumber() != null && !oldVia.getNumber().equals(newVia.getNumber()))
						|| (oldVia.getNumber() == null && newVia.getNumber() != null)
						|| (oldVia.getMinStay() != null && (newVia.getMinStay() == null
						|| (newVia.getMinStay() != null && !oldVia.getMinStay().equals(newVia.getMinStay()))))
						|| (oldVia.getMinStay() == null && newVia.getMinStay() != null)))) {
					((ConnectionsPresentationModel) viewModel).navigateToTravelActionsWitNewVia(newVia);
				} else if (newVia == null) {
					((ConnectionsPresentationModel) viewModel).navigateToTravelActionsWitNewVia(newVia);
				}
			}
		} else if (requestCode == 1111) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("KEY_SHOULD_UPDATE_SCREEN", true);
			if (resultCode == Activity.RESULT_OK) {
				if (data.getExtras() != null) {
					bundle.putString("KEY_BEST_PRICE_ID",
							data.getExtras().getString("KEY_BEST_PRICE_ID"));
				}
				bundle.putInt("KEY_SORT_CONNECTIONS_BY", ConnectionParameter.SortType.PRICE.ordinal());
			} else {
				model.fallBackToDepartureOrArrivalSorting();
				bundle.putString("KEY_BEST_PRICE_ID", null);
			}
			setArguments(bundle);
		} else if (data != null && requestCode == 3) {
			if (resultCode == Activity.RESULT_OK) {
				final ReturnData returnData = data.getParcelableExtra("RETURN_DATA");
				final ArrayList<ConnectionState> filteredConnections;
				if (returnData != null) {
					filteredConnections = new ArrayList<>(returnData.getFilter().getFilteredConnections()
							.size());
					filteredConnections.addAll(returnData.getFilter().getFilteredConnections());
					model.updateFilterData(returnData.getDidFilterChange(), filteredConnections,
							returnData.getFilter().toConnectionsFilterData());
				}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override public void onDestroyView() {
		super.onDestroyView();
		mRecyclerView.removeOnScrollListener(lastHidingScrollListener);
	}

	public void updateDateOnly(DateTime date) {
		HeaderUpdateHelper.updateConnectionLessFromDatePicker(date, this);
	}

	public void updateDateTime(DateTime date, boolean shouldChangeArgs) {
		HeaderUpdateHelper.updateDateWithConnectionsFromDatePicker(date, shouldChangeArgs, this);
	}

	public void updatePassengers(Passengers passengers) {
		HeaderUpdateHelper.updatePassengersFromHeader(passengers, this);
	}

	/**
	 * When arguments already exist, the new bundle is merged into them instead of replacing them,
	 * and a bundle containing KEY_RETURN_JOURNEY is ignored in that case. Only the first call
	 * stores the bundle itself.
	 */
	@Override public void setArguments(Bundle args) {
		Bundle current = getArguments();
		if (current != null) {
			if (!args.containsKey("KEY_RETURN_JOURNEY")) {
				setArgumentsForConnections(args, current);
			}
		} else
			super.setArguments(args);
	}

	/**
	 * Copies only the known keys from args into current, leaving other keys in current untouched.
	 * Passengers also recompute the stored filter from the passengers and the current bundle.
	 * KEY_SHOULD_UPDATE_SCREEN can only be set to true here, never cleared.
	 */
	public final void setArgumentsForConnections(Bundle args, Bundle current) {
		if (args.containsKey("KEY_CONNECTIONS_FILTER")) {
			current.putParcelable("KEY_CONNECTIONS_FILTER", args.getParcelable("KEY_CONNECTIONS_FILTER"));
		}
		if (args.containsKey("KEY_PASSENGERS")) {
			Passengers passengers = args.getParcelable("KEY_PASSENGERS");
			current.putParcelable("KEY_PASSENGERS", passengers);
			current.putParcelable("KEY_CONNECTIONS_FILTER", HeaderUpdateHelper.applyFilterFromPassengers(passengers, current));
		}
		if (args.containsKey("KEY_SHOULD_UPDATE_SCREEN")) {
			if (args.getBoolean("KEY_SHOULD_UPDATE_SCREEN")) {
				current.putBoolean("KEY_SHOULD_UPDATE_SCREEN", true);
			}
		}
		if (args.containsKey("KEY_DATE_TIME")) {
			current.putParcelable("KEY_DATE_TIME", (DateInputConnectionLess) args.getParcelable("KEY_DATE_TIME"));
		}
		if (args.containsKey("KEY_SELECTION")) {
			SelectionParcelable currentSelection = current.getParcelable("KEY_SELECTION");
			// The new selection takes over the current selection's connection id, so replacing the
			// selection keeps the chosen connection.
			SelectionParcelable selection = args.getParcelable("KEY_SELECTION");
			//keep the connection id of the current selection
			if (currentSelection != null
					&& selection != null) {
				selection.getSelection()
						.setConnectionId(currentSelection.getSelection().getConnectionId());
			}
			current.putParcelable("KEY_SELECTION", selection);
		}
		if (args.containsKey("KEY_BEST_PRICE_ID")) {
			current.putString("KEY_BEST_PRICE_ID", args.getString("KEY_BEST_PRICE_ID"));
		}
		if (args.containsKey("KEY_SORT_CONNECTIONS_BY")) {
			current.putInt("KEY_SORT_CONNECTIONS_BY", args.getInt("KEY_SORT_CONNECTIONS_BY"));
		}
	}
	public void onBackClicked() {
		((ConnectionsPresentationModel) viewModel).onBackToTravelActions();
	}

	/**
	 * Find the first connection list item in which not all vehicle icons are visible.
	 *
	 * @return the tutorial bubble 11 holder of that item or null
	 */
	public final View findFirstAppropriateTutorialBubble11Holder() {
		// Checks only the list's current child views, so items scrolled off screen are never
		// considered.
		ViewGroup connectionList = getView().findViewById(R.id.connection_list);

		for (int i = 0; i < connectionList.getChildCount(); i++) {
			ViewGroup listItem = (ViewGroup) connectionList.getChildAt(i);
			NewVehiclesView connectionItemVehicleView = listItem.findViewById(R.id.connection_item_vehicles_view);

			if (connectionItemVehicleView != null) {
				if (!connectionItemVehicleView.areAllFragmentsVisible()) {
					return listItem.findViewById(R.id.tutorialBubble11Holder);
				}
			}
		}

		return null;
	}
}
