/*
 * Picasso callback for one header image load, created by NightTrainSelectionView with the group
 * being shown. On success it reveals the image and the details link, hides the progress bar and
 * binds the link to that group's details URL for the view's listener.
 */
package at.talrerix.ts.nightTrain

import android.view.View
import at.talrerix.ts.api.core.model.offers.Offers
import com.squareup.picasso.Callback

class NightTrainHeaderImageCallback(
    val selectionView: NightTrainSelectionView,
    val accommodationGroup: Offers.Nighttrain.AccommodationGroup
) : Callback {
    override fun onSuccess() {
        // The image, the details link and its click handler appear only after the image has
        // loaded.
        selectionView.nightTrainImageView.visibility = View.VISIBLE
        selectionView.nightTrainImageViewDetailsLink.visibility = View.VISIBLE
        selectionView.nightTrainImageViewProgressBar.visibility = View.GONE
        // Each successful load replaces the link's listener, so the link follows the group of the
        // most recently finished load.
        selectionView.nightTrainImageViewDetailsLink.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The link value may be null; the listener receives it as is.
                selectionView.nightTrainInteractionListener?.onDetailsLinkClick(
                    accommodationGroup.detailsLink?.value
                )
            }
        })
    }

    /**
     * On failure only the progress bar is hidden, so image and link stay as they were.
     */
    override fun onError() {
        selectionView.nightTrainImageViewProgressBar.visibility = View.GONE
    }
}
