/*
 * Adapts MenuFooterPresentationModel to the RoboBinding framework by name. The name sets tell the
 * framework which attributes and event methods exist. For each name the framework then calls
 * tryToCreateProperty or tryToCreateFunction, which builds an object that forwards to the wrapped
 * model. Properties only read from the model, and functions call the matching model method with
 * any argument cast to its declared type. An unknown name gives null, so a name added to a set
 * without a matching branch gets no property or function from this class.
 */
package at.talrerix.ts.viewmodel.offcanvas;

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

/**
 * Binding wrapper around one model instance; it keeps no state of its own apart from that
 * reference.
 */
public class MenuFooterPresentationModel$$PM extends AbstractPresentationModelObject {
    /**
     * The model that every getter and Function delegates to; it is set once in the constructor and
     * is the same object passed to the base class.
     */
    public final MenuFooterPresentationModel presentationModel;

    public MenuFooterPresentationModel$$PM(MenuFooterPresentationModel presentationModel) {
        // The base class receives the same model, and the field below keeps it for the anonymous
        // getters and functions to reach.
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    @Override
    public Set<String> propertyNames() {
        // These four names must match the string tests in tryToCreateProperty exactly, since any
        // name not handled there yields null. A new bindable getter needs an entry in both places.
        // A fresh set is returned on each call.
        return Sets.newHashSet("active", "context", "dataPrivacyStatementVisible", "devSettingsVisibility");
    }

    @Override
    public Set<String> dataSetPropertyNames() {
        // Empty because the model exposes no list-valued properties, which is why
        // tryToCreateDataSetProperty returns null for every attribute.
        return Sets.newHashSet();
    }

    @Override
    public Set<MethodDescriptor> eventMethods() {
        // Each descriptor pairs a method name with its parameter types, for example removeElement
        // with Displayable.class. tryToCreateFunction finds its branch by equals on a descriptor
        // rebuilt the same way, so name and types must match here and there. The set holds the
        // click handlers and also lifecycle methods, toString, refreshData and the activation
        // binding methods.
        return Sets.newHashSet(createMethodDescriptor("onOebbButtonClick"), createMethodDescriptor("onInit"), createMethodDescriptor("removeElement", Displayable.class), createMethodDescriptor("onDeactivate"), createMethodDescriptor("onFlush"), createMethodDescriptor("bindToActivation", Activable.class), createMethodDescriptor("onDataPrivacyStatementClick"), createMethodDescriptor("deactivate"), createMethodDescriptor("toString"), createMethodDescriptor("onAboutAppClick"), createMethodDescriptor("onSupportAndFeedbackClick"), createMethodDescriptor("refreshData"), createMethodDescriptor("onImprintClick"), createMethodDescriptor("unbindFromActivation", Activable.class), createMethodDescriptor("onLegalNoticeClick"), createMethodDescriptor("onResetSessionClick"), createMethodDescriptor("onDevSettingsClick"));
    }

    @Override
    public Map<String, Set<String>> propertyDependencies() {
        // No property declares a dependency, so no property change causes another to be re-read
        // here. The model refreshes everything at once through reloadFooter instead.
        return Maps.newHashMap();
    }

    @Override
    public SimpleProperty tryToCreateProperty(String attribute) {
        // Plain string comparison against the four names from propertyNames; a null attribute
        // would throw a NullPointerException here.
        if (attribute.equals("context")) {
            // Context typed property. Only getValue is supplied below, so the binding can read
            // this property but never write it.
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, attribute, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Context>(propertyDescriptor) {
                @Override
                public Context getValue() {
                    // The getter is called on each read, so the value is never cached in this
                    // wrapper.
                    return presentationModel.getContext();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (attribute.equals("devSettingsVisibility")) {
            // Declared as Integer because the model returns an int View visibility constant, which
            // is autoboxed on return.
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, attribute, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    // In a store build this reads View.GONE, otherwise View.VISIBLE, as decided by
                    // the model.
                    return presentationModel.getDevSettingsVisibility();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (attribute.equals("dataPrivacyStatementVisible")) {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, attribute, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    // Reflects the feature toggle at the time of reading; a later toggle change
                    // shows only after the model refreshes its bindings.
                    return presentationModel.isDataPrivacyStatementVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (attribute.equals("active")) {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, attribute, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isActive();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Returned for any attribute not among the four names, leaving the caller to deal with an
        // unknown binding.
        return null;
    }

    @Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        // Each test builds a fresh descriptor and compares it by equals. The first matching branch
        // returns a new Function, and no two branches share a name with the same parameter types.
        if (methodDescriptor.equals(createMethodDescriptor("onOebbButtonClick"))) {
            return new Function() {
                @Override
                public Object call(Object... parameters) {
                    presentationModel.onOebbButtonClick();
                    // The model method is void, so the function reports null to the framework.
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
            return new Function() {
                @Override
                public Object call(Object... parameters) {
                    presentationModel.onInit();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
            return new Function() {
                @Override
                public Object call(Object... parameters) {
                    // The caller must pass at least one argument, and the first must be a
                    // Displayable. Otherwise this line throws ArrayIndexOutOfBoundsException or
                    // ClassCastException.
                    presentationModel.removeElement((Displayable) parameters[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onDeactivate"))) {
            return new Function() {
                @Override
                public Object call(Object... parameters) {
                    presentationModel.onDeactivate();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
            return new Function() {
                @Override
                public Object call(Object... parameters) {
                    presentationModel.onFlush();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... parameters) {
                    // The first argument is cast to Activable, with the same argument rules as
                    // removeElement.
                    presentationModel.bindToActivation((Activable) parameters[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onDataPrivacyStatementClick"))) {
            return new Function() {
                @Override
                public Object call(Object... parameters) {
                    presentationModel.onDataPrivacyStatementClick();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
            return new Function() {
                @Override
                public Object call(Object... parameters) {
                    // Unlike the void handlers, deactivate's result is passed back to the caller
                    // unchanged.
                    return presentationModel.deactivate();
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
            return new Function() {
                @Override
                public Object call(Object... parameters) {
                    // The model's own toString result is returned as the function value.
                    return presentationModel.toString();
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onAboutAppClick"))) {
            return new Function() {
                @Override
                public Object call(Object... parameters) {
                    presentationModel.onAboutAppClick();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onSupportAndFeedbackClick"))) {
            return new Function() {
                @Override
                public Object call(Object... parameters) {
                    presentationModel.onSupportAndFeedbackClick();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
            return new Function() {
                @Override
                public Object call(Object... parameters) {
                    presentationModel.refreshData();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onImprintClick"))) {
            return new Function() {
                @Override
                public Object call(Object... parameters) {
                    presentationModel.onImprintClick();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... parameters) {
                    // The first argument is cast to Activable before unbinding, so a missing or
                    // wrong argument fails here.
                    presentationModel.unbindFromActivation((Activable) parameters[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onLegalNoticeClick"))) {
            return new Function() {
                @Override
                public Object call(Object... parameters) {
                    presentationModel.onLegalNoticeClick();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onResetSessionClick"))) {
            return new Function() {
                @Override
                public Object call(Object... parameters) {
                    presentationModel.onResetSessionClick();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onDevSettingsClick"))) {
            return new Function() {
                @Override
                public Object call(Object... parameters) {
                    presentationModel.onDevSettingsClick();
                    return null;
                }
            };
        }
        // A descriptor matching none of the branches yields no function.
        return null;
    }

    @Override
    public DataSetProperty tryToCreateDataSetProperty(String attribute) {
        // Always null, consistent with the empty dataSetPropertyNames.
        return null;
    }
}
