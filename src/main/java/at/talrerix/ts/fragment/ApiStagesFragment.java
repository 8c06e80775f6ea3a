/*
 * onCreateView fills a single-choice list from ApiCore's stages and checks the current one. A tap
 * looks up the stage in mStages by list position and passes it to onStageSelected. mStages and the
 * adapter's labels must keep the same order, because one position indexes both.
 */
package at.talrerix.ts.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import at.ivb.tickets.R;
import at.talrerix.ts.api.core.ApiCore;
import at.talrerix.ts.api.core.ApiStage;
import at.talrerix.ts.core.NavigationManager;
import at.talrerix.ts.webservice.api.ApiSessionStorageManager;
import at.talrerix.ts.webservice.api.PersonProfileStorageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Developer screen listing the API stages of the stage list; the selected one is checked. Picking
 * another stage switches to it, drops the profile and session of the old stage and restarts the
 * app on the new one (from the splash screen and from the developer settings alike).
 */
public class ApiStagesFragment extends Fragment {

    public List<ApiStage> mStages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_api_stages, container, false);
        mStages = ApiCore.getStages();
        List<String> names = new ArrayList<>();
        String selected = ApiCore.getSelectedStage() != null ? ApiCore.getSelectedStage().getStagename() : null;
        // Stays -1 when no stage is selected or the selected name is not in the list, and then no
        // row is checked.
        int selectedPos = -1;
        for (ApiStage stage : mStages) {
            if (stage.getStagename().equals(selected)) {
                // Read before the add below, so it is the index that this stage's label is about
                // to get.
                selectedPos = names.size();
            }
            // A stage named "test" with description "QA" shows as "test (QA)". Without a
            // description, only the name is shown.
            names.add(stage.getDescription() != null ? stage.getStagename() + " (" + stage.getDescription() + ")" : stage.getStagename());
        }
        ListView listView = view.findViewById(R.id.api_stages_list);
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_single_choice, names));
        if (selectedPos >= 0) {
            listView.setItemChecked(selectedPos, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onStageSelected(mStages.get(position));
            }
        });
        return view;
    }

    public final void onStageSelected(ApiStage stage) {
        // Compared by stage name, so picking the active stage again keeps the profile and session
        // and does not restart.
        if (ApiCore.getSelectedStage() != null && stage.getStagename().equals(ApiCore.getSelectedStage().getStagename())) {
            return;
        }
        // The stage is switched first and the profile and session are cleared next. The restart
        // comes last, so the restarted app finds neither.
        ApiCore.setStage(stage);
        PersonProfileStorageManager.removePersonProfile();
        ApiSessionStorageManager.deleteSessionDataFromDevice();
        NavigationManager.restartApp();
    }
}
