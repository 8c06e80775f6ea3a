/*
 * Exposes PopUpBubblePresentationModel to RoboBinding by name. propertyNames and eventMethods
 * advertise the bindable properties and commands. tryToCreateProperty and tryToCreateFunction turn
 * one of those names into an object that forwards to the wrapped model's getter, setter or method.
 * Each of the 19 property names and 11 method descriptors has a matching branch, and an unknown
 * name yields null. No data-set properties or property dependencies are declared. Every read,
 * write and call goes straight through the single presentationModel field, so nothing is cached
 * here and each binding sees the model's current state.
 */
package at.talrerix.ts.viewmodel.infobubble;

import android.content.Context;
import android.graphics.drawable.Drawable;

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
 * The base class receives the same model through super, while this class keeps its own typed
 * reference for the forwarding calls below.
 */
public class PopUpBubblePresentationModel$$PM extends AbstractPresentationModelObject {
    /**
     * Target of every getter, setter and command in this class; set once in the constructor and
     * never reassigned.
     */
    public final PopUpBubblePresentationModel presentationModel;

    public PopUpBubblePresentationModel$$PM(PopUpBubblePresentationModel presentationModel) {
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    /**
     * Each name here must have a branch in tryToCreateProperty with the same spelling. The getter
     * is derived by the bean convention, so "infoTitleVisibility" maps to isInfoTitleVisibility
     * and "infoIcon" maps to getInfoIcon. A new property needs an entry in both places.
     */
    public Set<String> propertyNames() {
        return Sets.newHashSet("active", "buttonsLayoutVisibility", "communicationId", "communicationTag", "context", "headerVisibility", "infoBodyMessageText", "infoBodyMessageVisibility", "infoButtonOneColor", "infoButtonOneText", "infoButtonOneVisibility", "infoButtonTwoColor", "infoButtonTwoText", "infoButtonTwoVisibility", "infoIcon", "infoIconDescription", "infoTitleColor", "infoTitleText", "infoTitleVisibility");
    }

    /**
     * Empty because the model exposes no list-like properties; tryToCreateDataSetProperty returns
     * null to match.
     */
    public Set<String> dataSetPropertyNames() {
        return Sets.newHashSet();
    }

    /**
     * Each descriptor pairs a method name with its parameter types, so bindToActivation,
     * unbindFromActivation and removeElement are listed with their argument class.
     * tryToCreateFunction must build an identical descriptor for the lookup to match.
     */
    public Set<MethodDescriptor> eventMethods() {
        return Sets.newHashSet(createMethodDescriptor("onFlush"), createMethodDescriptor("bindToActivation", Activable.class), createMethodDescriptor("onDeactivate"), createMethodDescriptor("onButtonTwoClick"), createMethodDescriptor("unbindFromActivation", Activable.class), createMethodDescriptor("removeElement", Displayable.class), createMethodDescriptor("deactivate"), createMethodDescriptor("toString"), createMethodDescriptor("onInit"), createMethodDescriptor("refreshData"), createMethodDescriptor("onButtonOneClick"));
    }

    /**
     * No property is declared to depend on another. A change to one value therefore reports only
     * that property, for example a change to infoTitleText does not also report
     * infoTitleVisibility.
     */
    public Map<String, Set<String>> propertyDependencies() {
        return Maps.newHashMap();
    }

    /**
     * Walks a chain of string comparisons and builds a fresh SimpleProperty for the first match,
     * or returns null when no branch matches. The flags passed to createPropertyDescriptor follow
     * the getter and setter supplied: only communicationTag and communicationId pass true as the
     * last flag and override setValue. The others are read-only, and their binding can only pull
     * values.
     */
    public SimpleProperty tryToCreateProperty(String propertyName) {
        if (propertyName.equals("infoButtonTwoColor")) {
            // The model's getter returns a primitive int, so the property type is the boxed
            // Integer and the value is autoboxed on each read.
            PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor) {
                public Integer getValue() {
                    // The colour is read on every call rather than captured, so the binding always
                    // sees the model's value at that moment.
                    return PopUpBubblePresentationModel$$PM.this.presentationModel.getInfoButtonTwoColor();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (propertyName.equals("infoIcon")) {
            // Drawable-typed property; the bound view receives the icon instance the model holds.
            PropertyDescriptor descriptor = createPropertyDescriptor(Drawable.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor) {
                public Drawable getValue() {
                    return PopUpBubblePresentationModel$$PM.this.presentationModel.getInfoIcon();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (propertyName.equals("infoButtonOneColor")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor) {
                public Integer getValue() {
                    return PopUpBubblePresentationModel$$PM.this.presentationModel.getInfoButtonOneColor();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (propertyName.equals("communicationTag")) {
            // Readable and writable: the binding can push a new tag into the model through
            // setValue as well as read it.
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<String>(descriptor) {
                public String getValue() {
                    return PopUpBubblePresentationModel$$PM.this.presentationModel.getCommunicationTag();
                }

                // Writes straight to the model's field; a null newValue is stored as null.
                public void setValue(String newValue) {
                    PopUpBubblePresentationModel$$PM.this.presentationModel.setCommunicationTag(newValue);
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (propertyName.equals("infoTitleText")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor) {
                public String getValue() {
                    return PopUpBubblePresentationModel$$PM.this.presentationModel.getInfoTitleText();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (propertyName.equals("infoButtonTwoText")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor) {
                public String getValue() {
                    return PopUpBubblePresentationModel$$PM.this.presentationModel.getInfoButtonTwoText();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (propertyName.equals("infoTitleVisibility")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor) {
                public Boolean getValue() {
                    // isInfoTitleVisibility computes its result from the title text on each call,
                    // so this property has no backing field of its own.
                    return PopUpBubblePresentationModel$$PM.this.presentationModel.isInfoTitleVisibility();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (propertyName.equals("infoBodyMessageVisibility")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor) {
                public Boolean getValue() {
                    return PopUpBubblePresentationModel$$PM.this.presentationModel.isInfoBodyMessageVisibility();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (propertyName.equals("active")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor) {
                public Boolean getValue() {
                    // isActive comes from the model's base class; this branch only forwards to it.
                    return PopUpBubblePresentationModel$$PM.this.presentationModel.isActive();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (propertyName.equals("infoIconDescription")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor) {
                public String getValue() {
                    return PopUpBubblePresentationModel$$PM.this.presentationModel.getInfoIconDescription();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (propertyName.equals("infoBodyMessageText")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor) {
                public String getValue() {
                    return PopUpBubblePresentationModel$$PM.this.presentationModel.getInfoBodyMessageText();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (propertyName.equals("communicationId")) {
            // Writable Integer wrapping a primitive int on the model side.
            PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(descriptor) {
                public Integer getValue() {
                    return PopUpBubblePresentationModel$$PM.this.presentationModel.getCommunicationId();
                }

                // newValue is unboxed to int for setCommunicationId, so a null pushed by the
                // binding throws NullPointerException here.
                public void setValue(Integer newValue) {
                    PopUpBubblePresentationModel$$PM.this.presentationModel.setCommunicationId(newValue);
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (propertyName.equals("context")) {
            // Forwards getContext from the model's base class, typed as Context so a view binding
            // can read it.
            PropertyDescriptor descriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor) {
                public Context getValue() {
                    return PopUpBubblePresentationModel$$PM.this.presentationModel.getContext();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (propertyName.equals("headerVisibility")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor) {
                public Boolean getValue() {
                    // The model returns a constant true for this and the other layout and button
                    // visibility properties, so these bindings never hide their views.
                    return PopUpBubblePresentationModel$$PM.this.presentationModel.isHeaderVisibility();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (propertyName.equals("infoButtonTwoVisibility")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor) {
                public Boolean getValue() {
                    return PopUpBubblePresentationModel$$PM.this.presentationModel.isInfoButtonTwoVisibility();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (propertyName.equals("infoButtonOneText")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor) {
                public String getValue() {
                    return PopUpBubblePresentationModel$$PM.this.presentationModel.getInfoButtonOneText();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (propertyName.equals("infoTitleColor")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor) {
                public Integer getValue() {
                    return PopUpBubblePresentationModel$$PM.this.presentationModel.getInfoTitleColor();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (propertyName.equals("infoButtonOneVisibility")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor) {
                public Boolean getValue() {
                    return PopUpBubblePresentationModel$$PM.this.presentationModel.isInfoButtonOneVisibility();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else if (propertyName.equals("buttonsLayoutVisibility")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor) {
                public Boolean getValue() {
                    return PopUpBubblePresentationModel$$PM.this.presentationModel.isButtonsLayoutVisibility();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        } else {
            // Reached for any name outside propertyNames; null tells the base class that this
            // object does not supply the property.
            return null;
        }
    }

    /**
     * Always null, consistent with the empty dataSetPropertyNames.
     */
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        return null;
    }

    /**
     * Matches the requested descriptor by equality against descriptors rebuilt with the same name
     * and parameter types. A request named "removeElement" but with a different parameter type
     * finds no branch and gets null. Each returned Function forwards call to the model.
     */
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
            return new Function() {
                public Object call(Object... arguments) {
                    // onFlush is void, so the Function returns null after the call; every
                    // void-method branch below does the same.
                    PopUpBubblePresentationModel$$PM.this.presentationModel.onFlush();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
            return new Function() {
                public Object call(Object... arguments) {
                    // The first argument is cast to Activable without a check. A call with no
                    // arguments throws ArrayIndexOutOfBoundsException, and one with a different
                    // type throws ClassCastException.
                    PopUpBubblePresentationModel$$PM.this.presentationModel.bindToActivation((Activable) arguments[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onDeactivate"))) {
            return new Function() {
                public Object call(Object... arguments) {
                    PopUpBubblePresentationModel$$PM.this.presentationModel.onDeactivate();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onButtonTwoClick"))) {
            return new Function() {
                public Object call(Object... arguments) {
                    PopUpBubblePresentationModel$$PM.this.presentationModel.onButtonTwoClick();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
            return new Function() {
                public Object call(Object... arguments) {
                    PopUpBubblePresentationModel$$PM.this.presentationModel.unbindFromActivation((Activable) arguments[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
            return new Function() {
                public Object call(Object... arguments) {
                    // Same contract as bindToActivation: arguments[0] must be a Displayable.
                    PopUpBubblePresentationModel$$PM.this.presentationModel.removeElement((Displayable) arguments[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
            return new Function() {
                public Object call(Object... arguments) {
                    // Unlike the void branches, this returns deactivate's result to the caller.
                    return PopUpBubblePresentationModel$$PM.this.presentationModel.deactivate();
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
            return new Function() {
                public Object call(Object... arguments) {
                    // Exposes the model's own toString as a bindable command, returning its text.
                    return PopUpBubblePresentationModel$$PM.this.presentationModel.toString();
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
            return new Function() {
                public Object call(Object... arguments) {
                    PopUpBubblePresentationModel$$PM.this.presentationModel.onInit();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
            return new Function() {
                public Object call(Object... arguments) {
                    PopUpBubblePresentationModel$$PM.this.presentationModel.refreshData();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onButtonOneClick"))) {
            return new Function() {
                public Object call(Object... arguments) {
                    PopUpBubblePresentationModel$$PM.this.presentationModel.onButtonOneClick();
                    return null;
                }
            };
        } else {
            // Unknown descriptors yield null, mirroring the property lookup.
            return null;
        }
    }
}
