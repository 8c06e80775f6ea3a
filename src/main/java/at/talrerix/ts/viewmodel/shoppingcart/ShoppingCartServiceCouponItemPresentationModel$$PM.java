/*
 * Exposes a ShoppingCartServiceCouponItemPresentationModel to RoboBinding views by name.
 * propertyNames and eventMethods advertise what a view can bind. tryToCreateProperty and
 * tryToCreateFunction then turn one such name or method descriptor into an object that forwards to
 * the wrapped model. Each property accessor calls the model's getter on every getValue and keeps
 * no copy. Only clearAnimation and loadingAnimation also write back through a setter. The
 * advertised sets and the if-chains must list the same members: all 28 property names and all 13
 * event methods here have a matching branch, and no data-set properties or property dependencies
 * are declared.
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

public class ShoppingCartServiceCouponItemPresentationModel$$PM extends AbstractPresentationModelObject {
    /**
     * The model that every property accessor and function delegates to; the same instance is also
     * handed to the superclass constructor.
     */
    public final ShoppingCartServiceCouponItemPresentationModel presentationModel;

    public ShoppingCartServiceCouponItemPresentationModel$$PM(ShoppingCartServiceCouponItemPresentationModel presentationModel) {
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    /**
     * Names a view may bind as properties. Each one must be matched by a branch in
     * tryToCreateProperty, since a name without a branch gets null back from that method.
     */
    public Set<String> propertyNames() {
        return Sets.newHashSet("active", "cancelIcon", "clearAnimation", "context", "couponMessage", "coveredByInsuranceVisible", "dailyTicketHintText", "dailyTicketHintVisible", "date", "himConnectionInfo", "loadingAnimation", "messageText", "messageVisibility", "oldPrice", "oldPriceVisible", "priceColor", "priceVisible", "reductionHintVisible", "reviewVisible", "striked", "timeFrom", "timeTo", "totalPrice", "travelersChangeEnabled", "travelersInfoVisibility", "travelersText", "travelersTitleText", "travelersTitleVisibility");
    }

    /**
     * Empty, in line with tryToCreateDataSetProperty, which builds a data-set property for no
     * name.
     */
    public Set<String> dataSetPropertyNames() {
        return Sets.newHashSet();
    }

    /**
     * Each event method is described by its name plus its parameter types: removeElement,
     * unbindFromActivation and bindToActivation take one argument, the others none. A descriptor
     * listed here must equal the one tested in tryToCreateFunction, parameter class included, for
     * that branch to be found.
     */
    public Set<MethodDescriptor> eventMethods() {
        return Sets.newHashSet(createMethodDescriptor("removeElement", Displayable.class), createMethodDescriptor("toString"), createMethodDescriptor("onConnection"), createMethodDescriptor("onFlush"), createMethodDescriptor("onCancel"), createMethodDescriptor("onTravelersClicked"), createMethodDescriptor("onInit"), createMethodDescriptor("onActionClicked"), createMethodDescriptor("deactivate"), createMethodDescriptor("unbindFromActivation", Activable.class), createMethodDescriptor("refreshData"), createMethodDescriptor("bindToActivation", Activable.class), createMethodDescriptor("onHimViewClicked"));
    }

    /**
     * No property is declared to depend on another, so an empty map is returned.
     */
    public Map<String, Set<String>> propertyDependencies() {
        return Maps.newHashMap();
    }

    /**
     * Tests the name against each known property in turn with String.equals and returns a
     * SimpleProperty over an accessor backed by the model's getter. The two descriptor flags are
     * readable then writable: read-only properties pass true, false and override only getValue. A
     * name not listed falls through to null, and a null propertyName throws NullPointerException
     * at the first equals call.
     */
    public SimpleProperty tryToCreateProperty(String propertyName) {
        PropertyDescriptor propertyDescriptor;
        AbstractGetSet getSet;

        // Branch order carries no meaning because each name is matched exactly; adding a property
        // needs both a branch here and an entry in propertyNames.
        if (propertyName.equals("travelersTitleText")) {
            propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);

            // getValue calls the model again on each read, so the view sees the current title text
            // rather than a value fixed when the property was created.
            getSet = new AbstractGetSet<String>(propertyDescriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getTravelersTitleText();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        if (propertyName.equals("travelersTitleVisibility")) {
            propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);

            getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isTravelersTitleVisibility();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        if (propertyName.equals("couponMessage")) {
            // Reads getCouponMessage on the item model, which yields null when no coupon or no
            // coupon message is set.
            propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);

            getSet = new AbstractGetSet<String>(propertyDescriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getCouponMessage();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        if (propertyName.equals("oldPriceVisible")) {
            propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);

            getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isOldPriceVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        if (propertyName.equals("totalPrice")) {
            // Declared as Spanned rather than String, so text spans set by the model reach the
            // view together with the characters.
            propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);

            getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
                @Override
                public Spanned getValue() {
                    return presentationModel.getTotalPrice();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        if (propertyName.equals("cancelIcon")) {
            // Typed Integer; the value is passed from getCancelIcon to the view with no conversion
            // here.
            propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);

            getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getCancelIcon();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        if (propertyName.equals("oldPrice")) {
            propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);

            getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
                @Override
                public Spanned getValue() {
                    return presentationModel.getOldPrice();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        if (propertyName.equals("messageText")) {
            propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);

            getSet = new AbstractGetSet<String>(propertyDescriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getMessageText();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        if (propertyName.equals("timeFrom")) {
            // Spanned like timeTo, so the two time fields are handled the same way.
            propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);

            getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
                @Override
                public Spanned getValue() {
                    return presentationModel.getTimeFrom();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        if (propertyName.equals("active")) {
            propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);

            getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isActive();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        if (propertyName.equals("clearAnimation")) {
            // One of the two writable properties: the descriptor passes true, true and the
            // accessor below also overrides setValue.
            propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);

            getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isClearAnimation();
                }

                @Override
                public void setValue(Boolean value) {
                    // A value written from the binding side goes straight to setClearAnimation;
                    // this accessor stores nothing itself.
                    presentationModel.setClearAnimation(value);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        if (propertyName.equals("dailyTicketHintVisible")) {
            propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);

            getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isDailyTicketHintVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        if (propertyName.equals("date")) {
            propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);

            getSet = new AbstractGetSet<String>(propertyDescriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getDate();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        if (propertyName.equals("coveredByInsuranceVisible")) {
            propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);

            getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isCoveredByInsuranceVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        if (propertyName.equals("priceColor")) {
            propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);

            getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getPriceColor();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        if (propertyName.equals("loadingAnimation")) {
            // Writable Animation property: a value set by the binding is stored through
            // setLoadingAnimation and read back through getLoadingAnimation.
            propertyDescriptor = createPropertyDescriptor(Animation.class, propertyName, true, true);

            getSet = new AbstractGetSet<Animation>(propertyDescriptor) {
                @Override
                public Animation getValue() {
                    return presentationModel.getLoadingAnimation();
                }

                @Override
                public void setValue(Animation value) {
                    presentationModel.setLoadingAnimation(value);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        if (propertyName.equals("timeTo")) {
            propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);

            getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
                @Override
                public Spanned getValue() {
                    return presentationModel.getTimeTo();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        if (propertyName.equals("himConnectionInfo")) {
            // Declared with the raw List class, so no element type is checked here; the list is
            // returned exactly as the model returns it.
            propertyDescriptor = createPropertyDescriptor(List.class, propertyName, true, false);

            getSet = new AbstractGetSet<List>(propertyDescriptor) {
                @Override
                public List getValue() {
                    return presentationModel.getHimConnectionInfo();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        if (propertyName.equals("striked")) {
            propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);

            getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isStriked();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        if (propertyName.equals("reductionHintVisible")) {
            propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);

            getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isReductionHintVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        if (propertyName.equals("messageVisibility")) {
            // Typed Integer, while travelersInfoVisibility and travelersTitleVisibility are
            // Boolean. The descriptor type has to fit what each getter returns.
            propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);

            getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getMessageVisibility();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        if (propertyName.equals("travelersInfoVisibility")) {
            propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);

            getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isTravelersInfoVisibility();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        if (propertyName.equals("context")) {
            // Exposes the model's Context as a read-only property; no setter is offered.
            propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);

            getSet = new AbstractGetSet<Context>(propertyDescriptor) {
                @Override
                public Context getValue() {
                    return presentationModel.getContext();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        if (propertyName.equals("dailyTicketHintText")) {
            propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);

            getSet = new AbstractGetSet<String>(propertyDescriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getDailyTicketHintText();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        if (propertyName.equals("travelersChangeEnabled")) {
            propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);

            getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isTravelersChangeEnabled();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        if (propertyName.equals("priceVisible")) {
            propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);

            getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isPriceVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        if (propertyName.equals("travelersText")) {
            propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);

            getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
                @Override
                public Spanned getValue() {
                    return presentationModel.getTravelersText();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        if (propertyName.equals("reviewVisible")) {
            propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);

            getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isReviewVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }

        // Reached only for a name that none of the branches above matched.
        return null;
    }

    /**
     * Compares the requested descriptor with a freshly created descriptor for each event method
     * until one is equal, then returns a Function that calls that method on the model. For void
     * methods, call returns null; toString and deactivate pass the model's result back. A
     * descriptor that matches nothing returns null.
     */
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // args[0] is cast to Displayable. A call with no arguments throws
                    // ArrayIndexOutOfBoundsException, and an argument of another type throws
                    // ClassCastException.
                    presentationModel.removeElement((Displayable) args[0]);
                    return null;
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // Returns the wrapped model's string form, not this object's.
                    return presentationModel.toString();
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("onConnection"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onConnection();
                    return null;
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onFlush();
                    return null;
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("onCancel"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onCancel();
                    return null;
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("onTravelersClicked"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onTravelersClicked();
                    return null;
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onInit();
                    return null;
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("onActionClicked"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onActionClicked();
                    return null;
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // Apart from toString, the only event whose result is passed back: whatever
                    // deactivate returns becomes the return value of call.
                    return presentationModel.deactivate();
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // Same single-argument rule as removeElement, but the argument is cast to
                    // Activable.
                    presentationModel.unbindFromActivation((Activable) args[0]);
                    return null;
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.refreshData();
                    return null;
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // Takes the same Activable argument and cast as unbindFromActivation.
                    presentationModel.bindToActivation((Activable) args[0]);
                    return null;
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("onHimViewClicked"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onHimViewClicked();
                    return null;
                }
            };
        }

        // No event method matched the descriptor.
        return null;
    }

    /**
     * Always null, which fits the empty dataSetPropertyNames.
     */
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        DataSetProperty property = null;
        return property;
    }
}
