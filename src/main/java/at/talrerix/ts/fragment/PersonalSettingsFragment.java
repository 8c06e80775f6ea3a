/*
 * Shows the personal settings screen and acts as the presentation model's communicator, so the
 * model can ask it to scroll to the name, birthday or address field. Each request waits 300 ms,
 * smooth-scrolls the ScrollView to the target's top, then posts SHOW_KEYBOARD on the navigation
 * bus.
 */
package at.talrerix.ts.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import at.ivb.tickets.R;
import at.talrerix.ts.core.BaseCompositionModel;
import at.talrerix.ts.core.BaseViewModelFragment;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.viewmodel.userAccount.PersonalSettingsPresentationModel;

import rx.functions.Action1;

public class PersonalSettingsFragment extends BaseViewModelFragment implements PersonalSettingsPresentationModel.PersonalSettingsFragmentCommunicator {

    public ScrollView scrollView;

    @Override
    public BaseCompositionModel initWithViewModel() {
        return new PersonalSettingsPresentationModel(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    public final void initViews() {
        // Looked up once the view exists; scrollTo needs this field, so scroll requests must come
        // after onViewCreated.
        scrollView = (ScrollView) getView().findViewById(R.id.scroll_view);
    }


    public final void scrollTo(final int viewId) {
        RxUtils.delay(300, new Action1<ScrollView>() {
            @Override
            public void call(final ScrollView scrollView) {
                // The keyboard event is sent only inside the delayed action, after the scroll has
                // started.
                scrollView.smoothScrollTo(0, scrollView.findViewById(viewId).getTop());
                NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.SHOW_KEYBOARD));
            }
        }, scrollView);
    }


    @Override
    public void scrollToName() {
        scrollTo(R.id.first_name);
    }

    @Override
    public void scrollToDate() {
        scrollTo(R.id.birthday_view_container);
    }

    @Override
    public void scrollToAddress() {
        scrollTo(R.id.address);
    }


    @Override
    public int initWithViewId() {
        return R.layout.fragment_personal_settings;
    }
}
