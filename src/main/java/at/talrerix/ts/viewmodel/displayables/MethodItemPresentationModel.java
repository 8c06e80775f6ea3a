/*
 * Adapts one MethodDisplayable for a bound list row. onUpdateData stores it, and the getters read
 * or derive text, colors and icon from it on every call. onClicked and setBodyExpanded act
 * directly on the stored displayable.
 */
package at.talrerix.ts.viewmodel.displayables;

import android.graphics.drawable.Drawable;
import android.text.Spanned;

import at.ivb.tickets.R;
import at.talrerix.ts.core.BaseItemPresentationModel;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.displayables.MethodDisplayable;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.Utils;

import org.robobinding.annotation.PresentationModel;
import org.robobinding.itempresentationmodel.ItemContext;

import rx.functions.Action0;

@PresentationModel
public class MethodItemPresentationModel extends BaseItemPresentationModel<MethodDisplayable> {
    public static final String TAG = MethodItemPresentationModel.class.getSimpleName();
    public MethodDisplayable data;


    @Override
    public void onUpdateData(MethodDisplayable data, ItemContext itemContext) {
        // A null item is replaced by an empty MethodDisplayable, so the getters still have an
        // object to read.
        this.data = data == null ? new MethodDisplayable() : data;
    }

    public Spanned getTitle(){
        return Utils.fromHtml(data.title);
    }

    public Spanned getDescription(){
        return Utils.fromHtml(data.description);
    }

    public int getTextColor(){
        // data.textColor holds a color resource id, which getColor resolves to a color int.
        return getColor(data.textColor);
    }

    public int getBackgroundColor(){
        return getColor(R.color.background_offcanvas_highlight);
    }

    public Drawable getIcon(){
        return data.icon;
    }

    public boolean isIconVisibility(){
        // For example, a displayable with no icon gives false here and null from getIcon.
        return data.icon != null;
    }

    public Drawable getActionIcon(){
        return null;
    }

    public boolean isActionIconVisibility(){
        return false;
    }

    public int getBodyLayout(){
        return 0;
    }

    public BaseViewModel getBodyModel(){
        return null;
    }

    public void onClicked(){
        Action0 onClickAction = data.onClickAction;
        if (onClickAction != null) {
            onClickAction.call();
        }
    }

    public void onActionIconClicked(){
    }

    public boolean getBodyExpanded(){
        // Checks that data is set, so this returns false before the first onUpdateData.
        return (data !=null && data.bodyExpanded);
    }

    @SuppressWarnings("unused")
    public void setBodyExpanded(boolean bodyExpanded) {
        L.info(TAG, "Sending " + bodyExpanded);
        // The flag is stored on the displayable itself, so it stays with that object whenever the
        // same item is bound again.
        data.bodyExpanded = bodyExpanded;
    }

}
