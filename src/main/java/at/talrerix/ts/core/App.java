/*
 * Sets up the process when Android creates it: logging, activity lifecycle tracking, one shared
 * RoboBinding binder factory, the API library, caches, the database, session handlers and a
 * discount card migration. It also restores a cached domain when a stored session exists or a
 * feature toggle allows it. The instance stores itself in a static field from its constructor, so
 * static code elsewhere can reach the application context. It holds two process-wide flags, one
 * for an outdated app and one for a running main activity. getReusableBinderFactory returns null
 * until onCreate has run initRobobinding.
 */
package at.talrerix.ts.core;

import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import androidx.multidex.MultiDexApplication;

import at.talrerix.ts.CustomBinding;
import at.talrerix.ts.db.Database;
import at.talrerix.ts.discountcards.db.DiscountCardManager;
import at.talrerix.ts.featuretoggles.FeatureKey;
import at.talrerix.ts.featuretoggles.FeatureTogglesManager;
import at.talrerix.ts.him.info.HimInfoView;
import at.talrerix.ts.model.DomainPersistable;
import at.talrerix.ts.passenger.RememberedPassengerManager;
import at.talrerix.ts.rxbus.NavigationBus;
import at.talrerix.ts.rxbus.NavigationEvent;
import at.talrerix.ts.utils.L;
import at.talrerix.ts.utils.SystemUtils;
import at.talrerix.ts.views.AnimatedLayout;
import at.talrerix.ts.views.BirthdayView;
import at.talrerix.ts.views.CachedImageView;
import at.talrerix.ts.views.CalendarDayView;
import at.talrerix.ts.views.CalendarPageView;
import at.talrerix.ts.views.DeviceTicketViewPager;
import at.talrerix.ts.views.DiscountCardCheckboxesView;
import at.talrerix.ts.views.DiscountCardInputView;
import at.talrerix.ts.views.EllipsizeTextView;
import at.talrerix.ts.views.ExpandableContainer;
import at.talrerix.ts.views.FullNameTextView;
import at.talrerix.ts.views.NewVehiclesView;
import at.talrerix.ts.views.PerforatedLayout;
import at.talrerix.ts.views.TSClock;
import at.talrerix.ts.views.TicketRepeatedBackgroundLayout;
import at.talrerix.ts.views.TsAgeView;
import at.talrerix.ts.views.TsAutocompleteTextView;
import at.talrerix.ts.views.TsCheckBox;
import at.talrerix.ts.views.TsCheckBoxView;
import at.talrerix.ts.views.TsColorChooser;
import at.talrerix.ts.views.TsDatePicker;
import at.talrerix.ts.views.TsEditText;
import at.talrerix.ts.views.TsImageView;
import at.talrerix.ts.views.TsLinearLayout;
import at.talrerix.ts.views.TsListView;
import at.talrerix.ts.views.TsPasswordEditText;
import at.talrerix.ts.views.TsSpinner;
import at.talrerix.ts.views.TsTextView;
import at.talrerix.ts.views.TsTimePicker;
import at.talrerix.ts.views.TsViewStub;
import at.talrerix.ts.views.TsWebView;
import at.talrerix.ts.views.infobubble.BaseInfoBubbleView;
import at.talrerix.ts.views.multiplierTicket.DonutChartView;
import at.talrerix.ts.views.offcanvas.OffCanvasHeaderView;
import at.talrerix.ts.views.offcanvas.OffCanvasItemHolderView;
import at.talrerix.ts.views.recyclerview.TsRecyclerView;
import at.talrerix.ts.views.shoppingcart.PaymentCardView;
import at.talrerix.ts.views.widget.TextStyle;
import at.talrerix.ts.webservice.api.ApiManager;
import at.talrerix.ts.webservice.api.ApiSessionStorageManager;
import at.talrerix.ts.webservice.api.LoginHandler;
import at.talrerix.ts.webservice.api.LogoutHandler;
import at.talrerix.ts.webservice.api.NewSessionHandler;

import org.robobinding.binder.BinderFactory;
import org.robobinding.binder.BinderFactoryBuilder;
import org.robobinding.customviewbinding.CustomViewBinding;
import org.robobinding.widget.compoundbutton.CompoundButtonBinding;

public class App extends MultiDexApplication {
    public static final String TAG = App.class.getSimpleName();
    /**
     * Assigned in the constructor, so it is set before onCreate and before any activity exists.
     * Field initializers such as mRememberedPassengerManager run earlier than that assignment, so
     * at that point this field is still null.
     */
    public static App context;
    /**
     * Only setIsAppOutdated writes it here, and it only ever writes true. Nothing in this class
     * resets it, so once set, every later showAppOutOfDateErrorIfNecessary call shows the error.
     */
    public static boolean isAppOutdated = false;
    /**
     * Stays null until initRobobinding builds it during onCreate. After that the same factory is
     * handed out to every caller of getReusableBinderFactory.
     */
    public BinderFactory reusableBinderFactory;

    /**
     * Created during field initialization, which runs before the constructor body assigns the
     * static context.
     */
    public final RememberedPassengerManager mRememberedPassengerManager = new RememberedPassengerManager();
    /**
     * Set to true by mainActivityStarted. No code in this class sets it back to false.
     */
    public boolean mainActivityRunning = false;

    public App() {
        Log.i("App", "App Instantiation ...");
        context = this;
    }

    public static boolean getIsAppOutdated() {
        return isAppOutdated;
    }

    /**
     * Gives callers a guard to run before an action. When the outdated flag is set, it closes the
     * navigation drawer, clears the error cache so the version error is reported fresh, shows the
     * report and returns true. When the flag is not set, it does nothing and returns false.
     */
    public static boolean showAppOutOfDateErrorIfNecessary() {
        if (getIsAppOutdated()) {
            NavigationBus.getInstance().send(new NavigationEvent(NavigationEvent.NavigationEventType.CLOSE_DRAWER));
            ErrorManager.clearErrorCache();
            ErrorManager.showReport(ErrorInfo.APP_VERSION_ERROR, null);
            return true;
        }
        return false;
    }

    public static App getContext() {
        return context;
    }

    public static void setIsAppOutdated() {
        App.isAppOutdated = true;
    }

    public void mainActivityStarted() {
        mainActivityRunning = true;
    }

    public boolean isMainActivityRunning() {
        return mainActivityRunning;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // TextStyle is initialized before init(), so it is ready before any binding or other
        // startup step runs.
        TextStyle.init(this);
        init();
    }

    public BinderFactory getReusableBinderFactory() {
        return reusableBinderFactory;
    }

    /**
     * Runs the startup steps in a fixed order. The lifecycle callbacks are registered first, then
     * the binder factory is built. The API library is initialized before cached data is loaded,
     * and the database is initialized before its version is logged and before the discount card
     * migration runs last. Moving steps around changes which services exist when later steps call
     * them.
     */
    public final void init() {
        // Logging is configured first so every later step can log. The debug flag decides how
        // verbose it is.
        L.init(SystemUtils.isDebugable(), getPackageName(), getApplicationContext());
        Log.i(TAG, "init()");

        // Registered before any activity is created, so the handler sees every activity lifecycle
        // from the start.
        registerActivityLifecycleCallbacks(new LifeCycleHandler());
        // startMeasure and endMeasure must use the same key, here "init_robo", so the measurement
        // covers only the binder factory build.
        SystemUtils.startMeasure("init_robo");
        this.initRobobinding();
        SystemUtils.endMeasure("init_robo");
        // Gets the static context rather than this. Both refer to the same instance once the
        // constructor has run.
        new ApiLibraryInitializer().initializeApiLibrary(getContext());
        CacheManager.init();
        // Reads session storage and feature toggles, so it runs after the API library and
        // CacheManager have been initialized.
        loadCachedData();



        Database.initialize(getContext());

        L.debug(TAG, "InitApp", "current db version: %d", Database.getVersion());


        // Flushes the API cache after the cached domain has been loaded from shared preferences.
        ApiManager.flushCache();


        NewSessionHandler.getInstance().init();
        LoginHandler.getInstance().init();
        LogoutHandler.getInstance().init();
        // Runs last, after Database.initialize, so the database is available to it.
        DiscountCardManager.migrate();

    }

    /**
     * Restores cached domain data only when the OPEN_ID_CALLS_ENABLED toggle is active or a
     * session is stored. Without either, nothing was persisted and the method only logs.
     */
    public final void loadCachedData() {
        if (FeatureTogglesManager.isFeatureActive(FeatureKey.OPEN_ID_CALLS_ENABLED) || ApiSessionStorageManager.doWeHaveASessionAtAll()) {
            loadCachedDomainData();
        } else {
            L.debug(TAG, "loadCachedData", "doing nothing, we have no session, so we have no cached data");
        }
    }

    /**
     * Reads the domain persisted by AppInitManager.doDomainCall. When nothing is stored the result
     * is null, and the current domain stays unset.
     */
    public final void loadCachedDomainData() {
        DomainPersistable domain = DomainDataManager.getInstance().loadFromSharedPrefs();
        if (domain != null) {
            AppManager.setCurrentDomain(domain.getDomain());
            L.debug(TAG, "loadCachedDomainData", "done");
        }
    }

    /**
     * Registers one custom binding per view class, including a generic one for View and one for
     * CompoundButton. It then builds the result once into reusableBinderFactory. A new custom view
     * that uses bound attributes must be added here before build() is called, or its bindings are
     * not available.
     */
    public final void initRobobinding() {
        BinderFactoryBuilder b = new BinderFactoryBuilder();

        b.add(CustomViewBinding.extend(OffCanvasHeaderView.class, new OffCanvasHeaderView.OffCanvasHeaderViewBinding()));
        b.add(CustomViewBinding.extend(at.talrerix.ts.views.TsImageView.class, new at.talrerix.ts.views.TsImageView.ColoredImageViewBinding()));
        b.add(CustomViewBinding.extend(DonutChartView.class, new DonutChartView.DonutViewBinding()));
        b.add(CustomViewBinding.extend(TsTextView.class, new at.talrerix.ts.views.TsTextView.TsTextViewBinding()));
        b.add(CustomViewBinding.extend(at.talrerix.ts.views.TsLinearLayout.class, new at.talrerix.ts.views.TsLinearLayout.TsLinearLayoutBinding()));
        b.add(CustomViewBinding.extend(OffCanvasItemHolderView.class, new OffCanvasItemHolderView.OffCanvasItemHolderViewBinding()));
        b.add(CustomViewBinding.extend(at.talrerix.ts.views.TsEditText.class, new at.talrerix.ts.views.TsEditText.TsEditTextViewBinding()));
        b.add(CustomViewBinding.extend(BaseInfoBubbleView.class, new BaseInfoBubbleView.BaseInfoBubbleViewBinding()));
        b.add(CustomViewBinding.extend(ExpandableContainer.class, new ExpandableContainer.InfoBubbleBodyBinding()));
        b.add(CustomViewBinding.extend(NewVehiclesView.class, new NewVehiclesView.VehiclesViewBinding()));
        b.add(CustomViewBinding.extend(HimInfoView.class, new HimInfoView.HimViewBinding()));
        b.add(CustomViewBinding.extend(TsTimePicker.class, new TsTimePicker.TsTimePickerBinding()));
        b.add(CustomViewBinding.extend(TsDatePicker.class, new TsDatePicker.TsDatePickerBinding()));
        b.add(CustomViewBinding.extend(at.talrerix.ts.views.TsListView.class, new at.talrerix.ts.views.TsListView.TsListViewBinding()));
        b.add(CustomViewBinding.extend(TsSpinner.class, new TsSpinner.TsSpinnerBinding()));
        b.add(CustomViewBinding.extend(at.talrerix.ts.views.TsViewStub.class, new at.talrerix.ts.views.TsViewStub.TsViewStubBinding()));
        b.add(CustomViewBinding.extend(TsWebView.class, new TsWebView.TsWebViewBinding()));
        b.add(CustomViewBinding.extend(TsAgeView.class, new TsAgeView.TsAgeViewBinding()));
        b.add(CustomViewBinding.extend(TsCheckBox.class, new TsCheckBox.TsCheckBoxBinding()));
        // CompoundButton check-change listeners come from RoboBinding's CompoundButtonAddOn, so that
        // check-change events can be bound as well as attributes.
        b.add(CustomViewBinding.extend(CompoundButton.class, new CompoundButtonBinding()));

        b.add(CustomViewBinding.extend(TsRecyclerView.class, new TsRecyclerView.TsRecyclerViewBinding()));
        b.add(CustomViewBinding.extend(EllipsizeTextView.class, new EllipsizeTextView.EllipsizeTextViewBinding()));
        b.add(CustomViewBinding.extend(BirthdayView.class, new BirthdayView.BirthdayViewBinding()));
        b.add(CustomViewBinding.extend(PerforatedLayout.class, new PerforatedLayout.PerforatedLayoutBinding()));

        // Registers CustomBinding.CustomViewBinding for the base View class, so its attributes are
        // offered on views of any type.
        b.add(CustomViewBinding.extend(View.class, new CustomBinding.CustomViewBinding()));
        b.add(CustomViewBinding.extend(TsColorChooser.class, new TsColorChooser.TsColorChooserViewBinding()));
        b.add(CustomViewBinding.extend(CalendarDayView.class, new CalendarDayView.CalendarDayViewBinding()));
        b.add(CustomViewBinding.extend(TsCheckBoxView.class, new TsCheckBoxView.TsCheckBoxViewBinding()));
        b.add(CustomViewBinding.extend(TSClock.class, new TSClock.ClockViewBinding()));
        b.add(CustomViewBinding.extend(TsPasswordEditText.class, new TsPasswordEditText.TsPasswordEditTextBinding()));
        b.add(CustomViewBinding.extend(CalendarPageView.class, new CalendarPageView.CalendarPageViewBinding()));
        b.add(CustomViewBinding.extend(DeviceTicketViewPager.class, new DeviceTicketViewPager.TsViewPagerBinding()));
        b.add(CustomViewBinding.extend(FullNameTextView.class, new FullNameTextView.FullNameTextViewBinding()));
        b.add(CustomViewBinding.extend(CachedImageView.class, new CachedImageView.CachedImageViewBinding()));
        b.add(CustomViewBinding.extend(DiscountCardCheckboxesView.class, new DiscountCardCheckboxesView.DiscountCardCheckboxesViewBinding()));
        b.add(CustomViewBinding.extend(AnimatedLayout.class, new AnimatedLayout.AnimatedLayoutBinding()));
        b.add(CustomViewBinding.extend(PaymentCardView.class, new PaymentCardView.PaymentCardViewBinding()));
        b.add(CustomViewBinding.extend(DiscountCardInputView.class, new DiscountCardInputView.DiscountCardInputViewBinding()));
        b.add(CustomViewBinding.extend(TsAutocompleteTextView.class, new TsAutocompleteTextView.TsAutocompleteTextViewViewBinding()));
        b.add(CustomViewBinding.extend(TicketRepeatedBackgroundLayout.class, new TicketRepeatedBackgroundLayout.TicketRepeatedBackgroundLayoutBinding()));

        // Built once per process. Any registration made after this call does not reach the shared
        // factory.
        reusableBinderFactory = b.build();
    }

    public RememberedPassengerManager getRememberedPassengerManager() {
        return mRememberedPassengerManager;
    }

    @Override
    public void onTrimMemory(int trimLevel) {
        super.onTrimMemory(trimLevel);
        // Forwards the trim level unchanged, so CacheManager decides how much to release for each
        // level.
        CacheManager.flush(trimLevel);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only logs the event. No cache is released here, unlike in onTrimMemory.
        L.warn(TAG, "onLowMemory()");
    }
}
