/*
 * Exposes a PostPaymentPresentationModel to the RoboBinding binding layer by string name. The
 * framework reads the declared property names and event method descriptors, then asks
 * tryToCreateProperty or tryToCreateFunction for one of them and gets back a small wrapper that
 * forwards reads, writes and calls to the held model at the moment they happen. Nothing is cached
 * here; the only shared state is the model reference set in the constructor. Each name in
 * propertyNames and eventMethods has a matching branch in the factory methods, so adding a member
 * means updating both the list and the matching branch.
 */
package at.talrerix.ts.viewmodel.postcheckout;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import at.talrerix.ts.interfaces.Activable;
import at.talrerix.ts.interfaces.Displayable;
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

import rx.Observable;
import rx.Subscription;

/**
 * Adapter between one model instance and RoboBinding, built on AbstractPresentationModelObject,
 * which supplies createPropertyDescriptor and createMethodDescriptor.
 */
public class PostPaymentPresentationModel$$PM extends AbstractPresentationModelObject {
    /**
     * Every getter, setter and function built below reads this field when it runs, so values come
     * from the model as it is at that moment.
     */
    public final PostPaymentPresentationModel presentationModel;

    /**
     * The same model goes to the superclass and to the public field, so both sides of the binding
     * refer to one object.
     */
    public PostPaymentPresentationModel$$PM(PostPaymentPresentationModel presentationModel) {
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    /**
     * Lists the 13 simple property names; each one is matched by exactly one branch in
     * tryToCreateProperty, and a fresh set is built on each call.
     */
    public Set<String> propertyNames() {
        return Sets.newHashSet(new String[]{"active", "bundle", "compositionReady", "context", "displayedItems", "footerLayout", "footerModel", "headerLayout", "headerModel", "itemAnimator", "itemMapping", "paymentMethod", "scroll"});
    }

    /**
     * Empty, matching tryToCreateDataSetProperty, which returns null for every name;
     * displayedItems is a List but is offered only as a simple property.
     */
    public Set<String> dataSetPropertyNames() {
        return Sets.newHashSet();
    }

    /**
     * Lists 28 methods, each as a name plus parameter types; lookups in tryToCreateFunction
     * rebuild the same descriptors and compare them with equals, so the Class arrays here and
     * there must agree. The name compositionReady appears both here and in propertyNames, yet the
     * two are looked up separately and do not clash.
     */
    public Set<MethodDescriptor> eventMethods() {
        return Sets.newHashSet(new MethodDescriptor[]{createMethodDescriptor("downloadAndOpenCouponPdf"), createMethodDescriptor("downloadAndOpenInsurancePdf"), createMethodDescriptor("removeElement", new Class[]{Displayable.class}), createMethodDescriptor("onGetTicketsClicked"), createMethodDescriptor("refreshData"), createMethodDescriptor("onDestroy"), createMethodDescriptor("bindToComposition", new Class[]{Subscription.class}), createMethodDescriptor("createRegisterBubblePresentationModel"), createMethodDescriptor("onCompositionReady"), createMethodDescriptor("unbindFromActivation", new Class[]{Activable.class}), createMethodDescriptor("compositionReady"), createMethodDescriptor("_compositionReady"), createMethodDescriptor("addItemMapping", new Class[]{TsRecyclerAdapter.ItemViewModelMapping.class}), createMethodDescriptor("onPreloadData"), createMethodDescriptor("onBundleChanged", new Class[]{Object.class}), createMethodDescriptor("onGoHomeClicked"), createMethodDescriptor("deactivate"), createMethodDescriptor("waitForCompositionReady", new Class[]{Observable.class}), createMethodDescriptor("onDeactivate"), createMethodDescriptor("clearScreen"), createMethodDescriptor("toString"), createMethodDescriptor("retrieveOrderOverview"), createMethodDescriptor("bindToActivation", new Class[]{Activable.class}), createMethodDescriptor("onFromBackstack"), createMethodDescriptor("hasInsuranceOrderItem", new Class[]{List.class}), createMethodDescriptor("onInit"), createMethodDescriptor("onFlush"), createMethodDescriptor("redrawDisplayables")});
    }

    /**
     * Empty map, so no property here is declared as depending on another through this method.
     */
    public Map<String, Set<String>> propertyDependencies() {
        return Maps.newHashMap();
    }

    /**
     * Compares the name against each known property in turn and builds a descriptor plus getter,
     * and also a setter where the property is writable. For example, "scroll" fails the first
     * eight comparisons, matches the ninth, and returns a property wrapping getScroll and
     * setScroll. The comparison is case-sensitive, so "Scroll" falls through to null.
     */
    public SimpleProperty tryToCreateProperty(String name) {
        if (name.equals("itemMapping")) {
            // The two flags mark the property readable and not writable, so only getValue is
            // overridden; the four writable properties below pass true for the last flag and also
            // override setValue.
            PropertyDescriptor descriptor = createPropertyDescriptor(List.class, name, true, false);
            AbstractGetSet getSet = new AbstractGetSet<List>(descriptor) {
                public List getValue() {
                    return PostPaymentPresentationModel$$PM.this.presentationModel.getItemMapping();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        // Read-only view of the model's readiness flag; this is separate from the compositionReady
        // event method further down.
        if (name.equals("compositionReady")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, name, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(descriptor) {
                public Boolean getValue() {
                    // Wrapped with Boolean.valueOf so the value matches the Boolean type given in
                    // the descriptor.
                    return Boolean.valueOf(PostPaymentPresentationModel$$PM.this.presentationModel.isCompositionReady());
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        if (name.equals("footerModel")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Object.class, name, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Object>(descriptor) {
                public Object getValue() {
                    return PostPaymentPresentationModel$$PM.this.presentationModel.getFooterModel();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        // Writable list of shown items: a write from the view replaces the whole list through
        // setDisplayedItems, not single elements.
        if (name.equals("displayedItems")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(List.class, name, true, true);
            AbstractGetSet getSet = new AbstractGetSet<List>(descriptor) {
                public List getValue() {
                    return PostPaymentPresentationModel$$PM.this.presentationModel.getDisplayedItems();
                }

                // Hands the incoming list straight to the model; any handling of a null value is
                // left to setDisplayedItems.
                public void setValue(List value) {
                    PostPaymentPresentationModel$$PM.this.presentationModel.setDisplayedItems(value);
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        // Writable, so a RecyclerView.ItemAnimator can be read from the model or assigned by the
        // binding.
        if (name.equals("itemAnimator")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(RecyclerView.ItemAnimator.class, name, true, true);
            AbstractGetSet getSet = new AbstractGetSet<RecyclerView.ItemAnimator>(descriptor) {
                public RecyclerView.ItemAnimator getValue() {
                    return PostPaymentPresentationModel$$PM.this.presentationModel.getItemAnimator();
                }

                public void setValue(RecyclerView.ItemAnimator value) {
                    PostPaymentPresentationModel$$PM.this.presentationModel.setItemAnimator(value);
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        // Writable Android Bundle; getBundle and setBundle on the model carry the value both ways.
        if (name.equals("bundle")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Bundle.class, name, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Bundle>(descriptor) {
                public Bundle getValue() {
                    return PostPaymentPresentationModel$$PM.this.presentationModel.getBundle();
                }

                public void setValue(Bundle value) {
                    PostPaymentPresentationModel$$PM.this.presentationModel.setBundle(value);
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        // Read-only Android Context taken from the model each time it is read.
        if (name.equals("context")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Context.class, name, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Context>(descriptor) {
                public Context getValue() {
                    return PostPaymentPresentationModel$$PM.this.presentationModel.getContext();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        // Read-only Integer, which the view side can use as the header layout value; footerLayout
        // below follows the same pattern.
        if (name.equals("headerLayout")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, name, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(descriptor) {
                public Integer getValue() {
                    return PostPaymentPresentationModel$$PM.this.presentationModel.getHeaderLayout();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        // Writable ScrollParams, so the scroll state can travel both ways between model and view.
        if (name.equals("scroll")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(ScrollParams.class, name, true, true);
            AbstractGetSet getSet = new AbstractGetSet<ScrollParams>(descriptor) {
                public ScrollParams getValue() {
                    return PostPaymentPresentationModel$$PM.this.presentationModel.getScroll();
                }

                public void setValue(ScrollParams value) {
                    PostPaymentPresentationModel$$PM.this.presentationModel.setScroll(value);
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        // Read-only String from getPaymentMethod, shown by the view but never written back through
        // this binding.
        if (name.equals("paymentMethod")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, name, true, false);
            AbstractGetSet getSet = new AbstractGetSet<String>(descriptor) {
                public String getValue() {
                    return PostPaymentPresentationModel$$PM.this.presentationModel.getPaymentMethod();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        // Read-only header model typed as plain Object, so its concrete type is whatever
        // getHeaderModel returns.
        if (name.equals("headerModel")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Object.class, name, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Object>(descriptor) {
                public Object getValue() {
                    return PostPaymentPresentationModel$$PM.this.presentationModel.getHeaderModel();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        // Read-only active flag, boxed the same way as compositionReady.
        if (name.equals("active")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, name, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(descriptor) {
                public Boolean getValue() {
                    return Boolean.valueOf(PostPaymentPresentationModel$$PM.this.presentationModel.isActive());
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        // Last known property; after it the method has no match left.
        if (name.equals("footerLayout")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, name, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(descriptor) {
                public Integer getValue() {
                    return PostPaymentPresentationModel$$PM.this.presentationModel.getFooterLayout();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        // Reached only for names outside propertyNames; the null tells the caller this object has
        // no such property.
        return null;
    }

    /**
     * Walks the 28 descriptors in the order they are listed and returns a Function for the first
     * one that equals the request. Each comparison builds a new descriptor, so a late entry such
     * as redrawDisplayables costs 28 builds and compares. Void model methods are wrapped to return
     * null; methods that return a value pass it straight through.
     */
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        // No-argument descriptor; params is ignored in the call below.
        if (methodDescriptor.equals(createMethodDescriptor("downloadAndOpenCouponPdf"))) {
            return new Function() {
                public Object call(Object[] params) {
                    PostPaymentPresentationModel$$PM.this.presentationModel.downloadAndOpenCouponPdf();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("downloadAndOpenInsurancePdf"))) {
            return new Function() {
                public Object call(Object[] params) {
                    PostPaymentPresentationModel$$PM.this.presentationModel.downloadAndOpenInsurancePdf();
                    return null;
                }
            };
        }
        // Matching uses the name together with the Displayable parameter type, so the Class array
        // must match the one in eventMethods.
        if (methodDescriptor.equals(createMethodDescriptor("removeElement", new Class[]{Displayable.class}))) {
            return new Function() {
                public Object call(Object[] params) {
                    // The first argument is cast to Displayable; a value of another type raises
                    // ClassCastException here, before the model is called.
                    PostPaymentPresentationModel$$PM.this.presentationModel.removeElement((Displayable) params[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onGetTicketsClicked"))) {
            return new Function() {
                public Object call(Object[] params) {
                    PostPaymentPresentationModel$$PM.this.presentationModel.onGetTicketsClicked();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
            return new Function() {
                public Object call(Object[] params) {
                    PostPaymentPresentationModel$$PM.this.presentationModel.refreshData();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onDestroy"))) {
            return new Function() {
                public Object call(Object[] params) {
                    PostPaymentPresentationModel$$PM.this.presentationModel.onDestroy();
                    return null;
                }
            };
        }
        // Passes an rx Subscription to the model; the cast on params[0] works the same way as for
        // removeElement.
        if (methodDescriptor.equals(createMethodDescriptor("bindToComposition", new Class[]{Subscription.class}))) {
            return new Function() {
                public Object call(Object[] params) {
                    PostPaymentPresentationModel$$PM.this.presentationModel.bindToComposition((Subscription) params[0]);
                    return null;
                }
            };
        }
        // The model's return value is passed back to the binding caller as is.
        if (methodDescriptor.equals(createMethodDescriptor("createRegisterBubblePresentationModel"))) {
            return new Function() {
                public Object call(Object[] params) {
                    return PostPaymentPresentationModel$$PM.this.presentationModel.createRegisterBubblePresentationModel();
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onCompositionReady"))) {
            return new Function() {
                public Object call(Object[] params) {
                    PostPaymentPresentationModel$$PM.this.presentationModel.onCompositionReady();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", new Class[]{Activable.class}))) {
            return new Function() {
                public Object call(Object[] params) {
                    PostPaymentPresentationModel$$PM.this.presentationModel.unbindFromActivation((Activable) params[0]);
                    return null;
                }
            };
        }
        // Event method sharing its name with the read-only compositionReady property; this branch
        // calls the model method and returns null.
        if (methodDescriptor.equals(createMethodDescriptor("compositionReady"))) {
            return new Function() {
                public Object call(Object[] params) {
                    PostPaymentPresentationModel$$PM.this.presentationModel.compositionReady();
                    return null;
                }
            };
        }
        // Unlike compositionReady just above, this one passes the model's return value on to the
        // caller.
        if (methodDescriptor.equals(createMethodDescriptor("_compositionReady"))) {
            return new Function() {
                public Object call(Object[] params) {
                    return PostPaymentPresentationModel$$PM.this.presentationModel._compositionReady();
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("addItemMapping", new Class[]{TsRecyclerAdapter.ItemViewModelMapping.class}))) {
            return new Function() {
                public Object call(Object[] params) {
                    PostPaymentPresentationModel$$PM.this.presentationModel.addItemMapping((TsRecyclerAdapter.ItemViewModelMapping) params[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onPreloadData"))) {
            return new Function() {
                public Object call(Object[] params) {
                    PostPaymentPresentationModel$$PM.this.presentationModel.onPreloadData();
                    return null;
                }
            };
        }
        // The declared parameter type is Object, so params[0] is forwarded without a cast and any
        // value is accepted.
        if (methodDescriptor.equals(createMethodDescriptor("onBundleChanged", new Class[]{Object.class}))) {
            return new Function() {
                public Object call(Object[] params) {
                    PostPaymentPresentationModel$$PM.this.presentationModel.onBundleChanged(params[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onGoHomeClicked"))) {
            return new Function() {
                public Object call(Object[] params) {
                    PostPaymentPresentationModel$$PM.this.presentationModel.onGoHomeClicked();
                    return null;
                }
            };
        }
        // Passes on whatever the model's deactivate returns instead of null.
        if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
            return new Function() {
                public Object call(Object[] params) {
                    return PostPaymentPresentationModel$$PM.this.presentationModel.deactivate();
                }
            };
        }
        // Takes an rx Observable argument and returns the model's result, so the caller gets back
        // whatever waitForCompositionReady builds.
        if (methodDescriptor.equals(createMethodDescriptor("waitForCompositionReady", new Class[]{Observable.class}))) {
            return new Function() {
                public Object call(Object[] params) {
                    return PostPaymentPresentationModel$$PM.this.presentationModel.waitForCompositionReady((Observable) params[0]);
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onDeactivate"))) {
            return new Function() {
                public Object call(Object[] params) {
                    PostPaymentPresentationModel$$PM.this.presentationModel.onDeactivate();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("clearScreen"))) {
            return new Function() {
                public Object call(Object[] params) {
                    PostPaymentPresentationModel$$PM.this.presentationModel.clearScreen();
                    return null;
                }
            };
        }
        // Lets the binding call the model's toString like any other event method; the model's
        // string is returned.
        if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
            return new Function() {
                public Object call(Object[] params) {
                    return PostPaymentPresentationModel$$PM.this.presentationModel.toString();
                }
            };
        }
        // Returns the model's result directly; this wrapper adds no waiting or error handling
        // around the call.
        if (methodDescriptor.equals(createMethodDescriptor("retrieveOrderOverview"))) {
            return new Function() {
                public Object call(Object[] params) {
                    return PostPaymentPresentationModel$$PM.this.presentationModel.retrieveOrderOverview();
                }
            };
        }
        // Counterpart of unbindFromActivation; both cast their single argument to Activable.
        if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", new Class[]{Activable.class}))) {
            return new Function() {
                public Object call(Object[] params) {
                    PostPaymentPresentationModel$$PM.this.presentationModel.bindToActivation((Activable) params[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onFromBackstack"))) {
            return new Function() {
                public Object call(Object[] params) {
                    PostPaymentPresentationModel$$PM.this.presentationModel.onFromBackstack();
                    return null;
                }
            };
        }
        // The List argument is cast without a generic type, so the element type is not checked at
        // this point; the model's result is returned.
        if (methodDescriptor.equals(createMethodDescriptor("hasInsuranceOrderItem", new Class[]{List.class}))) {
            return new Function() {
                public Object call(Object[] params) {
                    return PostPaymentPresentationModel$$PM.this.presentationModel.hasInsuranceOrderItem((List) params[0]);
                }
            };
        }
        // One of several no-argument lifecycle calls (onInit, onFlush, onDeactivate, onDestroy)
        // that this adapter forwards without enforcing any order between them.
        if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
            return new Function() {
                public Object call(Object[] params) {
                    PostPaymentPresentationModel$$PM.this.presentationModel.onInit();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
            return new Function() {
                public Object call(Object[] params) {
                    PostPaymentPresentationModel$$PM.this.presentationModel.onFlush();
                    return null;
                }
            };
        }
        // Last entry in the chain; it matches only a no-argument redrawDisplayables descriptor.
        if (methodDescriptor.equals(createMethodDescriptor("redrawDisplayables"))) {
            return new Function() {
                public Object call(Object[] params) {
                    PostPaymentPresentationModel$$PM.this.presentationModel.redrawDisplayables();
                    return null;
                }
            };
        }
        // Reached for any descriptor not listed in eventMethods, including a known name with
        // different parameter types.
        return null;
    }

    /**
     * Always returns null, in line with the empty dataSetPropertyNames.
     */
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        return null;
    }
}
