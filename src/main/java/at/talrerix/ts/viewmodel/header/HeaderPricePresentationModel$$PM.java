/*
 * Exposes a HeaderPricePresentationModel to the RoboBinding framework by name, so bound views can
 * read and write its values and fire its methods without reflection. The name sets returned by
 * propertyNames and eventMethods list what can be bound, and tryToCreateProperty and
 * tryToCreateFunction turn one such name or descriptor into a working object. Each returned
 * property or function holds no state of its own and calls straight through to the single wrapped
 * model. Unknown names fall through to null in both factories. Data-set properties and property
 * dependencies are both declared empty.
 */
package at.talrerix.ts.viewmodel.header;

import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;

import at.talrerix.ts.interfaces.Activable;
import at.talrerix.ts.interfaces.Displayable;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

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
 * Ties the wrapped model to the framework base class, which receives the same instance through the
 * constructor; the property and function objects built below capture this wrapper and read the
 * public field on every access.
 */
public class HeaderPricePresentationModel$$PM extends AbstractPresentationModelObject {
    /**
     * Final and set once in the constructor, so every getter, setter and function created later
     * talks to the same model instance for the wrapper's whole life.
     */
    public final HeaderPricePresentationModel presentationModel;
    
    /**
     * Passes the model both to the base class and to the local field; the two must be the same
     * object, which this constructor guarantees by using one argument for both.
     */
    public HeaderPricePresentationModel$$PM(HeaderPricePresentationModel presentationModel) {
        super(presentationModel);
        this.presentationModel = presentationModel;
    }
    
	/**
	 * Eleven names, each of which has a matching branch in tryToCreateProperty; adding a property
	 * needs an entry here and a branch there, or the name is either never offered or resolves to
	 * null. Guava builds a new set on every call.
	 */
	public Set<String> propertyNames() {
        return Sets.newHashSet("active", "bundle", "compositionReady", "context", "elementVisibility", "perforatedBg", "priceTemporaryBookedInfoText", "priceTemporaryBookedInfoVisible", "priceText", "totalPrice", "totalPriceVisibility");
    }

    /**
     * No list-style properties exist on this model, which matches tryToCreateDataSetProperty
     * always returning null.
     */
    public Set<String> dataSetPropertyNames() {
        return Sets.newHashSet();
    }

    /**
     * Twenty descriptors, each a method name plus its parameter types, so an overload with
     * different parameters counts as a different event; each one has a branch in
     * tryToCreateFunction.
     */
    public Set<MethodDescriptor> eventMethods() {
        return Sets.newHashSet(
                createMethodDescriptor("onInit"),
                createMethodDescriptor("onBundleChanged", Object.class),
                createMethodDescriptor("unbindFromActivation", Activable.class),
                createMethodDescriptor("removeGraphicalReservation"),
                createMethodDescriptor("onFlush"),
                createMethodDescriptor("bindToComposition", Subscription.class),
                createMethodDescriptor("deactivate"),
                createMethodDescriptor("onDestroy"),
                createMethodDescriptor("toString"),
                createMethodDescriptor("onActionClicked"),
                createMethodDescriptor("bindToActivation", Activable.class),
                createMethodDescriptor("removeElement", Displayable.class),
                createMethodDescriptor("onCompositionReady"),
                createMethodDescriptor("_compositionReady"),
                createMethodDescriptor("onPreloadData"),
                createMethodDescriptor("onFromBackstack"),
                createMethodDescriptor("compositionReady"),
                createMethodDescriptor("waitForCompositionReady", Observable.class),
                createMethodDescriptor("refreshData"),
                createMethodDescriptor("onDeactivate")
        );
    }

    /**
     * Returns an empty map, so no property is declared to depend on another and a change to one
     * name does not mark any other as changed.
     */
    public Map<String, Set<String>> propertyDependencies() {
        Map<String, Set<String>> dependencies = Maps.newHashMap();
        
        return dependencies;
    }

    /**
     * Matches the name with exact, case-sensitive String.equals, so "TotalPrice" or a name not
     * listed returns null. Each branch builds a descriptor from the value type, the name and two
     * flags. The flags mark the property readable and, only for totalPrice and bundle, writable.
     */
    public SimpleProperty tryToCreateProperty(String propertyName) {
        if(propertyName.equals("priceText")) {
            // Read-only: the last flag is false and the anonymous accessor overrides only
            // getValue, so the bound Spanned always comes from the model's getPriceText at read
            // time.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            return new SimpleProperty(this, propertyDescriptor, new AbstractGetSet<Spanned>(propertyDescriptor) {
                
                @Override
                public Spanned getValue() {
                    return presentationModel.getPriceText();
                }
                
            });
        }
        if(propertyName.equals("context")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
            return new SimpleProperty(this, propertyDescriptor, new AbstractGetSet<Context>(propertyDescriptor) {
                
                @Override
                public Context getValue() {
                    return presentationModel.getContext();
                }
                
            });
        }
        // Visibility and state values such as active, elementVisibility and compositionReady are
        // fetched fresh on each read; nothing is cached in this wrapper.
        if(propertyName.equals("active")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            return new SimpleProperty(this, propertyDescriptor, new AbstractGetSet<Boolean>(propertyDescriptor) {
                
                @Override
                public Boolean getValue() {
                    return presentationModel.isActive();
                }
                
            });
        }
        if(propertyName.equals("elementVisibility")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            return new SimpleProperty(this, propertyDescriptor, new AbstractGetSet<Integer>(propertyDescriptor) {
                
                @Override
                public Integer getValue() {
                    return presentationModel.getElementVisibility();
                }
                
            });
        }
        if(propertyName.equals("totalPriceVisibility")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            return new SimpleProperty(this, propertyDescriptor, new AbstractGetSet<Integer>(propertyDescriptor) {
                
                @Override
                public Integer getValue() {
                    return presentationModel.getTotalPriceVisibility();
                }
                
            });
        }
        if(propertyName.equals("compositionReady")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            return new SimpleProperty(this, propertyDescriptor, new AbstractGetSet<Boolean>(propertyDescriptor) {
                
                @Override
                public Boolean getValue() {
                    return presentationModel.isCompositionReady();
                }
                
            });
        }
        if(propertyName.equals("priceTemporaryBookedInfoText")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            return new SimpleProperty(this, propertyDescriptor, new AbstractGetSet<String>(propertyDescriptor) {
                
                @Override
                public String getValue() {
                    return presentationModel.getPriceTemporaryBookedInfoText();
                }
                
            });
        }
        if(propertyName.equals("priceTemporaryBookedInfoVisible")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            return new SimpleProperty(this, propertyDescriptor, new AbstractGetSet<Boolean>(propertyDescriptor) {
                
                @Override
                public Boolean getValue() {
                    return presentationModel.isPriceTemporaryBookedInfoVisible();
                }
                
            });
        }
        if(propertyName.equals("totalPrice")) {
            // One of two writable properties: both flags are true. For example, a view pushing
            // "12,50" calls setValue, which hands it to setTotalPrice, and the next read returns
            // whatever getTotalPrice then yields.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
            return new SimpleProperty(this, propertyDescriptor, new AbstractGetSet<String>(propertyDescriptor) {
                
                @Override
                public String getValue() {
                    return presentationModel.getTotalPrice();
                }
                
                // Present only because the descriptor above is writable; the read-only branches
                // leave setValue to the AbstractGetSet base.
                @Override
                public void setValue(String totalPrice) {
                    presentationModel.setTotalPrice(totalPrice);
                }
                
            });
        }
        if(propertyName.equals("perforatedBg")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            return new SimpleProperty(this, propertyDescriptor, new AbstractGetSet<Integer>(propertyDescriptor) {
                
                @Override
                public Integer getValue() {
                    return presentationModel.getPerforatedBg();
                }
                
            });
        }
        if(propertyName.equals("bundle")) {
            // The other writable property, typed as an Android Bundle, so views can both read and
            // replace the model's bundle through setBundle.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Bundle.class, propertyName, true, true);
            return new SimpleProperty(this, propertyDescriptor, new AbstractGetSet<Bundle>(propertyDescriptor) {
                
                @Override
                public Bundle getValue() {
                    return presentationModel.getBundle();
                }
                
                @Override
                public void setValue(Bundle bundle) {
                    presentationModel.setBundle(bundle);
                }
                
            });
        }
        // Reached for any name without a branch above, including names not listed in
        // propertyNames.
        return null;
    }

    /**
     * Builds a fresh descriptor for each candidate and compares it with equals, so matching
     * depends on value equality of name and parameter types. A descriptor for a listed name with
     * the wrong parameter types finds no branch and gets null.
     */
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        // Methods without parameters ignore the values array, and those returning void make call
        // return null.
        if(methodDescriptor.equals(createMethodDescriptor("onInit"))) {
            return new Function() {

                public Object call(Object... values) {
                    presentationModel.onInit();
                    return null;
                }
            };
        }
        if(methodDescriptor.equals(createMethodDescriptor("onBundleChanged", Object.class))) {
            return new Function() {

                public Object call(Object... values) {
                    // Passes the first argument through uncast because the parameter type is
                    // Object; calling with an empty array throws ArrayIndexOutOfBoundsException.
                    presentationModel.onBundleChanged(values[0]);
                    return null;
                }
            };
        }
        if(methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
            return new Function() {

                public Object call(Object... values) {
                    // Casts values[0] to Activable, so passing any other type throws
                    // ClassCastException before the model is reached; a null argument passes the
                    // cast unchanged.
                    presentationModel.unbindFromActivation((Activable) values[0]);
                    return null;
                }
            };
        }
        if(methodDescriptor.equals(createMethodDescriptor("removeGraphicalReservation"))) {
            return new Function() {

                public Object call(Object... values) {
                    presentationModel.removeGraphicalReservation();
                    return null;
                }
            };
        }
        if(methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
            return new Function() {

                public Object call(Object... values) {
                    presentationModel.onFlush();
                    return null;
                }
            };
        }
        // The argument must be an rx Subscription, cast from values[0] in the same way as the
        // Activable branches.
        if(methodDescriptor.equals(createMethodDescriptor("bindToComposition", Subscription.class))) {
            return new Function() {

                public Object call(Object... values) {
                    presentationModel.bindToComposition((Subscription) values[0]);
                    return null;
                }
            };
        }
        if(methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
            return new Function() {

                public Object call(Object... values) {
                    // One of four functions that return the model's result instead of null;
                    // deactivate, toString, _compositionReady and waitForCompositionReady pass
                    // their value back to the caller.
                    return presentationModel.deactivate();
                }
            };
        }
        if(methodDescriptor.equals(createMethodDescriptor("onDestroy"))) {
            return new Function() {

                public Object call(Object... values) {
                    presentationModel.onDestroy();
                    return null;
                }
            };
        }
        // The descriptor is named toString, so call returns the model's own string form, not this
        // wrapper's.
        if(methodDescriptor.equals(createMethodDescriptor("toString"))) {
            return new Function() {

                public Object call(Object... values) {
                    return presentationModel.toString();
                }
            };
        }
        if(methodDescriptor.equals(createMethodDescriptor("onActionClicked"))) {
            return new Function() {

                public Object call(Object... values) {
                    presentationModel.onActionClicked();
                    return null;
                }
            };
        }
        if(methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
            return new Function() {

                public Object call(Object... values) {
                    presentationModel.bindToActivation((Activable) values[0]);
                    return null;
                }
            };
        }
        if(methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
            return new Function() {

                public Object call(Object... values) {
                    // Casts values[0] to Displayable; for example, passing a plain String throws
                    // ClassCastException.
                    presentationModel.removeElement((Displayable) values[0]);
                    return null;
                }
            };
        }
        if(methodDescriptor.equals(createMethodDescriptor("onCompositionReady"))) {
            return new Function() {

                public Object call(Object... values) {
                    presentationModel.onCompositionReady();
                    return null;
                }
            };
        }
        // Returns whatever _compositionReady yields, unlike the compositionReady branch below,
        // which discards its result and returns null.
        if(methodDescriptor.equals(createMethodDescriptor("_compositionReady"))) {
            return new Function() {

                public Object call(Object... values) {
                    return presentationModel._compositionReady();
                }
            };
        }
        if(methodDescriptor.equals(createMethodDescriptor("onPreloadData"))) {
            return new Function() {

                public Object call(Object... values) {
                    presentationModel.onPreloadData();
                    return null;
                }
            };
        }
        if(methodDescriptor.equals(createMethodDescriptor("onFromBackstack"))) {
            return new Function() {

                public Object call(Object... values) {
                    presentationModel.onFromBackstack();
                    return null;
                }
            };
        }
        // Distinct from the compositionReady property above: this is the method of the same name,
        // matched by its descriptor with no parameters, and it returns null.
        if(methodDescriptor.equals(createMethodDescriptor("compositionReady"))) {
            return new Function() {

                public Object call(Object... values) {
                    presentationModel.compositionReady();
                    return null;
                }
            };
        }
        if(methodDescriptor.equals(createMethodDescriptor("waitForCompositionReady", Observable.class))) {
            return new Function() {

                public Object call(Object... values) {
                    // Casts values[0] to the raw rx Observable type and returns the model's result
                    // to the caller.
                    return presentationModel.waitForCompositionReady((Observable) values[0]);
                }
            };
        }
        if(methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
            return new Function() {

                public Object call(Object... values) {
                    presentationModel.refreshData();
                    return null;
                }
            };
        }
        if(methodDescriptor.equals(createMethodDescriptor("onDeactivate"))) {
            return new Function() {

                public Object call(Object... values) {
                    presentationModel.onDeactivate();
                    return null;
                }
            };
        }
        // Reached when no descriptor matches, for example a listed name with different parameter
        // types.
        return null;
    }
    
    /**
     * Always null, in line with the empty dataSetPropertyNames set.
     */
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        return null;
    }
    
}
