/*
 * Exposes the fields and actions of an AirplusPaymentPresentationModel to the RoboBinding layer by
 * name. The binder asks propertyNames and eventMethods what exists, then calls tryToCreateProperty
 * or tryToCreateFunction with one of those names or descriptors to get an accessor object. Each
 * accessor reads or writes through the shared presentationModel field on every call instead of
 * caching values. propertyDependencies tells the binder which properties to refresh when another
 * one changes. Adding a bound property or action means updating both the name set and the matching
 * branch below.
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

public class AirplusPaymentPresentationModel$$PM extends AbstractPresentationModelObject {

    /**
     * The wrapped model. Every getter, setter and function below delegates to it, so values are
     * read live on each call.
     */
    public final AirplusPaymentPresentationModel presentationModel;

    /**
     * Hands the model to the superclass as well as keeping it here, so both this wrapper and its
     * base class refer to the same instance.
     */
    public AirplusPaymentPresentationModel$$PM(AirplusPaymentPresentationModel presentationModel) {
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    @Override
    public Set<String> propertyNames() {
        // Thirteen names, one per branch of tryToCreateProperty. A name listed here without a
        // branch there would make that method return null for it, and a branch without a name here
        // would not be advertised to the binder.
        return Sets.newHashSet(
                "active", "bottomSeparatorMarginLeft", "context", "description", "descriptionString", "detailVisibility", "expanded", "formVisibility", "icon", "methodVisibility", "paymentMethod", "title", "undoVisibility");
    }

    @Override
    public Set<String> dataSetPropertyNames() {
        // Empty because the model exposes no list-style properties, which matches
        // tryToCreateDataSetProperty always returning null.
        return Sets.newHashSet();
    }

    @Override
    public Set<MethodDescriptor> eventMethods() {
        // Twelve actions. The four with a parameter list (removeElement, addShoppingCart and the
        // two activation methods) are looked up in tryToCreateFunction with the same types, so
        // changing a signature in the model means changing it in both places.
        return Sets.newHashSet(
                createMethodDescriptor("onPaymentMethodClicked"), createMethodDescriptor("navigateToMissingElement"), createMethodDescriptor("onFlush"), createMethodDescriptor("removeElement", new Class<?>[] { Displayable.class }), createMethodDescriptor("deactivate"), createMethodDescriptor("onUndoClicked"), createMethodDescriptor("refreshData"), createMethodDescriptor("addShoppingCart", new Class<?>[] { ShoppingCartResponse.class }), createMethodDescriptor("unbindFromActivation", new Class<?>[] { Activable.class }), createMethodDescriptor("toString"), createMethodDescriptor("onInit"), createMethodDescriptor("bindToActivation", new Class<?>[] { Activable.class }));
    }

    @Override
    public Map<String, Set<String>> propertyDependencies() {
        // Each key depends on the properties in its set: when expanded changes, description,
        // formVisibility and undoVisibility are refreshed as well. For example, writing expanded
        // through its setter also leads to getUndoVisibility being read again.
        Map<String, Set<String>> dependencies = Maps.newHashMap();
        dependencies.put("description", Sets.newHashSet("expanded"));
        dependencies.put("formVisibility", Sets.newHashSet("expanded"));
        dependencies.put("undoVisibility", Sets.newHashSet("expanded"));
        return dependencies;
    }

    /**
     * Matches the requested name against each bound property in turn. For a match it builds a
     * SimpleProperty that wraps a descriptor (type, name, readable, writable) and a get/set object
     * forwarding to the model. The two booleans decide which of getValue and setValue is
     * overridden.
     */
    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
        if (propertyName.equals("icon")) {
            // Read-only: the third argument true allows reading and the fourth false forbids
            // writing, so only getValue is overridden.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {

                @Override
                public Integer getValue() {
                    return presentationModel.getIcon();
                }

            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("methodVisibility")) {
            // Readable and writable, so both getValue and setValue forward to the model. It is one
            // of the two two-way properties; expanded is the other.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
            AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {

                @Override
                public Integer getValue() {
                    return presentationModel.getMethodVisibility();
                }

                @Override
                public void setValue(Integer newValue) {
                    presentationModel.setMethodVisibility(newValue);
                }

            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("detailVisibility")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {

                @Override
                public Boolean getValue() {
                    return presentationModel.isDetailVisibility();
                }

            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("paymentMethod")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(ExpandableMethodData.class, propertyName, true, false);
            AbstractGetSet<ExpandableMethodData> getSet = new AbstractGetSet<ExpandableMethodData>(propertyDescriptor) {

                @Override
                public ExpandableMethodData getValue() {
                    return presentationModel.getPaymentMethod();
                }

            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("description")) {
            // Typed as Spanned so the view receives styled text. Through propertyDependencies it
            // is re-read whenever expanded changes.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            AbstractGetSet<Spanned> getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {

                @Override
                public Spanned getValue() {
                    return presentationModel.getDescription();
                }

            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("active")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {

                @Override
                public Boolean getValue() {
                    return presentationModel.isActive();
                }

            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("descriptionString")) {
            // Write-only: reading is false, so only setValue is overridden, and the view pushes
            // text into the model without reading it back.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, false, true);
            AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor) {

                @Override
                public void setValue(String newValue) {
                    presentationModel.setDescriptionString(newValue);
                }

            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("expanded")) {
            // The property the three dependents hang on. Writes go to the model's setExpanded,
            // which in this model also triggers a refresh and a delayed follow-up.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
            AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {

                @Override
                public Boolean getValue() {
                    return presentationModel.isExpanded();
                }

                @Override
                public void setValue(Boolean newValue) {
                    presentationModel.setExpanded(newValue);
                }

            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("context")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
            AbstractGetSet<Context> getSet = new AbstractGetSet<Context>(propertyDescriptor) {

                @Override
                public Context getValue() {
                    return presentationModel.getContext();
                }

            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("title")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor) {

                @Override
                public String getValue() {
                    return presentationModel.getTitle();
                }

            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("bottomSeparatorMarginLeft")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {

                @Override
                public Integer getValue() {
                    return presentationModel.getBottomSeparatorMarginLeft();
                }

            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("undoVisibility")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {

                @Override
                public Integer getValue() {
                    return presentationModel.getUndoVisibility();
                }

            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("formVisibility")) {
            // A dependent of expanded, but this model's getFormVisibility always returns
            // View.VISIBLE, so refreshing it yields the same value.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {

                @Override
                public Integer getValue() {
                    return presentationModel.getFormVisibility();
                }

            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // An unknown name yields null rather than an exception, leaving the caller to treat the
        // property as absent.
        return null;
    }

    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        // Always null, matching the empty dataSetPropertyNames.
        return null;
    }

    /**
     * Rebuilds a descriptor for each known action and compares it with the requested one. The
     * returned Function forwards its call to the model and casts arguments by position for the
     * actions that take parameters.
     */
    @Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        if (methodDescriptor.equals(createMethodDescriptor("onPaymentMethodClicked"))) {
            return new Function() {

                @Override
                public Object call(Object... params) {
                    presentationModel.onPaymentMethodClicked();
                    return null;
                }

            };
        } else if (methodDescriptor.equals(createMethodDescriptor("navigateToMissingElement"))) {
            return new Function() {

                @Override
                public Object call(Object... params) {
                    presentationModel.navigateToMissingElement();
                    return null;
                }

            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
            return new Function() {

                @Override
                public Object call(Object... params) {
                    presentationModel.onFlush();
                    return null;
                }

            };
        } else if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
            return new Function() {

                @Override
                public Object call(Object... params) {
                    // params[0] is cast unchecked. A caller passing a non-Displayable fails with
                    // ClassCastException, and an empty array fails with
                    // ArrayIndexOutOfBoundsException.
                    presentationModel.removeElement(((Displayable) params[0]));
                    return null;
                }

            };
        } else if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
            return new Function() {

                @Override
                public Object call(Object... params) {
                    // Unlike most actions, deactivate passes its result back to the caller instead
                    // of null.
                    return presentationModel.deactivate();
                }

            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onUndoClicked"))) {
            return new Function() {

                @Override
                public Object call(Object... params) {
                    presentationModel.onUndoClicked();
                    return null;
                }

            };
        } else if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
            return new Function() {

                @Override
                public Object call(Object... params) {
                    presentationModel.refreshData();
                    return null;
                }

            };
        } else if (methodDescriptor.equals(createMethodDescriptor("addShoppingCart", ShoppingCartResponse.class))) {
            return new Function() {

                @Override
                public Object call(Object... params) {
                    presentationModel.addShoppingCart(((ShoppingCartResponse) params[0]));
                    return null;
                }

            };
        } else if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
            return new Function() {

                @Override
                public Object call(Object... params) {
                    presentationModel.unbindFromActivation(((Activable) params[0]));
                    return null;
                }

            };
        } else if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
            return new Function() {

                @Override
                public Object call(Object... params) {
                    // Also returns its result, the model's string form.
                    return presentationModel.toString();
                }

            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
            return new Function() {

                @Override
                public Object call(Object... params) {
                    presentationModel.onInit();
                    return null;
                }

            };
        } else if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
            return new Function() {

                @Override
                public Object call(Object... params) {
                    presentationModel.bindToActivation(((Activable) params[0]));
                    return null;
                }

            };
        }
        // A descriptor with no match gives null, as an unknown property name does.
        return null;
    }
}
