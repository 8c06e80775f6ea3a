/*
 * Connects a PDF acquisition item model to RoboBinding by naming six getter-only properties and
 * ten callable methods, and building a getter or function for each on request. The names listed by
 * propertyNames and eventMethods must match the checks in tryToCreateProperty and
 * tryToCreateFunction string for string and parameter type for type, or the factory returns null.
 * Every getter and function reads or calls the wrapped model at the moment it runs, so values
 * follow the model's current state. No data-set properties and no property dependencies are
 * declared.
 */
package at.talrerix.ts.viewmodel.postcheckout;

import android.content.Context;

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

public class PostPaymentPdfAcquisitionMethodItemPresentationModel$$PM extends AbstractPresentationModelObject {
    /**
     * Model that every getter and function delegates to; the same object is also handed to the
     * superclass constructor.
     */
    public final PostPaymentPdfAcquisitionMethodItemPresentationModel presentationModel;

    public PostPaymentPdfAcquisitionMethodItemPresentationModel$$PM(
            PostPaymentPdfAcquisitionMethodItemPresentationModel presentationModel) {
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    /**
     * Each name here needs a matching branch in tryToCreateProperty; a fresh set is built on every
     * call, so a caller changing it does not affect later results.
     */
    @Override
    public Set<String> propertyNames() {
        return Sets.newHashSet(
                "active",
                "context",
                "description",
                "icon",
                "title",
                "undoVisibility");
    }

    /**
     * Empty, in step with tryToCreateDataSetProperty, which returns null for every name.
     */
    @Override
    public Set<String> dataSetPropertyNames() {
        return Sets.newHashSet();
    }

    /**
     * Descriptors pair a name with parameter types: removeElement, bindToActivation and
     * unbindFromActivation take one argument, the other seven take none. Only toString and
     * deactivate pass a result back.
     */
    @Override
    public Set<MethodDescriptor> eventMethods() {
        return Sets.newHashSet(
                createMethodDescriptor("removeElement", Displayable.class),
                createMethodDescriptor("toString"),
                createMethodDescriptor("onUndoClicked"),
                createMethodDescriptor("onInit"),
                createMethodDescriptor("bindToActivation", Activable.class),
                createMethodDescriptor("refreshData"),
                createMethodDescriptor("unbindFromActivation", Activable.class),
                createMethodDescriptor("onFlush"),
                createMethodDescriptor("onMethodClicked"),
                createMethodDescriptor("deactivate"));
    }

    /**
     * Empty map: no property is declared as depending on another.
     */
    @Override
    public Map<String, Set<String>> propertyDependencies() {
        return Maps.newHashMap();
    }

    /**
     * Works as a linear chain of string comparisons; for example "icon" fails four checks before
     * it matches and yields an Integer getter over getIcon. A null name throws
     * NullPointerException at the first check, because equals is called on the argument.
     */
    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
        if (propertyName.equals("description")) {
            // Each anonymous getter overrides only getValue, so no setter behaviour is added here.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getDescription();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("context")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
            AbstractGetSet<Context> getSet = new AbstractGetSet<Context>(propertyDescriptor) {
                @Override
                public Context getValue() {
                    return presentationModel.getContext();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("undoVisibility")) {
            // The boolean from isUndoVisibility is boxed to Boolean; active below follows the same
            // pattern.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isUndoVisibility();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("title")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getTitle();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("icon")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getIcon();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("active")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isActive();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Unknown names, including any that differ from those in propertyNames, come back as null.
        return null;
    }

    /**
     * Matches by rebuilding each candidate descriptor and comparing with equals. A descriptor with
     * the right name but different parameter types therefore matches no branch.
     */
    @Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // Expects exactly the one declared argument: an empty params array throws
                    // ArrayIndexOutOfBoundsException, and a value of another type throws
                    // ClassCastException.
                    presentationModel.removeElement(((Displayable) params[0]));
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // Unlike the handlers that return null, this passes the model's string back to
                    // the caller.
                    return presentationModel.toString();
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onUndoClicked"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.onUndoClicked();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.onInit();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.bindToActivation(((Activable) params[0]));
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.refreshData();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.unbindFromActivation(((Activable) params[0]));
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.onFlush();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onMethodClicked"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.onMethodClicked();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // Whatever the model's deactivate returns is handed back unchanged.
                    return presentationModel.deactivate();
                }
            };
        }
        // Reached for any descriptor outside the ten listed in eventMethods.
        return null;
    }

    /**
     * Always null, since no data-set property names are declared.
     */
    @Override
    public DataSetProperty tryToCreateDataSetProperty(String name) {
        return null;
    }
}
