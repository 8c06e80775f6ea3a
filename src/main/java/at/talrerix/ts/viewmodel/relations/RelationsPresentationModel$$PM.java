/*
 * Adapts a RelationsPresentationModel to RoboBinding's AbstractPresentationModelObject so that
 * views can bind to it by name. Three methods publish what can be bound: propertyNames,
 * dataSetPropertyNames and eventMethods. The matching tryToCreateProperty,
 * tryToCreateDataSetProperty and tryToCreateFunction methods each build an accessor for one name
 * or descriptor, or return null for anything unknown. Every accessor forwards straight to the
 * wrapped model held in presentationModel, and nothing else is stored here, so each read, write or
 * call reaches the model at the moment it happens. The published name sets and the branches of the
 * tryToCreate methods must stay in step.
 */
package at.talrerix.ts.viewmodel.relations;

import android.content.Context;
import android.os.Bundle;

import at.talrerix.ts.interfaces.Activable;
import at.talrerix.ts.interfaces.Displayable;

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

import rx.Observable;
import rx.Subscription;

public class RelationsPresentationModel$$PM extends AbstractPresentationModelObject {
    /**
     * The wrapped model; every getter, setter and function built below reads or calls through this
     * single reference.
     */
    public final RelationsPresentationModel presentationModel;

    public RelationsPresentationModel$$PM(RelationsPresentationModel presentationModel) {
        // The same instance goes to the superclass and to this field, so both work on one model.
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    /**
     * Eight names, each matched by a branch in tryToCreateProperty; a name listed here without a
     * branch there would get null back. A fresh set is built on each call.
     */
    public Set<String> propertyNames() {
        return Sets.newHashSet("active", "bundle", "compositionReady", "context", "message", "popupVisibility", "relationItemLayout", "title");
    }

    /**
     * Only stations is a list-backed property, and it is built in tryToCreateDataSetProperty
     * rather than tryToCreateProperty.
     */
    public Set<String> dataSetPropertyNames() {
        return Sets.newHashSet("stations");
    }

    /**
     * Nineteen descriptors, one per branch in tryToCreateFunction. A descriptor carries its
     * parameter types as well as its name, so onBundleChanged(Object) would not match a
     * no-argument onBundleChanged.
     */
    public Set<MethodDescriptor> eventMethods() {
        return Sets.newHashSet(createMethodDescriptor("_compositionReady"), createMethodDescriptor("onBundleChanged", Object.class), createMethodDescriptor("toString"), createMethodDescriptor("unbindFromActivation", Activable.class), createMethodDescriptor("onFlush"), createMethodDescriptor("bindToComposition", Subscription.class), createMethodDescriptor("onPreloadData"), createMethodDescriptor("refreshData"), createMethodDescriptor("bindToActivation", Activable.class), createMethodDescriptor("compositionReady"), createMethodDescriptor("onDeactivate"), createMethodDescriptor("onCompositionReady"), createMethodDescriptor("onInit"), createMethodDescriptor("onFromBackstack"), createMethodDescriptor("onDestroy"), createMethodDescriptor("onRelationsSurfaceClicked"), createMethodDescriptor("waitForCompositionReady", Observable.class), createMethodDescriptor("removeElement", Displayable.class), createMethodDescriptor("deactivate"));
    }

    /**
     * An empty map, so no property is declared to depend on another one.
     */
    public Map<String, Set<String>> propertyDependencies() {
        return Maps.newHashMap();
    }

    /**
     * Compares the name against each known property in turn and returns null for any other. The
     * flag pair passed to createPropertyDescriptor is true, true only where the anonymous accessor
     * also overrides setValue. It is true, false where the accessor only reads.
     */
    public SimpleProperty tryToCreateProperty(String propertyName) {
        if (propertyName.equals("bundle")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Bundle.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Bundle>(propertyDescriptor) {
                public Bundle getValue() {
                    return RelationsPresentationModel$$PM.this.presentationModel.getBundle();
                }

                public void setValue(Bundle value) {
                    // Writes go straight to the model; nothing in this accessor raises a change
                    // notification itself.
                    RelationsPresentationModel$$PM.this.presentationModel.setBundle(value);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("relationItemLayout")) {
            // Read-only: the int layout id is fetched from the model on each read and boxed to
            // Integer.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                public Integer getValue() {
                    return RelationsPresentationModel$$PM.this.presentationModel.getRelationItemLayout();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("compositionReady")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                public Boolean getValue() {
                    return RelationsPresentationModel$$PM.this.presentationModel.isCompositionReady();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("message")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
                public String getValue() {
                    return RelationsPresentationModel$$PM.this.presentationModel.getMessage();
                }

                public void setValue(String value) {
                    RelationsPresentationModel$$PM.this.presentationModel.setMessage(value);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("active")) {
            // Read-only: the value is whatever the model reports at the moment the binding reads
            // it.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                public Boolean getValue() {
                    return RelationsPresentationModel$$PM.this.presentationModel.isActive();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("title")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
                public String getValue() {
                    return RelationsPresentationModel$$PM.this.presentationModel.getTitle();
                }

                public void setValue(String value) {
                    RelationsPresentationModel$$PM.this.presentationModel.setTitle(value);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("popupVisibility")) {
            // A writable Integer bound to the model's int setter, so a value such as View.GONE is
            // unboxed on the way in. A null written here therefore throws NullPointerException.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                public Integer getValue() {
                    return RelationsPresentationModel$$PM.this.presentationModel.getPopupVisibility();
                }

                public void setValue(Integer value) {
                    RelationsPresentationModel$$PM.this.presentationModel.setPopupVisibility(value);
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (!propertyName.equals("context")) {
            return null;
        } else {
            // Read-only: a binding can read the model's Context but can never replace it through
            // this property.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Context>(propertyDescriptor) {
                public Context getValue() {
                    return RelationsPresentationModel$$PM.this.presentationModel.getContext();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
    }

    /**
     * Serves only stations; any other name yields null.
     */
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        if (!propertyName.equals("stations")) {
            return null;
        }
        PropertyDescriptor propertyDescriptor = createDataSetPropertyDescriptor(List.class, propertyName);
        AbstractGetSet getSet = new AbstractGetSet<List>(propertyDescriptor) {
            public List getValue() {
                // Returns the model's current list without copying it. The list stays null until
                // the model handles its first COMPLETED_SUGGEST event.
                return RelationsPresentationModel$$PM.this.presentationModel.getStations();
            }
        };
        // The factory ignores itemViewType, and each call wraps a brand-new
        // RelationItemPresentationModel, so no item model is shared between calls.
        RefreshableItemPresentationModelFactory itemPresentationModelFactory = new RefreshableItemPresentationModelFactory() {
            public RefreshableItemPresentationModel create(int itemViewType) {
                return new RelationItemPresentationModel$$IPM(new RelationItemPresentationModel());
            }
        };
        // ListDataSet pairs the list getter with the item factory, so items are built from
        // whatever list getStations returns when the data set is read.
        return new DataSetProperty(this, propertyDescriptor, new ListDataSet(itemPresentationModelFactory, getSet), PreInitializingViews.DEFAULT);
    }

    /**
     * Tests the descriptor against the same nineteen entries as eventMethods, in the same order,
     * and returns null if none match. Each Function casts args[0] to the declared parameter type,
     * so an argument of any other type throws ClassCastException.
     */
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        if (methodDescriptor.equals(createMethodDescriptor("_compositionReady"))) {
            return new Function() {
                public Object call(Object... args) {
                    // This is one of four forwarded methods, with toString,
                    // waitForCompositionReady and deactivate, whose result reaches the caller; the
                    // void ones return null.
                    return RelationsPresentationModel$$PM.this.presentationModel._compositionReady();
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onBundleChanged", Object.class))) {
            return new Function() {
                public Object call(Object... args) {
                    // The declared parameter type is Object, so args[0] is passed on without a
                    // cast.
                    RelationsPresentationModel$$PM.this.presentationModel.onBundleChanged(args[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
            return new Function() {
                public Object call(Object... args) {
                    return RelationsPresentationModel$$PM.this.presentationModel.toString();
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
            return new Function() {
                public Object call(Object... args) {
                    RelationsPresentationModel$$PM.this.presentationModel.unbindFromActivation((Activable) args[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
            return new Function() {
                public Object call(Object... args) {
                    RelationsPresentationModel$$PM.this.presentationModel.onFlush();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("bindToComposition", Subscription.class))) {
            return new Function() {
                public Object call(Object... args) {
                    RelationsPresentationModel$$PM.this.presentationModel.bindToComposition((Subscription) args[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onPreloadData"))) {
            return new Function() {
                public Object call(Object... args) {
                    RelationsPresentationModel$$PM.this.presentationModel.onPreloadData();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
            return new Function() {
                public Object call(Object... args) {
                    RelationsPresentationModel$$PM.this.presentationModel.refreshData();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
            return new Function() {
                public Object call(Object... args) {
                    RelationsPresentationModel$$PM.this.presentationModel.bindToActivation((Activable) args[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("compositionReady"))) {
            return new Function() {
                public Object call(Object... args) {
                    RelationsPresentationModel$$PM.this.presentationModel.compositionReady();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onDeactivate"))) {
            return new Function() {
                public Object call(Object... args) {
                    RelationsPresentationModel$$PM.this.presentationModel.onDeactivate();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onCompositionReady"))) {
            return new Function() {
                public Object call(Object... args) {
                    RelationsPresentationModel$$PM.this.presentationModel.onCompositionReady();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
            return new Function() {
                public Object call(Object... args) {
                    RelationsPresentationModel$$PM.this.presentationModel.onInit();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onFromBackstack"))) {
            return new Function() {
                public Object call(Object... args) {
                    RelationsPresentationModel$$PM.this.presentationModel.onFromBackstack();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onDestroy"))) {
            return new Function() {
                public Object call(Object... args) {
                    RelationsPresentationModel$$PM.this.presentationModel.onDestroy();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onRelationsSurfaceClicked"))) {
            return new Function() {
                public Object call(Object... args) {
                    RelationsPresentationModel$$PM.this.presentationModel.onRelationsSurfaceClicked();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("waitForCompositionReady", Observable.class))) {
            return new Function() {
                public Object call(Object... args) {
                    // The Observable argument is handed to the model, and the model's result is
                    // returned to the caller unchanged.
                    return RelationsPresentationModel$$PM.this.presentationModel.waitForCompositionReady((Observable) args[0]);
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
            return new Function() {
                public Object call(Object... args) {
                    RelationsPresentationModel$$PM.this.presentationModel.removeElement((Displayable) args[0]);
                    return null;
                }
            };
        }
        // deactivate is the last descriptor checked; every other descriptor falls through to null.
        if (!methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
            return null;
        }
        return new Function() {
            public Object call(Object... args) {
                // Unlike onDeactivate, which is forwarded as void, deactivate passes its return
                // value back to the caller.
                return RelationsPresentationModel$$PM.this.presentationModel.deactivate();
            }
        };
    }
}
