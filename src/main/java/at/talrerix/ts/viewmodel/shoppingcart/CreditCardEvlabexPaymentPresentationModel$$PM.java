/*
 * Adapts one CreditCardEvlabexPaymentPresentationModel to RoboBinding by declaring which property
 * and event names exist and building, on request, a SimpleProperty or Function that forwards
 * straight to the wrapped model. propertyNames(), eventMethods() and propertyDependencies()
 * describe what may be bound. tryToCreateProperty() and tryToCreateFunction() turn one such name
 * or descriptor into a working wrapper by walking an if/else chain, and return null when nothing
 * matches. The only state is the final presentationModel reference, so every value is read from or
 * written to the model at the moment of the call. A new wrapper object is built on each request,
 * and this adapter declares no data-set properties.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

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
 * Binding adapter for CreditCardEvlabexPaymentPresentationModel. It lists the property and event
 * names a layout may bind to and maps each one onto a getter, setter or method of the wrapped
 * model. The lists in propertyNames(), eventMethods() and propertyDependencies() must agree with
 * the branches in tryToCreateProperty() and tryToCreateFunction().
 */
public class CreditCardEvlabexPaymentPresentationModel$$PM extends AbstractPresentationModelObject
{

    /**
     * The one model that every getter, setter and Function below calls into. It is the same object
     * handed to the base class, and being final it cannot be swapped, so the adapter stays tied to
     * one model for its lifetime.
     */
    public final CreditCardEvlabexPaymentPresentationModel presentationModel;

    /**
     * Keeps the model twice: the base class receives it through super, and the typed field lets
     * the anonymous classes call model-specific methods without a cast.
     */
    public CreditCardEvlabexPaymentPresentationModel$$PM(CreditCardEvlabexPaymentPresentationModel presentationModelObject)
    {
        // Java requires the super call to come first, so the base class gets the model before the
        // typed field is assigned; nothing in this constructor reads the field before that
        // assignment.
        super(presentationModelObject);
        presentationModel = presentationModelObject;
    }

    /**
     * Returns the 24 bindable property names as a new set on each call. A name listed here but
     * missing from tryToCreateProperty() would get null back from that method, so the two must be
     * edited together.
     */
    @Override
    public Set<String> propertyNames()
    {
        return Sets.newHashSet(
                "active",
                "amount",
                "bottomSeparatorMarginLeft",
                "cardInvalidVisibility",
                "context",
                "cvcConfirmText",
                "description",
                "descriptionString",
                "errorText",
                "expanded",
                "favorite",
                "favoriteData",
                "formVisibility",
                "frameVisibility",
                "icon",
                "iconColor",
                "loadingVisibility",
                "methodVisibility",
                "paymentFavoriteCheckboxChecked",
                "paymentFavoriteCheckboxVisibility",
                "paymentMethod",
                "title",
                "undoVisibility",
                "url"
        );
    }

    /**
     * Deliberately empty: the model exposes no list-style properties, which matches
     * tryToCreateDataSetProperty() returning null for every name.
     */
    @Override
    public Set<String> dataSetPropertyNames()
    {
        return Sets.newHashSet(
        );
    }

    /**
     * Returns the 20 callable methods, each identified by name plus parameter types. Because a
     * descriptor includes the parameter classes, adding an overload with a different signature
     * needs its own entry here and its own branch in tryToCreateFunction().
     */
    @Override
    public Set<MethodDescriptor> eventMethods()
    {
        // Descriptors without parameter classes, such as onUndoClicked, describe no-argument
        // methods. Those with a class, such as onPaymentFavoriteCheckboxCheckedChanged with
        // CheckedChangeEvent, take exactly one argument of that type. The set is rebuilt on every
        // call.
        return Sets.newHashSet(
                createMethodDescriptor("onUndoClicked"),
                createMethodDescriptor("onPaymentFavoriteCheckboxCheckedChanged", CheckedChangeEvent.class),
                createMethodDescriptor("toString"),
                createMethodDescriptor("addShoppingCart", at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartResponse.class),
                createMethodDescriptor("clear"),
                createMethodDescriptor("initCreditCard"),
                createMethodDescriptor("navigateToMissingElement"),
                createMethodDescriptor("initialize"),
                createMethodDescriptor("onFocusChanged", at.talrerix.ts.views.TsWebView.OnFocusEvent.class),
                createMethodDescriptor("onPaymentMethodClicked"),
                createMethodDescriptor("onPageFinished", java.lang.String.class),
                createMethodDescriptor("deactivate"),
                createMethodDescriptor("bindToActivation", at.talrerix.ts.interfaces.Activable.class),
                createMethodDescriptor("onFlush"),
                createMethodDescriptor("onInit"),
                createMethodDescriptor("onPageFailed", at.talrerix.ts.views.TsWebView.OnPageFailedEvent.class),
                createMethodDescriptor("unbindFromActivation", at.talrerix.ts.interfaces.Activable.class),
                createMethodDescriptor("refreshData"),
                createMethodDescriptor("removeElement", at.talrerix.ts.interfaces.Displayable.class),
                createMethodDescriptor("onPageStarted", java.lang.String.class)
        );
    }

    /**
     * Maps each dependent property to the properties whose change should refresh it. Here three
     * derived values all hang on expanded, and none of them has a setter of its own.
     */
    @Override
    public Map<String, Set<String>> propertyDependencies()
    {
        // A fresh map per call, so callers may not rely on the same instance twice. Properties
        // with no entry have no declared dependencies.
        Map<String, Set<String>> dependencies = Maps.newHashMap();
        // Example: when the expanded property's setter runs setExpanded(true), undoVisibility is
        // the property whose refresh this entry declares; its value is whatever
        // getUndoVisibility() then returns.
        dependencies.put("undoVisibility", Sets.newHashSet("expanded"));
        // description is a Spanned built by the model and has no setter, so this dependency is the
        // only way it is declared to update when expanded flips.
        dependencies.put("description", Sets.newHashSet("expanded"));
        // formVisibility is Integer-typed and read-only, unlike the Boolean frameVisibility, so it
        // too is tied to expanded through this entry rather than through a setter.
        dependencies.put("formVisibility", Sets.newHashSet("expanded"));
        return dependencies;
    }

    /**
     * Finds the branch whose freshly built descriptor equals the requested one and returns a
     * Function that forwards to the model. The chain is checked top to bottom and the first match
     * wins. A null methodDescriptor throws NullPointerException on the first equals call.
     */
    @Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor)
    {
        // Equality covers both name and parameter types, so asking for onUndoClicked with any
        // parameter class would fall through every branch and end in null.
        if (methodDescriptor.equals(createMethodDescriptor("onUndoClicked")))
        {
            // A new anonymous Function per request. call() ignores its arguments array for
            // no-argument methods and returns null because the model method returns nothing.
            return new Function()
            {
                public Object call(Object... arguments)
                {
                    presentationModel.onUndoClicked();
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("onPaymentFavoriteCheckboxCheckedChanged", CheckedChangeEvent.class)))
        {
            // One-argument branches read only arguments[0]. An empty array throws
            // ArrayIndexOutOfBoundsException, and an argument of another type throws
            // ClassCastException at the cast. Extra arguments are ignored.
            return new Function()
            {
                public Object call(Object... arguments)
                {
                    // The cast to CheckedChangeEvent matches the parameter class in the
                    // descriptor, so a caller that honours the descriptor always passes the right
                    // type here.
                    presentationModel.onPaymentFavoriteCheckboxCheckedChanged(
                            ((CheckedChangeEvent) arguments[0]));
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("toString")))
        {
            return new Function()
            {
                public Object call(Object... arguments)
                {
                    // Unlike the void forwards, this returns the model's own string as the call
                    // result, so a binding can receive it as a value.
                    return presentationModel.toString();
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("addShoppingCart", at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartResponse.class)))
        {
            return new Function()
            {
                public Object call(Object... arguments)
                {
                    // Passes the cast response object to the model; this adapter performs no null
                    // check, so a null arguments[0] reaches the model unchanged.
                    presentationModel.addShoppingCart(
                            ((at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartResponse) arguments[0]));
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("clear")))
        {
            return new Function()
            {
                public Object call(Object... arguments)
                {
                    presentationModel.clear();
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("initCreditCard")))
        {
            return new Function()
            {
                public Object call(Object... arguments)
                {
                    // No-argument forward; whatever the model sets up in initCreditCard happens
                    // there, and this Function only returns null afterwards.
                    presentationModel.initCreditCard();
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("navigateToMissingElement")))
        {
            return new Function()
            {
                public Object call(Object... arguments)
                {
                    presentationModel.navigateToMissingElement();
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("initialize")))
        {
            return new Function()
            {
                public Object call(Object... arguments)
                {
                    // Forwards directly; this adapter neither guards nor tracks repeated calls, so
                    // calling initialize twice calls the model twice.
                    presentationModel.initialize();
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("onFocusChanged", at.talrerix.ts.views.TsWebView.OnFocusEvent.class)))
        {
            return new Function()
            {
                public Object call(Object... arguments)
                {
                    // Forwards the focus event unchanged after the cast to the nested OnFocusEvent
                    // type named in the descriptor.
                    presentationModel.onFocusChanged(
                            ((at.talrerix.ts.views.TsWebView.OnFocusEvent) arguments[0]));
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("onPaymentMethodClicked")))
        {
            return new Function()
            {
                public Object call(Object... arguments)
                {
                    presentationModel.onPaymentMethodClicked();
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("onPageFinished", java.lang.String.class)))
        {
            return new Function()
            {
                public Object call(Object... arguments)
                {
                    // The String argument is forwarded as is; a null arguments[0] passes the cast
                    // and reaches the model as null.
                    presentationModel.onPageFinished(
                            ((java.lang.String) arguments[0]));
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("deactivate")))
        {
            return new Function()
            {
                public Object call(Object... arguments)
                {
                    // Returns the model's deactivate() result directly instead of null, so this
                    // method's declared return type decides what the caller receives.
                    return presentationModel.deactivate();
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", at.talrerix.ts.interfaces.Activable.class)))
        {
            return new Function()
            {
                public Object call(Object... arguments)
                {
                    // The Activable is passed through as is; pairing it with a later
                    // unbindFromActivation for the same object is left to the caller and the
                    // model.
                    presentationModel.bindToActivation(
                            ((at.talrerix.ts.interfaces.Activable) arguments[0]));
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("onFlush")))
        {
            return new Function()
            {
                public Object call(Object... arguments)
                {
                    presentationModel.onFlush();
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("onInit")))
        {
            return new Function()
            {
                public Object call(Object... arguments)
                {
                    presentationModel.onInit();
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("onPageFailed", at.talrerix.ts.views.TsWebView.OnPageFailedEvent.class)))
        {
            return new Function()
            {
                public Object call(Object... arguments)
                {
                    // Same one-argument pattern: the cast must match OnPageFailedEvent from the
                    // descriptor, otherwise ClassCastException is thrown before the model is
                    // called.
                    presentationModel.onPageFailed(
                            ((at.talrerix.ts.views.TsWebView.OnPageFailedEvent) arguments[0]));
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", at.talrerix.ts.interfaces.Activable.class)))
        {
            return new Function()
            {
                public Object call(Object... arguments)
                {
                    // Counterpart of bindToActivation; both take the same Activable type, so a
                    // caller can pass the same object to each.
                    presentationModel.unbindFromActivation(
                            ((at.talrerix.ts.interfaces.Activable) arguments[0]));
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("refreshData")))
        {
            return new Function()
            {
                public Object call(Object... arguments)
                {
                    presentationModel.refreshData();
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("removeElement", at.talrerix.ts.interfaces.Displayable.class)))
        {
            return new Function()
            {
                public Object call(Object... arguments)
                {
                    // Any Displayable is accepted by the cast; which elements the model actually
                    // removes is decided inside removeElement.
                    presentationModel.removeElement(
                            ((at.talrerix.ts.interfaces.Displayable) arguments[0]));
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("onPageStarted", java.lang.String.class)))
        {
            return new Function()
            {
                public Object call(Object... arguments)
                {
                    // Mirrors onPageFinished: one String argument, forwarded unchanged, null
                    // result.
                    presentationModel.onPageStarted(
                            ((java.lang.String) arguments[0]));
                    return null;
                }
            };
        }
        else
        {
            // No branch matched; null tells the caller that this adapter has no such method rather
            // than throwing.
            return null;
        }
    }

    /**
     * Builds a SimpleProperty for one name. createPropertyDescriptor takes the value class, the
     * name and two flags; in every branch the first flag is true exactly when getValue is
     * overridden and the second when setValue is, so they read as readable and writable. A null
     * propertyName throws NullPointerException at the first equals.
     */
    @Override
    public SimpleProperty tryToCreateProperty(String propertyName)
    {
        if (propertyName.equals("loadingVisibility"))
        {
            // Read-write Boolean (true, true): both getValue and setValue are overridden and map
            // to isLoadingVisibility and setLoadingVisibility.
            PropertyDescriptor descriptor = createPropertyDescriptor(
                    java.lang.Boolean.class,
                    propertyName,
                    true,
                    true);
            AbstractGetSet getSet =
                    new AbstractGetSet<java.lang.Boolean>(descriptor)
                    {
                        public java.lang.Boolean getValue()
                        {
                            return presentationModel.isLoadingVisibility();
                        }

                        public void setValue(java.lang.Boolean newValue)
                        {
                            presentationModel.setLoadingVisibility(newValue);
                        }
                    };
            // Each property gets a new SimpleProperty that holds this adapter, the descriptor and
            // the accessor, so reads always go back to the live model value.
            return new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("iconColor"))
        {
            // Read-only (true, false): only getValue is overridden, so the colour can be shown but
            // not written back through the binding.
            PropertyDescriptor descriptor = createPropertyDescriptor(
                    java.lang.Integer.class,
                    propertyName,
                    true,
                    false);
            AbstractGetSet getSet =
                    new AbstractGetSet<java.lang.Integer>(descriptor)
                    {
                        public java.lang.Integer getValue()
                        {
                            return presentationModel.getIconColor();
                        }
                    };
            return new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("description"))
        {
            // Spanned rather than String lets the model supply styled text. It is read-only and
            // declared dependent on expanded in propertyDependencies().
            PropertyDescriptor descriptor = createPropertyDescriptor(
                    android.text.Spanned.class,
                    propertyName,
                    true,
                    false);
            AbstractGetSet getSet =
                    new AbstractGetSet<android.text.Spanned>(descriptor)
                    {
                        public android.text.Spanned getValue()
                        {
                            return presentationModel.getDescription();
                        }
                    };
            return new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("title"))
        {
            PropertyDescriptor descriptor = createPropertyDescriptor(
                    java.lang.String.class,
                    propertyName,
                    true,
                    false);
            AbstractGetSet getSet =
                    new AbstractGetSet<java.lang.String>(descriptor)
                    {
                        public java.lang.String getValue()
                        {
                            return presentationModel.getTitle();
                        }
                    };
            return new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("bottomSeparatorMarginLeft"))
        {
            // Read-only Integer taken as is from getBottomSeparatorMarginLeft; no unit or range is
            // applied here.
            PropertyDescriptor descriptor = createPropertyDescriptor(
                    java.lang.Integer.class,
                    propertyName,
                    true,
                    false);
            AbstractGetSet getSet =
                    new AbstractGetSet<java.lang.Integer>(descriptor)
                    {
                        public java.lang.Integer getValue()
                        {
                            return presentationModel.getBottomSeparatorMarginLeft();
                        }
                    };
            return new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("errorText"))
        {
            PropertyDescriptor descriptor = createPropertyDescriptor(
                    java.lang.String.class,
                    propertyName,
                    true,
                    false);
            AbstractGetSet getSet =
                    new AbstractGetSet<java.lang.String>(descriptor)
                    {
                        public java.lang.String getValue()
                        {
                            return presentationModel.getErrorText();
                        }
                    };
            return new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("cardInvalidVisibility"))
        {
            // Read-write Boolean, so a binding may both show and change whether the invalid-card
            // state is visible.
            PropertyDescriptor descriptor = createPropertyDescriptor(
                    java.lang.Boolean.class,
                    propertyName,
                    true,
                    true);
            AbstractGetSet getSet =
                    new AbstractGetSet<java.lang.Boolean>(descriptor)
                    {
                        public java.lang.Boolean getValue()
                        {
                            return presentationModel.isCardInvalidVisibility();
                        }

                        public void setValue(java.lang.Boolean newValue)
                        {
                            presentationModel.setCardInvalidVisibility(newValue);
                        }
                    };
            return new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("favorite"))
        {
            // Write-only (false, true): only setValue is overridden, so a layout can push a String
            // into the model but never read favorite back through this adapter.
            PropertyDescriptor descriptor = createPropertyDescriptor(
                    java.lang.String.class,
                    propertyName,
                    false,
                    true);
            AbstractGetSet getSet =
                    new AbstractGetSet<java.lang.String>(descriptor)
                    {
                        public void setValue(java.lang.String newValue)
                        {
                            presentationModel.setFavorite(newValue);
                        }
                    };
            return new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("paymentMethod"))
        {
            // The only property typed with a class from this package, ExpandableMethodData. It is
            // read-only, so the binding gets the model's object from getPaymentMethod.
            PropertyDescriptor descriptor = createPropertyDescriptor(
                    ExpandableMethodData.class,
                    propertyName,
                    true,
                    false);
            AbstractGetSet getSet =
                    new AbstractGetSet<ExpandableMethodData>(descriptor)
                    {
                        public ExpandableMethodData getValue()
                        {
                            return presentationModel.getPaymentMethod();
                        }
                    };
            return new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("paymentFavoriteCheckboxChecked"))
        {
            // Read-write Boolean holding the checkbox state. It sits alongside the
            // onPaymentFavoriteCheckboxCheckedChanged event method, which receives the
            // CheckedChangeEvent separately.
            PropertyDescriptor descriptor = createPropertyDescriptor(
                    java.lang.Boolean.class,
                    propertyName,
                    true,
                    true);
            AbstractGetSet getSet =
                    new AbstractGetSet<java.lang.Boolean>(descriptor)
                    {
                        public java.lang.Boolean getValue()
                        {
                            return presentationModel.isPaymentFavoriteCheckboxChecked();
                        }

                        public void setValue(java.lang.Boolean newValue)
                        {
                            presentationModel.setPaymentFavoriteCheckboxChecked(newValue);
                        }
                    };
            return new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("descriptionString"))
        {
            // Write-only String and a separate property from description: writes go to
            // setDescriptionString, while reads of description go to getDescription and return a
            // Spanned.
            PropertyDescriptor descriptor = createPropertyDescriptor(
                    java.lang.String.class,
                    propertyName,
                    false,
                    true);
            AbstractGetSet getSet =
                    new AbstractGetSet<java.lang.String>(descriptor)
                    {
                        public void setValue(java.lang.String newValue)
                        {
                            presentationModel.setDescriptionString(newValue);
                        }
                    };
            return new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("methodVisibility"))
        {
            // Visibility kept as Integer here, unlike the Boolean loadingVisibility, so the model
            // decides the concrete visibility value and the binding passes it through unchanged in
            // both directions.
            PropertyDescriptor descriptor = createPropertyDescriptor(
                    java.lang.Integer.class,
                    propertyName,
                    true,
                    true);
            AbstractGetSet getSet =
                    new AbstractGetSet<java.lang.Integer>(descriptor)
                    {
                        public java.lang.Integer getValue()
                        {
                            return presentationModel.getMethodVisibility();
                        }

                        public void setValue(java.lang.Integer newValue)
                        {
                            presentationModel.setMethodVisibility(newValue);
                        }
                    };
            return new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("url"))
        {
            // Read-write String forwarded to getUrl and setUrl without any validation in this
            // adapter.
            PropertyDescriptor descriptor = createPropertyDescriptor(
                    java.lang.String.class,
                    propertyName,
                    true,
                    true);
            AbstractGetSet getSet =
                    new AbstractGetSet<java.lang.String>(descriptor)
                    {
                        public java.lang.String getValue()
                        {
                            return presentationModel.getUrl();
                        }

                        public void setValue(java.lang.String newValue)
                        {
                            presentationModel.setUrl(newValue);
                        }
                    };
            return new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("expanded"))
        {
            // Read-write Boolean that undoVisibility, description and formVisibility depend on.
            // setValue forwards to setExpanded, which is the change those dependencies are
            // declared against.
            PropertyDescriptor descriptor = createPropertyDescriptor(
                    java.lang.Boolean.class,
                    propertyName,
                    true,
                    true);
            AbstractGetSet getSet =
                    new AbstractGetSet<java.lang.Boolean>(descriptor)
                    {
                        public java.lang.Boolean getValue()
                        {
                            return presentationModel.isExpanded();
                        }

                        public void setValue(java.lang.Boolean newValue)
                        {
                            presentationModel.setExpanded(newValue);
                        }
                    };
            return new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("paymentFavoriteCheckboxVisibility"))
        {
            // Read-write Boolean controlling the favourite checkbox's visibility, separate from
            // the checked state held by paymentFavoriteCheckboxChecked.
            PropertyDescriptor descriptor = createPropertyDescriptor(
                    java.lang.Boolean.class,
                    propertyName,
                    true,
                    true);
            AbstractGetSet getSet =
                    new AbstractGetSet<java.lang.Boolean>(descriptor)
                    {
                        public java.lang.Boolean getValue()
                        {
                            return presentationModel.isPaymentFavoriteCheckboxVisibility();
                        }

                        public void setValue(java.lang.Boolean newValue)
                        {
                            presentationModel.setPaymentFavoriteCheckboxVisibility(newValue);
                        }
                    };
            return new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("favoriteData"))
        {
            // Write-only and typed PaymentFavoriteSelectable; values bound here go to
            // setFavoriteData and cannot be read back through this property.
            PropertyDescriptor descriptor = createPropertyDescriptor(
                    at.talrerix.ts.model.shoppingcart.PaymentFavoriteSelectable.class,
                    propertyName,
                    false,
                    true);
            AbstractGetSet getSet =
                    new AbstractGetSet<at.talrerix.ts.model.shoppingcart.PaymentFavoriteSelectable>(descriptor)
                    {
                        public void setValue(at.talrerix.ts.model.shoppingcart.PaymentFavoriteSelectable newValue)
                        {
                            presentationModel.setFavoriteData(newValue);
                        }
                    };
            return new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("context"))
        {
            // Read-only Context exposed as a property, so a binding can obtain it from getContext
            // but not replace it.
            PropertyDescriptor descriptor = createPropertyDescriptor(
                    android.content.Context.class,
                    propertyName,
                    true,
                    false);
            AbstractGetSet getSet =
                    new AbstractGetSet<android.content.Context>(descriptor)
                    {
                        public android.content.Context getValue()
                        {
                            return presentationModel.getContext();
                        }
                    };
            return new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("active"))
        {
            // Read-only Boolean: this adapter offers no setter for active.
            PropertyDescriptor descriptor = createPropertyDescriptor(
                    java.lang.Boolean.class,
                    propertyName,
                    true,
                    false);
            AbstractGetSet getSet =
                    new AbstractGetSet<java.lang.Boolean>(descriptor)
                    {
                        public java.lang.Boolean getValue()
                        {
                            return presentationModel.isActive();
                        }
                    };
            return new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("formVisibility"))
        {
            // Read-only Integer; its value comes from getFormVisibility and is declared dependent
            // on expanded.
            PropertyDescriptor descriptor = createPropertyDescriptor(
                    java.lang.Integer.class,
                    propertyName,
                    true,
                    false);
            AbstractGetSet getSet =
                    new AbstractGetSet<java.lang.Integer>(descriptor)
                    {
                        public java.lang.Integer getValue()
                        {
                            return presentationModel.getFormVisibility();
                        }
                    };
            return new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("icon"))
        {
            // Read-only Integer handed to the binding unchanged from getIcon.
            PropertyDescriptor descriptor = createPropertyDescriptor(
                    java.lang.Integer.class,
                    propertyName,
                    true,
                    false);
            AbstractGetSet getSet =
                    new AbstractGetSet<java.lang.Integer>(descriptor)
                    {
                        public java.lang.Integer getValue()
                        {
                            return presentationModel.getIcon();
                        }
                    };
            return new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("frameVisibility"))
        {
            // Read-write Boolean, whereas formVisibility beside it is a read-only Integer; a
            // binding must use the matching type for each.
            PropertyDescriptor descriptor = createPropertyDescriptor(
                    java.lang.Boolean.class,
                    propertyName,
                    true,
                    true);
            AbstractGetSet getSet =
                    new AbstractGetSet<java.lang.Boolean>(descriptor)
                    {
                        public java.lang.Boolean getValue()
                        {
                            return presentationModel.isFrameVisibility();
                        }

                        public void setValue(java.lang.Boolean newValue)
                        {
                            presentationModel.setFrameVisibility(newValue);
                        }
                    };
            return new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("undoVisibility"))
        {
            // Read-only Integer, one of the three properties tied to expanded in
            // propertyDependencies().
            PropertyDescriptor descriptor = createPropertyDescriptor(
                    java.lang.Integer.class,
                    propertyName,
                    true,
                    false);
            AbstractGetSet getSet =
                    new AbstractGetSet<java.lang.Integer>(descriptor)
                    {
                        public java.lang.Integer getValue()
                        {
                            return presentationModel.getUndoVisibility();
                        }
                    };
            return new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("cvcConfirmText"))
        {
            // Read-only Spanned, like description, so the model can supply styled text.
            PropertyDescriptor descriptor = createPropertyDescriptor(
                    android.text.Spanned.class,
                    propertyName,
                    true,
                    false);
            AbstractGetSet getSet =
                    new AbstractGetSet<android.text.Spanned>(descriptor)
                    {
                        public android.text.Spanned getValue()
                        {
                            return presentationModel.getCvcConfirmText();
                        }
                    };
            return new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("amount"))
        {
            // Write-only Double: a binding can set the amount via setAmount but cannot read it
            // back, and the value is passed on without rounding or range checks.
            PropertyDescriptor descriptor = createPropertyDescriptor(
                    java.lang.Double.class,
                    propertyName,
                    false,
                    true);
            AbstractGetSet getSet =
                    new AbstractGetSet<java.lang.Double>(descriptor)
                    {
                        public void setValue(java.lang.Double newValue)
                        {
                            presentationModel.setAmount(newValue);
                        }
                    };
            return new SimpleProperty(this, descriptor, getSet);
        }
        else
        {
            // The name matched no branch, which includes any name absent from propertyNames();
            // null signals that this adapter has no such property.
            return null;
        }
    }

    /**
     * Always returns null, whatever the name, which is consistent with the empty set from
     * dataSetPropertyNames().
     */
    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName)
    {
        return null;
    }
}
