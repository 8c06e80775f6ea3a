/*
 * Hosts the school card traveller screen with a SchoolcardTravelerPresentationModel as its view
 * model and the fragment_schoolcard_travelers layout. Once the view exists, onViewCreated looks up
 * the top button bar. It routes the confirm button to the model's onOkButtonClick. It routes
 * cancel to two navigation bus events, hide-keyboard and back. onDestroyView resets the bar again.
 */
package at.talrerix.ts.fragment;

import android.os.Bundle;
import android.view.View;

import at.ivb.tickets.R;
import at.talrerix.ts.core.BaseCompositionModel;
import at.talrerix.ts.core.BaseViewModelFragment;
import at.talrerix.ts.customUi.TopButtonsView;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.viewmodel.traveller.SchoolcardTravelerPresentationModel;

/**
 * Fragment for the school card traveller screen; the OK button in the top button bar forwards to
 * the presentation model, Cancel goes back without the changes.
 */
public final class SchoolcardTravelerFragment extends BaseViewModelFragment
{
    /**
     * Assigned only in onViewCreated, so it is null before the view is created; onDestroyView
     * depends on it having been set.
     */
    public TopButtonsView topButtons;

    @Override
    public BaseCompositionModel initWithViewModel() {
        return new SchoolcardTravelerPresentationModel();
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        topButtons = view.findViewById(R.id.top_buttons);
        topButtons.setOnConfirmButtonClicked(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                ((SchoolcardTravelerPresentationModel)viewModel).onOkButtonClick();
            }
        });
        // Cancel leaves the screen without handing back the edited travellers.
        topButtons.setOnCancelButtonClicked(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                // The keyboard event is sent before BACK, so the hide request is queued while this
                // screen is still the current one.
                NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.HIDE_KEYBOARD));
                NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.BACK));
            }
        });
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the base teardown and needs topButtons from onViewCreated; without that
        // assignment this call would hit a null field.
        topButtons.resetButtons();
    }
    @Override
    public int initWithViewId()
    {
        return R.layout.fragment_schoolcard_travelers;
    }
}
