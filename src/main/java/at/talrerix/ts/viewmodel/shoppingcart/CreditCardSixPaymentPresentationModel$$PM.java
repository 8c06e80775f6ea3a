/*
 * Adapts a CreditCardSixPaymentPresentationModel to RoboBinding by turning binding names into
 * calls on that model. The binder first reads the advertised names from propertyNames,
 * dataSetPropertyNames and eventMethods. It then asks tryToCreateProperty or tryToCreateFunction
 * for each name and gets back a small wrapper that forwards to the single wrapped model.
 * propertyDependencies ties three display properties to expanded so the binder re-reads them
 * whenever expanded changes. No data-set properties are offered.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import android.content.Context;
import android.text.Spanned;

import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartResponse;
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
import org.robobinding.widget.compoundbutton.CheckedChangeEvent;

/**
 * Holds no binding state of its own: every property value and event result comes from the wrapped
 * model at the moment of the call, so values are never cached here.
 */
public class CreditCardSixPaymentPresentationModel$$PM extends AbstractPresentationModelObject
{
    /**
     * The one model that every getter, setter and function below forwards to; it is final and
     * assigned once, so all anonymous wrappers share the same instance.
     */
    public final CreditCardSixPaymentPresentationModel presentationModel;

    public CreditCardSixPaymentPresentationModel$$PM(CreditCardSixPaymentPresentationModel presentationModel)
    {
        // The same model goes to the superclass as well as this field, so both sides of the
        // binding refer to one object.
        super(presentationModel) ;
        this.presentationModel = presentationModel;
    }

    /**
     * Each of these 15 names has a matching branch in tryToCreateProperty, compared with exact,
     * case-sensitive equals. A name added here without a branch would get null back from that
     * method. A fresh set is built on every call.
     */
    public Set<String> propertyNames()
    {
        return Sets.newHashSet("active", "bottomSeparatorMarginLeft", "context", "description", "descriptionString", "expanded", "formVisibility", "icon", "loadingVisibility", "methodVisibility", "paymentFavoriteCheckboxChecked", "paymentFavoriteCheckboxVisibility", "paymentMethod", "title", "undoVisibility") ;
    }

    /**
     * Empty, which agrees with tryToCreateDataSetProperty always returning null.
     */
    public Set<String> dataSetPropertyNames()
    {
        return Sets.newHashSet() ;
    }

    /**
     * A descriptor is a method name plus its parameter types, for example removeElement with
     * Displayable. tryToCreateFunction matches by equal descriptors, so an entry here and its
     * branch there must agree on both the name and the parameter classes. All 13 entries have a
     * branch.
     */
    public Set<MethodDescriptor> eventMethods()
    {
        return Sets.newHashSet(createMethodDescriptor("onPaymentMethodClicked"), createMethodDescriptor("removeElement", Displayable.class), createMethodDescriptor("deactivate"), createMethodDescriptor("toString"), createMethodDescriptor("navigateToMissingElement"), createMethodDescriptor("refreshData"), createMethodDescriptor("onPaymentFavoriteCheckboxCheckedChanged", CheckedChangeEvent.class), createMethodDescriptor("unbindFromActivation", Activable.class), createMethodDescriptor("bindToActivation", Activable.class), createMethodDescriptor("onFlush"), createMethodDescriptor("onInit"), createMethodDescriptor("addShoppingCart", ShoppingCartResponse.class), createMethodDescriptor("onUndoClicked")) ;
    }

    /**
     * Maps a dependent property to the properties it derives from. When expanded is set through
     * the binding, the binder also refreshes description, undoVisibility and formVisibility,
     * because their getters presumably read the expanded state. A property that newly reads
     * expanded needs an entry here, or its bound view will show a stale value.
     */
    public Map<String, Set<String>> propertyDependencies()
    {
        Map<String, Set<String>> propertyDependencies = Maps.newHashMap() ;
        propertyDependencies.put("description", Sets.newHashSet("expanded")) ;
        propertyDependencies.put("undoVisibility", Sets.newHashSet("expanded")) ;
        propertyDependencies.put("formVisibility", Sets.newHashSet("expanded")) ;
        return propertyDependencies ;
    }

    /**
     * The two boolean arguments to createPropertyDescriptor are readable and writable. For
     * example, true,true gives a two-way property with getValue and setValue overridden,
     * true,false gives a read-only property with only getValue, and false,true, as for
     * descriptionString, gives a write-only property with only setValue. A flag and the overridden
     * accessors should change together.
     */
    public SimpleProperty tryToCreateProperty(String propertyName)
    {
        // Two-way: the view can both read the checkbox visibility and write it back through the
        // setter.
        if (propertyName.equals("paymentFavoriteCheckboxVisibility"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true) ;
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {
                public Boolean getValue()
                {
                    return presentationModel.isPaymentFavoriteCheckboxVisibility() ;
                }

                public void setValue(Boolean value)
                {
                    presentationModel.setPaymentFavoriteCheckboxVisibility(value) ;
                }
            } ;
            return new SimpleProperty(this, propertyDescriptor, getSet) ;
        }
        if (propertyName.equals("title"))
        {
            // Read-only, so getValue is the only accessor the wrapper overrides.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false) ;
            AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor)
            {
                public String getValue()
                {
                    return presentationModel.getTitle() ;
                }
            } ;
            return new SimpleProperty(this, propertyDescriptor, getSet) ;
        }
        if (propertyName.equals("bottomSeparatorMarginLeft"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false) ;
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor)
            {
                public Integer getValue()
                {
                    return presentationModel.getBottomSeparatorMarginLeft() ;
                }
            } ;
            return new SimpleProperty(this, propertyDescriptor, getSet) ;
        }
        if (propertyName.equals("descriptionString"))
        {
            // Write-only: the view can push text into the model, but nothing reads it back through
            // this binding.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, false, true) ;
            AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor)
            {
                public void setValue(String value)
                {
                    presentationModel.setDescriptionString(value) ;
                }
            } ;
            return new SimpleProperty(this, propertyDescriptor, getSet) ;
        }
        if (propertyName.equals("active"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false) ;
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {
                public Boolean getValue()
                {
                    return presentationModel.isActive() ;
                }
            } ;
            return new SimpleProperty(this, propertyDescriptor, getSet) ;
        }
        if (propertyName.equals("formVisibility"))
        {
            // Read-only Integer, and it depends on expanded, so it is refreshed whenever expanded
            // changes.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false) ;
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor)
            {
                public Integer getValue()
                {
                    return presentationModel.getFormVisibility() ;
                }
            } ;
            return new SimpleProperty(this, propertyDescriptor, getSet) ;
        }
        if (propertyName.equals("paymentFavoriteCheckboxChecked"))
        {
            // Two-way checkbox state. It changes through this setter as well as through the
            // onPaymentFavoriteCheckboxCheckedChanged event below.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true) ;
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {
                public Boolean getValue()
                {
                    return presentationModel.isPaymentFavoriteCheckboxChecked() ;
                }

                public void setValue(Boolean value)
                {
                    presentationModel.setPaymentFavoriteCheckboxChecked(value) ;
                }
            } ;
            return new SimpleProperty(this, propertyDescriptor, getSet) ;
        }
        if (propertyName.equals("loadingVisibility"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false) ;
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {
                public Boolean getValue()
                {
                    return presentationModel.isLoadingVisibility() ;
                }
            } ;
            return new SimpleProperty(this, propertyDescriptor, getSet) ;
        }
        if (propertyName.equals("paymentMethod"))
        {
            // ExpandableMethodData is not imported, so it comes from this same package. The
            // model's getter hands its object to the view as is.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(ExpandableMethodData.class, propertyName, true, false) ;
            AbstractGetSet getSet = new AbstractGetSet<ExpandableMethodData>(propertyDescriptor)
            {
                public ExpandableMethodData getValue()
                {
                    return presentationModel.getPaymentMethod() ;
                }
            } ;
            return new SimpleProperty(this, propertyDescriptor, getSet) ;
        }
        if (propertyName.equals("undoVisibility"))
        {
            // Read-only and listed as depending on expanded, so it is re-read after each change of
            // expanded.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false) ;
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor)
            {
                public Integer getValue()
                {
                    return presentationModel.getUndoVisibility() ;
                }
            } ;
            return new SimpleProperty(this, propertyDescriptor, getSet) ;
        }
        if (propertyName.equals("icon"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false) ;
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor)
            {
                public Integer getValue()
                {
                    return presentationModel.getIcon() ;
                }
            } ;
            return new SimpleProperty(this, propertyDescriptor, getSet) ;
        }
        if (propertyName.equals("description"))
        {
            // A Spanned value, which lets the view show styled text. It is refreshed with
            // undoVisibility and formVisibility when expanded changes.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false) ;
            AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor)
            {
                public Spanned getValue()
                {
                    return presentationModel.getDescription() ;
                }
            } ;
            return new SimpleProperty(this, propertyDescriptor, getSet) ;
        }
        if (propertyName.equals("context"))
        {
            // Gives the model's Context to the view as a read-only property.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false) ;
            AbstractGetSet getSet = new AbstractGetSet<Context>(propertyDescriptor)
            {
                public Context getValue()
                {
                    return presentationModel.getContext() ;
                }
            } ;
            return new SimpleProperty(this, propertyDescriptor, getSet) ;
        }
        // The only two-way property that other properties depend on. A write here goes through
        // setExpanded and then triggers a refresh of the three dependents listed in
        // propertyDependencies.
        if (propertyName.equals("expanded"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true) ;
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {
                public Boolean getValue()
                {
                    return presentationModel.isExpanded() ;
                }

                public void setValue(Boolean value)
                {
                    presentationModel.setExpanded(value) ;
                }
            } ;
            return new SimpleProperty(this, propertyDescriptor, getSet) ;
        }
        if (propertyName.equals("methodVisibility"))
        {
            // Two-way Integer visibility. Unlike formVisibility and undoVisibility, it is not
            // listed as depending on expanded.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true) ;
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor)
            {
                public Integer getValue()
                {
                    return presentationModel.getMethodVisibility() ;
                }

                public void setValue(Integer value)
                {
                    presentationModel.setMethodVisibility(value) ;
                }
            } ;
            return new SimpleProperty(this, propertyDescriptor, getSet) ;
        }
        // An unknown name falls through every branch and returns null, which tells the caller that
        // no such property exists.
        return null ;
    }

    /**
     * Builds a new descriptor for each candidate and compares it with the requested one, so both
     * the name and the parameter types must match. Every wrapper casts args by position, and void
     * targets return null because Function.call must return an Object.
     */
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor)
    {
        if (methodDescriptor.equals(createMethodDescriptor("onPaymentMethodClicked")))
        {
            return new Function()
            {
                public Object call(Object ... args)
                {
                    presentationModel.onPaymentMethodClicked() ;
                    return null ;
                }
            } ;
        }
        if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class)))
        {
            return new Function()
            {
                public Object call(Object ... args)
                {
                    // Expects exactly one argument of type Displayable in args[0]. Any other type
                    // throws ClassCastException, and an empty args array throws
                    // ArrayIndexOutOfBoundsException.
                    presentationModel.removeElement((Displayable)args[0]) ;
                    return null ;
                }
            } ;
        }
        if (methodDescriptor.equals(createMethodDescriptor("deactivate")))
        {
            return new Function()
            {
                public Object call(Object ... args)
                {
                    // Returns whatever deactivate returns, so the caller receives the model's own
                    // result rather than null.
                    return presentationModel.deactivate() ;
                }
            } ;
        }
        if (methodDescriptor.equals(createMethodDescriptor("toString")))
        {
            return new Function()
            {
                public Object call(Object ... args)
                {
                    // toString is exposed as a callable event, and its string result is passed
                    // back to the caller.
                    return presentationModel.toString() ;
                }
            } ;
        }
        if (methodDescriptor.equals(createMethodDescriptor("navigateToMissingElement")))
        {
            return new Function()
            {
                public Object call(Object ... args)
                {
                    presentationModel.navigateToMissingElement() ;
                    return null ;
                }
            } ;
        }
        if (methodDescriptor.equals(createMethodDescriptor("refreshData")))
        {
            return new Function()
            {
                public Object call(Object ... args)
                {
                    presentationModel.refreshData() ;
                    return null ;
                }
            } ;
        }
        if (methodDescriptor.equals(createMethodDescriptor("onPaymentFavoriteCheckboxCheckedChanged", CheckedChangeEvent.class)))
        {
            return new Function()
            {
                public Object call(Object ... args)
                {
                    // The event object from the bound checkbox is passed through unchanged. The
                    // model decides how it relates to the two-way paymentFavoriteCheckboxChecked
                    // property.
                    presentationModel.onPaymentFavoriteCheckboxCheckedChanged((CheckedChangeEvent)args[0]) ;
                    return null ;
                }
            } ;
        }
        if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class)))
        {
            return new Function()
            {
                public Object call(Object ... args)
                {
                    // Casts args[0] to Activable before forwarding. bindToActivation below takes
                    // the same kind of argument, so a caller that binds an Activable can later
                    // unbind it through this wrapper.
                    presentationModel.unbindFromActivation((Activable)args[0]) ;
                    return null ;
                }
            } ;
        }
        if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class)))
        {
            return new Function()
            {
                public Object call(Object ... args)
                {
                    presentationModel.bindToActivation((Activable)args[0]) ;
                    return null ;
                }
            } ;
        }
        if (methodDescriptor.equals(createMethodDescriptor("onFlush")))
        {
            return new Function()
            {
                public Object call(Object ... args)
                {
                    presentationModel.onFlush() ;
                    return null ;
                }
            } ;
        }
        if (methodDescriptor.equals(createMethodDescriptor("onInit")))
        {
            return new Function()
            {
                public Object call(Object ... args)
                {
                    // Forwards with no arguments and ignores any args passed in, as the other
                    // no-parameter wrappers do.
                    presentationModel.onInit() ;
                    return null ;
                }
            } ;
        }
        if (methodDescriptor.equals(createMethodDescriptor("addShoppingCart", ShoppingCartResponse.class)))
        {
            return new Function()
            {
                public Object call(Object ... args)
                {
                    // The single argument must be a ShoppingCartResponse. It is handed to the
                    // model without any null check here.
                    presentationModel.addShoppingCart((ShoppingCartResponse)args[0]) ;
                    return null ;
                }
            } ;
        }
        if (methodDescriptor.equals(createMethodDescriptor("onUndoClicked")))
        {
            return new Function()
            {
                public Object call(Object ... args)
                {
                    presentationModel.onUndoClicked() ;
                    return null ;
                }
            } ;
        }
        // No descriptor matched, so null signals that this model offers no such function.
        return null ;
    }

    /**
     * Always null, matching the empty set from dataSetPropertyNames.
     */
    public DataSetProperty tryToCreateDataSetProperty(String propertyName)
    {
        return null ;
    }
}
