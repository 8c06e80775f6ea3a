/*
 * Exposes one payment-favorite item model to RoboBinding by name, so layouts can read its
 * properties and call its event methods without reflection. The binding side first asks
 * `propertyNames` and `eventMethods` what exists. It then asks `tryToCreateProperty` or
 * `tryToCreateFunction` for each entry, and those build small wrappers that call straight into the
 * wrapped model. No values are cached, so every read or call reaches the model at that moment. The
 * name sets and the if-chains must be kept in step by hand.
 */
package at.talrerix.ts.viewmodel.displayables;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spanned;

import at.talrerix.ts.core.BaseViewModel;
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
 * Binding adapter with one branch per bound property and per event method of the wrapped model; it
 * has no list properties and no property dependencies.
 */
public class PaymentFavoriteMethodItemPresentationModel$$PM extends AbstractPresentationModelObject
{
    /**
     * The wrapped item model; every getter and function below dereferences it at call time.
     */
    public final PaymentFavoriteMethodItemPresentationModel presentationModel;

    /**
     * The model goes to the superclass and is also kept here with its concrete type, so the
     * wrappers can call its methods directly.
     */
    public PaymentFavoriteMethodItemPresentationModel$$PM(PaymentFavoriteMethodItemPresentationModel presentationModel)
    {
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    /**
     * Thirteen names, each matched by exactly one branch in `tryToCreateProperty`; a name added
     * here without a branch there yields a null property. A fresh set is built on every call.
     */
    public Set<String> propertyNames()
    {
        return Sets.newHashSet(new String[]{"actionIcon", "actionIconVisibility", "active", "backgroundColor", "bodyExpanded", "bodyLayout", "bodyModel", "context", "description", "icon", "iconVisibility", "textColor", "title"});
    }

    /**
     * Empty set, which matches `tryToCreateDataSetProperty` always returning null.
     */
    public Set<String> dataSetPropertyNames()
    {
        return Sets.newHashSet();
    }

    /**
     * Ten descriptors, each matched by one branch in `tryToCreateFunction`. Three carry a
     * parameter type (`Displayable` or `Activable`), and the same type must be given when matching
     * there.
     */
    public Set<MethodDescriptor> eventMethods()
    {
        return Sets.newHashSet(new MethodDescriptor[]{this.createMethodDescriptor("refreshData"), this.createMethodDescriptor("deactivate"), this.createMethodDescriptor("onActionIconClicked"), this.createMethodDescriptor("removeElement", new Class[]{Displayable.class}), this.createMethodDescriptor("onInit"), this.createMethodDescriptor("bindToActivation", new Class[]{Activable.class}), this.createMethodDescriptor("toString"), this.createMethodDescriptor("onFlush"), this.createMethodDescriptor("unbindFromActivation", new Class[]{Activable.class}), this.createMethodDescriptor("onClicked")});
    }

    /**
     * An empty map means no property lists another it depends on, so a change to one property does
     * not refresh any other.
     */
    public Map<String, Set<String>> propertyDependencies()
    {
        return Maps.newHashMap();
    }

    /**
     * Checks the name against each known property in turn and builds a read-only descriptor plus
     * getter for the match. For example, "title" builds a `Spanned` property whose getter calls
     * `getTitle()`.
     */
    public SimpleProperty tryToCreateProperty(final String propertyName)
    {
        PropertyDescriptor descriptor;
        AbstractGetSet getSet;
        // The order of the checks has no effect, since each name matches at most one branch.
        if(propertyName.equals("bodyLayout"))
        {
            // The two flags are true and false here and in every branch except "bodyExpanded",
            // which is the only one with a `setValue`.
            descriptor = this.createPropertyDescriptor(Integer.class, propertyName, true, false);
            getSet = new AbstractGetSet<Integer>(descriptor)
            {
                public Integer getValue()
                {
                    // The model returns a primitive int here, and it is boxed because the getter
                    // must return `Integer`.
                    return Integer.valueOf(PaymentFavoriteMethodItemPresentationModel$$PM.this.presentationModel.getBodyLayout());
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }

        if(propertyName.equals("actionIconVisibility"))
        {
            descriptor = this.createPropertyDescriptor(Boolean.class, propertyName, true, false);
            getSet = new AbstractGetSet<Boolean>(descriptor)
            {
                public Boolean getValue()
                {
                    return Boolean.valueOf(PaymentFavoriteMethodItemPresentationModel$$PM.this.presentationModel.isActionIconVisibility());
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }

        if(propertyName.equals("iconVisibility"))
        {
            descriptor = this.createPropertyDescriptor(Boolean.class, propertyName, true, false);
            getSet = new AbstractGetSet<Boolean>(descriptor)
            {
                public Boolean getValue()
                {
                    return Boolean.valueOf(PaymentFavoriteMethodItemPresentationModel$$PM.this.presentationModel.isIconVisibility());
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }

        if(propertyName.equals("actionIcon"))
        {
            descriptor = this.createPropertyDescriptor(Drawable.class, propertyName, true, false);
            getSet = new AbstractGetSet<Drawable>(descriptor)
            {
                public Drawable getValue()
                {
                    // The drawable is passed through unchanged, including null.
                    return PaymentFavoriteMethodItemPresentationModel$$PM.this.presentationModel.getActionIcon();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }

        if(propertyName.equals("bodyExpanded"))
        {
            // Both flags are true, which makes this the only property the view can write back.
            descriptor = this.createPropertyDescriptor(Boolean.class, propertyName, true, true);
            getSet = new AbstractGetSet<Boolean>(descriptor)
            {
                public Boolean getValue()
                {
                    // Returned without any `valueOf` wrapping, unlike the other Boolean getters.
                    return PaymentFavoriteMethodItemPresentationModel$$PM.this.presentationModel.getBodyExpanded();
                }

                public void setValue(Boolean bodyExpanded)
                {
                    // The incoming value is unboxed, so it must be non-null; a null would throw a
                    // NullPointerException before the model is reached.
                    PaymentFavoriteMethodItemPresentationModel$$PM.this.presentationModel.setBodyExpanded(bodyExpanded.booleanValue());
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }

        if(propertyName.equals("active"))
        {
            descriptor = this.createPropertyDescriptor(Boolean.class, propertyName, true, false);
            getSet = new AbstractGetSet<Boolean>(descriptor)
            {
                public Boolean getValue()
                {
                    return Boolean.valueOf(PaymentFavoriteMethodItemPresentationModel$$PM.this.presentationModel.isActive());
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }

        if(propertyName.equals("title"))
        {
            descriptor = this.createPropertyDescriptor(Spanned.class, propertyName, true, false);
            getSet = new AbstractGetSet<Spanned>(descriptor)
            {
                public Spanned getValue()
                {
                    return PaymentFavoriteMethodItemPresentationModel$$PM.this.presentationModel.getTitle();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }

        if(propertyName.equals("context"))
        {
            descriptor = this.createPropertyDescriptor(Context.class, propertyName, true, false);
            getSet = new AbstractGetSet<Context>(descriptor)
            {
                public Context getValue()
                {
                    // Exposes the model's context as a bindable property, read-only like the
                    // others.
                    return PaymentFavoriteMethodItemPresentationModel$$PM.this.presentationModel.getContext();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }

        if(propertyName.equals("bodyModel"))
        {
            descriptor = this.createPropertyDescriptor(BaseViewModel.class, propertyName, true, false);
            getSet = new AbstractGetSet<BaseViewModel>(descriptor)
            {
                public BaseViewModel getValue()
                {
                    // Hands the view whatever object the model currently returns as its body
                    // model.
                    return PaymentFavoriteMethodItemPresentationModel$$PM.this.presentationModel.getBodyModel();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }

        if(propertyName.equals("textColor"))
        {
            descriptor = this.createPropertyDescriptor(Integer.class, propertyName, true, false);
            getSet = new AbstractGetSet<Integer>(descriptor)
            {
                public Integer getValue()
                {
                    return Integer.valueOf(PaymentFavoriteMethodItemPresentationModel$$PM.this.presentationModel.getTextColor());
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }

        if(propertyName.equals("description"))
        {
            descriptor = this.createPropertyDescriptor(Spanned.class, propertyName, true, false);
            getSet = new AbstractGetSet<Spanned>(descriptor)
            {
                public Spanned getValue()
                {
                    return PaymentFavoriteMethodItemPresentationModel$$PM.this.presentationModel.getDescription();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }

        if(propertyName.equals("icon"))
        {
            descriptor = this.createPropertyDescriptor(Drawable.class, propertyName, true, false);
            getSet = new AbstractGetSet<Drawable>(descriptor)
            {
                public Drawable getValue()
                {
                    return PaymentFavoriteMethodItemPresentationModel$$PM.this.presentationModel.getIcon();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }

        if(propertyName.equals("backgroundColor"))
        {
            descriptor = this.createPropertyDescriptor(Integer.class, propertyName, true, false);
            getSet = new AbstractGetSet<Integer>(descriptor)
            {
                public Integer getValue()
                {
                    return Integer.valueOf(PaymentFavoriteMethodItemPresentationModel$$PM.this.presentationModel.getBackgroundColor());
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }

        // Any name outside the thirteen above ends here and yields no property.
        return null;
    }

    public DataSetProperty tryToCreateDataSetProperty(String propertyName)
    {
        // No list-valued properties exist, so every name yields null.
        return null;
    }

    /**
     * Compares the requested descriptor for equality against freshly built ones. Both the method
     * name and the parameter types must match, so "removeElement" with no parameter type reaches
     * no branch and returns null.
     */
    public org.robobinding.function.Function tryToCreateFunction(MethodDescriptor methodDescriptor)
    {
        if(methodDescriptor.equals(this.createMethodDescriptor("refreshData")))
        {
            return new org.robobinding.function.Function()
            {
                public Object call(Object... params)
                {
                    // The model method returns nothing, so the function returns null to the
                    // binder.
                    PaymentFavoriteMethodItemPresentationModel$$PM.this.presentationModel.refreshData();
                    return null;
                }
            };
        }
        else if(methodDescriptor.equals(this.createMethodDescriptor("deactivate")))
        {
            return new Function() {
                public Object call(Object... params) {
                    // Unlike most branches, this one forwards the model's return value to the
                    // caller.
                    return PaymentFavoriteMethodItemPresentationModel$$PM.this.presentationModel.deactivate();
                }
            };
        }
        else if(methodDescriptor.equals(this.createMethodDescriptor("onActionIconClicked")))
        {
            return new Function() {
                public Object call(Object... params) {
                    PaymentFavoriteMethodItemPresentationModel$$PM.this.presentationModel.onActionIconClicked();
                    return null;
                }
            };
        }
        else if(methodDescriptor.equals(this.createMethodDescriptor("removeElement", new Class[]{Displayable.class})))
        {
            return new Function() {
                public Object call(Object... params) {
                    // Takes the first argument and casts it, so callers must pass at least one
                    // argument of type `Displayable`. Fewer arguments throw an index error, and a
                    // wrong type throws a ClassCastException.
                    PaymentFavoriteMethodItemPresentationModel$$PM.this.presentationModel.removeElement((Displayable)params[0]);
                    return null;
                }
            };
        }
        else if(methodDescriptor.equals(this.createMethodDescriptor("onInit")))
        {
            return new Function() {
                public Object call(Object... params) {
                    PaymentFavoriteMethodItemPresentationModel$$PM.this.presentationModel.onInit();
                    return null;
                }
            };
        }
        else if(methodDescriptor.equals(this.createMethodDescriptor("bindToActivation", new Class[]{Activable.class})))
        {
            return new Function() {
                public Object call(Object... params) {
                    // Same contract as `removeElement`: `params[0]` must exist and be an
                    // `Activable`.
                    PaymentFavoriteMethodItemPresentationModel$$PM.this.presentationModel.bindToActivation((Activable)params[0]);
                    return null;
                }
            };
        }
        else if(methodDescriptor.equals(this.createMethodDescriptor("toString")))
        {
            return new Function() {
                public Object call(Object... params) {
                    // Returns the model's own string form as the call result.
                    return PaymentFavoriteMethodItemPresentationModel$$PM.this.presentationModel.toString();
                }
            };
        }
        else if(methodDescriptor.equals(this.createMethodDescriptor("onFlush")))
        {
            return new Function() {
                public Object call(Object... params) {
                    PaymentFavoriteMethodItemPresentationModel$$PM.this.presentationModel.onFlush();
                    return null;
                }
            };
        }
        else if(methodDescriptor.equals(this.createMethodDescriptor("unbindFromActivation", new Class[]{Activable.class})))
        {
            return new Function() {
                public Object call(Object... params) {
                    // Same contract as `bindToActivation`: `params[0]` must exist and be an
                    // `Activable`.
                    PaymentFavoriteMethodItemPresentationModel$$PM.this.presentationModel.unbindFromActivation((Activable)params[0]);
                    return null;
                }
            };
        }
        else
        {
            // The last descriptor is checked inline, and any descriptor not matched by now gets
            // null.
            return methodDescriptor.equals(this.createMethodDescriptor("onClicked")) ? new Function() {
                public Object call(Object... params) {
                    PaymentFavoriteMethodItemPresentationModel$$PM.this.presentationModel.onClicked();
                    return null;
                }
            } : null;
        }
    }
}
