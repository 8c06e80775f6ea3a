/*
 * Item view model for one banner row: updateData stores the BannerDisplayable, the getters read
 * its drawable and a hint that depends on whether a URL is set, and a click on the hint opens that
 * URL through the current activity.
 */
package at.talrerix.ts.viewmodel.displayables;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.displayables.BannerDisplayable;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.wording.Wording;

import org.robobinding.annotation.PresentationModel;
import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

@PresentationModel
public class BannerItemPresentationModel extends BaseViewModel implements ItemPresentationModel<BannerDisplayable> {

	public final static String TAG = "BannerItemPresentationModel"; 

	public BannerDisplayable data;

	@Override
	public void updateData(BannerDisplayable data, ItemContext itemContext) {
		// The getters below dereference data, so they fail until this has run once.
		this.data = data;
	}

	public Drawable getDrawable() {
		return data.drawable;
	}

	public String getHintText() {
	    // With no URL there is nothing to open, so no hint text is shown.
	    if (data.getUrl() == null) {
	        return "";
        }
	    
	    return Wording.convertString("#offer.extras.tourist.details");
	}

	public void onHintClicked() {
	    // Matches getHintText: without a URL the click does nothing.
	    if (data.getUrl() == null) {
	        return;
        }

	    L.info(TAG, "Hint clicked: " + data.getUrl());
	    
	    if (data.getUrl() != null) {
    	    // ACTION_VIEW with the parsed URI leaves the choice of app to the system.
    	    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getUrl()));
    	    AppManager.getActivityContext().startActivity(browserIntent);
	    }
	}
}
