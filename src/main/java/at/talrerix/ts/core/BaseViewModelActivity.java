/*
 * Gives an activity base that gets a BaseCompositionModel from the subclass, binds it to the
 * subclass's layout through the app's shared RoboBinding binder factory, and passes start, stop
 * and destroy on to the model. Each creation, start and resume also records this activity as
 * AppManager's activity context. initWithViewModel must return a BaseCompositionModel, or the cast
 * in onCreate fails.
 */
package at.talrerix.ts.core;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import org.robobinding.ViewBinder;
import org.robobinding.binder.BinderFactory;

/**
 * Base activity aware of presentation models lifecycle.
 */

public abstract class BaseViewModelActivity extends FragmentActivity {

    /**
     * Set in onCreate and cleared in onDestroy.
     */
    public BaseCompositionModel viewModel;

    public final ViewBinder createViewBinder(){
        return getReusableBinderFactory().createViewBinder(this);
    }

    public final BinderFactory getReusableBinderFactory(){
        return getApp().getReusableBinderFactory();
    }

    /**
     * Relies on the application object being an App.
     */
    public App getApp(){
        return (App) getApplicationContext();
    }

    public abstract BaseViewModel initWithViewModel();

    public abstract int initWithViewId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.viewModel = (BaseCompositionModel) initWithViewModel();
        // Runs once viewModel is assigned, so the model is created before it is bound.
        startInitiator();
        AppManager.setActivityContext(this);
        // The layout id and the model both come from the subclass; the bound view tree becomes the
        // content view.
        setContentView(createViewBinder().inflateAndBind(initWithViewId(), this.viewModel));
    }

    public final void startInitiator() {
        if (this.viewModel != null) {
            this.viewModel.onCreate(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AppManager.setActivityContext(this);
        if (this.viewModel != null) {
            this.viewModel.onActivate(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppManager.setActivityContext(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.viewModel != null) {
            this.viewModel.onDeactivate();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.viewModel.onDestroy();
        // Cleared after onDestroy so the finished activity no longer references the model.
        this.viewModel = null;
    }
}
