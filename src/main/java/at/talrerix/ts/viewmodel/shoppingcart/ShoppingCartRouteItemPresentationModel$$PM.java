/*
 * Adapts a ShoppingCartRouteItemPresentationModel to RoboBinding's
 * AbstractPresentationModelObject, so that layout bindings can reach its values and handlers by
 * name. The name sets from propertyNames, dataSetPropertyNames and eventMethods must agree with
 * the factories. Each name in propertyNames has a branch in tryToCreateProperty, and each
 * descriptor in eventMethods has one in tryToCreateFunction. Every property or function these
 * factories return forwards to the wrapped model when it is read, written or called, so this
 * wrapper caches no values. Only loadingAnimation and clearAnimation can be written. The others
 * are read-only, and no data-set properties or dependencies between properties exist.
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

public class ShoppingCartRouteItemPresentationModel$$PM extends AbstractPresentationModelObject {
    /**
     * Every getter, setter and function below reads or calls through this reference when it runs,
     * so bound views see the model's current values rather than a snapshot taken when the property
     * was created. Because the field is final, the model cannot be swapped after construction, and
     * binding a different model needs a new wrapper.
     */
    public final ShoppingCartRouteItemPresentationModel presentationModel;
    
    public ShoppingCartRouteItemPresentationModel$$PM(ShoppingCartRouteItemPresentationModel presentationModel) {
        super(presentationModel);
        this.presentationModel = presentationModel;
    }
    
    @Override
    public Set<String> propertyNames() {
        // Names every bindable value property. Each string must match a branch in
        // tryToCreateProperty exactly, including case. A model getter that is not listed here
        // stays unreachable, and a listed name without a branch makes the factory return null. A
        // new set is built on every call, so changing the result has no effect on later calls.
        return Sets.newHashSet("active", "cancelIcon", "clearAnimation", "context", "coveredByInsuranceVisible", "dailyTicketHintText", "dailyTicketHintVisible", "date", "himConnectionInfo", "loadingAnimation", "messageText", "messageVisibility", "oldPrice", "oldPriceVisible", "priceColor", "priceTemporaryBookedInfoText", "priceTemporaryBookedInfoVisible", "priceVisible", "reductionHintVisible", "reviewVisible", "stationFrom", "stationTo", "striked", "timeFrom", "timeTo", "totalPrice", "travelersChangeEnabled", "travelersInfoVisibility", "travelersText", "travelersTitleText", "travelersTitleVisibility");
    }
    
    @Override
    public Set<String> dataSetPropertyNames() {
        // The model has no collection-backed properties, which is why tryToCreateDataSetProperty
        // below returns null unconditionally; the two must change together.
        return Sets.newHashSet();
    }
    
    @Override
    public Set<MethodDescriptor> eventMethods() {
        // Lists each callable method by its name and parameter types. A descriptor with a
        // parameter, such as removeElement taking a Displayable, only matches a request that
        // carries that same parameter type. tryToCreateFunction compares requests against freshly
        // built descriptors of exactly these forms.
        return Sets.newHashSet(createMethodDescriptor("onCancel"), createMethodDescriptor("onTravelersClicked"), createMethodDescriptor("onHimViewClicked"), createMethodDescriptor("unbindFromActivation", Activable.class), createMethodDescriptor("refreshData"), createMethodDescriptor("removeElement", Displayable.class), createMethodDescriptor("bindToActivation", Activable.class), createMethodDescriptor("onConnection"), createMethodDescriptor("onClick"), createMethodDescriptor("deactivate"), createMethodDescriptor("onInit"), createMethodDescriptor("toString"), createMethodDescriptor("onActionClicked"), createMethodDescriptor("onFlush"));
    }
    
    @Override
    public Map<String, Set<String>> propertyDependencies() {
        // An empty map declares no property as depending on another, so a change to one property
        // triggers no refresh of others through this mapping.
        return Maps.newHashMap();
    }
    
    /**
     * Returns a new SimpleProperty for a known name. It is built from a descriptor that carries
     * the Java type and two access flags, plus an anonymous AbstractGetSet that delegates to the
     * model. Names are tested one after another with equals, so a null name throws
     * NullPointerException at the first comparison. Any unknown name falls through to null.
     */
    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
        // Do NOT format the following code
            
        if (propertyName.equals("dailyTicketHintText")) {
            // The flags are true then false: the property is read and never written, which matches
            // the getter-only AbstractGetSet below. Every branch follows this pattern except
            // loadingAnimation and clearAnimation, which pass true twice.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            // getValue queries the model on every call, so a changed hint text shows up the next
            // time the binding reads the property.
            AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getDailyTicketHintText();
                }
            };
            // The property is tied to this wrapper as its owner, and a fresh instance is created
            // on each call. Two requests for the same name therefore yield distinct objects that
            // share one model.
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else
        if (propertyName.equals("stationFrom")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getStationFrom();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else
        if (propertyName.equals("loadingAnimation")) {
            // Both flags are true here, pairing with the setValue override below. Together with
            // clearAnimation, this is the only property that the view side can write back into the
            // model.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Animation.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Animation>(propertyDescriptor) {
                @Override
                public Animation getValue() {
                    return presentationModel.getLoadingAnimation();
                }
                
                @Override
                public void setValue(Animation newValue) {
                    // Writes go straight to the model's setter, so the model, not this wrapper,
                    // holds the stored Animation.
                    presentationModel.setLoadingAnimation(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else
        if (propertyName.equals("travelersChangeEnabled")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isTravelersChangeEnabled();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else
        if (propertyName.equals("messageText")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getMessageText();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else
        if (propertyName.equals("oldPriceVisible")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isOldPriceVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else
        if (propertyName.equals("striked")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isStriked();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else
        if (propertyName.equals("himConnectionInfo")) {
            // The raw List type carries no element type into the descriptor, so the binding only
            // knows that the value is a List. The model decides what the elements are.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(List.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<List>(propertyDescriptor) {
                @Override
                public List getValue() {
                    return presentationModel.getHimConnectionInfo();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else
        if (propertyName.equals("travelersTitleText")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getTravelersTitleText();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else
        if (propertyName.equals("clearAnimation")) {
            // Like loadingAnimation, this Boolean is both readable and writable, so the view side
            // can change the flag through setValue below.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isClearAnimation();
                }
                
                @Override
                public void setValue(Boolean newValue) {
                    // A null newValue is passed through unchanged. If the model's setter takes a
                    // primitive boolean, unboxing that null throws NullPointerException.
                    presentationModel.setClearAnimation(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else
        if (propertyName.equals("coveredByInsuranceVisible")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isCoveredByInsuranceVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else
        if (propertyName.equals("totalPrice")) {
            // Typed as Spanned rather than String, so styled text from the model reaches the view
            // without being flattened.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
                @Override
                public Spanned getValue() {
                    return presentationModel.getTotalPrice();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else
        if (propertyName.equals("priceTemporaryBookedInfoText")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
                @Override
                public Spanned getValue() {
                    return presentationModel.getPriceTemporaryBookedInfoText();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else
        if (propertyName.equals("priceVisible")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isPriceVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else
        if (propertyName.equals("cancelIcon")) {
            // The Integer comes from the model as it is; this wrapper neither checks nor converts
            // it.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getCancelIcon();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else
        if (propertyName.equals("priceTemporaryBookedInfoVisible")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isPriceTemporaryBookedInfoVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else
        if (propertyName.equals("travelersTitleVisibility")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isTravelersTitleVisibility();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else
        if (propertyName.equals("stationTo")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getStationTo();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else
        if (propertyName.equals("active")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isActive();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else
        if (propertyName.equals("travelersInfoVisibility")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isTravelersInfoVisibility();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else
        if (propertyName.equals("oldPrice")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
                @Override
                public Spanned getValue() {
                    return presentationModel.getOldPrice();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else
        if (propertyName.equals("dailyTicketHintVisible")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isDailyTicketHintVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else
        if (propertyName.equals("timeFrom")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
                @Override
                public Spanned getValue() {
                    return presentationModel.getTimeFrom();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else
        if (propertyName.equals("timeTo")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
                @Override
                public Spanned getValue() {
                    return presentationModel.getTimeTo();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else
        if (propertyName.equals("messageVisibility")) {
            // messageVisibility is an Integer, while other visibility flags such as
            // travelersInfoVisibility are Boolean. A binding must therefore use a target that
            // accepts the matching type for each one.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getMessageVisibility();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else
        if (propertyName.equals("date")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getDate();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else
        if (propertyName.equals("travelersText")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
                @Override
                public Spanned getValue() {
                    return presentationModel.getTravelersText();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else
        if (propertyName.equals("reviewVisible")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isReviewVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else
        if (propertyName.equals("priceColor")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getPriceColor();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else
        if (propertyName.equals("reductionHintVisible")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isReductionHintVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else
        if (propertyName.equals("context")) {
            // The Context is exposed as a read-only property. Because this is the last branch, an
            // unknown name only reaches the null below after every preceding comparison has
            // failed.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Context>(propertyDescriptor) {
                @Override
                public Context getValue() {
                    return presentationModel.getContext();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else {
            // Null tells the caller that this wrapper has no property of that name. As long as
            // propertyNames and the branches stay in sync, only a name outside that set ends here.
            return null;
        }       
        // Do NOT format the preceding code
    }
    
    /**
     * Always returns null, consistent with the empty dataSetPropertyNames. Adding a list-backed
     * property would need both a name there and a DataSetProperty built here.
     */
    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        // Do NOT format the following code
            
        return null;
    
        // Do NOT format the preceding code
    }
    
    /**
     * Maps a requested method descriptor to a Function that invokes the model. Each branch
     * rebuilds a descriptor and compares it with equals, so both the method name and the parameter
     * types must match. A known name requested with other parameter types falls through to null.
     */
    @Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        // Do NOT format the following code
            
        if (methodDescriptor.equals(createMethodDescriptor("onCancel"))) {
            // A new Function object is returned for each request. It holds no state beyond its
            // reference to this wrapper, so calling it repeatedly just repeats the model call.
            return new Function() {
                public Object call(Object... args) {
                    // Arguments passed to a no-argument method are ignored rather than checked.
                    presentationModel.onCancel();
                    // Void model methods report null as their result, so that every Function has
                    // an Object to return.
                    return null;
                }
            };
        } else
        if (methodDescriptor.equals(createMethodDescriptor("onTravelersClicked"))) {
            return new Function() {
                public Object call(Object... args) {
                    presentationModel.onTravelersClicked();
                    return null;
                }
            };
        } else
        if (methodDescriptor.equals(createMethodDescriptor("onHimViewClicked"))) {
            return new Function() {
                public Object call(Object... args) {
                    presentationModel.onHimViewClicked();
                    return null;
                }
            };
        } else
        if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
            return new Function() {
                public Object call(Object... args) {
                    // The first argument is cast to Activable. Calling with no arguments throws
                    // ArrayIndexOutOfBoundsException, and an argument of another type throws
                    // ClassCastException, both before the model is reached. A null first argument
                    // passes the cast and reaches the model as null.
                    presentationModel.unbindFromActivation(((Activable) args[0]));
                    return null;
                }
            };
        } else
        if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
            return new Function() {
                public Object call(Object... args) {
                    presentationModel.refreshData();
                    return null;
                }
            };
        } else
        if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
            return new Function() {
                public Object call(Object... args) {
                    // Follows the same single-argument rule as the activation methods, with
                    // Displayable as the required type.
                    presentationModel.removeElement(((Displayable) args[0]));
                    return null;
                }
            };
        } else
        if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
            return new Function() {
                public Object call(Object... args) {
                    // Pairs with unbindFromActivation above. This call only forwards its argument,
                    // so any record of what is bound lives in the model.
                    presentationModel.bindToActivation(((Activable) args[0]));
                    return null;
                }
            };
        } else
        if (methodDescriptor.equals(createMethodDescriptor("onConnection"))) {
            return new Function() {
                public Object call(Object... args) {
                    presentationModel.onConnection();
                    return null;
                }
            };
        } else
        if (methodDescriptor.equals(createMethodDescriptor("onClick"))) {
            return new Function() {
                public Object call(Object... args) {
                    presentationModel.onClick();
                    return null;
                }
            };
        } else
        if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
            return new Function() {
                public Object call(Object... args) {
                    // Unlike the other handlers, deactivate returns its result to the caller
                    // instead of null, so whatever the model reports passes through unchanged.
                    return presentationModel.deactivate();
                }
            };
        } else
        if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
            return new Function() {
                public Object call(Object... args) {
                    presentationModel.onInit();
                    return null;
                }
            };
        } else
        if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
            return new Function() {
                public Object call(Object... args) {
                    // toString is exposed as an event too, and its String result is returned, so a
                    // binding can obtain the model's text form through this function.
                    return presentationModel.toString();
                }
            };
        } else
        if (methodDescriptor.equals(createMethodDescriptor("onActionClicked"))) {
            return new Function() {
                public Object call(Object... args) {
                    presentationModel.onActionClicked();
                    return null;
                }
            };
        } else
        if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
            return new Function() {
                public Object call(Object... args) {
                    presentationModel.onFlush();
                    return null;
                }
            };
        } else {
            // Reached for any descriptor not listed in eventMethods, or for a listed name
            // requested with different parameter types.
            return null;
        }
        
        // Do NOT format the preceding code
    }
}
