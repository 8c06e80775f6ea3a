/*
 * Backs a cache switch. The checkbox handler stores the new state in shared preferences and in
 * CacheManager.
 */
package at.talrerix.ts.viewmodel.apistages;

import at.talrerix.ts.core.BaseCompositionModel;
import at.talrerix.ts.core.CacheManager;
import at.talrerix.ts.utils.SharedPreferenceUtility;

import org.robobinding.annotation.PresentationModel;
import org.robobinding.widget.compoundbutton.CheckedChangeEvent;

@PresentationModel
public class CacheConfigPresentationModel extends BaseCompositionModel {

    public CacheConfigPresentationModel(){}

    public void onCacheClicked(CheckedChangeEvent evt) {
        SharedPreferenceUtility.setCacheEnabled(evt.isChecked());
        CacheManager.setCacheEnabled(evt.isChecked());
        // The refresh makes the view reread cacheChecked and cacheDump, because no property
        // dependencies are declared.
        getPresentationModelChangeSupport().refreshPresentationModel();
    }

    public boolean getCacheChecked() {
        return SharedPreferenceUtility.isCacheEnabled();
    }

    public String getCacheDump() {
        return CacheManager.getStats();
    }

}
