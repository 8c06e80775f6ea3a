/*
 * Keeps one process-wide feature toggle model that is loaded from shared preferences on first
 * read, answers per-key checks against it and merges server downloads into it. getFeatureToggles
 * loads once, guarded by sLoaded. isFeatureActive scans the loaded list. downloadFromServer
 * fetches on the io scheduler and passes the result to store, which merges it over the current
 * toggles and persists the result. All synchronized methods share the class lock, so a store
 * cannot interleave with a read or with the first load.
 */
package at.talrerix.ts.featuretoggles;

import at.talrerix.ts.api.core.model.FeatureToggle;
import at.talrerix.ts.api.core.model.FeatureToggles;
import at.talrerix.ts.model.FeatureTogglesPersistable;
import at.talrerix.ts.model.ModelManager;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.webservice.facades.FacadeRestClientProvider;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Feature toggles from GET /api/domain/v1/featuresmobile, kept in the shared preferences; a
 * feature the server never sent counts as inactive.
 */
public final class FeatureTogglesManager {

    public static final String TAG = FeatureTogglesManager.class.getSimpleName();

    public static final ModelManager<FeatureTogglesPersistable> MANAGER = new ModelManager<>(FeatureTogglesPersistable.class);
    /**
     * Set before the load runs, so shared preferences are read at most once per process.
     */
    public static boolean sLoaded;

    public static synchronized FeatureToggles getFeatureToggles() {
        if (!sLoaded) {
            sLoaded = true;
            MANAGER.loadFromSharedPrefs();
        }
        return MANAGER.getModel().getFeatureToggles();
    }

    public static synchronized boolean isFeatureActive(FeatureKey featureKey) {
        for (FeatureToggle toggle : getFeatureToggles().getFeatureToggles()) {
            // The feature string must equal the enum constant's name exactly, and the first match
            // wins, so a later duplicate entry is never read.
            if (toggle != null && featureKey.name().equals(toggle.feature)) {
                return toggle.isActive();
            }
        }
        return false;
    }

    /**
     * Downloaded toggles replace stored ones of the same name; the result is persisted.
     */
    public static void downloadFromServer() {
        FacadeRestClientProvider.getInstance().getDomainFacade().loadFeatureToggles()
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<FeatureToggles>() {
                    @Override
                    public void call(FeatureToggles featureToggles) {
                        store(featureToggles);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        L.error(TAG, "downloadFromServer", throwable);
                    }
                });
    }

    /**
     * Goes through getFeatureToggles first, so a store that runs before any read still merges with
     * the persisted toggles instead of replacing them.
     */
    public static synchronized void store(FeatureToggles featureToggles) {
        MANAGER.setModel(new FeatureTogglesPersistable(getFeatureToggles().merge(featureToggles)));
        MANAGER.persistInSharedPrefs();
        L.info(TAG, "store", "feature toggles: %s", featureToggles);
    }
}
