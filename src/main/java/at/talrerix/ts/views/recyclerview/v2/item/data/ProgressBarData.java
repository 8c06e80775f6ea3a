/*
 * Immutable data item describing a progress bar's color and top margin. It is built through the
 * nested Builder, which resolves a color resource and converts a dp margin before construction,
 * and substitutes white when no color was set.
 */
package at.talrerix.ts.views.recyclerview.v2.item.data;

import androidx.annotation.ColorRes;

import at.ivb.tickets.R;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.utils.DeprecationUtil;
import at.talrerix.ts.utils.ViewHelper;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;

public class ProgressBarData extends RecyclerViewData {


    public final int color;
    public final int marginTop;

    public ProgressBarData(final int color, final int marginTop) {
        this.color = color;
        this.marginTop = marginTop;
    }



    public int getColor() {
        return color;
    }



    public int getMarginTop() {
        return marginTop;
    }

    @Override
    public ItemViewType getType() {
        return ItemViewType.PROGRESSBAR;
    }



    public static final class Builder {


        public int color;
        public int marginTop;

        public Builder color(@ColorRes final int colorResource) {
            this.color = DeprecationUtil.getColor(colorResource);
            return this;
        }



        public Builder marginTopDp(final int marginTop) {
            // The dp value is converted once here, using the context from
            // AppManager.getActivityContext, and stored as pixels.
            this.marginTop = ViewHelper.getPixelFromDp(AppManager.getActivityContext(), marginTop);
            return this;
        }




        /**
         * A color of 0 counts as unset, so a resolved color whose value is exactly 0 is also
         * replaced by white; marginTop stays 0 when marginTopDp was never called.
         */
        public ProgressBarData build() {

            if (this.color == 0) {
                this.color = DeprecationUtil.getColor(R.color.white);
            }

            return new ProgressBarData(this.color, this.marginTop);
        }

    }

}
