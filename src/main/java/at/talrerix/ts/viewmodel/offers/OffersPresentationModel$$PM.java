/*
 * Exposes an OffersPresentationModel to RoboBinding by name. It reports which bindable properties
 * and event methods exist, then builds an accessor or callable Function for each one on request,
 * and that accessor or Function forwards to the wrapped model. The framework first reads
 * propertyNames and eventMethods, then calls tryToCreateProperty with a name or
 * tryToCreateFunction with a descriptor. Each branch pairs a descriptor with an anonymous
 * getter/setter or Function that reads from or calls into the single presentationModel field. No
 * data-set properties or property dependencies are declared. The only shared state is the wrapped
 * model, and each read goes back to it.
 */
package at.talrerix.ts.viewmodel.offers;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import at.talrerix.ts.api.core.model.offers.Offers;
import at.talrerix.ts.api.core.model.shop.EntryPoint;
import at.talrerix.ts.interfaces.Activable;
import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.journeyPreview.graphicalReservation.model.ReturnData;
import at.talrerix.ts.passenger.model.Passengers;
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
 * Wraps one OffersPresentationModel and answers RoboBinding's lookups against it. The name sets it
 * reports and the branches in its two tryToCreate methods are kept in step by hand, so a member
 * added to one list must also get a branch, or the lookup resolves to null.
 */
public class OffersPresentationModel$$PM extends AbstractPresentationModelObject {
    /**
     * The wrapped model that every accessor and Function reads from or calls into. It is final and
     * set only in the constructor, so a wrapper stays tied to one model. Each getValue goes back
     * to this object, so bound views get the model's current value rather than a stored copy.
     */
    public final OffersPresentationModel presentationModel;

    /**
     * Passes the model to the base class and also keeps it in a typed field, so the anonymous
     * accessors and Functions can call OffersPresentationModel methods directly without casts.
     */
    public OffersPresentationModel$$PM(OffersPresentationModel presentationModel) {
        super(presentationModel);
        this.presentationModel = presentationModel;
    }



    /**
     * Reports the 26 names that tryToCreateProperty can resolve; each name listed here has a
     * matching equals branch there. The set is built anew on every call, so a caller that modifies
     * it does not affect later calls.
     */
    @Override
    public Set<String> propertyNames() {
        return Sets.newHashSet(
                "abroad",
                "active",
                "bundle",
                "compositionReady",
                "connectionDetailButtonVisibility",
                "connectionDetailTitle",
                "context",
                "displayedItems",
                "entryPoint",
                "footerLayout",
                "footerModel",
                "headerLayout",
                "headerModel",
                "himConnectionInfo",
                "infoButtonOneColor",
                "itemAnimator",
                "itemMapping",
                "loading",
                "offerChangedInfoBubbleReasonAgeVisible",
                "offerHeadlineText",
                "passengers",
                "rtaSaveBtnVisible",
                "screenState",
                "scroll",
                "selectedClass",
                "shoppingCartFullInfoBubbleVisible");
    }

    @Override
    public Set<String> dataSetPropertyNames() {
        // Sets.newHashSet with no arguments gives a new empty set, because no data-set properties
        // are declared. This agrees with tryToCreateDataSetProperty, which returns null for every
        // name.
        return Sets.newHashSet();
    }

    /**
     * Lists the 35 event methods, each as a name plus its parameter types. tryToCreateFunction
     * compares whole descriptors, so an entry whose parameter class differs from its branch would
     * never match. For example, addItemMapping is found only when requested with
     * TsRecyclerAdapter.ItemViewModelMapping, not with no parameters.
     */
    @Override
    public Set<MethodDescriptor> eventMethods() {
        return Sets.newHashSet(
                createMethodDescriptor("removeSeatReservation"),
                createMethodDescriptor("addItemMapping", TsRecyclerAdapter.ItemViewModelMapping.class),
                createMethodDescriptor("bindToActivation", Activable.class),
                createMethodDescriptor("onHimViewClicked"),
                createMethodDescriptor("refreshData"),
                createMethodDescriptor("onDestroy"),
                createMethodDescriptor("onFlush"),
                createMethodDescriptor("onFromBackstack"),
                createMethodDescriptor("onInit"),
                createMethodDescriptor("onRtaSaveClick"),
                createMethodDescriptor("waitForCompositionReady", Observable.class),
                createMethodDescriptor("toString"),
                createMethodDescriptor("deactivate"),
                createMethodDescriptor("createNightTrainItemPresentationModel"),
                createMethodDescriptor("expandOffersAfterRefresh"),
                createMethodDescriptor("compositionReady"),
                createMethodDescriptor("createOfferItemPresentationModel"),
                createMethodDescriptor("unbindFromActivation", Activable.class),
                createMethodDescriptor("onPreloadData"),
                createMethodDescriptor("clearScreen"),
                createMethodDescriptor("redrawDisplayables"),
                createMethodDescriptor("bindToComposition", Subscription.class),
                createMethodDescriptor("onBackClicked"),
                createMethodDescriptor("onCompositionReady"),
                createMethodDescriptor("onScreenChanged"),
                createMethodDescriptor("onOfferChangeFromNotAvailableInTrainNightTrain", Offers.Nighttrain.AccommodationGroup.class),
                createMethodDescriptor("removeElement", Displayable.class),
                createMethodDescriptor("onBundleChanged", Object.class),
                createMethodDescriptor("onShowTravelPreviewClicked"),
                createMethodDescriptor("createCityTicketItemPresentationModel"),
                createMethodDescriptor("createTouristExtraItemPresentationModel"),
                createMethodDescriptor("createExtraItemPresentationModel"),
                createMethodDescriptor("updateOffers"),
                createMethodDescriptor("_compositionReady"),
                createMethodDescriptor("handleGraphicalReservationReturnData", ReturnData.class));
    }

    /**
     * No property is declared to depend on another, so this wrapper adds no links that would
     * refresh one bound property when a different one changes.
     */
    @Override
    public Map<String, Set<String>> propertyDependencies() {
        return Maps.newHashMap();
    }

    /**
     * Resolves a property by testing the name against each branch in turn and returns null when
     * none matches. Every branch builds a PropertyDescriptor whose last two flags mark it readable
     * and writable, then an AbstractGetSet that forwards to the model. Only branches with the
     * writable flag set override setValue. A null name throws NullPointerException at the first
     * equals call.
     */
    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
        if (propertyName.equals("selectedClass")) {
            // selectedClass is read-only: the writable flag is false and no setValue is supplied,
            // so a view cannot push a value back into the model through this property.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(OffersPresentationModel.SelectedClass.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<OffersPresentationModel.SelectedClass>(propertyDescriptor) {
                @Override
                public OffersPresentationModel.SelectedClass getValue() {
                    return OffersPresentationModel$$PM.this.presentationModel.getSelectedClass();
                }
            };
            // Each lookup builds a new SimpleProperty from this wrapper, the descriptor and the
            // accessor; nothing here caches it between calls.
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("himConnectionInfo")) {
            // The raw List class is used, so the descriptor carries no element type, and whatever
            // getHimConnectionInfo returns reaches the view unchanged.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(List.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<List>(propertyDescriptor) {
                @Override
                public List getValue() {
                    return OffersPresentationModel$$PM.this.presentationModel.getHimConnectionInfo();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("screenState")) {
            // screenState is typed by the model's nested ScreenState type and offered for reading
            // only.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(OffersPresentationModel.ScreenState.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<OffersPresentationModel.ScreenState>(propertyDescriptor) {
                @Override
                public OffersPresentationModel.ScreenState getValue() {
                    return OffersPresentationModel$$PM.this.presentationModel.getScreenState();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("compositionReady")) {
            // This property shares its name with the compositionReady event method, but the two
            // never collide. The property reads isCompositionReady while the event calls
            // compositionReady, because properties are matched by name and functions by
            // descriptor.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return OffersPresentationModel$$PM.this.presentationModel.isCompositionReady();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("scroll")) {
            // scroll is one of eight two-way properties: both flags are true and setValue forwards
            // to setScroll. A value supplied by the view therefore lands in the model, and the
            // next getValue returns whatever getScroll then yields.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(ScrollParams.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<ScrollParams>(propertyDescriptor) {
                @Override
                public ScrollParams getValue() {
                    return OffersPresentationModel$$PM.this.presentationModel.getScroll();
                }

                @Override
                public void setValue(ScrollParams value) {
                    // The value is handed to the model as received, without checks in this
                    // wrapper.
                    OffersPresentationModel$$PM.this.presentationModel.setScroll(value);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("context")) {
            // The Android Context is bound read-only and is fetched from getContext on every read.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Context>(propertyDescriptor) {
                @Override
                public Context getValue() {
                    return OffersPresentationModel$$PM.this.presentationModel.getContext();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("headerModel")) {
            // headerModel is declared with Object.class, so the descriptor puts no constraint on
            // the type getHeaderModel returns.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Object.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Object>(propertyDescriptor) {
                @Override
                public Object getValue() {
                    return OffersPresentationModel$$PM.this.presentationModel.getHeaderModel();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("entryPoint")) {
            // entryPoint is readable only; no setter is exposed through this wrapper.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(EntryPoint.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<EntryPoint>(propertyDescriptor) {
                @Override
                public EntryPoint getValue() {
                    return OffersPresentationModel$$PM.this.presentationModel.getEntryPoint();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("loading")) {
            // loading is writable, so both the model and the bound view can change it, and
            // setValue passes the Boolean straight to setLoading.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return OffersPresentationModel$$PM.this.presentationModel.isLoading();
                }

                @Override
                public void setValue(Boolean value) {
                    OffersPresentationModel$$PM.this.presentationModel.setLoading(value);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("footerModel")) {
            // Like headerModel, footerModel is typed as Object and exposed for reading only.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Object.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Object>(propertyDescriptor) {
                @Override
                public Object getValue() {
                    return OffersPresentationModel$$PM.this.presentationModel.getFooterModel();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("active")) {
            // active is readable only; the wrapper offers no way for a view to set it directly.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return OffersPresentationModel$$PM.this.presentationModel.isActive();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("connectionDetailTitle")) {
            // connectionDetailTitle is a read-only String taken from getConnectionDetailTitle on
            // every read.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
                @Override
                public String getValue() {
                    return OffersPresentationModel$$PM.this.presentationModel.getConnectionDetailTitle();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("rtaSaveBtnVisible")) {
            // rtaSaveBtnVisible is read-only, unlike the other visibility flags further down that
            // also accept values from the view.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return OffersPresentationModel$$PM.this.presentationModel.isRtaSaveBtnVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("headerLayout")) {
            // headerLayout is declared as Integer and read-only; footerLayout at the end of the
            // chain follows the same shape.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    return OffersPresentationModel$$PM.this.presentationModel.getHeaderLayout();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("bundle")) {
            // bundle is writable, and setValue replaces the model's bundle through setBundle. This
            // is separate from the onBundleChanged event, which takes an Object and is reached
            // only through tryToCreateFunction.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Bundle.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Bundle>(propertyDescriptor) {
                @Override
                public Bundle getValue() {
                    return OffersPresentationModel$$PM.this.presentationModel.getBundle();
                }

                @Override
                public void setValue(Bundle value) {
                    OffersPresentationModel$$PM.this.presentationModel.setBundle(value);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("passengers")) {
            // passengers is exposed read-only with the Passengers type.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Passengers.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Passengers>(propertyDescriptor) {
                @Override
                public Passengers getValue() {
                    return OffersPresentationModel$$PM.this.presentationModel.getPassengers();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("itemAnimator")) {
            // The RecyclerView item animator is a two-way property, so the binding can both read
            // the current animator and install a different one through setItemAnimator.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(RecyclerView.ItemAnimator.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<RecyclerView.ItemAnimator>(propertyDescriptor) {
                @Override
                public RecyclerView.ItemAnimator getValue() {
                    return OffersPresentationModel$$PM.this.presentationModel.getItemAnimator();
                }

                @Override
                public void setValue(RecyclerView.ItemAnimator value) {
                    OffersPresentationModel$$PM.this.presentationModel.setItemAnimator(value);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("connectionDetailButtonVisibility")) {
            // The getter here is named getConnectionDetailButtonVisibility rather than is…, yet
            // the descriptor still declares Boolean, and the property is writable through
            // setConnectionDetailButtonVisibility.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return OffersPresentationModel$$PM.this.presentationModel.getConnectionDetailButtonVisibility();
                }

                @Override
                public void setValue(Boolean value) {
                    OffersPresentationModel$$PM.this.presentationModel.setConnectionDetailButtonVisibility(value);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("infoButtonOneColor")) {
            // infoButtonOneColor is declared as Integer and read-only.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    return OffersPresentationModel$$PM.this.presentationModel.getInfoButtonOneColor();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("abroad")) {
            // abroad is read from isAbroad and offered for reading only.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return OffersPresentationModel$$PM.this.presentationModel.isAbroad();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("displayedItems")) {
            // displayedItems is a writable raw List offered as a simple property rather than a
            // data-set one. setValue hands the whole list to setDisplayedItems, so replacing the
            // list is one property change, not per-item updates.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(List.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<List>(propertyDescriptor) {
                @Override
                public List getValue() {
                    return OffersPresentationModel$$PM.this.presentationModel.getDisplayedItems();
                }

                @Override
                public void setValue(List value) {
                    OffersPresentationModel$$PM.this.presentationModel.setDisplayedItems(value);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("offerChangedInfoBubbleReasonAgeVisible")) {
            // Writable Boolean: a view can both show and change this info bubble flag through the
            // model's getter and setter.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return OffersPresentationModel$$PM.this.presentationModel.isOfferChangedInfoBubbleReasonAgeVisible();
                }

                @Override
                public void setValue(Boolean value) {
                    OffersPresentationModel$$PM.this.presentationModel.setOfferChangedInfoBubbleReasonAgeVisible(value);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("itemMapping")) {
            // itemMapping cannot be set through the binding; the separate addItemMapping event
            // passes a single ItemViewModelMapping to the model instead.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(List.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<List>(propertyDescriptor) {
                @Override
                public List getValue() {
                    return OffersPresentationModel$$PM.this.presentationModel.getItemMapping();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("offerHeadlineText")) {
            // offerHeadlineText is a read-only String.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
                @Override
                public String getValue() {
                    return OffersPresentationModel$$PM.this.presentationModel.getOfferHeadlineText();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("shoppingCartFullInfoBubbleVisible")) {
            // Another writable Boolean flag, forwarded in both directions to the model's
            // isShoppingCartFullInfoBubbleVisible and setShoppingCartFullInfoBubbleVisible.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return OffersPresentationModel$$PM.this.presentationModel.isShoppingCartFullInfoBubbleVisible();
                }

                @Override
                public void setValue(Boolean value) {
                    OffersPresentationModel$$PM.this.presentationModel.setShoppingCartFullInfoBubbleVisible(value);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("footerLayout")) {
            // Last branch of the chain; a name that fails this comparison falls through to the
            // null return.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    return OffersPresentationModel$$PM.this.presentationModel.getFooterLayout();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Reached for any name without a branch. For example, asking for "price" fails all 26
        // comparisons and returns null here.
        return null;
    }


    /**
     * Resolves an event method by comparing the requested descriptor with a new one built per
     * branch, in order. A lookup for handleGraphicalReservationReturnData therefore builds and
     * compares 35 descriptors before it matches. Arguments come from args[0] cast to the declared
     * type, so an empty array throws ArrayIndexOutOfBoundsException and a wrong class throws
     * ClassCastException.
     */
    @Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        if (methodDescriptor.equals(createMethodDescriptor("removeSeatReservation"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // Parameterless events never read the args array, so any arguments the binding
                    // passes are ignored.
                    OffersPresentationModel$$PM.this.presentationModel.removeSeatReservation();
                    // call yields null here; any result of removeSeatReservation is not passed
                    // back to the binding.
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("addItemMapping", TsRecyclerAdapter.ItemViewModelMapping.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // The descriptor matched only if the requested parameter type was exactly
                    // ItemViewModelMapping, so this cast agrees with how the branch was selected.
                    OffersPresentationModel$$PM.this.presentationModel.addItemMapping((TsRecyclerAdapter.ItemViewModelMapping) args[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // The single argument is cast to Activable before being handed to
                    // bindToActivation.
                    OffersPresentationModel$$PM.this.presentationModel.bindToActivation((Activable) args[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onHimViewClicked"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    OffersPresentationModel$$PM.this.presentationModel.onHimViewClicked();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    OffersPresentationModel$$PM.this.presentationModel.refreshData();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onDestroy"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    OffersPresentationModel$$PM.this.presentationModel.onDestroy();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    OffersPresentationModel$$PM.this.presentationModel.onFlush();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onFromBackstack"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    OffersPresentationModel$$PM.this.presentationModel.onFromBackstack();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    OffersPresentationModel$$PM.this.presentationModel.onInit();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onRtaSaveClick"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    OffersPresentationModel$$PM.this.presentationModel.onRtaSaveClick();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("waitForCompositionReady", Observable.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // Unlike the void-style branches, this returns the model's result to the
                    // caller, and the Observable argument is passed on as a raw type.
                    return OffersPresentationModel$$PM.this.presentationModel.waitForCompositionReady((Observable) args[0]);
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // toString is also listed as an event method, and its String result is
                    // returned from call.
                    return OffersPresentationModel$$PM.this.presentationModel.toString();
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // The result of deactivate is returned to the caller rather than dropped.
                    return OffersPresentationModel$$PM.this.presentationModel.deactivate();
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("createNightTrainItemPresentationModel"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // Returns whatever createNightTrainItemPresentationModel produces, which is
                    // the value the binding receives from call.
                    return OffersPresentationModel$$PM.this.presentationModel.createNightTrainItemPresentationModel();
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("expandOffersAfterRefresh"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    OffersPresentationModel$$PM.this.presentationModel.expandOffersAfterRefresh();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("compositionReady"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // Any result of compositionReady is dropped and null is returned. The
                    // _compositionReady branch below is the one that returns its result.
                    OffersPresentationModel$$PM.this.presentationModel.compositionReady();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("createOfferItemPresentationModel"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // The object produced by createOfferItemPresentationModel is passed back as
                    // the result of call.
                    return OffersPresentationModel$$PM.this.presentationModel.createOfferItemPresentationModel();
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // Counterpart to bindToActivation, with the same Activable cast on args[0].
                    OffersPresentationModel$$PM.this.presentationModel.unbindFromActivation((Activable) args[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onPreloadData"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    OffersPresentationModel$$PM.this.presentationModel.onPreloadData();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("clearScreen"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    OffersPresentationModel$$PM.this.presentationModel.clearScreen();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("redrawDisplayables"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    OffersPresentationModel$$PM.this.presentationModel.redrawDisplayables();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("bindToComposition", Subscription.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // The Subscription in args[0] is cast and handed to bindToComposition.
                    OffersPresentationModel$$PM.this.presentationModel.bindToComposition((Subscription) args[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onBackClicked"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    OffersPresentationModel$$PM.this.presentationModel.onBackClicked();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onCompositionReady"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    OffersPresentationModel$$PM.this.presentationModel.onCompositionReady();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onScreenChanged"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    OffersPresentationModel$$PM.this.presentationModel.onScreenChanged();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onOfferChangeFromNotAvailableInTrainNightTrain", Offers.Nighttrain.AccommodationGroup.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // The argument must be the nested Offers.Nighttrain.AccommodationGroup type;
                    // any other object fails the cast.
                    OffersPresentationModel$$PM.this.presentationModel.onOfferChangeFromNotAvailableInTrainNightTrain((Offers.Nighttrain.AccommodationGroup) args[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    OffersPresentationModel$$PM.this.presentationModel.removeElement((Displayable) args[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onBundleChanged", Object.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // onBundleChanged takes Object, so args[0] is passed without a cast and any
                    // value, including null, reaches the model.
                    OffersPresentationModel$$PM.this.presentationModel.onBundleChanged(args[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onShowTravelPreviewClicked"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    OffersPresentationModel$$PM.this.presentationModel.onShowTravelPreviewClicked();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("createCityTicketItemPresentationModel"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // Like the other create… branches, this returns the model's result instead of
                    // null.
                    return OffersPresentationModel$$PM.this.presentationModel.createCityTicketItemPresentationModel();
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("createTouristExtraItemPresentationModel"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    return OffersPresentationModel$$PM.this.presentationModel.createTouristExtraItemPresentationModel();
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("createExtraItemPresentationModel"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    return OffersPresentationModel$$PM.this.presentationModel.createExtraItemPresentationModel();
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("updateOffers"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    OffersPresentationModel$$PM.this.presentationModel.updateOffers();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("_compositionReady"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // _compositionReady returns its result to the caller, unlike the
                    // compositionReady branch, which returns null.
                    return OffersPresentationModel$$PM.this.presentationModel._compositionReady();
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("handleGraphicalReservationReturnData", ReturnData.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // The ReturnData argument is cast from args[0] and forwarded; nothing is
                    // returned to the binding.
                    OffersPresentationModel$$PM.this.presentationModel.handleGraphicalReservationReturnData((ReturnData) args[0]);
                    return null;
                }
            };
        }
        // Reached when no descriptor matches, for example a listed name requested with different
        // parameter types.
        return null;
    }

    /**
     * Always null, matching the empty dataSetPropertyNames; no name resolves to a data-set
     * property, and list values are served by the simple properties above.
     */
    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        return null;
    }
}
