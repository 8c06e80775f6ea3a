/*
 * Base class for displayable list models. It holds a click action and a weak reference to the view
 * model it is bound to. refresh() asks that view model to redraw its presentation model, switching
 * to the main thread when called from another thread. It also defaults to not being swipeable.
 */
package at.talrerix.ts.displayables;

import at.talrerix.ts.core.BaseViewModel;
import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.interfaces.Swipeable;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.SystemUtils;

import com.google.gson.annotations.Expose;

import java.lang.ref.WeakReference;

import rx.functions.Action0;
import rx.functions.Action1;

public abstract class BaseDisplayable implements Displayable, Swipeable {

    public static final String TAG = "BaseDisplayable";

    /**
     * Marked transient and excluded from Gson in both directions, so these fields are never
     * serialized.
     */
    @Expose(serialize = false, deserialize = false)
    public transient Action0 onClickAction;

    @Expose(serialize = false, deserialize = false)
    public transient WeakReference<BaseViewModel> mViewModel;

    public BaseViewModel getViewModel() {
        return mViewModel == null ? null : mViewModel.get();
    }

    public void setViewModel(final BaseViewModel viewModel) {
        // A weak reference keeps this displayable from holding the view model alive; getViewModel
        // returns null once it has been collected.
        mViewModel = new WeakReference<>(viewModel);
    }

    public void refresh() {
        if (getViewModel() == null) {
            L.warn(TAG, "No model bound");
            return;
        }

        if (SystemUtils.isUiThread()) {
            getViewModel().getPresentationModelChangeSupport().refreshPresentationModel();
        } else {
            // Off the UI thread the refresh is posted to the main thread. The model is read again
            // there because it may have been collected in the meantime.
            RxUtils.onMainThread(new Action1<Object>() {
                @Override
                public void call(final Object notUsed) {
                    final BaseViewModel model = getViewModel();
                    if (model == null) {
                        L.warn(TAG, "No model bound");
                        return;
                    }
                    model.getPresentationModelChangeSupport().refreshPresentationModel();
                }
            });
        }
    }

    @Override
    public boolean isSwipeable(final int accurateY) {
        // Returns false for every Y position, so the displayable is not swipeable.
        return false;
    }
}
