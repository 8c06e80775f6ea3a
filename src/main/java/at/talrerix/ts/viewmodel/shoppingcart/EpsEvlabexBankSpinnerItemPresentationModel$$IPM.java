/*
 * Exposes the bank spinner row model to the RoboBinding framework by name. It declares four
 * read-only properties and eight event methods, and on request builds a getter or a callable for
 * one of them that forwards to the wrapped model. The names in propertyNames and eventMethods
 * match, one for one, the branches of tryToCreateProperty and tryToCreateFunction, and any other
 * name yields null. No data-set properties or property dependencies exist, so nothing here tells
 * the view to re-read a property when another changes.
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

public class EpsEvlabexBankSpinnerItemPresentationModel$$IPM extends AbstractItemPresentationModelObject {
    /**
     * The wrapped row model. Getters and functions read or call it on each use, so a name set
     * later by updateData shows through without rebuilding them.
     */
    public final EpsEvlabexBankSpinnerItemPresentationModel itemPresentationModel;

    public EpsEvlabexBankSpinnerItemPresentationModel$$IPM(EpsEvlabexBankSpinnerItemPresentationModel itemPresentationModel) {
        super(itemPresentationModel);
        this.itemPresentationModel = itemPresentationModel;
    }

    @Override
    public Set<String> propertyNames() {
        // A new HashSet on each call. Every name here needs a matching branch in
        // tryToCreateProperty, or a binding to it would find no property.
        return Sets.newHashSet("active", "context", "salutation", "selectBank");
    }

    @Override
    public Set<String> dataSetPropertyNames() {
        // Empty, to match tryToCreateDataSetProperty, which returns null for every name.
        return Sets.newHashSet();
    }

    @Override
    public Set<MethodDescriptor> eventMethods() {
        // Eight descriptors keyed by method name plus parameter types; they must match the
        // descriptors compared in tryToCreateFunction.
        return Sets.newHashSet(createMethodDescriptor("bindToActivation", Activable.class), createMethodDescriptor("deactivate"), createMethodDescriptor("onInit"), createMethodDescriptor("refreshData"), createMethodDescriptor("onFlush"), createMethodDescriptor("toString"), createMethodDescriptor("unbindFromActivation", Activable.class), createMethodDescriptor("removeElement", Displayable.class));
    }

    @Override
    public Map<String, Set<String>> propertyDependencies() {
        return Maps.newHashMap();
    }

    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
        // selectBank and salutation both read the model's single name field, so the two properties
        // always show the same text. For the placeholder entry that is the bank-not-selected key,
        // and for a real entry it is the bank's name.
        if (propertyName.equals("selectBank")) {
            // Only getValue is overridden, so the property serves reads and gives the view no
            // setter that reaches the model.
            PropertyDescriptor descriptor = this.createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet<String> getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public String getValue() {
                    return itemPresentationModel.getSelectBank();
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
        } else if (propertyName.equals("context")) {
            PropertyDescriptor descriptor = this.createPropertyDescriptor(Context.class, propertyName, true, false);
            AbstractGetSet<Context> getSet = new AbstractGetSet<Context>(descriptor) {
                @Override
                public Context getValue() {
                    return itemPresentationModel.getContext();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (propertyName.equals("salutation")) {
            PropertyDescriptor descriptor = this.createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet<String> getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public String getValue() {
                    return itemPresentationModel.getSalutation();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else {
            // Reached for any name outside the four declared ones. The comparison is
            // case-sensitive, so "SelectBank" also ends here.
            return null;
        }
    }

    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        return null;
    }

    @Override
    public Function tryToCreateFunction(MethodDescriptor memberDescriptor) {
        // Each branch builds a fresh descriptor and relies on equals to compare its name and
        // parameter types with the requested one.
        if (memberDescriptor.equals(this.createMethodDescriptor("bindToActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // Expects exactly one Activable at params[0]. A missing argument throws from
                    // the array access, and a wrong type throws from the cast.
                    itemPresentationModel.bindToActivation((Activable) params[0]);
                    return null;
                }
            };
        } else if (memberDescriptor.equals(this.createMethodDescriptor("deactivate"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // Like toString below, this passes the model's result back. The void methods
                    // return null instead.
                    return itemPresentationModel.deactivate();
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
        } else if (memberDescriptor.equals(this.createMethodDescriptor("refreshData"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    itemPresentationModel.refreshData();
                    return null;
                }
            };
        } else if (memberDescriptor.equals(this.createMethodDescriptor("onFlush"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    itemPresentationModel.onFlush();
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
        } else {
            // The final check is folded into a conditional expression. A removeElement descriptor
            // with one Displayable parameter gets a forwarding function, and anything else gets
            // null.
            return memberDescriptor.equals(this.createMethodDescriptor("removeElement", Displayable.class)) ? new Function() {
                @Override
                public Object call(Object... params) {
                    itemPresentationModel.removeElement((Displayable) params[0]);
                    return null;
                }
            } : null;
        }
    }
}
