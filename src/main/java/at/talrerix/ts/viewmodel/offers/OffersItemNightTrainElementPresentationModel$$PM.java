/*
 * Adapts one night-train offer item model to the RoboBinding framework by naming the model's
 * bindable properties and event methods and building an accessor for each on request. The binder
 * reads the name sets from propertyNames and eventMethods, then asks tryToCreateProperty or
 * tryToCreateFunction for each name or descriptor it needs. Every accessor built there is a small
 * anonymous class that forwards straight to the shared presentationModel field, so values are read
 * at each call rather than cached here. The dependency map ties surcharge visibility to price
 * visibility, and the null returns tell the caller that a name is not handled by this class.
 */
package at.talrerix.ts.viewmodel.offers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spanned;

import at.talrerix.ts.interfaces.Activable;
import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.viewmodel.offers.offermanager.DynamicDataForElement;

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
import org.robobinding.widget.view.ClickEvent;

/**
 * Each string in the name sets must match one branch in the matching tryToCreate method, and each
 * branch must forward to a model method of the same type. Adding a property means editing both the
 * set and the chain of branches; otherwise the binder either never asks for the property or gets
 * null back.
 */
public class OffersItemNightTrainElementPresentationModel$$PM extends AbstractPresentationModelObject {
    /**
     * The wrapped model that every property getter, setter and function forwards to; being final,
     * it stays the same object for the life of this adapter, and being public, callers can also
     * reach the model directly.
     */
    public final OffersItemNightTrainElementPresentationModel presentationModel;

    public OffersItemNightTrainElementPresentationModel$$PM(final OffersItemNightTrainElementPresentationModel presentationModel) {
        // The base class receives the model as well; the constructor then stores it in the typed
        // field so the anonymous accessors can call the model's own getters without casts.
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    @Override
    public Set<String> propertyNames() {
        // Lists the 26 names that bindings may use as properties; 25 of them are readable,
        // dynamicState is write-only and registered is both readable and writable, matching the
        // flags passed to createPropertyDescriptor in tryToCreateProperty.
        return Sets.newHashSet("active", "checkMarkColor", "checkboxVisible", "checked", "context", "dynamicState", "errorText", "itemIcon", "leftMargin", "maxDescriptionLines", "message", "nightTrainSelectionButtonColor", "nightTrainSelectionButtonLabel", "nightTrainSelectionButtonVisibility", "oldPrice", "oldPriceVisible", "price", "priceHintVisible", "priceVisible", "reductionWarning", "registered", "specialNoteText", "surchargeText", "surchargeTextVisible", "title", "validDateVisible");
    }

    @Override
    public Set<String> dataSetPropertyNames() {
        // The model exposes no list-style data-set properties, which is why
        // tryToCreateDataSetProperty returns null for every name.
        return Sets.newHashSet();
    }

    @Override
    public Set<MethodDescriptor> eventMethods() {
        // Each descriptor pairs a method name with its parameter types, so onOfferClick taking a
        // ClickEvent and a parameterless onOfferClick would be different entries.
        // tryToCreateFunction must build descriptors with exactly the same arguments for its
        // equals checks to match; the 14 entries here correspond one to one with its branches.
        return Sets.newHashSet(createMethodDescriptor("canClickNow"), createMethodDescriptor("bindToActivation", Activable.class), createMethodDescriptor("onInit"), createMethodDescriptor("onFlush"), createMethodDescriptor("refreshData"), createMethodDescriptor("deactivate"), createMethodDescriptor("onNightTrainSelectionButtonClick"), createMethodDescriptor("onOfferClick", ClickEvent.class), createMethodDescriptor("handleClickWhenDisallowed"), createMethodDescriptor("removeElement", Displayable.class), createMethodDescriptor("createState"), createMethodDescriptor("toString"), createMethodDescriptor("onScreenElementChanged"), createMethodDescriptor("unbindFromActivation", Activable.class));
    }

    @Override
    public Map<String, Set<String>> propertyDependencies() {
        // Keys are dependent properties and values are the properties they depend on, so a change
        // reported for priceVisible also refreshes bindings on surchargeTextVisible. A new map is
        // built on every call, so callers may modify the result freely.
        final Map<String, Set<String>> dependencies = Maps.newHashMap();
        dependencies.put("surchargeTextVisible", Sets.newHashSet("priceVisible"));
        return dependencies;
    }

    /**
     * Compares the requested name against each known property in turn with equals, so a null name
     * throws NullPointerException at the first comparison and an unknown name falls through to the
     * final null. Each match builds a fresh descriptor and accessor, so two calls with the same
     * name yield two separate property objects.
     */
    @Override
    public SimpleProperty tryToCreateProperty(final String name) {
        if (name.equals("priceVisible")) {
            // The two flags after the name mark the property readable and not writable, which is
            // why only getValue is overridden below; the same flags recur for every read-only
            // property that follows.
            final PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, name, true, false);
            final AbstractGetSet getSet = new AbstractGetSet<Boolean>(descriptor) {
                @Override
                public Boolean getValue() {
                    // Reads the model on every call, so the bound view sees the current value
                    // rather than one captured when the property was created.
                    return presentationModel.isPriceVisible();
                }
            };
            // Wraps this adapter, the descriptor and the accessor together; every branch below
            // repeats this three-step pattern, varying only the value type and the model method
            // called.
            return new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("message")) {
            // The Spanned type lets the model return styled text; the descriptor type must agree
            // with what getMessage returns, as with title, price, oldPrice, surchargeText and
            // specialNoteText.
            final PropertyDescriptor descriptor = createPropertyDescriptor(Spanned.class, name, true, false);
            final AbstractGetSet getSet = new AbstractGetSet<Spanned>(descriptor) {
                @Override
                public Spanned getValue() {
                    return presentationModel.getMessage();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("title")) {
            final PropertyDescriptor descriptor = createPropertyDescriptor(Spanned.class, name, true, false);
            final AbstractGetSet getSet = new AbstractGetSet<Spanned>(descriptor) {
                @Override
                public Spanned getValue() {
                    return presentationModel.getTitle();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("itemIcon")) {
            // itemIcon carries a Drawable instance itself, not a resource id, so the model alone
            // decides which image object is shown.
            final PropertyDescriptor descriptor = createPropertyDescriptor(Drawable.class, name, true, false);
            final AbstractGetSet getSet = new AbstractGetSet<Drawable>(descriptor) {
                @Override
                public Drawable getValue() {
                    return presentationModel.getItemIcon();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("checkMarkColor")) {
            final PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, name, true, false);
            final AbstractGetSet getSet = new AbstractGetSet<Integer>(descriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getCheckMarkColor();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("nightTrainSelectionButtonLabel")) {
            final PropertyDescriptor descriptor = createPropertyDescriptor(String.class, name, true, false);
            final AbstractGetSet getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getNightTrainSelectionButtonLabel();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("price")) {
            final PropertyDescriptor descriptor = createPropertyDescriptor(Spanned.class, name, true, false);
            final AbstractGetSet getSet = new AbstractGetSet<Spanned>(descriptor) {
                @Override
                public Spanned getValue() {
                    return presentationModel.getPrice();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("nightTrainSelectionButtonVisibility")) {
            // Unlike the Boolean visibility flags elsewhere, this visibility is an Integer, so the
            // model supplies the view's visibility value directly instead of true or false.
            final PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, name, true, false);
            final AbstractGetSet getSet = new AbstractGetSet<Integer>(descriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getNightTrainSelectionButtonVisibility();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("validDateVisible")) {
            final PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, name, true, false);
            final AbstractGetSet getSet = new AbstractGetSet<Boolean>(descriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isValidDateVisible();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("priceHintVisible")) {
            final PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, name, true, false);
            final AbstractGetSet getSet = new AbstractGetSet<Boolean>(descriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isPriceHintVisible();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("dynamicState")) {
            // dynamicState is declared not readable but writable, so only setValue is overridden;
            // a binding can push a DynamicDataForElement into the model, but there is no getter to
            // read it back through this adapter.
            final PropertyDescriptor descriptor = createPropertyDescriptor(DynamicDataForElement.class, name, false, true);
            final AbstractGetSet getSet = new AbstractGetSet<DynamicDataForElement>(descriptor) {
                @Override
                public void setValue(DynamicDataForElement value) {
                    // Passes the incoming value straight to the model without checks; any handling
                    // of null is left to setDynamicState.
                    presentationModel.setDynamicState(value);
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("checkboxVisible")) {
            final PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, name, true, false);
            final AbstractGetSet getSet = new AbstractGetSet<Boolean>(descriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isCheckboxVisible();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("maxDescriptionLines")) {
            final PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, name, true, false);
            final AbstractGetSet getSet = new AbstractGetSet<Integer>(descriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getMaxDescriptionLines();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("surchargeText")) {
            final PropertyDescriptor descriptor = createPropertyDescriptor(Spanned.class, name, true, false);
            final AbstractGetSet getSet = new AbstractGetSet<Spanned>(descriptor) {
                @Override
                public Spanned getValue() {
                    return presentationModel.getSurchargeText();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("leftMargin")) {
            final PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, name, true, false);
            final AbstractGetSet getSet = new AbstractGetSet<Integer>(descriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getLeftMargin();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("oldPrice")) {
            final PropertyDescriptor descriptor = createPropertyDescriptor(Spanned.class, name, true, false);
            final AbstractGetSet getSet = new AbstractGetSet<Spanned>(descriptor) {
                @Override
                public Spanned getValue() {
                    return presentationModel.getOldPrice();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("nightTrainSelectionButtonColor")) {
            final PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, name, true, false);
            final AbstractGetSet getSet = new AbstractGetSet<Integer>(descriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getNightTrainSelectionButtonColor();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("specialNoteText")) {
            final PropertyDescriptor descriptor = createPropertyDescriptor(Spanned.class, name, true, false);
            final AbstractGetSet getSet = new AbstractGetSet<Spanned>(descriptor) {
                @Override
                public Spanned getValue() {
                    return presentationModel.getSpecialNoteText();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("oldPriceVisible")) {
            final PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, name, true, false);
            final AbstractGetSet getSet = new AbstractGetSet<Boolean>(descriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isOldPriceVisible();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("reductionWarning")) {
            final PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, name, true, false);
            final AbstractGetSet getSet = new AbstractGetSet<Boolean>(descriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isReductionWarning();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("registered")) {
            // registered is the only property flagged both readable and writable, so its accessor
            // overrides both getValue and setValue and a two-way binding can push a new flag into
            // the model and read it back.
            final PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, name, true, true);
            final AbstractGetSet getSet = new AbstractGetSet<Boolean>(descriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isRegistered();
                }

                @Override
                public void setValue(Boolean value) {
                    // The Boolean is passed unchanged; if setRegistered takes a primitive boolean,
                    // a null from the binding would throw NullPointerException on unboxing.
                    presentationModel.setRegistered(value);
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("context")) {
            // Exposes the Android Context as a read-only property, so binding expressions can
            // reach it like any other value.
            final PropertyDescriptor descriptor = createPropertyDescriptor(Context.class, name, true, false);
            final AbstractGetSet getSet = new AbstractGetSet<Context>(descriptor) {
                @Override
                public Context getValue() {
                    return presentationModel.getContext();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("active")) {
            final PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, name, true, false);
            final AbstractGetSet getSet = new AbstractGetSet<Boolean>(descriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isActive();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("errorText")) {
            final PropertyDescriptor descriptor = createPropertyDescriptor(String.class, name, true, false);
            final AbstractGetSet getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getErrorText();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("checked")) {
            final PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, name, true, false);
            final AbstractGetSet getSet = new AbstractGetSet<Boolean>(descriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isChecked();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("surchargeTextVisible")) {
            // Read fresh like the others; the entry in propertyDependencies makes its bindings
            // re-read whenever priceVisible is reported changed.
            final PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, name, true, false);
            final AbstractGetSet getSet = new AbstractGetSet<Boolean>(descriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isSurchargeTextVisible();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }

        // Reached for any name not covered above, including a name spelt differently here than in
        // propertyNames.
        return null;
    }

    /**
     * Matches the requested descriptor by building a candidate descriptor for each known method
     * and comparing with equals, in the same order as eventMethods; the first match returns a
     * Function that forwards to the model.
     */
    @Override
    public Function tryToCreateFunction(MethodDescriptor descriptor) {
        if (descriptor.equals(createMethodDescriptor("canClickNow"))) {
            return new Function() {
                @Override
                public Object call(final Object... params) {
                    // canClickNow, deactivate, createState and toString hand the model's result
                    // back to the caller; the other functions discard any result and return null.
                    return presentationModel.canClickNow();
                }
            };
        } else if (descriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(final Object... params) {
                    // params[0] is cast to Activable without a check, so the caller must pass at
                    // least one argument of that type; an empty array throws
                    // ArrayIndexOutOfBoundsException and a wrong type throws ClassCastException.
                    presentationModel.bindToActivation((Activable) params[0]);
                    return null;
                }
            };
        } else if (descriptor.equals(createMethodDescriptor("onInit"))) {
            return new Function() {
                @Override
                public Object call(final Object... params) {
                    // onInit, onFlush and refreshData take no parameters, so anything in the
                    // params array is ignored.
                    presentationModel.onInit();
                    return null;
                }
            };
        } else if (descriptor.equals(createMethodDescriptor("onFlush"))) {
            return new Function() {
                @Override
                public Object call(final Object... params) {
                    presentationModel.onFlush();
                    return null;
                }
            };
        } else if (descriptor.equals(createMethodDescriptor("refreshData"))) {
            return new Function() {
                @Override
                public Object call(final Object... params) {
                    presentationModel.refreshData();
                    return null;
                }
            };
        } else if (descriptor.equals(createMethodDescriptor("deactivate"))) {
            return new Function() {
                @Override
                public Object call(final Object... params) {
                    return presentationModel.deactivate();
                }
            };
        } else if (descriptor.equals(createMethodDescriptor("onNightTrainSelectionButtonClick"))) {
            return new Function() {
                @Override
                public Object call(final Object... params) {
                    presentationModel.onNightTrainSelectionButtonClick();
                    return null;
                }
            };
        } else if (descriptor.equals(createMethodDescriptor("onOfferClick", ClickEvent.class))) {
            return new Function() {
                @Override
                public Object call(final Object... params) {
                    // Same single-argument rule as bindToActivation: the first parameter must be
                    // the ClickEvent named in the matched descriptor.
                    presentationModel.onOfferClick((ClickEvent) params[0]);
                    return null;
                }
            };
        } else if (descriptor.equals(createMethodDescriptor("handleClickWhenDisallowed"))) {
            return new Function() {
                @Override
                public Object call(final Object... params) {
                    presentationModel.handleClickWhenDisallowed();
                    return null;
                }
            };
        } else if (descriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
            return new Function() {
                @Override
                public Object call(final Object... params) {
                    // The Displayable argument is cast the same way; matching the descriptor fixes
                    // the declared signature, not the runtime type of what is actually passed.
                    presentationModel.removeElement((Displayable) params[0]);
                    return null;
                }
            };
        } else if (descriptor.equals(createMethodDescriptor("createState"))) {
            return new Function() {
                @Override
                public Object call(final Object... params) {
                    return presentationModel.createState();
                }
            };
        } else if (descriptor.equals(createMethodDescriptor("toString"))) {
            return new Function() {
                @Override
                public Object call(final Object... params) {
                    // Because toString is listed as an event method, a binding can call it by name
                    // and receive the model's own string form.
                    return presentationModel.toString();
                }
            };
        } else if (descriptor.equals(createMethodDescriptor("onScreenElementChanged"))) {
            return new Function() {
                @Override
                public Object call(final Object... params) {
                    presentationModel.onScreenElementChanged();
                    return null;
                }
            };
        } else if (descriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(final Object... params) {
                    // Mirrors bindToActivation, taking the same single Activable argument from
                    // params[0].
                    presentationModel.unbindFromActivation((Activable) params[0]);
                    return null;
                }
            };
        }

        // No function is created for a descriptor outside the 14 listed in eventMethods.
        return null;
    }

    @Override
    public DataSetProperty tryToCreateDataSetProperty(String name) {
        // Always null, consistent with the empty set returned by dataSetPropertyNames.
        return null;
    }
}
