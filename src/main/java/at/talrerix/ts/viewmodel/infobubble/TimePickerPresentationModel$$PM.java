/*
 * Adapts TimePickerPresentationModel to the RoboBinding presentation-model contract by
 * hand-written forwarding. The name sets advertise what the model offers, and tryToCreateProperty
 * and tryToCreateFunction build a SimpleProperty or Function on request for one name or
 * descriptor, returning null for anything unknown. Every getter, setter and function goes through
 * the single presentationModel captured at construction, so each getValue call reads the model
 * afresh. No data-set properties and no property dependencies are declared, so the binding sees
 * only simple properties and event methods.
 */
package at.talrerix.ts.viewmodel.infobubble;

import android.content.Context;
import android.graphics.drawable.Drawable;

import at.talrerix.ts.interfaces.Activable;
import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.viewattributes.OnTimeChangedEvent;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;
import org.robobinding.function.Function;
import org.robobinding.function.MethodDescriptor;
import org.robobinding.presentationmodel.AbstractPresentationModelObject;
import org.robobinding.property.AbstractGetSet;
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;

/**
 * Each name returned by propertyNames has a matching branch in tryToCreateProperty, and each
 * descriptor from eventMethods has a matching branch in tryToCreateFunction. Adding a member to
 * the model therefore needs an entry in both the set and the factory; an entry in only one of them
 * leaves it unbound or unreachable.
 */
public class TimePickerPresentationModel$$PM extends AbstractPresentationModelObject
{
    /**
     * The wrapped model that every anonymous getter, setter and function dereferences through the
     * outer-instance reference. It is final, so all properties built by this object stay tied to
     * one model for its whole life.
     */
    public final TimePickerPresentationModel presentationModel;

    /**
     * The same model goes to the superclass and into the field, so the base class and the
     * forwarding code here operate on one instance.
     */
    public TimePickerPresentationModel$$PM(TimePickerPresentationModel presentationModel)
    {
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    /**
     * Lists the 22 readable properties, in alphabetical order, which is independent of the order
     * of the branches below. Some of these names, such as active and context, are not declared in
     * TimePickerPresentationModel itself and must resolve on the model's superclass or the compile
     * fails.
     */
    public Set<String> propertyNames()
    {
        return Sets.newHashSet(new String[] { "active", "buttonsLayoutVisibility", "chosenTimeString", "communicationId", "communicationTag", "context", "headerVisibility", "infoBodyMessageText", "infoBodyMessageVisibility", "infoButtonOneColor", "infoButtonOneText", "infoButtonOneVisibility", "infoButtonTwoColor", "infoButtonTwoText", "infoButtonTwoVisibility", "infoIcon", "infoIconDescription", "infoTitleColor", "infoTitleText", "infoTitleVisibility", "time", "timeHintText" });
    }
    /**
     * Returns an empty set because tryToCreateDataSetProperty never builds one; the two must stay
     * consistent.
     */
    public Set<String> dataSetPropertyNames() {
        return Sets.newHashSet();
    }

    /**
     * Each descriptor pairs a method name with its parameter types, so bindToActivation(Activable)
     * is a different entry from a no-argument bindToActivation. The 11 entries here are exactly
     * the 11 descriptors tested in tryToCreateFunction.
     */
    public Set<MethodDescriptor> eventMethods() {
        return Sets.newHashSet(new MethodDescriptor[] { createMethodDescriptor("onFlush"), createMethodDescriptor("bindToActivation", Activable.class), createMethodDescriptor("onInit"), createMethodDescriptor("unbindFromActivation", Activable.class), createMethodDescriptor("refreshData"), createMethodDescriptor("onTimeChanged", OnTimeChangedEvent.class), createMethodDescriptor("toString"), createMethodDescriptor("onButtonOneClick"), createMethodDescriptor("deactivate"), createMethodDescriptor("removeElement", Displayable.class), createMethodDescriptor("onButtonTwoClick") });
    }

    /**
     * An empty map declares that no property depends on another.
     */
    public Map<String, Set<String>> propertyDependencies() {
        return Maps.newHashMap();
    }

    /**
     * Builds the property for one name by testing the names one after another. The names are
     * distinct, so the order of the tests has no effect on the result. A name not in the chain,
     * including a misspelled one, falls through to null.
     */
    public SimpleProperty tryToCreateProperty(String propertyName)
    {
        if (propertyName.equals("infoButtonTwoColor"))
        {
            // The arguments give the value type, the name, and two flags. Throughout this method
            // the second flag is true only for the three properties whose getter/setter object
            // also overrides setValue (communicationTag, communicationId, chosenTimeString); all
            // other properties are read-only.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, "infoButtonTwoColor", true, false);

            // A new anonymous AbstractGetSet is made per call, holding no value of its own;
            // getValue delegates to the model on every read.
            AbstractGetSet propertyGetSet = new AbstractGetSet<Integer>(propertyDescriptor)
            {
                public Integer getValue()
                {
                    // Primitive int colours are boxed to Integer to match the Integer descriptor
                    // type. For example, a colour int of -16711936 is returned as
                    // Integer.valueOf(-16711936).
                    return Integer.valueOf(TimePickerPresentationModel$$PM.this.presentationModel.getInfoButtonTwoColor());
                }

            };
            return new SimpleProperty( this, propertyDescriptor, propertyGetSet );
        }

        if (propertyName.equals("infoIcon"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Drawable.class, "infoIcon", true, false);

            AbstractGetSet propertyGetSet = new AbstractGetSet<Drawable>(propertyDescriptor)
            {
                public Drawable getValue()
                {
                    // The model returns its final infoIcon field, so every read yields the same
                    // Drawable instance.
                    return TimePickerPresentationModel$$PM.this.presentationModel.getInfoIcon();
                }

            };
            return new SimpleProperty( this, propertyDescriptor, propertyGetSet );
        }

        if (propertyName.equals("headerVisibility"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "headerVisibility", true, false);

            AbstractGetSet propertyGetSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {
                public Boolean getValue()
                {
                    // Boolean getters are boxed to match the Boolean descriptor; the model's
                    // visibility getters return constants, so these reads never change.
                    return Boolean.valueOf(TimePickerPresentationModel$$PM.this.presentationModel.isHeaderVisibility());
                }

            };
            return new SimpleProperty( this, propertyDescriptor, propertyGetSet );
        }

        if (propertyName.equals("infoButtonOneColor"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, "infoButtonOneColor", true, false);

            AbstractGetSet propertyGetSet = new AbstractGetSet<Integer>(propertyDescriptor)
            {
                public Integer getValue()
                {
                    return Integer.valueOf(TimePickerPresentationModel$$PM.this.presentationModel.getInfoButtonOneColor());
                }

            };
            return new SimpleProperty( this, propertyDescriptor, propertyGetSet );
        }

        if (propertyName.equals("timeHintText"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, "timeHintText", true, false);

            AbstractGetSet propertyGetSet = new AbstractGetSet<String>(propertyDescriptor)
            {
                public String getValue()
                {
                    return TimePickerPresentationModel$$PM.this.presentationModel.getTimeHintText();
                }

            };
            return new SimpleProperty( this, propertyDescriptor, propertyGetSet );
        }

        if (propertyName.equals("infoBodyMessageText"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, "infoBodyMessageText", true, false);

            AbstractGetSet propertyGetSet = new AbstractGetSet<String>(propertyDescriptor)
            {
                public String getValue()
                {
                    return TimePickerPresentationModel$$PM.this.presentationModel.getInfoBodyMessageText();
                }

            };
            return new SimpleProperty( this, propertyDescriptor, propertyGetSet );
        }

        if (propertyName.equals("infoIconDescription"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, "infoIconDescription", true, false);

            AbstractGetSet propertyGetSet = new AbstractGetSet<String>(propertyDescriptor)
            {
                public String getValue()
                {
                    return TimePickerPresentationModel$$PM.this.presentationModel.getInfoIconDescription();
                }

            };
            return new SimpleProperty( this, propertyDescriptor, propertyGetSet );
        }

        if (propertyName.equals("infoButtonOneText"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, "infoButtonOneText", true, false);

            AbstractGetSet propertyGetSet = new AbstractGetSet<String>(propertyDescriptor)
            {
                public String getValue()
                {
                    return TimePickerPresentationModel$$PM.this.presentationModel.getInfoButtonOneText();
                }

            };
            return new SimpleProperty( this, propertyDescriptor, propertyGetSet );
        }

        if (propertyName.equals("active"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "active", true, false);

            AbstractGetSet propertyGetSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {
                public Boolean getValue()
                {
                    // isActive is not declared in the shown model, so this read goes to whatever
                    // the model inherits.
                    return Boolean.valueOf(TimePickerPresentationModel$$PM.this.presentationModel.isActive());
                }

            };
            return new SimpleProperty( this, propertyDescriptor, propertyGetSet );
        }

        if (propertyName.equals("communicationTag"))
        {
            // Readable and writable, so the binding may push values back into the model through
            // setValue.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, "communicationTag", true, true);

            AbstractGetSet propertyGetSet = new AbstractGetSet<String>(propertyDescriptor)
            {
                public String getValue()
                {
                    return TimePickerPresentationModel$$PM.this.presentationModel.getCommunicationTag();
                }

                // Forwards the bound value directly to the model; the shown model's
                // setCommunicationTag has an empty body, so written values are not kept.
                public void setValue(String value)
                {
                    TimePickerPresentationModel$$PM.this.presentationModel.setCommunicationTag(value);
                }

            };
            return new SimpleProperty( this, propertyDescriptor, propertyGetSet );
        }

        if (propertyName.equals("communicationId"))
        {
            // Readable and writable Integer property backed by the model's int communicationId
            // field.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, "communicationId", true, true);

            AbstractGetSet propertyGetSet = new AbstractGetSet<Integer>(propertyDescriptor)
            {
                public Integer getValue()
                {
                    return Integer.valueOf(TimePickerPresentationModel$$PM.this.presentationModel.getCommunicationId());
                }

                // value.intValue() unboxes, so the binding must never pass null here. For example,
                // a bound value of 7 sets communicationId to 7, which hideBubble then uses as the
                // attached view id.
                public void setValue(Integer value)
                {
                    TimePickerPresentationModel$$PM.this.presentationModel.setCommunicationId(value.intValue());
                }

            };
            return new SimpleProperty( this, propertyDescriptor, propertyGetSet );
        }

        if (propertyName.equals("infoBodyMessageVisibility"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "infoBodyMessageVisibility", true, false);

            AbstractGetSet propertyGetSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {
                public Boolean getValue()
                {
                    return Boolean.valueOf(TimePickerPresentationModel$$PM.this.presentationModel.isInfoBodyMessageVisibility());
                }

            };
            return new SimpleProperty( this, propertyDescriptor, propertyGetSet );
        }

        if (propertyName.equals("infoButtonTwoVisibility"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "infoButtonTwoVisibility", true, false);

            AbstractGetSet propertyGetSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {
                public Boolean getValue()
                {
                    return Boolean.valueOf(TimePickerPresentationModel$$PM.this.presentationModel.isInfoButtonTwoVisibility());
                }

            };
            return new SimpleProperty( this, propertyDescriptor, propertyGetSet );
        }

        if (propertyName.equals("time"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(DateTime.class, "time", true, false);

            AbstractGetSet propertyGetSet = new AbstractGetSet<DateTime>(propertyDescriptor)
            {
                public DateTime getValue()
                {
                    // getTime returns the current moment at each read, not chosenDateTime, so this
                    // property does not reflect the user's pick.
                    return TimePickerPresentationModel$$PM.this.presentationModel.getTime();
                }

            };
            return new SimpleProperty( this, propertyDescriptor, propertyGetSet );
        }

        if (propertyName.equals("infoTitleText"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, "infoTitleText", true, false);

            AbstractGetSet propertyGetSet = new AbstractGetSet<String>(propertyDescriptor)
            {
                public String getValue()
                {
                    return TimePickerPresentationModel$$PM.this.presentationModel.getInfoTitleText();
                }

            };
            return new SimpleProperty( this, propertyDescriptor, propertyGetSet );
        }

        if (propertyName.equals("buttonsLayoutVisibility"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "buttonsLayoutVisibility", true, false);

            AbstractGetSet propertyGetSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {
                public Boolean getValue()
                {
                    return Boolean.valueOf(TimePickerPresentationModel$$PM.this.presentationModel.isButtonsLayoutVisibility());
                }

            };
            return new SimpleProperty( this, propertyDescriptor, propertyGetSet );
        }

        if (propertyName.equals("infoButtonOneVisibility"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "infoButtonOneVisibility", true, false);

            AbstractGetSet propertyGetSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {
                public Boolean getValue()
                {
                    return Boolean.valueOf(TimePickerPresentationModel$$PM.this.presentationModel.isInfoButtonOneVisibility());
                }

            };
            return new SimpleProperty( this, propertyDescriptor, propertyGetSet );
        }

        if (propertyName.equals("chosenTimeString"))
        {
            // The only writable property that carries user-visible state; reads return the string
            // the model last formatted or last received through setValue.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, "chosenTimeString", true, true);

            AbstractGetSet propertyGetSet = new AbstractGetSet<String>(propertyDescriptor)
            {
                public String getValue()
                {
                    return TimePickerPresentationModel$$PM.this.presentationModel.getChosenTimeString();
                }

                public void setValue(String value)
                {
                    // Stores the string in the model as given, without parsing it, so
                    // chosenDateTime is not updated by this path.
                    TimePickerPresentationModel$$PM.this.presentationModel.setChosenTimeString(value);
                }

            };
            return new SimpleProperty( this, propertyDescriptor, propertyGetSet );
        }

        if (propertyName.equals("context"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, "context", true, false);

            AbstractGetSet propertyGetSet = new AbstractGetSet<Context>(propertyDescriptor)
            {
                public Context getValue()
                {
                    // getContext is not declared in the shown model; the read resolves through the
                    // model's superclass.
                    return TimePickerPresentationModel$$PM.this.presentationModel.getContext();
                }

            };
            return new SimpleProperty( this, propertyDescriptor, propertyGetSet );
        }

        if (propertyName.equals("infoButtonTwoText"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, "infoButtonTwoText", true, false);

            AbstractGetSet propertyGetSet = new AbstractGetSet<String>(propertyDescriptor)
            {
                public String getValue()
                {
                    return TimePickerPresentationModel$$PM.this.presentationModel.getInfoButtonTwoText();
                }

            };
            return new SimpleProperty( this, propertyDescriptor, propertyGetSet );
        }

        if (propertyName.equals("infoTitleVisibility"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "infoTitleVisibility", true, false);

            AbstractGetSet propertyGetSet = new AbstractGetSet<Boolean>(propertyDescriptor)
            {
                public Boolean getValue()
                {
                    return Boolean.valueOf(TimePickerPresentationModel$$PM.this.presentationModel.isInfoTitleVisibility());
                }

            };
            return new SimpleProperty( this, propertyDescriptor, propertyGetSet );
        }

        if (propertyName.equals("infoTitleColor"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, "infoTitleColor", true, false);

            AbstractGetSet propertyGetSet = new AbstractGetSet<Integer>(propertyDescriptor)
            {
                public Integer getValue()
                {
                    return Integer.valueOf(TimePickerPresentationModel$$PM.this.presentationModel.getInfoTitleColor());
                }

            };
            return new SimpleProperty( this, propertyDescriptor, propertyGetSet );
        }

        // Reached for any name outside the 22 listed above.
        return null;
    }

    /**
     * Builds an invoker for one event method by comparing the requested descriptor with freshly
     * created descriptors. Name and parameter types must both match, so a request with a different
     * parameter list gets null.
     */
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
            // Each invoker ignores params for no-argument methods and returns null for void
            // methods.
            return new org.robobinding.function.Function()
            {
                public Object call(Object[] params)
                    {
                TimePickerPresentationModel$$PM.this.presentationModel.onFlush();
                return null;
            }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
            return new org.robobinding.function.Function()
            {
                public Object call(Object[] params) {
                    // params[0] is cast without a check; this relies on the caller passing
                    // arguments that match the descriptor's single Activable parameter.
                    TimePickerPresentationModel$$PM.this.presentationModel.bindToActivation((Activable)params[0]);
                    return null;
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
            return new org.robobinding.function.Function()
            {
                public Object call(Object[] params) {
                    TimePickerPresentationModel$$PM.this.presentationModel.onInit();
                    return null;
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
            return new org.robobinding.function.Function()
            {
                public Object call(Object[] params) {
                    TimePickerPresentationModel$$PM.this.presentationModel.unbindFromActivation((Activable)params[0]);
                    return null;
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
            return new org.robobinding.function.Function()
            {
                public Object call(Object[] params) {
                    TimePickerPresentationModel$$PM.this.presentationModel.refreshData();
                    return null;
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("onTimeChanged", OnTimeChangedEvent.class))) {
            return new org.robobinding.function.Function()
            {
                public Object call(Object[] params) {
                    // The picker event object is forwarded unchanged; the model reads its hour and
                    // minute to rebuild chosenDateTime.
                    TimePickerPresentationModel$$PM.this.presentationModel.onTimeChanged((OnTimeChangedEvent)params[0]);
                    return null;
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
            return new org.robobinding.function.Function()
            {
                public Object call(Object[] params) {
                    // One of only two invokers that return a value; it hands back the model's
                    // string form.
                    return TimePickerPresentationModel$$PM.this.presentationModel.toString();
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("onButtonOneClick"))) {
            return new org.robobinding.function.Function()
            {
                public Object call(Object[] params)
                    {
                TimePickerPresentationModel$$PM.this.presentationModel.onButtonOneClick();
                return null;
            }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
            return new org.robobinding.function.Function()
            {
                public Object call(Object[] params) {
                    // Unlike the void methods, deactivate's result is returned to the caller
                    // instead of null.
                    return TimePickerPresentationModel$$PM.this.presentationModel.deactivate();
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
            return new org.robobinding.function.Function()
            {
                public Object call(Object[] params) {
                    // The argument is cast to Displayable to match the descriptor's parameter
                    // type.
                    TimePickerPresentationModel$$PM.this.presentationModel.removeElement((Displayable)params[0]);
                    return null;
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("onButtonTwoClick"))) {
            return new org.robobinding.function.Function()
            {
                public Object call(Object[] params) {
                    TimePickerPresentationModel$$PM.this.presentationModel.onButtonTwoClick();
                    return null;
                }
            };
        }

        // Reached when neither name nor parameter list matches any of the 11 descriptors.
        return null;
    }

    /**
     * Always null, in line with the empty dataSetPropertyNames.
     */
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        return null;
    }
}
