/*
 * Adapts a StreamingPresentationModel to RoboBinding's AbstractPresentationModelObject so that
 * views can bind to it by name. The binder first reads the name sets: four plain properties, no
 * data-set properties and seventeen event methods. It then asks for each one through the
 * tryToCreate methods. Each returns either a getter/setter wrapper or a Function that forwards
 * straight to the wrapped model. Every wrapper reads through the presentationModel field when it
 * is called, so bound values follow the model's current state rather than a copy taken when the
 * wrapper was built. Names and descriptors outside the advertised sets yield null.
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

public class StreamingPresentationModel$$PM
extends AbstractPresentationModelObject {
    /**
     * The wrapped model is handed to the superclass and also shared by every property and function
     * wrapper this class creates. Being final, it ties one adapter to one model instance for its
     * whole life.
     */
    public final StreamingPresentationModel presentationModel;

    public StreamingPresentationModel$$PM(StreamingPresentationModel presentationModel) {
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    @Override
    public Set<String> propertyNames() {
        // These four names must stay in step with the branches of tryToCreateProperty; a name
        // added here without a matching branch there gets null back when the binder asks for it.
        return Sets.newHashSet("active", "bundle", "compositionReady", "context");
    }

    @Override
    public Set<String> dataSetPropertyNames() {
        // Empty, in line with tryToCreateDataSetProperty, which returns null for every name.
        return Sets.newHashSet();
    }

    @Override
    public Set<MethodDescriptor> eventMethods() {
        // Each descriptor pairs a method name with its parameter types, and tryToCreateFunction
        // needs a branch built with exactly the same name and types. The seventeen entries here
        // and the seventeen branches there currently line up one to one. The order inside the set
        // carries no meaning, and toString is exposed as an event method like the rest.
        return Sets.newHashSet(this.createMethodDescriptor("refreshData"), this.createMethodDescriptor("deactivate"), this.createMethodDescriptor("onFlush"), this.createMethodDescriptor("onPreloadData"), this.createMethodDescriptor("onFromBackstack"), this.createMethodDescriptor("compositionReady"), this.createMethodDescriptor("unbindFromActivation", Activable.class), this.createMethodDescriptor("removeElement", Displayable.class), this.createMethodDescriptor("onInit"), this.createMethodDescriptor("bindToActivation", Activable.class), this.createMethodDescriptor("toString"), this.createMethodDescriptor("_compositionReady"), this.createMethodDescriptor("onBundleChanged", Object.class), this.createMethodDescriptor("onDestroy"), this.createMethodDescriptor("onCompositionReady"), this.createMethodDescriptor("bindToComposition", Subscription.class), this.createMethodDescriptor("waitForCompositionReady", Observable.class));
    }

    @Override
    public Map<String, Set<String>> propertyDependencies() {
        // An empty map, so no property is declared to depend on any other.
        return Maps.newHashMap();
    }

    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
        // Each branch builds a descriptor from the property type, the name and two flags, wraps
        // the getter (and for bundle also the setter) in an AbstractGetSet, and returns a
        // SimpleProperty tied to this adapter.
        PropertyDescriptor propertyDescriptor;
        if (propertyName.equals("context")) {
            // context, active and compositionReady pass false as the last flag and override only
            // getValue, so the view side can read them but has no setter to call.
            propertyDescriptor = this.createPropertyDescriptor(Context.class, "context", true, false);
            AbstractGetSet<Context> getSet = new AbstractGetSet<Context>(propertyDescriptor){

                @Override
                public Context getValue() {
                    return StreamingPresentationModel$$PM.this.presentationModel.getContext();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("active")) {
            propertyDescriptor = this.createPropertyDescriptor(Boolean.class, "active", true, false);
            AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor){

                @Override
                public Boolean getValue() {
                    return StreamingPresentationModel$$PM.this.presentationModel.isActive();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("bundle")) {
            // bundle is the only property whose last descriptor flag is true and the only one
            // overriding setValue. That setter passes the view's Bundle straight to setBundle,
            // forwarding a null unchanged.
            propertyDescriptor = this.createPropertyDescriptor(Bundle.class, "bundle", true, true);
            AbstractGetSet<Bundle> getSet = new AbstractGetSet<Bundle>(propertyDescriptor){

                @Override
                public Bundle getValue() {
                    return StreamingPresentationModel$$PM.this.presentationModel.getBundle();
                }

                @Override
                public void setValue(Bundle value) {
                    StreamingPresentationModel$$PM.this.presentationModel.setBundle(value);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("compositionReady")) {
            propertyDescriptor = this.createPropertyDescriptor(Boolean.class, "compositionReady", true, false);
            AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor){

                @Override
                public Boolean getValue() {
                    return StreamingPresentationModel$$PM.this.presentationModel.isCompositionReady();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Any name other than the four above falls through to null.
        return null;
    }

    @Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        // Each branch builds a fresh descriptor and compares it with equals, so a lookup scans up
        // to seventeen candidates in order. A request with the right name but different parameter
        // types matches no branch.
        if (methodDescriptor.equals(this.createMethodDescriptor("refreshData"))) {
            return new Function(){

                @Override
                public Object call(Object ... args) {
                    StreamingPresentationModel$$PM.this.presentationModel.refreshData();
                    // Methods without a result give null back to the binder. Only deactivate,
                    // toString, _compositionReady and waitForCompositionReady pass their return
                    // values through.
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(this.createMethodDescriptor("deactivate"))) {
            return new Function(){

                @Override
                public Object call(Object ... args) {
                    // The model's result is returned as it is, boxed if it is primitive.
                    return StreamingPresentationModel$$PM.this.presentationModel.deactivate();
                }
            };
        }
        if (methodDescriptor.equals(this.createMethodDescriptor("onFlush"))) {
            return new Function(){

                @Override
                public Object call(Object ... args) {
                    StreamingPresentationModel$$PM.this.presentationModel.onFlush();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(this.createMethodDescriptor("onPreloadData"))) {
            return new Function(){

                @Override
                public Object call(Object ... args) {
                    StreamingPresentationModel$$PM.this.presentationModel.onPreloadData();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(this.createMethodDescriptor("onFromBackstack"))) {
            return new Function(){

                @Override
                public Object call(Object ... args) {
                    StreamingPresentationModel$$PM.this.presentationModel.onFromBackstack();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(this.createMethodDescriptor("compositionReady"))) {
            return new Function(){

                @Override
                public Object call(Object ... args) {
                    StreamingPresentationModel$$PM.this.presentationModel.compositionReady();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(this.createMethodDescriptor("unbindFromActivation", Activable.class))) {
            return new Function(){

                @Override
                public Object call(Object ... args) {
                    // The caller must supply at least one argument. An empty args array throws
                    // ArrayIndexOutOfBoundsException, and a value that is not an Activable throws
                    // ClassCastException, both before the model is reached.
                    StreamingPresentationModel$$PM.this.presentationModel.unbindFromActivation((Activable)args[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(this.createMethodDescriptor("removeElement", Displayable.class))) {
            return new Function(){

                @Override
                public Object call(Object ... args) {
                    StreamingPresentationModel$$PM.this.presentationModel.removeElement((Displayable)args[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(this.createMethodDescriptor("onInit"))) {
            return new Function(){

                @Override
                public Object call(Object ... args) {
                    StreamingPresentationModel$$PM.this.presentationModel.onInit();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(this.createMethodDescriptor("bindToActivation", Activable.class))) {
            return new Function(){

                @Override
                public Object call(Object ... args) {
                    StreamingPresentationModel$$PM.this.presentationModel.bindToActivation((Activable)args[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(this.createMethodDescriptor("toString"))) {
            return new Function(){

                @Override
                public Object call(Object ... args) {
                    return StreamingPresentationModel$$PM.this.presentationModel.toString();
                }
            };
        }
        if (methodDescriptor.equals(this.createMethodDescriptor("_compositionReady"))) {
            return new Function(){

                @Override
                public Object call(Object ... args) {
                    return StreamingPresentationModel$$PM.this.presentationModel._compositionReady();
                }
            };
        }
        if (methodDescriptor.equals(this.createMethodDescriptor("onBundleChanged", Object.class))) {
            return new Function(){

                @Override
                public Object call(Object ... args) {
                    // No cast is needed for the Object parameter, so any value, null included,
                    // reaches onBundleChanged.
                    StreamingPresentationModel$$PM.this.presentationModel.onBundleChanged(args[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(this.createMethodDescriptor("onDestroy"))) {
            return new Function(){

                @Override
                public Object call(Object ... args) {
                    StreamingPresentationModel$$PM.this.presentationModel.onDestroy();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(this.createMethodDescriptor("onCompositionReady"))) {
            return new Function(){

                @Override
                public Object call(Object ... args) {
                    StreamingPresentationModel$$PM.this.presentationModel.onCompositionReady();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(this.createMethodDescriptor("bindToComposition", Subscription.class))) {
            return new Function(){

                @Override
                public Object call(Object ... args) {
                    StreamingPresentationModel$$PM.this.presentationModel.bindToComposition((Subscription)args[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(this.createMethodDescriptor("waitForCompositionReady", Observable.class))) {
            return new Function(){

                @Override
                public Object call(Object ... args) {
                    // The raw Observable cast carries no element type, and whatever the model
                    // returns goes back to the caller unchanged.
                    return StreamingPresentationModel$$PM.this.presentationModel.waitForCompositionReady((Observable)args[0]);
                }
            };
        }
        // Descriptors not listed in eventMethods fall through to null.
        return null;
    }

    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        // With no data-set properties declared, every name yields null.
        return null;
    }
}
