/*
 * Abstract base for a form screen that creates or edits an infocard of type RTA or another type,
 * and previews the matching connections before saving. onCreate copies the fragment arguments into
 * fields; onCreateView inflates the form, wires the checkboxes, weekday toggles and top buttons,
 * and then calls checkBundle and the subclass hook initAdditionalLogic. initNewInfocard picks the
 * route source and fills the labels. The refresh/loadConnections path fetches a timetable preview
 * that is handed to onConnectionsReceived. Confirming builds a CreateInfocardRequest from the form
 * state and saves it, with infocardUpdateInProgress blocking repeat submits until the save fails
 * or onInfocardReplacedOrCreated runs.
 */
package at.talrerix.ts.infocards.ui.create_or_edit.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.ConnectionParameter;
import at.talrerix.ts.api.core.model.StationInfo;
import at.talrerix.ts.api.core.model.TravelAction;
import at.talrerix.ts.api.core.model.Via;
import at.talrerix.ts.api.core.model.infocards.CreateInfocardRequest;
import at.talrerix.ts.api.core.model.infocards.Infocard;
import at.talrerix.ts.api.core.model.infocards.InfocardType;
import at.talrerix.ts.api.core.model.infocards.TimeTableInfoCard;
import at.talrerix.ts.api.core.model.infocards.TimetableInfocardTemplateResponse;
import at.talrerix.ts.api.core.model.offers.Selection;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.core.ErrorManager;
import at.talrerix.ts.core.TsFragment;
import at.talrerix.ts.customUi.TopButtonsView;
import at.talrerix.ts.eventtracking.EventTracking;
import at.talrerix.ts.eventtracking.EventType;
import at.talrerix.ts.fragment.HomeFragment;
import at.talrerix.ts.infocards.ui.create_or_edit.views.ConnectionCountSpinnerAdapter;
import at.talrerix.ts.infocards.ui.create_or_edit.views.CreateOrEditRtaView;
import at.talrerix.ts.infocards.ui.create_or_edit.views.CreateOrEditRtfView;
import at.talrerix.ts.json.GsonHelper;
import at.talrerix.ts.model.StationInApp;
import at.talrerix.ts.model.TravelActionParcelable;
import at.talrerix.ts.passenger.model.Passengers;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.rxbus.OffersDataBus;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.utils.DateUtils;
import at.talrerix.ts.utils.DrawableHelper;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.vias.ViaParcelable;
import at.talrerix.ts.viewmodel.connectionFilter.ConnectionFilterDataModelView;
import at.talrerix.ts.viewmodel.offers.offermanager.DateInputWithConnection;
import at.talrerix.ts.views.CalendarDayView;
import at.talrerix.ts.views.TsCheckBoxView;
import at.talrerix.ts.views.TsImageView;
import at.talrerix.ts.views.TsTextView;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;
import at.talrerix.ts.wording.Wording;

import java.text.MessageFormat;
import java.util.List;

import org.joda.time.DateTime;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Template class: subclasses supply the labels, the infocard type, connection counts, the
 * timetable request body and the handling of results through the abstract hooks, while this class
 * owns the shared form widgets and the network calls.
 */
public abstract class CreateOrEditRtaOrRtfFragment extends TsFragment {

    public static final String TAG = CreateOrEditRtaOrRtfFragment.class.getSimpleName();

    /**
     * Parsed from the KEY_CONNECTIONS_PARAM JSON argument; initNewInfocard uses it only when
     * travelAction is non-null but untitled.
     */
    public ConnectionParameter connectionParameter;

    public TsCheckBoxView showDurationCheckBox;
    public TsCheckBoxView twoClickBuyCheckbox;
    public TsCheckBoxView showNearbyCheckbox;
    /**
     * Index 0 is Monday through index 6 Sunday; the entries stay null until setupDays runs in
     * onCreateView, so setWeekdays and getWeekdaysSelection must not be called earlier.
     */
    public CalendarDayView[] days = new CalendarDayView[7];
    public Spinner connectionCountSpinner;

    public TravelAction travelAction;
    public Connection connection;
    public ViaParcelable viaParcelable;
    public Passengers passengers;
    public ConnectionFilterDataModelView connectionsFilterModel;
    public ConnectionParameter.ConnectionsFilter connectionsFilter;
    /**
     * 1-based count sent in the save request; in the shown code only setupConnectionCountStuff and
     * onConnectionCountChanged assign it, so on the RTA path it keeps the int default 0 unless a
     * subclass sets it.
     */
    public int connectionCountToShow;
    public TopButtonsView topButtons;
    public List<Connection> connections;
    /**
     * Guards against double submission: set in onOkButtonClick, cleared by the error callback of
     * sendInfocardToServer or by onInfocardReplacedOrCreated, not by the success callback itself.
     */
    public boolean infocardUpdateInProgress;
    /**
     * Chooses where onInfocardReplacedOrCreated navigates; checkBundle overwrites this default
     * whenever arguments exist.
     */
    public boolean sendToHomeScreen = true;

    /**
     * Builds the request from the travel-action overload, which applies the departure-over-arrival
     * rule, and starts the preview load.
     */
    public void refresh(TravelAction travelAction, DateTime departureTime, DateTime arrivalTime, ConnectionParameter.ConnectionsFilter filter) {

        L.info(TAG, "Refreshing connections: " + travelAction + " / " + departureTime);
        loadConnections(buildInfocardTimetableRequest(travelAction, departureTime, arrivalTime, filter));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields are read here, before onCreateView, so the view setup and initAdditionalLogic can
        // already rely on them.
        getDataFromBundle();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Two values arrive as JSON strings (connection parameter and connection) and the rest as
     * parcelables; nothing is read when the fragment has no arguments.
     */
    public final void getDataFromBundle() {
        if (getArguments() != null) {

            connectionParameter = GsonHelper.getGson().fromJson(getArguments().getString("KEY_CONNECTIONS_PARAM"), ConnectionParameter.class);
            TravelActionParcelable travelActionParcelable = getArguments().getParcelable("KEY_TRAVEL_ACTION");
            if (travelActionParcelable != null) {
                travelAction = travelActionParcelable.getTravelAction();
            }
            passengers = getArguments().getParcelable("KEY_PASSENGERS");
            connectionsFilterModel = getArguments().getParcelable("KEY_CONNECTIONS_FILTER");

            if (connectionsFilterModel != null) {
                connectionsFilter = connectionsFilterModel.getConnectionsFilter();
            }

            DateInputWithConnection dateInputWithConnection = getArguments().getParcelable("KEY_DATE_TIME");

            connection = GsonHelper.resolveObject(Connection.class, getArguments().getString("KEY_CONNECTION"));
            viaParcelable = getArguments().getParcelable("KEY_VIA");
        }
    }

    /**
     * Route source selection: the first branch runs when travelAction is null, or has a title, or
     * connectionParameter is null; only a non-null untitled travelAction together with a non-null
     * connectionParameter takes the else branch. Needs the views from onCreateView, and passengers
     * must be non-null for the travellers text.
     */
    public void initNewInfocard() {
        if (travelAction == null || travelAction.getTitle() != null || connectionParameter == null) {
            L.debug(TAG, "initAdditionalLogic", "loading infocard from sharedData.travelAction");

            if (travelAction != null) {
                if (travelAction.getTitle() != null) {
                    // Needs at least two title entries; values such as A and B become the label "A
                    // > B".
                    setFromTo(travelAction.getTitle().get(0).getValue() + " > " + travelAction.getTitle().get(1).getValue());
                }
                setViaText(travelAction.getVia());
                setShowNearbyText(travelAction.getFrom().getName(), travelAction.getTo().getName());
            } else {
                // Without a travel action, the stored connection's end stations and the parcelled
                // via supply the labels; a missing end station leaves the route labels unset.
                if (connection != null) {
                    StationInfo from = connection.getFrom();
                    StationInfo to = connection.getTo();
                    if (from != null && to != null) {
                        setFromTo(from.getName() + " > " + to.getName());
                        setShowNearbyText(from.getName(), to.getName());
                    }
                }
                if (this.viaParcelable != null) {
                    setViaText(viaParcelable.getVia());
                }
            }

            // Departure is now and arrival is null, so the built request carries only an outward
            // time.
            refresh(travelAction, DateTime.now(), null, connectionsFilter);

        } else {
            L.debug(TAG, "initAdditionalLogic", "loading infocard from sharedData.connectionParameter");

            // Only the first via of the parameter is shown here and sent in the request.
            setFromTo(connectionParameter.getFrom().getName() + " > " + connectionParameter.getTo().getName());
            if (!Utils.isNullOrEmpty(connectionParameter.getVias()))
                setViaText(connectionParameter.getVias().get(0));

            loadConnections(buildInfocardTimetableRequest(connectionParameter));
            setShowNearbyText(connectionParameter.getFrom().getName(), connectionParameter.getTo().getName());
        }

        setTravelersText(passengers.getFormattedSummary(", "));
        // RTA cards start with two-click buy pre-selected; other types hide that checkbox in
        // onCreateView.
        if (getInfocardType() == InfocardType.RTA) {
            twoClickBuyCheckbox.setSelected(true);
        }
    }

    public abstract void setFromTo(String onlyForRtf);

    public abstract void setViaText(Via via);

    public abstract void setTravelersText(Spanned readable);

    public abstract InfocardType getInfocardType();

    public abstract String getTitleText();

    public abstract String getSubTitleText();

    public abstract void initAdditionalLogic(View view);

    public abstract int getConnectionCountForTimetableRequest();

    public abstract int getDefaultConnectionCountForNewInfocard();

    public abstract void onSendInfocardToServerSuccesful();

    public abstract String getExistingInfocardId();

    /**
     * Receives a Handler that is created inside the success callback on the main thread.
     */
    public abstract void replaceOrCreate(Infocard infocard, Handler mHandler);

    /**
     * Called through createForNewCard by both request builders; in the travel-action overload at
     * most one of the two date strings is non-null.
     */
    public abstract TimeTableInfoCard addInfocardToRequestForNewRtX(int connectionCount, StationInApp from, StationInApp to, String outwardDateTimeAsString, String inwardDateTimeString, ConnectionParameter.ConnectionsFilter filter, Via via);

    public abstract void setupRtaOrRtfViews(CreateOrEditRtaView rtaView, CreateOrEditRtfView rtfView);

    public abstract void onConnectionsReceived(List<Connection> connections);

    public abstract void onShowDurationChanged(boolean show);

    public abstract void showInfocardProgressBar(boolean show);

    /**
     * Receives the spinner position plus one, so values are 1 to 5.
     */
    public void onConnectionCountChanged(int count) {
        connectionCountToShow = count;
    }

    /**
     * Stations come from travelAction first and otherwise from the stored connection; in that
     * fallback the route and nearby labels are also updated as a side effect. If both are null,
     * null stations are passed on to the subclass.
     */
    public TimeTableInfoCard buildInfocardTimetableRequest(TravelAction travelAction, DateTime outwardDate, DateTime inwardDate, ConnectionParameter.ConnectionsFilter connectionsFilter) {
        int count = getConnectionCountForTimetableRequest();
        StationInApp from = null;
        StationInApp to = null;
        Via via = null;
        String outwardDateTimeAsString = null;
        String inwardDateTimeAsString = null;

        if (travelAction != null) {
            from = new StationInApp(travelAction.getFrom());
            to = new StationInApp(travelAction.getTo());
            via = travelAction.getVia();
        } else {
            if (this.connection != null) {
                from = new StationInApp(this.connection.getFrom());
                to = new StationInApp(this.connection.getTo());
                setFromTo(from.getName() + " > " + to.getName());
                setShowNearbyText(from.getName(), to.getName());
            }
            if (this.viaParcelable != null) {
                via = this.viaParcelable.getVia();
            }
        }

        // departure time takes precedence over arrival time
        if (outwardDate != null) {
            outwardDateTimeAsString = DateUtils.convertDateToString(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS, outwardDate);
        } else if (inwardDate != null) {
            inwardDateTimeAsString = DateUtils.convertDateToString(DateUtils.DateFormat.yyyy_MM_dd_T_HH_mm_ss_SSS, inwardDate);
        }
        return createForNewCard(count, from, to, outwardDateTimeAsString, inwardDateTimeAsString, connectionsFilter, via);
    }

    /**
     * Common funnel for both builder overloads into the subclass hook.
     */
    public TimeTableInfoCard createForNewCard(int count, StationInApp from, StationInApp to, String outwardDateTimeAsString, String inwardDateTimeString, ConnectionParameter.ConnectionsFilter connectionsFilter, Via via) {
        return addInfocardToRequestForNewRtX(count, from, to, outwardDateTimeAsString, inwardDateTimeString, connectionsFilter, via);
    }


    /**
     * Arguments map in order onto days[0] (Monday) through days[6] (Sunday); setupDays must have
     * run first.
     */
    public void setWeekdays(boolean monday, boolean tuesday, boolean wednesday, boolean thursday, boolean friday, boolean saturday, boolean sunday) {
        days[0].setSelected(monday);
        days[1].setSelected(tuesday);
        days[2].setSelected(wednesday);
        days[3].setSelected(thursday);
        days[4].setSelected(friday);
        days[5].setSelected(saturday);
        days[6].setSelected(sunday);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_or_edit_rta_or_rtf, null);

        // Confirm starts the save path; cancel discards the edit and navigates back.
        topButtons = (TopButtonsView) view.findViewById(R.id.top_buttons);
        topButtons.setOnConfirmButtonClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkButtonClick();
            }
        });
        topButtons.setOnCancelButtonClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelButtonClick();
            }
        });

        // Header
        TsTextView mainRoute = (TsTextView) view.findViewById(R.id.create_or_edit_rtf_header_title);
        mainRoute.setText(getTitleText());

        TsTextView subRoute = (TsTextView) view.findViewById(R.id.create_or_edit_rtf_header_subtitle);
        subRoute.setText(getSubTitleText());

        CreateOrEditRtfView rtf = (CreateOrEditRtfView) view.findViewById(R.id.create_or_edit_rtf_infocard_view);
        CreateOrEditRtaView rta = (CreateOrEditRtaView) view.findViewById(R.id.create_or_edit_rta_infocard_view);
        // Both card views are passed, and the subclass decides which one to use.
        setupRtaOrRtfViews(rta, rtf);

        twoClickBuyCheckbox = (TsCheckBoxView) view.findViewById(R.id.create_or_edit_rtf_onclcik_payment);
        // RTA hides the connection count row and enables the two-click-buy toggle; other types
        // hide two-click buy and build the count spinner, so connectionCountSpinner stays null for
        // RTA.
        if (getInfocardType() == InfocardType.RTA) {
            view.findViewById(R.id.create_or_edit_rtf_connection_count).setVisibility(View.GONE);
            view.findViewById(R.id.create_or_edit_rtf_connection_count_bottom_divider).setVisibility(View.GONE);

            twoClickBuyCheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    twoClickBuyCheckbox.setSelected(!twoClickBuyCheckbox.isSelected());
                }
            });
        } else {
            twoClickBuyCheckbox.setVisibility(View.GONE);
            view.findViewById(R.id.create_or_edit_rtf_onclcik_payment_bottom_divider).setVisibility(View.GONE);

            setupConnectionCountStuff(view);
        }

        showDurationCheckBox = (TsCheckBoxView) view.findViewById(R.id.show_duration);
        // Toggles first and then reports the new state, so the subclass receives the value just
        // shown.
        showDurationCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDurationCheckBox.setSelected(!showDurationCheckBox.isSelected());
                onShowDurationChanged(showDurationCheckBox.isSelected());
            }
        });

        // setupDays selects all seven days by default.
        setupDays(view);
        // The permission bubble is shown only while coarse location is not granted; this is
        // checked once here and is not updated after a later permission result.
        view.findViewById(R.id.gps_permission_bubble_arrow_top).setVisibility(isGpsGranted() ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.gps_permission_bubble_main_body).setVisibility(isGpsGranted() ? View.GONE : View.VISIBLE);
        TsImageView gpsPermCheckImageView = (TsImageView) view.findViewById(R.id.gps_permission_bubble_icon);
        gpsPermCheckImageView.setImageDrawable(getGpsPermissionBubbleIcon());


        // Button one triggers the location permission request; button two is wired to do nothing.
        view.findViewById(R.id.info_bubble_button_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGpsBubbleButtonOneClick();
            }
        });

        view.findViewById(R.id.info_bubble_button_two).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });

        showNearbyCheckbox = (TsCheckBoxView) view.findViewById(R.id.show_nearby);
        showNearbyCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNearbyCheckbox.setSelected(!showNearbyCheckbox.isSelected());
            }
        });

        // Runs before initAdditionalLogic, so sendToHomeScreen already reflects the caller when
        // the subclass hook runs.
        checkBundle(getArguments());

        initAdditionalLogic(view);
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Resets the top button state each time the view is torn down.
        topButtons.resetButtons();
    }

    public final void setupDays(View view) {
        days[0] = (CalendarDayView) view.findViewById(R.id.monday);
        days[1] = (CalendarDayView) view.findViewById(R.id.tuesday);
        days[2] = (CalendarDayView) view.findViewById(R.id.wednesday);
        days[3] = (CalendarDayView) view.findViewById(R.id.thursday);
        days[4] = (CalendarDayView) view.findViewById(R.id.friday);
        days[5] = (CalendarDayView) view.findViewById(R.id.saturday);
        days[6] = (CalendarDayView) view.findViewById(R.id.sunday);
        // Each day toggles on its own; the final loop variable gives each listener its own view.
        for (final CalendarDayView day : days) {
            day.setSelected(true);
            day.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    day.setSelected(!day.isSelected());
                }
            });
        }
    }

    /**
     * Five entries titled for counts 1 to 5, so position equals count minus one: a default of 3
     * selects position 2, and picking position 4 reports 5. The default is expected to be in 1 to
     * 5 to match an entry.
     */
    public final void setupConnectionCountStuff(View view) {
        this.connectionCountToShow = getDefaultConnectionCountForNewInfocard();
        this.connectionCountSpinner = (Spinner) view.findViewById(R.id.connection_count_spinner);
        String[] titles = new String[5];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = getConnectionCountTitleText(i + 1);
        }
        ConnectionCountSpinnerAdapter spinnerAdapter = new ConnectionCountSpinnerAdapter(getActivity(), titles);
        this.connectionCountSpinner.setAdapter(spinnerAdapter);
        this.connectionCountSpinner.setSelection(connectionCountToShow - 1);
        this.connectionCountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int value = position + 1;
                onConnectionCountChanged(value);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // do nothing
            }
        });
    }

    /**
     * Accepts 1 to 5 only; 1 uses the singular wording key and 2 to 5 use the plural key, with the
     * count formatted into the text (for example 3 with the plural key).
     */
    public final String getConnectionCountTitleText(int count) {
        if (count <= 0) {
            throw new IllegalArgumentException("count must be >0");
        }
        if (count > 5) {
            throw new IllegalArgumentException("count must be <5");
        }
        String nConnectionsSuffix = count == 1 ? "#infoCards.save.numberOfConnections.show_one" : "#infoCards.save.numberOfConnections.show_many";
        return MessageFormat.format(Wording.getString(nConnectionsSuffix), count);
    }


    /**
     * The request goes through the activity from AppManager; request code 6 is the one acted on in
     * onRequestPermissionsResult.
     */
    public final void onGpsBubbleButtonOneClick() {
        boolean rationaleRequired = ActivityCompat.shouldShowRequestPermissionRationale((Activity) AppManager.getActivityContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION);

        // request code 7 if a rationale is to be shown, 6 otherwise
        ActivityCompat.requestPermissions((Activity) AppManager.getActivityContext(),
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, rationaleRequired ? 7 : 6);
    }


    /**
     * Unlike the travel-action overload, both stored date strings are passed unchanged, even when
     * both are set; the filter and the first via come from the parameter.
     */
    public TimeTableInfoCard buildInfocardTimetableRequest(ConnectionParameter connectionParameter) {
        int count = getConnectionCountForTimetableRequest();

        StationInApp from = new StationInApp(connectionParameter.getFrom());
        StationInApp to = new StationInApp(connectionParameter.getTo());
        String outwardDate = connectionParameter.getDatetimeDeparture();
        String inwardDate = connectionParameter.getDatetimeArrival();
        List<Via> vias = connectionParameter.getVias();
        Via via = null;
        if (!Utils.isNullOrEmpty(vias)) {
            via = vias.get(0);
        }
        return createForNewCard(count, from, to, outwardDate, inwardDate, connectionParameter.getFilter(), via);
    }

    /**
     * Info bubble drawable tinted with the green colour resource.
     */
    public final Drawable getGpsPermissionBubbleIcon() {
        return DrawableHelper.getDrawableByIdWithColorId(R.drawable.bubble_info, R.color.ticketshop_green_3);
    }

    /**
     * Origin fills the checkbox title and destination its description.
     */
    public void setShowNearbyText(String from, String to) {
        setNearestCheckboxTitle(from);
        setNearestCheckboxDesc(to);
    }

    /**
     * A null station returns early, keeping the previous title.
     */
    public final void setNearestCheckboxTitle(String stationTitle) {

        if (stationTitle == null)
            return;

        String title = Wording.getString("#infoCards.save.showNearBy.title");
        title = MessageFormat.format(title, stationTitle);
        showNearbyCheckbox.setTitleText(title);
    }

    public final void setNearestCheckboxDesc(String stationTitle) {

        if (stationTitle == null)
            return;

        String title = Wording.getString("#infoCards.save.showNearBy.text");
        title = MessageFormat.format(title, stationTitle);
        showNearbyCheckbox.setDescriptionText(title);
    }

    public final boolean isGpsGranted() {
        return ContextCompat.checkSelfPermission(AppManager.getActivityContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A missing CALLER_ID reads as -1 and therefore sends the user home; only caller ids 0 and 1
     * navigate back instead.
     */
    public void checkBundle(Bundle arguments) {

        if (arguments == null)
            return;


        int fragmentId = arguments.getInt("CALLER_ID", -1);
        // callers 0 and 1 are returned to; all others go to the home screen
        if (fragmentId == 0 || fragmentId == 1) {
            sendToHomeScreen = false;
        } else {
            sendToHomeScreen = true;
        }

    }

    /**
     * Only code 6 is handled. An empty result array does nothing. A denial where no rationale
     * should be shown, the state after the user chose not to be asked again, opens the app
     * settings page so the permission can be granted there.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        L.debug(TAG, "onRequestPermissionsResult", "requestCode: " + requestCode);


        if (requestCode == 6) {

            boolean rationaleRequired = ActivityCompat.shouldShowRequestPermissionRationale((Activity) AppManager.getActivityContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION);

            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED && !rationaleRequired) {
                // permission denied without rationale -> show app info, to accept permissions by hand
                NavigationBus.getInstance().sendEvent(new NavigationEvent(NavigationEvent.NavigationEventType.OPEN_APP_INFO));
            }

        }
    }

    /**
     * Clears the shared infocard being edited so it is not reused, records the cancel event and
     * navigates back.
     */
    public final void onCancelButtonClick() {
        SharedDataBus.getInstance().getSharedData().rtaInfocardToChange = null;
        EventTracking.fireEvent(EventType.VMKS_CANCEL);
        NavigationBus.getInstance().sendEvent(new NavigationEvent(NavigationEvent.NavigationEventType.BACK));
    }

    /**
     * Ignores taps while a save is pending; the flag is set before the request is built.
     */
    public final void onOkButtonClick() {

        if (infocardUpdateInProgress)
            return;

        infocardUpdateInProgress = true;
        sendInfocardToServer(buildInfocardRequest());
    }

    /**
     * Seven characters, Monday first, "1" for selected: Monday to Friday selected gives "1111100".
     */
    public final String getWeekdaysSelection() {
        String s = "";

        s += days[0].isSelected() ? "1" : "0";
        s += days[1].isSelected() ? "1" : "0";
        s += days[2].isSelected() ? "1" : "0";
        s += days[3].isSelected() ? "1" : "0";
        s += days[4].isSelected() ? "1" : "0";
        s += days[5].isSelected() ? "1" : "0";
        s += days[6].isSelected() ? "1" : "0";

        return s;
    }

    /**
     * Reads the selection with the API-side GsonHelper, and getArguments() must be non-null here.
     * A selected offer in OffersDataBus replaces the selection's offer id. The two-click-buy flag
     * is added only for RTA.
     */
    public final CreateInfocardRequest buildInfocardRequest() {
        Selection selection = at.talrerix.ts.api.core.internal.json.GsonHelper.getGson().fromJson(getArguments().getString("KEY_SELECTION"), Selection.class);
        if (OffersDataBus.getInstance().getOffersdata().selectedOffer != null && selection != null) {
            selection.setOfferId(OffersDataBus.getInstance().getOffersdata().selectedOffer.getId());
        }
        L.debug(TAG, "buildInfocardRequest", "selection : %s", selection);

        CreateInfocardRequest request = new CreateInfocardRequest();

        request.withId(getExistingInfocardId());
        request.withType(getInfocardType());
        request.withSelection(selection);
        request.withShowDuration(showDurationCheckBox.isSelected());
        request.withShowOnlyNearBy(showNearbyCheckbox.isSelected());
        request.withConnectionCount(connectionCountToShow);
        request.withWeekdays(getWeekdaysSelection());

        if (getInfocardType() == InfocardType.RTA) {
            request.withTwoClickBuy(twoClickBuyCheckbox.isSelected());
        }

        return request;
    }

    /**
     * Shows a blocking loader, subscribes on the io scheduler and observes on the main thread.
     * Success hides the loader and passes the infocard to replaceOrCreate with a Handler bound to
     * the main looper, then calls the success hook. Failure hides the loader, reports the error
     * and clears the in-progress flag so the user can retry.
     */
    public final void sendInfocardToServer(CreateInfocardRequest infocardRequest) {
        NavigationBus.getInstance().showBlockingLoading();
        FacadeRestClientProvider.getInstance().getInfoCardFacade().saveInfoCard(infocardRequest, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Infocard>() {
                    @Override
                    public void call(Infocard infocard) {
                        NavigationBus.getInstance().hideBlockingLoading();
                        L.info(TAG, "sendInfocardToServer", "RESPONSE OK - " + infocard.toString());
                        final Handler mHandler = new Handler();
                        replaceOrCreate(infocard, mHandler);
                        onSendInfocardToServerSuccesful();
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable exception) {
                        NavigationBus.getInstance().hideBlockingLoading();
                        ErrorManager.resolveAndShowReport(exception);
                        infocardUpdateInProgress = false;
                    }
                });
    }

    /**
     * The count on the request is overwritten with getConnectionCountForTimetableRequest. On
     * success the list is stored in connections before the subclass is notified; on error the
     * previous list is kept and only a log entry is written.
     */
    public void loadConnections(final TimeTableInfoCard timeTableInfocardList) {
        showInfocardProgressBar(true);

        timeTableInfocardList.withCount(getConnectionCountForTimetableRequest());
        FacadeRestClientProvider.getInstance().getHafasFacade().loadTimetableInfocardTemplate(timeTableInfocardList, false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TimetableInfocardTemplateResponse>() {
                    @Override
                    public void call(TimetableInfocardTemplateResponse timetableInfocardTemplateResponse) {
                        showInfocardProgressBar(false);
                        connections = timetableInfocardTemplateResponse.getConnections();
                        onConnectionsReceived(connections);
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable exception) {
                        showInfocardProgressBar(false);
                        L.error(TAG, "failed to update connections for infocard %s", timeTableInfocardList.toString());
                    }
                });
    }

    /**
     * Sets the description on the two-click-buy checkbox.
     */
    public void setTwoClickBuyDescrpitionText(String text) {
        twoClickBuyCheckbox.setDescriptionText(text);
    }

    /**
     * Hides the loader again, then goes home, passing this class name as the caller, or goes back,
     * depending on sendToHomeScreen. The in-progress flag is cleared last, so the confirm button
     * stays blocked until navigation has been issued.
     */
    public void onInfocardReplacedOrCreated() {

        NavigationBus.getInstance().hideBlockingLoading();

        if (sendToHomeScreen) {
            NavigationBus.getInstance().navigateHome(HomeFragment.buildCallerBundle(this.getClass().getName()));
        } else {
            NavigationBus.getInstance().navigateBack();
        }

        infocardUpdateInProgress = false;
    }
}
