/*
 * Provides the create/edit infocard body shared by the RTF and RTA views. Each constructor
 * inflates infocard_rtf_body into this layout and binds the header texts, clock, progress bar and
 * a connection list, then lets a subclass add its own views through initAdditionalViews.
 * Connections enter through updateConnectionCountToShow, which rebuilds the adapter with one
 * InfocardVehicleViewData per connection. The showTravelTime flag is shared state: each item
 * copies it when the list is built, and resetShowingTravelTime pushes a new value into existing
 * items. Header setters only write text or visibility and can be called in any order after
 * construction.
 */
package at.talrerix.ts.infocards.ui.create_or_edit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.Connection;
import at.talrerix.ts.api.core.model.Via;
import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.infocards.ui.ViaHelper;
import at.talrerix.ts.model.ConnectionHelper;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.viewmodel.offers.RelevantReductionsHelper;
import at.talrerix.ts.views.TSClock;
import at.talrerix.ts.views.TsTextView;
import at.talrerix.ts.views.recyclerview.v2.RecyclerAdapter;
import at.talrerix.ts.views.recyclerview.v2.RecyclerView;
import at.talrerix.ts.views.recyclerview.v2.WrapLayoutManager;
import at.talrerix.ts.views.recyclerview.v2.item.data.InfocardVehicleViewData;
import at.talrerix.ts.views.recyclerview.v2.item.data.RecyclerViewData;

import java.util.List;

public abstract class CreateOrEditRtfOrRtaView extends RelativeLayout {
    public static final String TAG = CreateOrEditRtfOrRtaView.class.getSimpleName();

    public TsTextView fromToTextView;
    public TsTextView travelersTextView;
    public TSClock infocardClock;

    public View progressBar;

    public RecyclerView recyclerView;
    public RecyclerAdapter adapter;

    /**
     * Starts false, and items built by inflateConnectionHolder take its current value. Change it
     * through resetShowingTravelTime so existing rows stay in step.
     */
    public boolean showTravelTime;

    public TsTextView infocard_base_header_vias;
    public TsTextView infocard_base_relevant_reductions;

    public CreateOrEditRtfOrRtaView(Context context) {
        super(context);
        this.init(context);
    }

    public CreateOrEditRtfOrRtaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public CreateOrEditRtfOrRtaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    /**
     * Final so subclasses cannot replace the shared binding. initAdditionalViews is called last,
     * after the layout exists, so subclass views can be found with findViewById.
     */
    public final void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.infocard_rtf_body, this);
        this.fromToTextView = (TsTextView) findViewById(R.id.infocard_base_header_fromto);
        this.travelersTextView = (TsTextView) findViewById(R.id.infocard_base_header_travelers);
        this.infocardClock = (TSClock) findViewById(R.id.infocard_base_header_clock);
        this.infocardClock.setVisibility(View.VISIBLE);

        this.progressBar = findViewById(R.id.infocard_connection_progress);

        this.recyclerView = (RecyclerView) findViewById(R.id.infocard_recyclerview);
        recyclerView.setLayoutManager(new WrapLayoutManager(getContext()));
        recyclerView.setItemAnimator(null);
        // Returning true consumes every touch, so the list never scrolls or reacts to taps and
        // behaves as static card content.
        recyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Consume all touch events
                return true;
            }
        });
        this.adapter = new RecyclerAdapter();
        recyclerView.setAdapter(adapter);

        this.infocard_base_header_vias = (TsTextView) findViewById(R.id.infocard_base_header_vias);
        this.infocard_base_relevant_reductions = (TsTextView) findViewById(R.id.infocard_base_header_relevant_reductions);

        initAdditionalViews();
    }

    public void initAdditionalViews() {
        // Hook for subclasses.
    }

    public void resetTextColor() {
        this.fromToTextView.setTextColor(DeprecationUtil.getColor(R.color.font_standard));
    }

    public void hideProgressBar() {
        this.progressBar.setVisibility(View.GONE);
    }
    public void showProgressBar() {
        this.progressBar.setVisibility(View.VISIBLE);
    }

    private void setConnectionsList(List<Connection> connections) {
        L.info(TAG, "new connection object loaded");
        inflateConnectionHolder(connections);
    }

    /**
     * Clears first so a repeated call replaces the rows rather than appending to them. For three
     * connections it adds three items in list order, with the third constructor argument true only
     * for index 0. All three share the same longest duration and the current showTravelTime. A
     * null list leaves the adapter empty.
     */
    public final void inflateConnectionHolder(List<Connection> connectionList) {

        adapter.clear();

        long longestDuration = ConnectionHelper.getLongestConnection(connectionList);

        if (connectionList != null) {
            final int size = connectionList.size();
            for (int i = 0; i < size; i++) {
                adapter.addItem(new InfocardVehicleViewData(connectionList.get(i), false, i == 0, showTravelTime, longestDuration));
            }
        }
    }

    public void updateConnectionCountToShow(List<Connection> connections) {
        this.setConnectionsList(connections);
    }

    /**
     * The cast assumes every adapter item is an InfocardVehicleViewData, which holds while items
     * come only from inflateConnectionHolder. notifyDataSetChanged makes the bound rows redraw
     * with the new flag.
     */
    public void resetShowingTravelTime(boolean showTravelTime) {
        this.showTravelTime = showTravelTime;
        for(RecyclerViewData d : adapter.getItems()) {
            ((InfocardVehicleViewData)d).setShowTravelTime(showTravelTime);
        }
        this.adapter.notifyDataSetChanged();
    }

    public void setFromToText(CharSequence s) {
        this.fromToTextView.setText(s);
    }

    public void setTravelersText(CharSequence s) {
        this.travelersTextView.setText(s);
    }

    public void setViaText(Via contumacyOrReadOnlyVia) {
        this.infocard_base_header_vias.setText(ViaHelper.getViaTextForInfocards(contumacyOrReadOnlyVia));
    }

    /**
     * A null or empty list hides the line. Otherwise the reductions are formatted with the flag
     * false and the line is made visible again.
     */
    public void setRelevantReductions(List<Offers.RelevantReduction> relevantReductions) {
        if (relevantReductions == null || relevantReductions.isEmpty()) {
            infocard_base_relevant_reductions.setVisibility(GONE);
        } else {
            final CharSequence text = RelevantReductionsHelper.formatRelevantReductions(relevantReductions, false);
            infocard_base_relevant_reductions.setText(text);
            infocard_base_relevant_reductions.setVisibility(VISIBLE);
        }
    }

    /**
     * setViaText only sets text, so after this call the via line stays hidden until its visibility
     * is set elsewhere.
     */
    public void hideViaText() {
        infocard_base_header_vias.setVisibility(View.GONE);
    }
}
