/*
 * A drawable displayable that also carries the URL to open when the banner is clicked.
 */
package at.talrerix.ts.displayables;

public class BannerDisplayable extends DrawableDisplayable {

    public final String clickUrl;

    public String getUrl() {
        return clickUrl;
    }

    public BannerDisplayable(String clickUrl) {
        this.clickUrl = clickUrl;
    }

}
