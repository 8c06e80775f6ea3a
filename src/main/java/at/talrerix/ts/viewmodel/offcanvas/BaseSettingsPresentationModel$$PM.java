/*
 * Exposes one BaseSettingsPresentationModel to RoboBinding through a fixed table of names.
 * propertyNames and eventMethods advertise what a view may bind to. tryToCreateProperty and
 * tryToCreateFunction then turn one of those names or descriptors into an object whose getValue,
 * setValue or call forwards straight to the wrapped model in presentationModel. The advertised
 * sets and the branches match one to one: twelve properties and twenty-two functions. No data-set
 * properties or property dependencies are declared, and nothing is cached, so every lookup builds
 * a fresh wrapper around the same model instance.
 */
package at.talrerix.ts.viewmodel.offcanvas;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import at.talrerix.ts.interfaces.Activable;
import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.views.recyclerview.ScrollParams;
import at.talrerix.ts.views.recyclerview.TsRecyclerAdapter;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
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

/**
 * Binding adapter for one presentation model. It keeps no state of its own besides the model
 * reference, so every getter, setter and function reads and writes the model directly and sees its
 * current values.
 */
public class BaseSettingsPresentationModel$$PM extends AbstractPresentationModelObject {
    /**
     * The wrapped model, given to the superclass and also kept here so the anonymous accessors
     * below can reach it through the outer-instance reference. It is final, so one adapter serves
     * one model for its whole life.
     */
    public final BaseSettingsPresentationModel presentationModel;
    
    /**
     * Stores the model before any property or function can be created, because every accessor and
     * function below dereferences this field.
     */
    public BaseSettingsPresentationModel$$PM(BaseSettingsPresentationModel presentationModel) {
        super(presentationModel);
        this.presentationModel = presentationModel;
    }
    
    /**
     * Builds a new HashSet on each call naming the twelve bindable simple properties. Every name
     * here has a matching branch in tryToCreateProperty. Adding a property needs an entry in both
     * places, or tryToCreateProperty will return null for the new name.
     */
    @Override
    public Set<String> propertyNames() {
        Set<String> propertyNames = Sets.newHashSet();
        propertyNames.add("active");
        propertyNames.add("bundle");
        propertyNames.add("compositionReady");
        propertyNames.add("context");
        propertyNames.add("displayedItems");
        propertyNames.add("footerLayout");
        propertyNames.add("footerModel");
        propertyNames.add("headerLayout");
        propertyNames.add("headerModel");
        propertyNames.add("itemAnimator");
        propertyNames.add("itemMapping");
        propertyNames.add("scroll");
        return propertyNames;
    }
    
    /**
     * Returns an empty set, so no property is offered as a data set. This agrees with
     * tryToCreateDataSetProperty always returning null. The list-valued displayedItems and
     * itemMapping are exposed as simple properties instead.
     */
    @Override
    public Set<String> dataSetPropertyNames() {
        Set<String> dataSetPropertyNames = Sets.newHashSet();
        
        return dataSetPropertyNames;
    }
    
    /**
     * Lists the twenty-two callable methods as descriptors made of a name plus parameter types.
     * Each descriptor built here must equal the one tested in tryToCreateFunction. A name
     * registered with the wrong parameter class, such as bindToActivation with Object instead of
     * Activable, would not be found there.
     */
    @Override
    public Set<MethodDescriptor> eventMethods() {
        Set<MethodDescriptor> eventMethods = Sets.newHashSet();
        // compositionReady is also a property name. The two do not clash because properties are
        // looked up by string and functions by descriptor. They also reach different model
        // members: the property reads isCompositionReady, while the function calls
        // compositionReady.
        eventMethods.add(createMethodDescriptor("compositionReady"));
        eventMethods.add(createMethodDescriptor("bindToComposition", Subscription.class));
        eventMethods.add(createMethodDescriptor("addItemMapping", TsRecyclerAdapter.ItemViewModelMapping.class));
        eventMethods.add(createMethodDescriptor("onPreloadData"));
        eventMethods.add(createMethodDescriptor("onFromBackstack"));
        eventMethods.add(createMethodDescriptor("onBackButtonClicked"));
        eventMethods.add(createMethodDescriptor("_compositionReady"));
        eventMethods.add(createMethodDescriptor("populateScreen"));
        eventMethods.add(createMethodDescriptor("removeElement", Displayable.class));
        eventMethods.add(createMethodDescriptor("clearScreen"));
        eventMethods.add(createMethodDescriptor("waitForCompositionReady", Observable.class));
        eventMethods.add(createMethodDescriptor("onBundleChanged", Object.class));
        eventMethods.add(createMethodDescriptor("onCompositionReady"));
        eventMethods.add(createMethodDescriptor("onDestroy"));
        eventMethods.add(createMethodDescriptor("unbindFromActivation", Activable.class));
        eventMethods.add(createMethodDescriptor("onFlush"));
        eventMethods.add(createMethodDescriptor("refreshData"));
        eventMethods.add(createMethodDescriptor("deactivate"));
        eventMethods.add(createMethodDescriptor("bindToActivation", Activable.class));
        eventMethods.add(createMethodDescriptor("onInit"));
        eventMethods.add(createMethodDescriptor("redrawDisplayables"));
        eventMethods.add(createMethodDescriptor("toString"));
        return eventMethods;
    }
    
    /**
     * Returns a new empty map, so this adapter declares no property as depending on another.
     */
    @Override
    public Map<String, Set<String>> propertyDependencies() {
        Map<String, Set<String>> propertyDeps = Maps.newHashMap();
        
        return propertyDeps;
    }
    
    /**
     * Resolves a property name to a SimpleProperty through a chain of string comparisons; the
     * first match wins. The descriptor's two flags are true,true for the four properties that also
     * override setValue (bundle, itemAnimator, displayedItems, scroll). They are true,false for
     * the eight that only override getValue. A null name throws NullPointerException at the first
     * equals call.
     */
    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
        
        // Read-write. Each getValue or setValue call goes straight to getBundle or setBundle on
        // the model, so a write from the view lands in the model immediately.
        if (propertyName.equals("bundle")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Bundle.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Bundle>(descriptor) {
                
                @Override
                public Bundle getValue() {
                    return BaseSettingsPresentationModel$$PM.this.presentationModel.getBundle();
                }
                
                @Override
                public void setValue(Bundle value) {
                    BaseSettingsPresentationModel$$PM.this.presentationModel.setBundle(value);
                }
                
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        
        // Read-only Integer. No setValue is overridden, which matches the false second flag in its
        // descriptor.
        if (propertyName.equals("headerLayout")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(descriptor) {
                
                @Override
                public Integer getValue() {
                    return BaseSettingsPresentationModel$$PM.this.presentationModel.getHeaderLayout();
                }
                
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        
        // Read-only Context taken from getContext on every read.
        if (propertyName.equals("context")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Context>(descriptor) {
                
                @Override
                public Context getValue() {
                    return BaseSettingsPresentationModel$$PM.this.presentationModel.getContext();
                }
                
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        
        // Read-write RecyclerView.ItemAnimator, forwarded to getItemAnimator and setItemAnimator.
        if (propertyName.equals("itemAnimator")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(RecyclerView.ItemAnimator.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<RecyclerView.ItemAnimator>(descriptor) {
                
                @Override
                public RecyclerView.ItemAnimator getValue() {
                    return BaseSettingsPresentationModel$$PM.this.presentationModel.getItemAnimator();
                }
                
                @Override
                public void setValue(RecyclerView.ItemAnimator value) {
                    BaseSettingsPresentationModel$$PM.this.presentationModel.setItemAnimator(value);
                }
                
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        
        // Declared with the raw List type, so element types are not checked at this layer.
        // setValue passes the given list to setDisplayedItems.
        if (propertyName.equals("displayedItems")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(List.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<List>(descriptor) {
                
                @Override
                public List getValue() {
                    return BaseSettingsPresentationModel$$PM.this.presentationModel.getDisplayedItems();
                }
                
                @Override
                public void setValue(List value) {
                    BaseSettingsPresentationModel$$PM.this.presentationModel.setDisplayedItems(value);
                }
                
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        
        // Read-only Boolean from isActive; no setValue is provided, so a binding cannot change it
        // through this property.
        if (propertyName.equals("active")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(descriptor) {
                
                @Override
                public Boolean getValue() {
                    return BaseSettingsPresentationModel$$PM.this.presentationModel.isActive();
                }
                
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        
        // Read-only Integer from getFooterLayout, built the same way as headerLayout.
        if (propertyName.equals("footerLayout")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(descriptor) {
                
                @Override
                public Integer getValue() {
                    return BaseSettingsPresentationModel$$PM.this.presentationModel.getFooterLayout();
                }
                
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        
        if (propertyName.equals("compositionReady")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(descriptor) {
                
                @Override
                public Boolean getValue() {
                    return BaseSettingsPresentationModel$$PM.this.presentationModel.isCompositionReady();
                }
                
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        
        // footerModel and headerModel are typed as plain Object, so whatever the model returns is
        // passed through without a type check here.
        if (propertyName.equals("footerModel")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Object.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Object>(descriptor) {
                
                @Override
                public Object getValue() {
                    return BaseSettingsPresentationModel$$PM.this.presentationModel.getFooterModel();
                }
                
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        
        if (propertyName.equals("headerModel")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Object.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Object>(descriptor) {
                
                @Override
                public Object getValue() {
                    return BaseSettingsPresentationModel$$PM.this.presentationModel.getHeaderModel();
                }
                
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        
        // Read-only raw List from getItemMapping. A separate addItemMapping function takes one
        // TsRecyclerAdapter.ItemViewModelMapping per call.
        if (propertyName.equals("itemMapping")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(List.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<List>(descriptor) {
                
                @Override
                public List getValue() {
                    return BaseSettingsPresentationModel$$PM.this.presentationModel.getItemMapping();
                }
                
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        
        // Read-write ScrollParams, forwarded to getScroll and setScroll.
        if (propertyName.equals("scroll")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(ScrollParams.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<ScrollParams>(descriptor) {
                
                @Override
                public ScrollParams getValue() {
                    return BaseSettingsPresentationModel$$PM.this.presentationModel.getScroll();
                }
                
                @Override
                public void setValue(ScrollParams value) {
                    BaseSettingsPresentationModel$$PM.this.presentationModel.setScroll(value);
                }
                
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        
        // Any name not matched above yields null, including a differently cased one such as
        // "Scroll", because String.equals is case-sensitive.
        return null;
    }
    
    /**
     * Resolves a method descriptor to a Function by comparing it in turn with a freshly built
     * descriptor for each listed method; the first equal one wins. Functions cast args[0] to the
     * declared parameter type and ignore any further arguments. A missing argument throws
     * ArrayIndexOutOfBoundsException, and a value of the wrong type throws ClassCastException.
     */
    @Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        // Void model methods are wrapped so that call returns null. Only _compositionReady,
        // waitForCompositionReady, deactivate and toString pass a result back to the caller.
        if (methodDescriptor.equals(createMethodDescriptor("compositionReady"))) {
            return new Function() {
                public Object call(Object... args) {
                    BaseSettingsPresentationModel$$PM.this.presentationModel.compositionReady();
                    return null;
                }
            };
        }
        
        // The Subscription arrives as args[0] and is cast before the call. For example, call(sub)
        // invokes bindToComposition(sub), while call() with no arguments fails at the array
        // access.
        if (methodDescriptor.equals(createMethodDescriptor("bindToComposition", Subscription.class))) {
            return new Function() {
                public Object call(Object... args) {
                    BaseSettingsPresentationModel$$PM.this.presentationModel.bindToComposition((Subscription)args[0]);
                    return null;
                }
            };
        }
        
        if (methodDescriptor.equals(createMethodDescriptor("addItemMapping", TsRecyclerAdapter.ItemViewModelMapping.class))) {
            return new Function() {
                public Object call(Object... args) {
                    BaseSettingsPresentationModel$$PM.this.presentationModel.addItemMapping((TsRecyclerAdapter.ItemViewModelMapping)args[0]);
                    return null;
                }
            };
        }
        
        if (methodDescriptor.equals(createMethodDescriptor("onPreloadData"))) {
            return new Function() {
                public Object call(Object... args) {
                    BaseSettingsPresentationModel$$PM.this.presentationModel.onPreloadData();
                    return null;
                }
            };
        }
        
        if (methodDescriptor.equals(createMethodDescriptor("onFromBackstack"))) {
            return new Function() {
                public Object call(Object... args) {
                    BaseSettingsPresentationModel$$PM.this.presentationModel.onFromBackstack();
                    return null;
                }
            };
        }
        
        // Calls the model's onBackButtonClicked, which in BaseSettingsPresentationModel asks
        // NavigationBus to navigate back.
        if (methodDescriptor.equals(createMethodDescriptor("onBackButtonClicked"))) {
            return new Function() {
                public Object call(Object... args) {
                    BaseSettingsPresentationModel$$PM.this.presentationModel.onBackButtonClicked();
                    return null;
                }
            };
        }
        
        // Returns whatever _compositionReady yields instead of discarding it.
        if (methodDescriptor.equals(createMethodDescriptor("_compositionReady"))) {
            return new Function() {
                public Object call(Object... args) {
                    return BaseSettingsPresentationModel$$PM.this.presentationModel._compositionReady();
                }
            };
        }
        
        if (methodDescriptor.equals(createMethodDescriptor("populateScreen"))) {
            return new Function() {
                public Object call(Object... args) {
                    BaseSettingsPresentationModel$$PM.this.presentationModel.populateScreen();
                    return null;
                }
            };
        }
        
        // args[0] is cast to Displayable; a null argument passes the cast and reaches
        // removeElement as null.
        if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
            return new Function() {
                public Object call(Object... args) {
                    BaseSettingsPresentationModel$$PM.this.presentationModel.removeElement((Displayable)args[0]);
                    return null;
                }
            };
        }
        
        if (methodDescriptor.equals(createMethodDescriptor("clearScreen"))) {
            return new Function() {
                public Object call(Object... args) {
                    BaseSettingsPresentationModel$$PM.this.presentationModel.clearScreen();
                    return null;
                }
            };
        }
        
        // The raw Observable is cast and passed in, and the model's result is returned to the
        // caller.
        if (methodDescriptor.equals(createMethodDescriptor("waitForCompositionReady", Observable.class))) {
            return new Function() {
                public Object call(Object... args) {
                    return BaseSettingsPresentationModel$$PM.this.presentationModel.waitForCompositionReady((Observable)args[0]);
                }
            };
        }
        
        // onBundleChanged takes Object, so args[0] is passed without a cast and any value is
        // accepted at this layer.
        if (methodDescriptor.equals(createMethodDescriptor("onBundleChanged", Object.class))) {
            return new Function() {
                public Object call(Object... args) {
                    BaseSettingsPresentationModel$$PM.this.presentationModel.onBundleChanged(args[0]);
                    return null;
                }
            };
        }
        
        if (methodDescriptor.equals(createMethodDescriptor("onCompositionReady"))) {
            return new Function() {
                public Object call(Object... args) {
                    BaseSettingsPresentationModel$$PM.this.presentationModel.onCompositionReady();
                    return null;
                }
            };
        }
        
        if (methodDescriptor.equals(createMethodDescriptor("onDestroy"))) {
            return new Function() {
                public Object call(Object... args) {
                    BaseSettingsPresentationModel$$PM.this.presentationModel.onDestroy();
                    return null;
                }
            };
        }
        
        // unbindFromActivation and bindToActivation both cast args[0] to Activable, so their
        // descriptors must be registered with Activable.class to be found.
        if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
            return new Function() {
                public Object call(Object... args) {
                    BaseSettingsPresentationModel$$PM.this.presentationModel.unbindFromActivation((Activable)args[0]);
                    return null;
                }
            };
        }
        
        if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
            return new Function() {
                public Object call(Object... args) {
                    BaseSettingsPresentationModel$$PM.this.presentationModel.onFlush();
                    return null;
                }
            };
        }
        
        if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
            return new Function() {
                public Object call(Object... args) {
                    BaseSettingsPresentationModel$$PM.this.presentationModel.refreshData();
                    return null;
                }
            };
        }
        
        // Unlike most functions here, the result of deactivate is returned rather than dropped.
        if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
            return new Function() {
                public Object call(Object... args) {
                    return BaseSettingsPresentationModel$$PM.this.presentationModel.deactivate();
                }
            };
        }
        
        if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
            return new Function() {
                public Object call(Object... args) {
                    BaseSettingsPresentationModel$$PM.this.presentationModel.bindToActivation((Activable)args[0]);
                    return null;
                }
            };
        }
        
        if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
            return new Function() {
                public Object call(Object... args) {
                    BaseSettingsPresentationModel$$PM.this.presentationModel.onInit();
                    return null;
                }
            };
        }
        
        if (methodDescriptor.equals(createMethodDescriptor("redrawDisplayables"))) {
            return new Function() {
                public Object call(Object... args) {
                    BaseSettingsPresentationModel$$PM.this.presentationModel.redrawDisplayables();
                    return null;
                }
            };
        }
        
        // Calls the model's toString, so the caller gets the model's string, not this adapter's.
        if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
            return new Function() {
                public Object call(Object... args) {
                    return BaseSettingsPresentationModel$$PM.this.presentationModel.toString();
                }
            };
        }
        
        
        // A descriptor matching none of the branches returns null. For example, populateScreen
        // with an extra parameter type would not match, because the parameter types differ.
        return null;
        
    }
    
    /**
     * Always null, consistent with the empty set from dataSetPropertyNames.
     */
    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        
        return null;
    }
}
