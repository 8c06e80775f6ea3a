/*
 * Binds one recycler row for a walking section, showing the section's attributes text, a vertical
 * line drawable and a vehicle icon. The icon is cached in the item's walk list data, and setData
 * shows whatever is cached. When nothing is cached and the main section has a category, setData
 * starts a download that fills the cache and refreshes the icon on arrival.
 */
package at.talrerix.ts.connectionDetails.ui.recyclerview.viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.ivb.tickets.R;
import at.talrerix.ts.connectionDetails.ui.recyclerview.ConnectionDetailItem;
import at.talrerix.ts.connectionDetails.ui.recyclerview.data.JourneyPreviewOrTravelAssistantWalkData;
import at.talrerix.ts.model.SectionHelper;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.views.TsImageView;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.MainViewHolder;
import at.talrerix.ts.webservice.download.DownloadServiceImpl;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class JourneyPreviewOrTravelAssistantWalkViewHolder extends MainViewHolder<JourneyPreviewOrTravelAssistantWalkData> {
    public final String TAG = JourneyPreviewOrTravelAssistantWalkViewHolder.class.getSimpleName();
    public final TextView text;
    public final TsImageView vehicleIcon;
    public final ImageView verticalLine;

    public JourneyPreviewOrTravelAssistantWalkViewHolder(View itemView) {
        super(itemView);
        text = (TextView) itemView.findViewById(R.id.journey_preview_or_travel_assistant_walk_text);
        verticalLine = (ImageView) itemView.findViewById(R.id.journey_preview_or_travel_assistant_walk_text_vertical_line);
        vehicleIcon = (TsImageView) itemView.findViewById(R.id.journey_preview_or_travel_assistant_walk_icon);
    }

    /**
     * Starts a download only when the walk list data exists, has no cached icon, and its main
     * section has a category. Otherwise it does nothing.
     */
    public final void initDrawables() {
        ConnectionDetailItem sectionListData = getData().getSectionWalkListData();

        if (sectionListData != null) {
            if (sectionListData.getVehicleIcon() == null && sectionListData.getMainSection() != null && sectionListData.getMainSection().getCategory() != null) {
                loadIcon(sectionListData.getMainSection().getCategory().getIconId());
            }
        }
    }
    public final void loadIcon(String technicalId){
        L.info(TAG, "loadIcon", "Started loading icon: %s", technicalId);

        DownloadServiceImpl.getInstance().loadTransportVehiclesIcon(technicalId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Drawable>() {
                    @Override
                    public void call(Drawable s) {
                        // The result is stored in the item that getData() returns when the
                        // download arrives, not in a copy captured when the load started.
                        getData().getSectionWalkListData().setVehicleIcon(s);
                        setVehicleIcon();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        L.error("ConnectionDetailWalk", "error loadIcon", throwable);
                    }
                });
    }

    /**
     * Shows the cached icon. Before the download fills the cache, this passes null to the image
     * view.
     */
    public final void setVehicleIcon(){
        vehicleIcon.setImageDrawable(getData().getSectionWalkListData().getVehicleIcon());
    }

    @Override
    public void setData(JourneyPreviewOrTravelAssistantWalkData data) {
        // initDrawables runs before setVehicleIcon, so the download starts while the currently
        // cached icon, possibly none, is shown. The download callback then sets the icon again.
        initDrawables();
        setVehicleIcon();
        text.setText(SectionHelper.getAttributesText(data.getSectionWalkListData().getMainSection()));
        verticalLine.setImageDrawable(data.getVerticalLineDrawable());
    }

    @Override
    public void onRecycled() {
    }

    @Override
    public boolean isDismissable() {
        return false;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
