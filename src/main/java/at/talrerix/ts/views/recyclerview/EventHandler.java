package at.talrerix.ts.views.recyclerview;

import android.view.View;
import android.widget.AdapterView;

/**
 * Receives the clicks, long clicks and item clicks forwarded from the views of a TsRecyclerView.
 */
public interface EventHandler extends View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener {
}
