/*
 * Exposes a TrafficMonitorPresentationModel to the RoboBinding data-binding framework by naming
 * its bindable properties and event methods and building accessors for them on request. The
 * framework reads propertyNames and eventMethods to learn what exists, then calls
 * tryToCreateProperty with a name or tryToCreateFunction with a descriptor. Each matching branch
 * wraps the corresponding getter, setter or method of the single wrapped model instance. No
 * property dependencies and no data-set properties are declared, so list values such as
 * displayedItems and itemMapping are bound as plain simple properties.
 */
package at.talrerix.ts.viewmodel.devsettings;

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

public class TrafficMonitorPresentationModel$$PM extends AbstractPresentationModelObject
{
    /**
     * The wrapped model; every accessor and function built below reads, writes or calls through
     * this one reference, so a value set through a binding lands on it directly.
     */
    public final TrafficMonitorPresentationModel presentationModel;
    
    public TrafficMonitorPresentationModel$$PM(TrafficMonitorPresentationModel presentationModel)
    {
        // The model goes to the base class and is also kept here, because the anonymous accessors
        // below need a typed reference to call its specific getters and methods.
        super(presentationModel);
        this.presentationModel = presentationModel;
    }
    
    public Set<String> propertyNames()
    {
        // Twelve names, each with a matching branch in tryToCreateProperty; a name added here
        // without a branch there would make that method return null for it. A new set is built on
        // each call.
        return Sets.newHashSet(new String[] { "active", "bundle", "compositionReady", "context", "displayedItems", "footerLayout", "footerModel", "headerLayout", "headerModel", "itemAnimator", "itemMapping", "scroll" });
    }
    
    public Set<String> dataSetPropertyNames()
    {
        // Empty, so no property is treated as a data set and tryToCreateDataSetProperty returns
        // null for every name.
        return Sets.newHashSet();
    }
    
    public Set<MethodDescriptor> eventMethods()
    {
        // Each descriptor pairs a method name with its parameter types, and tryToCreateFunction
        // matches on that exact pairing, so an entry here needs an identical
        // createMethodDescriptor call there. All 21 entries, including toString and the lifecycle
        // hooks, have such a branch.
        return Sets.newHashSet(createMethodDescriptor("addItemMapping", TsRecyclerAdapter.ItemViewModelMapping.class), createMethodDescriptor("onPreloadData"), createMethodDescriptor("onDestroy"), createMethodDescriptor("compositionReady"), createMethodDescriptor("waitForCompositionReady", Observable.class), createMethodDescriptor("onBundleChanged", new Class[] { Object.class }), createMethodDescriptor("onFromBackstack"), createMethodDescriptor("onClearClicked"), createMethodDescriptor("toString"), createMethodDescriptor("onCompositionReady"), createMethodDescriptor("removeElement", Displayable.class), createMethodDescriptor("clearScreen"), createMethodDescriptor("_compositionReady"), createMethodDescriptor("onInit"), createMethodDescriptor("redrawDisplayables"), createMethodDescriptor("bindToComposition", Subscription.class), createMethodDescriptor("unbindFromActivation", Activable.class), createMethodDescriptor("bindToActivation", Activable.class), createMethodDescriptor("deactivate"), createMethodDescriptor("onFlush"), createMethodDescriptor("refreshData"));
    }
    
    public Map<String, Set<String>> propertyDependencies()
    {
        // No property declares a dependency on another, so a change to one property is not
        // propagated to any other through this map.
        return Maps.newHashMap();
    }
    
    /**
     * Tests the name against each known property in turn and returns a new SimpleProperty whose
     * getter, and setter where present, forward to the model. Nothing is cached, so each call
     * builds a new wrapper; an unknown name falls through to null.
     */
    public SimpleProperty tryToCreateProperty(String propertyName)
    {
        if (propertyName.equals("displayedItems"))
        {
            // The two flags mark the property readable and writable: this branch passes true for
            // both and overrides setValue, while read-only branches pass false second and override
            // only getValue.
            PropertyDescriptor descriptor = createPropertyDescriptor(List.class, propertyName, true, true);
            AbstractGetSet gs = new AbstractGetSet<List>(descriptor)
            {
                public List getValue()
                {
                    // Returns the model's list reference as it is; setValue replaces the list on
                    // the model rather than editing it.
                    return presentationModel.getDisplayedItems();
                }
                
                public void setValue(List value)
                {
                    presentationModel.setDisplayedItems(value);
                }
            };
            return new SimpleProperty(this, descriptor, gs);
        }
        if (propertyName.equals("scroll"))
        {
            // Writable like displayedItems, so a binding can both read the current scroll
            // parameters and push new ones to the model.
            PropertyDescriptor descriptor = createPropertyDescriptor(ScrollParams.class, propertyName, true, true);
            AbstractGetSet gs = new AbstractGetSet<ScrollParams>(descriptor)
            {
                public ScrollParams getValue()
                {
                    return presentationModel.getScroll();
                }
                
                public void setValue(ScrollParams value)
                {
                    presentationModel.setScroll(value);
                }
            };
            return new SimpleProperty(this, descriptor, gs);
        }
        if (propertyName.equals("compositionReady"))
        {
            // Read-only: the value reflects the model's own state, and without a setter no binding
            // can change compositionReady.
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet gs = new AbstractGetSet<Boolean>(descriptor)
            {
                public Boolean getValue()
                {
                    return presentationModel.isCompositionReady();
                }
            };
            return new SimpleProperty(this, descriptor, gs);
        }
        if (propertyName.equals("active"))
        {
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet gs = new AbstractGetSet<Boolean>(descriptor)
            {
                public Boolean getValue()
                {
                    return presentationModel.isActive();
                }
            };
            return new SimpleProperty(this, descriptor, gs);
        }
        if (propertyName.equals("footerLayout"))
        {
            // Read-only Integer; the model supplies the footer layout and bindings can only read
            // it, as with headerLayout below.
            PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet gs = new AbstractGetSet<Integer>(descriptor)
            {
                public Integer getValue()
                {
                    return presentationModel.getFooterLayout();
                }
            };
            return new SimpleProperty(this, descriptor, gs);
        }
        if (propertyName.equals("bundle"))
        {
            // Bundle is one of only four writable properties, alongside displayedItems, scroll and
            // itemAnimator.
            PropertyDescriptor descriptor = createPropertyDescriptor(Bundle.class, propertyName, true, true);
            AbstractGetSet gs = new AbstractGetSet<Bundle>(descriptor)
            {
                public Bundle getValue()
                {
                    return presentationModel.getBundle();
                }
                
                public void setValue(Bundle value)
                {
                    presentationModel.setBundle(value);
                }
            };
            return new SimpleProperty(this, descriptor, gs);
        }
        if (propertyName.equals("headerLayout"))
        {
            PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet gs = new AbstractGetSet<Integer>(descriptor)
            {
                public Integer getValue()
                {
                    return presentationModel.getHeaderLayout();
                }
            };
            return new SimpleProperty(this, descriptor, gs);
        }
        if (propertyName.equals("itemMapping"))
        {
            // Read-only list; mappings reach the model through the addItemMapping event method
            // rather than through a setter here.
            PropertyDescriptor descriptor = createPropertyDescriptor(List.class, propertyName, true, false);
            AbstractGetSet gs = new AbstractGetSet<List>(descriptor)
            {
                public List getValue()
                {
                    return presentationModel.getItemMapping();
                }
            };
            return new SimpleProperty(this, descriptor, gs);
        }
        if (propertyName.equals("context"))
        {
            // Read-only, so a binding can read the model's Context but never replace it.
            PropertyDescriptor descriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
            AbstractGetSet gs = new AbstractGetSet<Context>(descriptor)
            {
                public Context getValue()
                {
                    return presentationModel.getContext();
                }
            };
            return new SimpleProperty(this, descriptor, gs);
        }
        if (propertyName.equals("itemAnimator"))
        {
            // Writable, but each read calls the model's getItemAnimator, which returns a new
            // LandingAnimator every time.
            PropertyDescriptor descriptor = createPropertyDescriptor(RecyclerView.ItemAnimator.class, propertyName, true, true);
            AbstractGetSet gs = new AbstractGetSet<RecyclerView.ItemAnimator>(descriptor)
            {
                public RecyclerView.ItemAnimator getValue()
                {
                    return presentationModel.getItemAnimator();
                }
                
                public void setValue(RecyclerView.ItemAnimator value)
                {
                    presentationModel.setItemAnimator(value);
                }
            };
            return new SimpleProperty(this, descriptor, gs);
        }
        if (propertyName.equals("headerModel"))
        {
            // Typed as Object, so any header model value binds without conversion; it is
            // read-only, like footerModel.
            PropertyDescriptor descriptor = createPropertyDescriptor(Object.class, propertyName, true, false);
            AbstractGetSet gs = new AbstractGetSet<Object>(descriptor)
            {
                public Object getValue()
                {
                    return presentationModel.getHeaderModel();
                }
            };
            return new SimpleProperty(this, descriptor, gs);
        }
        if (propertyName.equals("footerModel"))
        {
            PropertyDescriptor descriptor = createPropertyDescriptor(Object.class, propertyName, true, false);
            AbstractGetSet gs = new AbstractGetSet<Object>(descriptor)
            {
                public Object getValue()
                {
                    return presentationModel.getFooterModel();
                }
            };
            return new SimpleProperty(this, descriptor, gs);
        }
        // Null tells the caller that the name is not a property of this model.
        return null;
    }
    
    /**
     * Compares the descriptor with each known method signature and returns a Function that casts
     * the positional arguments to the declared parameter types and invokes the model; an unmatched
     * descriptor yields null.
     */
    public Function tryToCreateFunction(MethodDescriptor descriptor)
    {
        if (descriptor.equals(createMethodDescriptor("addItemMapping", TsRecyclerAdapter.ItemViewModelMapping.class))) {
            return new Function()
            {
                public Object call(Object... args)
                {
                    // The cast expects args[0] to be an ItemViewModelMapping; another type throws
                    // ClassCastException, and an empty argument array throws
                    // ArrayIndexOutOfBoundsException.
                    presentationModel.addItemMapping((TsRecyclerAdapter.ItemViewModelMapping)args[0]);
                    // Void model methods report null as the function result, here and in every
                    // other void branch.
                    return null;
                }
            };
        }
        if (descriptor.equals(createMethodDescriptor("onPreloadData"))) {
            return new Function()
            {
                public Object call(Object... args)
                {
                    presentationModel.onPreloadData();
                    return null;
                }
            };
        }
        if (descriptor.equals(createMethodDescriptor("onDestroy"))) {
            return new Function()
            {
                public Object call(Object... args)
                {
                    presentationModel.onDestroy();
                    return null;
                }
            };
        }
        if (descriptor.equals(createMethodDescriptor("compositionReady"))) {
            return new Function()
            {
                public Object call(Object... args)
                {
                    presentationModel.compositionReady();
                    return null;
                }
            };
        }
        if (descriptor.equals(createMethodDescriptor("waitForCompositionReady", Observable.class))) {
            return new Function()
            {
                public Object call(Object... args)
                {
                    // Unlike the void methods, the model's return value is passed back to the
                    // caller.
                    return presentationModel.waitForCompositionReady((Observable)args[0]);
                }
            };
        }
        // The parameter types are given as an explicit Class array holding Object, matching the
        // eventMethods entry, so args[0] is passed through without a cast.
        if (descriptor.equals(createMethodDescriptor("onBundleChanged", new Class[] { Object.class }))) {
            return new Function()
            {
                public Object call(Object... args)
                {
                    presentationModel.onBundleChanged(args[0]);
                    return null;
                }
            };
        }
        if (descriptor.equals(createMethodDescriptor("onFromBackstack"))) {
            return new Function()
            {
                public Object call(Object... args)
                {
                    presentationModel.onFromBackstack();
                    return null;
                }
            };
        }
        if (descriptor.equals(createMethodDescriptor("onClearClicked"))) {
            return new Function()
            {
                public Object call(Object... args)
                {
                    presentationModel.onClearClicked();
                    return null;
                }
            };
        }
        if (descriptor.equals(createMethodDescriptor("toString"))) {
            return new Function()
            {
                public Object call(Object... args)
                {
                    // toString is exposed like any other event method and returns the model's
                    // string form.
                    return presentationModel.toString();
                }
            };
        }
        if (descriptor.equals(createMethodDescriptor("onCompositionReady"))) {
            return new Function()
            {
                public Object call(Object... args)
                {
                    presentationModel.onCompositionReady();
                    return null;
                }
            };
        }
        if (descriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
            return new Function()
            {
                public Object call(Object... args)
                {
                    presentationModel.removeElement((Displayable)args[0]);
                    return null;
                }
            };
        }
        if (descriptor.equals(createMethodDescriptor("clearScreen"))) {
            return new Function()
            {
                public Object call(Object... args)
                {
                    presentationModel.clearScreen();
                    return null;
                }
            };
        }
        if (descriptor.equals(createMethodDescriptor("_compositionReady"))) {
            return new Function()
            {
                public Object call(Object... args)
                {
                    // Returns whatever _compositionReady yields, as deactivate does further down.
                    return presentationModel._compositionReady();
                }
            };
        }
        if (descriptor.equals(createMethodDescriptor("onInit"))) {
            return new Function()
            {
                public Object call(Object... args)
                {
                    presentationModel.onInit();
                    return null;
                }
            };
        }
        if (descriptor.equals(createMethodDescriptor("redrawDisplayables"))) {
            return new Function()
            {
                public Object call(Object... args)
                {
                    presentationModel.redrawDisplayables();
                    return null;
                }
            };
        }
        if (descriptor.equals(createMethodDescriptor("bindToComposition", Subscription.class))) {
            return new Function()
            {
                public Object call(Object... args)
                {
                    // The Subscription argument is cast from args[0] before the model receives it,
                    // as are the Activable arguments in the two branches that follow.
                    presentationModel.bindToComposition((Subscription)args[0]);
                    return null;
                }
            };
        }
        if (descriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
            return new Function()
            {
                public Object call(Object... args)
                {
                    presentationModel.unbindFromActivation((Activable)args[0]);
                    return null;
                }
            };
        }
        if (descriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
            return new Function()
            {
                public Object call(Object... args)
                {
                    presentationModel.bindToActivation((Activable)args[0]);
                    return null;
                }
            };
        }
        if (descriptor.equals(createMethodDescriptor("deactivate"))) {
            return new Function()
            {
                public Object call(Object... args)
                {
                    // The result of deactivate is returned to the caller rather than discarded.
                    return presentationModel.deactivate();
                }
            };
        }
        if (descriptor.equals(createMethodDescriptor("onFlush"))) {
            return new Function()
            {
                public Object call(Object... args)
                {
                    presentationModel.onFlush();
                    return null;
                }
            };
        }
        if (descriptor.equals(createMethodDescriptor("refreshData"))) {
            return new Function()
            {
                public Object call(Object... args)
                {
                    presentationModel.refreshData();
                    return null;
                }
            };
        }
        // Null means the descriptor matches none of the 21 known signatures.
        return null;
    }
    
    public DataSetProperty tryToCreateDataSetProperty(String propertyName)
    {
        // Always null, consistent with the empty set from dataSetPropertyNames.
        return null;
    }
}
