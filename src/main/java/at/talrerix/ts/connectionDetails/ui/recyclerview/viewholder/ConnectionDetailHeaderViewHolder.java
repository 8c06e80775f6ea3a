/*
 * Binds the header row of the connection details list. The constructor looks up the title view
 * once, and setData copies the data's title into it on every bind. The row can't be dismissed, and
 * its lifecycle hooks have no work to do.
 */
package at.talrerix.ts.connectionDetails.ui.recyclerview.viewholder;

import android.view.View;

import at.ivb.tickets.R;
import at.talrerix.ts.connectionDetails.ui.recyclerview.data.ConnectionDetailHeaderData;
import at.talrerix.ts.views.TsTextView;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.MainViewHolder;

public class ConnectionDetailHeaderViewHolder extends MainViewHolder<ConnectionDetailHeaderData>
{
	public TsTextView connectionDetaiHeaderTitle;

	public ConnectionDetailHeaderViewHolder(View view)
	{
		super(view);
		connectionDetaiHeaderTitle = view.findViewById(R.id.journey_preview_or_travel_assistant_header_title);
	}

	@Override
	public boolean isDismissable()
	{
		return false;
	}

	@Override
	public void setData(ConnectionDetailHeaderData data)
	{
		// The title is set on every bind, so a recycled holder never keeps the previous row's
		// text.
		connectionDetaiHeaderTitle.setText(data.getTitle());
	}

	@Override
	public void onStart()
	{

	}

	@Override
	public void onStop()
	{

	}

	@Override
	public void onRecycled()
	{

	}
}
