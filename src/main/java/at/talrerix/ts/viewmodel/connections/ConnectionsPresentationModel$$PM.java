/*
 * Exposes a ConnectionsPresentationModel to RoboBinding by name. The framework first asks for the
 * names of the bindable simple properties, the one data-set property and the event methods. It
 * then requests each one and gets back a getter/setter wrapper or a Function that forwards
 * straight to the wrapped model. Every accessor reads or writes the model when it runs, so this
 * object holds no binding state apart from the model reference. A member has to be named in the
 * matching name set and also handled by a branch in the matching tryToCreate method, spelled the
 * same in both places.
 */
package at.talrerix.ts.viewmodel.connections;

import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.view.animation.Animation;

import at.talrerix.ts.api.core.model.ConnectionParameter;
import at.talrerix.ts.api.core.model.Via;
import at.talrerix.ts.api.core.model.timeTable.TimeTableResponse;
import at.talrerix.ts.interfaces.Activable;
import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.utils.ObservableList;
import at.talrerix.ts.viewattributes.OnItemClickedEvent;
import at.talrerix.ts.viewattributes.OnItemDismissedEvent;
import at.talrerix.ts.views.recyclerview.ScrollParams;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robobinding.function.Function;
import org.robobinding.function.MethodDescriptor;
import org.robobinding.itempresentationmodel.RefreshableItemPresentationModel;
import org.robobinding.itempresentationmodel.RefreshableItemPresentationModelFactory;
import org.robobinding.presentationmodel.AbstractPresentationModelObject;
import org.robobinding.property.AbstractGetSet;
import org.robobinding.annotation.PreInitializingViews;
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.ListDataSet;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;
import org.robobinding.widget.adapterview.ItemClickEvent;

import rx.Observable;
import rx.Subscription;

/**
 * Binding adapter over the framework's base presentation-model object. The constructor only stores
 * the model. Each property and function is built later, when the framework asks for it by name.
 */
public class ConnectionsPresentationModel$$PM extends AbstractPresentationModelObject {
    /**
     * Every anonymous getter, setter and Function below reads this one reference when it runs, so
     * each binding sees the model's current state rather than a copy taken when the wrapper was
     * built.
     */
    public final ConnectionsPresentationModel presentationModel;

    public ConnectionsPresentationModel$$PM(ConnectionsPresentationModel presentationModel) {
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    /**
     * Names of the simple properties the view may bind. Each name here has its own branch in
     * tryToCreateProperty. Adding a property takes both an entry here and a branch there, spelled
     * identically.
     */
    @Override
    public Set<String> propertyNames() {
        // A new HashSet is built on every call, so a caller that changes the returned set does not
        // affect later calls. Order carries no meaning.
        return Sets.newHashSet("abroad", "active", "arrowXPosition", "bundle", "clearAnimation", "compositionReady", "connectionParameter", "connections", "connectionsHeaderSubTitle", "connectionsHeaderTitle", "connectionsVisibility", "context", "filterCounterText", "filterCounterVisibility", "headerSubTitleVisible", "headerTitleTextColor", "infoBubbleMessage", "infoBubbleVisibility", "itemMapping", "loadingAnimation", "loadingVisibility", "saveToInfoCardVisible", "scroll", "selectedSortByItem", "shoppingCartEditingEnabled", "sortByDropDownLayout", "sortByItemLayout", "stationFrom", "stationTo", "templateMaxReachedInfoBubbleVisible", "timeTableResponse", "usesSwiping", "viaAvailable", "viaLabelColor", "viaStationName", "viaStationNameColor");
    }

    /**
     * The one collection property is listed apart from the simple names because it is served as a
     * list of item models rather than as a single value.
     */
    @Override
    public Set<String> dataSetPropertyNames() {
        // sortByList is absent from propertyNames. It is handled only by
        // tryToCreateDataSetProperty, never by tryToCreateProperty.
        return Sets.newHashSet("sortByList");
    }

    /**
     * Event methods the view may invoke, each identified by its name together with its parameter
     * classes.
     */
    @Override
    public Set<MethodDescriptor> eventMethods() {
        // tryToCreateFunction compares whole descriptors, so each entry must use exactly the
        // parameter classes used there. For example, onBundleChanged is registered with Object,
        // not Bundle. compositionReady appears here as a method and also among the property names,
        // where it is read through isCompositionReady.
        return Sets.newHashSet(createMethodDescriptor("onDeactivate"), createMethodDescriptor("bindToComposition", Subscription.class), createMethodDescriptor("compositionReady"), createMethodDescriptor("onBackClicked"), createMethodDescriptor("unbindFromActivation", Activable.class), createMethodDescriptor("onSortBySpinnerChanged", ItemClickEvent.class), createMethodDescriptor("waitForCompositionReady", Observable.class), createMethodDescriptor("notifyItemVisibilityChanged"), createMethodDescriptor("bindToActivation", Activable.class), createMethodDescriptor("toString"), createMethodDescriptor("onInit"), createMethodDescriptor("createItemPresentationModel"), createMethodDescriptor("onCreateRtfClicked"), createMethodDescriptor("onCompositionReady"), createMethodDescriptor("onBundleChanged", Object.class), createMethodDescriptor("deactivate"), createMethodDescriptor("loadBeforeConnection"), createMethodDescriptor("prependConnection", List.class), createMethodDescriptor("createLoadingPresentationModel"), createMethodDescriptor("appendConnection", List.class), createMethodDescriptor("refreshData"), createMethodDescriptor("onItemDismissed", OnItemDismissedEvent.class), createMethodDescriptor("navigateToTravelActionsWitNewVia", Via.class), createMethodDescriptor("onDestroy"), createMethodDescriptor("onViaClicked"), createMethodDescriptor("onConnectionClicked", OnItemClickedEvent.class), createMethodDescriptor("removeElement", Displayable.class), createMethodDescriptor("canItemDismissed", OnItemDismissedEvent.class), createMethodDescriptor("fallBackToDepartureOrArrivalSorting"), createMethodDescriptor("onPreloadData"), createMethodDescriptor("onFilterClicked"), createMethodDescriptor("_compositionReady"), createMethodDescriptor("onFlush"), createMethodDescriptor("onBackToTravelActions"), createMethodDescriptor("onFromBackstack"));
    }

    /**
     * Declares property dependencies for the framework.
     */
    @Override
    public Map<String, Set<String>> propertyDependencies() {
        // The map is empty, so no property is registered as derived from another. A change
        // reported for one property gives the framework no list of related properties to refresh
        // with it.
        return Maps.newHashMap();
    }

    /**
     * Resolves one simple property by name. The framework calls this with the names from
     * propertyNames.
     */
    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
        // Each branch is an equals check on the name. The names are distinct, so branch order
        // never changes the result, only how many comparisons run before a match. Each descriptor
        // records the Java type and two flags. The second flag is true only in the branches that
        // also override setValue.
        if (propertyName.equals("scroll")) {
            // Read-only: the view receives whatever getScroll returns at read time, and no setter
            // lets the view push scroll state back into the model.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(ScrollParams.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<ScrollParams>(propertyDescriptor) {
                @Override
                public ScrollParams getValue() {
                    return presentationModel.getScroll();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only Boolean flag. The view can observe it but cannot change it through binding.
        if (propertyName.equals("saveToInfoCardVisible")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isSaveToInfoCardVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Declared with the raw List type, so the descriptor records no element type for this
        // mapping.
        if (propertyName.equals("itemMapping")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(List.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<List>(propertyDescriptor) {
                @Override
                public List getValue() {
                    return presentationModel.getItemMapping();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only flag paired with the header subtitle property further down.
        if (propertyName.equals("headerSubTitleVisible")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isHeaderSubTitleVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only flag; only the model decides when it changes.
        if (propertyName.equals("templateMaxReachedInfoBubbleVisible")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isTemplateMaxReachedInfoBubbleVisible();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Header title and subtitle are both read-only Strings, read from the model each time the
        // view asks.
        if (propertyName.equals("connectionsHeaderTitle")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getConnectionsHeaderTitle();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("connectionsHeaderSubTitle")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getConnectionsHeaderSubTitle();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only Boolean. The getter uses the is-prefixed model method, but the binding name
        // stays abroad because lookup goes by this string.
        if (propertyName.equals("abroad")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isAbroad();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // One of the writable properties: both flags are true, and setValue forwards whatever the
        // view supplies into setBundle. Two-way binding can therefore replace the model's Bundle.
        if (propertyName.equals("bundle")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Bundle.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Bundle>(propertyDescriptor) {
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
        }
        // Read-only. The view can read the whole response object but has no setter to replace it.
        if (propertyName.equals("timeTableResponse")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(TimeTableResponse.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<TimeTableResponse>(propertyDescriptor) {
                @Override
                public TimeTableResponse getValue() {
                    return presentationModel.getTimeTableResponse();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Writable Integer visibility. The view can both read it and write a value back through
        // setConnectionsVisibility.
        if (propertyName.equals("connectionsVisibility")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getConnectionsVisibility();
                }

                @Override
                public void setValue(Integer newValue) {
                    // The boxed Integer is handed over unchanged; this adapter does no range or
                    // null check.
                    presentationModel.setConnectionsVisibility(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only access to the model's Context for bindings that need one.
        if (propertyName.equals("context")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Context>(propertyDescriptor) {
                @Override
                public Context getValue() {
                    return presentationModel.getContext();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only flag.
        if (propertyName.equals("shoppingCartEditingEnabled")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isShoppingCartEditingEnabled();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only String, paired with stationTo below.
        if (propertyName.equals("stationFrom")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getStationFrom();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only Integer position supplied by the model; the view has no way to write it back.
        if (propertyName.equals("arrowXPosition")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getArrowXPosition();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Integer layout value for the sort-by spinner, alongside sortByItemLayout,
        // selectedSortByItem and the sortByList data set. selectedSortByItem has no setter here,
        // so a new choice reaches the model only through the onSortBySpinnerChanged function.
        if (propertyName.equals("sortByDropDownLayout")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getSortByDropDownLayout();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only ConnectionParameter object, returned as the model holds it.
        if (propertyName.equals("connectionParameter")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(ConnectionParameter.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<ConnectionParameter>(propertyDescriptor) {
                @Override
                public ConnectionParameter getValue() {
                    return presentationModel.getConnectionParameter();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Writable String. Together with the writable infoBubbleVisibility below, a binding may
        // change both the message and whether the bubble shows.
        if (propertyName.equals("infoBubbleMessage")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getInfoBubbleMessage();
                }

                @Override
                public void setValue(String newValue) {
                    presentationModel.setInfoBubbleMessage(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Writable Integer visibility for the info bubble.
        if (propertyName.equals("infoBubbleVisibility")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getInfoBubbleVisibility();
                }

                @Override
                public void setValue(Integer newValue) {
                    presentationModel.setInfoBubbleVisibility(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only String counterpart of stationFrom.
        if (propertyName.equals("stationTo")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getStationTo();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Writable Integer visibility for the loading indicator.
        if (propertyName.equals("loadingVisibility")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getLoadingVisibility();
                }

                @Override
                public void setValue(Integer newValue) {
                    presentationModel.setLoadingVisibility(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only Animation object. The separate clearAnimation property further down is a
        // writable Boolean, not a setter for this one.
        if (propertyName.equals("loadingAnimation")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Animation.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Animation>(propertyDescriptor) {
                @Override
                public Animation getValue() {
                    return presentationModel.getLoadingAnimation();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only Integer layout for spinner items, next to sortByDropDownLayout above.
        if (propertyName.equals("sortByItemLayout")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getSortByItemLayout();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only Integer color value. viaLabelColor, viaStationName and viaAvailable below are
        // the other via-related properties, all read-only.
        if (propertyName.equals("viaStationNameColor")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getViaStationNameColor();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only flag. Activation itself is driven through the bindToActivation,
        // unbindFromActivation and deactivate functions, not through a setter here.
        if (propertyName.equals("active")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isActive();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Writable ObservableList. This is a simple property rather than a data-set property, so
        // the view receives the whole list as one value. A setValue replaces the list reference
        // inside the model.
        if (propertyName.equals("connections")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(ObservableList.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<ObservableList>(propertyDescriptor) {
                @Override
                public ObservableList getValue() {
                    return presentationModel.getConnections();
                }

                @Override
                public void setValue(ObservableList newValue) {
                    presentationModel.setConnections(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only flag from the model.
        if (propertyName.equals("viaAvailable")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isViaAvailable();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // This is a Boolean, while connectionsVisibility, infoBubbleVisibility and
        // loadingVisibility are Integer, so the two kinds bind to view attributes of different
        // types.
        if (propertyName.equals("filterCounterVisibility")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isFilterCounterVisibility();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only Integer color value.
        if (propertyName.equals("viaLabelColor")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getViaLabelColor();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only Integer selection index for the sort-by spinner.
        if (propertyName.equals("selectedSortByItem")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getSelectedSortByItem();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Spanned text, so styling set by the model travels to the view with the characters.
        if (propertyName.equals("filterCounterText")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
                @Override
                public Spanned getValue() {
                    return presentationModel.getFilterCounterText();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only String for the via station.
        if (propertyName.equals("viaStationName")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getViaStationName();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // The property read goes through isCompositionReady. The similarly named compositionReady,
        // onCompositionReady, _compositionReady and waitForCompositionReady are separate functions
        // below.
        if (propertyName.equals("compositionReady")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isCompositionReady();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Read-only Integer color value.
        if (propertyName.equals("headerTitleTextColor")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getHeaderTitleTextColor();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // The model getter here is getUsesSwiping rather than an is-prefixed one. The binding name
        // still comes from the string alone.
        if (propertyName.equals("usesSwiping")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.getUsesSwiping();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Writable Boolean. setValue hands the view's value to setClearAnimation.
        if (propertyName.equals("clearAnimation")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isClearAnimation();
                }

                @Override
                public void setValue(Boolean newValue) {
                    presentationModel.setClearAnimation(newValue);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Any name without a branch falls through to null, meaning this object has no simple
        // property by that name.
        return null;
    }

    /**
     * Resolves the collection property used for the sort-by spinner.
     */
    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        if (propertyName.equals("sortByList")) {
            // Descriptor for a raw List, so no element type is recorded.
            PropertyDescriptor propertyDescriptor = createDataSetPropertyDescriptor(List.class, propertyName);
            // The list is read from the model at each access; there is no setter, so the view
            // cannot replace it.
            AbstractGetSet getSet = new AbstractGetSet<List>(propertyDescriptor) {
                @Override
                public List getValue() {
                    return presentationModel.getSortByList();
                }
            };
            // Builds one item presentation model per list entry that the framework requests.
            RefreshableItemPresentationModelFactory itemPresentationModelFactory = new RefreshableItemPresentationModelFactory() {
                @Override
                public RefreshableItemPresentationModel create(int itemViewType) {
                    // Each call creates a fresh SortBySpinnerItemPresentationModel wrapped in its
                    // binding adapter. Item models are neither shared nor reused by this factory.
                    return new SortBySpinnerItemPresentationModel$$IPM(new SortBySpinnerItemPresentationModel());
                }
            };
            // ListDataSet joins the factory with the getter so the framework can map each list
            // element to an item model; view pre-initialisation uses the default setting.
            return new DataSetProperty(this, propertyDescriptor, new ListDataSet(itemPresentationModelFactory, getSet), PreInitializingViews.DEFAULT);
        }
        // Any name other than sortByList yields null.
        return null;
    }

    /**
     * Builds a Function for a requested event method. Matching uses MethodDescriptor equality,
     * which covers the name and the parameter classes, so the same name with other parameter
     * classes falls through to null.
     */
    @Override
    public Function tryToCreateFunction(final MethodDescriptor methodDescriptor) {
        // Each Function reads its arguments by position without checking the array length. Too few
        // arguments throws ArrayIndexOutOfBoundsException, and an argument of the wrong type
        // throws ClassCastException at the cast.
        if (methodDescriptor.equals(createMethodDescriptor("onDeactivate"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.onDeactivate();
                    // The model method is void, so the Function returns null to satisfy the Object
                    // return type. The void-method branches below follow the same pattern.
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("bindToComposition", Subscription.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // params[0] must be a Subscription or null; anything else fails at the cast
                    // before the model is called.
                    presentationModel.bindToComposition((Subscription)params[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("compositionReady"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // This invokes the compositionReady method; it neither reads nor writes the
                    // compositionReady property above.
                    presentationModel.compositionReady();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onBackClicked"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.onBackClicked();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // The argument is cast to Activable, the same type bindToActivation takes
                    // further down.
                    presentationModel.unbindFromActivation((Activable)params[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onSortBySpinnerChanged", ItemClickEvent.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // Carries the spinner selection to the model, since selectedSortByItem has no
                    // setter.
                    presentationModel.onSortBySpinnerChanged((ItemClickEvent)params[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("waitForCompositionReady", Observable.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // One of the few Functions that returns the model's result instead of null.
                    // The argument is cast to the raw Observable type, so its element type is not
                    // checked.
                    return presentationModel.waitForCompositionReady((Observable)params[0]);
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("notifyItemVisibilityChanged"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // Takes no arguments; any supplied params are ignored.
                    presentationModel.notifyItemVisibilityChanged();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // Counterpart of unbindFromActivation above, with the same cast.
                    presentationModel.bindToActivation((Activable)params[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // Returns the model's own toString result, not this adapter's.
                    return presentationModel.toString();
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.onInit();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("createItemPresentationModel"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // Returns whatever object the model creates. This is separate from the
                    // sortByList factory above, which builds SortBySpinnerItemPresentationModel
                    // directly.
                    return presentationModel.createItemPresentationModel();
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onCreateRtfClicked"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.onCreateRtfClicked();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onCompositionReady"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.onCompositionReady();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onBundleChanged", Object.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // params[0] is passed without a cast, because the registered parameter type is
                    // Object, so any value, null included, reaches the model.
                    presentationModel.onBundleChanged(params[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // Unlike onDeactivate near the top, which is wrapped as void, deactivate's
                    // return value is handed back to the caller.
                    return presentationModel.deactivate();
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("loadBeforeConnection"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.loadBeforeConnection();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("prependConnection", List.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // The raw List cast checks only that the argument is a List; element types are
                    // not verified here.
                    presentationModel.prependConnection((List)params[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("createLoadingPresentationModel"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // Returns the model-created object to the caller rather than null.
                    return presentationModel.createLoadingPresentationModel();
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("appendConnection", List.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // Same raw List cast as prependConnection; elements are not type-checked.
                    presentationModel.appendConnection((List)params[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.refreshData();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onItemDismissed", OnItemDismissedEvent.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // Cast to OnItemDismissedEvent, the same event type canItemDismissed receives
                    // below.
                    presentationModel.onItemDismissed((OnItemDismissedEvent)params[0]);
                    return null;
                }
            };
        }
        // The descriptor string must match the model method name character for character, as must
        // the entry in eventMethods, or the lookup falls through to null.
        if (methodDescriptor.equals(createMethodDescriptor("navigateToTravelActionsWitNewVia", Via.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // params[0] must be a Via or null.
                    presentationModel.navigateToTravelActionsWitNewVia((Via)params[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onDestroy"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.onDestroy();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onViaClicked"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.onViaClicked();
                    return null;
                }
            };
        }
        // Cast to OnItemClickedEvent, from the viewattributes package rather than the framework's
        // ItemClickEvent used by the spinner.
        if (methodDescriptor.equals(createMethodDescriptor("onConnectionClicked", OnItemClickedEvent.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.onConnectionClicked((OnItemClickedEvent)params[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // Any Displayable, or null, is forwarded to removeElement.
                    presentationModel.removeElement((Displayable)params[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("canItemDismissed", OnItemDismissedEvent.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // Whatever canItemDismissed produces is not passed on; this Function always
                    // yields null to its caller.
                    presentationModel.canItemDismissed((OnItemDismissedEvent)params[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("fallBackToDepartureOrArrivalSorting"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // No arguments are read; the call is forwarded as is.
                    presentationModel.fallBackToDepartureOrArrivalSorting();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onPreloadData"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.onPreloadData();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onFilterClicked"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.onFilterClicked();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("_compositionReady"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // The underscore-prefixed method's result is returned directly to the caller,
                    // unlike the void compositionReady wrapper above.
                    return presentationModel._compositionReady();
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // Void call wrapped to return null.
                    presentationModel.onFlush();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onBackToTravelActions"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.onBackToTravelActions();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onFromBackstack"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // Void call wrapped to return null, like the others with no result.
                    presentationModel.onFromBackstack();
                    return null;
                }
            };
        }
        // Any descriptor not matched above, including a known name with different parameter
        // classes, yields null.
        return null;
    }
}
