/*
 * Describes one menu entry: header, description, navigation path, icon and display flags. Setters
 * return the same object, so an entry can be built in one chained expression. The class is marked
 * for JSON reading and writing.
 */
package at.talrerix.ts.model;

import android.graphics.drawable.Drawable;

import at.talrerix.ts.core.ReadFromOrWrittenToJson;

@ReadFromOrWrittenToJson
public class MenuItem {
    public String header;
    public String description;
    public String path;
    /**
     * Color is kept by default; keeping it when logged out is off by default.
     */
    public boolean keepColor = true;
    public boolean isLast = false;
    public boolean isFirst = false;
    public boolean keepColorWhenLoggedOut = false;

    public Drawable icon;

    public String getHeader() {
        return header;
    }

    public MenuItem setHeader(String header) {
        this.header = header;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public MenuItem setDescription(String description) {
        this.description = description;
        return this;
    }

    public Drawable getIcon() {
        return icon;
    }

    public MenuItem setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public String getPath() {
        return path;
    }

    public MenuItem setPath(String path) {
        this.path = path;
        return this;
    }

    public boolean isKeepColor() {
        return keepColor;
    }

    /**
     * Returns this, like every setter here, so calls can be chained.
     */
    public MenuItem setKeepColorWhenLoggedOut(boolean keepColorWhenLoggedOut) {
        this.keepColorWhenLoggedOut = keepColorWhenLoggedOut;
        return this;
    }

    public boolean isKeepColorWhenLoggedOut() {
        return keepColorWhenLoggedOut;
    }

    public MenuItem setKeepColor(boolean keepColor) {
        this.keepColor = keepColor;
        return this;
    }

    /**
     * These only set the flag to true; no setter clears isFirst or isLast once set.
     */
    public MenuItem setAsFirstItem() {
        this.isFirst = true;
        return this;
    }

    public MenuItem setAsLastItem() {
        this.isLast = true;
        return this;
    }

    public boolean isLast() {
        return isLast;
    }

    public boolean isFirst() {
        return isFirst;
    }
}
