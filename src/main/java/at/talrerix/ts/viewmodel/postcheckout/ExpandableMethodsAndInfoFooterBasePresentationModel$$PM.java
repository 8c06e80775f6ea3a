/*
 * Adapts one ExpandableMethodsAndInfoFooterBasePresentationModel to RoboBinding's
 * AbstractPresentationModelObject contract, so layouts can bind to its properties and event
 * methods by name. The name sets from propertyNames and eventMethods list what can be bound.
 * tryToCreateProperty and tryToCreateFunction build the accessor or Function for one such name,
 * and each of these closes over the single presentationModel field and forwards straight to it.
 * propertyDependencies marks six properties as derived from infoTitle. The data set property set
 * is empty, so every value, the displayed item list included, is handled as a simple property.
 */
package at.talrerix.ts.viewmodel.postcheckout;

import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;

import androidx.recyclerview.widget.RecyclerView;

import at.talrerix.ts.viewmodel.shoppingcart.InfoFooterData;
import at.talrerix.ts.views.recyclerview.ScrollParams;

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
 * Exposes the properties and event methods of the wrapped presentation model to RoboBinding.
 */

public class ExpandableMethodsAndInfoFooterBasePresentationModel$$PM extends AbstractPresentationModelObject {
    /**
     * Target of every getter, setter and Function below. Being final, it cannot be swapped after
     * construction, so all bindings made through one wrapper address the same model.
     */
    public final ExpandableMethodsAndInfoFooterBasePresentationModel presentationModel;

    public ExpandableMethodsAndInfoFooterBasePresentationModel$$PM(ExpandableMethodsAndInfoFooterBasePresentationModel presentationModel) {
        // The model goes to the superclass constructor and is also kept in the typed field,
        // because the anonymous accessors below need the concrete type to call its getters and
        // setters.
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    @Override
    public Set<String> propertyNames() {
        // These 22 names match the 22 branches of tryToCreateProperty one for one. A name added
        // here without a branch there would get null back from that method. Guava builds a new
        // mutable HashSet on each call, so no iteration order can be relied on.
        return Sets.newHashSet("active", "bundle", "compositionReady", "context", "displayedItems", "footerLayout", "footerModel", "headerLayout", "headerModel", "infoIcon", "infoMessage", "infoPriceBgColor", "infoPriceNote", "infoText", "infoTitle", "infoTitleColor", "infoVisibility", "itemAnimator", "itemMapping", "numOfMethods", "scroll", "totalPrice");
    }

    @Override
    public Set<String> dataSetPropertyNames() {
        // No property is exposed as a data set, and tryToCreateDataSetProperty agrees by returning
        // null. Collections such as displayedItems and itemMapping are bound as plain List values
        // instead.
        return Sets.newHashSet();
    }

    @Override
    public Set<MethodDescriptor> eventMethods() {
        // Each descriptor pairs a method name with its parameter types, and tryToCreateFunction
        // rebuilds the same pair to find a match. For example, addItemMapping is listed with one
        // ItemViewModelMapping parameter, so a lookup for addItemMapping with no parameters would
        // not match. The set holds 24 descriptors, one per branch of tryToCreateFunction.
        return Sets.newHashSet(createMethodDescriptor("refreshData"), createMethodDescriptor("onFlush"), createMethodDescriptor("addItemMapping", at.talrerix.ts.views.recyclerview.TsRecyclerAdapter.ItemViewModelMapping.class), createMethodDescriptor("onPreloadData"), createMethodDescriptor("deactivate"), createMethodDescriptor("onInit"), createMethodDescriptor("onBundleChanged", java.lang.Object.class), createMethodDescriptor("compositionReady"), createMethodDescriptor("onCompositionReady"), createMethodDescriptor("onConversionButtonClicked", org.robobinding.widget.view.ClickEvent.class), createMethodDescriptor("redrawDisplayables"), createMethodDescriptor("clearScreen"), createMethodDescriptor("onFromBackstack"), createMethodDescriptor("bindToComposition", rx.Subscription.class), createMethodDescriptor("onDeactivate"), createMethodDescriptor("_compositionReady"), createMethodDescriptor("waitForCompositionReady", rx.Observable.class), createMethodDescriptor("onDestroy"), createMethodDescriptor("onInfoClicked", org.robobinding.widget.view.ClickEvent.class), createMethodDescriptor("onInfoTextClicked"), createMethodDescriptor("bindToActivation", at.talrerix.ts.interfaces.Activable.class), createMethodDescriptor("unbindFromActivation", at.talrerix.ts.interfaces.Activable.class), createMethodDescriptor("toString"), createMethodDescriptor("removeElement", at.talrerix.ts.interfaces.Displayable.class));
    }

    @Override
    public Map<String, Set<String>> propertyDependencies() {
        // Maps each dependent property to the set of properties it depends on. Only the six
        // entries below exist, and every one of them points at infoTitle.
        Map<String, Set<String>> propertyDependencies = Maps.newHashMap();
        // Declaring totalPrice dependent on infoTitle lets a change notification for infoTitle
        // also refresh totalPrice in the bound view, and the same holds for the five entries that
        // follow. A new property computed from infoTitle needs its own entry here to be refreshed
        // along with it.
        propertyDependencies.put("totalPrice", Sets.newHashSet("infoTitle"));
        propertyDependencies.put("infoPriceBgColor", Sets.newHashSet("infoTitle"));
        propertyDependencies.put("infoText", Sets.newHashSet("infoTitle"));
        propertyDependencies.put("infoIcon", Sets.newHashSet("infoTitle"));
        propertyDependencies.put("infoPriceNote", Sets.newHashSet("infoTitle"));
        propertyDependencies.put("infoTitleColor", Sets.newHashSet("infoTitle"));
        return propertyDependencies;
    }

    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
        // Dispatch uses exact, case-sensitive string comparison. The names are distinct, so the
        // order of the branches does not affect which one matches.
        if (propertyName.equals("totalPrice")) {
            // The two boolean flags are readable and writable. Here they are true and false, which
            // makes totalPrice read-only, so only getValue is overridden.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            // Each call builds a fresh anonymous accessor that reads the model when asked. The
            // value is fetched from the model on every read and is not captured when the property
            // is created.
            AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getTotalPrice();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("context")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
            AbstractGetSet<Context> getSet = new AbstractGetSet<Context>(propertyDescriptor) {
                @Override
                public Context getValue() {
                    return presentationModel.getContext();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("headerLayout")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getHeaderLayout();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("infoPriceNote")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            AbstractGetSet<Spanned> getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
                @Override
                public Spanned getValue() {
                    return presentationModel.getInfoPriceNote();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("compositionReady")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isCompositionReady();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("displayedItems")) {
            // displayedItems is readable and writable (true, true), so the binder can push a new
            // list back into the model through setDisplayedItems as well as read it.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(List.class, propertyName, true, true);
            AbstractGetSet<List> getSet = new AbstractGetSet<List>(propertyDescriptor) {
                @Override
                public List getValue() {
                    return presentationModel.getDisplayedItems();
                }

                // The raw List from the binder is handed to the model's setter as an unchecked
                // conversion. Element types are not verified at this point.
                @SuppressWarnings("unchecked")
                @Override
                public void setValue(List newValue) {
                    presentationModel.setDisplayedItems(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("infoPriceBgColor")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getInfoPriceBgColor();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("infoIcon")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getInfoIcon();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("itemAnimator")) {
            // itemAnimator is writable, so a binding can replace the RecyclerView.ItemAnimator
            // held by the model through setItemAnimator.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(RecyclerView.ItemAnimator.class, propertyName, true, true);
            AbstractGetSet<RecyclerView.ItemAnimator> getSet = new AbstractGetSet<RecyclerView.ItemAnimator>(propertyDescriptor) {
                @Override
                public RecyclerView.ItemAnimator getValue() {
                    return presentationModel.getItemAnimator();
                }

                @Override
                public void setValue(RecyclerView.ItemAnimator newValue) {
                    presentationModel.setItemAnimator(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("infoVisibility")) {
            // infoVisibility can be read and written. The setter passes the boxed Boolean straight
            // through, so whatever the view supplies reaches setInfoVisibility unchanged.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
            AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.getInfoVisibility();
                }

                @Override
                public void setValue(Boolean newValue) {
                    presentationModel.setInfoVisibility(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("infoTitleColor")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getInfoTitleColor();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("itemMapping")) {
            // itemMapping is read-only here. Entries reach the model through the addItemMapping
            // event method, not by setting this list.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(List.class, propertyName, true, false);
            AbstractGetSet<List> getSet = new AbstractGetSet<List>(propertyDescriptor) {
                @Override
                public List getValue() {
                    return presentationModel.getItemMapping();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("infoText")) {
            // Unlike the other info properties, infoText is both readable and writable. It is also
            // one of the six properties refreshed when infoTitle changes.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, true);
            AbstractGetSet<Spanned> getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
                @Override
                public Spanned getValue() {
                    return presentationModel.getInfoText();
                }

                @Override
                public void setValue(Spanned newValue) {
                    presentationModel.setInfoText(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("active")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isActive();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("footerModel")) {
            // footerModel and headerModel are typed Object, so the binder gets no narrower type
            // for them and works with whatever the model returns.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Object.class, propertyName, true, false);
            AbstractGetSet<Object> getSet = new AbstractGetSet<Object>(propertyDescriptor) {
                @Override
                public Object getValue() {
                    return presentationModel.getFooterModel();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("infoMessage")) {
            // infoMessage is write-only (false, true). The binder can push an InfoFooterData into
            // the model but has no getter to read it back.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(InfoFooterData.class, propertyName, false, true);
            // Only setValue is overridden, which matches the readable flag of false above.
            AbstractGetSet<InfoFooterData> getSet = new AbstractGetSet<InfoFooterData>(propertyDescriptor) {

                @Override
                public void setValue(InfoFooterData newValue) {
                    presentationModel.setInfoMessage(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("numOfMethods")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getNumOfMethods();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("bundle")) {
            // bundle is readable and writable. A new Bundle from the binding goes to the model
            // through setBundle.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Bundle.class, propertyName, true, true);
            AbstractGetSet<Bundle> getSet = new AbstractGetSet<Bundle>(propertyDescriptor) {
                @Override
                public Bundle getValue() {
                    return presentationModel.getBundle();
                }

                @Override
                public void setValue(Bundle newValue) {
                    presentationModel.setBundle(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("footerLayout")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getFooterLayout();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("scroll")) {
            // scroll carries ScrollParams in both directions, so the view side can write a new
            // value and also read the current one from the model.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(ScrollParams.class, propertyName, true, true);
            AbstractGetSet<ScrollParams> getSet = new AbstractGetSet<ScrollParams>(propertyDescriptor) {
                @Override
                public ScrollParams getValue() {
                    return presentationModel.getScroll();
                }

                @Override
                public void setValue(ScrollParams newValue) {
                    presentationModel.setScroll(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("infoTitle")) {
            // The six entries in propertyDependencies depend on infoTitle, so a change to it
            // refreshes those six as well.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getInfoTitle();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("headerModel")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Object.class, propertyName, true, false);
            AbstractGetSet<Object> getSet = new AbstractGetSet<Object>(propertyDescriptor) {
                @Override
                public Object getValue() {
                    return presentationModel.getHeaderModel();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else {
            // Any name outside the 22 handled above yields null rather than an exception. The
            // caller decides how to treat an unknown property.
            return null;
        }
    }

    @Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        // Each comparison builds a new MethodDescriptor and compares it by equality. A match needs
        // the same name and the same parameter types as the entry in eventMethods.
        if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.refreshData();
                    // Void model methods are wrapped to return null, since Function.call must
                    // return an Object. The same pattern repeats in every void branch below.
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onFlush();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("addItemMapping", at.talrerix.ts.views.recyclerview.TsRecyclerAdapter.ItemViewModelMapping.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // The first argument is cast to ItemViewModelMapping. A call with no arguments
                    // would throw ArrayIndexOutOfBoundsException, and an argument of another type
                    // would throw ClassCastException. The same holds for every branch below that
                    // reads args[0] through a cast.
                    presentationModel.addItemMapping((at.talrerix.ts.views.recyclerview.TsRecyclerAdapter.ItemViewModelMapping) args[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onPreloadData"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onPreloadData();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // Unlike the void branches, this one returns deactivate's result to the caller
                    // as the Function's value.
                    return presentationModel.deactivate();
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onInit();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onBundleChanged", java.lang.Object.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // onBundleChanged takes Object, so args[0] is passed with no cast, and this
                    // branch accepts any value, null included.
                    presentationModel.onBundleChanged(args[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("compositionReady"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // compositionReady is both a property name and an event method name.
                    // Properties are looked up through tryToCreateProperty and events through this
                    // method, so the two do not clash.
                    presentationModel.compositionReady();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onCompositionReady"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onCompositionReady();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onConversionButtonClicked", org.robobinding.widget.view.ClickEvent.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onConversionButtonClicked((org.robobinding.widget.view.ClickEvent) args[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("redrawDisplayables"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.redrawDisplayables();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("clearScreen"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.clearScreen();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onFromBackstack"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onFromBackstack();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("bindToComposition", rx.Subscription.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // The Subscription argument is cast and handed to the model as it is.
                    presentationModel.bindToComposition((rx.Subscription) args[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onDeactivate"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onDeactivate();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("_compositionReady"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // The result of _compositionReady is returned directly. This descriptor
                    // differs from compositionReady only by its name, and that is enough to keep
                    // the two apart.
                    return presentationModel._compositionReady();
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("waitForCompositionReady", rx.Observable.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // The Observable is passed as a raw type, and the model's result is returned
                    // to the caller.
                    return presentationModel.waitForCompositionReady((rx.Observable) args[0]);
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onDestroy"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onDestroy();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onInfoClicked", org.robobinding.widget.view.ClickEvent.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // The ClickEvent supplied by the view binding is forwarded to onInfoClicked
                    // unchanged.
                    presentationModel.onInfoClicked((org.robobinding.widget.view.ClickEvent) args[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onInfoTextClicked"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // onInfoTextClicked takes no arguments, so any values in args are ignored.
                    presentationModel.onInfoTextClicked();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", at.talrerix.ts.interfaces.Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // bindToActivation and unbindFromActivation each take one Activable, and both
                    // branches cast args[0] the same way.
                    presentationModel.bindToActivation((at.talrerix.ts.interfaces.Activable) args[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", at.talrerix.ts.interfaces.Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.unbindFromActivation((at.talrerix.ts.interfaces.Activable) args[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // toString is also exposed as an event method, and its String result is
                    // returned as the Function's value.
                    return presentationModel.toString();
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("removeElement", at.talrerix.ts.interfaces.Displayable.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.removeElement((at.talrerix.ts.interfaces.Displayable) args[0]);
                    return null;
                }
            };
        } else {
            // Descriptors not among the 24 above yield null, in the same way that
            // tryToCreateProperty handles unknown names.
            return null;
        }
    }

    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        // Always null, consistent with the empty set from dataSetPropertyNames.
        return null;
    }
}
