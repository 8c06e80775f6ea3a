/*
 * Builds route colors and bolded HTML via-station text for routes and tickets, using wording
 * resolved once when the class loads.
 */
package at.talrerix.ts.utils;

import android.text.Spanned;

import at.ivb.tickets.R;
import at.talrerix.ts.wording.Wording;

import java.util.List;

public class RouteHelper
{

    public static final int[] ROUTE_COLORS = { DeprecationUtil.getColor(R.color.route_1), DeprecationUtil.getColor(R.color.route_2), DeprecationUtil.getColor(R.color.route_3), DeprecationUtil.getColor(R.color.route_4), DeprecationUtil.getColor(R.color.route_5), DeprecationUtil.getColor(R.color.route_6)};

    public static final String VIA = Wording.getString("#routes.via");
    public static final String NO_VIA = Wording.getString("#routes.noVia");
    public static final String AND = Wording.getString("#routes.and");

    public static int getColorForRoute(int index)
    {
        // Indices 0 to 5 map directly, and 6 and above all get the color at index 5.
        return (index < 6) ? ROUTE_COLORS[index] : ROUTE_COLORS[5];
    }

    public static Spanned getViaTextSpanned(List<String> viaList)
    {
        return (Utils.isNullOrEmpty(viaList)) ? null : HtmlUtils.fromHtml(getViaText(viaList));
    }

    /**
     * Unlike getViaTextSpanned, this adds no via prefix before the names.
     */
    public static Spanned getViasTextForTicket(List<String> viaList)
    {
        return (Utils.isNullOrEmpty(viaList)) ? null : HtmlUtils.fromHtml(concatViaItems(viaList));
    }

    /**
     * Returns text with html annotation
     */
    public static String getViaText(List<String> viaList)
    {
        // A null or empty list returns null before any text is built.
        if (Utils.isNullOrEmpty(viaList)) return null;

        String result = "";
        if (viaList.size() > 0) result += VIA + " ";

        result += concatViaItems(viaList);
        return result;
    }

    /**
     * Joins names with bold tags: one name gives <b>A</b>, two give <b>A</b> and <b>B</b> with the
     * worded "and", and three give <b>A</b>, <b>B</b> and <b>C</b>. An empty list gives an empty
     * string.
     */
    public static final String concatViaItems(List<String> viaList)
    {
        String result = "";
        final int size = viaList.size();

        if (size == 1)
        {
            result = "<b>" + viaList.get(0) + "</b>";
        }
        else if (size == 2)
        {
            result = "<b>" + viaList.get(0) + "</b>" + " " + AND + " " + "<b>" + viaList.get(1) + "</b>";
        }
        else
        {
            for (int i = 0; i < size; i++)
            {
                result += "<b>" + viaList.get(i) + "</b>";
                // Items before the second-to-last get a comma, the second-to-last gets the "and",
                // and the last gets nothing.
                if (i < size - 2)
                {
                    result += ", ";
                }
                else if (i == (size - 2))
                {
                    result += " " + AND + " ";
                }
            }
        }

        return result;
    }

}
