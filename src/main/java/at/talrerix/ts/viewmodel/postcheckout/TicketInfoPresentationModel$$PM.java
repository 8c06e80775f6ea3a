/*
 * Adapts one TicketInfoPresentationModel to RoboBinding by exposing its state as named properties
 * and its methods as callable functions. propertyNames, dataSetPropertyNames and eventMethods
 * declare what views may bind to. tryToCreateProperty and tryToCreateFunction then build the
 * accessor for one requested name or descriptor, and each accessor reads, writes or invokes the
 * single model held in presentationModel. propertyDependencies ties six derived display properties
 * to infoTitle. The declared sets and the if/else chains list the same entries, so a name added to
 * one must be added to the other, or a lookup falls through to null.
 */
package at.talrerix.ts.viewmodel.postcheckout;

import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;

import androidx.recyclerview.widget.RecyclerView;

import at.talrerix.ts.api.core.model.postcheckout.OrderItem;
import at.talrerix.ts.displayables.DrawableDisplayable;
import at.talrerix.ts.interfaces.Activable;
import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.viewmodel.shoppingcart.InfoFooterData;
import at.talrerix.ts.views.recyclerview.ScrollParams;
import at.talrerix.ts.views.recyclerview.TsRecyclerAdapter;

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
import org.robobinding.widget.view.ClickEvent;

import rx.Observable;
import rx.Subscription;

/**
 * Holds no state of its own beyond the wrapped model. Every getter, setter and function defined
 * below reaches that same instance, so values are read live from the model on each call rather
 * than cached here.
 */
public class TicketInfoPresentationModel$$PM extends AbstractPresentationModelObject {
    /**
     * Kept as well as being passed to the superclass so that the anonymous accessor classes below
     * can call the model's concrete getters and methods without casting. It is final, so one
     * wrapper always serves exactly one model for its whole life.
     */
    public final TicketInfoPresentationModel presentationModel;

    public TicketInfoPresentationModel$$PM(TicketInfoPresentationModel presentationModel) {
        // The superclass receives the same model instance, which keeps the framework's view of the
        // bound object and the accessors below pointed at one object.
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    @Override
    public Set<String> propertyNames() {
        // Each of these 28 names has a matching branch in tryToCreateProperty. Both lists must be
        // changed together when a bindable property is added or renamed. The names follow the bean
        // convention, so "compositionReady" maps to isCompositionReady and "infoVisibility" maps
        // to getInfoVisibility.
        return Sets.newHashSet("active", "bundle", "compositionReady", "context", "displayedItems", "footerLayout", "footerModel", "headerLayout", "headerModel", "infoIcon", "infoMessage", "infoPriceBgColor", "infoPriceNote", "infoText", "infoTitle", "infoTitleColor", "infoVisibility", "invisibleInfocardId", "itemAnimator", "itemMapping", "loading", "numOfMethods", "obtainmentInfoText", "obtainmentInfoVisible", "orderItem", "scroll", "ticketListVisibility", "totalPrice");
    }

    @Override
    public Set<String> dataSetPropertyNames() {
        // Returns an empty set because no property here is bound as a data set. The lists
        // "displayedItems" and "itemMapping" are exposed as plain simple properties instead, which
        // matches tryToCreateDataSetProperty returning null for every name.
        return Sets.newHashSet();
    }

    @Override
    public Set<MethodDescriptor> eventMethods() {
        // A descriptor is a method name plus its exact parameter types, so a view binding must use
        // the same name and argument type to match. For example, "onInfoClicked" matches only with
        // a ClickEvent parameter. Each descriptor here has a branch in tryToCreateFunction built
        // by the same createMethodDescriptor call, so equals succeeds. "compositionReady" appears
        // both here, as a zero-argument method, and among the properties, via isCompositionReady.
        return Sets.newHashSet(createMethodDescriptor("getDiscountCard", OrderItem.DiscountCardLink.class), createMethodDescriptor("reloadOrder"), createMethodDescriptor("onDestroy"), createMethodDescriptor("unbindFromActivation", Activable.class), createMethodDescriptor("onPreloadData"), createMethodDescriptor("onConversionButtonClicked", ClickEvent.class), createMethodDescriptor("onCompositionReady"), createMethodDescriptor("_compositionReady"), createMethodDescriptor("waitForCompositionReady", Observable.class), createMethodDescriptor("redrawDisplayables"), createMethodDescriptor("onInfoClicked", ClickEvent.class), createMethodDescriptor("onBundleChanged", Object.class), createMethodDescriptor("refreshData"), createMethodDescriptor("deactivate"), createMethodDescriptor("onInit"), createMethodDescriptor("resolvePdfLoadingLogic", Boolean.class), createMethodDescriptor("checkPdfLoadingPermission"), createMethodDescriptor("onDeactivate"), createMethodDescriptor("onInfoTextClicked"), createMethodDescriptor("clearScreen"), createMethodDescriptor("toString"), createMethodDescriptor("createDeviceTicketPresentationModel"), createMethodDescriptor("bindToComposition", Subscription.class), createMethodDescriptor("addItemMapping", TsRecyclerAdapter.ItemViewModelMapping.class), createMethodDescriptor("bindToActivation", Activable.class), createMethodDescriptor("compositionReady"), createMethodDescriptor("onFromBackstack"), createMethodDescriptor("onFlush"), createMethodDescriptor("removeElement", Displayable.class), createMethodDescriptor("display", DrawableDisplayable.class), createMethodDescriptor("preventRefresh"));
    }

    @Override
    public Map<String, Set<String>> propertyDependencies() {
        // A fresh map is built on every call, so callers may keep or change the result without
        // affecting later calls.
        Map<String, Set<String>> dependencies = Maps.newHashMap();
        // The key is the dependent property and the value set holds the properties it depends on.
        // When "infoTitle" is reported as changed, "infoIcon" and the other five keys below are
        // treated as changed too, so a view showing them re-reads its value without the model
        // firing a separate change event for each.
        dependencies.put("infoIcon", Sets.newHashSet("infoTitle"));
        dependencies.put("infoPriceNote", Sets.newHashSet("infoTitle"));
        dependencies.put("infoTitleColor", Sets.newHashSet("infoTitle"));
        dependencies.put("totalPrice", Sets.newHashSet("infoTitle"));
        dependencies.put("infoText", Sets.newHashSet("infoTitle"));
        dependencies.put("infoPriceBgColor", Sets.newHashSet("infoTitle"));
        // Only infoTitle acts as a source here. Any other property change refreshes just that
        // property.
        return dependencies;
    }

    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
        // The chain compares the requested name against each supported name in turn and returns on
        // the first match. A name that matches no branch reaches the final return null.
        if (propertyName.equals("infoPriceBgColor")) {
            // The two booleans passed to createPropertyDescriptor mark the property as readable
            // and writable. Here the value is readable but not writable, so only getValue is
            // overridden and the binding can only display it.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    // Reads the model's value on every call, so the view sees whatever the model
                    // currently holds and not a snapshot taken when the property was created.
                    return presentationModel.getInfoPriceBgColor();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("infoTitle")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
                @Override
                public String getValue() {
                    // infoTitle is the property that the six entries in propertyDependencies hang
                    // on, so a change event for it also refreshes the info icon, colours, price
                    // note, info text and total price.
                    return presentationModel.getInfoTitle();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("compositionReady")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    // The model exposes this as isCompositionReady. The separate event method
                    // named compositionReady is unrelated to this getter.
                    return presentationModel.isCompositionReady();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("infoIcon")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getInfoIcon();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("bundle")) {
            // Readable and writable, so a two-way binding can push a new Bundle into the model
            // through setBundle as well as read it.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Bundle.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Bundle>(propertyDescriptor) {
                @Override
                public Bundle getValue() {
                    return presentationModel.getBundle();
                }

                @Override
                public void setValue(Bundle value) {
                    // Passes the value straight to the model with no null check or copy here, so
                    // whatever the view supplies, including null, is what setBundle receives.
                    presentationModel.setBundle(value);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("infoText")) {
            // infoText is writable here even though it also depends on infoTitle. A write goes to
            // setInfoText, while an infoTitle change only causes the current value to be re-read.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
                @Override
                public Spanned getValue() {
                    return presentationModel.getInfoText();
                }

                @Override
                public void setValue(Spanned value) {
                    presentationModel.setInfoText(value);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("totalPrice")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
                @Override
                public String getValue() {
                    // Formatted as a String by the model and read-only here. It is refreshed
                    // whenever infoTitle changes, through the dependency map.
                    return presentationModel.getTotalPrice();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("footerModel")) {
            // Declared with type Object, so any header or footer model the presentation model
            // returns is accepted without a type check at this layer.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Object.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Object>(propertyDescriptor) {
                @Override
                public Object getValue() {
                    return presentationModel.getFooterModel();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("headerModel")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Object.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Object>(propertyDescriptor) {
                @Override
                public Object getValue() {
                    return presentationModel.getHeaderModel();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("footerLayout")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getFooterLayout();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("orderItem")) {
            // Read-only access to the order being shown. Changing the order happens through the
            // model's own methods, such as reloadOrder, not through this property.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(OrderItem.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<OrderItem>(propertyDescriptor) {
                @Override
                public OrderItem getValue() {
                    return presentationModel.getOrderItem();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("itemAnimator")) {
            // Writable so that an animator can be assigned to the model through setItemAnimator as
            // well as read back for the list view.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(RecyclerView.ItemAnimator.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<RecyclerView.ItemAnimator>(propertyDescriptor) {
                @Override
                public RecyclerView.ItemAnimator getValue() {
                    return presentationModel.getItemAnimator();
                }

                @Override
                public void setValue(RecyclerView.ItemAnimator value) {
                    presentationModel.setItemAnimator(value);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("numOfMethods")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getNumOfMethods();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("obtainmentInfoVisible")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isObtainmentInfoVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("invisibleInfocardId")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getInvisibleInfocardId();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("itemMapping")) {
            // Exposed as a raw List simple property, not a data set, so the binding receives the
            // whole list object and is not told about per-item inserts or removals by this
            // wrapper.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(List.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<List>(propertyDescriptor) {
                @Override
                public List getValue() {
                    return presentationModel.getItemMapping();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("loading")) {
            // Two-way: the view can both read the loading flag and write it back through
            // setLoading.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isLoading();
                }

                @Override
                public void setValue(Boolean value) {
                    presentationModel.setLoading(value);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("scroll")) {
            // Two-way: a ScrollParams value can be read from the model or pushed into it through
            // setScroll.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(ScrollParams.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<ScrollParams>(propertyDescriptor) {
                @Override
                public ScrollParams getValue() {
                    return presentationModel.getScroll();
                }

                @Override
                public void setValue(ScrollParams value) {
                    presentationModel.setScroll(value);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("active")) {
            // Read-only here. Activation and deactivation go through the bindToActivation,
            // unbindFromActivation and deactivate functions instead of a setter.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isActive();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("infoPriceNote")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
                @Override
                public Spanned getValue() {
                    return presentationModel.getInfoPriceNote();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("displayedItems")) {
            // Unlike itemMapping, this list is writable, so the binding may replace the whole
            // displayed list through setDisplayedItems.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(List.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<List>(propertyDescriptor) {
                @Override
                public List getValue() {
                    return presentationModel.getDisplayedItems();
                }

                @Override
                public void setValue(List value) {
                    presentationModel.setDisplayedItems(value);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("headerLayout")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getHeaderLayout();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("infoTitleColor")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getInfoTitleColor();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("context")) {
            // Gives bound views read-only access to the model's Context.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Context>(propertyDescriptor) {
                @Override
                public Context getValue() {
                    return presentationModel.getContext();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("ticketListVisibility")) {
            // The getter uses the "is" prefix and the setter uses "set" with the same base name,
            // which is how the bean-style name "ticketListVisibility" is resolved.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isTicketListVisibility();
                }

                @Override
                public void setValue(Boolean value) {
                    presentationModel.setTicketListVisibility(value);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("obtainmentInfoText")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getObtainmentInfoText();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("infoMessage")) {
            // The only write-only property: it is not readable and is writable, so only setValue
            // is overridden. Reading it falls back to whatever AbstractGetSet does for getValue.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(InfoFooterData.class, propertyName, false, true);
            AbstractGetSet getSet = new AbstractGetSet<InfoFooterData>(propertyDescriptor) {
                @Override
                public void setValue(InfoFooterData value) {
                    // Hands an InfoFooterData value to the model. The model has no matching getter
                    // for this value in this wrapper.
                    presentationModel.setInfoMessage(value);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("infoVisibility")) {
            // Readable and writable like ticketListVisibility, but the getter here is
            // getInfoVisibility rather than an "is" form, so a renamed getter on the model must be
            // mirrored in this branch.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.getInfoVisibility();
                }

                @Override
                public void setValue(Boolean value) {
                    presentationModel.setInfoVisibility(value);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Reached when the name matches none of the 28 branches. Returning null reports the
        // property as not supported by this wrapper.
        return null;
    }

    @Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        // The descriptor includes the parameter type, so a call to getDiscountCard with any other
        // argument type does not match this branch and falls through to null.
        if (methodDescriptor.equals(createMethodDescriptor("getDiscountCard", OrderItem.DiscountCardLink.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // Casts the first argument. An argument of another type throws
                    // ClassCastException, and an empty params array throws
                    // ArrayIndexOutOfBoundsException. Unlike the void methods, the model's return
                    // value is passed back to the caller.
                    return presentationModel.getDiscountCard((OrderItem.DiscountCardLink) params[0]);
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("reloadOrder"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.reloadOrder();
                    // The model method returns nothing, so null is returned to satisfy the
                    // Function contract. The same pattern applies to every void method below.
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onDestroy"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.onDestroy();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.unbindFromActivation((Activable) params[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onPreloadData"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.onPreloadData();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onConversionButtonClicked", ClickEvent.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.onConversionButtonClicked((ClickEvent) params[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onCompositionReady"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.onCompositionReady();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("_compositionReady"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // Returns the model's result, unlike compositionReady further down, which is
                    // void and returns null.
                    return presentationModel._compositionReady();
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("waitForCompositionReady", Observable.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // Casts the argument to a raw Observable and returns whatever the model's
                    // waitForCompositionReady produces.
                    return presentationModel.waitForCompositionReady((Observable) params[0]);
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("redrawDisplayables"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.redrawDisplayables();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onInfoClicked", ClickEvent.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.onInfoClicked((ClickEvent) params[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onBundleChanged", Object.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // The parameter type is Object, so the cast never fails for a non-null value.
                    // Any argument type is accepted and passed through as is.
                    presentationModel.onBundleChanged((Object) params[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.refreshData();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // deactivate returns a value, so it is passed back to the caller. The void
                    // onDeactivate below returns null.
                    return presentationModel.deactivate();
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.onInit();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("resolvePdfLoadingLogic", Boolean.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // The argument is cast to Boolean before the call. A null argument is passed
                    // through as null, so the model method receives null in that case.
                    presentationModel.resolvePdfLoadingLogic((Boolean) params[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("checkPdfLoadingPermission"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.checkPdfLoadingPermission();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onDeactivate"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.onDeactivate();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onInfoTextClicked"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.onInfoTextClicked();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("clearScreen"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.clearScreen();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // Bound like any other method, so a view can call toString on the model and
                    // receive its text.
                    return presentationModel.toString();
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("createDeviceTicketPresentationModel"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // Returns the model created by createDeviceTicketPresentationModel to the
                    // caller and keeps no reference to it here.
                    return presentationModel.createDeviceTicketPresentationModel();
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("bindToComposition", Subscription.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // Hands a Subscription to the model through bindToComposition. Whatever the
                    // model does with it, such as keeping or unsubscribing it, happens in the
                    // model.
                    presentationModel.bindToComposition((Subscription) params[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("addItemMapping", TsRecyclerAdapter.ItemViewModelMapping.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // Passes one item-to-view-model mapping to the model. The result can then be
                    // read through the "itemMapping" property.
                    presentationModel.addItemMapping((TsRecyclerAdapter.ItemViewModelMapping) params[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // bindToActivation and unbindFromActivation both take an Activable. This
                    // branch and the one for unbindFromActivation must keep the same parameter
                    // type as eventMethods for the match to succeed.
                    presentationModel.bindToActivation((Activable) params[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("compositionReady"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.compositionReady();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onFromBackstack"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.onFromBackstack();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.onFlush();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // Casts to Displayable. Passing a DrawableDisplayable here also works if it
                    // implements Displayable, while display below accepts only
                    // DrawableDisplayable.
                    presentationModel.removeElement((Displayable) params[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("display", DrawableDisplayable.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.display((DrawableDisplayable) params[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("preventRefresh"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // Last branch of the chain. Any descriptor that differs in name or parameter
                    // types from all of the ones above reaches the null return that follows.
                    presentationModel.preventRefresh();
                    return null;
                }
            };
        }
        // Returning null reports the method as not supported by this wrapper.
        return null;
    }

    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        // Always null, which matches the empty set from dataSetPropertyNames. No name is served as
        // a data-set property here.
        return null;
    }
}
