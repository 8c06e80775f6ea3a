/*
 * Exposes a DrawableImagePresentationModel to the RoboBinding binding layer by name. It offers
 * three read-only properties (active, context, drawable) and eight event methods, each resolved on
 * request into a getter or Function that forwards to the wrapped model held in presentationModel.
 * propertyNames and eventMethods advertise what exists, and tryToCreateProperty and
 * tryToCreateFunction build the matching accessor, returning null for any name or descriptor they
 * do not know. No data-set properties or property dependencies are declared, so both come back
 * empty.
 */
package at.talrerix.ts.viewmodel.displayables;

import android.content.Context;
import android.graphics.drawable.Drawable;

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

public class DrawableImagePresentationModel$$PM extends AbstractPresentationModelObject {
    /**
     * The model instance that every property getter and Function delegates to; the same object is
     * also handed to the superclass constructor.
     */
    public final DrawableImagePresentationModel presentationModel;

    public DrawableImagePresentationModel$$PM(DrawableImagePresentationModel presentationModel) {
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    @Override
    public Set<String> propertyNames() {
        // These names must match the branches in tryToCreateProperty, since a name listed here
        // without a branch there resolves to null; a fresh set is built on each call.
        return Sets.newHashSet("active", "context", "drawable");
    }

    @Override
    public Set<String> dataSetPropertyNames() {
        // Empty because the model exposes no list-valued properties; tryToCreateDataSetProperty
        // returns null for every name to match.
        return Sets.newHashSet();
    }

    @Override
    public Set<MethodDescriptor> eventMethods() {
        // Each descriptor pairs a method name with its parameter types, and tryToCreateFunction
        // compares against descriptors built the same way, so both lists have to be kept in step
        // when a method is added or renamed.
        return Sets.newHashSet(createMethodDescriptor("removeElement", Displayable.class), createMethodDescriptor("onFlush"), createMethodDescriptor("toString"), createMethodDescriptor("refreshData"), createMethodDescriptor("onInit"), createMethodDescriptor("unbindFromActivation", Activable.class), createMethodDescriptor("bindToActivation", Activable.class), createMethodDescriptor("deactivate"));
    }

    @Override
    public Map<String, Set<String>> propertyDependencies() {
        // Empty: no property is declared as depending on another.
        return Maps.newHashMap();
    }

    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
        if (propertyName.equals("drawable")) {
            // The true and false flags mark the property as readable and not writable, which is
            // why the anonymous accessor only overrides getValue.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Drawable.class, propertyName, true, false);
            AbstractGetSet<Drawable> getSet = new AbstractGetSet<Drawable>(propertyDescriptor) {
                @Override
                public Drawable getValue() {
                    // Reads the drawable on every call, so it reflects whatever updateData last
                    // stored; getDrawable needs a non-null item to have been stored first.
                    return DrawableImagePresentationModel$$PM.this.presentationModel.getDrawable();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("active")) {
            PropertyDescriptor propertyDescriptor2 = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<Boolean> getSet2 = new AbstractGetSet<Boolean>(propertyDescriptor2) {
                @Override
                public Boolean getValue() {
                    // The primitive result of isActive is boxed into the Boolean type the
                    // descriptor declares.
                    return DrawableImagePresentationModel$$PM.this.presentationModel.isActive();
                }
            };
            return new SimpleProperty(this, propertyDescriptor2, getSet2);
        } else if (!propertyName.equals("context")) {
            // Any name other than drawable, active or context reaches this branch, and null tells
            // the caller the property is not known.
            return null;
        } else {
            PropertyDescriptor propertyDescriptor3 = createPropertyDescriptor(Context.class, propertyName, true, false);
            AbstractGetSet<Context> getSet3 = new AbstractGetSet<Context>(propertyDescriptor3) {
                @Override
                public Context getValue() {
                    // The context from the wrapped model is passed through unchanged.
                    return DrawableImagePresentationModel$$PM.this.presentationModel.getContext();
                }
            };
            return new SimpleProperty(this, propertyDescriptor3, getSet3);
        }
    }

    @Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        // Each branch builds a new descriptor and compares it with equals, so a match needs both
        // the name and the parameter types; removeElement asked for with no Displayable parameter
        // would not match and falls through to null.
        if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // The first argument is cast to Displayable, so a call with no arguments or
                    // with an argument of another type throws here.
                    DrawableImagePresentationModel$$PM.this.presentationModel.removeElement((Displayable) args[0]);
                    // Whatever removeElement produces is discarded and the Function returns null.
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    DrawableImagePresentationModel$$PM.this.presentationModel.onFlush();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // Unlike most branches, this one hands the model's toString result back to the
                    // caller.
                    return DrawableImagePresentationModel$$PM.this.presentationModel.toString();
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    DrawableImagePresentationModel$$PM.this.presentationModel.refreshData();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    DrawableImagePresentationModel$$PM.this.presentationModel.onInit();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // The first argument is cast to Activable before forwarding; bindToActivation
                    // below follows the same rule.
                    DrawableImagePresentationModel$$PM.this.presentationModel.unbindFromActivation((Activable) args[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    DrawableImagePresentationModel$$PM.this.presentationModel.bindToActivation((Activable) args[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // The value deactivate returns is passed back to the caller instead of being
                    // discarded.
                    return DrawableImagePresentationModel$$PM.this.presentationModel.deactivate();
                }
            };
        }
        // A descriptor matching none of the eight branches yields null.
        return null;
    }

    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        // Always null, consistent with the empty set from dataSetPropertyNames.
        return null;
    }
}
