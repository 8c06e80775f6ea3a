/*
 * Gives the base view-model fragment a new CacheConfigPresentationModel and the cache
 * configuration layout; all behaviour lives in that model.
 */
package at.talrerix.ts.fragment;

import at.ivb.tickets.R;
import at.talrerix.ts.core.BaseCompositionModel;
import at.talrerix.ts.core.BaseViewModelFragment;
import at.talrerix.ts.viewmodel.apistages.CacheConfigPresentationModel;

/**
 * Developer screen switching the API cache on and off and showing its statistics.
 */
public class CacheConfigFragment extends BaseViewModelFragment {

	@Override public BaseCompositionModel initWithViewModel() {
		return new CacheConfigPresentationModel();
	}

	@Override public int initWithViewId() {
		return R.layout.fragment_cache_config;
	}
}
