/*
 * Lists the school card groups from the domain data as selectable rows with exactly one row meant
 * to be checked, and returns the choice through shared data. The constructor registers the row
 * mapping and builds the list, preselecting the group stored in shared data. selectedPosition and
 * the checked flags on the list entries move together on each click. OK writes the checked group
 * to shared data and navigates back; cancel only navigates back.
 */
package at.talrerix.ts.viewmodel.traveller;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.model.traveler.SchoolCardGroup;
import at.talrerix.ts.core.BaseCompositionModel;
import at.talrerix.ts.core.DomainDataManager;
import at.talrerix.ts.model.SchoolcardGroupDisplayable;
import at.talrerix.ts.model.SchoolcardGroupWithCheckedState;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.rxbus.SharedDataBus;
import at.talrerix.ts.utils.ObservableList;
import at.talrerix.ts.viewattributes.OnItemClickedEvent;
import at.talrerix.ts.views.recyclerview.TsRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.robobinding.annotation.PresentationModel;

@PresentationModel
public final class SchoolcardGroupSelectionPresentationModel extends BaseCompositionModel {
    public final ObservableList<SchoolcardGroupDisplayable> schoolGroups = new ObservableList<>();

    /**
     * Static, so every instance shares it; each constructor clears and refills it, so the newest
     * instance's mapping is the one in effect.
     */
    public static final List<TsRecyclerAdapter.ItemViewModelMapping> itemMapping = new ArrayList<>(1);

    /**
     * Index into schoolGroups of the checked entry; onOkButtonClick reads it, so it must stay in
     * step with the checked flags.
     */
    public int selectedPosition = 0;

    public List<TsRecyclerAdapter.ItemViewModelMapping> getItemMapping() {
        return itemMapping;
    }

    public SchoolcardGroupItemPresentationModel createSchoolcardGroupItemPresentationModel(){
        return new SchoolcardGroupItemPresentationModel();
    }

    public SchoolcardGroupSelectionPresentationModel() {
        itemMapping.clear();
        try {
            // Binds SchoolcardGroupDisplayable items to the factory method, looked up by name via
            // reflection, on this instance with the list item layout; if the lookup fails, nothing
            // is added.
            itemMapping.add(new TsRecyclerAdapter.ItemViewModelMapping(SchoolcardGroupDisplayable.class, getClass().getMethod("createSchoolcardGroupItemPresentationModel"), this, R.layout.schoolcard_group_list_item));
        } catch(NoSuchMethodException nsme){
            nsme.printStackTrace();
        }
        createSchoolcardList();
    }

    @Override
    public void onActivate(boolean isTopLevel) {
        super.onActivate(isTopLevel);

    }

    public final void createSchoolcardList(){

        // May be null when no group has been chosen yet.
        SchoolcardGroupWithCheckedState selectedSchoolCardGroup = SharedDataBus.getInstance().getSharedData().selectedSchoolCardGroup;
        List<SchoolCardGroup> groups = DomainDataManager.getInstance().getModel().getDomain().getSchoolCardGroups();
        for (int i=0; i<groups.size(); i++){
            SchoolcardGroupWithCheckedState sgwcs = new SchoolcardGroupWithCheckedState(groups.get(i));
            schoolGroups.add(new SchoolcardGroupDisplayable(sgwcs));

            //check if selectedSchoolcardgroup ==  sgwcs or we are
            //at the first position and there isn't a selectedSchoolcardgroup set
            if((selectedSchoolCardGroup!=null && selectedSchoolCardGroup.getSchoolCardGroup().getGroupSize() == sgwcs.getSchoolCardGroup().getGroupSize())
                    || (selectedSchoolCardGroup == null && i == 0)){
                sgwcs.setChecked(true);
                selectedPosition = i;
            } else{
                sgwcs.setChecked(false);
            }
        }

        //if no group was selected before, check the group at position 0
        if(selectedSchoolCardGroup == null){
            schoolGroups.get(0).getSchoolCardGroupWithCheckedState().setChecked(true);
        }
    }

    public void onOkButtonClick(){
        //the ok button of this viewmodel sets the selected schoolcard to the shared data object
        //and should go back afterwards
        SharedDataBus.getInstance().getSharedData().selectedSchoolCardGroup = schoolGroups.get(selectedPosition).getSchoolCardGroupWithCheckedState();
        NavigationBus.getInstance().sendEvent(new NavigationEvent(NavigationEvent.NavigationEventType.BACK));
    }

    public void onCancelButtonClick(){
        NavigationBus.getInstance().sendEvent(new NavigationEvent(NavigationEvent.NavigationEventType.BACK));
    }

    public ObservableList<SchoolcardGroupDisplayable> getSchoolGroups() {
        return schoolGroups;
    }

    public void onItemClicked(OnItemClickedEvent event) {
        //only change the selection if its another item as the actual one
        if(event.getPosition() != selectedPosition){
                schoolGroups.get(selectedPosition).getSchoolCardGroupWithCheckedState().setChecked(false);
                schoolGroups.get(event.getPosition()).getSchoolCardGroupWithCheckedState().setChecked(true);

                // Notifies only the two changed positions; selectedPosition is updated afterwards
                // because these lines still need the old index.
                schoolGroups.changed(selectedPosition);
                schoolGroups.changed(event.getPosition());

                selectedPosition = event.getPosition();
        }
    }
}
