/*
 * Shows a searchable list of stations from which the user picks a via for the relation between the
 * from and to stations in the arguments. createOrLoadContent builds fixed header rows (title,
 * relation line, filter field, spacing, separator) followed by station rows. These are the stored
 * top-ten stations when the filter is empty, and an API search otherwise. Later filter changes
 * start a StationLookupAsyncTask whose result replaces only the rows after the separator,
 * preselecting the first match when text was typed. Picks by tap or keyboard action go to the host
 * activity through OnFragmentInteractionListener, and the filter text is kept across recreation
 * under the "filter" key.
 */
package at.talrerix.ts.vias.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.Domain;
import at.talrerix.ts.api.core.model.Station;
import at.talrerix.ts.core.DomainDataManager;
import at.talrerix.ts.model.StationInApp;
import at.talrerix.ts.utils.DrawableHelper;
import at.talrerix.ts.utils.ErrorHandledAsyncTask;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.vias.fragments.data.FilterStationsData;
import at.talrerix.ts.vias.fragments.data.StationData;
import at.talrerix.ts.vias.fragments.internal.viewholder.FilterStationsViewHolder;
import at.talrerix.ts.vias.fragments.internal.viewholder.StationViewHolder;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;
import at.talrerix.ts.views.recyclerview.v2.RecyclerAdapter;
import at.talrerix.ts.views.recyclerview.v2.RecyclerViewFragment;
import at.talrerix.ts.views.recyclerview.v2.item.data.FilterDataData;
import at.talrerix.ts.views.recyclerview.v2.item.data.OnClickListener;
import at.talrerix.ts.views.recyclerview.v2.item.data.RecyclerViewContent;
import at.talrerix.ts.views.recyclerview.v2.item.data.RecyclerViewData;
import at.talrerix.ts.views.recyclerview.v2.item.data.SeparatorData;
import at.talrerix.ts.views.recyclerview.v2.item.data.TextItemData;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.MainViewHolder;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ViaRelationStationSelectionFragment extends RecyclerViewFragment
{

    /**
     * Row taps pass the tapped view and its station to onStationSelected.
     */
    public final OnClickListener<StationData> mOnClickListener = new OnClickListener<StationData>() {
        @Override
        public void onClick(View item, StationData data) {
            onStationSelected(item, data.getStation());
        }
    };

    /**
     * Marks where the station rows begin. replaceStationListWith removes everything after it, so
     * the header rows above it stay in place.
     */
    public SeparatorData mListSeparator;

    public OnFragmentInteractionListener mListener;

    /**
     * The current filter text, updated by the filter field and saved across recreation. Null or
     * empty means the top-ten list is shown.
     */
    public CharSequence mQueryText = null;

    /**
     * The row preselected by replaceStationListWithResult. It is cleared whenever the filter
     * changes or a new result arrives.
     */
    public StationData mSelectedStation;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param arguments the fragment arguments
     * @return A new instance of fragment ViaRelationStationSelectionFragment.
     */
    public static final ViaRelationStationSelectionFragment newInstance(final Bundle arguments)
    {
        ViaRelationStationSelectionFragment fragment = new ViaRelationStationSelectionFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public ViaRelationStationSelectionFragment()
    {
        // Passes the layout and the id of the RecyclerView inside it to the base class.
        super(R.layout.fragment_via_relation_station_select, R.id.vias_station_list);
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            mQueryText = savedInstanceState.getCharSequence("filter");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if(view != null)
        {
            // Hides the soft keyboard as soon as the user starts dragging the list.
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView view, int scrollState) {
                    if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        SystemUtils.hideSoftKeyboard(view);
                    }
                }
            });
        }
        return view;
    }

    @Override
    public MainViewHolder createViewHolderFor(LayoutInflater inflater, ViewGroup parent, final ItemViewType viewType)
    {
        MainViewHolder viewHolder;

        // Only station rows and the filter field use this package's view holders; every other type
        // goes to the base class.
        if(ItemViewType.STATION.equals(viewType))
        {
            viewHolder = new StationViewHolder(inflater.inflate(R.layout.viewholder_via_station, parent, false));
        }else if(ItemViewType.STATION_FILTER.equals(viewType))
        {

            viewHolder = new FilterStationsViewHolder(inflater.inflate(R.layout.viewholder_vias_filter_stations, parent, false));
        }else
            viewHolder = super.createViewHolderFor(inflater, parent, viewType);

        return viewHolder;
    }

    @Override
    public RecyclerViewContent createOrLoadContent(Bundle savedState) throws Throwable
    {
        List<StationInApp> topTen = null;

        String queryString = null;

        // The query is the filter text onCreate restored from the "filter" key this class saves.
        if(mQueryText != null)
            queryString = mQueryText.toString();

        if(TextUtils.isEmpty(queryString)) {
            Domain domain = DomainDataManager.getInstance().loadFromSharedPrefs().getDomain();
            // The top-ten list is used only when the stored domain has station info with at least
            // one entry. Otherwise topTen stays null and only the header rows are built.
            if (domain != null && domain.getStationInfo() != null && domain.getStationInfo().getTopTen() != null && domain.getStationInfo().getTopTen().size() > 0)
                topTen = StationInApp.fromApiList(domain.getStationInfo().getTopTen());
        }
        else
        {
            // Blocks until the API answers; queryStationFromApi states which thread this requires.
            topTen = queryStationFromApi(queryString);
        }

        RecyclerViewContent venueContent = new RecyclerViewContent();

        TextItemData.Builder titleBuilder = new TextItemData.Builder(this.getActivity());
        titleBuilder.applyStyle(R.style.Text_PageTitle_WithSubtitle);
        titleBuilder.setText("#viarelation.header.text");
        venueContent.add(titleBuilder.build());

        // Both stations must be in the arguments, since their names are used without checks.
        StationInApp fromStation = getArguments().getParcelable("fromStation");
        StationInApp toStation = getArguments().getParcelable("toStation");

        TextItemData.Builder builder = new TextItemData.Builder(this.getActivity());
        builder.setText(DrawableHelper.addImageBetween(this.getActivity(),
                fromStation.buildName(),
                toStation.buildName(),
                R.drawable.icon_arrow_right));
        builder.applyStyle(R.style.Text);
        builder.setMarginLeftDp(16);
        builder.setMarginRightDp(8);
        builder.setMarginBottomDp(18);
        venueContent.add(builder.build());

        venueContent.add(new FilterStationsData(mQueryText, new FilterDataData.OnFilterListener<FilterStationsData>() {
            @Override
            public void onFilter(FilterStationsData filterData, String queryString) {
                // Stores the new filter text and reports it to the host. It then drops the old
                // preselection and starts a background lookup whose result replaces the station
                // rows.
                mQueryText = queryString;
                mListener.onQueryChanged(queryString);
                mSelectedStation = null;
                new StationLookupAsyncTask(ViaRelationStationSelectionFragment.this).execute(queryString);
            }

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done, go, next and send confirm the preselected station (the first match of the
                // last search) as if it were tapped. With no preselection the action is reported
                // as not handled, and other actions are left to the default handling.
                if(actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO ||actionId == EditorInfo.IME_ACTION_NEXT ||actionId == EditorInfo.IME_ACTION_SEND )
                {
                    if(getSelectedStation() != null)
                    {
                        onStationSelected(getViewForSelectedStation(), getSelectedStation());
                        return true;
                    }else
                        return false; //not handled
                }
                return super.onEditorAction(v, actionId, event);
            }
        }));
        venueContent.addEmptySpace(16);
        // The returned separator is kept as the anchor for later list replacements.
        mListSeparator = venueContent.addSeparator(R.color.oebb_brightgrey_2);

        if (topTen != null)
            for (StationInApp station : topTen) {
                venueContent.add(new StationData(station, mOnClickListener));
            }

        return venueContent;
    }

    public final void replaceStationListWith(List<? extends RecyclerViewData> data)
    {
        // Finds the separator. If it is not in the adapter, nothing is changed and an error is
        // logged.
        int startPos = getAdapter().indexOf(mListSeparator);
        if (startPos == -1)
        {
            L.error("ViaRelationStationSelectionFragment",
                    "replaceStationListWith",
                    "startPos == -1 -> separator for search result not found!");
        }else
        {
            // Removes every row after the separator, if there are any, then appends the new rows.
            // Null or empty data leaves only the header rows.
            if(startPos+1 < getAdapter().getItemCount())
                getAdapter().removeItemRange(startPos+1, getAdapter().getItemCount());
            if ((data != null) && !data.isEmpty())
                getAdapter().addAll(data);
        }
    }

    public final void replaceStationListWithResult(List<StationInApp> result)
    {
        List<RecyclerViewData> list = new ArrayList<RecyclerViewData>();
        // Preselection needs a non-null result and non-empty filter text, so the top-ten list is
        // never preselected.
        boolean setSelection = ((result != null) && !TextUtils.isEmpty(mQueryText));
        mSelectedStation = null;

        if(result != null)
        {
            for(StationInApp station : result)
            {
                StationData data = new StationData(station, mOnClickListener);
                // Only the first station is marked, because setSelection is cleared after it.
                if(setSelection) {
                    data.setSelected(true);
                    setSelection = false;
                    mSelectedStation = data;
                }
                list.add(data);
            }
        }

        replaceStationListWith(list);
    }

    public final void onSearchError(final Throwable throwable)
    {
        // Shows the error report and then empties the station rows.
        resolveAndShowReport(throwable);
        replaceStationListWith(null);
    }

    /**
     * Shared between the waiting thread and the Rx callbacks. A callback fills in the result or
     * the error and sets mFinished before notifying.
     */
    public static class LockObject
    {
        public List<Station> mResult;

        public boolean mFinished;

        public Throwable mError;
    }

    /**
     * Turns the asynchronous station search into a blocking call. It subscribes on the io
     * scheduler, delivers on the main thread and waits on the lock until a callback sets
     * mFinished. The caller must not be on the main thread, because the callbacks could never run
     * there and the wait would not end. It rethrows a delivered error, throws NullPointerException
     * for a null list and wraps each Station in a StationInApp.
     */
    public final List<StationInApp> queryStationFromApi(final String queryString) throws Throwable
    {
        final LockObject lockObject = new LockObject();

        FacadeRestClientProvider.getInstance().getHafasFacade()
                .loadStations(10, queryString)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<Station>>() {
            @Override
            public void call(List<Station> result) {
                lockObject.mResult = result;
                lockObject.mFinished = true;
                synchronized (lockObject) {
                    lockObject.notifyAll();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                lockObject.mError = throwable;
                lockObject.mFinished = true;
                synchronized (lockObject) {
                    lockObject.notifyAll();
                }
            }
        });

        synchronized (lockObject) {
            // The loop rechecks the flag, which covers a callback that finished before the wait
            // began and a spurious wakeup.
            while (!lockObject.mFinished) {
                L.verbose("LoadGeneralInfoAsyncTask", "onDoInBackground", "wait until finished!");
                lockObject.wait();
                L.verbose("LoadGeneralInfoAsyncTask", "onDoInBackground", "wait has finished");
            }
        }

        if(lockObject.mError != null)
        {
            throw lockObject.mError;
        }

        List<StationInApp> result;

        if(lockObject.mResult != null) {
            result = new ArrayList<StationInApp>(lockObject.mResult.size());
            for(Station station : lockObject.mResult)
                result.add(new StationInApp(station));
        } else {
            throw new NullPointerException("API returned null as station list");
        }
        return result;
    }

    public StationInApp getSelectedStation()
    {
        // Null when nothing is preselected.
        return (mSelectedStation == null) ? null : mSelectedStation.getStation();
    }

    public View getViewForSelectedStation()
    {
        // Returns the on-screen view of the preselected row. It returns null when nothing is
        // preselected, when the row is no longer in the adapter, or when its view holder is not
        // laid out, for instance after scrolling off.
        if(mSelectedStation != null)
        {
            RecyclerAdapter adapter = (RecyclerAdapter) mRecyclerView.getAdapter();
            int index = adapter.indexOf(mSelectedStation);

            //if there is no entry in list selection is not visible --> so item view cannot be located
            if(index >= 0 && index < mRecyclerView.getAdapter().getItemCount())
            {
                RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(index);
                return (holder == null) ? null : holder.itemView;
            }
        }

        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        // Restored in onCreate, so the rebuilt content shows the same filter and search.
        savedInstanceState.putCharSequence("filter", mQueryText);
    }

    @Override
    public void onAttach(Activity context)
    {
        super.onAttach(context);
        // The cast throws ClassCastException if the host does not implement this fragment's
        // OnFragmentInteractionListener.
        mListener = (OnFragmentInteractionListener) context;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        mListener = null;
    }

    /**
     * The host is told only while the fragment is attached; the keyboard is hidden in either case.
     */
    public final void onStationSelected(View selectedItem, StationInApp selectedStation)
    {
        if(mListener != null)
            mListener.onStationSelected(selectedItem, selectedStation);

        SystemUtils.hideSoftKeyboard(selectedItem);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener
    {
        /**
         * Called with each new filter text.
         */
        void onQueryChanged(String query);

        /**
         * Receives the chosen station and its row view. The view can be null for a keyboard pick
         * when the row is not laid out.
         */
        void onStationSelected(final View view, final StationInApp time);
    }

    public static class StationLookupAsyncTask extends ErrorHandledAsyncTask<String, Void, List<StationInApp>>
    {

        /**
         * Weak, so a pending lookup does not keep a closed fragment alive; once the fragment is
         * gone, the result is dropped.
         */
        public final WeakReference<ViaRelationStationSelectionFragment> mParent;

        public StationLookupAsyncTask(final ViaRelationStationSelectionFragment parent)
        {
            mParent = new WeakReference<ViaRelationStationSelectionFragment>(parent);
        }

        @Override
        public List<StationInApp> onDoInBackground(String... args) throws Exception
        {
            // Returns null with no argument or when the fragment is gone. An empty query reads the
            // stored top-ten list, as createOrLoadContent does.
            if (args != null && args.length > 0)
            {
                ViaRelationStationSelectionFragment parent  = mParent.get();
                if(parent != null)
                {
                    // Exceptions are rethrown to take the error path. Other Throwables, such as an
                    // Error passed through queryStationFromApi, are only printed, and the task
                    // then returns null.
                    try {
                        String query = args[0];

                        if(!TextUtils.isEmpty(query))
                            return parent.queryStationFromApi(query);
                        else
                        {
                            Domain domain = DomainDataManager.getInstance().loadFromSharedPrefs().getDomain();
                            if (domain != null && domain.getStationInfo() != null && domain.getStationInfo().getTopTen() != null && domain.getStationInfo().getTopTen().size() > 0) {
                                return StationInApp.fromApiList(domain.getStationInfo().getTopTen());
                            }
                            else
                            {
                                return null;
                            }
                        }
                    } catch (Exception e) {
                        throw e;
                    }catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

            return null;
        }

        @Override
        public void onError(Throwable throwable)
        {
            // Hands the failure to the fragment, which reports it and clears the rows.
            ViaRelationStationSelectionFragment parent  = mParent.get();
            if(parent != null)
                parent.onSearchError(throwable);
        }

        @Override
        public void onSuccess(List<StationInApp> stations)
        {
            ViaRelationStationSelectionFragment parent  = mParent.get();
            if(parent != null ) {
                // An empty list is treated as null, so the rows are cleared and nothing is
                // preselected.
                if (stations != null && !stations.isEmpty())
                    parent.replaceStationListWithResult(stations);
                else
                    parent.replaceStationListWithResult(null);
            }
        }
    }
}
