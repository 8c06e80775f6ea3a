/*
 * Adapts a SofortPaymentPresentationModel to the RoboBinding presentation-model contract, so views
 * can bind to it by name. The binder reads the name sets and the dependency map first. It then
 * asks tryToCreateProperty or tryToCreateFunction for each name or descriptor it needs, and each
 * object returned simply forwards to the wrapped model. The string names, the descriptors and the
 * branches in the two factory methods must stay in step. A name that is listed but not handled
 * yields null, and a handled name that is not listed is not advertised to the binder.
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

public class SofortPaymentPresentationModel$$PM extends AbstractPresentationModelObject {
    /**
     * The wrapped model; every getter, setter and function created below reads or calls this same
     * instance.
     */
    public final SofortPaymentPresentationModel presentationModel;

    /**
     * The superclass receives the same model, and the field keeps a typed reference so the
     * accessors below can call its methods directly.
     */
    public SofortPaymentPresentationModel$$PM(SofortPaymentPresentationModel presentationModel) {
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    @Override
    public Set<String> propertyNames() {
        return Sets.newHashSet("active", "bottomSeparatorMarginLeft", "context", "description", "descriptionString", "expanded", "formVisibility", "icon", "methodVisibility", "paymentMethod", "title", "undoVisibility");
    }

    @Override
    public Set<String> dataSetPropertyNames() {
        return Sets.newHashSet();
    }

    @Override
    public Set<MethodDescriptor> eventMethods() {
        return Sets.newHashSet(createMethodDescriptor("refreshData"), createMethodDescriptor("bindToActivation", Activable.class), createMethodDescriptor("deactivate"), createMethodDescriptor("onInit"), createMethodDescriptor("addShoppingCart", ShoppingCartResponse.class), createMethodDescriptor("onUndoClicked"), createMethodDescriptor("removeElement", Displayable.class), createMethodDescriptor("navigateToMissingElement"), createMethodDescriptor("onFlush"), createMethodDescriptor("toString"), createMethodDescriptor("unbindFromActivation", Activable.class), createMethodDescriptor("onPaymentMethodClicked"));
    }

    @Override
    public Map<String, Set<String>> propertyDependencies() {
        Map map = Maps.newHashMap();
        // formVisibility, undoVisibility and description are all computed from expanded; for
        // example, a setExpanded(true) through the expanded property also makes the view fetch new
        // values for these three.
        map.put("formVisibility", Sets.newHashSet("expanded"));
        map.put("undoVisibility", Sets.newHashSet("expanded"));
        map.put("description", Sets.newHashSet("expanded"));
        return map;
    }

    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {

        if (propertyName.equals("bottomSeparatorMarginLeft")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(descriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getBottomSeparatorMarginLeft();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (propertyName.equals("expanded")) {
            // Readable and writable, so a two-way binding can toggle expansion in the model; the
            // dependent visibilities and the description follow through the dependency map above.
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(descriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isExpanded();
                }

                @Override
                public void setValue(Boolean value) {
                    presentationModel.setExpanded(value);
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (propertyName.equals("descriptionString")) {
            // Write-only: readable is false and no getValue is supplied, so views can push a
            // string into the model but cannot read one back through this property.
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, false, true);
            AbstractGetSet getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public void setValue(String value) {
                    presentationModel.setDescriptionString(value);
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (propertyName.equals("formVisibility")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(descriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getFormVisibility();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (propertyName.equals("undoVisibility")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(descriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getUndoVisibility();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (propertyName.equals("icon")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(descriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getIcon();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (propertyName.equals("context")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Context>(descriptor) {
                @Override
                public Context getValue() {
                    return presentationModel.getContext();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (propertyName.equals("description")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Spanned>(descriptor) {
                @Override
                public Spanned getValue() {
                    return presentationModel.getDescription();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (propertyName.equals("paymentMethod")) {
            // Read-only and typed as ExpandableMethodData, the descriptor's declared type, so a
            // binding attribute receiving it must accept that type.
            PropertyDescriptor descriptor = createPropertyDescriptor(ExpandableMethodData.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<ExpandableMethodData>(descriptor) {
                @Override
                public ExpandableMethodData getValue() {
                    return presentationModel.getPaymentMethod();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (propertyName.equals("active")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(descriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isActive();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (propertyName.equals("title")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getTitle();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (propertyName.equals("methodVisibility")) {
            // Unlike the other visibility properties, methodVisibility is writable. It also has no
            // entry in propertyDependencies, so a change to expanded does not by itself trigger a
            // re-read of it.
            PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(descriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getMethodVisibility();
                }

                @Override
                public void setValue(Integer value) {
                    presentationModel.setMethodVisibility(value);
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else {
            // Unknown names fall through to null, which tells the caller this object has no such
            // property.
            return null;
        }


    }

    @Override
    public Function tryToCreateFunction(MethodDescriptor method) {
        // Descriptors compare by method name and parameter types, so refreshData with no
        // parameters matches only this branch.
        if (method.equals(createMethodDescriptor("refreshData"))) {

            return new Function() {
                @Override
                public Object call(Object... parameters) {

                    presentationModel.refreshData();

                    return null;
                }
            };
        } else if (method.equals(createMethodDescriptor("bindToActivation", Activable.class))) {

            return new Function() {
                @Override
                public Object call(Object... parameters) {

                    // Only the first argument is used and it is cast to Activable; a call with no
                    // arguments would throw ArrayIndexOutOfBoundsException.
                    presentationModel.bindToActivation((Activable) parameters[0]);

                    return null;
                }
            };
        } else if (method.equals(createMethodDescriptor("deactivate"))) {

            return new Function() {
                @Override
                public Object call(Object... parameters) {

                    // deactivate is the one event besides toString whose result is passed back to
                    // the caller instead of null.
                    return presentationModel.deactivate();
                }
            };
        } else if (method.equals(createMethodDescriptor("onInit"))) {

            return new Function() {
                @Override
                public Object call(Object... parameters) {

                    presentationModel.onInit();

                    return null;
                }
            };
        } else if (method.equals(createMethodDescriptor("addShoppingCart", ShoppingCartResponse.class))) {

            return new Function() {
                @Override
                public Object call(Object... parameters) {

                    presentationModel.addShoppingCart((ShoppingCartResponse) parameters[0]);

                    return null;
                }
            };
        } else if (method.equals(createMethodDescriptor("onUndoClicked"))) {

            return new Function() {
                @Override
                public Object call(Object... parameters) {

                    presentationModel.onUndoClicked();

                    return null;
                }
            };
        } else if (method.equals(createMethodDescriptor("removeElement", Displayable.class))) {

            return new Function() {
                @Override
                public Object call(Object... parameters) {

                    // As with the other single-argument events, the first parameter is cast, here
                    // to Displayable, before the model's removeElement is called.
                    presentationModel.removeElement((Displayable) parameters[0]);

                    return null;
                }
            };
        } else if (method.equals(createMethodDescriptor("navigateToMissingElement"))) {

            return new Function() {
                @Override
                public Object call(Object... parameters) {

                    presentationModel.navigateToMissingElement();

                    return null;
                }
            };
        } else if (method.equals(createMethodDescriptor("onFlush"))) {

            return new Function() {
                @Override
                public Object call(Object... parameters) {

                    presentationModel.onFlush();

                    return null;
                }
            };
        } else if (method.equals(createMethodDescriptor("toString"))) {

            return new Function() {
                @Override
                public Object call(Object... parameters) {

                    // toString is also exposed as an event, returning the model's string form
                    // rather than null.
                    return presentationModel.toString();
                }
            };
        } else if (method.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {

            return new Function() {
                @Override
                public Object call(Object... parameters) {

                    presentationModel.unbindFromActivation((Activable) parameters[0]);

                    return null;
                }
            };
        } else if (method.equals(createMethodDescriptor("onPaymentMethodClicked"))) {

            return new Function() {
                @Override
                public Object call(Object... parameters) {

                    presentationModel.onPaymentMethodClicked();

                    return null;
                }
            };
        } else {
            // No matching descriptor: null signals that this object cannot serve the requested
            // event method.
            return null;
        }
    }

    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        return null;
    }
}
