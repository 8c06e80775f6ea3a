/*
 * Adapts one Textline to the properties the text-line item view binds: updateData stores the item,
 * and each getter reads from it, adding defaults or formatting where needed. updateData must run
 * before any getter, since data is null until then.
 */
package at.talrerix.ts.viewmodel.displayables;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;

import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.displayables.Textline;
import at.talrerix.ts.utils.HtmlUtils;
import at.talrerix.ts.utils.TSTypeFaces;
import at.talrerix.ts.views.TsTimeSpan;

import org.robobinding.annotation.PresentationModel;
import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

@PresentationModel
public class TextlineItemPresentationModel extends BaseViewModel implements ItemPresentationModel<Textline> {

    public Textline data;

    @Override
    public void updateData(Textline data, ItemContext itemContext) {
        // A null item becomes an empty Textline, so the getters never see null data after an
        // update.
        this.data = data == null ? new Textline("") : data;
    }

    public Spanned getText() {
        Spanned ret;
        // With a font type set, the whole text gets one TsTimeSpan carrying the matching Typeface
        // and is shown as plain text; without one, the text is parsed as HTML instead.
        if (data.getFontType() != null) {
            Spannable span = new SpannableString(data.text);
            Typeface typeface = TSTypeFaces.getFontType(AppManager.getInstance().getContext(), data.getFontType());
            // The span runs from 0 to the text length, so every character takes the typeface.
            span.setSpan(new TsTimeSpan("sans-serif", typeface), 0, data.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ret = span;
        } else {
            ret = HtmlUtils.fromHtml(data.text);
        }
        return ret;
    }


    public int getLineSpacing(){
        return data.getLineSpacing();
    }

    public int getTextSize() {
        // Zero means unset: a textSize of 0 yields 14, while 18 yields 18.
        return data.textSize == 0 ? 14 : data.textSize;
    }

    public int getTextColor() {
        return data.color;
    }

    public boolean isSeparatorVisibility() {
        return data.separatorVisible;
    }

    public boolean isVisible() {
        return data.visible;
    }

    public void setVisible(boolean visible) {
        // Changes the shared Textline itself, so the new flag stays with the item.
        data.visible = visible;
    }

    public int getMarginTop() {
        return data.getMarginTop();
    }

    public int getMarginBottom() {
        return data.getMarginBottom();
    }

    public int getMarginLeft() {
        return data.getMarginLeft();
    }

    public int getBackgroundColor() {
        return data.getBackgroundColor();
    }

    public int getSeparatorMarginLeft() {
        return data.getSeparatorMarginLeft();
    }

    public void onClicked(){

    }

}
