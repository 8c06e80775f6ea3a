/*
 * Row model for one candidate on the parent and child selection screen. It holds the candidate,
 * the passenger being edited, the screen's shared click listener and the mode. The listener is
 * exposed through getOnClickListener, and the item's own onClick has an empty body.
 */
package at.talrerix.ts.passenger.selection.data;

import android.view.View;

import at.talrerix.ts.passenger.model.HumanPassenger;
import at.talrerix.ts.views.recyclerview.v2.ItemViewType;
import at.talrerix.ts.views.recyclerview.v2.item.data.ClickableData;
import at.talrerix.ts.views.recyclerview.v2.item.data.OnClickListener;
import at.talrerix.ts.views.recyclerview.v2.item.data.RecyclerViewData;

public class ChildrenParentRelationData extends RecyclerViewData implements ClickableData {

    /**
     * In mode 0 this is a possible parent, and in mode 1 a child or juvenile; the selection screen
     * casts it to match.
     */
    public HumanPassenger relatablePassenger;
    public HumanPassenger currentPassenger;
    /**
     * Same value as the selection screen's mode: 0 for choosing parents, 1 for choosing children.
     */
    public int mode;
    public final OnClickListener<ChildrenParentRelationData> onClickListener;

    public ChildrenParentRelationData(HumanPassenger relatablePassenger, HumanPassenger currentPassenger, OnClickListener<ChildrenParentRelationData> onClickListener,int mode) {
        this.relatablePassenger = relatablePassenger;
        this.currentPassenger = currentPassenger;
        this.onClickListener = onClickListener;
        this.mode = mode;
    }

    public OnClickListener<ChildrenParentRelationData> getOnClickListener() {
        return onClickListener;
    }

    public HumanPassenger getRelatbalePassenger() {
        return relatablePassenger;
    }

    public HumanPassenger getCurrentPassenger() {
        return currentPassenger;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public ItemViewType getType() {
        return ItemViewType.PARENT_CHILDREN_RELATIONS;
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    @Override
    public void onClick(View view, RecyclerViewData data) {

    }
}
