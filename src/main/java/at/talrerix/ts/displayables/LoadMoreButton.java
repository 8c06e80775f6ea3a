/*
 * Holds two flags for a load-more row, showMore and isDark.
 */
package at.talrerix.ts.displayables;

public class LoadMoreButton extends BaseDisplayable {
    public boolean showMore;
    public boolean isDark;
}
