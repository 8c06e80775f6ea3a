/*
 * Shows the developer settings screen, whose root view is a ScrollView, and offers helpers that
 * scroll to the date or time section after a short delay.
 */
package at.talrerix.ts.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import at.ivb.tickets.R;
import at.talrerix.ts.core.BaseCompositionModel;
import at.talrerix.ts.core.BaseViewModelFragment;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.viewmodel.DevSettingsViewModel;

import rx.functions.Action1;

public class DevSettingsFragment extends BaseViewModelFragment {

	public ScrollView mainScroll;

	@Override
	public BaseCompositionModel initWithViewModel() {
		return new DevSettingsViewModel(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The root view is cast to ScrollView, so the layout's root must be one.
		mainScroll = (ScrollView) getView();
	}

	/**
	 * Waits 100 ms, then smoothly scrolls so the top of the view with the given id is at the top
	 * of the scroll area; the id must exist inside the scroll view.
	 */
	public final void scrollTo(final int res) {
		RxUtils.delay(100, new Action1<ScrollView>() {
			@Override
			public void call(ScrollView h) {
				mainScroll.smoothScrollTo(0, mainScroll.findViewById(res).getTop());
			}
		}, mainScroll);
	}

	public void scrollToDate() {
		scrollTo(R.id.dev_settings_date);
	}

	public void scrollToTime() {
		scrollTo(R.id.dev_settings_time);
	}

	@Override
	public int initWithViewId() {
		return R.layout.fragment_devsettings;
	}
}
