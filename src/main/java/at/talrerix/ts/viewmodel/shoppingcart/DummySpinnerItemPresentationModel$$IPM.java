/*
 * Exposes a spinner row model to the RoboBinding framework by name. It reports which read-only
 * properties and event methods the row offers, and on request builds a getter or a callable for
 * one of them that forwards to the wrapped model. The names returned by propertyNames and
 * eventMethods match, one for one, the names that tryToCreateProperty and tryToCreateFunction
 * recognise, and any other name yields null. No data-set properties and no property dependencies
 * are declared.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import android.content.Context;

import at.talrerix.ts.interfaces.Activable;
import at.talrerix.ts.interfaces.Displayable;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import org.robobinding.function.Function;
import org.robobinding.function.MethodDescriptor;
import org.robobinding.presentationmodel.AbstractItemPresentationModelObject;
import org.robobinding.property.AbstractGetSet;
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;

public class DummySpinnerItemPresentationModel$$IPM extends AbstractItemPresentationModelObject {
    /**
     * The wrapped row model. Every getter and function built below reads or calls it when it is
     * used, not when it is created, so later changes to the model show through.
     */
    public final at.talrerix.ts.viewmodel.shoppingcart.DummySpinnerItemPresentationModel itemPresentationModel;

    public DummySpinnerItemPresentationModel$$IPM(at.talrerix.ts.viewmodel.shoppingcart.DummySpinnerItemPresentationModel itemPresentationModel) {
        super(itemPresentationModel);
        this.itemPresentationModel = itemPresentationModel;
    }

    @Override
    public Set<String> propertyNames() {
        // A new HashSet is built on each call, so a caller that edits the result does not change
        // later calls. These two names must stay in step with the branches of tryToCreateProperty.
        return Sets.newHashSet("active", "context");
    }

    @Override
    public Set<String> dataSetPropertyNames() {
        // Empty, to match tryToCreateDataSetProperty, which returns null for every name.
        return Sets.newHashSet();
    }

    @Override
    public Set<MethodDescriptor> eventMethods() {
        // Eight descriptors, each keyed by method name plus parameter types. The same name with
        // other parameter types would not match in tryToCreateFunction.
        return Sets.newHashSet(createMethodDescriptor("onFlush"), createMethodDescriptor("bindToActivation", Activable.class), createMethodDescriptor("refreshData"), createMethodDescriptor("onInit"), createMethodDescriptor("toString"), createMethodDescriptor("unbindFromActivation", Activable.class), createMethodDescriptor("removeElement", Displayable.class), createMethodDescriptor("deactivate"));
    }

    @Override
    public Map<String, Set<String>> propertyDependencies() {
        return Maps.newHashMap();
    }

    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
        if (propertyName.equals("context")) {
            // Only getValue is overridden below, so this property serves reads and gives the view
            // no setter that reaches the model.
            PropertyDescriptor descriptor = this.createPropertyDescriptor(Context.class, propertyName, true, false);
            AbstractGetSet<Context> getSet = new AbstractGetSet<Context>(descriptor) {
                @Override
                public Context getValue() {
                    return itemPresentationModel.getContext();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (propertyName.equals("active")) {
            PropertyDescriptor descriptor = this.createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(descriptor) {
                @Override
                public Boolean getValue() {
                    return itemPresentationModel.isActive();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else {
            // Any name other than the two in propertyNames ends here, because equals is
            // case-sensitive; for example "Active" or "name" gives null.
            return null;
        }
    }

    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        return null;
    }

    @Override
    public Function tryToCreateFunction(MethodDescriptor memberDescriptor) {
        // Each branch builds a fresh descriptor and relies on its equals to compare both name and
        // parameter types with the requested one.
        if (memberDescriptor.equals(this.createMethodDescriptor("onFlush"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    itemPresentationModel.onFlush();
                    return null;
                }
            };
        } else if (memberDescriptor.equals(this.createMethodDescriptor("bindToActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // Expects exactly one Activable at params[0]. A missing argument throws from
                    // the array access, and an argument of another type throws from the cast.
                    itemPresentationModel.bindToActivation((Activable) params[0]);
                    return null;
                }
            };
        } else if (memberDescriptor.equals(this.createMethodDescriptor("refreshData"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    itemPresentationModel.refreshData();
                    return null;
                }
            };
        } else if (memberDescriptor.equals(this.createMethodDescriptor("onInit"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    itemPresentationModel.onInit();
                    return null;
                }
            };
        } else if (memberDescriptor.equals(this.createMethodDescriptor("toString"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    return itemPresentationModel.toString();
                }
            };
        } else if (memberDescriptor.equals(this.createMethodDescriptor("unbindFromActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    itemPresentationModel.unbindFromActivation((Activable) params[0]);
                    return null;
                }
            };
        } else if (memberDescriptor.equals(this.createMethodDescriptor("removeElement", Displayable.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    itemPresentationModel.removeElement((Displayable) params[0]);
                    return null;
                }
            };
        } else {
            // The last check is folded into a conditional expression. A deactivate descriptor gets
            // a function that returns the model's deactivate result, like toString above; the void
            // methods return null instead, and any other descriptor gets null rather than a
            // function.
            return memberDescriptor.equals(this.createMethodDescriptor("deactivate")) ? new Function() {
                @Override
                public Object call(Object... params) {
                    return itemPresentationModel.deactivate();
                }
            } : null;
        }
    }
}
