/*
 * Holds a method item's title, description, icon and text color. setBodyExpanded stores the
 * expanded flag and, when a view model is attached, passes the flag on to it as a
 * MethodItemPresentationModel.
 */
package at.talrerix.ts.displayables;

import android.graphics.drawable.Drawable;

import at.ivb.tickets.R;
import at.talrerix.ts.viewmodel.displayables.MethodItemPresentationModel;

public class MethodDisplayable extends BaseDisplayable{
    public String title, description;
    public boolean bodyExpanded;
    public Drawable icon;
    public int textColor = R.color.font_standard;

    public void setBodyExpanded(boolean isBodyExpanded) {
        bodyExpanded = isBodyExpanded;
        if (getViewModel() != null) {
            ((MethodItemPresentationModel) getViewModel()).setBodyExpanded(isBodyExpanded);
        }
    }
}
