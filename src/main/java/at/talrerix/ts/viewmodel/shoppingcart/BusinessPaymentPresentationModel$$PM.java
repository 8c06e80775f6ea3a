/*
 * Adapts a BusinessPaymentPresentationModel to the RoboBinding framework so that layout bindings
 * can reach its values and handlers by name. The binding side reads the name sets (propertyNames,
 * dataSetPropertyNames, eventMethods) and the dependency map, then asks for an accessor for one
 * name through tryToCreateProperty or for a callable through tryToCreateFunction. Both of those
 * walk a chain of comparisons and return null when nothing matches. Every accessor and function
 * only forwards to the one wrapped model passed to the constructor, so all state lives there and
 * this class holds nothing else but that reference.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import android.content.Context;
import android.text.Spanned;

import at.talrerix.ts.api.core.model.shoppingcart.ShoppingCartResponse;
import at.talrerix.ts.interfaces.Activable;
import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.viewattributes.OnEditorActionEvent;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robobinding.function.Function;
import org.robobinding.function.MethodDescriptor;
import org.robobinding.presentationmodel.AbstractPresentationModelObject;
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;
import org.robobinding.widget.view.FocusChangeEvent;

public class BusinessPaymentPresentationModel$$PM extends AbstractPresentationModelObject
{

    /**
     * The wrapped model that every property accessor and function below closes over. It is final
     * and set once in the constructor, so all bindings created from this object read and write the
     * same instance.
     */
    public final BusinessPaymentPresentationModel presentationModel;

    public BusinessPaymentPresentationModel$$PM(BusinessPaymentPresentationModel presentationModel)
    {
        // The same instance goes to the base class and into the field, so the framework side and
        // the anonymous accessors refer to one model object.
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    /**
     * Lists the 29 simple property names a layout may bind to. Each name here has a matching
     * branch in tryToCreateProperty, so adding a property means adding it in both places. A name
     * listed here without a branch would reach the final null return. A fresh HashSet is built on
     * every call, so changes a caller makes to the returned set do not carry over to later calls.
     */
    @Override
    public Set<String> propertyNames()
    {
        return Sets.newHashSet(
                "active",
                "bottomSeparatorMarginLeft",
                "cardInvalidVisibility",
                "cardNumberFocus",
                "cardNumberFocusable",
                "cardNumberInvalid",
                "cardNumberRaw",
                "cardNumberUnderlineColor",
                "context",
                "description",
                "descriptionString",
                "errorText",
                "expanded",
                "formVisibility",
                "icon",
                "iconColor",
                "methodVisibility",
                "note",
                "note2",
                "note2Visible",
                "numberSuggestionsArray",
                "paymentMethod",
                "pin",
                "pinFocus",
                "pinFocusable",
                "pinUnderlineColor",
                "standardUnderlineColor",
                "title",
                "undoVisibility"
        );
    }

    /**
     * No list-backed (data set) properties are exposed. The set is empty and
     * tryToCreateDataSetProperty always answers null, which keeps the two in step.
     * numberSuggestionsArray, although a List, is offered as a plain simple property instead.
     */
    @Override
    public Set<String> dataSetPropertyNames()
    {
        return Sets.newHashSet(
        );
    }

    /**
     * Declares the 15 callable handlers by name and parameter types. Each entry corresponds to one
     * branch in tryToCreateFunction, which compares full descriptors, name plus parameter types.
     * Keeping the two lists identical is what lets a bound event resolve to a callable. For
     * example, onPinFocusChange is only found with a single FocusChangeEvent parameter, and onInit
     * only with none.
     */
    @Override
    public Set<MethodDescriptor> eventMethods()
    {
        return Sets.newHashSet(
                createMethodDescriptor("addShoppingCart", ShoppingCartResponse.class),
                createMethodDescriptor("removeElement", Displayable.class),
                createMethodDescriptor("onEditorAction", OnEditorActionEvent.class),
                createMethodDescriptor("onInit"),
                createMethodDescriptor("refreshData"),
                createMethodDescriptor("onPinFocusChange", FocusChangeEvent.class),
                createMethodDescriptor("onCardNumberFocusChange", FocusChangeEvent.class),
                createMethodDescriptor("navigateToMissingElement"),
                createMethodDescriptor("unbindFromActivation", Activable.class),
                createMethodDescriptor("bindToActivation", Activable.class),
                createMethodDescriptor("toString"),
                createMethodDescriptor("onFlush"),
                createMethodDescriptor("deactivate"),
                createMethodDescriptor("onPaymentMethodClicked"),
                createMethodDescriptor("onUndoClicked")
        );
    }

    /**
     * Maps a derived property to the properties it depends on, so that a change reported for a
     * source also refreshes the dependent. Here undoVisibility, formVisibility and description all
     * depend only on expanded. When expanded changes, for example when its two-way binding sets it
     * to true, views bound to those three read their getters again even though none of them has a
     * setter. A new map is built on each call.
     */
    @Override
    public Map<String, Set<String>> propertyDependencies()
    {
        Map<String, Set<String>> propertyDependencies = Maps.newHashMap();
        // The key is the dependent and the set holds its sources, so one dependent could name
        // several sources in the same set. Each name used here also appears in propertyNames.
        propertyDependencies.put("undoVisibility", Sets.newHashSet("expanded"));
        propertyDependencies.put("formVisibility", Sets.newHashSet("expanded"));
        propertyDependencies.put("description", Sets.newHashSet("expanded"));
        return propertyDependencies;
    }

    /**
     * Builds the accessor for one property name by testing the names in turn with equals. The
     * first match returns a SimpleProperty that wraps a descriptor and an anonymous get/set object
     * forwarding to the model. The two booleans passed to createPropertyDescriptor state readable
     * and writable, and each accessor overrides getValue, setValue or both to agree with them. A
     * new descriptor and accessor are built on every call, with nothing cached. propertyName must
     * be non-null, since equals is called on it.
     */
    @Override
    public SimpleProperty tryToCreateProperty(String propertyName)
    {
        // descriptionString is the only write-only property: readable is false and only setValue
        // is overridden. A binding can push text into the model, but there is no getter to read it
        // back.
        if (propertyName.equals("descriptionString"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, false, true);

            // The anonymous AbstractGetSet is typed to the same class given to the descriptor,
            // here String, so the value passed to setValue reaches setDescriptionString without a
            // cast.
            org.robobinding.property.AbstractGetSet<String> propertyGetSet = new org.robobinding.property.AbstractGetSet<String>(propertyDescriptor)
            {
                @Override
                public void setValue(String value)
                {
                    presentationModel.setDescriptionString(value);
                }
            };

            // The SimpleProperty gets this object as its owner, together with the descriptor and
            // accessor. Every branch below ends the same way.
            return new SimpleProperty(this, propertyDescriptor, propertyGetSet);
        }
        // Read-only properties such as pinFocusable pass true, false and override only getValue.
        // They can drive a view, but a view cannot write back into them.
        if (propertyName.equals("pinFocusable"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);

            org.robobinding.property.AbstractGetSet<Boolean> propertyGetSet = new org.robobinding.property.AbstractGetSet<Boolean>(propertyDescriptor)
            {
                @Override
                public Boolean getValue()
                {
                    return presentationModel.isPinFocusable();
                }
            };

            return new SimpleProperty(this, propertyDescriptor, propertyGetSet);
        }
        if (propertyName.equals("title"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);

            org.robobinding.property.AbstractGetSet<String> propertyGetSet = new org.robobinding.property.AbstractGetSet<String>(propertyDescriptor)
            {
                @Override
                public String getValue()
                {
                    return presentationModel.getTitle();
                }
            };

            return new SimpleProperty(this, propertyDescriptor, propertyGetSet);
        }
        // cardNumberFocus is read-write (true, true) and overrides both methods. A two-way binding
        // can therefore both show the focus flag and set it on the model.
        if (propertyName.equals("cardNumberFocus"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);

            org.robobinding.property.AbstractGetSet<Boolean> propertyGetSet = new org.robobinding.property.AbstractGetSet<Boolean>(propertyDescriptor)
            {
                @Override
                public Boolean getValue()
                {
                    return presentationModel.isCardNumberFocus();
                }

                @Override
                public void setValue(Boolean value)
                {
                    presentationModel.setCardNumberFocus(value);
                }
            };

            return new SimpleProperty(this, propertyDescriptor, propertyGetSet);
        }
        // The Android Context is exposed read-only, typed as Context, and returned exactly as the
        // model's getContext gives it.
        if (propertyName.equals("context"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);

            org.robobinding.property.AbstractGetSet<Context> propertyGetSet = new org.robobinding.property.AbstractGetSet<Context>(propertyDescriptor)
            {
                @Override
                public Context getValue()
                {
                    return presentationModel.getContext();
                }
            };

            return new SimpleProperty(this, propertyDescriptor, propertyGetSet);
        }
        if (propertyName.equals("pinFocus"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);

            org.robobinding.property.AbstractGetSet<Boolean> propertyGetSet = new org.robobinding.property.AbstractGetSet<Boolean>(propertyDescriptor)
            {
                @Override
                public Boolean getValue()
                {
                    return presentationModel.isPinFocus();
                }

                @Override
                public void setValue(Boolean value)
                {
                    presentationModel.setPinFocus(value);
                }
            };

            return new SimpleProperty(this, propertyDescriptor, propertyGetSet);
        }
        if (propertyName.equals("standardUnderlineColor"))
        {
            // Colors travel as Integer values. This one has no setter, while
            // cardNumberUnderlineColor and pinUnderlineColor are read-write.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);

            org.robobinding.property.AbstractGetSet<Integer> propertyGetSet = new org.robobinding.property.AbstractGetSet<Integer>(propertyDescriptor)
            {
                @Override
                public Integer getValue()
                {
                    return presentationModel.getStandardUnderlineColor();
                }
            };

            return new SimpleProperty(this, propertyDescriptor, propertyGetSet);
        }
        if (propertyName.equals("cardNumberInvalid"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);

            org.robobinding.property.AbstractGetSet<Boolean> propertyGetSet = new org.robobinding.property.AbstractGetSet<Boolean>(propertyDescriptor)
            {
                @Override
                public Boolean getValue()
                {
                    return presentationModel.isCardNumberInvalid();
                }

                @Override
                public void setValue(Boolean value)
                {
                    presentationModel.setCardNumberInvalid(value);
                }
            };

            return new SimpleProperty(this, propertyDescriptor, propertyGetSet);
        }
        // pin is read-write, so a two-way binding can both fill a view from getPin and pass view
        // changes on to setPin.
        if (propertyName.equals("pin"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);

            org.robobinding.property.AbstractGetSet<String> propertyGetSet = new org.robobinding.property.AbstractGetSet<String>(propertyDescriptor)
            {
                @Override
                public String getValue()
                {
                    return presentationModel.getPin();
                }

                @Override
                public void setValue(String value)
                {
                    presentationModel.setPin(value);
                }
            };

            return new SimpleProperty(this, propertyDescriptor, propertyGetSet);
        }
        if (propertyName.equals("note2"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);

            org.robobinding.property.AbstractGetSet<String> propertyGetSet = new org.robobinding.property.AbstractGetSet<String>(propertyDescriptor)
            {
                @Override
                public String getValue()
                {
                    return presentationModel.getNote2();
                }

                @Override
                public void setValue(String value)
                {
                    presentationModel.setNote2(value);
                }
            };

            return new SimpleProperty(this, propertyDescriptor, propertyGetSet);
        }
        if (propertyName.equals("active"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);

            org.robobinding.property.AbstractGetSet<Boolean> propertyGetSet = new org.robobinding.property.AbstractGetSet<Boolean>(propertyDescriptor)
            {
                @Override
                public Boolean getValue()
                {
                    return presentationModel.isActive();
                }
            };

            return new SimpleProperty(this, propertyDescriptor, propertyGetSet);
        }
        // cardNumberRaw follows the same read-write pattern as pin, with both accessors forwarding
        // String values unchanged.
        if (propertyName.equals("cardNumberRaw"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);

            org.robobinding.property.AbstractGetSet<String> propertyGetSet = new org.robobinding.property.AbstractGetSet<String>(propertyDescriptor)
            {
                @Override
                public String getValue()
                {
                    return presentationModel.getCardNumberRaw();
                }

                @Override
                public void setValue(String value)
                {
                    presentationModel.setCardNumberRaw(value);
                }
            };

            return new SimpleProperty(this, propertyDescriptor, propertyGetSet);
        }
        if (propertyName.equals("icon"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);

            org.robobinding.property.AbstractGetSet<Integer> propertyGetSet = new org.robobinding.property.AbstractGetSet<Integer>(propertyDescriptor)
            {
                @Override
                public Integer getValue()
                {
                    return presentationModel.getIcon();
                }
            };

            return new SimpleProperty(this, propertyDescriptor, propertyGetSet);
        }
        // undoVisibility is read-only and is listed in propertyDependencies under expanded. It has
        // no setter of its own, so that dependency is what prompts bound views to read it again.
        if (propertyName.equals("undoVisibility"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);

            org.robobinding.property.AbstractGetSet<Integer> propertyGetSet = new org.robobinding.property.AbstractGetSet<Integer>(propertyDescriptor)
            {
                @Override
                public Integer getValue()
                {
                    return presentationModel.getUndoVisibility();
                }
            };

            return new SimpleProperty(this, propertyDescriptor, propertyGetSet);
        }
        if (propertyName.equals("cardNumberUnderlineColor"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);

            org.robobinding.property.AbstractGetSet<Integer> propertyGetSet = new org.robobinding.property.AbstractGetSet<Integer>(propertyDescriptor)
            {
                @Override
                public Integer getValue()
                {
                    return presentationModel.getCardNumberUnderlineColor();
                }

                @Override
                public void setValue(Integer value)
                {
                    presentationModel.setCardNumberUnderlineColor(value);
                }
            };

            return new SimpleProperty(this, propertyDescriptor, propertyGetSet);
        }
        if (propertyName.equals("cardNumberFocusable"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);

            org.robobinding.property.AbstractGetSet<Boolean> propertyGetSet = new org.robobinding.property.AbstractGetSet<Boolean>(propertyDescriptor)
            {
                @Override
                public Boolean getValue()
                {
                    return presentationModel.isCardNumberFocusable();
                }
            };

            return new SimpleProperty(this, propertyDescriptor, propertyGetSet);
        }
        // expanded is read-write and is the only source in propertyDependencies. A write through
        // setValue here ends in presentationModel.setExpanded, and the three dependents follow it.
        if (propertyName.equals("expanded"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);

            org.robobinding.property.AbstractGetSet<Boolean> propertyGetSet = new org.robobinding.property.AbstractGetSet<Boolean>(propertyDescriptor)
            {
                @Override
                public Boolean getValue()
                {
                    return presentationModel.isExpanded();
                }

                @Override
                public void setValue(Boolean value)
                {
                    presentationModel.setExpanded(value);
                }
            };

            return new SimpleProperty(this, propertyDescriptor, propertyGetSet);
        }
        // paymentMethod is typed as ExpandableMethodData from the same package. It is read-only,
        // so the whole object is handed to the view as one value.
        if (propertyName.equals("paymentMethod"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(ExpandableMethodData.class, propertyName, true, false);

            org.robobinding.property.AbstractGetSet<ExpandableMethodData> propertyGetSet = new org.robobinding.property.AbstractGetSet<ExpandableMethodData>(propertyDescriptor)
            {
                @Override
                public ExpandableMethodData getValue()
                {
                    return presentationModel.getPaymentMethod();
                }
            };

            return new SimpleProperty(this, propertyDescriptor, propertyGetSet);
        }
        // numberSuggestionsArray is declared with the raw List type, so the descriptor carries no
        // element type and elements pass unchecked. It is a simple property, not a data set
        // property, so the view receives the list as a single value.
        if (propertyName.equals("numberSuggestionsArray"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(List.class, propertyName, true, false);

            org.robobinding.property.AbstractGetSet<List> propertyGetSet = new org.robobinding.property.AbstractGetSet<List>(propertyDescriptor)
            {
                @Override
                public List getValue()
                {
                    return presentationModel.getNumberSuggestionsArray();
                }
            };

            return new SimpleProperty(this, propertyDescriptor, propertyGetSet);
        }
        // description is typed Spanned rather than String, so styled text from the model reaches
        // the view intact. It is read-only and is refreshed through its dependency on expanded.
        if (propertyName.equals("description"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);

            org.robobinding.property.AbstractGetSet<Spanned> propertyGetSet = new org.robobinding.property.AbstractGetSet<Spanned>(propertyDescriptor)
            {
                @Override
                public Spanned getValue()
                {
                    return presentationModel.getDescription();
                }
            };

            return new SimpleProperty(this, propertyDescriptor, propertyGetSet);
        }
        // formVisibility is Integer-typed and read-only. Like undoVisibility, it is read again
        // when expanded changes.
        if (propertyName.equals("formVisibility"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);

            org.robobinding.property.AbstractGetSet<Integer> propertyGetSet = new org.robobinding.property.AbstractGetSet<Integer>(propertyDescriptor)
            {
                @Override
                public Integer getValue()
                {
                    return presentationModel.getFormVisibility();
                }
            };

            return new SimpleProperty(this, propertyDescriptor, propertyGetSet);
        }
        if (propertyName.equals("iconColor"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);

            org.robobinding.property.AbstractGetSet<Integer> propertyGetSet = new org.robobinding.property.AbstractGetSet<Integer>(propertyDescriptor)
            {
                @Override
                public Integer getValue()
                {
                    return presentationModel.getIconColor();
                }
            };

            return new SimpleProperty(this, propertyDescriptor, propertyGetSet);
        }
        if (propertyName.equals("pinUnderlineColor"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);

            org.robobinding.property.AbstractGetSet<Integer> propertyGetSet = new org.robobinding.property.AbstractGetSet<Integer>(propertyDescriptor)
            {
                @Override
                public Integer getValue()
                {
                    return presentationModel.getPinUnderlineColor();
                }

                @Override
                public void setValue(Integer value)
                {
                    presentationModel.setPinUnderlineColor(value);
                }
            };

            return new SimpleProperty(this, propertyDescriptor, propertyGetSet);
        }
        if (propertyName.equals("note"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);

            org.robobinding.property.AbstractGetSet<String> propertyGetSet = new org.robobinding.property.AbstractGetSet<String>(propertyDescriptor)
            {
                @Override
                public String getValue()
                {
                    return presentationModel.getNote();
                }

                @Override
                public void setValue(String value)
                {
                    presentationModel.setNote(value);
                }
            };

            return new SimpleProperty(this, propertyDescriptor, propertyGetSet);
        }
        if (propertyName.equals("note2Visible"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);

            org.robobinding.property.AbstractGetSet<Boolean> propertyGetSet = new org.robobinding.property.AbstractGetSet<Boolean>(propertyDescriptor)
            {
                @Override
                public Boolean getValue()
                {
                    return presentationModel.isNote2Visible();
                }
            };

            return new SimpleProperty(this, propertyDescriptor, propertyGetSet);
        }
        if (propertyName.equals("bottomSeparatorMarginLeft"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);

            org.robobinding.property.AbstractGetSet<Integer> propertyGetSet = new org.robobinding.property.AbstractGetSet<Integer>(propertyDescriptor)
            {
                @Override
                public Integer getValue()
                {
                    return presentationModel.getBottomSeparatorMarginLeft();
                }
            };

            return new SimpleProperty(this, propertyDescriptor, propertyGetSet);
        }
        if (propertyName.equals("errorText"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);

            org.robobinding.property.AbstractGetSet<String> propertyGetSet = new org.robobinding.property.AbstractGetSet<String>(propertyDescriptor)
            {
                @Override
                public String getValue()
                {
                    return presentationModel.getErrorText();
                }
            };

            return new SimpleProperty(this, propertyDescriptor, propertyGetSet);
        }
        // methodVisibility is read-write, unlike the other Integer visibility properties, and it
        // is not listed in propertyDependencies.
        if (propertyName.equals("methodVisibility"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);

            org.robobinding.property.AbstractGetSet<Integer> propertyGetSet = new org.robobinding.property.AbstractGetSet<Integer>(propertyDescriptor)
            {
                @Override
                public Integer getValue()
                {
                    return presentationModel.getMethodVisibility();
                }

                @Override
                public void setValue(Integer value)
                {
                    presentationModel.setMethodVisibility(value);
                }
            };

            return new SimpleProperty(this, propertyDescriptor, propertyGetSet);
        }
        // cardInvalidVisibility is typed Boolean, not Integer like the other visibility
        // properties, and it is read-write. The class given to createPropertyDescriptor has to
        // agree with the model's isCardInvalidVisibility and setCardInvalidVisibility.
        if (propertyName.equals("cardInvalidVisibility"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);

            org.robobinding.property.AbstractGetSet<Boolean> propertyGetSet = new org.robobinding.property.AbstractGetSet<Boolean>(propertyDescriptor)
            {
                @Override
                public Boolean getValue()
                {
                    return presentationModel.isCardInvalidVisibility();
                }

                @Override
                public void setValue(Boolean value)
                {
                    presentationModel.setCardInvalidVisibility(value);
                }
            };

            return new SimpleProperty(this, propertyDescriptor, propertyGetSet);
        }
        // No branch matched. Null tells the caller that this object has no simple property of that
        // name, which happens for any spelling not listed above, including a difference in letter
        // case.
        return null;
    }

    /**
     * Resolves a descriptor to a Function by comparing it with equals against a descriptor rebuilt
     * for each known handler. Each Function that takes an argument casts parameters[0] to the
     * declared type and forwards it. A wrong argument type raises ClassCastException, and an empty
     * array for a one-parameter handler raises ArrayIndexOutOfBoundsException. Handlers called as
     * void statements answer null; only toString and deactivate return the model's result.
     */
    @Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor)
    {
        // A fresh descriptor is created for every comparison, so one lookup may build up to 15
        // descriptors before it finds a match or falls through to null.
        if (methodDescriptor.equals(createMethodDescriptor("addShoppingCart", ShoppingCartResponse.class)))
        {
            return new Function()
            {
                @Override
                public Object call(Object... parameters)
                {
                    // The cast relies on the framework passing arguments in the declared order;
                    // parameters[0] is the ShoppingCartResponse named in the descriptor.
                    presentationModel.addShoppingCart((ShoppingCartResponse) parameters[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class)))
        {
            return new Function()
            {
                @Override
                public Object call(Object... parameters)
                {
                    // removeElement takes any Displayable. The Function adds no check of its own,
                    // so whatever the binding passes goes straight to the model after the cast.
                    presentationModel.removeElement((Displayable) parameters[0]);
                    return null;
                }
            };
        }
        // onEditorAction forwards the OnEditorActionEvent and, like the other void handlers,
        // returns null, so a caller gets no result value from this Function.
        if (methodDescriptor.equals(createMethodDescriptor("onEditorAction", OnEditorActionEvent.class)))
        {
            return new Function()
            {
                @Override
                public Object call(Object... parameters)
                {
                    presentationModel.onEditorAction((OnEditorActionEvent) parameters[0]);
                    return null;
                }
            };
        }
        // onInit takes no parameters. Its descriptor is built from the name alone, and the call
        // ignores the parameters array whatever it holds.
        if (methodDescriptor.equals(createMethodDescriptor("onInit")))
        {
            return new Function()
            {
                @Override
                public Object call(Object... parameters)
                {
                    presentationModel.onInit();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("refreshData")))
        {
            return new Function()
            {
                @Override
                public Object call(Object... parameters)
                {
                    presentationModel.refreshData();
                    return null;
                }
            };
        }
        // onPinFocusChange and onCardNumberFocusChange share the parameter type FocusChangeEvent,
        // so only the descriptor name tells them apart.
        if (methodDescriptor.equals(createMethodDescriptor("onPinFocusChange", FocusChangeEvent.class)))
        {
            return new Function()
            {
                @Override
                public Object call(Object... parameters)
                {
                    presentationModel.onPinFocusChange((FocusChangeEvent) parameters[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onCardNumberFocusChange", FocusChangeEvent.class)))
        {
            return new Function()
            {
                @Override
                public Object call(Object... parameters)
                {
                    presentationModel.onCardNumberFocusChange((FocusChangeEvent) parameters[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("navigateToMissingElement")))
        {
            return new Function()
            {
                @Override
                public Object call(Object... parameters)
                {
                    presentationModel.navigateToMissingElement();
                    return null;
                }
            };
        }
        // bindToActivation and unbindFromActivation each take one Activable. This class only
        // forwards it and keeps no record of which objects were bound.
        if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class)))
        {
            return new Function()
            {
                @Override
                public Object call(Object... parameters)
                {
                    presentationModel.unbindFromActivation((Activable) parameters[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class)))
        {
            return new Function()
            {
                @Override
                public Object call(Object... parameters)
                {
                    presentationModel.bindToActivation((Activable) parameters[0]);
                    return null;
                }
            };
        }
        // toString is exposed as a handler too. Unlike the void handlers, its Function passes the
        // model's string back to the caller.
        if (methodDescriptor.equals(createMethodDescriptor("toString")))
        {
            return new Function()
            {
                @Override
                public Object call(Object... parameters)
                {
                    return presentationModel.toString();
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onFlush")))
        {
            return new Function()
            {
                @Override
                public Object call(Object... parameters)
                {
                    presentationModel.onFlush();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("deactivate")))
        {
            return new Function()
            {
                @Override
                public Object call(Object... parameters)
                {
                    // deactivate hands the model's return value back unchanged instead of null, so
                    // whatever deactivate returns reaches the caller.
                    return presentationModel.deactivate();
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onPaymentMethodClicked")))
        {
            return new Function()
            {
                @Override
                public Object call(Object... parameters)
                {
                    presentationModel.onPaymentMethodClicked();
                    return null;
                }
            };
        }
        // onUndoClicked, like onPaymentMethodClicked, takes no parameters, so its descriptor
        // carries only the name and the parameters array is not read.
        if (methodDescriptor.equals(createMethodDescriptor("onUndoClicked")))
        {
            return new Function()
            {
                @Override
                public Object call(Object... parameters)
                {
                    presentationModel.onUndoClicked();
                    return null;
                }
            };
        }
        // An unlisted name, or a listed name with different parameter types, ends here with null.
        return null;
    }

    /**
     * Always returns null, matching the empty dataSetPropertyNames. A list-backed property would
     * need entries in both places.
     */
    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName)
    {
        return null;
    }
}
