/*
 * Base fragment that obtains a view model from subclass hooks, binds it to an inflated layout
 * through a RoboBinding view binder, and keeps view and model in CacheManager under the layout id
 * so that they can be reused. onCreate runs init() to pick a cached or new model and preload it.
 * onCreateView returns a prepared, cached or freshly bound view. onResume activates the model and
 * onPause deactivates it. The flags mActivated and mReadyViaAnimator decide whether onResume, the
 * no-animator branch of onCreateAnimator or the end of an enter animation signals
 * compositionReady. Between onResume and onPause the fragment is registered with EventTracking to
 * show tutorial bubbles that a subclass maps to placements.
 */
package at.talrerix.ts.core;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import at.talrerix.ts.MainActivity;
import at.talrerix.ts.eventtracking.EventTracking;
import at.talrerix.ts.eventtracking.TutorialBubbleDisplayer;
import at.talrerix.ts.eventtracking.TutorialBubbleScreenPlacement;
import at.talrerix.ts.eventtracking.TutorialBubbleType;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.RxUtils;
import at.talrerix.ts.utils.ViewHelper;

import java.util.Iterator;
import java.util.Map;

import org.robobinding.ViewBinder;
import org.robobinding.binder.BinderFactory;

import rx.functions.Action1;

/**
 * Encapsulates the init of baseviewmodel, adds caching, preload and binding
 */
public abstract class BaseViewModelFragment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener,
    TutorialBubbleDisplayer {

  /** Log tag. */
  public static final String TAG = BaseViewModelFragment.class.getSimpleName();

  /**
   * Sets how long view and model outlive the fragment. Only CACHE_ALWAYS lets init() take the
   * model straight from the cache. onDestroy calls flush() for CACHE_NEVER or when the fragment is
   * not in the backstack, and flush() keeps the cache entry only for CACHE_ALWAYS.
   */
  public enum CachingMethod {
    /** keep in cache only if on backstack .. */
    CACHE_ONLY_BACKSTACK,
    /** no check for backstack */
    CACHE_ALWAYS,
    /** don't cache ..(@link #flush() will be called) */
    CACHE_NEVER;
  }

  /**
   * Does the actual showing and hiding of bubble holders for the tutorial methods at the end of
   * the class.
   */
  public final TutorialBubbleDisplayImplementationHelper tutorialBubbleHelper =
      new TutorialBubbleDisplayImplementationHelper();

  /** remember activated state. */
  public boolean mActivated;

  /** View container if not cached. */
  public View mView;

  /**
   * Value returned by initWithViewId(). onCreateView inflates that same id as the layout, and it
   * also serves as the CacheManager key, so fragments with one layout share one cache slot.
   */
  public int viewId;

  /** ViewModel. */
  public BaseCompositionModel viewModel;

  /** mInitialized. */
  public boolean mInitialized;

  /** Caching to be allowed. */
  public CachingMethod mCacheMethod = CachingMethod.CACHE_ONLY_BACKSTACK;

  /** Set if cache was used. */
  public boolean mIsFromCache = false;

  /** If true a hint that is was opened via link. */
  public boolean fragmentCalledFromLink = false;

  /**
   * Bound view, its model and the view's geometry, stored in CacheManager. onCreateView writes the
   * geometry back so that a reused view that was moved or scaled reappears where it was first laid
   * out.
   */
  public static class ViewCache {
    /** Cached view. */
    public View storedView;
    /** Cached Model. */
    public BaseCompositionModel storedModel;

    /** Stored position x. */
    public float storedX;

    /** Stored position y. */
    public float storedY;

    /** View left on screen. */
    public int storedLeft;

    /** View top position on screen. */
    public int storedTop;

    /** X Scale factor. */
    public float storedScaleX;

    /** Y Scale factor. */
    public float storedScaleY;

    /**
     * Runs right after inflation, before layout, so the left/top taken here are replaced by
     * onGlobalLayout after the first layout pass.
     */
    public ViewCache(View storedView, BaseCompositionModel storedModel) {
      super();
      this.storedModel = storedModel;
      this.storedView = storedView;

      // get current positions..
      this.storedX = storedView.getX();
      this.storedY = storedView.getY();

      this.storedLeft = storedView.getLeft();
      this.storedTop = storedView.getTop();

      this.storedScaleX = storedView.getScaleX();
      this.storedScaleY = storedView.getScaleY();
    }
  }

  /** Cache for view and model. */
  public ViewCache cache;

  /** Bundle extra data. */
  public Bundle bundle;

  /**
   * Subclass hook for a fresh model. init() calls it when the cache gives none and follows with
   * onInit(); the fallback branch in onCreate calls it without onInit().
   */
  public abstract BaseCompositionModel initWithViewModel();

  /**
   * Creates a view binder from the reusable binder factory.
   */
  public ViewBinder createViewBinder() {
    return getReusableBinderFactory().createViewBinder(AppManager.getInstance().getContext());
  }

  public BinderFactory getReusableBinderFactory() {
    return getApp().getReusableBinderFactory();
  }

  /**
   * Initialize and call viewmodel.onInit().
   */
  public final void init() {
    // While mBaseInitialized is true, repeat calls, such as the onCreate(null) from onCreateView,
    // leave viewModel untouched.
    if (mBaseInitialized)
      return;
    this.viewId = initWithViewId();

    // try to get the model from cache
    if (this.mCacheMethod == CachingMethod.CACHE_ALWAYS) {

      // Only CACHE_ALWAYS looks up the cache here; for other methods onCreate reads it, and only
      // on a repeat onCreate of the same instance.
      ViewCache cached = (ViewCache) CacheManager.getCacheData(viewId);
      if (cached != null && cached.storedModel != null) {
        viewModel = cached.storedModel;
      }
    }
    if (viewModel == null) {
      viewModel = initWithViewModel();
      // The bundle is visible in mBundle only during onInit() and is cleared afterwards; later
      // bundles arrive through setBundle.
      viewModel.mBundle = bundle;
      viewModel.onInit();
      viewModel.mBundle = null;
    }

    mBaseInitialized = true;
  }

  /**
   * Subclass hook giving the layout resource to inflate; the same value is the cache key.
   */
  public abstract int initWithViewId();

  /**
   * If set, the next onCreate is skipped once.
   */
  public boolean mPrepared = false;

  /**
   * Set by init(); while true, init() returns at once.
   */
  public boolean mBaseInitialized;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A set mPrepared makes this call run only the platform onCreate and clear the flag, leaving
    // model setup, preload and mInitialized as they are.
    if (mPrepared) {
      mPrepared = false;
      return;
    }

    init();

    // mInitialized is only true if an earlier onCreate of this instance finished, so the cache is
    // read and the model treated as cached only from the second onCreate on.
    if (mInitialized) {
      this.cache = (ViewCache) CacheManager.getCacheData(viewId);
      mIsFromCache = true;
    }

    // Order of choice: a cached model, unless CACHE_NEVER; else the model from init() gets the
    // bundle; else a new model without onInit().
    if (mCacheMethod != CachingMethod.CACHE_NEVER && cache != null && cache.storedModel != null) {
      viewModel = cache.storedModel;
      viewModel.setBundle(bundle);
    }
    else if (viewModel != null) {
      viewModel.setBundle(bundle);
    }
    else {
      viewModel = initWithViewModel();
    }

    if (viewModel != null) {
      // true tells the model it is reused from the cache, and it is never true for CACHE_NEVER.
      viewModel.onCreate(mCacheMethod != CachingMethod.CACHE_NEVER && mIsFromCache);
    }

    preloadData();
    // Set last; onCreateView calls onCreate(null) while it is false.
    mInitialized = true;
  }

  /**
   * @see Fragment#onResume()
   */
  @Override
  public void onResume() {
    super.onResume();
    L.debug(TAG, "onResume()");
    // Bubbles left over from an earlier display are cleared before this fragment registers to
    // receive new ones; registered before activation, which may fire the event that shows one.
    hideAllTutorialBubbles();
    // Registered before activation, and undone in onPause.
    EventTracking.registerTutorialBubbleDisplayer(this);
    // mActivated blocks a second activation, since onCreateAnimator may call onResume directly.
    if (viewModel != null && !mActivated && canActivate()) {
      viewModel.activate(mCacheMethod != CachingMethod.CACHE_NEVER && mIsFromCache);

      // With an enter animator, mReadyViaAnimator is true and onAnimationEnd signals ready;
      // without one it is signalled here. A fragment opened via link is signalled here in both
      // cases.
      if (!mReadyViaAnimator || fragmentCalledFromLink) {
        viewModel.onCompositionReady();
      }

      mActivated = true;
      // From now on, activate() is told the model is cached, except for CACHE_NEVER.
      mIsFromCache = true;
    }
    else {
      // Also reached when the model is already active or canActivate() refuses, not only when
      // viewModel is null.
      L.error(TAG, "NO MODEL BOUND");
    }
  }

  /**
   * Only a MainActivity's navigation manager can refuse; any other activity context allows
   * activation.
   */
  public final boolean canActivate() {
    if (AppManager.getActivityContext() instanceof MainActivity) {
      return ((MainActivity) AppManager.getActivityContext()).getNavigationManager()
          .canActivateFragment(this);
    }
    return true;
  }

  /**
   * True while an enter animator is to signal compositionReady; cleared in onPause and on the
   * no-animator path before onResume is called.
   */
  public boolean mReadyViaAnimator = false;

  @Override
  public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {

    // call super if exiting ...
    if (!enter)
      return super.onCreateAnimator(transit, false, nextAnim);

    // Trace for an exit: returns to super before this line, so the flag stays as it was. For enter
    // with nextAnim 0 and an inactive fragment: the flag is cleared, onResume activates and
    // signals ready itself.
    mReadyViaAnimator = true;
    // no animator set -> call ready from here
    if (nextAnim == 0) {
      // make sure fragment is activated with onResume(), without an animator there is no
      // end callback to call onCompositionReady()
      if (!mActivated) {
        mReadyViaAnimator = false;
        onResume();
      }
      else
        onCompositionReady();
      return super.onCreateAnimator(transit, true, nextAnim);
    }

    // get cached animator or load it
    Animator fadeIn = (Animator) CacheManager.getCacheData(nextAnim);
    // The animator is looked up by its resource id; one inflated here is not put into the cache by
    // this method.
    if (fadeIn == null) {
      fadeIn = AnimatorInflater.loadAnimator(AppManager.getInstance().getContext(), nextAnim);
    }

    fadeIn.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationCancel(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // If onPause ran before the animation ended, mActivated is false and no ready signal is
        // sent.
        if (mActivated)
          onCompositionReady();
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }

      @Override
      public void onAnimationStart(Animator animation) {
      }
    });

    return fadeIn;
  }

  /**
   * @see Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup,
   *      android.os.Bundle)
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Runs the model setup of onCreate if no onCreate finished for this instance.
    if (!mInitialized)
      onCreate(null);

    // A view set in mView takes precedence over the cache; flush() clears it.
    if (mView != null) {

      L.warn(TAG, "Using preapred/cached view ...");
      return mView;
    }
    else if (mCacheMethod != CachingMethod.CACHE_NEVER && cache != null
        && cache.storedView != null) {

      // restore position if moved
      cache.storedView.setX(cache.storedX);
      cache.storedView.setY(cache.storedY);

      cache.storedView.setLeft(cache.storedLeft);
      cache.storedView.setTop(cache.storedTop);

      cache.storedView.setScaleX(cache.storedScaleX);
      cache.storedView.setScaleY(cache.storedScaleY);

      // The cached view is returned without new binding and without re-adding the layout listener,
      // so its stored geometry stays at the last snapshot.
      return cache.storedView;
    }

    View v;
    // With a container the view gets its layout parameters from it but is not attached, which is
    // left to the fragment manager.
    if (container == null) {
      v = createViewBinder().inflateAndBind(initWithViewId(), viewModel);
    }
    else {
      v = createViewBinder().inflateAndBindWithoutAttachingToRoot(initWithViewId(), viewModel,
          container);
    }

    Inflator.trackViewForModel(viewModel, v);

    // One-shot listener: onGlobalLayout unregisters it after taking the geometry snapshot.
    v.getViewTreeObserver().addOnGlobalLayoutListener(this);

    // Replaces any entry for viewId. It is a plain CacheElement, so flushCompositionCache keeps
    // it. If the cache is disabled, only the local cache field holds it.
    cache = new ViewCache(v, viewModel);
    CacheManager.storeInCache(viewId, new CacheElement<ViewCache>(cache));

    return v;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The view is drawn on a hardware layer until the delayed action below sets LAYER_TYPE_NONE
    // 500 ms later.
    view.setLayerType(View.LAYER_TYPE_HARDWARE, null);

    // pass the bundle to the model
    if (viewModel != null) {
      viewModel.setBundle(bundle);
    }
    else {
      L.error(TAG, "NO MODEL BOUND");
    }

    // reset the layer type after a delay
    RxUtils.delay(500, new Action1<View>() {

      @Override
      public void call(View view) {
        view.setLayerType(View.LAYER_TYPE_NONE, null);
      }
    }, view);
  }

  /**
   * Removes the view from its parent on destroyView.
   * 
   * @see androidx.fragment.app.Fragment#onDestroyView()
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();

    final View view = getView();
    // A view that still has a parent cannot be added to another one, so the cached view is
    // detached here for reuse in a later onCreateView.
    if (view != null && view.getParent() != null) {
      ((ViewGroup) view.getParent()).removeView(view);
    }

    if (cache != null && cache.storedView != null) {
      // The cached view is kept on a hardware layer; onViewCreated resets it after its next 500 ms
      // delay.
      cache.storedView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }
  }

  @Override
  public void onPause() {
    super.onPause();

    // Counterpart to activation in onResume. Clearing mReadyViaAnimator hands the ready signal
    // back to onResume until a new enter animator is created.
    if (viewModel != null && mActivated) {
      viewModel.deactivate();
      mActivated = false;
      mReadyViaAnimator = false;
    }

    EventTracking.unregisterTutorialBubbleDisplayer(this);
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  /**
   * @see Fragment#onDestroy()
   */
  @Override
  public void onDestroy() {
    // Example: a CACHE_ONLY_BACKSTACK fragment popped from the backstack is no longer in it, so
    // flush() removes its cache entry. A fragment still on the backstack keeps the entry.
    super.onDestroy();
    if (viewModel != null) {
      viewModel.onDestroy();
    }

    // clean composition cache by default..
    CacheManager.flushCompositionCache();

    if (mCacheMethod == CachingMethod.CACHE_NEVER
        || !NavigationBus.getInstance().isInBackstack(this))
      flush();
  }

  /**
   * Assumes the application context is an App; otherwise the cast throws ClassCastException.
   */
  public final App getApp() {
    return (App) AppManager.getInstance().getContext().getApplicationContext();
  }

  /**
   * @see android.view.ViewTreeObserver.OnGlobalLayoutListener#onGlobalLayout()
   */
  @Override
  public void onGlobalLayout() {
    // Runs after the first layout of a newly bound view. Removing the listener keeps later
    // animated moves from overwriting the snapshot that onCreateView restores.
    if (cache != null) {
      // update stored values..
      cache.storedLeft = cache.storedView.getLeft();
      cache.storedTop = cache.storedView.getTop();

      cache.storedX = cache.storedView.getX();
      cache.storedY = cache.storedView.getY();

      cache.storedScaleX = cache.storedView.getScaleX();
      cache.storedScaleY = cache.storedView.getScaleY();
      ViewHelper.removeOnGlobalLayoutListener(cache.storedView, this);
    }
  }

  /**
   * For a method other than CACHE_ALWAYS: removes the cache entry, deactivates and destroys a
   * still active model, calls onFlush and drops view and cache references. For CACHE_ALWAYS only
   * the local model reference is dropped; the entry stays, so init() of a fragment with the same
   * viewId takes that model.
   */
  public void flush() {
    if (this.mCacheMethod != CachingMethod.CACHE_ALWAYS) {
      CacheManager.remove(this.viewId);
      if (viewModel != null) {
        if (mActivated) {
          viewModel.deactivate();
          viewModel.onDestroy();
          mActivated = false;
        }
        viewModel.onFlush();
      }

      mView = null;
      if (cache != null) {
        cache.storedModel = null;
        cache.storedView = null;
        cache = null;
      }
    }
    viewModel = null;
  }

  /**
   * Set caching method.
   */
  public void setCachingMethod(CachingMethod cacheMethod) {
    // init() reads the method, so it only affects model lookup if set before onCreate.
    this.mCacheMethod = cacheMethod;
  }

  // ================================================================================================
  // Callback methods
  // ================================================================================================

  /**
   * Lets the viewmodel preload its data.
   */
  public final void preloadData() {
    if (viewModel != null) {
      // Called from onCreate once the model is chosen, before mInitialized is set.
      viewModel.onPreloadData();
    }
  }

  /**
   * Notifies the viewmodel that the composition is ready.
   */
  public final void onCompositionReady() {
    if (viewModel != null) {
      // Reached from onResume, from the no-animator branch of onCreateAnimator and from the end of
      // an enter animation.
      viewModel.compositionReady();
    }
  }

  // ================================================================================================
  // bundle handling
  // ================================================================================================

  /**
   * @return the bundle
   */
  public Bundle getBundle() {
    return bundle;
  }

  /**
   * @param bundle the bundle to set
   */
  public void setBundle(Bundle bundle) {
    // Kept for a model created later, which init() hands it during onInit(), and forwarded right
    // away to an existing model.
    this.bundle = bundle;

    if (viewModel != null) {
      viewModel.setBundle(bundle);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // state is not saved
  }

  @Override
  public void setArguments(Bundle args) {
    super.setArguments(args);
    // Routes fragment arguments through setBundle, so the model receives them too.
    setBundle(args);
  }

  // ================================================================================================
  // tutorial bubble events
  // ================================================================================================

  @Override
  public final void displayTutorialBubble(TutorialBubbleType tutorialBubbleType) {
    // Example: map {A, B} and a request for B hides A and shows B. A type missing from the map
    // hides all bubbles. Errors, including the IllegalStateException from getTutorialBubbleMap,
    // are only logged.
    try {
      Map<TutorialBubbleType, TutorialBubbleScreenPlacement> tutorialBubbleMap =
          getTutorialBubbleMap();
      if (tutorialBubbleMap != null) {
        for (TutorialBubbleType otherTutorialBubbleType : tutorialBubbleMap.keySet()) {
          TutorialBubbleScreenPlacement placement =
              tutorialBubbleMap.get(otherTutorialBubbleType);
          if (otherTutorialBubbleType != tutorialBubbleType) {
            // hide all other bubbles
            tutorialBubbleHelper.hideTutorialBubble(placement.getHolder());
          }
          else {
            tutorialBubbleHelper
                .displayTutorialBubble(otherTutorialBubbleType, placement);
          }
        }
      }
    }
    catch (Exception e) {
      L.error(TAG, "displayTutorialBubble", "Display of bubble " + tutorialBubbleType
          + " failed: " + L.getStackTraceString(e));
    }
  }

  @Override
  public final void hideTutorialBubble(TutorialBubbleType tutorialBubbleType) {
    // Hides only the placement of the given type; a type missing from the map changes nothing.
    try {
      Map<TutorialBubbleType, TutorialBubbleScreenPlacement> tutorialBubbleMap =
          getTutorialBubbleMap();
      if (tutorialBubbleMap != null) {
        for (TutorialBubbleType otherTutorialBubbleType : tutorialBubbleMap.keySet()) {
          if (otherTutorialBubbleType == tutorialBubbleType) {
            TutorialBubbleScreenPlacement otherPlacement =
                tutorialBubbleMap.get(otherTutorialBubbleType);
            tutorialBubbleHelper.hideTutorialBubble(otherPlacement.getHolder());
            break;
          }
        }
      }
    }
    catch (Exception e) {
      L.error(TAG, "hideTutorialBubble", "Hiding of bubble " + tutorialBubbleType
          + " failed: " + L.getStackTraceString(e));
    }
  }

  /**
   * Called at the start of onResume so that no bubble from an earlier display stays visible.
   */
  public final void hideAllTutorialBubbles() {
    try {
      Map<TutorialBubbleType, TutorialBubbleScreenPlacement> tutorialBubbleMap =
          getTutorialBubbleMap();
      if (tutorialBubbleMap != null) {
        for (TutorialBubbleType otherTutorialBubbleType : tutorialBubbleMap.keySet()) {
          TutorialBubbleScreenPlacement otherPlacement =
              tutorialBubbleMap.get(otherTutorialBubbleType);
          tutorialBubbleHelper.hideTutorialBubble(otherPlacement.getHolder());
        }
      }
    }
    catch (Exception e) {
      L.error(TAG, "hideAllTutorialBubbles", "Hiding all tutorial bubbles failed: "
          + L.getStackTraceString(e));
    }
  }

  public final Map<TutorialBubbleType, TutorialBubbleScreenPlacement> getTutorialBubbleMap() {
    // Returns null while the fragment has no view, so bubble calls before onCreateView or after
    // its view is destroyed do nothing. A map with a null key or value throws, and the callers
    // above catch and log it.
    if (getView() == null) { // first make sure the view is there
      return null;
    }
    Map<TutorialBubbleType, TutorialBubbleScreenPlacement> result = doGetTutorialBubbleMap();
    // check (almost) all preconditions of subclasses... just to be safe
    if (result != null) {
      if (result.keySet().contains(null)) {
        throw new IllegalStateException("result cannot contain null key");
      }
      if (result.values().contains(null)) {
        throw new IllegalStateException("result cannot contain null value");
      }
    }
    return result;
  }

  /**
   * This method may be overwritten by subclasses.
   * 
   * @return null, overwrite me if you have tutorial bubbles to display
   */
  public Map<TutorialBubbleType, TutorialBubbleScreenPlacement> doGetTutorialBubbleMap() {
    // Override to map each bubble type to its screen placement; the tutorial methods treat null as
    // having no bubbles.
    return null;
  }

}
