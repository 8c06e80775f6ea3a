/*
 * Lets the user pick a via station and its minimum stay, then returns the choice to the caller as
 * JSON in the result extra "via". The activity starts with a station-selection fragment tagged
 * ROOT. Choosing a station, or starting with a via extra, replaces it with a min-stay fragment
 * tagged MIN_STAY on the back stack, and removing the via pops back to ROOT. The confirm button
 * reads the result from whichever fragment is showing. Callers build the launching intent with
 * IntentBuilder and read the answer with getViaFromResult, and both use the same Gson JSON form.
 */
package at.talrerix.ts.vias;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.transition.Fade;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.Via;
import at.talrerix.ts.customUi.TopButtonsView;
import at.talrerix.ts.json.GsonHelper;
import at.talrerix.ts.model.StationInApp;
import at.talrerix.ts.utils.ErrorHandledActivity;
import at.talrerix.ts.vias.fragments.ViaRelationMinStayFragment;
import at.talrerix.ts.vias.fragments.ViaRelationStationSelectionFragment;
import at.talrerix.ts.wording.Wording;

public class ViaRelationActivity extends ErrorHandledActivity
        implements ViaRelationMinStayFragment.OnFragmentInteractionListener, ViaRelationStationSelectionFragment.OnFragmentInteractionListener {

    public TopButtonsView topButtonsView;
    public String mQuery = null;
    /**
     * Upper bound in the same units as Via.getMinStay; a larger stay blocks confirmation. It is
     * 240 when the launching intent has no minStayMaxValue.
     */
    public int mMinStayMaxValue;

    public ViaRelationStationSelectionFragment mSelectStationFragment;
    public ViaRelationMinStayFragment mMinStayFragment;

    /**
     * Returns null for a missing result intent, and also when the via extra is absent, since Gson
     * gives null for null input.
     */
    public static final Via getViaFromResult(Intent data)
    {
        if (data == null)
        {
            return null;
        }
        final String viaString = data.getStringExtra("via");
        return GsonHelper.getGson().fromJson(viaString, Via.class);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_via_relation);
        mMinStayMaxValue = getIntent().getIntExtra("minStayMaxValue", 240);
        // setup topbuttons
        topButtonsView = (TopButtonsView) findViewById(R.id.top_buttons);
        topButtonsView.setCancelButtonText(Wording.getString("#viarelation.header.buttonCancel"));
        topButtonsView.setConfirmButtonText(Wording.getString("#viarelation.header.buttonDone"));
        topButtonsView.setOnConfirmButtonClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkButtonClick();
            }
        });
        topButtonsView.setOnCancelButtonClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelButtonClick();
            }
        });

        // After a configuration change the fragment manager restores the ROOT fragment, so a new
        // one is added only on first creation.
        mSelectStationFragment = (ViaRelationStationSelectionFragment)getSupportFragmentManager().findFragmentByTag("ROOT");
        if (mSelectStationFragment == null)
        {
            // add fragment
            mSelectStationFragment = ViaRelationStationSelectionFragment.newInstance(getIntent().getExtras());
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragment, mSelectStationFragment, "ROOT");
            ft.commit();
        }

        // A via passed in through IntentBuilder.via opens directly on the min-stay step, stacked
        // above ROOT so back returns to station selection. The savedInstanceState check keeps a
        // restored activity from stacking a second copy.
        Via via = GsonHelper.getGson().fromJson(getIntent().getStringExtra("via"), Via.class);
        mMinStayFragment = (ViaRelationMinStayFragment)getSupportFragmentManager().findFragmentByTag("MIN_STAY");
        if (via != null && savedInstanceState == null)
        {
            mMinStayFragment = ViaRelationMinStayFragment.newInstance(getIntent().getExtras(), via);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragment, mMinStayFragment, "MIN_STAY");
            ft.addToBackStack(null);
            ft.commit();
        }

    }

    public void onOkButtonClick() {
        // Checked in order: a shown min-stay fragment holding a via, then a station selected in
        // the list, then finishing with no data.
        if (mMinStayFragment != null
                //if we have a min stay fragment as root we only want the result from that fragment
                && mMinStayFragment.isAdded()
                && mMinStayFragment.getVia() != null)
        {
            Via via = mMinStayFragment.getVia();

            // A null stay passes; otherwise it must not exceed mMinStayMaxValue. With the default
            // of 240, a stay of 240 confirms and 241 leaves the activity open.
            if (via.getMinStay() == null || via.getMinStay() <= mMinStayMaxValue) {
                Intent intent = new Intent();
                intent.putExtra("via", GsonHelper.getGson().toJson(via));
                setResult(RESULT_OK, intent);
                finish();
            } else {
                //Max value exceeded: nothing to do
            }
        }
        else if (mSelectStationFragment != null && mSelectStationFragment.getSelectedStation() != null)
        {
            //we have a station selection fragment as root -> we want the result from that fragment
            StationInApp s = mSelectStationFragment.getSelectedStation();
            // Confirming from the list moves on to the min-stay step instead of finishing, just as
            // tapping the station would.
            onStationSelected(mSelectStationFragment.getViewForSelectedStation(), s);
        }
        else
        {
            //if no fragments are available
            setResult(RESULT_OK);
            // No via extra is set here, so getViaFromResult on the caller's side returns null even
            // though the result is RESULT_OK.
            finish();
        }
    }

    public void onCancelButtonClick() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onQueryChanged(String query) {
        mQuery = query;
        refreshNextButton();
    }

    /**
     * Refreshes "next" button label according to query content.
     */
    public final void refreshNextButton() {
        if (TextUtils.isEmpty(mQuery)) {
            topButtonsView.setConfirmButtonText(Wording.getString("#viarelation.header.buttonDone"));
        } else {
            topButtonsView.setConfirmButtonText(Wording.getString("#viarelation.header.buttonForward"));
        }
    }

    @Override
    public void onStationSelected(View view, StationInApp station) {
        // Looked up by tag rather than taken from the field, so a second selection while MIN_STAY
        // is present changes nothing.
        mMinStayFragment = (ViaRelationMinStayFragment)getSupportFragmentManager().findFragmentByTag("MIN_STAY");

        if (mMinStayFragment == null) {


            // Shared-element transitions exist only from Lollipop on. The tapped view is named
            // station and registered under that name below, so ChangeBounds can carry it into the
            // new fragment.
            if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.setTransitionName("station");
            }

            // The new Via is built from the chosen station, and the launching extras are handed on
            // unchanged.
            mMinStayFragment = ViaRelationMinStayFragment.newInstance(getIntent().getExtras(), new Via(station));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mMinStayFragment.setSharedElementEnterTransition( new ChangeBounds());
                mMinStayFragment.setExitTransition(new Fade());
            }
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ft.addSharedElement(view, "station");
            }
            ft.replace(R.id.fragment, mMinStayFragment, "MIN_STAY");
            ft.addToBackStack(null);
            ft.commit();
            // Once the min-stay step shows, the typed query no longer decides the label, so it is
            // reset to Done.
            topButtonsView.setConfirmButtonText(Wording.getString("#viarelation.header.buttonDone"));
        }
        else
        {
            // the min stay fragment was already initialized, so we do nothing here
        }
    }

    @Override
    public void onRemoveViaClicked() {
        Fragment mMinStayFragment = getSupportFragmentManager().findFragmentByTag("MIN_STAY");
        // on removeVia clicked: go back to station selection fragment
        if (mMinStayFragment != null && mMinStayFragment.isAdded()) {

            // Popping undoes the replace that put MIN_STAY over ROOT, and the label is then
            // refreshed from the query kept from before.
            getSupportFragmentManager().popBackStack();
            refreshNextButton();
        }
    }


    /**
     * Entry point for launching: both stations always go into the intent, and the other extras
     * only when they were set.
     */
    public static final IntentBuilder intent(StationInApp fromStation, StationInApp toStation){
        return new IntentBuilder(fromStation, toStation);
    }

    public static final class IntentBuilder {
        public StationInApp mFromStation, mToStation;
        public Via mVia;
        public Integer mMinStayMaxValue;
        public Integer mMinStayDefaultValue;

        public IntentBuilder(StationInApp fromStation, StationInApp toStation){
            mFromStation = fromStation;
            mToStation = toStation;
        }

        public IntentBuilder via(Via via) {
            mVia = via;
            return this;
        }

        public IntentBuilder minStayMaxValue(Integer minStay) {
            mMinStayMaxValue = minStay;
            return this;
        }

        public IntentBuilder defaultStay(Integer minStay) {
            mMinStayDefaultValue = minStay;
            return this;
        }

        /**
         * Writes the keys onCreate reads (via, minStayMaxValue), with the via as JSON to match
         * getViaFromResult; all extras are also handed to the fragments as a bundle.
         */
        public Intent create(Context context){
            Intent intent = new Intent(context, ViaRelationActivity.class);
            intent.putExtra("fromStation", mFromStation);
            intent.putExtra("toStation", mToStation);
            if (mVia != null) {
                intent.putExtra("via", GsonHelper.getGson().toJson(mVia));
            }
            if (mMinStayMaxValue != null) {
                intent.putExtra("minStayMaxValue", mMinStayMaxValue);
            }
            if (mMinStayDefaultValue != null) {
                intent.putExtra("minStayDefault", mMinStayDefaultValue);
            }
            return intent;
        }

        /**
         * Starts from the fragment so the result returns to that fragment, then replaces the
         * default window animation. The fragment must be attached, because its activity is used.
         */
        public void startForResult(Fragment fragment, int request){
            Activity ctx = fragment.getActivity();
            fragment.startActivityForResult(create(ctx), request);
            ctx.overridePendingTransition(R.anim.fade_in_from_right, R.anim.fade_out_fast);
        }
    }

}
