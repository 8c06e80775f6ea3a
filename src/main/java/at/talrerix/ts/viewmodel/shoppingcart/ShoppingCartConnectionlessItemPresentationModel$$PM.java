/*
 * Exposes a shopping cart item presentation model to RoboBinding. Its getters become named
 * bindable properties, and its action methods become callable functions. The set methods declare
 * which names and method descriptors exist. tryToCreateProperty and tryToCreateFunction then turn
 * a requested name or descriptor into an anonymous accessor or Function, and each of these
 * forwards to the wrapped presentationModel field. Every object handed out shares that one field
 * and reads it at call time, so nothing is cached here. A binding resolves only when the strings
 * in the set methods match the strings in the factory methods exactly.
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
 * Holds no state besides the wrapped model. Property and function objects are built fresh on each
 * factory call, so two lookups of the same name give two distinct wrappers over the same model.
 */
public class ShoppingCartConnectionlessItemPresentationModel$$PM extends AbstractPresentationModelObject {
    /**
     * Public and final. Every accessor and Function below reads from or calls through this
     * reference, so it is the only source of the bound values.
     */
    public final ShoppingCartConnectionlessItemPresentationModel presentationModel;

    /**
     * Hands the model to the superclass and also keeps it in a typed field, so the anonymous
     * accessors can call its specific getters and methods without casting.
     */
    public ShoppingCartConnectionlessItemPresentationModel$$PM( ShoppingCartConnectionlessItemPresentationModel presentationModel) {
        super(  presentationModel);
        this.presentationModel = presentationModel;
    }

    /**
     * Lists the 32 simple property names a view may bind. Each has a matching equals branch in
     * tryToCreateProperty, and a name added here without that branch would make the factory return
     * null for it. Guava builds a new HashSet on every call, so a caller that changes the returned
     * set does not affect later calls.
     */
    @Override
    public Set<String> propertyNames() {
        return Sets.newHashSet( "active",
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
                "striked",
                "timeFrom",
                "timeTo",
                "title",
                "totalPrice",
                "travelersChangeEnabled",
                "travelersDetailsAvailable",
                "travelersInfoVisibility",
                "travelersText",
                "travelersTitleText",
                "travelersTitleVisibility",
                "validityDateText");
    }

    /**
     * No list-style properties are offered, which matches tryToCreateDataSetProperty returning
     * null for every name.
     */
    @Override
    public Set<String> dataSetPropertyNames() {
        return Sets.newHashSet();
    }

    /**
     * Declares the 14 methods a view may invoke. bindToActivation and unbindFromActivation carry
     * Activable as their parameter type, and removeElement carries Displayable.
     * tryToCreateFunction builds descriptors with the same names and types, and both sides must
     * agree for a lookup to match.
     */
    @Override
    public Set<MethodDescriptor> eventMethods() {
        return Sets.newHashSet(
                createMethodDescriptor("onFlush"),
                createMethodDescriptor("toString"),
                createMethodDescriptor("onInit"),
                createMethodDescriptor("onActionClicked"),
                createMethodDescriptor("deactivate"),
                createMethodDescriptor("onConnection"),
                createMethodDescriptor("bindToActivation", Activable.class),
                createMethodDescriptor("onCancel"),
                createMethodDescriptor("removeElement", Displayable.class),
                createMethodDescriptor("onClick"),
                createMethodDescriptor("onHimViewClicked"),
                createMethodDescriptor("onTravelersClicked"),
                createMethodDescriptor("unbindFromActivation", Activable.class),
                createMethodDescriptor("refreshData"));
    }


    /**
     * Returns an empty map, so no property is declared as depending on another one.
     */
    @Override
    public Map<String, Set<String>> propertyDependencies() {
        return Maps.newHashMap();
    }

    /**
     * Tests the name against a fixed chain of string comparisons and returns on the first match,
     * so the cost grows with the branch's position. For "totalPrice", the 31st comparison is the
     * one that matches. Unknown names fall through to null. A null name throws
     * NullPointerException at the first equals call. Each branch builds a descriptor from the
     * value type and two flags, then wraps an anonymous getter over presentationModel.
     */
    @SuppressWarnings({"unused", "unchecked", "rawtypes"})
    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
        if (propertyName.equals( "timeTo" )) {
            // The flags are true, false here, and only getValue is overridden. Most branches
            // follow this pattern; loadingAnimation and clearAnimation are the exceptions.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            AbstractGetSet<Spanned> getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
                @Override
                public Spanned getValue() {
                    // Fetches from the model on every read and stores nothing, so this property
                    // always reflects what getTimeTo returns at that moment.
                    return presentationModel.getTimeTo();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Typed Boolean like the other visibility flags, so the bound view attribute must accept a
        // Boolean.
        if (propertyName.equals( "striked" )) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isStriked();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals( "reductionHintVisible" )) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isReductionHintVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals( "priceVisible" )) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isPriceVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Plain String, while timeTo, timeFrom, travelersText, oldPrice, totalPrice and
        // priceTemporaryBookedInfoText are Spanned. A view bound here receives unstyled text.
        if (propertyName.equals( "messageText" )) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getMessageText();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals( "dailyTicketHintText" )) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getDailyTicketHintText();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals( "travelersTitleText" )) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getTravelersTitleText();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Typed Boolean, as is travelersInfoVisibility, while messageVisibility is typed Integer.
        // A view attribute bound to each of these names must accept the matching type.
        if (propertyName.equals( "travelersTitleVisibility" )) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isTravelersTitleVisibility();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals( "date" )) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getDate();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals( "loadingAnimation" )) {
            // One of two read-write properties: the flags are true, true, and the accessor also
            // overrides setValue. The view side can therefore write an Animation into the model as
            // well as read one.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Animation.class, propertyName, true, true);
            AbstractGetSet<Animation> getSet = new AbstractGetSet<Animation>(propertyDescriptor) {
                @Override
                public Animation getValue() {
                    return presentationModel.getLoadingAnimation();
                }

                @Override
                public void setValue(Animation value) {
                    // Passes the value straight through without a null check, so a null from the
                    // binder reaches setLoadingAnimation unchanged.
                    presentationModel.setLoadingAnimation(value);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals( "travelersText" )) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            AbstractGetSet<Spanned> getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
                @Override
                public Spanned getValue() {
                    return presentationModel.getTravelersText();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals( "oldPriceVisible" )) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isOldPriceVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals( "oldPrice" )) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            AbstractGetSet<Spanned> getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
                @Override
                public Spanned getValue() {
                    return presentationModel.getOldPrice();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals( "cancelIcon" )) {
            // Typed Integer, and the getter's result is handed on unchanged, so this class applies
            // no mapping to the icon value.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getCancelIcon();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals( "validityDateText" )) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getValidityDateText();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals( "clearAnimation" )) {
            // The other read-write property, following the same true, true pattern as
            // loadingAnimation.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
            AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isClearAnimation();
                }

                @Override
                public void setValue(Boolean value) {
                    // Forwards the binder's Boolean directly to the model, with no conversion or
                    // validation here.
                    presentationModel.setClearAnimation(value);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals( "timeFrom" )) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            AbstractGetSet<Spanned> getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
                @Override
                public Spanned getValue() {
                    return presentationModel.getTimeFrom();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals( "context" )) {
            // Exposes the model's Context as a read-only property, reached through the same name
            // lookup as the data values.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
            AbstractGetSet<Context> getSet = new AbstractGetSet<Context>(propertyDescriptor) {
                @Override
                public Context getValue() {
                    return presentationModel.getContext();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals( "priceColor" )) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getPriceColor();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals( "dailyTicketHintVisible" )) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isDailyTicketHintVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals( "coveredByInsuranceVisible" )) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isCoveredByInsuranceVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Integer-typed, unlike the Boolean travelersTitleVisibility and travelersInfoVisibility.
        if (propertyName.equals( "messageVisibility" )) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getMessageVisibility();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals( "travelersDetailsAvailable" )) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isTravelersDetailsAvailable();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals( "travelersInfoVisibility" )) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isTravelersInfoVisibility();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals( "priceTemporaryBookedInfoText" )) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            AbstractGetSet<Spanned> getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
                @Override
                public Spanned getValue() {
                    return presentationModel.getPriceTemporaryBookedInfoText();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals( "reviewVisible" )) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isReviewVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals( "travelersChangeEnabled" )) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isTravelersChangeEnabled();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals( "active" )) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isActive();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals( "himConnectionInfo" )) {
            // Uses the raw List type for both the descriptor and the accessor, so element types
            // are not checked here; this is why the method suppresses the rawtypes and unchecked
            // warnings. The list is a simple property, not a data-set property, so it is bound as
            // a single value.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(List.class, propertyName, true, false);
            AbstractGetSet<List> getSet = new AbstractGetSet<List>(propertyDescriptor) {
                @Override
                public List getValue() {
                    return presentationModel.getHimConnectionInfo();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals( "title" )) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getTitle();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals( "totalPrice" )) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            AbstractGetSet<Spanned> getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
                @Override
                public Spanned getValue() {
                    return presentationModel.getTotalPrice();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals( "priceTemporaryBookedInfoVisible" )) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isPriceTemporaryBookedInfoVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Reached for any name without a branch. That includes a name still listed in
        // propertyNames whose branch has been removed, and callers then get null rather than an
        // exception.
        return null;
    }


    /**
     * Returns null for every name, consistent with the empty dataSetPropertyNames.
     */
    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {return null;}

    /**
     * Compares the requested descriptor against freshly built ones in turn, so matching depends on
     * MethodDescriptor equality rather than identity. The first match returns a new Function that
     * forwards to the model, and an unmatched descriptor gives null. For void methods, call
     * returns null. The toString and deactivate branches instead return the model's result.
     */
    @Override
    public Function tryToCreateFunction(final MethodDescriptor methodDescriptor) {
        if (methodDescriptor.equals( createMethodDescriptor("onFlush"))) {
            // Ignores args entirely, so any arguments passed are dropped.
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onFlush();
                    return null;
                }
            };
        } else if (methodDescriptor.equals( createMethodDescriptor("toString"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // Returns the wrapped model's toString, not this wrapper's.
                    return presentationModel.toString();
                }
            };
        } else if (methodDescriptor.equals( createMethodDescriptor("onInit"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onInit();
                    return null;
                }
            };
        } else if (methodDescriptor.equals( createMethodDescriptor("onActionClicked"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onActionClicked();
                    return null;
                }
            };
        } else if (methodDescriptor.equals( createMethodDescriptor("deactivate"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // Unlike most branches, hands the model's return value back to whoever invoked
                    // call.
                    return presentationModel.deactivate();
                }
            };
        } else if (methodDescriptor.equals( createMethodDescriptor("onConnection"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onConnection();
                    return null;
                }
            };
        } else if (methodDescriptor.equals( createMethodDescriptor("bindToActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // Casts the first argument to Activable and ignores any extra arguments. An
                    // empty args array throws ArrayIndexOutOfBoundsException, and an argument of
                    // another type throws ClassCastException.
                    presentationModel.bindToActivation((Activable)
                             args[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals( createMethodDescriptor("onCancel"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onCancel();
                    return null;
                }
            };
        } else if (methodDescriptor.equals( createMethodDescriptor("removeElement", Displayable.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // Same single-argument pattern, with a cast to Displayable. A null argument
                    // survives the cast and reaches removeElement as null.
                    presentationModel.removeElement((Displayable)
                             args[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals( createMethodDescriptor("onClick"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onClick();
                    return null;
                }
            };
        } else if (methodDescriptor.equals( createMethodDescriptor("onHimViewClicked"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onHimViewClicked();
                    return null;
                }
            };
        } else if (methodDescriptor.equals( createMethodDescriptor("onTravelersClicked"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onTravelersClicked();
                    return null;
                }
            };
        } else if (methodDescriptor.equals( createMethodDescriptor("unbindFromActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // Mirrors bindToActivation. Both branches match only with the Activable
                    // parameter type, so a descriptor built without it matches neither.
                    presentationModel.unbindFromActivation((Activable)
                             args[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals( createMethodDescriptor("refreshData"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.refreshData();
                    return null;
                }
            };
        }
        // Reached when no branch matches, for example onClick requested with a parameter type, or
        // bindToActivation requested without one.
        return null;
    }
}
