/*
 * Exposes a TicketItemPresentationModel to the RoboBinding framework by name. propertyNames and
 * eventMethods advertise what a layout may bind to, and tryToCreateProperty and
 * tryToCreateFunction turn one of those names or method descriptors into a SimpleProperty or
 * Function that forwards to the wrapped model. Every property here is read-only and calls the
 * model's getter on each read, so this class keeps no state besides the model reference. The
 * advertised sets and the lookup branches must stay in step, so adding a binding means editing
 * both the name set and its matching branch. No data-set (list) properties are offered.
 */
package at.talrerix.ts.viewmodel.postcheckout;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

public class TicketItemPresentationModel$$PM extends AbstractPresentationModelObject
{
    /**
     * The wrapped model that every property getter and function below reads or calls. It is final
     * and set once in the constructor, so the anonymous getters and functions always reach the
     * same instance.
     */
    public final TicketItemPresentationModel presentationModel;
    
    public TicketItemPresentationModel$$PM (TicketItemPresentationModel presentationModel)
    {
        // The base class receives the model as well. The field is kept separately so the anonymous
        // classes below can call the model's typed methods directly.
        super(presentationModel);
        this . presentationModel = presentationModel;
    }
    
    @Override
    public Set< String > propertyNames()
    {
        // Every one of these 25 names has a matching branch in tryToCreateProperty, checked name
        // by name. A new HashSet is built on each call, so callers may change the returned set
        // without affecting later calls.
        return Sets.newHashSet("active", "activeSectors", "arrowDrawable", "arrowVisible", "background", "context", "dividerTopBottomVisible", "dividerVisible", "donutVisibility", "fontColor", "invisibleInfocardId", "passengersText", "stationText", "ticketIcon", "ticketInsured", "ticketPassengersVisibility", "ticketValidText", "ticketValidTextVisible", "unusedSectors", "usedSectors", "validityInfoLeftText", "validityInfoLeftTextVisible", "validityInfoTextGravity", "viaText", "viaTextVisible");
    }
    
    @Override
    public Set< String > dataSetPropertyNames()
    {
        // Empty because this model binds no collections, which matches tryToCreateDataSetProperty
        // always returning null.
        return Sets.newHashSet();
    }
    
    @Override
    public Set< MethodDescriptor > eventMethods()
    {
        // Each descriptor pairs a method name with its parameter types, so
        // bindToActivation(Activable) is distinct from a no-argument method of the same name. All
        // nine descriptors here have a branch in tryToCreateFunction built with the same name and
        // parameter types, which is what lets the equals checks there match.
        return Sets.newHashSet(createMethodDescriptor("onInit"), createMethodDescriptor("onFlush"), createMethodDescriptor("toString"), createMethodDescriptor("bindToActivation", Activable.class), createMethodDescriptor("refreshData"), createMethodDescriptor("onTicketClicked"), createMethodDescriptor("removeElement", Displayable.class), createMethodDescriptor("deactivate"), createMethodDescriptor("unbindFromActivation", Activable.class));
    }
    
    @Override
    public Map< String, Set< String > > propertyDependencies()
    {
        // No property is declared to depend on another, so a change to one bound value is not
        // turned into refreshes of other names through this map.
        return Maps.newHashMap();
    }
    
    @Override
    public SimpleProperty tryToCreateProperty(String propertyName)
    {
        // Names are compared one by one with equals, so lookup cost grows with the branch
        // position; order does not change the result because all 25 names are distinct. An unknown
        // name falls through every branch to the null at the end.
        if (propertyName . equals("dividerTopBottomVisible"))
        {
            // The two flags mark the property as readable and not writable. The getter below
            // overrides only getValue, so a binding that tries to write this property gets no
            // setter from this class.
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            // The getter is created per request and reads the model each time it is asked, so a
            // view always sees the model's current value instead of a copy taken here.
            AbstractGetSet getSet = new AbstractGetSet< Boolean >(propertyDescriptor) {
                @Override
                public Boolean getValue()
                {
                    return presentationModel . isDividerTopBottomVisible();
                }
            };
            // This adapter, the descriptor and the getter are combined into the property the
            // framework binds to a view attribute.
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName . equals("active"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet< Boolean >(propertyDescriptor) {
                @Override
                public Boolean getValue()
                {
                    return presentationModel . isActive();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName . equals("stationText"))
        {
            // Spanned is declared as the type so styled text from the model reaches the view with
            // its formatting spans intact; the same holds for viaText and passengersText.
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet< Spanned >(propertyDescriptor) {
                @Override
                public Spanned getValue()
                {
                    return presentationModel . getStationText();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName . equals("usedSectors"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet< Integer >(propertyDescriptor) {
                @Override
                public Integer getValue()
                {
                    return presentationModel . getUsedSectors();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName . equals("ticketInsured"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet< Boolean >(propertyDescriptor) {
                @Override
                public Boolean getValue()
                {
                    return presentationModel . isTicketInsured();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName . equals("activeSectors"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet< Integer >(propertyDescriptor) {
                @Override
                public Integer getValue()
                {
                    return presentationModel . getActiveSectors();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName . equals("arrowVisible"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet< Boolean >(propertyDescriptor) {
                @Override
                public Boolean getValue()
                {
                    return presentationModel . isArrowVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName . equals("unusedSectors"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet< Integer >(propertyDescriptor) {
                @Override
                public Integer getValue()
                {
                    return presentationModel . getUnusedSectors();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName . equals("fontColor"))
        {
            // Declared as Integer; the value is whatever int the model's getFontColor yields,
            // passed through unchanged. background and validityInfoTextGravity follow the same
            // pattern.
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet< Integer >(propertyDescriptor) {
                @Override
                public Integer getValue()
                {
                    return presentationModel . getFontColor();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName . equals("dividerVisible"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet< Boolean >(propertyDescriptor) {
                @Override
                public Boolean getValue()
                {
                    return presentationModel . isDividerVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName . equals("ticketValidTextVisible"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet< Boolean >(propertyDescriptor) {
                @Override
                public Boolean getValue()
                {
                    return presentationModel . isTicketValidTextVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName . equals("context"))
        {
            // Exposes the model's Context as a read-only property like any other, so layouts can
            // bind to it by the name context.
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet< Context >(propertyDescriptor) {
                @Override
                public Context getValue()
                {
                    return presentationModel . getContext();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName . equals("validityInfoLeftTextVisible"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet< Boolean >(propertyDescriptor) {
                @Override
                public Boolean getValue()
                {
                    return presentationModel . isValidityInfoLeftTextVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName . equals("viaText"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet< Spanned >(propertyDescriptor) {
                @Override
                public Spanned getValue()
                {
                    return presentationModel . getViaText();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName . equals("validityInfoTextGravity"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet< Integer >(propertyDescriptor) {
                @Override
                public Integer getValue()
                {
                    return presentationModel . getValidityInfoTextGravity();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName . equals("ticketPassengersVisibility"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet< Boolean >(propertyDescriptor) {
                @Override
                public Boolean getValue()
                {
                    return presentationModel . isTicketPassengersVisibility();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName . equals("passengersText"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet< Spanned >(propertyDescriptor) {
                @Override
                public Spanned getValue()
                {
                    return presentationModel . getPassengersText();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName . equals("background"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet< Integer >(propertyDescriptor) {
                @Override
                public Integer getValue()
                {
                    return presentationModel . getBackground();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName . equals("ticketIcon"))
        {
            // Drawable-typed, so the model supplies a ready drawable object rather than an
            // identifier; arrowDrawable below works the same way.
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Drawable.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet< Drawable >(propertyDescriptor) {
                @Override
                public Drawable getValue()
                {
                    return presentationModel . getTicketIcon();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName . equals("arrowDrawable"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Drawable.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet< Drawable >(propertyDescriptor) {
                @Override
                public Drawable getValue()
                {
                    return presentationModel . getArrowDrawable();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName . equals("validityInfoLeftText"))
        {
            // Plain String, unlike the Spanned texts above, so this value carries no styling
            // spans.
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet< String >(propertyDescriptor) {
                @Override
                public String getValue()
                {
                    return presentationModel . getValidityInfoLeftText();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName . equals("viaTextVisible"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet< Boolean >(propertyDescriptor) {
                @Override
                public Boolean getValue()
                {
                    return presentationModel . isViaTextVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName . equals("invisibleInfocardId"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet< String >(propertyDescriptor) {
                @Override
                public String getValue()
                {
                    return presentationModel . getInvisibleInfocardId();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName . equals("donutVisibility"))
        {
            // The property is typed Boolean and named donutVisibility, and it reads the model's
            // getDonutVisibility rather than an is-prefixed getter.
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet< Boolean >(propertyDescriptor) {
                @Override
                public Boolean getValue()
                {
                    return presentationModel . getDonutVisibility();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName . equals("ticketValidText"))
        {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet< String >(propertyDescriptor) {
                @Override
                public String getValue()
                {
                    return presentationModel . getTicketValidText();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Reached only for names not handled above; null tells the caller that this adapter has no
        // property of that name.
        return null;
    }
    
    @Override
    public Function tryToCreateFunction(MethodDescriptor descriptor)
    {
        // Each branch rebuilds a descriptor with the same name and parameter types used in
        // eventMethods and compares it with equals, so a descriptor with a different parameter
        // list does not match. For example, removeElement with no parameters would fall through to
        // null, while removeElement(Displayable) matches its branch.
        if (descriptor . equals(createMethodDescriptor("onInit")))
        {
            return new Function() {
                @Override
                public Object call(Object... args)
                {
                    presentationModel . onInit();
                    // Void model methods are wrapped to return null, because call must return an
                    // Object.
                    return null;
                }
            };
        }
        if (descriptor . equals(createMethodDescriptor("onFlush")))
        {
            return new Function() {
                @Override
                public Object call(Object... args)
                {
                    presentationModel . onFlush();
                    return null;
                }
            };
        }
        if (descriptor . equals(createMethodDescriptor("toString")))
        {
            return new Function() {
                @Override
                public Object call(Object... args)
                {
                    // toString and deactivate are the only functions here whose model result is
                    // passed back to the caller instead of null.
                    return presentationModel . toString();
                }
            };
        }
        if (descriptor . equals(createMethodDescriptor("bindToActivation", Activable.class)))
        {
            return new Function() {
                @Override
                public Object call(Object... args)
                {
                    // The caller must pass at least one argument and the first must be an
                    // Activable; a missing argument or a value of another type throws at this
                    // cast. Any further arguments are ignored.
                    presentationModel . bindToActivation((Activable) args[0]);
                    return null;
                }
            };
        }
        if (descriptor . equals(createMethodDescriptor("refreshData")))
        {
            return new Function() {
                @Override
                public Object call(Object... args)
                {
                    presentationModel . refreshData();
                    return null;
                }
            };
        }
        if (descriptor . equals(createMethodDescriptor("onTicketClicked")))
        {
            return new Function() {
                @Override
                public Object call(Object... args)
                {
                    presentationModel . onTicketClicked();
                    return null;
                }
            };
        }
        if (descriptor . equals(createMethodDescriptor("removeElement", Displayable.class)))
        {
            return new Function() {
                @Override
                public Object call(Object... args)
                {
                    // Same rule as above, but the first argument must be a Displayable.
                    presentationModel . removeElement((Displayable) args[0]);
                    return null;
                }
            };
        }
        if (descriptor . equals(createMethodDescriptor("deactivate")))
        {
            return new Function() {
                @Override
                public Object call(Object... args)
                {
                    // deactivate's return value goes straight back through call, unlike the void
                    // methods that produce null.
                    return presentationModel . deactivate();
                }
            };
        }
        if (descriptor . equals(createMethodDescriptor("unbindFromActivation", Activable.class)))
        {
            return new Function() {
                @Override
                public Object call(Object... args)
                {
                    presentationModel . unbindFromActivation((Activable) args[0]);
                    return null;
                }
            };
        }
        // A descriptor matching none of the nine branches yields null, meaning this adapter has no
        // such function.
        return null;
    }
    
    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName)
    {
        // Always null, consistent with the empty dataSetPropertyNames set.
        return null;
        
    }
}
