/*
 * Lets the user choose which passengers are linked as parents or as children of one passenger, and
 * returns the chosen IDs to the caller. The caller starts it through startForResult with a
 * parcelable passenger list, the ID of the passenger being edited and a mode: 0 picks that
 * passenger's parents and 1 picks its children. onCreate finds the edited passenger in the list,
 * then builds the header and one row per eligible passenger. Row taps change the relation objects
 * directly and toggle a check mark. Confirming reads the relations back into the result intent,
 * and cancelling returns RESULT_CANCELED with no extras.
 */
package at.talrerix.ts.passenger.selection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import at.ivb.tickets.R;
import at.talrerix.ts.customUi.TopButtonsView;
import at.talrerix.ts.featuretoggles.FeatureKey;
import at.talrerix.ts.featuretoggles.FeatureTogglesManager;
import at.talrerix.ts.passenger.model.Adult;
import at.talrerix.ts.passenger.model.Child;
import at.talrerix.ts.passenger.model.ChildOrJuvenile;
import at.talrerix.ts.passenger.model.HumanPassenger;
import at.talrerix.ts.passenger.model.Juvenile;
import at.talrerix.ts.passenger.model.Parent;
import at.talrerix.ts.passenger.model.TransportObject;
import at.talrerix.ts.passenger.model.TransportObjects;
import at.talrerix.ts.passenger.selection.data.ChildrenParentRelationData;
import at.talrerix.ts.utils.ErrorHandledActivity;
import at.talrerix.ts.views.recyclerview.v2.RecyclerAdapter;
import at.talrerix.ts.views.recyclerview.v2.item.data.OnClickListener;

import java.util.ArrayList;

public class PassengersParentChildrenRelationsSelectionActivity extends ErrorHandledActivity {

    public RecyclerAdapter adapter;
    public TopButtonsView topButtons;
    /**
     * Passenger list read from the intent extras; rows are built from it, and the edited passenger
     * is looked up in it.
     */
    public TransportObjects<TransportObject> relatablePassengers;
    /**
     * Passenger whose relations are edited; stays null if no HumanPassenger in the list has the
     * requested ID.
     */
    public HumanPassenger humanPassenger;
    /**
     * 0 picks parents for a child or juvenile, and 1 picks children for a parent; any other value
     * adds no rows and ignores taps.
     */
    public int mode;

    /**
     * Stores the three arguments under the keys that onCreate reads back; the cast throws
     * ClassCastException at runtime if the list object is not Parcelable.
     */
    public static Intent createIntent(Context context, TransportObjects<TransportObject> relatablePassengers, int passengerId, int mode) {
        Intent intent = new Intent(context, PassengersParentChildrenRelationsSelectionActivity.class);
        intent.putExtra("relatablePassengers", (Parcelable) relatablePassengers);
        intent.putExtra("passenger_id", passengerId);
        intent.putExtra("mode",mode);
        return intent;
    }

    /**
     * The result comes back to the fragment's onActivityResult with the given request code; the
     * transition set here is reversed when the screen finishes.
     */
    public static void startForResult(Fragment fragment, int code, TransportObjects<TransportObject> relatablePassengers, int passengerId, int mode) {
        fragment.startActivityForResult(createIntent(fragment.getActivity(), relatablePassengers, passengerId, mode), code);
        fragment.getActivity().overridePendingTransition(R.anim.fade_in_from_right, R.anim.fade_out_to_left);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passengers_parent_chilren_relation_selection);
        // humanPassenger, relatablePassengers and mode must be set before initHeader and
        // initParentsChildrenList, because the header text and the row filter both read them.
        if(getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if(bundle != null) {
                int humanPassengerId = bundle.getInt("passenger_id");
                relatablePassengers = bundle.getParcelable("relatablePassengers");
                // The loop does not stop at a match, so if several entries share the ID, the last
                // one wins.
                for(TransportObject transportObject : relatablePassengers) {
                    if(transportObject instanceof HumanPassenger && transportObject.getId() == humanPassengerId) {
                        humanPassenger = (HumanPassenger)transportObject;
                    }
                }
                mode = bundle.getInt("mode");
            }
        }
        initHeader();
        initParentsChildrenList();
        topButtons = findViewById(R.id.top_buttons);
        topButtons.setOnConfirmButtonClicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDoneButtonClicked();
            }
        });
        topButtons.setOnCancelButtonClicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancelButtonClicked();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        topButtons.resetButtons();
    }

    /**
     * Reads the edited passenger's current relations, which row taps have already changed, so
     * every toggle is in the result. Mode 0 casts the passenger to ChildOrJuvenile and lists its
     * parents' IDs. Any other mode lists children's IDs only when the passenger is a Parent, and
     * otherwise returns an empty list. Example: a child linked to parents 3 and 7 returns [3, 7]
     * under "RelatablePassengersIds".
     */
    public final void onDoneButtonClicked() {
        ArrayList<Integer> relatablePassengersIds = new ArrayList<>();
        if (mode == 0) {
            ChildOrJuvenile childOrJuNewPassenger = (ChildOrJuvenile) humanPassenger;
            for (Parent parent : childOrJuNewPassenger.getParents()) {
                relatablePassengersIds.add(parent.getId());
            }
        }
        else {
            if(humanPassenger instanceof Parent) {
                Parent<?, ?> parentNewPassenger = (Parent<?, ?>) humanPassenger;
                for (ChildOrJuvenile childOrJuvenile : parentNewPassenger.getChildren()) {
                    relatablePassengersIds.add(childOrJuvenile.getId());
                }
            }
        }
        Intent result = new Intent();
        result.putExtra("RelatablePassengersIds", relatablePassengersIds);
        setResult(Activity.RESULT_OK, result);
        finish();

        // Runs after finish so that the closing animation mirrors the one set in startForResult.
        overridePendingTransition(R.anim.fade_in_from_left, R.anim.fade_out_to_right);
    }

    public void onCancelButtonClicked() {
        setResult(Activity.RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.fade_in_from_left, R.anim.fade_out_to_right);
    }

    /**
     * Rows follow the list order, with ineligible passengers filtered out by
     * addRecyclerViewAdapterItemFor; the adapter is attached only after every item has been added.
     */
    public final void initParentsChildrenList() {
        RecyclerView localRecyclerView = findViewById(R.id.relatable_passengers_list);
        adapter = new RecyclerAdapter();
        for(TransportObject relatablePassenger : relatablePassengers) {
            addRecyclerViewAdapterItemFor(relatablePassenger);
        }
        localRecyclerView.setAdapter(adapter);
    }

    /**
     * The check image's visibility serves as the row's selection state. In mode 0 a child keeps at
     * most two parents, and a tap that would add a third is ignored without any feedback. Example:
     * with parents 3 and 7 linked, tapping unchecked passenger 9 finds size 2, which is not below
     * 2, so nothing changes. Mode 1 has no limit here; the row filter already hides children who
     * are full.
     */
    public final void handleChildrenParentsRelationsOnClick(ImageView checkedImgView, ChildrenParentRelationData relationData) {
        if(mode == 0) {
            Parent parentToAdd = (Parent) relationData.getRelatbalePassenger();
            ChildOrJuvenile childOrJuvenie = (ChildOrJuvenile)humanPassenger;
            if(checkedImgView.getVisibility() == View.VISIBLE) {
                checkedImgView.setVisibility(View.INVISIBLE);
                childOrJuvenie.removeParent(parentToAdd);
            }
            else {
                if(childOrJuvenie.getParents().size() < 2) {
                    childOrJuvenie.addParent(parentToAdd);
                    checkedImgView.setVisibility(View.VISIBLE);
                }
            }
        }
        else if(mode == 1) {
            Parent parentToAdd = (Parent) humanPassenger;
            ChildOrJuvenile childOrJuvenie = (ChildOrJuvenile)relationData.getRelatbalePassenger();
            if(checkedImgView.getVisibility() == View.VISIBLE) {
                checkedImgView.setVisibility(View.INVISIBLE);
                parentToAdd.removeChild(childOrJuvenie);
            }
            else {
                parentToAdd.addChild(childOrJuvenie);
                checkedImgView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * One listener is shared by every row; it finds the check image inside the tapped row's view
     * and passes it on with the row data.
     */
    public final OnClickListener<ChildrenParentRelationData> mItemClickListener = new OnClickListener<ChildrenParentRelationData>() {
        @Override
        public void onClick(View view, ChildrenParentRelationData data) {
            ImageView checkedImgView = view.findViewById(R.id.passenger_related_checked_img_view);
            handleChildrenParentsRelationsOnClick(checkedImgView, data);
        }
    };

    /**
     * Picks the parents or children texts by whether the edited passenger is a ChildOrJuvenile,
     * not by mode.
     */
    public final void initHeader() {
        TextView titleView = findViewById(R.id.parents_children_overview_title);
        titleView.setText(humanPassenger instanceof ChildOrJuvenile ? "#travelers.parents.overview.title" : "#travelers.children.overview.title");

        TextView subtitleView = findViewById(R.id.parents_children_overview_subtitle);
        subtitleView.setText(humanPassenger instanceof ChildOrJuvenile ? "#travelers.parents.overview.titleInfo" : "#travelers.children.overview.titleInfo");
    }

    /**
     * Mode 0 shows every adult, and shows juveniles only when the feature toggle is active and the
     * edited passenger is not a juvenile itself. Mode 1 shows children, and shows juveniles only
     * for an adult, but hides any child who already has two parents unless the edited passenger is
     * one of them. Example: a child with parents 3 and 7 appears when editing 7 but not when
     * editing 9.
     */
    public final void addRecyclerViewAdapterItemFor(TransportObject relatablePassenger) {
        if(mode == 0) {
            if(relatablePassenger instanceof Adult ||
                    (FeatureTogglesManager.isFeatureActive(FeatureKey.ALLOW_YOUNGSTERS_AS_PARENTS) && relatablePassenger instanceof Juvenile && !(humanPassenger instanceof Juvenile))) {
                adapter.addItem(new ChildrenParentRelationData((HumanPassenger) relatablePassenger, humanPassenger, mItemClickListener,mode));
            }
        }
        else if(mode == 1) {
            if(relatablePassenger instanceof Child || (relatablePassenger instanceof Juvenile && humanPassenger instanceof Adult)) {
                ChildOrJuvenile relatChild = (ChildOrJuvenile) relatablePassenger;
                ArrayList<Parent> relatParents = relatChild.getParents();
                if(relatParents.size() < 2 ||
                        (relatParents.size() == 2 && relatParents.contains(humanPassenger))) {
                    adapter.addItem(new ChildrenParentRelationData(relatChild, humanPassenger, mItemClickListener,mode));
                }
            }
        }
    }
}
