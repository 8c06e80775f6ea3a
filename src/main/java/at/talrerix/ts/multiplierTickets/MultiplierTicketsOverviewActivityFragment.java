/*
 * Shows one multi-trip ticket order item. The fragment loads the item by the id in its arguments,
 * then fills a donut chart, numbered stripe rows, validity, booking and purchase details and
 * warnings, plus either an undo countdown or cancellation info. Each onStart calls loadOrderItem,
 * which hands its main-thread result to refreshUi. onStop unsubscribes both that load and the undo
 * timer, so every return to the screen reloads and redraws it. refreshUi stores the loaded item in
 * orderItem, which the stripe builders, the punch check and the button handlers read afterwards.
 * Navigation, the progress bar and punching are handed to the hosting
 * MultiplierTicketsOverviewActivity and to PunchMultiplierTicketHelper.
 */
package at.talrerix.ts.multiplierTickets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.MultiplierInfo;
import at.talrerix.ts.api.core.model.ProductDescription;
import at.talrerix.ts.api.core.model.ValidityInfo;
import at.talrerix.ts.api.core.model.postcheckout.AcquisitionInfo;
import at.talrerix.ts.api.core.model.postcheckout.OrderItem;
import at.talrerix.ts.api.core.model.postcheckout.OrderItemResponse;
import at.talrerix.ts.cancel.CancelActivity;
import at.talrerix.ts.infocards.internal.AllInfocardsFromApiLoader;
import at.talrerix.ts.model.postcheckout.OrderItemHelper;
import at.talrerix.ts.rxbus.PostPaymentBus;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.DialogHelper;
import at.talrerix.ts.utils.DrawableHelper;
import at.talrerix.ts.utils.OebbDateFormater;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.utils.TextUtils;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.views.multiplierTicket.DonutChartView;
import at.talrerix.ts.views.widget.TextView;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.wording.Wording;

import java.text.MessageFormat;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The view fields are bound in onCreateView and stay null before it runs, so refreshUi and the
 * stripe builders depend on onCreateView having run first.
 */
public class MultiplierTicketsOverviewActivityFragment extends Fragment {

    public static final String TAG = MultiplierTicketsOverviewActivityFragment.class.getSimpleName();

    private static final String BUNDLE_KEY_DARK_MODE = "BUNDLE_KEY_DARK_MODE";
    private static final String BUNDLE_KEY_ORDER_ITEM_ID = "BUNDLE_KEY_ORDER_ITEM_ID";
    /**
     * Chooses between the two tiled backgrounds applied after the first layout; read from the
     * arguments and false when absent.
     */
    public boolean darkMode;

    /**
     * Null until refreshUi receives a loaded item. isOrderStillValid and isPunchingPossible read
     * it without a check, so they are only reached through refreshUi after it is assigned.
     */
    public OrderItem orderItem;
    /**
     * Starts as the id from the arguments and is overwritten by the loaded item's own id in
     * refreshUi; the price details button only acts while it is non-null.
     */
    public String orderItemId;
    /**
     * Copied from the multiplier info's total in refreshUi and passed to the donut chart to grey
     * out all sectors when the order has expired; it stays 0 when the item carries no multiplier
     * info.
     */
    public int totalNumberOfTickets;

    public LinearLayout multiplierTicketsOverviewLayoutContainer;
    public ConstraintLayout multiplierTicketsOverviewDetailConstraintLayout;
    public Group warningTextContainer;
    public TextView warningText;
    public TextView ticketTitleTextView;

    public DonutChartView donutChartView;

    public LinearLayout usedStripesContainer;
    public TextView usedStripesExplanationTextView;
    public LinearLayout activeStripesContainer;
    public TextView activeStripesExplanationTextView;
    public LinearLayout unusedStripesContainer;
    public TextView unusedStripesExplanationTextView;

    public Group classContainer;
    public TextView classTextView;
    public TextView validFromLabelTextView;
    public TextView validToLabelTextView;
    public TextView validFromTextView;
    public TextView validToTextView;

    public TextView bookingCodeTextView;
    public TextView purchaseDateTextView;

    public LinearLayout punchButtonContainer;
    public View punchButtonDivider;

    public LinearLayout cancellationButtonContainer;
    public TextView cancellationTextView;
    public TextView cancellationButton;

    public LinearLayout undoButtonContainer;
    public TextView undoTextView;
    /**
     * Live only while the item is undoable. It is cleared in onStop, and also ended from inside
     * its own callback once the countdown reaches zero.
     */
    public Subscription undoTimerSubscription;
    /**
     * Held so that onStop can drop a load that has not answered yet; it is replaced on every
     * onStart.
     */
    public Subscription orderItemSubscription;

    /**
     * Stores the given bundle as the arguments; onCreate later reads the dark-mode flag and the
     * order item id from it under the private keys above.
     */
    public static MultiplierTicketsOverviewActivityFragment newInstance(Bundle arguments) {
        MultiplierTicketsOverviewActivityFragment fragment = new MultiplierTicketsOverviewActivityFragment();
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, darkMode stays false and orderItemId stays null, so onStart never
        // starts a load.
        if (getArguments() != null) {
            darkMode = getArguments().getBoolean(BUNDLE_KEY_DARK_MODE, false);
            orderItemId = getArguments().getString(BUNDLE_KEY_ORDER_ITEM_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, as the fragment manager attaches the
        // returned view itself.
        final View view = inflater.inflate(R.layout.fragment_multitickets_overview, container, false);

        multiplierTicketsOverviewLayoutContainer = view.findViewById(R.id.multitickets_overview_layout_container);
        multiplierTicketsOverviewDetailConstraintLayout = view.findViewById(R.id.multitickets_overview_detail_constraint_layout);

        warningTextContainer = view.findViewById(R.id.multitickets_overview_warning_container);
        warningText = view.findViewById(R.id.multitickets_overview_warning_text);

        ticketTitleTextView = view.findViewById(R.id.multitickets_overview_title);

        donutChartView = view.findViewById(R.id.multitickets_overview_donut_view);

        usedStripesContainer = view.findViewById(R.id.multitickets_overview_used_stripes_container);
        activeStripesContainer = view.findViewById(R.id.multitickets_overview_active_stripes_container);
        unusedStripesContainer = view.findViewById(R.id.multitickets_overview_unused_stripes_container);

        usedStripesExplanationTextView = view.findViewById(R.id.multitickets_overview_used_stripes_text);
        activeStripesExplanationTextView = view.findViewById(R.id.multitickets_overview_active_stripes_text);
        unusedStripesExplanationTextView = view.findViewById(R.id.multitickets_overview_unused_stripes_text);

        classContainer = view.findViewById(R.id.multitickets_overview_class_container);
        classTextView = view.findViewById(R.id.multitickets_overview_class);
        validFromLabelTextView = view.findViewById(R.id.multiticket_overview_valid_from_text);
        validToLabelTextView = view.findViewById(R.id.multiticket_overview_valid_to_text);
        validFromTextView = view.findViewById(R.id.multiticket_overview_valid_from_date);
        validToTextView = view.findViewById(R.id.multiticket_overview_valid_to_date);

        bookingCodeTextView = view.findViewById(R.id.multiticket_overview_booking_code);
        purchaseDateTextView = view.findViewById(R.id.multiticket_overview_purchase_date);

        // The price details, punch, cancellation and undo buttons only forward to the matching
        // handler methods further down, which check the loaded state themselves.
        LinearLayout priceDetailsContainer = view.findViewById(R.id.multitickets_overview_pricedetails_button_container);
        priceDetailsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPriceDetailsButtonClicked();
            }
        });

        punchButtonContainer = view.findViewById(R.id.multitickets_overview_punch_button_container);
        punchButtonDivider = view.findViewById(R.id.punch_button_container_divider);
        TextView punchButton = view.findViewById(R.id.multitickets_overview_punch_button);
        punchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPunchButtonClicked();
            }
        });

        cancellationButtonContainer = view.findViewById(R.id.multitickets_overview_cancellation_button_container);
        cancellationTextView = view.findViewById(R.id.multitickets_overview_cancellation_text);
        cancellationButton = view.findViewById(R.id.multitickets_overview_cancellation_button);
        cancellationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancellationButtonClicked();
            }
        });

        undoButtonContainer = view.findViewById(R.id.multitickets_overview_undo_button_container);
        undoTextView = view.findViewById(R.id.multitickets_overview_undo_text);
        TextView undoButton = view.findViewById(R.id.multitickets_overview_undo_button);
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUndoButtonClicked();
            }
        });

        // Decided here, outside the listener, so the anonymous listener can capture it as a final
        // local.
        final int backgroundImageResource;
        if (darkMode) {
            backgroundImageResource = R.drawable.schachbrett;
        } else {
            backgroundImageResource = R.drawable.schachbrett_weiss;
        }

        // The tiled background needs the measured width and height of the detail layout, which are
        // known only after the first layout pass.
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        multiplierTicketsOverviewDetailConstraintLayout.setBackground(DrawableHelper.getTiledBackground(backgroundImageResource, multiplierTicketsOverviewDetailConstraintLayout.getMeasuredWidth(), multiplierTicketsOverviewDetailConstraintLayout.getMeasuredHeight(), getActivity().getResources()));

                        // Removed after the first call, so the tiles are built once per inflated
                        // view and not again on every later layout change.
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // A missing id means nothing is loaded and the layout container keeps its state from the
        // layout file.
        if (orderItemId != null) {
            loadOrderItem(orderItemId);
        }
    }

    @Override
    public void onStop() {
        // The undo countdown is resubscribed by refreshUi on the next load if the item is still
        // undoable.
        if (undoTimerSubscription != null) {
            undoTimerSubscription.unsubscribe();
            undoTimerSubscription = null;
        }
        // The pending load is dropped too; onStart loads the item again.
        if (orderItemSubscription != null) {
            orderItemSubscription.unsubscribe();
            orderItemSubscription = null;
        }
        super.onStop();
    }

    public final void loadOrderItem(String orderItemId) {
        // The progress bar is shown before subscribing and hidden again in both the success and
        // the error callback.
        showLoadingProgress(true);

        // Observed here on the main thread so that the unsubscribe in onStop also drops an answer
        // already on its way, which the facade's own wrapper would still hand on.
        orderItemSubscription = FacadeRestClientProvider.getInstance().getOrdersFacade().getOrderItem(orderItemId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<OrderItemResponse>() {
                    @Override
                    public void call(OrderItemResponse orderItemResponse) {
                        showLoadingProgress(false);

                        // A response without an order item only hides the progress bar; the screen
                        // keeps whatever refreshUi last drew.
                        if (orderItemResponse != null && orderItemResponse.getOrderItem() != null) {
                            refreshUi(orderItemResponse.getOrderItem(), orderItemResponse.getOrderTime());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures are only logged; no dialog is shown and the screen is left as
                        // it was.
                        showLoadingProgress(false);

                        Log.e(TAG, "Failed to load order item", throwable);
                    }
                });
    }

    /**
     * Copies the loaded item into the views in a fixed order. The title comes first, then the
     * multiplier section with chart, stripes, punch button and warnings, then class, validity and
     * the expiry override, then booking code and purchase date, and finally undo or cancellation.
     * Only after all of these is the container made visible. It returns at once for a null item,
     * leaving orderItem unchanged.
     */
    public final void refreshUi(OrderItem loadedOrderItem, String orderTime) {
        if (loadedOrderItem == null) {
            return;
        }

        orderItem = loadedOrderItem;
        orderItemId = orderItem.getId();

        // For coupon, shop and multiplier items the product name from the descriptions is
        // preferred. For other types, or when that name is null, the entry point title is used;
        // with neither, the title text is left untouched.
        String ticketTitle = null;
        if (orderItem.getOrderItemType() == OrderItem.OrderItemType.COUPON
                || orderItem.getOrderItemType() == OrderItem.OrderItemType.SHOP
                || orderItem.getOrderItemType() == OrderItem.OrderItemType.MULTIPLIER) {

            ticketTitle = ProductDescription.getProductName(orderItem.getProductDescriptions());
        }
        if (ticketTitle != null) {
            ticketTitleTextView.setText(ticketTitle);
        } else if (orderItem.getEntryPoint() != null && orderItem.getEntryPoint().getTitle() != null) {
            ticketTitleTextView.setText(orderItem.getEntryPoint().getTitle().getValue());
        }

        MultiplierInfo info = orderItem.getMultiplierInfo();
        // Without multiplier info the chart, stripes, punch button and warnings are not touched at
        // all on this load.
        if (info != null) {
            totalNumberOfTickets = info.getTotal();
            // Sector sizes are passed in the order used, unused, active, which differs from the
            // used, active, unused order of the stripe groups below.
            donutChartView.setSectorsSize(info.getUsed(), info.getUnused(), info.getActive());
            donutChartView.setVisibility(View.VISIBLE);

            addTicketStripes(info);

            // The divider follows the button, so no stray separator stays when punching is not
            // offered.
            if (isPunchingPossible(info)) {
                punchButtonContainer.setVisibility(View.VISIBLE);
                punchButtonDivider.setVisibility(View.VISIBLE);
            } else {
                punchButtonContainer.setVisibility(View.GONE);
                punchButtonDivider.setVisibility(View.GONE);
            }

            // The "please validate" warning takes precedence. The other-device warning appears
            // only if no stripe may be punched here, a stripe has already been used or is active,
            // and the stored device id is non-empty but not valid for this device. Otherwise a
            // warning shown by an earlier load is hidden again.
            if (info.getActive() == 0 && isPunchingPossible(info)) {
                showWarning("#ticket.validation.message.text");
            } else if ((info.getActive() > 0 || info.getUsed() > 0) && !Utils.isNullOrEmpty(orderItem.getDeviceId()) && !SystemUtils.isUniqeIdValid(orderItem.getDeviceId())) {
                showWarningForTicketAcquiredOnDifferentDevice(orderItem.getDeviceType());
            } else {
                warningTextContainer.setVisibility(View.GONE);
            }
        }

        // Only the first ticket scope entry is shown as class information, and only when it has
        // text. With none, the class group keeps its visibility from the layout file.
        if (!Utils.isNullOrEmpty(orderItem.getTicketScope())) {
            OrderItem.TicketScopeParts ticketScopeParts = orderItem.getTicketScope().get(0);
            if (ticketScopeParts != null && ticketScopeParts.getText() != null) {
                addClassInformation(ticketScopeParts.getText());
            }
        }

        // Each validity label and date is shown only when present. Any missing piece is set to
        // GONE, and nothing here sets a view back to VISIBLE.
        ValidityInfo validityInfo = orderItem.getValidityInfo();
        if (validityInfo != null) {
            if (validityInfo.getFromLabel() != null) {
                validFromLabelTextView.setText(validityInfo.getFromLabel().getValue());
            } else {
                validFromLabelTextView.setVisibility(View.GONE);
            }
            // The "to" label and date also require the item's validTo, so an order without an end
            // date shows only the "from" side.
            if (validityInfo.getToLabel() != null && orderItem.getValidTo() != null) {
                validToLabelTextView.setText(validityInfo.getToLabel().getValue());
            } else {
                validToLabelTextView.setVisibility(View.GONE);
            }
            if (validityInfo.getFrom() != null) {
                validFromTextView.setText(validityInfo.getFrom().getValue());
            } else {
                validFromTextView.setVisibility(View.GONE);
            }
            if (validityInfo.getTo() != null && orderItem.getValidTo() != null) {
                validToTextView.setText(validityInfo.getTo().getValue());
            } else {
                validToTextView.setVisibility(View.GONE);
            }
        } else {
            validFromLabelTextView.setVisibility(View.GONE);
            validToLabelTextView.setVisibility(View.GONE);
            validFromTextView.setVisibility(View.GONE);
            validToTextView.setVisibility(View.GONE);
        }

        // An expired order overrides any warning chosen above with the invalid-order message. It
        // greys the whole chart using totalNumberOfTickets and recolours the active and unused
        // groups to the used border colour with their headings hidden.
        if (!isOrderStillValid()) {
            showWarning("#ticket.order.mobile.invalid");

            donutChartView.setDisabled(totalNumberOfTickets);

            activeStripesExplanationTextView.setVisibility(View.GONE);
            activeStripesContainer.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.multi_trip_ticket_ticket_overview_used_border));

            unusedStripesExplanationTextView.setVisibility(View.GONE);
            unusedStripesContainer.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.multi_trip_ticket_ticket_overview_used_border));
        }

        // Shown as the wording for the booking code label, a colon and space, then the code.
        // Without a code the text view keeps its previous content.
        if (orderItem.getBookingCode() != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(Wording.getString("#ticket.order.bookingCode"));
            sb.append(": ");
            sb.append(orderItem.getBookingCode());
            bookingCodeTextView.setText(sb.toString());
        }

        if (!Utils.isNullOrEmpty(orderTime)) {
            // The order time is parsed with the DateUtils format of that name and reformatted as
            // day, short month and year. The result is the first argument of the purchased-on
            // wording, and an empty result leaves the view unchanged.
            String dateString = OebbDateFormater.getInstance().format(OebbDateFormater.Format.D_MMM_YYYY, DateUtils.convertStringToDateTime(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS, orderTime, false));
            if (!Utils.isNullOrEmpty(dateString)) {
                String purchaseDateString = MessageFormat.format(Wording.getString("#ticket.order.purchasedOn"), dateString);
                purchaseDateTextView.setText(purchaseDateString);
            }
        }

        // Undo and cancellation exclude each other. A non-undoable item shows cancellation info at
        // once. An undoable one shows the remaining time and starts the countdown, which switches
        // to cancellation info when it runs out.
        if (!OrderItemHelper.isUndoable(orderItem)) {
            undoButtonContainer.setVisibility(View.GONE);
            showCancellationInfo(orderItem);
        } else {
            undoTextView.setText(getUndoMessage(orderItem.getUndoTimespan()));
            undoButtonContainer.setVisibility(View.VISIBLE);
            initUndoTimerSubscription();
        }

        multiplierTicketsOverviewLayoutContainer.setVisibility(View.VISIBLE);
    }

    /**
     * True only while the order is still valid and either at least one stripe is unused and the
     * stored device id is non-empty and valid for this device, or the acquisition type is NONE.
     * Example: 3 unused stripes but a device id not valid here gives false unless the type is
     * NONE.
     */
    public final boolean isPunchingPossible(MultiplierInfo info) {
        boolean punchingPossibleForDevice = ((info.getUnused() > 0 && !Utils.isNullOrEmpty(orderItem.getDeviceId())
                && SystemUtils.isUniqeIdValid(orderItem.getDeviceId())) || orderItem.getAcquisitionInfo().getType() == AcquisitionInfo.AcquisitionType.NONE);

        return punchingPossibleForDevice && isOrderStillValid();
    }

    /**
     * An item without validTo counts as valid forever. Otherwise it is valid only while validTo
     * lies strictly after now, so at the exact end instant it is already invalid.
     */
    public final boolean isOrderStillValid() {
        if (orderItem.getValidTo() == null) {
            return true;
        }

        return DateUtils.convertToTime(orderItem.getValidTo()).isAfter(DateUtils.getNow());
    }

    /**
     * Does nothing when the text is null or empty, or before the views are bound, so the
     * cancellation container keeps its current visibility in those cases.
     */
    public final void showCancellationInfo(OrderItem orderItem) {
        if (orderItem.getCancellationText() != null) {
            String cancellationText = orderItem.getCancellationText().getValue();
            if (!Utils.isNullOrEmpty(cancellationText)) {
                if (cancellationTextView != null && cancellationButtonContainer != null) {
                    // The cancellation text is rendered as HTML. The button within the shown
                    // container is visible only if the item also allows cancellation.
                    cancellationTextView.setText(Html.fromHtml(cancellationText));
                    cancellationButtonContainer.setVisibility(View.VISIBLE);

                    if (orderItem.isCancellationPossible()) {
                        if (cancellationButton != null) {
                            cancellationButton.setVisibility(View.VISIBLE);
                        }
                    } else if (cancellationButton != null) {
                        cancellationButton.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Builds one row per stripe, numbered across all three groups in the order used, active,
     * unused. Example: 2 used, 1 active and 3 unused stripes are titled 1 and 2, then 3, then 4 to
     * 6. A missing layout inflater leaves the previous rows in place.
     */
    public final void addTicketStripes(final MultiplierInfo info) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }

        // The stripe containers are emptied and their headings hidden first because refreshUi can
        // run again on every onStart; without this each reload would append a second set of
        // stripes and keep the heading of a group that is now empty.
        usedStripesContainer.removeAllViews();
        activeStripesContainer.removeAllViews();
        unusedStripesContainer.removeAllViews();
        usedStripesExplanationTextView.setVisibility(View.GONE);
        activeStripesExplanationTextView.setVisibility(View.GONE);
        unusedStripesExplanationTextView.setVisibility(View.GONE);

        // One-based running number shared by all groups, so each row's title number matches its
        // position in the whole ticket.
        int ticketCount = 1;

        // used stripes
        if (!Utils.isNullOrEmpty(info.getUsedTickets())) {
            usedStripesExplanationTextView.setVisibility(View.VISIBLE);
            for (MultiplierInfo.Punched punchedTicket: info.getUsedTickets()) {
                // Used or active entries without a punch time get no row and do not advance the
                // number, so later stripes close up.
                if (punchedTicket.getPunchedAt() != null) {
                    View use_stripe = createViewForUsedStripe(inflater, ticketCount, OebbDateFormater.getInstance().format(OebbDateFormater.Format.D_MMM_YYYY_HH_mm, punchedTicket.getPunchedAt()));
                    usedStripesContainer.addView(use_stripe);
                    ticketCount++;
                }
            }
        }

        // active stripes
        if (!Utils.isNullOrEmpty(info.getActiveTickets())) {
            activeStripesExplanationTextView.setVisibility(View.VISIBLE);
            for (MultiplierInfo.Punched punchedTicket: info.getActiveTickets()) {
                if (punchedTicket.getPunchedAt() != null) {
                    View active_stripe = createViewForActiveStripe(inflater, ticketCount, OebbDateFormater.getInstance().format(OebbDateFormater.Format.D_MMM_YYYY_HH_mm, punchedTicket.getPunchedAt()));
                    activeStripesContainer.addView(active_stripe);
                    ticketCount++;
                }
            }
        }

        // unused stripes
        if (info.getUnused() > 0) {
            unusedStripesExplanationTextView.setVisibility(View.VISIBLE);
            for (int i = 0; i < info.getUnused(); i++) {
                View unused_stripe = createViewForUnusedStripe(inflater, ticketCount);
                unusedStripesContainer.addView(unused_stripe);
                ticketCount++;
            }
        }
    }

    /**
     * Inflated against the detail layout only to get matching layout parameters and not attached;
     * addTicketStripes adds the row to its group container.
     */
    public final View createViewForUsedStripe(LayoutInflater inflater, final int index, String date) {
        View used_stripe = inflater.inflate(R.layout.multiticket_used_stripe_item, multiplierTicketsOverviewDetailConstraintLayout, false);

        TextView title = used_stripe.findViewById(R.id.multiticket_used_stripe_item_title);
        title.setText(Wording.getString("#ticket.ticketstrip.text", index));

        TextView used_date = used_stripe.findViewById(R.id.multiticket_used_stripe_item_date);
        used_date.setText(date);

        // A row opens the ticket screen only when the item's device id is non-empty and valid
        // here. Otherwise the arrow is made INVISIBLE rather than GONE, so it keeps its space and
        // the rows stay aligned.
        if (orderItem != null
                && !Utils.isNullOrEmpty(orderItem.getDeviceId())
                && SystemUtils.isUniqeIdValid(orderItem.getDeviceId())) {

            used_stripe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onStripeClicked(index);
                }
            });
        } else {
            ImageView arrow = used_stripe.findViewById(R.id.multiticket_used_stripe_item_arrow);
            arrow.setVisibility(View.INVISIBLE);
        }

        return used_stripe;
    }

    /**
     * Once the order has expired, an active stripe is drawn as an invalid row with its number
     * only, and the punch date is dropped.
     */
    public final View createViewForActiveStripe(LayoutInflater inflater, final int index, String date) {
        if (isOrderStillValid()) {
            View active_stripe = inflater.inflate(R.layout.multiticket_active_stripe_item, multiplierTicketsOverviewDetailConstraintLayout, false);

            TextView title = active_stripe.findViewById(R.id.multiticket_active_stripe_item_title);
            title.setText(Wording.getString("#ticket.ticketstrip.text", index));

            TextView active_date = active_stripe.findViewById(R.id.multiticket_active_stripe_item_date);
            active_date.setText(date);

            if (orderItem != null
                    && !Utils.isNullOrEmpty(orderItem.getDeviceId())
                    && SystemUtils.isUniqeIdValid(orderItem.getDeviceId())) {

                active_stripe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onStripeClicked(index);
                    }
                });
            } else {
                ImageView arrow = active_stripe.findViewById(R.id.multiticket_active_stripe_item_arrow);
                arrow.setVisibility(View.INVISIBLE);
            }

            return active_stripe;
        } else {
            return createViewForInvalidStripe(inflater, index);
        }
    }

    /**
     * Same expiry rule as for active stripes; a valid unused row shows only its number, has no
     * date and is not clickable.
     */
    public final View createViewForUnusedStripe(LayoutInflater inflater, int index) {
        if (isOrderStillValid()) {
            View unused_stripe = inflater.inflate(R.layout.multiticket_unused_stripe_item, multiplierTicketsOverviewDetailConstraintLayout, false);

            TextView title = unused_stripe.findViewById(R.id.multiticket_unused_stripe_item_title);
            title.setText(Wording.getString("#ticket.ticketstrip.text", index));

            return unused_stripe;
        } else {
            return createViewForInvalidStripe(inflater, index);
        }
    }

    /**
     * Shared fallback for active and unused stripes of an expired order; used stripes never take
     * this path.
     */
    public final View createViewForInvalidStripe(LayoutInflater inflater, int index) {
        View invalid_stripe = inflater.inflate(R.layout.multiticket_invalid_stripe_item, multiplierTicketsOverviewDetailConstraintLayout, false);

        TextView title = invalid_stripe.findViewById(R.id.multiticket_invalid_stripe_item_title);
        title.setText(Wording.getString("#ticket.ticketstrip.text", index));

        return invalid_stripe;
    }

    /**
     * Takes a wording key rather than final text; the project's TextView resolves it through
     * setTextId.
     */
    public final void showWarning(String messageId) {
        warningText.setTextId(messageId);
        warningTextContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Inserts the device type into the other-device wording, so the message names where the ticket
     * was acquired.
     */
    public final void showWarningForTicketAcquiredOnDifferentDevice(String deviceType) {
        String message = TextUtils.formatWithWording("#ticket.display.message.text", deviceType);

        warningText.setText(message);
        warningTextContainer.setVisibility(View.VISIBLE);
    }

    public final void addClassInformation(String text) {
        classTextView.setText(text);
        classContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Listens to the post-payment bus for the remaining undo time. Each positive value rewrites
     * the undo text, and the first value at or below zero ends the subscription, hides the undo
     * row and shows cancellation info instead.
     */
    public final void initUndoTimerSubscription() {
        undoTimerSubscription = PostPaymentBus.getInstance().toObserverable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<PostPaymentBus.PostPaymentEvent>() {
                            @Override
                            public void call(PostPaymentBus.PostPaymentEvent e) {
                                // lower than or equals to 0 the undo is not possible anymore, set visibility of undo container to gone
                                if (e.timeout <= 0) {
                                    if (undoButtonContainer != null) {
                                        // Unsubscribing inside the callback stops later bus events
                                        // from redrawing an undo row that is already hidden.
                                        undoTimerSubscription.unsubscribe();
                                        undoButtonContainer.setVisibility(View.GONE);

                                        if (orderItem != null) {
                                            showCancellationInfo(orderItem);
                                        }
                                    }
                                } else {
                                    if (undoTextView != null) {
                                        undoTextView.setText(getUndoMessage(e.timeout));
                                    }
                                }
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable e) {
                                Log.e(TAG, "Exception in Undo timer", e);
                            }
                        }
                );
    }

    /**
     * Above 60 seconds the time is given in whole minutes using integer division, otherwise in
     * seconds. Example: 150 becomes 2 minutes, while 60 stays 60 seconds. The result fills the
     * undo content wording.
     */
    public final String getUndoMessage(int timeout) {
        boolean vibration = false;
        boolean shortFormat = false;

        DateUtils.TimeUnit timeUnit;
        if (timeout > 60) {
            timeUnit = DateUtils.TimeUnit.MINUTE;
            timeout = timeout / 60;
        } else {
            timeUnit = DateUtils.TimeUnit.SECOND;
        }

        return MessageFormat.format(Wording.getString("#postcheckout.undo.content"),
                DateUtils.getFormatedMinutesString(timeUnit, timeout, true, vibration, shortFormat));
    }

    /**
     * Stripe numbers are one-based, while the ticket screen expects a zero-based position, so
     * stripe 3 opens position 2.
     */
    public final void onStripeClicked(int index) {
        ((MultiplierTicketsOverviewActivity) getActivity()).navigateToTicketScreen(orderItem, index - 1);
    }

    /**
     * Relies on the hosting activity being MultiplierTicketsOverviewActivity; does nothing while
     * no item id is known.
     */
    public final void onPriceDetailsButtonClicked() {
        if (orderItemId != null) {
            ((MultiplierTicketsOverviewActivity) getActivity()).navigateToPriceDetailsScreen(orderItemId);
        }
    }

    /**
     * Passes the current id and multiplier info to the punch helper. On success it opens the
     * ticket screen for the whole item and resets the infocard timestamps; on failure it shows the
     * error dialog.
     */
    public final void onPunchButtonClicked() {
        PunchMultiplierTicketHelper.punchTicket(getActivity(),
                orderItemId,
                orderItem.getMultiplierInfo(),
                new PunchTicketListener() {
                    @Override
                    public void onPunchSuccessful() {
                        ((MultiplierTicketsOverviewActivity) getActivity()).navigateToTicketScreen(orderItem);

                        // The reason string passed along names this fragment as the source of the
                        // reset.
                        AllInfocardsFromApiLoader.resetTimestamps("Punch successful in " + TAG);
                    }

                    @Override
                    public void onPunchFailed(Throwable throwable) {
                        showErrorDialog(throwable);
                    }
                });
    }

    /**
     * Opens the cancellation screen for the loaded item's id; before the first load it does
     * nothing.
     */
    public final void onCancellationButtonClicked() {
        if (orderItem != null) {
            Intent intent = CancelActivity.newIntent(getActivity(), orderItem.getId());
            getActivity().startActivity(intent);
        }
    }

    /**
     * Goes to the post-checkout screen of the whole order, which needs the item's order id, not
     * the item id.
     */
    public final void onUndoButtonClicked() {
        if (orderItem != null && orderItem.getOrderId() != null) {
            ((MultiplierTicketsOverviewActivity) getActivity()).navigateToPostCheckoutScreen(orderItem.getOrderId());
        }
    }

    /**
     * Only acts when hosted by MultiplierTicketsOverviewActivity; under any other host the
     * progress calls are silently skipped.
     */
    public final void showLoadingProgress(boolean show) {
        if (getActivity() instanceof MultiplierTicketsOverviewActivity) {
            if (show) {
                ((MultiplierTicketsOverviewActivity) getActivity()).showProgressBar();
            } else {
                ((MultiplierTicketsOverviewActivity) getActivity()).hideProgressBar();
            }
        }
    }

    /**
     * Builds and shows the shared error dialog for the given throwable in the current activity.
     */
    public final void showErrorDialog(Throwable throwable) {
        DialogHelper.ErrorBuilder builder = new DialogHelper.ErrorBuilder(getActivity());
        builder.throwable(throwable);
        builder.buildAndShow();
    }
}
