/*
 * Row model for one school-card group. updateData pulls the group with its checked state out of
 * the displayable, and the getters derive text, background color, left margin and check visibility
 * from it. A checked group gives margin 0, a white background and checkVisibility true; an
 * unchecked group gives MARGIN, background_standard and false.
 */
package at.talrerix.ts.viewmodel.traveller;

import android.graphics.drawable.Drawable;

import at.ivb.tickets.R;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.model.SchoolcardGroupDisplayable;
import at.talrerix.ts.model.SchoolcardGroupWithCheckedState;
import at.talrerix.ts.utils.DrawableHelper;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.wording.Wording;

import org.robobinding.annotation.PresentationModel;
import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

@PresentationModel
public class SchoolcardGroupItemPresentationModel extends BaseViewModel implements ItemPresentationModel<SchoolcardGroupDisplayable> {

    /**
     * Static, so the wording lookup runs once, when the class is first loaded, and must be
     * available by then.
     */
    public static final String groupSizeText = Wording.getString("#schoolcard.overview.editGroupSize.maxPassengers");
    /**
     * 37 dp converted to pixels and truncated by the int cast; a conversion result of 74.6 would
     * store 74.
     */
    public static final int MARGIN = (int) SystemUtils.convertDpToPixel(37f);

    public SchoolcardGroupWithCheckedState mSchoolCardGroup;
    public final Drawable checkedIcon;

    public SchoolcardGroupItemPresentationModel() {
        // Built once per instance and tinted with the green color obtained through this model's
        // getColor.
        this.checkedIcon = DrawableHelper.getDrawableByStringWithColor("check_icon_white_18x12", this.getColor(R.color.ticketshop_green));
    }

    @Override
    public void updateData(SchoolcardGroupDisplayable passengerDisplayable, ItemContext context) {
        // Every getter dereferences mSchoolCardGroup, so this must run before any of them is read.
        mSchoolCardGroup = passengerDisplayable.getSchoolCardGroupWithCheckedState();
    }

    public String getItemText() {
        return groupSizeText.replace("{0}", String.valueOf(mSchoolCardGroup.getSchoolCardGroup().getGroupSize()));
    }

    public Drawable getCheckDrawable() {
        return checkedIcon;
    }

    public boolean isCheckVisibility() {
        return mSchoolCardGroup.isChecked();
    }

    public int getItemBackgroundColor() {
        return getColor(mSchoolCardGroup.isChecked() ? R.color.white : R.color.background_standard);
    }

    public int getMarginLeft() {
        return mSchoolCardGroup.isChecked() ? 0 : MARGIN;
    }
}
