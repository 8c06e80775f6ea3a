/*
 * Adapts a ConnectionItemPresentationModel to RoboBinding's AbstractPresentationModelObject so
 * that views can bind to its values and call its methods by name. The binding side first reads the
 * name sets from propertyNames, dataSetPropertyNames and eventMethods. It then asks
 * tryToCreateProperty, tryToCreateFunction or tryToCreateDataSetProperty for each name it needs.
 * Each factory builds a small wrapper that only forwards to the wrapped model. The one piece of
 * shared state is the presentationModel field, which every wrapper reaches through the outer
 * instance, so values are read from the model at the moment of each read rather than copied when
 * the wrapper is made.
 */
package at.talrerix.ts.viewmodel.connections;

import android.content.Context;
import android.text.Spanned;
import android.util.Pair;
import android.view.animation.Animation;

import at.talrerix.ts.interfaces.Activable;
import at.talrerix.ts.interfaces.Displayable;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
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
 * Exposes the properties and event methods of {@link ConnectionItemPresentationModel} for binding.
 */
public class ConnectionItemPresentationModel$$PM extends AbstractPresentationModelObject
{
    /**
     * The wrapped model. Every property getter and every function in this class forwards to it,
     * and it is the same object handed to the superclass constructor.
     */
    public final ConnectionItemPresentationModel presentationModel;
    
    public ConnectionItemPresentationModel$$PM(ConnectionItemPresentationModel presentationModel)
    {
        // The field is final, so the object the superclass receives and the one the wrappers below
        // call can never diverge.
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    /**
     * Gets names of all properties in the presentation model.
     */
    public Set<String> propertyNames()
    {
        // This set must stay in step with the branches of tryToCreateProperty. Each of the 37
        // names here has a matching branch there, and a name listed here without a branch would
        // make that method return null for it. A new property therefore needs an entry here and a
        // branch there with exactly the same spelling, because matching uses String.equals and is
        // case sensitive.
        return Sets.newHashSet("active", "additionalStationInfo", "clearAnimation", "connectionState",
            "context", "dateFromText", "dateFromVisibility", "dateToText", "dateToVisibility", "delayedTimeFrom",
            "delayedTimeFromVisibility", "delayedTimeTo", "delayedTimeToVisibility", "departureStation",
            "drawShadowEnabled", "firstClassString", "firstClassVisibility", "fromConnectionPage",
            "himConnectionInfo", "invisibleVehiclesViewData", "itemPriceVisibility", "lastChosenTextVisible",
            "loadingAnimation", "loadingVisibility", "price", "reducedDistanceMessage",
            "reducedDistanceMessageVisibility", "reducedMessageColor", "reductionText", "reductionTextVisible",
            "specialNote", "specialNoteVisibility", "textColorFrom", "textColorTo", "timeFrom", "timeTo", "travelDuration");
    }

    /**
     * Gets names of all observable list properties defined in the presentation model.
     */
    public Set<String> dataSetPropertyNames()
    {
        // Empty because no list-backed property is exposed. This agrees with
        // tryToCreateDataSetProperty, which returns null for every name.
        return Sets.newHashSet();
    }

    /**
     * Gets method descriptors of all methods defined in the presentation model.
     */
    public Set<MethodDescriptor> eventMethods()
    {
        // Each descriptor pairs a method name with its parameter types, so
        // removeElement(Displayable) and the two Activable methods are not confused with a
        // no-argument method of the same name. tryToCreateFunction rebuilds these same descriptors
        // and compares them with equals. A name or parameter type changed here must therefore
        // change there too, or the lookup returns null. The set holds ten descriptors, and
        // tryToCreateFunction has one branch for each.
        return Sets.newHashSet(
            createMethodDescriptor("notifyPriceChanged"),
            createMethodDescriptor("unbindFromActivation", Activable.class),
            createMethodDescriptor("onHimViewClicked"),
            createMethodDescriptor("onInit"),
            createMethodDescriptor("toString"),
            createMethodDescriptor("refreshData"),
            createMethodDescriptor("deactivate"),
            createMethodDescriptor("removeElement", Displayable.class),
            createMethodDescriptor("bindToActivation", Activable.class),
            createMethodDescriptor("onFlush"));
    }

    /**
     * Gets the dependencies of observable properties.
     */
    public Map<String, Set<String>> propertyDependencies()
    {
        // Called with no arguments, so the map is empty. No property declares another as
        // dependent, so a change notified for one property name is not passed on to other names
        // through this map.
        return Maps.newHashMap(
            
            );
    }

    /**
     * Builds the binding wrapper for one property name by testing the name against each known
     * property in turn; the matching branch returns a new SimpleProperty. Each call makes a fresh
     * wrapper rather than reusing one. Branch order has no effect because all the names are
     * distinct. A null propertyName throws NullPointerException at the first equals call, and a
     * name without a branch falls through to the final null.
     */
    public SimpleProperty tryToCreateProperty(String propertyName)
    {
        
        
        if(propertyName.equals("active"))
        {
            // Every branch in this method passes the same two flags, true and false, and none of
            // its AbstractGetSet subclasses overrides setValue. All properties here therefore only
            // supply values to the view.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            // The anonymous AbstractGetSet captures the outer instance, and getValue calls the
            // model getter on every read. The view therefore sees whatever isActive returns at
            // that moment, not the value it had when the binding was made.
            AbstractGetSet<Boolean> property = new AbstractGetSet<Boolean>(propertyDescriptor)
            {
                @Override
                public Boolean getValue()
                {
                    // The outer-class qualification is needed because the anonymous subclass has
                    // its own this. presentationModel here is the final field of the enclosing
                    // instance.
                    return ConnectionItemPresentationModel$$PM.this.presentationModel.isActive();
                }
            };
            // SimpleProperty ties together three things: the owning object (this), the descriptor
            // holding the type and name, and the accessor. The same shape repeats in every branch
            // below.
            return new SimpleProperty(this, propertyDescriptor, property);
        }
        
        
        
        
        
        if(propertyName.equals("drawShadowEnabled"))
        {
            // For Boolean properties read through is-prefixed getters, the descriptor class and
            // the AbstractGetSet type argument are both Boolean. Changing one without the other
            // would report a type to the binding that differs from what getValue returns.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<Boolean> property = new AbstractGetSet<Boolean>(propertyDescriptor)
            {
                @Override
                public Boolean getValue()
                {
                    return ConnectionItemPresentationModel$$PM.this.presentationModel.isDrawShadowEnabled();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }
        
        
        
        
        
        
        
        
        
        if(propertyName.equals("timeTo"))
        {
            // Spanned rather than String lets the model return text that carries styling spans.
            // The same pairing of a Spanned descriptor and a Spanned getter holds for
            // firstClassString, travelDuration, reductionText, specialNote, additionalStationInfo
            // and both delayed times.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(android.text.Spanned.class, propertyName, true, false);
            AbstractGetSet<Spanned> property = new AbstractGetSet<Spanned>(propertyDescriptor)
            {
                @Override
                public Spanned getValue()
                {
                    return ConnectionItemPresentationModel$$PM.this.presentationModel.getTimeTo();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }
        
        
        if(propertyName.equals("firstClassString"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(android.text.Spanned.class, propertyName, true, false);
            AbstractGetSet<Spanned> property = new AbstractGetSet<Spanned>(propertyDescriptor)
            {
                @Override
                public Spanned getValue()
                {
                    return ConnectionItemPresentationModel$$PM.this.presentationModel.getFirstClassString();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }
        
        
        
        if(propertyName.equals("reducedDistanceMessageVisibility"))
        {
            // reducedDistanceMessageVisibility is typed Integer, like the other properties ending
            // in Visibility except dateToVisibility and dateFromVisibility, which are Boolean. A
            // view attribute bound to one of these must accept the matching type.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet<Integer> property = new AbstractGetSet<Integer>(propertyDescriptor)
            {
                @Override
                public Integer getValue()
                {
                    return ConnectionItemPresentationModel$$PM.this.presentationModel.getReducedDistanceMessageVisibility();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }
        
        
        
        if(propertyName.equals("clearAnimation"))
        {
            // clearAnimation is a Boolean flag, separate from the loadingAnimation object further
            // down. The view gets each of them from its own getter.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<Boolean> property = new AbstractGetSet<Boolean>(propertyDescriptor)
            {
                @Override
                public Boolean getValue()
                {
                    return ConnectionItemPresentationModel$$PM.this.presentationModel.isClearAnimation();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }
        
        
        
        
        if(propertyName.equals("reducedDistanceMessage"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(android.text.Spanned.class, propertyName, true, false);
            AbstractGetSet<Spanned> property = new AbstractGetSet<Spanned>(propertyDescriptor)
            {
                @Override
                public Spanned getValue()
                {
                    return ConnectionItemPresentationModel$$PM.this.presentationModel.getReducedDistanceMessage();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }
        
        
        
        
        if(propertyName.equals("travelDuration"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(android.text.Spanned.class, propertyName, true, false);
            AbstractGetSet<Spanned> property = new AbstractGetSet<Spanned>(propertyDescriptor)
            {
                @Override
                public Spanned getValue()
                {
                    return ConnectionItemPresentationModel$$PM.this.presentationModel.getTravelDuration();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }
        
        
        if(propertyName.equals("textColorFrom"))
        {
            // textColorFrom, textColorTo and reducedMessageColor are plain Integer values
            // forwarded unchanged. Any conversion into a color value has to happen in the model
            // getter, because nothing here transforms the result.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet<Integer> property = new AbstractGetSet<Integer>(propertyDescriptor)
            {
                @Override
                public Integer getValue()
                {
                    return ConnectionItemPresentationModel$$PM.this.presentationModel.getTextColorFrom();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }
        
        
        
        if(propertyName.equals("dateToVisibility"))
        {
            // Unlike most visibility properties, this one and dateFromVisibility are exposed as
            // Boolean through is-prefixed getters. Switching either one to Integer means changing
            // the descriptor class, the AbstractGetSet type argument and the getValue return type
            // together.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<Boolean> property = new AbstractGetSet<Boolean>(propertyDescriptor)
            {
                @Override
                public Boolean getValue()
                {
                    return ConnectionItemPresentationModel$$PM.this.presentationModel.isDateToVisibility();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }
        
        
        
        
        if(propertyName.equals("context"))
        {
            // The model's Context is exposed as a bindable value like any other property. The
            // wrapper returns whatever getContext yields at read time.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
            AbstractGetSet<Context> property = new AbstractGetSet<Context>(propertyDescriptor)
            {
                @Override
                public Context getValue()
                {
                    return ConnectionItemPresentationModel$$PM.this.presentationModel.getContext();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }
        
        
        if(propertyName.equals("timeFrom"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(android.text.Spanned.class, propertyName, true, false);
            AbstractGetSet<Spanned> property = new AbstractGetSet<Spanned>(propertyDescriptor)
            {
                @Override
                public Spanned getValue()
                {
                    return ConnectionItemPresentationModel$$PM.this.presentationModel.getTimeFrom();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }
        
        
        
        if(propertyName.equals("price"))
        {
            // price, dateFromText, dateToText, departureStation and invisibleVehiclesViewData are
            // exposed as plain String, not Spanned, so no styling spans pass through them.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet<String> property = new AbstractGetSet<String>(propertyDescriptor)
            {
                @Override
                public String getValue()
                {
                    return ConnectionItemPresentationModel$$PM.this.presentationModel.getPrice();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }
        
        
        
        
        if(propertyName.equals("reductionText"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(android.text.Spanned.class, propertyName, true, false);
            AbstractGetSet<Spanned> property = new AbstractGetSet<Spanned>(propertyDescriptor)
            {
                @Override
                public Spanned getValue()
                {
                    return ConnectionItemPresentationModel$$PM.this.presentationModel.getReductionText();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }
        
        
        
        
        
        if(propertyName.equals("dateFromText"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet<String> property = new AbstractGetSet<String>(propertyDescriptor)
            {
                @Override
                public String getValue()
                {
                    return ConnectionItemPresentationModel$$PM.this.presentationModel.getDateFromText();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }
        
        
        
        
        if(propertyName.equals("departureStation"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet<String> property = new AbstractGetSet<String>(propertyDescriptor)
            {
                @Override
                public String getValue()
                {
                    return ConnectionItemPresentationModel$$PM.this.presentationModel.getDepartureStation();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }
        
        
        
        if(propertyName.equals("reducedMessageColor"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet<Integer> property = new AbstractGetSet<Integer>(propertyDescriptor)
            {
                @Override
                public Integer getValue()
                {
                    return ConnectionItemPresentationModel$$PM.this.presentationModel.getReducedMessageColor();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }
        
        
        
        
        if(propertyName.equals("loadingVisibility"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            // Like the other Integer properties, the value is boxed to Integer on the way out of
            // getValue. The wrapper adds no default when the model reports nothing.
            AbstractGetSet<Integer> property = new AbstractGetSet<Integer>(propertyDescriptor)
            {
                @Override
                public Integer getValue()
                {
                    return ConnectionItemPresentationModel$$PM.this.presentationModel.getLoadingVisibility();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }
        
        
        
        
        
        
        
        
        
        if(propertyName.equals("connectionState"))
        {
            // Pair is used as a raw type, so the descriptor records only android.util.Pair. The
            // element types of the pair returned by getConnectionState are not checked here; the
            // consuming binding must know what its two members hold.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Pair.class, propertyName, true, false);
            AbstractGetSet<Pair> property = new AbstractGetSet<Pair>(propertyDescriptor)
            {
                @Override
                public Pair getValue()
                {
                    return ConnectionItemPresentationModel$$PM.this.presentationModel.getConnectionState();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }
        
        
        
        if(propertyName.equals("specialNote"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(android.text.Spanned.class, propertyName, true, false);
            AbstractGetSet<Spanned> property = new AbstractGetSet<Spanned>(propertyDescriptor)
            {
                @Override
                public Spanned getValue()
                {
                    return ConnectionItemPresentationModel$$PM.this.presentationModel.getSpecialNote();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }
        
        
        
        
        if(propertyName.equals("himConnectionInfo"))
        {
            // Exposed as a simple property holding a raw List, not as a data set property. The
            // view receives the whole list object on each read, and dataSetPropertyNames does not
            // list it.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(List.class, propertyName, true, false);
            AbstractGetSet<List> property = new AbstractGetSet<List>(propertyDescriptor)
            {
                @Override
                public List getValue()
                {
                    return ConnectionItemPresentationModel$$PM.this.presentationModel.getHimConnectionInfo();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }
        
        
        if(propertyName.equals("fromConnectionPage"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<Boolean> property = new AbstractGetSet<Boolean>(propertyDescriptor)
            {
                @Override
                public Boolean getValue()
                {
                    return ConnectionItemPresentationModel$$PM.this.presentationModel.isFromConnectionPage();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }
        
        
        
        if(propertyName.equals("loadingAnimation"))
        {
            // The wrapper passes the Animation object through without copying or starting it.
            // Whatever getLoadingAnimation returns is what the view receives.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(android.view.animation.Animation.class, propertyName, true, false);
            AbstractGetSet<Animation> property = new AbstractGetSet<Animation>(propertyDescriptor)
            {
                @Override
                public Animation getValue()
                {
                    return ConnectionItemPresentationModel$$PM.this.presentationModel.getLoadingAnimation();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }
        
        
        
        if(propertyName.equals("lastChosenTextVisible"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<Boolean> property = new AbstractGetSet<Boolean>(propertyDescriptor)
            {
                @Override
                public Boolean getValue()
                {
                    // Boolean flags such as lastChosenTextVisible and reductionTextVisible are
                    // forwarded as is. Mapping true or false to a concrete view state is left to
                    // the view binding.
                    return ConnectionItemPresentationModel$$PM.this.presentationModel.isLastChosenTextVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }
        
        
        
        if(propertyName.equals("delayedTimeToVisibility"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet<Integer> property = new AbstractGetSet<Integer>(propertyDescriptor)
            {
                @Override
                public Integer getValue()
                {
                    return ConnectionItemPresentationModel$$PM.this.presentationModel.getDelayedTimeToVisibility();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }
        
        
        
        if(propertyName.equals("reductionTextVisible"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<Boolean> property = new AbstractGetSet<Boolean>(propertyDescriptor)
            {
                @Override
                public Boolean getValue()
                {
                    return ConnectionItemPresentationModel$$PM.this.presentationModel.isReductionTextVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }
        
        
        
        if(propertyName.equals("itemPriceVisibility"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet<Integer> property = new AbstractGetSet<Integer>(propertyDescriptor)
            {
                @Override
                public Integer getValue()
                {
                    return ConnectionItemPresentationModel$$PM.this.presentationModel.getItemPriceVisibility();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }
        
        
        
        
        if(propertyName.equals("delayedTimeFromVisibility"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet<Integer> property = new AbstractGetSet<Integer>(propertyDescriptor)
            {
                @Override
                public Integer getValue()
                {
                    return ConnectionItemPresentationModel$$PM.this.presentationModel.getDelayedTimeFromVisibility();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }
        
        
        
        
        if(propertyName.equals("firstClassVisibility"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet<Integer> property = new AbstractGetSet<Integer>(propertyDescriptor)
            {
                @Override
                public Integer getValue()
                {
                    return ConnectionItemPresentationModel$$PM.this.presentationModel.getFirstClassVisibility();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }
        
        
        
        
        
        
        if(propertyName.equals("invisibleVehiclesViewData"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet<String> property = new AbstractGetSet<String>(propertyDescriptor)
            {
                @Override
                public String getValue()
                {
                    return ConnectionItemPresentationModel$$PM.this.presentationModel.getInvisibleVehiclesViewData();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }
        
        
        
        if(propertyName.equals("specialNoteVisibility"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet<Integer> property = new AbstractGetSet<Integer>(propertyDescriptor)
            {
                @Override
                public Integer getValue()
                {
                    return ConnectionItemPresentationModel$$PM.this.presentationModel.getSpecialNoteVisibility();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }
        
        
        
        
        if(propertyName.equals("textColorTo"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet<Integer> property = new AbstractGetSet<Integer>(propertyDescriptor)
            {
                @Override
                public Integer getValue()
                {
                    return ConnectionItemPresentationModel$$PM.this.presentationModel.getTextColorTo();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }
        
        
        if(propertyName.equals("dateToText"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet<String> property = new AbstractGetSet<String>(propertyDescriptor)
            {
                @Override
                public String getValue()
                {
                    return ConnectionItemPresentationModel$$PM.this.presentationModel.getDateToText();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }
        
        
        
        
        if(propertyName.equals("delayedTimeTo"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(android.text.Spanned.class, propertyName, true, false);
            AbstractGetSet<Spanned> property = new AbstractGetSet<Spanned>(propertyDescriptor)
            {
                @Override
                public Spanned getValue()
                {
                    return ConnectionItemPresentationModel$$PM.this.presentationModel.getDelayedTimeTo();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }
        
        
        
        if(propertyName.equals("delayedTimeFrom"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(android.text.Spanned.class, propertyName, true, false);
            AbstractGetSet<Spanned> property = new AbstractGetSet<Spanned>(propertyDescriptor)
            {
                @Override
                public Spanned getValue()
                {
                    return ConnectionItemPresentationModel$$PM.this.presentationModel.getDelayedTimeFrom();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }
        
        
        
        if(propertyName.equals("additionalStationInfo"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(android.text.Spanned.class, propertyName, true, false);
            AbstractGetSet<Spanned> property = new AbstractGetSet<Spanned>(propertyDescriptor)
            {
                @Override
                public Spanned getValue()
                {
                    return ConnectionItemPresentationModel$$PM.this.presentationModel.getAdditionalStationInfo();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }
        
        
        
        if(propertyName.equals("dateFromVisibility"))
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<Boolean> property = new AbstractGetSet<Boolean>(propertyDescriptor)
            {
                @Override
                public Boolean getValue()
                {
                    return ConnectionItemPresentationModel$$PM.this.presentationModel.isDateFromVisibility();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, property);
        }
        
        
        
        
        
        
        // Reached for any name without a branch, including names absent from propertyNames.
        // Callers get null rather than an exception from this method.
        return null;
    }

    /**
     * Resolves an event descriptor to a callable by comparing it with freshly built descriptors
     * through equals, in the same way tryToCreateProperty compares names. Each match returns a new
     * anonymous Function that holds nothing beyond the outer reference. An unmatched descriptor
     * falls through to null, including one with the right name but different parameter types.
     */
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor)
    {
        
        
        
        
        
        
        
        if(methodDescriptor.equals(createMethodDescriptor("notifyPriceChanged")))
        {
            return new Function()
            {
                @Override
                public Object call(Object... params)
                {
                    ConnectionItemPresentationModel$$PM.this.presentationModel.notifyPriceChanged();
                    // Functions for void model methods return null from call, since call must
                    // return an Object. Only the toString and deactivate functions pass a result
                    // back.
                    return null;
                }
            };
        }
        
        // Parameter types are part of the match, so a descriptor for unbindFromActivation with no
        // argument type would not equal this one.
        if(methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class)))
        {
            return new Function()
            {
                @Override
                public Object call(Object... params)
                {
                    // The single argument is taken from params[0] and cast to Activable. Calling
                    // this Function with no arguments throws ArrayIndexOutOfBoundsException, and a
                    // non-Activable first argument throws ClassCastException. Any arguments after
                    // the first are ignored.
                    ConnectionItemPresentationModel$$PM.this.presentationModel.unbindFromActivation((Activable)params[0]);
                    return null;
                }
            };
        }
        
        if(methodDescriptor.equals(createMethodDescriptor("onHimViewClicked")))
        {
            return new Function()
            {
                @Override
                public Object call(Object... params)
                {
                    // No-argument functions never read params, so any arguments passed to them are
                    // ignored.
                    ConnectionItemPresentationModel$$PM.this.presentationModel.onHimViewClicked();
                    return null;
                }
            };
        }
        
        if(methodDescriptor.equals(createMethodDescriptor("onInit")))
        {
            return new Function()
            {
                @Override
                public Object call(Object... params)
                {
                    // onInit, refreshData and onFlush are forwarded with no argument and no return
                    // value. This wrapper enforces no order between them; any required order is up
                    // to the caller and the model.
                    ConnectionItemPresentationModel$$PM.this.presentationModel.onInit();
                    return null;
                }
            };
        }
        
        if(methodDescriptor.equals(createMethodDescriptor("toString")))
        {
            return new Function()
            {
                @Override
                public Object call(Object... params)
                {
                    // toString is exposed as an event method too. Its Function returns the model's
                    // string, so a caller invoking it gets a value rather than null.
                    return ConnectionItemPresentationModel$$PM.this.presentationModel.toString();
                }
            };
        }
        
        if(methodDescriptor.equals(createMethodDescriptor("refreshData")))
        {
            return new Function()
            {
                @Override
                public Object call(Object... params)
                {
                    ConnectionItemPresentationModel$$PM.this.presentationModel.refreshData();
                    return null;
                }
            };
        }
        
        if(methodDescriptor.equals(createMethodDescriptor("deactivate")))
        {
            return new Function()
            {
                @Override
                public Object call(Object... params)
                {
                    // The result of deactivate is returned to the caller unchanged. Because its
                    // value is returned here, the model method must have a non-void return type.
                    return ConnectionItemPresentationModel$$PM.this.presentationModel.deactivate();
                }
            };
        }
        
        if(methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class)))
        {
            return new Function()
            {
                @Override
                public Object call(Object... params)
                {
                    // The same single-argument rule applies as for the Activable functions:
                    // params[0] must be a Displayable. A missing or wrongly typed argument fails
                    // with the array index or cast exception.
                    ConnectionItemPresentationModel$$PM.this.presentationModel.removeElement((Displayable)params[0]);
                    return null;
                }
            };
        }
        
        if(methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class)))
        {
            return new Function()
            {
                @Override
                public Object call(Object... params)
                {
                    // Paired with unbindFromActivation above; both forward their Activable
                    // argument to the model without checking it.
                    ConnectionItemPresentationModel$$PM.this.presentationModel.bindToActivation((Activable)params[0]);
                    return null;
                }
            };
        }
        
        if(methodDescriptor.equals(createMethodDescriptor("onFlush")))
        {
            return new Function()
            {
                @Override
                public Object call(Object... params)
                {
                    // onFlush is the last branch. Adding a new event method needs a descriptor in
                    // eventMethods and a branch here placed before the final return.
                    ConnectionItemPresentationModel$$PM.this.presentationModel.onFlush();
                    return null;
                }
            };
        }
        
        
        // Returned for descriptors not listed in eventMethods, or whose parameter types differ
        // from the listed ones.
        return null;
    }

    /**
     * Always null, matching the empty set from dataSetPropertyNames. List-valued data such as
     * himConnectionInfo goes through tryToCreateProperty instead.
     */
    public DataSetProperty tryToCreateDataSetProperty(String propertyName)
    {
        return null;
    }
}
