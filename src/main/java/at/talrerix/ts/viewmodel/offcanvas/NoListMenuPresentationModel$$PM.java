/*
 * Exposes a NoListMenuPresentationModel to RoboBinding as named properties and callable event
 * methods, passing every read, write and call on to the wrapped instance held in
 * presentationModel. The name sets declare what exists. The tryToCreate methods build each item on
 * request and answer null for names they do not handle. A name added to a set needs a matching
 * branch in its factory, and the reverse, or the two disagree.
 */
package at.talrerix.ts.viewmodel.offcanvas;

import android.content.Context;
import android.os.Bundle;

import at.talrerix.ts.interfaces.Activable;
import at.talrerix.ts.interfaces.Displayable;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robobinding.function.MethodDescriptor;
import org.robobinding.presentationmodel.AbstractPresentationModelObject;
import org.robobinding.property.AbstractGetSet;
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;

import rx.Observable;
import rx.Subscription;

public class NoListMenuPresentationModel$$PM
        extends AbstractPresentationModelObject {
    /**
     * Target of every getter, setter and function built below; it is the same object handed to the
     * superclass constructor.
     */
    public final NoListMenuPresentationModel presentationModel;

    public NoListMenuPresentationModel$$PM(NoListMenuPresentationModel presentationModel) {
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    /**
     * Six names, each matching a branch in tryToCreateProperty; a name listed here without a
     * branch there would get null. A new HashSet is built on every call, so a caller changing one
     * result does not affect later ones.
     */
    public Set<String> propertyNames() {
        return Sets.newHashSet(new String[] {
                "activateItems", "active", "bundle", "compositionReady", "context", "menuItemList"
        });
    }

    /**
     * Empty, in step with tryToCreateDataSetProperty; menuItemList is offered as a plain List
     * property instead of a data set property.
     */
    public Set<String> dataSetPropertyNames()
    {
        return Sets.newHashSet();
    }

    /**
     * Nineteen descriptors, each a method name plus its exact parameter classes;
     * tryToCreateFunction recognises a call only when both match an entry here. compositionReady
     * appears both here as a no-argument method and in propertyNames as a Boolean property.
     */
    public Set<MethodDescriptor> eventMethods()
    {
        return Sets.newHashSet(
                new MethodDescriptor[] {
                        createMethodDescriptor("unbindFromActivation", new Class[] { Activable.class }),
                        createMethodDescriptor("onToggleDrawer", new Class[0]),
                        createMethodDescriptor("compositionReady", new Class[0]),
                        createMethodDescriptor("toString", new Class[0]),
                        createMethodDescriptor("onPreloadData", new Class[0]),
                        createMethodDescriptor("onFlush", new Class[0]),
                        createMethodDescriptor("onFromBackstack", new Class[0]),
                        createMethodDescriptor("bindToComposition", new Class[] { Subscription.class }),
                        createMethodDescriptor("removeElement", new Class[] { Displayable.class }),
                        createMethodDescriptor("onDeactivate", new Class[0]),
                        createMethodDescriptor("onInit", new Class[0]),
                        createMethodDescriptor("onBundleChanged", new Class[] { Object.class }),
                        createMethodDescriptor("onDestroy", new Class[0]),
                        createMethodDescriptor("_compositionReady", new Class[0]),
                        createMethodDescriptor("deactivate", new Class[0]),
                        createMethodDescriptor("refreshData", new Class[0]),
                        createMethodDescriptor("bindToActivation", new Class[] { Activable.class }),
                        createMethodDescriptor("onCompositionReady", new Class[0]),
                        createMethodDescriptor("waitForCompositionReady", new Class[] { Observable.class })
                });
    }

    /**
     * No property is listed as depending on another, so each change notice only concerns the name
     * it carries.
     */
    public Map<String, Set<String>> propertyDependencies()
    {
        return Maps.newHashMap();
    }

    /**
     * Tests the name against each branch in turn; five of the six properties get a getter only,
     * and bundle alone also gets a setter. Names outside the six fall through to null.
     */
    @SuppressWarnings("rawtypes")
    public SimpleProperty tryToCreateProperty(String propertyName)
    {
        if (propertyName.equals("compositionReady"))
        {
            // The flags true, false go with a getter-only AbstractGetSet; bundle below passes
            // true, true and also overrides setValue.
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {
                public Boolean getValue()
                {
                    // Boxes the primitive flag to fit the Boolean type declared in the descriptor.
                    return Boolean.valueOf(presentationModel.isCompositionReady());
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Reads the flag that the model's onActivate sets true and onDeactivate sets false.
        if (propertyName.equals("activateItems"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {
                public Boolean getValue()
                {
                    return Boolean.valueOf(presentationModel.isActivateItems());
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("menuItemList"))
        {
            // Declared with the raw List class, so no element type reaches the binding; getValue
            // returns the model's own list field, not a copy.
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(List.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<List>(propertyDescriptor)
            {
                public List getValue()
                {
                    return presentationModel.getMenuItemList();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("bundle"))
        {
            // The only descriptor marked writable, paired with the setValue override below.
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Bundle.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Bundle>(propertyDescriptor)
            {
                public Bundle getValue()
                {
                    return presentationModel.getBundle();
                }

                public void setValue(Bundle newPropertyValue)
                {
                    // Writes go straight to the model's setBundle, so any reaction to a new bundle
                    // belongs there.
                    presentationModel.setBundle(newPropertyValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("active"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {
                public Boolean getValue()
                {
                    return Boolean.valueOf(presentationModel.isActive());
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only: the context can be read through binding but not replaced.
        if (propertyName.equals("context"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Context>(propertyDescriptor)
            {
                public Context getValue()
                {
                    return presentationModel.getContext();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Reached for any name outside the six above, including one differing only in letter case.
        return null;
    }

    /**
     * Finds a Function by building a fresh descriptor for each candidate and testing equality, so
     * name and exact parameter classes must both match; onBundleChanged, for example, is found
     * only with a single Object parameter. Wrappers around void model methods return null, while
     * toString, _compositionReady, deactivate and waitForCompositionReady hand the model's result
     * back. No match gives null.
     */
    public org.robobinding.function.Function tryToCreateFunction(MethodDescriptor descriptor)
    {
        if (descriptor.equals(createMethodDescriptor("unbindFromActivation", new Class[] { Activable.class }))) {
            return new org.robobinding.function.Function()
            {
                public Object call(Object... parameters)
                {
                    // parameters must hold at least one element that is an Activable; index and
                    // cast are not checked first, so other input ends in an exception. The same
                    // holds for every wrapper below that takes an argument.
                    presentationModel.unbindFromActivation((Activable)parameters[0]);
                    return null;
                }
            };
        }
        if (descriptor.equals(createMethodDescriptor("onToggleDrawer", new Class[0]))) {
            return new org.robobinding.function.Function()
            {
                public Object call(Object... parameters)
                {
                    presentationModel.onToggleDrawer();
                    return null;
                }
            };
        }
        if (descriptor.equals(createMethodDescriptor("compositionReady", new Class[0]))) {
            return new org.robobinding.function.Function()
            {
                public Object call(Object... parameters)
                {
                    presentationModel.compositionReady();
                    return null;
                }
            };
        }
        if (descriptor.equals(createMethodDescriptor("toString", new Class[0]))) {
            return new org.robobinding.function.Function()
            {
                public Object call(Object... parameters)
                {
                    return presentationModel.toString();
                }
            };
        }
        if (descriptor.equals(createMethodDescriptor("onPreloadData", new Class[0]))) {
            return new org.robobinding.function.Function()
            {
                public Object call(Object... parameters)
                {
                    presentationModel.onPreloadData();
                    return null;
                }
            };
        }
        if (descriptor.equals(createMethodDescriptor("onFlush", new Class[0]))) {
            return new org.robobinding.function.Function()
            {
                public Object call(Object... parameters)
                {
                    presentationModel.onFlush();
                    return null;
                }
            };
        }
        if (descriptor.equals(createMethodDescriptor("onFromBackstack", new Class[0]))) {
            return new org.robobinding.function.Function()
            {
                public Object call(Object... parameters)
                {
                    presentationModel.onFromBackstack();
                    return null;
                }
            };
        }
        if (descriptor.equals(createMethodDescriptor("bindToComposition", new Class[] { Subscription.class }))) {
            return new org.robobinding.function.Function()
            {
                public Object call(Object... parameters)
                {
                    presentationModel.bindToComposition((Subscription)parameters[0]);
                    return null;
                }
            };
        }
        if (descriptor.equals(createMethodDescriptor("removeElement", new Class[] { Displayable.class }))) {
            return new org.robobinding.function.Function()
            {
                public Object call(Object... parameters)
                {
                    presentationModel.removeElement((Displayable)parameters[0]);
                    return null;
                }
            };
        }
        if (descriptor.equals(createMethodDescriptor("onDeactivate", new Class[0]))) {
            return new org.robobinding.function.Function()
            {
                public Object call(Object... parameters)
                {
                    presentationModel.onDeactivate();
                    return null;
                }
            };
        }
        if (descriptor.equals(createMethodDescriptor("onInit", new Class[0]))) {
            return new org.robobinding.function.Function()
            {
                public Object call(Object... parameters)
                {
                    presentationModel.onInit();
                    return null;
                }
            };
        }
        if (descriptor.equals(createMethodDescriptor("onBundleChanged", new Class[] { Object.class }))) {
            return new org.robobinding.function.Function()
            {
                public Object call(Object... parameters)
                {
                    // Passed on uncast, matching the Object parameter class in its descriptor.
                    presentationModel.onBundleChanged(parameters[0]);
                    return null;
                }
            };
        }
        if (descriptor.equals(createMethodDescriptor("onDestroy", new Class[0]))) {
            return new org.robobinding.function.Function()
            {
                public Object call(Object... parameters)
                {
                    presentationModel.onDestroy();
                    return null;
                }
            };
        }
        if (descriptor.equals(createMethodDescriptor("_compositionReady", new Class[0]))) {
            return new org.robobinding.function.Function()
            {
                public Object call(Object... parameters)
                {
                    // Unlike the void wrappers, returns whatever the model's method returns.
                    return presentationModel._compositionReady();
                }
            };
        }
        if (descriptor.equals(createMethodDescriptor("deactivate", new Class[0]))) {
            return new org.robobinding.function.Function()
            {
                public Object call(Object... parameters)
                {
                    return presentationModel.deactivate();
                }
            };
        }
        if (descriptor.equals(createMethodDescriptor("refreshData", new Class[0]))) {
            return new org.robobinding.function.Function()
            {
                public Object call(Object... parameters)
                {
                    presentationModel.refreshData();
                    return null;
                }
            };
        }
        if (descriptor.equals(createMethodDescriptor("bindToActivation", new Class[] { Activable.class }))) {
            return new org.robobinding.function.Function()
            {
                public Object call(Object... parameters)
                {
                    presentationModel.bindToActivation((Activable)parameters[0]);
                    return null;
                }
            };
        }
        if (descriptor.equals(createMethodDescriptor("onCompositionReady", new Class[0]))) {
            return new org.robobinding.function.Function()
            {
                public Object call(Object... parameters)
                {
                    presentationModel.onCompositionReady();
                    return null;
                }
            };
        }
        if (descriptor.equals(createMethodDescriptor("waitForCompositionReady", new Class[] { Observable.class }))) {
            return new org.robobinding.function.Function()
            {
                public Object call(Object... parameters)
                {
                    // The argument is cast to the raw Observable class and the model's result is
                    // returned unchanged.
                    return presentationModel.waitForCompositionReady((Observable)parameters[0]);
                }
            };
        }
        // Reached when nothing above matches, such as a known name with different parameter
        // classes.
        return null;
    }

    /**
     * Always null, in line with the empty dataSetPropertyNames.
     */
    public DataSetProperty tryToCreateDataSetProperty(String name)
    {
        return null;
    }
}
