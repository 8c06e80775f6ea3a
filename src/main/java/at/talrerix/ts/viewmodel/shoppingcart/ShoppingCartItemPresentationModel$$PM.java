/*
 * Exposes one ShoppingCartItemPresentationModel to the RoboBinding layer through names, typed
 * property accessors and callable functions. The binding side first reads the declared names from
 * propertyNames, eventMethods and dataSetPropertyNames. It then asks tryToCreateProperty or
 * tryToCreateFunction for each name, and each returned object forwards to the single wrapped
 * model. Every property reads its value from the model at the moment it is read. Two properties
 * also accept writes. No data-set properties and no property dependencies are declared. The name
 * lists and the branch chains must be kept in step by hand: a name that is declared but has no
 * branch gets null back, and a branch whose name is not declared cannot be reached through the
 * declared names.
 */
package at.talrerix.ts.viewmodel.shoppingcart;

import android.content.Context;
import android.text.Spanned;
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
 * Holds no state of its own apart from the wrapped model; every property getter, setter and
 * function built below reads or calls through that one reference.
 */
public class ShoppingCartItemPresentationModel$$PM extends AbstractPresentationModelObject {

    /**
     * The model that every anonymous accessor and Function closes over; being final, all objects
     * handed out by this instance stay tied to the same model for its whole life.
     */
    public final ShoppingCartItemPresentationModel presentationModel;

    public ShoppingCartItemPresentationModel$$PM(
        ShoppingCartItemPresentationModel presentationModel) {
        // The same model goes to the base class and to the public field, so both sides work on one
        // object.
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    @Override
    public Set<String> propertyNames() {
        // Lists 31 names, and each has a matching equals branch in tryToCreateProperty; adding a
        // property means adding it both here and there with the exact same spelling, since the
        // comparison is case-sensitive. A new mutable set is built on every call.
        return Sets.newHashSet(new String[] {
            "active", 
            "cancelIcon", 
            "clearAnimation", 
            "context", 
            "coveredByInsuranceVisible", 
            "dailyTicketHintText", 
            "dailyTicketHintVisible", 
            "date", 
            "himConnectionInfo", 
            "loadingAnimation", 
            "messageText", 
            "messageVisibility", 
            "oldPrice", 
            "oldPriceVisible", 
            "priceColor", 
            "priceTemporaryBookedInfoText", 
            "priceTemporaryBookedInfoVisible", 
            "priceVisible", 
            "reductionHintVisible", 
            "reviewVisible", 
            "stationFrom", 
            "stationTo", 
            "striked", 
            "timeFrom", 
            "timeTo", 
            "totalPrice", 
            "travelersChangeEnabled", 
            "travelersInfoVisibility", 
            "travelersText", 
            "travelersTitleText", 
            "travelersTitleVisibility"
        });
    }

    @Override
    public Set<String> dataSetPropertyNames() {
        // Empty, which matches tryToCreateDataSetProperty returning null for every name.
        return Sets.newHashSet();
    }

    @Override
    public Set<MethodDescriptor> eventMethods() {
        // Lists 13 descriptors, and each one is rebuilt with the same name and parameter types in
        // tryToCreateFunction; the parameter classes here for removeElement, unbindFromActivation
        // and bindToActivation must match the ones used there, or that lookup falls through to
        // null.
        return Sets.newHashSet(new MethodDescriptor[] {
            createMethodDescriptor("onInit"),
            createMethodDescriptor("onCancel"),
            createMethodDescriptor("deactivate"),
            createMethodDescriptor("onTravelersClicked"),
            createMethodDescriptor("refreshData"),
            createMethodDescriptor("onActionClicked"),
            createMethodDescriptor("onFlush"),
            createMethodDescriptor("onConnection"),
            createMethodDescriptor("removeElement", Displayable.class),
            createMethodDescriptor("unbindFromActivation", Activable.class),
            createMethodDescriptor("bindToActivation", Activable.class),
            createMethodDescriptor("onHimViewClicked"),
            createMethodDescriptor("toString")
        });
    }

    @Override
    public Map<String, Set<String>> propertyDependencies() {
        // No property is declared as depending on another, so this object never links a change in
        // one property to a refresh of another.
        return Maps.newHashMap();
    }

    /**
     * Walks a chain of exact string comparisons and, on the first match, builds a fresh
     * descriptor, getter and SimpleProperty; repeated calls for the same name create new objects
     * each time. The two flags after the name are true,false for every read-only property here;
     * the pair true,true appears only for clearAnimation and loadingAnimation, the two branches
     * that also override setValue.
     */
    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
        if (propertyName.equals("himConnectionInfo")) {
            // Raw List type, so the binding side gets no element type from this descriptor.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(List.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<List>(propertyDescriptor) {
    
                @Override
                public List getValue() {
                    // Called on every read, so the value shown always reflects the model's current
                    // state rather than a cached copy.
                    return presentationModel.getHimConnectionInfo();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("messageVisibility")) {
            // Typed Integer here, while travelersInfoVisibility and travelersTitleVisibility are
            // typed Boolean, so visibility-named properties do not share one type.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
    
                @Override
                public Integer getValue() {
                    return presentationModel.getMessageVisibility();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("date")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
    
                @Override
                public String getValue() {
                    return presentationModel.getDate();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("stationTo")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
    
                @Override
                public String getValue() {
                    return presentationModel.getStationTo();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("travelersChangeEnabled")) {
            // Read-only: there is no setValue override, so the view can read whether changing
            // travelers is enabled but cannot write it back.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
    
                @Override
                public Boolean getValue() {
                    return presentationModel.isTravelersChangeEnabled();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("dailyTicketHintVisible")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
    
                @Override
                public Boolean getValue() {
                    return presentationModel.isDailyTicketHintVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("oldPrice")) {
            // Spanned rather than String, so the model can return styled text; the same holds for
            // the other Spanned branches below.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
    
                @Override
                public Spanned getValue() {
                    return presentationModel.getOldPrice();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("travelersTitleVisibility")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
    
                @Override
                public Boolean getValue() {
                    // Despite the Visibility suffix this is declared Boolean, so a binding must
                    // treat it as a flag.
                    return presentationModel.isTravelersTitleVisibility();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("priceColor")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
    
                @Override
                public Integer getValue() {
                    return presentationModel.getPriceColor();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("priceTemporaryBookedInfoText")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
    
                @Override
                public Spanned getValue() {
                    return presentationModel.getPriceTemporaryBookedInfoText();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("striked")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
    
                @Override
                public Boolean getValue() {
                    return presentationModel.isStriked();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("clearAnimation")) {
            // One of the two writable properties; the trailing true goes together with the
            // setValue override below.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
    
                @Override
                public Boolean getValue() {
                    return presentationModel.isClearAnimation();
                }
    
                @Override
                public void setValue(Boolean value) {
                    // Forwards the bound value to the model unchanged, so the view can write the
                    // flag back into the model.
                    presentationModel.setClearAnimation(value);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("dailyTicketHintText")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
    
                @Override
                public String getValue() {
                    return presentationModel.getDailyTicketHintText();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("travelersTitleText")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
    
                @Override
                public String getValue() {
                    return presentationModel.getTravelersTitleText();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("reductionHintVisible")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
    
                @Override
                public Boolean getValue() {
                    return presentationModel.isReductionHintVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("timeTo")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
    
                @Override
                public Spanned getValue() {
                    return presentationModel.getTimeTo();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("cancelIcon")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
    
                @Override
                public Integer getValue() {
                    return presentationModel.getCancelIcon();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("loadingAnimation")) {
            // The second writable property; an Animation object can be both read from and stored
            // into the model.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Animation.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Animation>(propertyDescriptor) {
    
                @Override
                public Animation getValue() {
                    return presentationModel.getLoadingAnimation();
                }
    
                @Override
                public void setValue(Animation value) {
                    // Stores whatever Animation the binding supplies directly on the model.
                    presentationModel.setLoadingAnimation(value);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("timeFrom")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
    
                @Override
                public Spanned getValue() {
                    return presentationModel.getTimeFrom();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("priceVisible")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
    
                @Override
                public Boolean getValue() {
                    return presentationModel.isPriceVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("travelersInfoVisibility")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
    
                @Override
                public Boolean getValue() {
                    return presentationModel.isTravelersInfoVisibility();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("totalPrice")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
    
                @Override
                public Spanned getValue() {
                    return presentationModel.getTotalPrice();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("travelersText")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
    
                @Override
                public Spanned getValue() {
                    return presentationModel.getTravelersText();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("oldPriceVisible")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
    
                @Override
                public Boolean getValue() {
                    return presentationModel.isOldPriceVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("context")) {
            // The model's Context is published as a read-only property like any other value.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Context>(propertyDescriptor) {
    
                @Override
                public Context getValue() {
                    return presentationModel.getContext();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("priceTemporaryBookedInfoVisible")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
    
                @Override
                public Boolean getValue() {
                    return presentationModel.isPriceTemporaryBookedInfoVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("reviewVisible")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
    
                @Override
                public Boolean getValue() {
                    return presentationModel.isReviewVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("active")) {
            // Read-only view of the model's active flag; activation itself is changed only through
            // the model's own methods, such as those reached via the function wrappers.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
    
                @Override
                public Boolean getValue() {
                    return presentationModel.isActive();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("messageText")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
    
                @Override
                public String getValue() {
                    return presentationModel.getMessageText();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("stationFrom")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
    
                @Override
                public String getValue() {
                    return presentationModel.getStationFrom();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("coveredByInsuranceVisible")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
    
                @Override
                public Boolean getValue() {
                    return presentationModel.isCoveredByInsuranceVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Returned when no branch matches, which covers any name outside the 31 declared ones,
        // including a name that differs only in case.
        return null;
    }

    /**
     * Compares the requested descriptor against freshly built ones in a fixed order and returns a
     * Function that forwards call to the matching model method; null means the method is not
     * exposed.
     */
    @Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
            // The arguments array is ignored for every no-argument method, so extra arguments
            // passed by a caller have no effect.
            return new Function() {
                public Object call(Object... arguments) {
                    presentationModel.onInit();
                    // The model method's result is not passed on here; the caller always receives
                    // null from this wrapper.
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onCancel"))) {
            return new Function() {
                public Object call(Object... arguments) {
                    presentationModel.onCancel();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
            return new Function() {
                public Object call(Object... arguments) {
                    // Unlike most wrappers, this one returns the model method's result to the
                    // caller of call.
                    return presentationModel.deactivate();
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onTravelersClicked"))) {
            return new Function() {
                public Object call(Object... arguments) {
                    presentationModel.onTravelersClicked();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
            return new Function() {
                public Object call(Object... arguments) {
                    presentationModel.refreshData();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onActionClicked"))) {
            return new Function() {
                public Object call(Object... arguments) {
                    presentationModel.onActionClicked();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
            return new Function() {
                public Object call(Object... arguments) {
                    presentationModel.onFlush();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onConnection"))) {
            return new Function() {
                public Object call(Object... arguments) {
                    presentationModel.onConnection();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
            return new Function() {
                public Object call(Object... arguments) {
                    // Needs at least one argument, and the first must be a Displayable; an empty
                    // array throws ArrayIndexOutOfBoundsException and a value of another type
                    // throws ClassCastException before the model is reached. Arguments after the
                    // first are ignored.
                    presentationModel.removeElement((Displayable)arguments[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
            return new Function() {
                public Object call(Object... arguments) {
                    // Same argument rule as removeElement, with Activable as the required type of
                    // the first argument.
                    presentationModel.unbindFromActivation((Activable)arguments[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
            return new Function() {
                public Object call(Object... arguments) {
                    // Mirrors unbindFromActivation: the first argument is cast to Activable, and
                    // an empty array or a wrong type fails here.
                    presentationModel.bindToActivation((Activable)arguments[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onHimViewClicked"))) {
            return new Function() {
                public Object call(Object... arguments) {
                    presentationModel.onHimViewClicked();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
            return new Function() {
                public Object call(Object... arguments) {
                    // The model's string form is returned as the function result, so a binding can
                    // use it as a value.
                    return presentationModel.toString();
                }
            };
        }
        // Reached for any descriptor whose name or parameter types match none of the 13 declared
        // ones.
        return null;
    }

    @Override
    public DataSetProperty tryToCreateDataSetProperty(String dataSetPropertyName) {
        // Always null, consistent with the empty set returned by dataSetPropertyNames.
        return null;
    }
}
