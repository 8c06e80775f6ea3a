/*
 * Exposes a StreamingVideoPresentationModel to RoboBinding through name lookups. It offers four
 * readable properties and eighteen event methods, onBackButtonClicked among them, and no data-set
 * properties. The binder reads the advertised sets first, then requests each entry.
 * tryToCreateProperty answers with a SimpleProperty over an AbstractGetSet, and
 * tryToCreateFunction with an anonymous Function. Each of these reaches the model through the
 * outer instance's field at call time. Anything not advertised resolves to null, so the name sets
 * and the branches below must be edited together.
 */
package at.talrerix.ts.viewmodel;

import android.content.Context;
import android.os.Bundle;

import at.talrerix.ts.interfaces.Activable;
import at.talrerix.ts.interfaces.Displayable;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import org.robobinding.function.Function;
import org.robobinding.function.MethodDescriptor;
import org.robobinding.presentationmodel.AbstractPresentationModelObject;
import org.robobinding.property.AbstractGetSet;
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;

import rx.Observable;
import rx.Subscription;

public class StreamingVideoPresentationModel$$PM
extends AbstractPresentationModelObject {
    /**
     * The one model this adapter serves. It is passed to super as well and read live by every
     * wrapper instead of being copied.
     */
    public final StreamingVideoPresentationModel presentationModel;

    public StreamingVideoPresentationModel$$PM(StreamingVideoPresentationModel presentationModel) {
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    @Override
    public Set<String> propertyNames() {
        // This set and the branches in tryToCreateProperty must list the same names; a name
        // present here but absent there yields a null property when bound.
        return Sets.newHashSet("active", "bundle", "compositionReady", "context");
    }

    @Override
    public Set<String> dataSetPropertyNames() {
        // No data-set properties, which matches the null returned by tryToCreateDataSetProperty.
        return Sets.newHashSet();
    }

    @Override
    public Set<MethodDescriptor> eventMethods() {
        // Eighteen descriptors, each matched by a branch in tryToCreateFunction that uses the
        // identical name and parameter types. onBackButtonClicked is the one entry not also
        // offered by StreamingPresentationModel$$PM. Set order is irrelevant.
        return Sets.newHashSet(this.createMethodDescriptor("onBackButtonClicked"), this.createMethodDescriptor("unbindFromActivation", Activable.class), this.createMethodDescriptor("onInit"), this.createMethodDescriptor("_compositionReady"), this.createMethodDescriptor("bindToActivation", Activable.class), this.createMethodDescriptor("onBundleChanged", Object.class), this.createMethodDescriptor("toString"), this.createMethodDescriptor("onPreloadData"), this.createMethodDescriptor("compositionReady"), this.createMethodDescriptor("refreshData"), this.createMethodDescriptor("onFlush"), this.createMethodDescriptor("deactivate"), this.createMethodDescriptor("onCompositionReady"), this.createMethodDescriptor("removeElement", Displayable.class), this.createMethodDescriptor("waitForCompositionReady", Observable.class), this.createMethodDescriptor("onFromBackstack"), this.createMethodDescriptor("bindToComposition", Subscription.class), this.createMethodDescriptor("onDestroy"));
    }

    @Override
    public Map<String, Set<String>> propertyDependencies() {
        // No dependencies are declared, so a change to one property is not tied to a change to any
        // other.
        return Maps.newHashMap();
    }

    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
        // The branch order differs from the name set but has no effect, since each name matches at
        // most one branch.
        PropertyDescriptor propertyDescriptor;
        if (propertyName.equals("active")) {
            // As with context and compositionReady, the false last flag goes with an
            // AbstractGetSet that overrides only getValue, so no setter is offered.
            propertyDescriptor = this.createPropertyDescriptor(Boolean.class, "active", true, false);
            AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor){

                @Override
                public Boolean getValue() {
                    return StreamingVideoPresentationModel$$PM.this.presentationModel.isActive();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("context")) {
            propertyDescriptor = this.createPropertyDescriptor(Context.class, "context", true, false);
            AbstractGetSet<Context> getSet = new AbstractGetSet<Context>(propertyDescriptor){

                @Override
                public Context getValue() {
                    return StreamingVideoPresentationModel$$PM.this.presentationModel.getContext();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("bundle")) {
            // The true last flag pairs with the setValue override below; bundle is the only
            // writable property here.
            propertyDescriptor = this.createPropertyDescriptor(Bundle.class, "bundle", true, true);
            AbstractGetSet<Bundle> getSet = new AbstractGetSet<Bundle>(propertyDescriptor){

                @Override
                public Bundle getValue() {
                    return StreamingVideoPresentationModel$$PM.this.presentationModel.getBundle();
                }

                @Override
                public void setValue(Bundle value) {
                    // The Bundle from the view goes straight to setBundle with no copy or null
                    // check.
                    StreamingVideoPresentationModel$$PM.this.presentationModel.setBundle(value);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("compositionReady")) {
            propertyDescriptor = this.createPropertyDescriptor(Boolean.class, "compositionReady", true, false);
            AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor){

                @Override
                public Boolean getValue() {
                    return StreamingVideoPresentationModel$$PM.this.presentationModel.isCompositionReady();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Names not handled above resolve to null.
        return null;
    }

    @Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        // A fresh descriptor is built for each comparison and matched with equals. A request must
        // agree on both the name and the parameter types, or it falls through every branch.
        if (methodDescriptor.equals(this.createMethodDescriptor("onBackButtonClicked"))) {
            return new Function(){

                @Override
                public Object call(Object ... args) {
                    // Forwards the click to the model and returns null, since the method has no
                    // result.
                    StreamingVideoPresentationModel$$PM.this.presentationModel.onBackButtonClicked();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(this.createMethodDescriptor("unbindFromActivation", Activable.class))) {
            return new Function(){

                @Override
                public Object call(Object ... args) {
                    // A one-argument call is required. Empty args throws
                    // ArrayIndexOutOfBoundsException, and a value that is not an Activable throws
                    // ClassCastException before the model is called.
                    StreamingVideoPresentationModel$$PM.this.presentationModel.unbindFromActivation((Activable)args[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(this.createMethodDescriptor("onInit"))) {
            return new Function(){

                @Override
                public Object call(Object ... args) {
                    StreamingVideoPresentationModel$$PM.this.presentationModel.onInit();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(this.createMethodDescriptor("_compositionReady"))) {
            return new Function(){

                @Override
                public Object call(Object ... args) {
                    // Unlike the void methods, this passes the model's return value back, as do
                    // deactivate, toString and waitForCompositionReady.
                    return StreamingVideoPresentationModel$$PM.this.presentationModel._compositionReady();
                }
            };
        }
        if (methodDescriptor.equals(this.createMethodDescriptor("bindToActivation", Activable.class))) {
            return new Function(){

                @Override
                public Object call(Object ... args) {
                    StreamingVideoPresentationModel$$PM.this.presentationModel.bindToActivation((Activable)args[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(this.createMethodDescriptor("onBundleChanged", Object.class))) {
            return new Function(){

                @Override
                public Object call(Object ... args) {
                    // The Object parameter takes args[0] without a cast, so null or any type
                    // reaches the model.
                    StreamingVideoPresentationModel$$PM.this.presentationModel.onBundleChanged(args[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(this.createMethodDescriptor("toString"))) {
            return new Function(){

                @Override
                public Object call(Object ... args) {
                    return StreamingVideoPresentationModel$$PM.this.presentationModel.toString();
                }
            };
        }
        if (methodDescriptor.equals(this.createMethodDescriptor("onPreloadData"))) {
            return new Function(){

                @Override
                public Object call(Object ... args) {
                    StreamingVideoPresentationModel$$PM.this.presentationModel.onPreloadData();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(this.createMethodDescriptor("compositionReady"))) {
            return new Function(){

                @Override
                public Object call(Object ... args) {
                    StreamingVideoPresentationModel$$PM.this.presentationModel.compositionReady();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(this.createMethodDescriptor("refreshData"))) {
            return new Function(){

                @Override
                public Object call(Object ... args) {
                    StreamingVideoPresentationModel$$PM.this.presentationModel.refreshData();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(this.createMethodDescriptor("onFlush"))) {
            return new Function(){

                @Override
                public Object call(Object ... args) {
                    StreamingVideoPresentationModel$$PM.this.presentationModel.onFlush();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(this.createMethodDescriptor("deactivate"))) {
            return new Function(){

                @Override
                public Object call(Object ... args) {
                    // The result of deactivate goes back to the caller unchanged, boxed if it is
                    // primitive.
                    return StreamingVideoPresentationModel$$PM.this.presentationModel.deactivate();
                }
            };
        }
        if (methodDescriptor.equals(this.createMethodDescriptor("onCompositionReady"))) {
            return new Function(){

                @Override
                public Object call(Object ... args) {
                    StreamingVideoPresentationModel$$PM.this.presentationModel.onCompositionReady();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(this.createMethodDescriptor("removeElement", Displayable.class))) {
            return new Function(){

                @Override
                public Object call(Object ... args) {
                    StreamingVideoPresentationModel$$PM.this.presentationModel.removeElement((Displayable)args[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(this.createMethodDescriptor("waitForCompositionReady", Observable.class))) {
            return new Function(){

                @Override
                public Object call(Object ... args) {
                    // args[0] is cast to the raw Observable type, and the model's result is
                    // returned as it is.
                    return StreamingVideoPresentationModel$$PM.this.presentationModel.waitForCompositionReady((Observable)args[0]);
                }
            };
        }
        if (methodDescriptor.equals(this.createMethodDescriptor("onFromBackstack"))) {
            return new Function(){

                @Override
                public Object call(Object ... args) {
                    StreamingVideoPresentationModel$$PM.this.presentationModel.onFromBackstack();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(this.createMethodDescriptor("bindToComposition", Subscription.class))) {
            return new Function(){

                @Override
                public Object call(Object ... args) {
                    StreamingVideoPresentationModel$$PM.this.presentationModel.bindToComposition((Subscription)args[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(this.createMethodDescriptor("onDestroy"))) {
            return new Function(){

                @Override
                public Object call(Object ... args) {
                    StreamingVideoPresentationModel$$PM.this.presentationModel.onDestroy();
                    return null;
                }
            };
        }
        // Descriptors absent from eventMethods resolve to null.
        return null;
    }

    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        // Always null, because no data-set properties are declared.
        return null;
    }
}
