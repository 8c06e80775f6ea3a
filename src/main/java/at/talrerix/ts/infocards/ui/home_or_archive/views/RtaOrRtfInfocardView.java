/*
 * Shows one infocard's connections in a recycler view and moves a fixed-size window of items
 * through them, either with the before and after buttons or with a timed autoscroll that greys out
 * each departure as it passes. Subclasses supply the data and settings through the abstract
 * getters. init binds the views and wires the buttons, setup fills listItems and the adapter, and
 * setupActiveConnections picks the window from the current time. Each item's visibleIndex (0..n-1
 * inside the window, -1 outside) is the state shared by scrolling, height calculation and greying
 * out, and listItems is kept in the same order as the adapter. isScrolling and isClickInProgerss
 * keep scrolls and clicks from overlapping, while Rx delays and a Handler run the delayed steps.
 * onStop cancels autoscroll and onStart restarts it if it was running.
 */
package at.talrerix.ts.infocards.ui.home_or_archive.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.Section;
import at.talrerix.ts.api.core.model.Via;
import at.talrerix.ts.api.core.model.infocards.InfoCardScrollRequest;
import at.talrerix.ts.api.core.model.infocards.InfocardType;
import at.talrerix.ts.infocards.InfocardDatabaseManager;
import at.talrerix.ts.infocards.ui.ViaHelper;
import at.talrerix.ts.model.ConnectionHelper;
import at.talrerix.ts.utils.AnimationUtil;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.utils.ViewHelper;
import at.talrerix.ts.views.TSClock;
import at.talrerix.ts.views.TsTextView;
import at.talrerix.ts.views.recyclerview.v2.RecyclerAdapter;
import at.talrerix.ts.views.recyclerview.v2.RecyclerView;
import at.talrerix.ts.views.recyclerview.v2.SmoothScrollLayoutManager;
import at.talrerix.ts.views.recyclerview.v2.item.data.InfocardVehicleViewData;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Seconds;
import org.joda.time.base.AbstractDateTime;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * This view handles everything in common with infocards: setting scroll listeners and timers.
 */
public abstract class RtaOrRtfInfocardView extends RelativeLayout
{
	/**
	 * Receives newConnectionAdded for each connection added by a before or after load, with isLast
	 * true when it was appended at the end. Receives onScrolled with the window's first list index
	 * after a scroll or after the initial setup; from setupActiveConnections that index is -1 when
	 * no connection departs after now.
	 */
	public interface ScrollListener
	{
		void newConnectionAdded (Connection connection, boolean isLast);

		void onScrolled (int activeConnectionIndex);
	}

	/**
	 * Holds the item models in the same order as the adapter's items, and each entry's
	 * visibleIndex marks its slot in the shown window. It stays null until clearConnectionHolder
	 * replaces it during setup.
	 */
	public List<InfocardVehicleViewData> listItems;
	public TsTextView travelersTextView;
	public TSClock infocardClock;

	public TextView beforeButton;
	public TextView afterButton;
	public View progressBar;
	public View previousProgressBar;
	public View nextProgressBar;
	public View shadowImageViewTop;
	public View shadowImageViewBottom;

	public RelativeLayout recyclerViewContainer;
	public RecyclerView infocard_recyclerview;
	public RecyclerAdapter adapter;

	public TsTextView fromToTextView;
	/**
	 * Set when a before or after click starts, and cleared only once the scroll or the load it
	 * triggered has finished, so later clicks are dropped in the meantime.
	 */
	public boolean isClickInProgerss;
	/**
	 * True while a scroll step runs, so scroll refuses to start another one; the delayed callbacks
	 * in scroll, scrollDelayed and setupDelayeScroll clear it again.
	 */
	public boolean isScrolling;
	/**
	 * Set by onStart and cleared by onStop; isCancelled reads it together with isAttached.
	 */
	public boolean isStarted;
	public boolean isAttached;

	/**
	 * Set in onStop from isAutoscrollEnabled, so that onStart restarts autoscroll only if it was
	 * on when the view stopped.
	 */
	public boolean shouldRestartAutoscroll;

	public boolean isAutoscrollEnabled;
	public TsTextView vias;
	public TsTextView mRelevantReductionsView;
	/**
	 * Computed once in setupConnectionListItems from the first getConnectionItemsToShow
	 * connections. Every non-RTA item built later gets this value as its duration.
	 */
	public long longestConnection;

	public ScrollListener scrollListener;
	/**
	 * Delay that runs setupGreyOut at the departure of the window's first item; cancelAutoScroll
	 * unsubscribes it.
	 */
	public Subscription nextAnimation;
	/**
	 * Delay of up to 30 s that setupDelayeScroll waits before the forward autoscroll steps run.
	 */
	public Subscription nextAnimationDelay;
	/**
	 * Subscription for the steps scheduled after that delay; cancelAutoScroll unsubscribes it as
	 * well.
	 */
	public Subscription nextAnimationPostAutoscroll;

	/**
	 * Replaced by each setScrollViewHeightDelayed call once the old handler's pending messages are
	 * removed, so only the latest height request runs.
	 */
	public Handler scrollviewHeightDelayedHandler;
	public Handler.Callback scrollviewHeightDelayedHandlerCallback = new Handler.Callback()
	{
		@Override
		public boolean handleMessage (Message msg)
		{
			// Reads the flag that setScrollViewHeightDelayed put into the message bundle; a
			// message without the key resizes without animation.
			final boolean animate = msg.getData ().getBoolean ("animate", false);
			setScrollViewHeight (animate);
			return true;
		}
	};

	/**
	 * Both header colours are set in every constructor. In the layout editor (isInEditMode) the
	 * archive colour falls back to the standard font colour and the normal colour to black,
	 * instead of the resource lookups used at runtime.
	 */
	public final int archiveTextColor;
	public final int normalTextColor;


	/**
	 * All three constructors only set the colour fields; init and then setup must still run before
	 * the view shows anything.
	 */
	public RtaOrRtfInfocardView (Context context)
	{
		super (context);
		archiveTextColor =
				isInEditMode() ? DeprecationUtil.getColor (R.color.font_standard) : DeprecationUtil.getColor (R.color.font_standard_soft);
		normalTextColor = isInEditMode() ? Color.BLACK : DeprecationUtil.getColor (R.color.font_standard);
	}

	public RtaOrRtfInfocardView (Context context, AttributeSet attrs)
	{
		super (context, attrs);
		archiveTextColor =
				isInEditMode() ? DeprecationUtil.getColor (R.color.font_standard) : DeprecationUtil.getColor (R.color.font_standard_soft);
		normalTextColor = isInEditMode() ? Color.BLACK : DeprecationUtil.getColor (R.color.font_standard);
	}

	public RtaOrRtfInfocardView (Context context, AttributeSet attrs, int defStyle)
	{
		super (context, attrs, defStyle);
		archiveTextColor =
				isInEditMode() ? DeprecationUtil.getColor (R.color.font_standard) : DeprecationUtil.getColor (R.color.font_standard_soft);
		normalTextColor = isInEditMode() ? Color.BLACK : DeprecationUtil.getColor (R.color.font_standard);
	}

	private String getLogTag ()
	{
		return getInfocardId ();
	}

	public abstract Via getCustomerVias ();

	public abstract String getInfocardId ();

	/**
	 * The connections that setup loads into the list; if this is null or empty, no items are
	 * built.
	 */
	public abstract List<Connection> getConnections ();

	public abstract int getLayoutId ();

	public abstract CharSequence getFromToText ();

	public abstract CharSequence getTravelersText ();

	public abstract boolean isInArchive ();

	/**
	 * Passed to every item model; when it is true, isElementTall ignores the arrival when sizing a
	 * row.
	 */
	public abstract boolean getShowTravelTime ();

	/**
	 * Size of the visible window. It also sets the provisional height at 30 dp per item, decides
	 * whether autoscroll can run (it needs at least n + 1 items) and sets how far forward
	 * scrolling aims.
	 */
	public abstract int getConnectionItemsToShow ();

	/**
	 * An RTA card gives each item its own connection duration, while other types use
	 * longestConnection; the type is also passed to InfocardDatabaseManager with each load.
	 */
	public abstract InfocardType getInfocardType ();

	@Override
	public void onAttachedToWindow ()
	{
		super.onAttachedToWindow ();
		isAttached = true;
	}

	@Override
	public void onDetachedFromWindow ()
	{
		super.onDetachedFromWindow ();
		isAttached = false;
	}

	/**
	 * Looks up its child views by id, so the layout must already be inflated into this view, and
	 * it must run before setup. The clock's visibility is set with no null check, so the layout
	 * has to contain that id.
	 */
	public void init ()
	{
		// Find all the main views
		fromToTextView = (TsTextView) findViewById (R.id.infocard_base_header_fromto);
		travelersTextView = (TsTextView) findViewById (R.id.infocard_base_header_travelers);
		beforeButton = (TextView) findViewById (R.id.infocard_button_before);
		afterButton = (TextView) findViewById (R.id.infocard_button_after);
		infocardClock = (TSClock) findViewById (R.id.infocard_base_header_clock);
		infocardClock.setVisibility (View.VISIBLE);
		progressBar = findViewById (R.id.infocard_connection_progress);
		mRelevantReductionsView = (TsTextView) findViewById (R.id.infocard_base_header_relevant_reductions);
		shadowImageViewTop = findViewById (R.id.rtf_infocard_connections_shadow_top);
		shadowImageViewBottom = findViewById (R.id.rtf_infocard_connections_shadow_bottom);

		previousProgressBar = findViewById (R.id.infocard_connection_progress_previous);
		nextProgressBar = findViewById (R.id.infocard_connection_progress_next);

		// Runs only after both buttons and the progress bars are found, because it sets their
		// backgrounds and click listeners; initAdditionalViews is the hook a subclass overrides
		// for extra views.
		setFromAttributes ();
		initAdditionalViews ();

		recyclerViewContainer = (RelativeLayout) findViewById (R.id.rtf_infocard_connection);

		infocard_recyclerview = (RecyclerView) findViewById (R.id.infocard_recyclerview);
		// A new layout manager and adapter are created on every call, so calling init again drops
		// any items already shown.
		SmoothScrollLayoutManager layoutManager = new SmoothScrollLayoutManager (getContext ());
		infocard_recyclerview.setLayoutManager (layoutManager);

		adapter = new RecyclerAdapter ();
		infocard_recyclerview.setAdapter (adapter);
		vias = (TsTextView) findViewById (R.id.infocard_base_header_vias);
	}

	public void initAdditionalViews ()
	{
		// do nothing
	}

	/**
	 * Only the from-to header changes colour; the other header texts keep theirs.
	 */
	public void resetTextColor (boolean isArchive)
	{
		if (isArchive)
		{
			fromToTextView.setTextColor (archiveTextColor);
		}
		else
		{
			fromToTextView.setTextColor (normalTextColor);
		}
	}

	public void hideProgressBar ()
	{
		progressBar.setVisibility (View.GONE);
	}

	public void setFromAttributes ()
	{
		// Button backgrounds are skipped in the layout editor; the click listeners below are set
		// in every case.
		if (!isInEditMode())
		{
			DeprecationUtil.setBackground (beforeButton, DeprecationUtil.getDrawable (R.drawable.button_click_bg));
			DeprecationUtil.setBackground (afterButton, DeprecationUtil.getDrawable (R.drawable.button_click_bg));
		}

		beforeButton.setOnClickListener (new OnClickListener ()
		{
			@Override
			public void onClick (View v)
			{
				// An archived card ignores both buttons, even when they are enabled.
				if (isInArchive ()) return;

				// Drops the click while an earlier click's scroll or load is still pending, or
				// while the button is disabled. The button is disabled right below and only comes
				// back through the delay or the load's callback.
				if (isClickInProgerss || !beforeButton.isEnabled())
				{
					L.debug (getLogTag (), "beforeButton Click", "click in progress, blocking");
					return;
				}
				isClickInProgerss = true;
				enableBackwardScrolling (false);
				final ScrollState result = scrollBefore ();
				// When the window already starts at item 0, nothing scrolls: a spinner replaces
				// the button and 6 earlier connections are fetched, followed by one backward
				// scroll. When the scroll has just reached item 0, the 6 are fetched in the
				// background with no further scroll. Any other result, including a refused or
				// empty-list scroll, re-enables the button after 750 ms.
				if (result == ScrollState.FIRST_ITEM_REACHED_DID_NOT_SCROLL)
				{
					showProgressbarInPlaceOfBackButton (true);
					loadPreviousItem (true, 6);
				}
				else if (result == ScrollState.SCROLLED_BACKWARD_AND_RAN_OUT_OF_ITEMS_NEED_TO_PRELOAD_MORE)
				{
					loadPreviousItem (false, 6);
				}
				else
				{
					// re-enable the button after a short delay
					RxUtils.delay (750, new Action1<Integer> ()
					{
						@Override
						public void call (Integer tick)
						{
							enableBackwardScrolling (true);
							isClickInProgerss = false;
						}
					});
				}
			}
		});

		afterButton.setOnClickListener (new OnClickListener ()
		{
			@Override
			public void onClick (View v)
			{
				if (isInArchive ()) return;

				if (isClickInProgerss || !afterButton.isEnabled())
				{
					L.debug (getLogTag (), "afterButton click", "click in progress, blocking");
					return;
				}

				isClickInProgerss = true;
				enableForwardScrolling (false);
				ScrollState result = scrollAfter ();
				// If a forward scroll lands near the end, one more connection is loaded quietly.
				// If the window could not move at all, a spinner replaces the button, one
				// connection is loaded and the view scrolls once it arrives. Any other result
				// re-enables the button after 750 ms.
				if (result == ScrollState.SCROLLED_FORWARD_AND_RAN_OUT_OF_ITEMS_NEED_TO_PRELOAD_MORE)
				{
					loadNextItem (false, 1);
				}
				else if (result == ScrollState.DID_NOT_SCROLL_FORWARD_OUT_OF_ITEMS_LOAD_MORE)
				{
					showProgressbarInPlaceOfNextButton (true);
					loadNextItem (true, 1);
				}
				else
				{
					// re-enable the button after a short delay
					RxUtils.delay (750, new Action1<Integer> ()
					{
						@Override
						public void call (Integer tick)
						{
							enableForwardScrolling (true);
							isClickInProgerss = false;
						}
					});
				}
			}
		});
	}

	/**
	 * INVISIBLE keeps the button's space in the layout while the spinner shows in its place.
	 */
	public void showProgressbarInPlaceOfBackButton (boolean show)
	{
		previousProgressBar.setVisibility (show ? View.VISIBLE : View.GONE);
		beforeButton.setVisibility (show ? View.INVISIBLE : View.VISIBLE);
	}

	public void showProgressbarInPlaceOfNextButton (boolean show)
	{
		nextProgressBar.setVisibility (show ? View.VISIBLE : View.GONE);
		afterButton.setVisibility (show ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * @param scrollAfterLoading scroll automatically after loading, or not
	 * @param n                  how many items to load, max 7
	 */
	public void loadPreviousItem (final boolean scrollAfterLoading, int n)
	{
		// Requests n connections in the "before" direction for this card. On the main thread it
		// stores them through InfocardDatabaseManager and adds them to the front of the list. An n
		// outside 0..7 is logged and ignored. Empty, successful and failed responses all end by
		// hiding the back spinner, re-enabling the back button and clearing isClickInProgerss.
		if (n < 0 || n > 7)
		{
			L.error (getLogTag (), "loadPreviousItem", "invalid count parameter value: %d", n);
			return;
		}
		L.debug (getLogTag (), "loadPreviousItem", "start ----->");
		final String infocardId = getInfocardId ();
		InfoCardScrollRequest infoCardScrollRequest = new InfoCardScrollRequest (infocardId, n, "before");
		FacadeRestClientProvider.getInstance ()
				.getHafasFacade ()
				.loadInfoCardTimetableScroll (infoCardScrollRequest)
				.observeOn (AndroidSchedulers.mainThread ())
				.subscribe (new Action1<List<Connection>> ()
				{
					@Override
					public void call (final List<Connection> connections)
					{
						// Passes false here and true in loadNextItem, the same value each passes
						// on as atTheEndOfTheList.
						InfocardDatabaseManager.consumeInfocardScrollResponse (infocardId, ImmutableList.copyOf (connections), false,
								getInfocardType ());
						// Each connection is inserted at index 0, so walking the response from its
						// end keeps the response's order: for [A, B, C] the inserts C, B, A leave
						// A first.
						if (connections.size () > 0)
						{
							// add them in reverse order
							for (int i = connections.size () - 1; i >= 0; i--)
							{
								Connection connection = connections.get (i);
								addNewConnectionItem (connection, false);
							}
							if (scrollAfterLoading)
							{
								// After 150 ms the back spinner, button and click flag are reset,
								// and then scrollBefore moves the window one item back into the
								// newly added connections.
								RxUtils.delay (150, new Action1<Integer> ()
								{
									@Override
									public void call (Integer tick)
									{
										showProgressbarInPlaceOfBackButton (false);
										enableBackwardScrolling (true);
										isClickInProgerss = false;
										scrollBefore ();
									}
								});
							}
							else
							{
								showProgressbarInPlaceOfBackButton (false);
								enableBackwardScrolling (true);
								isClickInProgerss = false;
							}
						}
						else
						{
							showProgressbarInPlaceOfBackButton (false);
							enableBackwardScrolling (true);
							isClickInProgerss = false;
						}
						L.debug (getLogTag (), "loadPreviousItem", "done <-----");
					}
				}, new Action1<Throwable> ()
				{
					@Override
					public void call (Throwable throwable)
					{
						// Besides the usual reset, a failure also hides the main connection
						// progress bar.
						L.debug (getLogTag (), "loadPreviousItem", "FAIL <-----");
						hideProgressBar ();
						enableBackwardScrolling (true);
						isClickInProgerss = false;
						showProgressbarInPlaceOfBackButton (false);
					}
				});
	}

	/**
	 * @param scrollAfterLoading scroll automatically after loading, or not
	 * @param n                  how many items to load, max 7
	 */
	public void loadNextItem (final boolean scrollAfterLoading, int n)
	{
		// Works like loadPreviousItem, with these differences: the request has no direction
		// argument, connections are appended in response order, the delay before scrolling is 50
		// ms, and scrollAfter runs before the spinner is hidden. postAutoScrollSetup also calls it
		// with the number of greyed-out items.
		if (n < 0 || n > 7)
		{
			L.error (getLogTag (), "loadNextItem", "invalid count parameter value: %d", n);
			return;
		}

		L.debug (getLogTag (), "loadNextItem start ----->");
		final String infocardId = getInfocardId ();
		InfoCardScrollRequest infoCardScrollRequest = new InfoCardScrollRequest (infocardId, n);
		FacadeRestClientProvider.getInstance ()
				.getHafasFacade ()
				.loadInfoCardTimetableScroll (infoCardScrollRequest)
				.observeOn (AndroidSchedulers.mainThread ())
				.subscribe (new Action1<List<Connection>> ()
				{
					@Override
					public void call (final List<Connection> connections)
					{
						InfocardDatabaseManager.consumeInfocardScrollResponse (infocardId, ImmutableList.copyOf (connections), true,
								getInfocardType ());
						if (connections.size () > 0)
						{
							for (Connection connection : connections)
							{
								addNewConnectionItem (connection, true);
							}
							if (scrollAfterLoading)
							{
								RxUtils.delay (50, new Action1<Integer> ()
								{
									@Override
									public void call (Integer tick)
									{
										enableForwardScrolling (true);
										isClickInProgerss = false;
										scrollAfter ();
										showProgressbarInPlaceOfNextButton (false);
									}
								});
							}
							else
							{
								enableForwardScrolling (true);
								isClickInProgerss = false;
								showProgressbarInPlaceOfNextButton (false);
							}
						}
						else
						{
							enableForwardScrolling (true);
							isClickInProgerss = false;
							showProgressbarInPlaceOfNextButton (false);
						}
						L.debug (getLogTag (), "loadNextItem done <-----");
					}
				}, new Action1<Throwable> ()
				{
					@Override
					public void call (Throwable throwable)
					{
						L.debug (getLogTag (), "loadNextItem FAIL <-----");
						hideProgressBar ();
						enableForwardScrolling (true);
						isClickInProgerss = false;
						showProgressbarInPlaceOfNextButton (false);
					}
				});
	}

	/**
	 * Starts connections rendering, then does the smooth-animated transitions of them, on first load.
	 */
	public void setup (ScrollListener listener)
	{
		L.info (getLogTag (), "new connection object loaded");
		// Loads call newConnectionAdded on the listener with no null check, so it must be non-null
		// before any before or after load; the onScrolled calls are guarded.
		scrollListener = listener;

		SystemUtils.startMeasure ("setup()");
		mRelevantReductionsView.setVisibility (GONE);

		setupViasText ();

		setFromToText (getFromToText ());
		setTravelersText (getTravelersText ());

		((TextView) findViewById (R.id.infocard_id)).setText (getInfocardId ());
		// Clears the adapter and replaces listItems, so setup can run again for a new set of
		// connections.
		clearConnectionHolder ();

		// Starts from the provisional per-item height; setupActiveConnections later schedules the
		// measured height.
		resetScrollViewHeight ();

		// With no connections no items are built, and both buttons are disabled here. The archive
		// check below then sets the enabled state of both buttons anyway, without changing their
		// alpha.
		if (!Utils.isNullOrEmpty (getConnections ()))
		{
			setupConnectionListItems (getConnections ());
			SystemUtils.endMeasure ("setup()");
		}
		else
		{
			L.warn (getLogTag (), "setup", "connection list is empty or null!");

			enableBackwardScrolling (false);
			enableForwardScrolling (false);
		}

		// Only setEnabled is used here, so each button's alpha stays as enableScrolling last set
		// it.
		if (isInArchive ())
		{
			beforeButton.setEnabled (false);
			afterButton.setEnabled (false);
		}
		else
		{
			beforeButton.setEnabled (true);
			afterButton.setEnabled (true);
		}
		resetTextColor (isInArchive ());
	}

	/**
	 * Shows the vias line only when the subclass returns vias, but sets its text from ViaHelper in
	 * both cases.
	 */
	public void setupViasText ()
	{
		if (getCustomerVias () != null)
		{
			vias.setVisibility (VISIBLE);
		}
		else
		{
			vias.setVisibility (GONE);
		}
		vias.setText (ViaHelper.getViaTextForInfocards (getCustomerVias ()));
	}

	private void setTravelersText (CharSequence text)
	{
		travelersTextView.setText (text);
	}

	private void setFromToText (CharSequence text)
	{
		fromToTextView.setText (text);
	}

	/**
	 * For example, 3 shown items give 90 dp, converted to pixels. setScrollViewHeight later
	 * replaces this with the sum of the measured row heights.
	 */
	public void resetScrollViewHeight ()
	{
		L.debug (getLogTag (), "resetScrollViewHeight", "settings scrollview height to 0");
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) infocard_recyclerview.getLayoutParams ();
		params.height = ViewHelper.getPixelFromDp (getConnectionItemsToShow () * 30);
		infocard_recyclerview.setLayoutParams (params);
	}

	/**
	 * longestConnection is set before any item is built, because inflateNewConnectionItem reads it
	 * for non-RTA cards; it uses only the first getConnectionItemsToShow connections, or all of
	 * them when there are fewer. Every connection is then appended in order, and
	 * setupActiveConnections picks the window.
	 */
	private void setupConnectionListItems (List<Connection> connections)
	{
		if (connections.size () >= getConnectionItemsToShow ())
		{
			longestConnection =
					ConnectionHelper.getLongestConnection (connections.subList (0, getConnectionItemsToShow ()));
		}
		else
		{
			longestConnection = ConnectionHelper.getLongestConnection (connections);
		}

		for (int i = 0; i < connections.size (); i++)
		{
			Connection connection = connections.get (i);
			inflateNewConnectionItem (connection, false, true);
		}
		setupActiveConnections ();
	}

	/**
	 * Used for connections loaded after setup; it builds the item and then tells the listener on
	 * which side it was added.
	 */
	public void addNewConnectionItem (Connection connection, boolean atTheEndOfTheList)
	{
		inflateNewConnectionItem (connection, false, atTheEndOfTheList);
		scrollListener.newConnectionAdded (connection, atTheEndOfTheList);
	}

	/**
	 * Builds the model and adds it to the adapter and to listItems at the same position, which
	 * keeps the two lists aligned. An item appended at the end takes the card's archive state,
	 * while an item inserted at the front always gets the archive flag set to true.
	 */
	public void inflateNewConnectionItem (Connection connection, boolean highlighted, boolean atTheEndOfTheList)
	{
		InfocardVehicleViewData connectionModel;
		if (atTheEndOfTheList)
		{
			long duration =
					InfocardType.RTA.equals (getInfocardType ()) ? connection.getDuration () : longestConnection;
			connectionModel = new InfocardVehicleViewData (connection, isInArchive (), highlighted, getShowTravelTime (), duration);
		}
		else
		{
			long duration =
					InfocardType.RTA.equals (getInfocardType ()) ? connection.getDuration () : longestConnection;
			connectionModel = new InfocardVehicleViewData (connection, true, highlighted, getShowTravelTime (), duration);
		}

		if (atTheEndOfTheList)
		{
			adapter.addItem (connectionModel);
			listItems.add (connectionModel);
		}
		else
		{
			adapter.addItem (connectionModel, 0);
			listItems.add (0, connectionModel);
		}
	}

	/**
	 * A disabled button is drawn at half opacity, and its click handler returns early through the
	 * isEnabled check.
	 */
	public void enableScrolling (TextView scrollButton, boolean enable)
	{
		scrollButton.setEnabled (enable);
		if (enable)
		{
			scrollButton.setAlpha (1.0f);
		}
		else
		{
			scrollButton.setAlpha (0.5f);
		}
	}

	public void enableBackwardScrolling (boolean enable)
	{
		enableScrolling (beforeButton, enable);
	}

	public void enableForwardScrolling (boolean enable)
	{
		enableScrolling (afterButton, enable);
	}

	/**
	 * Picks the first window from the current time and points the clock at it. When the list is
	 * longer than the window, it also enables the buttons, scrolls to the window, schedules the
	 * real height and reports the start to the listener.
	 */
	public void setupActiveConnections ()
	{
		hideProgressBar ();
		L.debug (getLogTag (), "setupActiveConnections", "modelList size: %d", listItems.size ());
		SystemUtils.startMeasure ("RtfInfocardView.setupActiveConnections");

		// Both buttons start disabled; they are enabled again further down only for a live card
		// with more items than the window.
		enableBackwardScrolling (false);
		enableForwardScrolling (false);

		DateTime now = DateUtils.getNow ();
		int firstVisibleConnectionIndex = -1;
		int connectionsVisible = 0;
		// Items departing after now take slots 0..n-1 in order, while later future items and all
		// past ones get -1, and the first future item is highlighted. With n = 3, now 10:00 and
		// departures 9:50, 10:05, 10:10, 10:20, 10:30, indexes 1 to 3 get slots 0 to 2, index 4
		// gets -1 and firstVisibleConnectionIndex becomes 1.
		for (int i = 0, listItemsSize = listItems.size (); i < listItemsSize; i++)
		{
			InfocardVehicleViewData model = listItems.get (i);
			if (model.getDeparture ().isAfter (now))
			{
				if (connectionsVisible < getConnectionItemsToShow ())
				{
					model.setVisibleIndex (connectionsVisible);
					connectionsVisible++;
				}
				else
				{
					model.setVisibleIndex (-1);
				}

				if (firstVisibleConnectionIndex == -1)
				{
					model.setHighlighted (true);
					firstVisibleConnectionIndex = i;
				}
			}
			else
			{
				model.setVisibleIndex (-1);
			}
		}
		// When nothing departs after now, the last n items become the window instead, and none is
		// highlighted. For 5 items and n = 3 that is indexes 2 to 4; a list shorter than n shows
		// every item, starting at 0.
		if (firstVisibleConnectionIndex == -1)
		{
			// show the last items
			int startIndex = listItems.size () - getConnectionItemsToShow ();
			if (startIndex < 0)
			{
				startIndex = 0;
			}
			for (int i = startIndex, listItemsSize = listItems.size (); i < listItemsSize; i++)
			{
				InfocardVehicleViewData model = listItems.get (i);
				model.setVisibleIndex (connectionsVisible);
				connectionsVisible++;
			}
		}

		// Autoscroll starts only for a live card with a future departure. The clock gets the first
		// future departure, or the last item's departure when all have passed.
		if (firstVisibleConnectionIndex != -1)
		{
			// there is visible connection
			if (!isInArchive ())
			{
				setupAutoScroll ();
			}
			infocardClock.setDepartureDate (listItems.get (firstVisibleConnectionIndex)
					.getDeparture ());
		}
		else
		{
			// no visible connection
			if (listItems.size () > 0)
			{
				infocardClock.setDepartureDate (listItems.get (listItems.size () - 1).getDeparture ());
			}
		}

		// With no more items than the window there is nothing to scroll, so the method returns
		// before enabling the buttons, scrolling, resizing or calling onScrolled. setupAutoScroll
		// above has already returned early for the same reason.
		if (listItems.size () <= getConnectionItemsToShow ())
		{
			L.warn (getLogTag (), "Not enough connection items to show! showing them all, and not doing the transitions");
			return;
		}

		if (!isInArchive ())
		{
			enableForwardScrolling (true);
			enableBackwardScrolling (true);
		}

		// The fast jump places the window at once; scrollDelayed then repeats it as a smooth
		// scroll after 150 ms, aiming at the window's last row.
		if (firstVisibleConnectionIndex != -1)
		{
			scrollToIndexFast (firstVisibleConnectionIndex);
			scrollDelayed (firstVisibleConnectionIndex, true);
		}
		else
		{
			// scroll to the first of the last items, which are the visible ones
			scrollToIndexFast (getFirstVisibleViewIndexInScrollView ());
		}
		// The measured height is applied 200 ms later without animation. The listener gets
		// firstVisibleConnectionIndex, which is -1 when every departure has passed.
		setScrollViewHeightDelayed (false);
		if (scrollListener != null)
		{
			scrollListener.onScrolled (firstVisibleConnectionIndex);
		}
		debugLogModellList ("setupActiveConnections");
	}

	/**
	 * Cancels any pending autoscroll work and then schedules setupGreyOut for the departure of the
	 * item in slot 0. It needs at least n + 1 items; with fewer it returns after
	 * isAutoscrollEnabled is already set, so onStop still records autoscroll as on.
	 */
	public void setupAutoScroll ()
	{
		cancelAutoScroll ();
		isAutoscrollEnabled = true;

		if (listItems == null || listItems.size () < getConnectionItemsToShow () + 1)
		{
			L.warn (getLogTag (), "Can't do autoscroll, not enough connection items available. Starting connection update now.");
			return;
		}

		int firstActiveIndex = getFirstActiveIndex ();

		// For a departure 90 s from now the delay is 90 000 ms. The chain setupGreyOut,
		// setupDelayeScroll, setupAutoScroll then repeats for each departure until it is cancelled
		// or runs out of items.
		DateTime departure = listItems.get (firstActiveIndex)
				.getDeparture ();
		L.debug (getLogTag (), "setupAutoScroll", "will start greyout delayed at: %s", departure);

		// The delay is the number of seconds from now until departure. A departure already in the
		// past fires at once.
		nextAnimation = RxUtils.delay (java.lang.Math.max (0, Seconds.secondsBetween (DateUtils.getNow (), departure)
				.getSeconds ()) * 1000, new Action1<Integer> ()
		{
			@Override
			public void call (Integer integer)
			{
				// Skips the step once the view is both detached and stopped.
				if (isCancelled ()) return;
				setupGreyOut ();
			}
		});
	}

	/**
	 * Returns the list index of the item in slot 0, or 0 with a warning when no item has slot 0.
	 */
	private int getFirstActiveIndex ()
	{
		int firstActiveIndex = -1;
		for (int i = 0; i < listItems.size (); i++)
		{
			if (listItems.get (i)
					.getVisibleIndex () == 0)
			{
				firstActiveIndex = i;
				break;
			}
		}
		if (firstActiveIndex == -1)
		{
			L.warn (getLogTag (), "getFirstActiveIndex", "could not find active element");
			firstActiveIndex = 0;
		}
		return firstActiveIndex;
	}

	/**
	 * Runs at the departure time of the window's first item. From that index on, it marks every
	 * item in slot 0 as archive, refreshes those rows and counts them. An empty list ends the
	 * autoscroll chain here.
	 */
	public void setupGreyOut ()
	{
		int activatedItemsCount;
		int lastDeactivatedPreviouslyActiveItemIndex = 0;

		int indexYoItemsAfterLastCurrentItem = -1;
		int modelListSize = listItems.size ();

		if (modelListSize > 0)
		{
			activatedItemsCount = 0;
			int firstActiveIndex = getFirstActiveIndex ();

			for (int i = firstActiveIndex; i < modelListSize; i++)
			{
				InfocardVehicleViewData model = listItems.get (i);
				if (model.getVisibleIndex () == 0)
				{
					model.setArchive (true); // disable it
					adapter.notifyItemChanged (i);
					lastDeactivatedPreviouslyActiveItemIndex = i;
					activatedItemsCount++;
				}
			}
			L.debug (getLogTag (), "setupAutoScroll", "deactivated activated ones: %d", activatedItemsCount);
			L.debug (getLogTag (), "setupAutoScroll", "lastDeactivatedPreviouslyActiveItemIndex: %d",
					lastDeactivatedPreviouslyActiveItemIndex);

			indexYoItemsAfterLastCurrentItem = lastDeactivatedPreviouslyActiveItemIndex + 2;

		}
		else
		{
			L.debug (getLogTag (), "setupAutoScroll", "not enough items, for auto scrolling. stopping");
			return;
		}

		// if there are items after the deactivated ones, start the autoscroll
		int nextActivatedPendingItemIndex = lastDeactivatedPreviouslyActiveItemIndex + 1;
		// Autoscroll goes on only when at least one item follows the last greyed item; otherwise
		// the chain stops until something calls setupAutoScroll again.
		if (modelListSize > nextActivatedPendingItemIndex)
		{
			InfocardVehicleViewData previousModel =
					listItems.get (lastDeactivatedPreviouslyActiveItemIndex + 1);

			for (int j = indexYoItemsAfterLastCurrentItem; j < modelListSize; j++)
			{
				InfocardVehicleViewData currentModel = listItems.get (j);
				if (!currentModel.getDeparture ()
						.equals (previousModel.getDeparture ()))
				{
					// stop at the first different departure
					break;
				}
				previousModel = currentModel;
			}
			L.debug (getLogTag (), "setupAutoScroll", "activated next active ones");
			setupDelayeScroll (activatedItemsCount, lastDeactivatedPreviouslyActiveItemIndex);
		}
	}

	/**
	 * Waits until the departure of the item after the last greyed one, capped at 30 s. If the
	 * window still starts at the greyed item, it scrolls forward itemsToPreload times. Either way
	 * it then loads itemsToPreload more connections and re-arms setupAutoScroll. A next departure
	 * 12 s away gives 12 000 ms, one 45 s away gives the 30 000 ms cap, and one in the past gives
	 * 0.
	 */
	public void setupDelayeScroll (final int itemsToPreload,
									final int lastDeactivatedPreviouslyActiveItemIndex)
	{
		L.debug (getLogTag (), "setupDelayeScroll", "itemsToPreload: %d", itemsToPreload);

		int maxAutoscrollDelay = 30000;
		final InfocardVehicleViewData departureBasedOnListItem =
				listItems.get (lastDeactivatedPreviouslyActiveItemIndex + 1);
		int timeTillStartAutoscrollInSeconds = java.lang.Math.max (0, Seconds.secondsBetween (
				DateUtils.getNow (),
				departureBasedOnListItem.getDeparture ()).getSeconds ());

		if (timeTillStartAutoscrollInSeconds < maxAutoscrollDelay / 1000)
		{
			maxAutoscrollDelay = timeTillStartAutoscrollInSeconds * 1000;
		}
		L.debug (getLogTag (), "setupDelayeScroll", "will start autoscroll delayed in (ms): %s",
				maxAutoscrollDelay);

		nextAnimationDelay =
				RxUtils.delay (maxAutoscrollDelay, new Action1<Integer> ()
				{
					@Override
					public void call (Integer integer)
					{
						if (isCancelled ()) return;
						// If the user has moved the window away from the greyed item, the forward
						// steps are skipped and only the reload and re-arm run.
						boolean firstVisibleViewIsFirstActiveItem =
								getFirstVisibleViewIndexInScrollView () == lastDeactivatedPreviouslyActiveItemIndex;

						if (firstVisibleViewIsFirstActiveItem)
						{
							// Step j fires after j × 901 ms, so each step falls just past the 900
							// ms after which scroll clears isScrolling; a step that still finds
							// isScrolling set does not move the window.
							for (int j = 0; j < itemsToPreload; j++)
							{
								nextAnimationPostAutoscroll =
										RxUtils.delay (j * 901,
												new Action1<Integer> ()
												{
													@Override
													public void call (Integer integer)
													{
														if (isCancelled ()) return;
														scrollAfter ();
													}
												}, 0);
							}
							// The wrap-up runs at (itemsToPreload + 1) × 900 ms, for example 2700
							// ms for two steps. It clears isScrolling, loads more connections and
							// arms the next departure.
							nextAnimationPostAutoscroll = RxUtils.delay ((itemsToPreload + 1) * 900, new Action1<Integer> ()
							{
								@Override
								public void call (Integer integer)
								{
									if (isCancelled ()) return;
									isScrolling = false;
									postAutoScrollSetup (itemsToPreload);
									setupAutoScroll ();
								}
							}, 0);
						}
						else
						{
							L.debug (getLogTag (), "setupAutoScroll", "Skipping autoscroll this time, user was not at the top of the list. scrollView.getScrollY() is = %d", infocard_recyclerview.getScrollY ());
							postAutoScrollSetup (itemsToPreload);
							setupAutoScroll ();
						}
					}
				});
	}

	/**
	 * True only when the view is both detached and stopped; while it is attached or started,
	 * delayed steps keep running.
	 */
	public boolean isCancelled ()
	{
		return !isAttached && !isStarted;
	}

	/**
	 * Appends itemsToPreload later connections without scrolling and without touching the spinner.
	 */
	public void postAutoScrollSetup (final int itemsToPreload)
	{
		L.debug (getLogTag (), "postAutoScrollSetup");
		loadNextItem (false, itemsToPreload);
	}

	/**
	 * Called by setupAutoScroll before it re-arms, by onStop, and by scrollBefore once the window
	 * starts at a departure that has already passed.
	 */
	public void cancelAutoScroll ()
	{
		isAutoscrollEnabled = false;
		if (nextAnimation != null)
		{
			nextAnimation.unsubscribe ();
		}
		if (nextAnimationDelay != null)
		{
			nextAnimationDelay.unsubscribe ();
		}
		if (nextAnimationPostAutoscroll != null)
		{
			nextAnimationPostAutoscroll.unsubscribe ();
		}
		isScrolling = false;
	}

	/**
	 * Posts a resize 200 ms later, with the animate flag in the message bundle. The old handler's
	 * pending messages are removed first, and the new Handler uses the calling thread's looper, so
	 * several calls within 200 ms collapse into the last one.
	 */
	private void setScrollViewHeightDelayed (boolean animate)
	{
		Message message = new Message ();
		Bundle bundle = new Bundle ();
		bundle.putBoolean ("animate", animate);
		message.setData (bundle);

		long interval = 200;
		if (scrollviewHeightDelayedHandler != null)
		{
			scrollviewHeightDelayedHandler.removeCallbacksAndMessages (null);
		}
		scrollviewHeightDelayedHandler = new Handler (scrollviewHeightDelayedHandlerCallback);
		scrollviewHeightDelayedHandler.sendMessageDelayed (message, interval);
	}

	/**
	 * @return -1 in case of error
	 */
	private int getScrollViewHeight ()
	{
		// Sums the row heights for the window that starts at the first item with a slot: 47 dp for
		// a tall row and 31 dp otherwise. A non-archived item with a non-empty HimInfoList adds 52
		// dp (10 + 42), plus 32 dp more when the list holds more than one entry. For example,
		// three rows where one is tall with two entries give 47 + 52 + 32 + 31 + 31 = 193 dp. The
		// window end is capped at the list size.
		if (listItems == null)
		{
			return -1;
		}

		if (listItems.size () == 0)
		{
			return -1;
		}

		int startingIndex = getFirstVisibleViewIndexInScrollView ();
		int endingIndex = startingIndex + getConnectionItemsToShow ();

		if (startingIndex == -1)
		{
			return 0;
		}

		if (endingIndex > listItems.size ())
		{
			endingIndex = listItems.size ();
		}

		int height = 0;
		for (int i = startingIndex; i < endingIndex; i++)
		{
			if (isElementTall (listItems.get (i)
					.getConnection ()
					.getSections ()))
			{
				height += ViewHelper.getPixelFromDp (47);
			}
			else
			{
				height += ViewHelper.getPixelFromDp (31);
			}

			if (!listItems.get (i).isArchive () && !Utils.isNullOrEmpty (listItems.get (i)
					.getConnection ()
					.getHimInfoList ()))
			{
				int amountOfHim = listItems.get (i)
						.getConnection ()
						.getHimInfoList ()
						.size ();

				height += ViewHelper.getPixelFromDp (10);
				height += ViewHelper.getPixelFromDp (42);
				if (amountOfHim > 1)
				{
					height += ViewHelper.getPixelFromDp (32);
				}
			}
		}

		return height;
	}

	/**
	 * Applies only a positive height that differs from the current one; an animated change uses a
	 * 150 ms smooth resize, and the others set the layout params directly.
	 */
	private void setScrollViewHeight (boolean animate)
	{
		int height = getScrollViewHeight ();
		if (height > 0)
		{
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) infocard_recyclerview
					.getLayoutParams ();
			if (params.height != height)
			{
				if (animate)
				{
					AnimationUtil.smoothResizeView (infocard_recyclerview,
							height,
							150);
				}
				else
				{
					params.height = height;
					infocard_recyclerview.setLayoutParams (params);
				}
			}
		}
		else
		{
			L.warn (getLogTag (), "Not setting scrollview height, it would be 0");
		}
	}

	/**
	 * Elements are tall if:
	 * they have a departure delay,
	 * they depart on another day,
	 * or, when travel time is not shown, they have an arrival delay or arrive on another day
	 */
	public boolean isElementTall (List<Section> sections)
	{
		// Needs at least one section. The day test compares only getDayOfYear against now, and the
		// strings are parsed with DateUtils's yyyy_MM_dd_T_HH_mm_ss_SSS format.
		Section firstSection = sections.get (0);
		Section lastSection = sections.get (sections.size () - 1);
		AbstractDateTime today = DateUtils.getNow ();

		if (firstSection.getFrom ()
				.getDepartureDelay () != null)
		{
			return true;
		}

		AbstractDateTime departure =
				DateUtils.convertStringToDateTime (DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS,
						firstSection.getFrom ()
								.getDeparture (),
						true);

		if (departure.getDayOfYear () !=
				today.getDayOfYear ())
		{
			return true;
		}

		if (getShowTravelTime ())
		{
			return false;
		}

		if (lastSection.getTo ()
				.getArrivalDelay () != null)
		{
			return true;
		}

		AbstractDateTime arrival = DateUtils.convertStringToDateTime (DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS,
				lastSection.getTo ()
						.getArrival (),
				true);
		if (arrival.getDayOfYear () !=
				today.getDayOfYear ())
		{
			return true;
		}
		return false;
	}

	/**
	 * Result of one scroll step; the click handlers use it to decide whether to load more
	 * connections and whether to scroll once they arrive.
	 */
	public enum ScrollState
	{
		SCROLLED_OK,
		FIRST_ITEM_REACHED_DID_NOT_SCROLL,
		SCROLLED_FORWARD_AND_RAN_OUT_OF_ITEMS_NEED_TO_PRELOAD_MORE,
		DID_NOT_SCROLL_FORWARD_OUT_OF_ITEMS_LOAD_MORE,
		/**
		 * Returned while isScrolling is set; no visibleIndex is changed.
		 */
		DID_NOT_SCROLL_SCROLL_IN_PROGRESS,
		SCROLLED_BACKWARD_AND_RAN_OUT_OF_ITEMS_NEED_TO_PRELOAD_MORE,
		/**
		 * Returned when the adapter holds no items; isScrolling is left unchanged.
		 */
		ERROR_NO_ITEMS_TO_SCROLL,
	}

	public ScrollState scrollAfter ()
	{
		L.debug (getLogTag (), "scrollAfter");
		ScrollState result = scroll (true);
		L.debug (getLogTag (), "scrollAfter", "result: %s", result);
		return result;
	}

	/**
	 * Returns FIRST_ITEM_REACHED_DID_NOT_SCROLL without scrolling when the window already starts
	 * at index 0, so scroll(false) only runs with a start above 0.
	 */
	public ScrollState scrollBefore ()
	{
		L.debug (getLogTag (), "scrollBefore");
		ScrollState result;
		if (getFirstVisibleViewIndexInScrollView () > 0)
		{
			result = scroll (false);
		}
		else
		{
			result = ScrollState.FIRST_ITEM_REACHED_DID_NOT_SCROLL;
		}

		// scroll has already rewritten the slots by this point, so this checks the new first item:
		// moving the window back onto a departure that has passed cancels autoscroll.
		if (!listItems.isEmpty () && listItems.get (getFirstVisibleViewIndexInScrollView ()).getDeparture ().isBefore (DateUtils.getNow ()))
		{
			cancelAutoScroll ();
		}
		L.debug (getLogTag (), "scrollBefore", "result: %s", result);
		return result;
	}

	/**
	 * Moves the window by one item by rewriting visibleIndex on every item, then animates the list
	 * there. isScrolling blocks overlapping calls; it is cleared by the delays below, or at once
	 * when nothing scrolls.
	 */
	public ScrollState scroll (boolean after)
	{
		if (isScrolling)
		{
			return ScrollState.DID_NOT_SCROLL_SCROLL_IN_PROGRESS;
		}
		else if (adapter.getItems ().size () == 0)
		{
			return ScrollState.ERROR_NO_ITEMS_TO_SCROLL;
		}
		isScrolling = true;

		int modelListSize = listItems.size ();

		int indexOfFirstVisibleViewAfterScrolling = 0;
		int indexOfNewLastVisibleItem = 0;
		int itemsToScrollbackTo = 0;
		int lastIndexBeforeScrolling = getFirstVisibleViewIndexInScrollView ();

		final int finalIndexOfLastVisibleItem;

		debugLogModellList ("scroll. before the reindenxing");

		// make the current visible ones invisible, and rearrange counting
		if (after)
		{
			// Going forward, the window start moves one past the current first visible item, and
			// everything up to and including that item is hidden. With 3 shown and the window at
			// 4..6, the new window is 5..7. A step that does not scroll (see below) keeps the window.
			int indexOfLastCurrentlyVisibleItem = lastIndexBeforeScrolling;
			indexOfNewLastVisibleItem = indexOfLastCurrentlyVisibleItem + 1;
			if (indexOfNewLastVisibleItem < modelListSize - 1)
			{
				for (int i = 0; i < indexOfLastCurrentlyVisibleItem + 1; i++)
				{
					InfocardVehicleViewData model = listItems.get (i);
					model.setVisibleIndex (-1);
				}

				int visibleItemsReIndexCounter = 0;
				for (int i = indexOfNewLastVisibleItem; i < listItems.size (); i++)
				{
					if (visibleItemsReIndexCounter < getConnectionItemsToShow ())
					{
						InfocardVehicleViewData model = listItems.get (i);
						model.setVisibleIndex (visibleItemsReIndexCounter);
						visibleItemsReIndexCounter++;
					}
					else
					{
						InfocardVehicleViewData model = listItems.get (i);
						model.setVisibleIndex (-1);
					}
				}
			}
		}
		else
		{
			// Going back, the window starts one before the current first item: with 3 shown and
			// the window at 4 to 6, the new window is 3 to 5.
			indexOfFirstVisibleViewAfterScrolling = lastIndexBeforeScrolling - 1;
			for (int i = 0; i < indexOfFirstVisibleViewAfterScrolling; i++)
			{
				InfocardVehicleViewData model = listItems.get (i);
				model.setVisibleIndex (-1);
			}

			int counter = 0;
			for (int i = indexOfFirstVisibleViewAfterScrolling; i < listItems.size (); i++)
			{
				if (counter < getConnectionItemsToShow ())
				{
					InfocardVehicleViewData model = listItems.get (i);
					model.setVisibleIndex (counter);
					counter++;
				}
				else
				{
					InfocardVehicleViewData model = listItems.get (i);
					model.setVisibleIndex (-1);
				}
			}
		}

		ScrollState result;
		boolean success = false;
		if (after)
		{
			finalIndexOfLastVisibleItem = indexOfNewLastVisibleItem;
			// When the new first visible item is the last element or beyond, the view does not
			// scroll, the window stays as it was, and isScrolling is released right away. The
			// caller is then expected to load more items.
			if (indexOfNewLastVisibleItem >= modelListSize - 1)
			{
				// we reached the end
				isScrolling = false;
				result = ScrollState.DID_NOT_SCROLL_FORWARD_OUT_OF_ITEMS_LOAD_MORE;
			}
			else
			{
				result = ScrollState.SCROLLED_OK;
				// Still scrolls, but reports that more should be loaded once the new window
				// reaches the last index: with 10 items and 3 shown, a start of 6 gives 6 + 3 = 9
				// ≥ 9, while a start of 5 gives 8 and reports SCROLLED_OK.
				if (indexOfNewLastVisibleItem + getConnectionItemsToShow () >= modelListSize - 1)
				{
					result = ScrollState.SCROLLED_FORWARD_AND_RAN_OUT_OF_ITEMS_NEED_TO_PRELOAD_MORE;
				}

				scrollDelayed (indexOfNewLastVisibleItem, after);
				success = true;
				// A successful forward step re-enables the back button, since there is now an item
				// before the window.
				enableBackwardScrolling (true);
			}
		}
		else
		{
			finalIndexOfLastVisibleItem = indexOfFirstVisibleViewAfterScrolling;
			if (indexOfFirstVisibleViewAfterScrolling > 0)
			{
				result = ScrollState.SCROLLED_OK;
				itemsToScrollbackTo = indexOfFirstVisibleViewAfterScrolling;
				scrollDelayed (itemsToScrollbackTo, false);
				success = true;
			}
			else if (indexOfFirstVisibleViewAfterScrolling == 0)
			{
				// Reaching start 0 still scrolls, but tells the caller to load earlier
				// connections.
				result = ScrollState.SCROLLED_BACKWARD_AND_RAN_OUT_OF_ITEMS_NEED_TO_PRELOAD_MORE;
				itemsToScrollbackTo = indexOfFirstVisibleViewAfterScrolling;
				scrollDelayed (itemsToScrollbackTo, false);
				success = true;
			}
			else
			{
				result = ScrollState.FIRST_ITEM_REACHED_DID_NOT_SCROLL;
				isScrolling = false;
			}
		}
		// After a real scroll, the clock gets the departure of the window's first item, and only
		// that item is highlighted, if it allows it. All rows are rebound and the shadows flash.
		// 900 ms later isScrolling is cleared, the height is recomputed with animation and
		// onScrolled gets the new start.
		if (success)
		{
			if (finalIndexOfLastVisibleItem < listItems.size ())
			{
				final DateTime departure = listItems.get (finalIndexOfLastVisibleItem)
						.getDeparture ();
				infocardClock.setDepartureDate (departure);
				for (InfocardVehicleViewData connectionModel : listItems)
				{
					connectionModel.setHighlighted (false);
				}
				if (listItems.get (finalIndexOfLastVisibleItem)
						.isHiglightable ())
				{
					listItems.get (finalIndexOfLastVisibleItem)
							.setHighlighted (true);
				}
				adapter.notifyDataSetChanged ();
			}
			else
			{
				L.warn (getLogTag (), "not setting departure clock, item not found");
			}

			animateShadows ();
			RxUtils.delay (900, new Action1<Integer> ()
			{
				@Override
				public void call (Integer integer)
				{
					isScrolling = false;
					setScrollViewHeightDelayed (true);
					if (scrollListener != null)
					{
						scrollListener.onScrolled (getFirstVisibleViewIndexInScrollView ());
					}
				}
			});
		}
		return result;
	}

	/**
	 * Smooth-scrolls so that the target item becomes visible. When going forward, it aims at the
	 * last item of the window, because smoothScrollToPosition only scrolls far enough to show the
	 * target. Afterwards it snaps the window's first row, as it stands then, to the top: earlier
	 * connections loaded meanwhile are inserted before it and move it on from position.
	 */
	public void scrollDelayed (final int position, final boolean after)
	{
		RxUtils.delay (150, new Action1<Integer> ()
		{
			@Override
			public void call (Integer integer)
			{
				if (listItems.size () == 0)
				{
					return;
				}
				// Going forward with 3 shown and a start of 5, the target is 5 + 2 = 7.
				int scrollIndex = position;
				if (after)
				{
					scrollIndex += getConnectionItemsToShow () - 1;
				}
				// A target greater than the list size is pulled back to the last index.
				if (scrollIndex > listItems.size ())
				{
					scrollIndex = listItems.size () - 1;
				}

				infocard_recyclerview.smoothScrollToPosition (scrollIndex);
				// Once the smooth scroll has had 750 ms, the window's current first item is
				// snapped to the top and isScrolling is cleared here as well.
				RxUtils.delay (750, new Action1<Integer> ()
				{
					@Override
					public void call (Integer integer)
					{
						scrollToIndexFast (getFirstVisibleViewIndexInScrollView ());
						isScrolling = false;
					}
				});
			}
		});
	}

	/**
	 * Jumps without animation; an offset of 0 puts the item at the top edge of the list.
	 */
	public void scrollToIndexFast (int index)
	{
		((SmoothScrollLayoutManager) infocard_recyclerview.getLayoutManager ()).scrollToPositionWithOffset (index, 0);
	}

	/**
	 * Returns the list index of the first item with a slot. It returns 0 when no item has one,
	 * including an empty list, so callers get the same value as for a window at index 0.
	 */
	private int getFirstVisibleViewIndexInScrollView ()
	{
		for (int i = 0; i < listItems.size (); i++)
		{
			InfocardVehicleViewData model = listItems.get (i);
			if (model.getVisibleIndex () != -1)
			{
				return i;
			}
		}
		L.info (getLogTag (), "getFirstVisibleViewIndexInScrollView", "did not find any visible children in connectionHolder");
		return 0;
	}

	/**
	 * Fades both edge shadows in over 150 ms, then fades them out again after 750 ms.
	 */
	public void animateShadows ()
	{
		AnimationUtil.animateVisibilityWithFade (shadowImageViewTop,
				true,
				150L);
		AnimationUtil.animateVisibilityWithFade (shadowImageViewBottom,
				true,
				150L);

		RxUtils.delay (750,
				new Action1<Integer> ()
				{
					@Override
					public void call (Integer integer)
					{
						AnimationUtil.animateVisibilityWithFade (shadowImageViewTop,
								false,
								150L);
						AnimationUtil.animateVisibilityWithFade (shadowImageViewBottom,
								false,
								150L);
					}
				});
	}

	public void clearConnectionHolder ()
	{
		adapter.clear ();
		listItems = new ArrayList<> ();
	}

	public void debugLogModellList (final String infocardId)
	{
	}

	/**
	 * Records whether autoscroll was on, cancels it and marks the view stopped; onStart restarts
	 * autoscroll only in that case.
	 */
	public void onStop ()
	{
		shouldRestartAutoscroll = isAutoscrollEnabled;
		cancelAutoScroll ();
		isStarted = false;
	}

	/**
	 * The restart flag is cleared after use, so a second onStart without an onStop in between does
	 * not start autoscroll again.
	 */
	public void onStart ()
	{
		if (shouldRestartAutoscroll)
		{
			setupAutoScroll ();
		}
		shouldRestartAutoscroll = false;
		isStarted = true;
	}

	public RelativeLayout getRecyclerViewContainer ()
	{
		return recyclerViewContainer;
	}
}
