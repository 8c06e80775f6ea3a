/*
 * Exposes a TicketPresentationModel to the RoboBinding framework by name. propertyNames and
 * eventMethods advertise three read-only properties and nine callable methods, and
 * tryToCreateProperty and tryToCreateFunction build a SimpleProperty or Function for one requested
 * name or descriptor, each forwarding to the wrapped model on every use. Apart from the final
 * model reference, this class holds no state.
 */
package at.talrerix.ts.viewmodel.postcheckout;

import android.content.Context;

import at.talrerix.ts.interfaces.Activable;
import at.talrerix.ts.interfaces.Displayable;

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

public class TicketPresentationModel$$PM extends AbstractPresentationModelObject
{
    public final TicketPresentationModel presentationModel;
    
    public TicketPresentationModel$$PM (TicketPresentationModel presentationModel)
    {
        super(presentationModel);
        this . presentationModel = presentationModel;
    }
    
    @Override
    public Set< String > propertyNames()
    {
        // Each of these three names has a branch in tryToCreateProperty; a fresh set is returned
        // on every call.
        return Sets.newHashSet("active", "context", "departureDate");
    }
    
    @Override
    public Set< String > dataSetPropertyNames()
    {
        return Sets.newHashSet();
    }
    
    @Override
    public Set< MethodDescriptor > eventMethods()
    {
        // The nine descriptors here match the nine branches in tryToCreateFunction by name and
        // parameter types, including onClicked, which the item adapter does not have.
        return Sets.newHashSet(createMethodDescriptor("unbindFromActivation", Activable.class), createMethodDescriptor("refreshData"), createMethodDescriptor("onInit"), createMethodDescriptor("onFlush"), createMethodDescriptor("toString"), createMethodDescriptor("bindToActivation", Activable.class), createMethodDescriptor("removeElement", Displayable.class), createMethodDescriptor("deactivate"), createMethodDescriptor("onClicked"));
    }
    
    @Override
    public Map< String, Set< String > > propertyDependencies()
    {
        return Maps.newHashMap();
    }
    
    @Override
    public SimpleProperty tryToCreateProperty(String propertyName)
    {
        // The branch order differs from the name set, which does not matter because each name is
        // distinct and matched with equals.
        if (propertyName . equals("context"))
        {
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
        if (propertyName . equals("departureDate"))
        {
            // Read-only DateTime; each read calls getDepartureDate, which fetches the value from
            // the model's order item anew.
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(DateTime.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet< DateTime >(propertyDescriptor) {
                @Override
                public DateTime getValue()
                {
                    return presentationModel . getDepartureDate();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Unknown names return null, telling the caller this adapter has no such property.
        return null;
    }
    
    @Override
    public Function tryToCreateFunction(MethodDescriptor descriptor)
    {
        if (descriptor . equals(createMethodDescriptor("unbindFromActivation", Activable.class)))
        {
            return new Function() {
                @Override
                public Object call(Object... args)
                {
                    // The first argument must be an Activable; no argument or another type throws
                    // at the cast.
                    presentationModel . unbindFromActivation((Activable) args[0]);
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
        if (descriptor . equals(createMethodDescriptor("onInit")))
        {
            return new Function() {
                @Override
                public Object call(Object... args)
                {
                    presentationModel . onInit();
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
                    // The model's string is returned to the caller; the other functions here
                    // return null except deactivate.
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
                    presentationModel . bindToActivation((Activable) args[0]);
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
                    // Passes deactivate's result back instead of discarding it.
                    return presentationModel . deactivate();
                }
            };
        }
        if (descriptor . equals(createMethodDescriptor("onClicked")))
        {
            return new Function() {
                @Override
                public Object call(Object... args)
                {
                    // Triggers the model's back navigation; the arguments are ignored.
                    presentationModel . onClicked();
                    return null;
                }
            };
        }
        // A descriptor that matches no branch yields null.
        return null;
    }
    
    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName)
    {
        // Always null, consistent with the empty dataSetPropertyNames set.
        return null;
        
    }
}
