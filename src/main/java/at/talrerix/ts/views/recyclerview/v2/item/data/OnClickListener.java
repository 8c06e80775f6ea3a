/*
 * Callback that receives both the clicked view and the data item behind it.
 */
package at.talrerix.ts.views.recyclerview.v2.item.data;

import android.view.View;

public interface OnClickListener<T extends RecyclerViewData> {

    void onClick(View v, T data);
}
