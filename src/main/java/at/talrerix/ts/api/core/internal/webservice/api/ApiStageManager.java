/*
 * Chooses the API stage the app talks to and keeps it in a field that is filled on first use.
 * Release builds always start from the configured default stage name, while develop builds start
 * from the persisted name. selectStage looks the name up in the configured stage list and, on a
 * miss, tries a stage rebuilt from the persisted name and URL, then the default name, then the
 * first configured stage. Each successful choice passes through setStage, which stores the stage
 * and writes its name and URL to persistent storage when the stored name differs.
 */
package at.talrerix.ts.api.core.internal.webservice.api;

import at.talrerix.ts.api.core.ApiCore;
import at.talrerix.ts.api.core.ApiStage;
import at.talrerix.ts.api.core.internal.Configuration;

public final class ApiStageManager {

    public static final String TAG = "ApiStageManager";

    /**
     * Public and null until getSelectedStage or a select call fills it; reading it directly skips
     * the lazy resolution.
     */
    public ApiStage selectedStage;

    /**
     * Resolves the stage only on the first call; later calls return the cached value until
     * setStage replaces it.
     */
    public ApiStage getSelectedStage() {
        if (selectedStage == null) {
            setSelectedStage();
        }
        return selectedStage;
    }

    public final void setSelectedStage() {
        String selectedStageName;
        // Outside develop builds the persisted name is ignored, so a stage chosen in a develop
        // build does not carry over.
        if (Configuration.getDevelopMode() != ApiCore.DevelopMode.DEVELOP_BUILD) {
            selectedStageName = Configuration.getDefaultStageName();
        } else {
            selectedStageName = Configuration.getPersistentStageSettingStorage()
                                             .loadApiStageName();
        }

        // Covers a develop build with nothing persisted yet, and a missing default name.
        if (selectedStageName == null) {
            selectedStageName = Configuration.getDefaultStageName();
        }
        // Passing false lets an unknown name fall back to the persisted stage URL before the
        // default is tried.
        selectStage(selectedStageName, false);
    }

    /**
     * callRecursively marks the retry with the default name, where a miss goes to stageFallback
     * instead of storage. Example: name "x" is not listed and no URL is persisted, so
     * selectStage(default, true) runs; if the default is also missing, the first listed stage is
     * used.
     */
    public final void selectStage(String stageName, boolean callRecursively) {
        boolean success = false;

        for (ApiStage currStage : Configuration.getApiStages()) {
            // Stages with a null name are skipped, and matching is exact and case-sensitive, so a
            // null stageName never matches.
            if (currStage.getStagename() != null && currStage.getStagename().equals(stageName)) {
                setStage(currStage);
                success = true;
                break;
            }
        }

        if (!callRecursively) {
            if (!success) {
                // The rebuilt stage takes the persisted name, not the requested one; when that
                // name is non-null, setStage finds it equal to storage and rewrites nothing.
                if (Configuration.getPersistentStageSettingStorage().loadApiStageUrl() != null) {
                    ApiStage.Builder apiStageBuilder = new ApiStage.Builder();
                    apiStageBuilder.stageName(
                        Configuration.getPersistentStageSettingStorage().loadApiStageName());
                    apiStageBuilder.url(
                        Configuration.getPersistentStageSettingStorage().loadApiStageUrl());
                    setStage(apiStageBuilder.build());
                } else {
                    // if no stage is found, we use the default and call selectStage() again with
                    // the default stage
                    selectStage(Configuration.getDefaultStageName(), true);
                }
            }
        } else {
            if (!success) {
                stageFallback();
            }
        }
    }

    /**
     * Reached only after the default name failed to match. It throws when the stage list is empty;
     * otherwise it selects the first entry with false, so a miss there again tries the persisted
     * URL.
     */
    public final void stageFallback() {
        Configuration.getLogging()
                     .warn(TAG, "stageFallback", "No stage selected, default is invalid");
        if (Configuration.getApiStages().size() > 0) {
            Configuration.getLogging()
                         .warn(TAG, "stageFallback",
                               "No stage selected, default is invalid, using first one in the stages json. stage name: "
                               + Configuration.getApiStages().get(0).getStagename());
            selectStage(Configuration.getApiStages().get(0).getStagename(), false);
        } else {
            Configuration.getLogging()
                         .error(TAG, "stageFallback",
                                "No stage selected, unable to load fallback stage. App will not work!");
            throw new RuntimeException("stages load failed, no default one available app will not work!");
        }
    }

    /**
     * The field is assigned before the storage check, so the selection holds either way. When the
     * stored name already equals this stage's name, the stored URL is left unchanged even if this
     * stage's URL differs.
     */
    public void setStage(ApiStage stage) {
        selectedStage = stage;

        if (Configuration.getPersistentStageSettingStorage().loadApiStageName() != null &&
            Configuration.getPersistentStageSettingStorage().loadApiStageName()
                         .equals(stage.getStagename())) {
            return;
        }
        Configuration.getPersistentStageSettingStorage().saveApiStageName(stage.getStagename());
        Configuration.getPersistentStageSettingStorage().saveApiStageUrl(stage.getUrl());
    }

}
