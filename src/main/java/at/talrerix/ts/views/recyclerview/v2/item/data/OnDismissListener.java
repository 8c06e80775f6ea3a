/*
 * Callback that receives a data item of type T and returns a boolean.
 */
package at.talrerix.ts.views.recyclerview.v2.item.data;

public interface OnDismissListener<T extends RecyclerViewData> {

    boolean onDismiss(T data);

}
