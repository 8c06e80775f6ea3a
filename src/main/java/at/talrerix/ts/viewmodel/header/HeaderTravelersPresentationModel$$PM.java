/*
 * Exposes a HeaderTravelersPresentationModel to RoboBinding. The binding layer reads the name sets
 * and the dependency map, then asks tryToCreateProperty or tryToCreateFunction for one accessor
 * per property name or method descriptor. Every getter, the single setter and every function
 * forward straight to the one wrapped presentationModel, so all state lives there and none is held
 * here. Each name in propertyNames and each descriptor in eventMethods has a matching branch in
 * the two factory methods. These lists must be kept in step whenever the model's public getters or
 * methods change.
 */
package at.talrerix.ts.viewmodel.header;

import android.content.Context;
import android.os.Bundle;

public class HeaderTravelersPresentationModel$$PM extends org.robobinding.presentationmodel.AbstractPresentationModelObject {
    /**
     * The model that every accessor and function below reads from or calls; the same instance is
     * also handed to the superclass.
     */
    public final at.talrerix.ts.viewmodel.header.HeaderTravelersPresentationModel presentationModel;
    
    public HeaderTravelersPresentationModel$$PM(at.talrerix.ts.viewmodel.header.HeaderTravelersPresentationModel presentationModel) {
        super(presentationModel);
        this.presentationModel = presentationModel;
    }
    
    /**
     * Each of these nine names has a branch in tryToCreateProperty. A name must match exactly,
     * because that method compares with equals and returns null for anything else.
     */
    public java.util.Set<String> propertyNames() {
        return com.google.common.collect.Sets.newHashSet("active", "bundle", "compositionReady", "context", "travelersChangeEnabled", "travelersInfoVisibility", "travelersText", "travelersTitleText", "travelersTitleVisibility");
    }
    
    /**
     * No list-valued properties are exposed, so this stays empty and tryToCreateDataSetProperty
     * returns null to match.
     */
    public java.util.Set<String> dataSetPropertyNames() { 
        return com.google.common.collect.Sets.newHashSet();
    }
    
    /**
     * Lists 20 model methods the binding layer may invoke, each identified by name plus parameter
     * types. A descriptor only matches in tryToCreateFunction if both name and parameter list
     * equal the ones rebuilt there.
     */
    public java.util.Set<org.robobinding.function.MethodDescriptor> eventMethods() {
        return com.google.common.collect.Sets.newHashSet(createMethodDescriptor("waitForCompositionReady", rx.Observable.class), createMethodDescriptor("refreshData"), createMethodDescriptor("onDeactivate"), createMethodDescriptor("deactivate"), createMethodDescriptor("onFromBackstack"), createMethodDescriptor("removeElement", at.talrerix.ts.interfaces.Displayable.class), createMethodDescriptor("bindToActivation", at.talrerix.ts.interfaces.Activable.class), createMethodDescriptor("onFlush"), createMethodDescriptor("onCompositionReady"), createMethodDescriptor("onBundleChanged", java.lang.Object.class), createMethodDescriptor("unbindFromActivation", at.talrerix.ts.interfaces.Activable.class), createMethodDescriptor("onPreloadData"), createMethodDescriptor("onInit"), createMethodDescriptor("onDestroy"), createMethodDescriptor("bindToComposition", rx.Subscription.class), createMethodDescriptor("_compositionReady"), createMethodDescriptor("onTravelersClicked"), createMethodDescriptor("resetTravelersText", at.talrerix.ts.passenger.model.Passengers.class), createMethodDescriptor("compositionReady"), createMethodDescriptor("toString"));
    }
    
    /**
     * Both visibility flags are derived from the line count of travelersText, so they are declared
     * dependent on it. Properties absent from this map have no declared dependency.
     */
    public java.util.Map<String, java.util.Set<String>> propertyDependencies() {
        java.util.Map<String, java.util.Set<String>> dependencies = com.google.common.collect.Maps.newHashMap();
        
        dependencies.put("travelersTitleVisibility", com.google.common.collect.Sets.newHashSet("travelersText"));
        dependencies.put("travelersInfoVisibility", com.google.common.collect.Sets.newHashSet("travelersText"));
        
        return dependencies;
    }
    
    /**
     * Builds an accessor for one property name through a chain of equals checks; the names are
     * distinct, so the order of the checks does not change the result.
     */
    public org.robobinding.property.SimpleProperty tryToCreateProperty(String propertyName) {
        if (propertyName.equals("travelersChangeEnabled")) {
            // The descriptor records the value type and two flags. Every property except bundle
            // passes false as the last flag, and its getter-setter overrides only getValue, so
            // these are read-only from the view side.
            final org.robobinding.property.PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
    
            org.robobinding.property.AbstractGetSet<java.lang.Boolean> getSet = new org.robobinding.property.AbstractGetSet<Boolean>(descriptor) {
                public Boolean getValue() {
                    // The model returns a primitive boolean, which is boxed here to fit the
                    // descriptor's Boolean type.
                    return presentationModel.isTravelersChangeEnabled();
                }
            };
    
            return new org.robobinding.property.SimpleProperty(this, descriptor, getSet);
        } else if (propertyName.equals("travelersTitleVisibility")) {
            // Listed as dependent on travelersText. The value comes from the model's stored line
            // count, not from rereading the text.
            final org.robobinding.property.PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
    
            org.robobinding.property.AbstractGetSet<java.lang.Boolean> getSet = new org.robobinding.property.AbstractGetSet<Boolean>(descriptor) {
                public Boolean getValue() {
                    return presentationModel.isTravelersTitleVisibility();
                }
            };
    
            return new org.robobinding.property.SimpleProperty(this, descriptor, getSet);
        } else if (propertyName.equals("travelersInfoVisibility")) {
            // True only while the text has at most one line and header passenger selection is
            // enabled, as the model computes it.
            final org.robobinding.property.PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
    
            org.robobinding.property.AbstractGetSet<java.lang.Boolean> getSet = new org.robobinding.property.AbstractGetSet<Boolean>(descriptor) {
                public Boolean getValue() {
                    return presentationModel.isTravelersInfoVisibility();
                }
            };
    
            return new org.robobinding.property.SimpleProperty(this, descriptor, getSet);
        } else if (propertyName.equals("travelersText")) {
            // Declared as Spanned, so the view receives the styled text the model built rather
            // than a plain String.
            final org.robobinding.property.PropertyDescriptor descriptor = createPropertyDescriptor(android.text.Spanned.class, propertyName, true, false);
    
            org.robobinding.property.AbstractGetSet<android.text.Spanned> getSet = new org.robobinding.property.AbstractGetSet<android.text.Spanned>(descriptor) {
                public android.text.Spanned getValue() {
                    // Returns the field last assigned by setTravelersTextString, which is null
                    // before any passengers have been set.
                    return presentationModel.getTravelersText();
                }
            };
    
            return new org.robobinding.property.SimpleProperty(this, descriptor, getSet);
        } else if (propertyName.equals("active")) {
            final org.robobinding.property.PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
    
            org.robobinding.property.AbstractGetSet<java.lang.Boolean> getSet = new org.robobinding.property.AbstractGetSet<Boolean>(descriptor) {
                public Boolean getValue() {
                    // The values of active and compositionReady come from state the model
                    // inherits; this wrapper caches neither.
                    return presentationModel.isActive();
                }
            };
    
            return new org.robobinding.property.SimpleProperty(this, descriptor, getSet);
        } else if (propertyName.equals("compositionReady")) {
            final org.robobinding.property.PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
    
            org.robobinding.property.AbstractGetSet<java.lang.Boolean> getSet = new org.robobinding.property.AbstractGetSet<Boolean>(descriptor) {
                public Boolean getValue() {
                    return presentationModel.isCompositionReady();
                }
            };
    
            return new org.robobinding.property.SimpleProperty(this, descriptor, getSet);
        } else if (propertyName.equals("bundle")) {
            // bundle is the only property created with both flags true. It is also the only
            // getter-setter that overrides setValue, so the view side can write a Bundle back into
            // the model.
            final org.robobinding.property.PropertyDescriptor descriptor = createPropertyDescriptor(android.os.Bundle.class, propertyName, true, true);
    
            org.robobinding.property.AbstractGetSet<android.os.Bundle> getSet = new org.robobinding.property.AbstractGetSet<Bundle>(descriptor) {
                public Bundle getValue() {
                    return presentationModel.getBundle();
                }
                public void setValue(Bundle value) {
                    presentationModel.setBundle(value);
                }
            };
    
            return new org.robobinding.property.SimpleProperty(this, descriptor, getSet);
        } else if (propertyName.equals("travelersTitleText")) {
            // Read-only; the model fetches the title through Wording.getString on every read.
            final org.robobinding.property.PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
    
            org.robobinding.property.AbstractGetSet<java.lang.String> getSet = new org.robobinding.property.AbstractGetSet<String>(descriptor) {
                public String getValue() {
                    return presentationModel.getTravelersTitleText();
                }
            };
    
            return new org.robobinding.property.SimpleProperty(this, descriptor, getSet);
        } else if (propertyName.equals("context")) {
            // The context is exposed read-only, with getValue only.
            final org.robobinding.property.PropertyDescriptor descriptor = createPropertyDescriptor(android.content.Context.class, propertyName, true, false);
    
            org.robobinding.property.AbstractGetSet<android.content.Context> getSet = new org.robobinding.property.AbstractGetSet<Context>(descriptor) {
                public Context getValue() {
                    return presentationModel.getContext();
                }
            };
    
            return new org.robobinding.property.SimpleProperty(this, descriptor, getSet);
        }
        
        // Reached for any name not matched above; callers get null instead of an exception.
        return null;
    }
    
    /**
     * Returns null, consistent with the empty dataSetPropertyNames.
     */
    public org.robobinding.property.DataSetProperty tryToCreateDataSetProperty(String dataSetPropertyName) {
        return null;
    }
    
    /**
     * Rebuilds each known descriptor on every call and compares it by equals with the requested
     * one. On a match it returns a Function that unpacks the argument array and calls the model.
     * Void methods make call return null; the others pass the model's result through. An unmatched
     * descriptor yields null.
     */
    public org.robobinding.function.Function tryToCreateFunction(final org.robobinding.function.MethodDescriptor methodDescriptor) {
        if (methodDescriptor.equals(createMethodDescriptor("waitForCompositionReady", rx.Observable.class))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(Object... arguments) {
                    // arguments[0] is cast to rx.Observable only when call runs, so a wrong
                    // argument type fails then with ClassCastException, not when the Function is
                    // created.
                    return presentationModel.waitForCompositionReady((rx.Observable) arguments[0]);
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(Object... arguments) {
                    presentationModel.refreshData();
                    // refreshData is void, so the Function reports null as its result.
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onDeactivate"))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(Object... arguments) {
                    presentationModel.onDeactivate();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(Object... arguments) {
                    // deactivate returns a value, which is passed back to the caller unchanged.
                    return presentationModel.deactivate();
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onFromBackstack"))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(Object... arguments) {
                    presentationModel.onFromBackstack();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("removeElement", at.talrerix.ts.interfaces.Displayable.class))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(Object... arguments) {
                    // The single argument is cast to Displayable before being forwarded.
                    presentationModel.removeElement((at.talrerix.ts.interfaces.Displayable) arguments[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", at.talrerix.ts.interfaces.Activable.class))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(Object... arguments) {
                    // Cast to Activable, the same parameter type that the unbindFromActivation
                    // branch expects.
                    presentationModel.bindToActivation((at.talrerix.ts.interfaces.Activable) arguments[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(Object... arguments) {
                    presentationModel.onFlush();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onCompositionReady"))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(Object... arguments) {
                    presentationModel.onCompositionReady();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onBundleChanged", java.lang.Object.class))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(Object... arguments) {
                    // onBundleChanged takes Object, so arguments[0] is passed on without a cast;
                    // the model itself casts it to Bundle.
                    presentationModel.onBundleChanged(arguments[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", at.talrerix.ts.interfaces.Activable.class))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(Object... arguments) {
                    presentationModel.unbindFromActivation((at.talrerix.ts.interfaces.Activable) arguments[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onPreloadData"))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(Object... arguments) {
                    presentationModel.onPreloadData();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(Object... arguments) {
                    presentationModel.onInit();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onDestroy"))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(Object... arguments) {
                    presentationModel.onDestroy();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("bindToComposition", rx.Subscription.class))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(Object... arguments) {
                    // arguments[0] is cast to rx.Subscription before the model is called.
                    presentationModel.bindToComposition((rx.Subscription) arguments[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("_compositionReady"))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(Object... arguments) {
                    // _compositionReady returns a value that is passed through, whereas the
                    // compositionReady branch below returns null.
                    return presentationModel._compositionReady();
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onTravelersClicked"))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(Object... arguments) {
                    // All of the click handling, both navigation and tracking, happens in the
                    // model's onTravelersClicked.
                    presentationModel.onTravelersClicked();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("resetTravelersText", at.talrerix.ts.passenger.model.Passengers.class))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(Object... arguments) {
                    // Cast to Passengers. The model then hands the text update to
                    // RxUtils.onMainThread.
                    presentationModel.resetTravelersText((at.talrerix.ts.passenger.model.Passengers) arguments[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("compositionReady"))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(Object... arguments) {
                    presentationModel.compositionReady();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(Object... arguments) {
                    // Returns the wrapped model's toString result, not this wrapper's.
                    return presentationModel.toString();
                }
            };
        }
        
        // Reached only for descriptors not matched above.
        return null;
    }
    
}
