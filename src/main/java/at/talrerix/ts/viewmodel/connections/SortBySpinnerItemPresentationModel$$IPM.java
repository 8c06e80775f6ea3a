/*
 * Binds one SortBySpinnerItemPresentationModel row to RoboBinding as an item presentation model,
 * with three read-only properties and eight event methods. Each is created on demand by matching a
 * property name or method descriptor and delegating to the wrapped item. Names listed in
 * propertyNames and eventMethods must line up with the branches that create them. Anything
 * unmatched yields null, and no data-set properties or dependencies exist.
 */
package at.talrerix.ts.viewmodel.connections;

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

// This class is generated automatically by RoboBinding.
public class SortBySpinnerItemPresentationModel$$IPM extends AbstractItemPresentationModelObject {
    /**
     * Every getter and function delegates to this item; the sortBy getter reads whatever its
     * updateData last stored.
     */
    public final SortBySpinnerItemPresentationModel itemPresentationModel;

    public SortBySpinnerItemPresentationModel$$IPM(SortBySpinnerItemPresentationModel itemPresentationModel) {
        super(itemPresentationModel);
        this.itemPresentationModel = itemPresentationModel;
    }

    @Override
    public Set<String> propertyNames() {
        // Must match the three branches in tryToCreateProperty; order is irrelevant, since a
        // HashSet is returned.
        return Sets.<String>newHashSet("active", "context", "sortBy");
    }

    @Override
    public Set<String> dataSetPropertyNames() {
        return Sets.newHashSet();
    }

    @Override
    public Set<MethodDescriptor> eventMethods() {
        // Lists the same eight descriptors as tryToCreateFunction, with parameter types part of
        // each. A type mismatch between the two leaves that function unresolved.
        return Sets.newHashSet(
                createMethodDescriptor("onFlush"),
                createMethodDescriptor("removeElement", Displayable.class),
                createMethodDescriptor("bindToActivation", Activable.class),
                createMethodDescriptor("unbindFromActivation", Activable.class),
                createMethodDescriptor("toString"),
                createMethodDescriptor("refreshData"),
                createMethodDescriptor("deactivate"),
                createMethodDescriptor("onInit")
        );
    }

    @Override
    public Map<String, Set<String>> propertyDependencies() {
        // Empty: no dependencies between properties are declared.
        return Maps.newHashMap();
    }

    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
        if (propertyName.equals("sortBy")) {
            // Read-only String property; the getter returns the item's current sortBy, which is
            // null until updateData has run.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor) {
                @Override
                public String getValue() {
                    return itemPresentationModel.getSortBy();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        if (propertyName.equals("active")) {
            // Read-only like the others; the value comes from the item's isActive on each read.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return itemPresentationModel.isActive();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        if (propertyName.equals("context")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
            AbstractGetSet<Context> getSet = new AbstractGetSet<Context>(propertyDescriptor) {
                @Override
                public Context getValue() {
                    return itemPresentationModel.getContext();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        // Names other than the three fall through to null.
        return null;
    }

    @Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        // Descriptors are rebuilt and compared with equals in turn; the first equal one returns
        // its Function.
        if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    itemPresentationModel.onFlush();
                    return null;
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    // Expects exactly one Displayable argument; a missing or wrongly typed
                    // argument throws.
                    itemPresentationModel.removeElement((Displayable) arguments[0]);
                    return null;
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    // The same one-argument rule applies, with an Activable.
                    itemPresentationModel.bindToActivation((Activable) arguments[0]);
                    return null;
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    itemPresentationModel.unbindFromActivation((Activable) arguments[0]);
                    return null;
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    // Gives the item's string form, not the wrapper's.
                    return itemPresentationModel.toString();
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    itemPresentationModel.refreshData();
                    return null;
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    // Returns the result of deactivate; the void methods return null instead.
                    return itemPresentationModel.deactivate();
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
            return new Function() {
                @Override
                public Object call(Object... arguments) {
                    itemPresentationModel.onInit();
                    return null;
                }
            };
        }

        // Unmatched descriptors get null.
        return null;
    }

    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        // No data-set properties, consistent with the empty dataSetPropertyNames.
        return null;
    }
}
