/*
 * Shows an error screen backed by ErrorPresentationModel and lets it place a view centered in the
 * fragment's root; it also declares the callback interface for the error dialog's two buttons.
 */
package at.talrerix.ts.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import at.ivb.tickets.R;
import at.talrerix.ts.core.BaseCompositionModel;
import at.talrerix.ts.core.BaseViewModelFragment;
import at.talrerix.ts.exception.TsException;
import at.talrerix.ts.viewmodel.ErrorPresentationModel;

public class ErrorFragment extends BaseViewModelFragment {

	@Override
	public BaseCompositionModel initWithViewModel() {
		return new ErrorPresentationModel(this);
	}

	@Override
	public int initWithViewId() {
		return R.layout.fragment_error;
	}

	/**
	 * The centering rules only take effect when the root view is a RelativeLayout, since they are
	 * RelativeLayout parameters.
	 */
	public void display(View displayView) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		((ViewGroup) getView()).addView(displayView, layoutParams);
	}

	/**
	 * Each button callback receives the exception shown and returns a boolean result to the
	 * caller.
	 */
	public interface OnButtonClickListener {
		boolean onErrorDlgButtonOneClick(TsException e);

		boolean onErrorDlgButtonTwoClick(TsException e);
	}
}
