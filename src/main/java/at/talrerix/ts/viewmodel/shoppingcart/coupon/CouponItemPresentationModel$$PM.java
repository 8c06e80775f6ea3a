/*
 * Adapts one CouponItemPresentationModel to RoboBinding by name. The binder learns which
 * properties and event methods exist from the name and descriptor sets. It then asks
 * tryToCreateProperty or tryToCreateFunction for each one. Every property built here is read-only
 * and reads the wrapped model afresh on each getValue. Every function forwards its call straight
 * to the same model. The sets and the factory branches list the same thirteen property names and
 * ten method descriptors, so anything added to one side must be added to the other.
 */
package at.talrerix.ts.viewmodel.shoppingcart.coupon;

import android.content.Context;
import android.text.Spanned;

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
 * Needed because the anonymous AbstractGetSet instances and SimpleProperty constructions use raw
 * generic types.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class CouponItemPresentationModel$$PM extends AbstractPresentationModelObject
{
    // The single model that every getter and function reads or calls; being final, the adapter
    // stays tied to it for its whole life.
    public final CouponItemPresentationModel presentationModel;

    // The model goes to the superclass as well as into the field, so both the base class and the
    // anonymous getters refer to the same instance.
    public CouponItemPresentationModel$$PM(CouponItemPresentationModel presentationModel)
    {
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    @Override
    public Set<String> propertyNames()
    {
        // Each name here has a matching equals branch in tryToCreateProperty, and the spelling
        // must match exactly or that branch returns null; a fresh set is built on every call, so
        // callers may change it without touching later results.
        return Sets.newHashSet("active", "context", "couponActiveDrawable", "couponCodeTextColor", "couponDescription", "couponDescriptionDetails", "couponDescriptionDetailsVisibility", "couponDescriptionTextColor", "couponSpinnerVisible", "couponTextColor", "couponTitle", "couponTogglePossible", "couponUsedCredit");
    }

    @Override
    public Set<String> dataSetPropertyNames()
    {
        // Empty, which agrees with tryToCreateDataSetProperty always returning null.
        return Sets.newHashSet();
    }

    @Override
    public Set<MethodDescriptor> eventMethods()
    {
        // A descriptor holds the method name plus its parameter types, so removeElement,
        // bindToActivation and unbindFromActivation are listed with their single parameter class,
        // and only a descriptor with that same type matches in tryToCreateFunction.
        return Sets.newHashSet(createMethodDescriptor("onToggleCouponClicked"), createMethodDescriptor("toString"), createMethodDescriptor("removeElement", Displayable.class), createMethodDescriptor("bindToActivation", Activable.class), createMethodDescriptor("onFlush"), createMethodDescriptor("onInit"), createMethodDescriptor("deactivate"), createMethodDescriptor("unbindFromActivation", Activable.class), createMethodDescriptor("onCouponClick"), createMethodDescriptor("refreshData"));
    }

    @Override
    public Map<String, Set<String>> propertyDependencies()
    {
        // No property is declared as depending on another, so a change to one property carries no
        // implied change to any other.
        return Maps.newHashMap();
    }

    @Override
    public SimpleProperty tryToCreateProperty(String propertyName)
    {
        // Names are compared with case-sensitive String.equals; the names are distinct, so the
        // order of the branches does not change which property is built.
        if (propertyName.equals("couponCodeTextColor"))
        {
            // Declared as an Integer property that is readable but not writable, which agrees with
            // the getter overriding only getValue and not setValue.
            PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor)
            {
                @Override
                public Integer getValue()
                {
                    // Nothing is cached here, so every read returns whatever the model reports at
                    // that moment.
                    return presentationModel.getCouponCodeTextColor();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        if (propertyName.equals("active"))
        {
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor)
            {
                @Override
                public Boolean getValue()
                {
                    // The model's answer is returned as a Boolean, matching the Boolean.class
                    // given in the descriptor.
                    return presentationModel.isActive();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        if (propertyName.equals("couponDescriptionDetailsVisibility"))
        {
            PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor)
            {
                @Override
                public Integer getValue()
                {
                    // Typed as Integer like the colour properties, so a view attribute bound to it
                    // receives a plain integer value.
                    return presentationModel.getCouponDescriptionDetailsVisibility();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        if (propertyName.equals("couponTogglePossible"))
        {
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor)
            {
                @Override
                public Boolean getValue()
                {
                    return presentationModel.isCouponTogglePossible();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        if (propertyName.equals("couponTextColor"))
        {
            PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor)
            {
                @Override
                public Integer getValue()
                {
                    return presentationModel.getCouponTextColor();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        if (propertyName.equals("couponDescriptionDetails"))
        {
            // Spanned is the declared type, so the bound view receives styled text and not a plain
            // String.
            PropertyDescriptor descriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor)
            {
                @Override
                public Spanned getValue()
                {
                    return presentationModel.getCouponDescriptionDetails();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        if (propertyName.equals("context"))
        {
            // The model's context is offered as an ordinary read-only property alongside the
            // display values.
            PropertyDescriptor descriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor)
            {
                @Override
                public Context getValue()
                {
                    return presentationModel.getContext();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        if (propertyName.equals("couponUsedCredit"))
        {
            PropertyDescriptor descriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor)
            {
                @Override
                public Spanned getValue()
                {
                    return presentationModel.getCouponUsedCredit();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        if (propertyName.equals("couponTitle"))
        {
            // couponTitle is the only property declared as a plain String; the other text
            // properties use Spanned.
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor)
            {
                @Override
                public String getValue()
                {
                    return presentationModel.getCouponTitle();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        if (propertyName.equals("couponDescription"))
        {
            PropertyDescriptor descriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor)
            {
                @Override
                public Spanned getValue()
                {
                    return presentationModel.getCouponDescription();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        if (propertyName.equals("couponActiveDrawable"))
        {
            PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor)
            {
                @Override
                public Integer getValue()
                {
                    return presentationModel.getCouponActiveDrawable();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        if (propertyName.equals("couponSpinnerVisible"))
        {
            // Boolean like active and couponTogglePossible, so it suits bindings that take true or
            // false.
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor)
            {
                @Override
                public Boolean getValue()
                {
                    return presentationModel.isCouponSpinnerVisible();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        if (propertyName.equals("couponDescriptionTextColor"))
        {
            PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor)
            {
                @Override
                public Integer getValue()
                {
                    return presentationModel.getCouponDescriptionTextColor();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        // Reached for any name outside the thirteen above, including a wrong case such as
        // "CouponTitle", which tells the caller that no such property exists.
        return null;
    }

    @Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor)
    {
        // Descriptor equality covers the name and the parameter types, so this branch matches only
        // the no-argument onToggleCouponClicked.
        if (methodDescriptor.equals(createMethodDescriptor("onToggleCouponClicked")))
        {
            return new Function()
            {
                @Override
                public Object call(Object... args)
                {
                    presentationModel.onToggleCouponClicked();
                    // The model method yields no value, so the function returns null; the other
                    // no-argument event handlers follow the same pattern.
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("toString")))
        {
            return new Function()
            {
                @Override
                public Object call(Object... args)
                {
                    // Unlike most handlers, the model's toString result is returned to the caller.
                    return presentationModel.toString();
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class)))
        {
            return new Function()
            {
                @Override
                public Object call(Object... args)
                {
                    // The first argument is cast to Displayable, so a call with an argument of
                    // another type throws ClassCastException and a call with no arguments throws
                    // ArrayIndexOutOfBoundsException.
                    presentationModel.removeElement((Displayable) args[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class)))
        {
            return new Function()
            {
                @Override
                public Object call(Object... args)
                {
                    // Same cast rule as removeElement, this time to Activable;
                    // unbindFromActivation below follows it too.
                    presentationModel.bindToActivation((Activable) args[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onFlush")))
        {
            return new Function()
            {
                @Override
                public Object call(Object... args)
                {
                    presentationModel.onFlush();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onInit")))
        {
            return new Function()
            {
                @Override
                public Object call(Object... args)
                {
                    presentationModel.onInit();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("deactivate")))
        {
            return new Function()
            {
                @Override
                public Object call(Object... args)
                {
                    // The result of deactivate is passed back to the caller, unlike the other
                    // model calls that end in return null.
                    return presentationModel.deactivate();
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class)))
        {
            return new Function()
            {
                @Override
                public Object call(Object... args)
                {
                    presentationModel.unbindFromActivation((Activable) args[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onCouponClick")))
        {
            return new Function()
            {
                @Override
                public Object call(Object... args)
                {
                    presentationModel.onCouponClick();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("refreshData")))
        {
            return new Function()
            {
                @Override
                public Object call(Object... args)
                {
                    presentationModel.refreshData();
                    return null;
                }
            };
        }
        // Any descriptor not listed in eventMethods, such as removeElement with a parameter type
        // other than Displayable, gets null.
        return null;
    }

    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName)
    {
        // No data-set properties exist, so every request gets null.
        return null;
    }
}
