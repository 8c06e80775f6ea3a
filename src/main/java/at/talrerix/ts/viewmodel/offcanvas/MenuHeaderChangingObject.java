/*
 * Carries two flags for the menu header, animation and withBubble, both false when constructed,
 * each exposed through a plain getter.
 */
package at.talrerix.ts.viewmodel.offcanvas;

public class MenuHeaderChangingObject {

    public boolean animation = false;
    public boolean withBubble = false;

    public MenuHeaderChangingObject () {
        this.animation = false;
        this.withBubble = false;
    }

    public boolean isAnimation() {
        return animation;
    }

    public boolean isWithBubble() {
        return withBubble;
    }
}
