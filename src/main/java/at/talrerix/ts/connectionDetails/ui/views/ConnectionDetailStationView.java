/*
 * A vertical layout that rebuilds one row per passed station, each with a departure time, an
 * optional delayed time, the station name and a vertical line tinted in the given colour.
 * resetPassList removes all existing children first, so each call replaces the list instead of
 * appending to it. tintDrawable mutates the row's own line drawable before tinting it.
 */
package at.talrerix.ts.connectionDetails.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.PassItem;
import at.talrerix.ts.core.Inflator;
import at.talrerix.ts.model.PassItemHelper;
import at.talrerix.ts.views.TsTextView;

import java.util.List;

/**
 * Layout of the list of stations passed, with departure times and a tinted line.
 */
public final class ConnectionDetailStationView extends LinearLayout {

    public ConnectionDetailStationView(Context context) {
        super(context);
        // Only this constructor forces vertical orientation; the other two leave it to the XML
        // attributes, and LinearLayout's default is horizontal.
        setOrientation(LinearLayout.VERTICAL);
    }


    public ConnectionDetailStationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public ConnectionDetailStationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void resetPassList(List<PassItem> passList, int lineColor) {
        this.removeAllViews();

        // A null or empty list leaves the layout with no rows.
        if (passList != null && passList.size() > 0) {
            for (int i = 0; i < passList.size(); i++) {
                // Each row is inflated without a parent and is attached by addView at the end of
                // the loop.
                View view = Inflator.inflate(R.layout.journey_preview_or_travel_assistant_station_item, null);

                TsTextView fromTime = (TsTextView) view.findViewById(R.id.journey_preview_or_travel_assistant_station_item_from_time);
                fromTime.setText(PassItemHelper.getFormattedDepartureDate(passList.get(i)));
                TextView delayTime = (TsTextView) view.findViewById(R.id.journey_preview_or_travel_assistant_station_item_from_time_delay);
                // A non-null delayed time means the item has a delay. The scheduled time is then
                // struck through and the delayed time is shown beside it; otherwise the delay view
                // is removed from the layout.
                if (PassItemHelper.getFormattedDepartureDelayDate(passList.get(i)) != null) {
                    fromTime.setStrikeThru(true);
                    delayTime.setText(PassItemHelper.getFormattedDepartureDelayDate(passList.get(i)));
                } else {
                    delayTime.setVisibility(GONE);
                }
                TsTextView toBahnhof = (TsTextView) view.findViewById(R.id.journey_preview_or_travel_assistant_station_item_to_station);
                toBahnhof.setText(passList.get(i).getName());

                ImageView drawableView = (ImageView) view.findViewById(R.id.journey_preview_or_travel_assistant_station_vertical_line);
                tintDrawable(drawableView, lineColor);

                // Inserting at getChildCount() appends, so the rows keep the list order.
                this.addView(view, getChildCount());
            }
        }
    }

    /**
     * The ImageView must already hold a drawable, because it is dereferenced directly.
     */
    public final void tintDrawable(ImageView view, int passColor) {
        Drawable unwrappedDrawable = view.getDrawable();
        // mutate() gives this view its own drawable state, so the tint does not carry over to
        // other views that load the same resource.
        Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable.mutate());
        DrawableCompat.setTint(wrappedDrawable, passColor);
        view.setImageDrawable(wrappedDrawable);
    }
}
