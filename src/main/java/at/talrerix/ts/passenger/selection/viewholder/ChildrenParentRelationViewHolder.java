/*
 * Binds one row of a parent-child relation picker: the row shows a candidate passenger with its
 * name, description and color, and a check mark shows whether that candidate is already linked to
 * the current passenger. The mode sets the direction of the link: mode 1 reads the current
 * passenger's children, and any other mode reads its parents. Tapping the row passes the row view
 * and the data to the data's click listener. The holder keeps no state, so its recycle and
 * lifecycle hooks do nothing.
 */
package at.talrerix.ts.passenger.selection.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.PersonColorItem;
import at.talrerix.ts.passenger.model.ChildOrJuvenile;
import at.talrerix.ts.passenger.model.HumanPassenger;
import at.talrerix.ts.passenger.model.Parent;
import at.talrerix.ts.passenger.selection.data.ChildrenParentRelationData;
import at.talrerix.ts.passenger.widget.PassengerDescriptionView;
import at.talrerix.ts.utils.DrawableHelper;
import at.talrerix.ts.utils.Utils;
import at.talrerix.ts.views.recyclerview.v2.item.viewholder.MainViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ChildrenParentRelationViewHolder extends MainViewHolder<ChildrenParentRelationData> {
    public TextView passengerOveriewName;
    public ImageView checkedImage;
    public PassengerDescriptionView passengerDescription;

    public ChildrenParentRelationViewHolder(final View itemView) {
        super(itemView);
        init(itemView);
    }

    public final void init(View root) {
        passengerOveriewName = (TextView) root.findViewById(R.id.passenger_related_overview_name);
        checkedImage = (ImageView) root.findViewById(R.id.passenger_related_checked_img_view);
        passengerDescription = (PassengerDescriptionView) root.findViewById(R.id.passenger_related_overview_description);
    }

    @Override
    public boolean isDismissable() {
        return false;
    }

    @Override
    public void setData(final ChildrenParentRelationData recyclerViewData) {
        HumanPassenger relatedPassenger = recyclerViewData.getRelatbalePassenger();
        HumanPassenger yourPassenger = recyclerViewData.getCurrentPassenger();


        // A new listener is attached on each bind so that it captures the current data, replacing
        // any listener left from an earlier binding.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerViewData.getOnClickListener().onClick(itemView, recyclerViewData);
            }
        });

        // Filled with the current passenger's existing relations in the chosen direction; the
        // candidate is checked when this list contains it by equals.
        List<HumanPassenger> relatedPassengers;
        if (recyclerViewData.getMode() == 1) { //we have to dispaly all childs in this list
            // Precondition: in mode 1 the current passenger must be a Parent, and in every other
            // mode a ChildOrJuvenile, or the cast throws ClassCastException.
            Parent parent = (Parent) yourPassenger;
            relatedPassengers = new ArrayList<>(parent.getChildren());
        } else {//it's parents, so we display the parents
            ChildOrJuvenile child = (ChildOrJuvenile) yourPassenger;
            List<Parent> localPassengers = child.getParents();
            // Copying into a list typed as HumanPassenger lets both branches feed the same
            // contains check below.
            relatedPassengers = new ArrayList<>(localPassengers.size()); //convert from Parent model to HumanPassenger model
            for (Parent localPassenger : localPassengers) {
                relatedPassengers.add((HumanPassenger) localPassenger);
            }
        }

        passengerOveriewName.setText(relatedPassenger.getFormattedTitle());

        PersonColorItem colorScheme = relatedPassenger.getColorScheme();
        // The standard font color is used when the candidate has no color scheme; otherwise
        // Color.parseColor needs a parsable string such as "#RRGGBB", or it throws
        // IllegalArgumentException.
        int checkandFontColorInt = ContextCompat.getColor(itemView.getContext(), R.color.font_standard);
        if (colorScheme != null) {
            checkandFontColorInt = Color.parseColor(colorScheme.getDefaultColor());
        }
        checkedImage.setImageDrawable(DrawableHelper.getDrawableByStringWithColor("check_icon_white_18x12", checkandFontColorInt));
        passengerOveriewName.setTextColor(checkandFontColorInt);
        passengerDescription.setHumanPassenger(relatedPassenger);

        // The check image is made visible for a related passenger and hidden otherwise, so a
        // recycled row does not keep a check mark from an earlier passenger.
        if (!Utils.isNullOrEmpty(relatedPassengers) && relatedPassengers.contains(relatedPassenger)) {
            //passenger is selected when it is relationed
            checkedImage.setVisibility(View.VISIBLE);
            checkedImage.setImageDrawable(DrawableHelper.getDrawableByStringWithColor("check_icon_white_18x12", checkandFontColorInt));
        } else {
            checkedImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onRecycled() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }
}
