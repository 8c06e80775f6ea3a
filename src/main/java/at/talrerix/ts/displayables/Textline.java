/*
 * Holds the text, size, color, margins, separator flag and font that a list row is drawn from.
 * Each constructor passes the text through Wording.convertString and stores the color as the value
 * ViewHelper.getColor returns for a color resource id. The list constructor also rewrites an HTML
 * ordered list into bullet lines. Vertical margins given to the setters are in dp and stored in
 * pixels, and the field defaults are already converted. setText converts the new text and then
 * calls refresh.
 */
package at.talrerix.ts.displayables;

import android.util.TypedValue;

import at.ivb.tickets.R;
import at.talrerix.ts.core.AppManager;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.utils.TSTypeFaces;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.utils.ViewHelper;
import at.talrerix.ts.wording.Wording;

public class Textline extends BaseDisplayable {

    /**
     * Holds the value returned by ViewHelper.getColor, not the resource id that the constructors
     * take.
     */
    public int color;

    /**
     * Both vertical margins default to 8 dp converted to pixels, so getMarginTop and
     * getMarginBottom always return pixels.
     */
    public int marginTop = SystemUtils.convertDpToPixelInt(8);
    public int marginBottom = SystemUtils.convertDpToPixelInt(8);
    /**
     * Unlike the vertical margins, these values are never converted from dp anywhere in this
     * class.
     */
    public int marginLeft = 0;
    public int separatorMarginLeft = 0;
    public int backgroundColor = 0;
    public int textSize;
    public String text;
    public boolean separatorVisible = false;
    public boolean visible = true;
    public TSTypeFaces fontType;

    /**
     * The default is 2 dp converted to pixels and truncated to int. The display metrics are read
     * when each object is built, so an activity context must be available at that moment.
     */
    public int lineSpacing = (int)TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            2,
            AppManager.getActivityContext().getResources().getDisplayMetrics()
    );

    public int getSeparatorMarginLeft() {
        return separatorMarginLeft;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * textColor is a color resource id and is resolved here, once. fontType stays null until
     * setFontType is called.
     */
    public Textline(String text, int textSize, int textColor, boolean separatorVisible){
        this.text = Wording.convertString(text);
        this.textSize = textSize;
        this.color = ViewHelper.getColor(textColor);
        this.separatorVisible = separatorVisible;
    }

    /**
     * Bullet conversion runs after Wording conversion, so it works on the converted text. The
     * separator stays off and the margins keep their defaults. Only the resolved value from
     * ViewHelper.getColor is left in color.
     */
    public Textline(String text, boolean isList){
        this.text = Wording.convertString(text);

        if (isList){
            this.text = prepareBulletCharacters(this.text);
        }

        this.textSize = 16;
        this.color = R.color.font_standard;

        this.color = ViewHelper.getColor(R.color.font_standard);
    }

    /**
     * This and the following convenience constructors delegate with size 16 and font_standard
     * unless told otherwise, and the separator stays off unless it is passed in.
     */
    public Textline() {
        this("", 16, R.color.font_standard, false);
    }

    public Textline(String value) {
        this(value, 16, R.color.font_standard, false);
    }

    public Textline(String value, int textSize) {
        this(value, textSize, R.color.font_standard, false);
    }

    public Textline(String value, int textSize, int textColor) {
        this(value, textSize, textColor, false);
    }

    public Textline(String value, int textSize, boolean separatorVisible) {
        this(value, textSize, R.color.font_standard, separatorVisible);
    }

    @Override
    public String toString() {
        return String.format("{[%s] >>> '%s' }", getClass().getSimpleName(), text);
    }

    /**
     * Turns the first "<ol><li>…</li></ol>" block into lines of "<br/>" plus two em spaces and a
     * bullet. For example, "A<ol><li>x</li><li>y</li></ol>B" becomes "A<br/>&emsp;&emsp;&#8226;
     * x<br/>&emsp;&emsp;&#8226; y<br/>B". If either tag is missing, indexOf returns -1, substring
     * throws, and the source is returned unchanged.
     */
    public final String prepareBulletCharacters(String source){
        try {
            // If "</li></ol>" comes before "<ol><li>", substring gets a begin index past its end
            // and throws, so the source is returned unchanged.
            String preString = source.substring(0, source.indexOf("<ol><li>"));
            String listString = source.substring(source.indexOf("<ol><li>") + 8, source.indexOf("</li></ol>"));
            String postString = source.substring(source.indexOf("</li></ol>") + 10, source.length());

            // An empty list body such as "<ol><li></li></ol>" still yields one empty item, which
            // produces a bullet line with no text.
            String[] listItems = listString.split("</li><li>");

            String finishedListString = "";

            for (String li : listItems){
                finishedListString += "<br/>&emsp;&emsp;&#8226; " + li;
            }

            // "<br/>" is added before the trailing text only when text follows the list, so a list
            // at the end leaves no break after it.
            return  preString + (Utils.isNullOrEmpty(finishedListString) ? "" : finishedListString) + (Utils.isNullOrEmpty(postString) ? "" : ("<br/>" + postString));
        } catch (Exception ex) {
            return source;
        }
    }

    public int getMarginTop() {
        return marginTop;
    }

    /**
     * Takes dp and stores pixels, so a value read back from getMarginTop will not equal the
     * argument.
     */
    public void setMarginTop(int marginTop) {
        this.marginTop = SystemUtils.convertDpToPixelInt(marginTop);
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = SystemUtils.convertDpToPixelInt(marginBottom);
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public TSTypeFaces getFontType() {
        return fontType;
    }

    public void setFontType(TSTypeFaces fontType) {
        this.fontType = fontType;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    /**
     * Stored exactly as given, with no dp conversion, unlike the default and the margin setters.
     */
    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    /**
     * refresh is called after the converted text is stored, so the redraw sees the new value.
     */
    public void setText(String text) {
        this.text = Wording.convertString(text);
        refresh();
    }
}
