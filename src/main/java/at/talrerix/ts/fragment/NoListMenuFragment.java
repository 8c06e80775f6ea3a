/*
 * Builds an off-canvas menu screen from a base layout plus a separately bound header and footer,
 * and scrolls that screen when navigation bus events arrive. onCreateView creates the header and
 * footer presentation models and binds them into their containers. onViewCreated then subscribes
 * to the bus and activates both models, so it depends on onCreateView having assigned them first.
 * Each scroll handler animates the root view's scrollY over 100 ms, and onDestroy clears the
 * subscription and deactivates both models, mirroring the setup.
 */
package at.talrerix.ts.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import at.ivb.tickets.R;
import at.talrerix.ts.core.BaseCompositionModel;
import at.talrerix.ts.core.BaseViewModelFragment;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.viewmodel.offcanvas.MenuFooterPresentationModel;
import at.talrerix.ts.viewmodel.offcanvas.MenuHeaderPresentationModel;
import at.talrerix.ts.viewmodel.offcanvas.NoListMenuPresentationModel;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class NoListMenuFragment extends BaseViewModelFragment {

    /**
     * Holds the bus subscription; it is replaced on every onViewCreated and cleared there and in
     * onDestroy.
     */
    public CompositeSubscription subscriptions;
    public MenuHeaderPresentationModel menuHeaderPresentationModel;
    public MenuFooterPresentationModel menuFooterPresentationModel;

    public static Fragment newInstance() {
        return new NoListMenuFragment();
    }

    @Override
    public BaseCompositionModel initWithViewModel() {
        return new NoListMenuPresentationModel();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The super call may yield no view; the header and footer are bound only when it exists,
        // and the model fields stay unassigned otherwise.
        if (view != null) {
            createViewBinder().inflateAndBind(R.layout.offcanvas_header, (menuHeaderPresentationModel = new MenuHeaderPresentationModel()),
                    (LinearLayout) view.findViewById(R.id.off_canvas_header_container));
            createViewBinder().inflateAndBind(R.layout.offcanvas_footer, (menuFooterPresentationModel = new MenuFooterPresentationModel()),
                    (LinearLayout) view.findViewById(R.id.off_canvas_footer_container));
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A view recreated while the fragment lives reaches this again, so the previous
        // subscription is cancelled before the new set replaces it, leaving one live handler.
        if (subscriptions != null) {
            subscriptions.clear();
        }
        subscriptions = new CompositeSubscription();
        initNavigationBus();
        menuHeaderPresentationModel.onActivate(false);
        menuFooterPresentationModel.onActivate(false);
    }

    public final void initNavigationBus() {
        subscriptions.add(NavigationBus.getInstance().toObserverable().subscribe(new Action1<NavigationEvent>() {
            @Override
            public void call(NavigationEvent navigationEvent) {
                // Only three event types are handled; all others fall through the switch
                // untouched, and errors in the stream go to RxUtils.stdErrorHandler.
                switch (navigationEvent.getEventType()) {
                    case SCROLL_TO_FIELD:
                        if (getView() != null) {
                            View view = getView().findViewById(R.id.info_bubble_login_password);
                            if (view != null) {
                                // getBottom is measured within the password bubble's parent, so
                                // the scroll target is that bubble's lower edge.
                                scrollSoPasswordIsAlsoShown(view.getBottom());
                            }
                        }
                        break;
                    case SCROLL_TO_SHOW_LOGIN_BUBBLE_TOP:
                        scrollToShowLoginBubbleTop();
                        break;

                    case SCROLL_TO_TOP:
                        scrollSoPasswordIsAlsoShown(0);
                        break;
                }
            }
        }, RxUtils.stdErrorHandler));

    }

    public final void scrollToShowLoginBubbleTop() {
        View parent = getView();
        if (parent != null) {
            View scrollToView = parent.findViewById(R.id.base_info_bubble_arrow_top);
            if (scrollToView != null) {
                int[] coordinates = new int[2];
                scrollToView.getLocationOnScreen(coordinates);
                // Target is the arrow's y on screen plus the current scroll, minus its height and
                // a further 7 pixels; e.g. y 500, scroll 200, height 30 gives 500 + 200 - 30 - 7 =
                // 663.
                ObjectAnimator objectAnimator =
                        ObjectAnimator.ofInt(parent, "scrollY", coordinates[1] + parent.getScrollY() - scrollToView.getHeight() - 7);
                objectAnimator.setDuration(100);
                objectAnimator.start();
            }
        }
    }

    public final void scrollSoPasswordIsAlsoShown(final int passwordFieldBottom) {
        if (getView() != null) {
            // Absolute target for scrollY; 0 scrolls back to the top, which is how SCROLL_TO_TOP
            // uses it.
            ObjectAnimator objectAnimator = ObjectAnimator.ofInt(getView(), "scrollY", passwordFieldBottom);
            objectAnimator.setDuration(100);
            objectAnimator.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscriptions != null) {
            subscriptions.clear();
        }
        menuHeaderPresentationModel.onDeactivate();
        menuFooterPresentationModel.onDeactivate();
    }

    @Override
    public int initWithViewId() {
        return R.layout.fragment_no_list_menu;
    }
}
