/*
 * Exposes the item presentation model to RoboBinding by name. The framework first reads the
 * advertised property names and event method descriptors, then asks tryToCreateProperty or
 * tryToCreateFunction to build each one. Every property and function built here delegates to the
 * single wrapped presentationModel, so they all see the same item state. A name or descriptor that
 * is advertised but not matched in the create methods yields null there, so the lists and the
 * if-chains must be kept in step.
 */
package at.talrerix.ts.viewmodel.postcheckout;

import android.content.Context;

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

public class TicketAcquisitionMethodItemPresentationModel$$PM extends AbstractPresentationModelObject {

    /**
     * Target of every getter and function below; fixed at construction and never reassigned.
     */
    public final TicketAcquisitionMethodItemPresentationModel presentationModel;

    public TicketAcquisitionMethodItemPresentationModel$$PM(TicketAcquisitionMethodItemPresentationModel presentationModel) {
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    @Override
    public Set<String> propertyNames() {
        // Must list exactly the names handled in tryToCreateProperty, spelled the same; a name
        // listed here but missing there resolves to null.
        return Sets.newHashSet("active", "context", "description", "icon", "title", "undoVisibility");
    }

    @Override
    public Set<String> dataSetPropertyNames() {
        // Empty, so tryToCreateDataSetProperty is never expected to return anything.
        return Sets.newHashSet();
    }

    @Override
    public Set<MethodDescriptor> eventMethods() {
        // A descriptor is a name plus parameter types, so bindToActivation with Activable.class is
        // a different descriptor from bindToActivation with no arguments; tryToCreateFunction must
        // build its descriptors with the same types to match by equals.
        return Sets.newHashSet(createMethodDescriptor("onInit"), createMethodDescriptor("onUndoClicked"), createMethodDescriptor("toString"), createMethodDescriptor("onFlush"), createMethodDescriptor("deactivate"), createMethodDescriptor("refreshData"), createMethodDescriptor("bindToActivation", Activable.class), createMethodDescriptor("onMethodClicked"), createMethodDescriptor("unbindFromActivation", Activable.class), createMethodDescriptor("removeElement", Displayable.class));
    }

    @Override
    public Map<String, Set<String>> propertyDependencies() {
        // No property declares a dependency, so a change notified for one property does not
        // refresh any other.
        return Maps.newHashMap();
    }

    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
        if(propertyName.equals("icon")) {
            // Readable but not writable, which matches that each getter-setter below overrides
            // only getValue.
            PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(descriptor) {

                @Override
                public Integer getValue() {
                    // The model returns an int, which is autoboxed to Integer here.
                    return presentationModel.getIcon();
                }

            };
            return new SimpleProperty(this, descriptor, getSet);
        } 
        if(propertyName.equals("active")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(descriptor) {

                @Override
                public Boolean getValue() {
                    return presentationModel.isActive();
                }

            };
            return new SimpleProperty(this, descriptor, getSet);
        } 
        if(propertyName.equals("undoVisibility")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(descriptor) {

                @Override
                public Boolean getValue() {
                    // The getter on the model is named isUndoVisibility, so the bound name is
                    // undoVisibility, not a visibility enum.
                    return presentationModel.isUndoVisibility();
                }

            };
            return new SimpleProperty(this, descriptor, getSet);
        } 
        if(propertyName.equals("title")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet<String> getSet = new AbstractGetSet<String>(descriptor) {

                @Override
                public String getValue() {
                    return presentationModel.getTitle();
                }

            };
            return new SimpleProperty(this, descriptor, getSet);
        } 
        if(propertyName.equals("context")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
            AbstractGetSet<Context> getSet = new AbstractGetSet<Context>(descriptor) {

                @Override
                public Context getValue() {
                    // Exposes the model's Context as a bindable value, which lets a layout read it
                    // like any other property.
                    return presentationModel.getContext();
                }

            };
            return new SimpleProperty(this, descriptor, getSet);
        } 
        if(propertyName.equals("description")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet<String> getSet = new AbstractGetSet<String>(descriptor) {

                @Override
                public String getValue() {
                    return presentationModel.getDescription();
                }

            };
            return new SimpleProperty(this, descriptor, getSet);
        } 
        // Any other name returns null, telling the framework this object cannot supply that
        // property.
        return null;
    }

    @Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        // Each branch builds a fresh descriptor and compares it with equals, so the name and
        // parameter classes must match those in eventMethods exactly.
        if(methodDescriptor.equals(createMethodDescriptor("onInit"))) {
            return new Function() {

                @Override
                public Object call(Object... parameters) {
                    presentationModel.onInit();
                    // The model method is called for its effect only, so the function result is
                    // null.
                    return null;
                }

            };
        } else if(methodDescriptor.equals(createMethodDescriptor("onUndoClicked"))) {
            return new Function() {

                @Override
                public Object call(Object... parameters) {
                    presentationModel.onUndoClicked();
                    return null;
                }

            };
        } else if(methodDescriptor.equals(createMethodDescriptor("toString"))) {
            return new Function() {

                @Override
                public Object call(Object... parameters) {
                    // Unlike the handlers that return null, this forwards the model's return value
                    // to the caller.
                    return presentationModel.toString();
                }

            };
        } else if(methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
            return new Function() {

                @Override
                public Object call(Object... parameters) {
                    presentationModel.onFlush();
                    return null;
                }

            };
        } else if(methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
            return new Function() {

                @Override
                public Object call(Object... parameters) {
                    // The model's result is passed through as the function result rather than
                    // discarded.
                    return presentationModel.deactivate();
                }

            };
        } else if(methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
            return new Function() {

                @Override
                public Object call(Object... parameters) {
                    presentationModel.refreshData();
                    return null;
                }

            };
        } else if(methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
            return new Function() {

                @Override
                public Object call(Object... parameters) {
                    // The descriptor promises exactly one Activable argument; parameters[0] of
                    // another type throws ClassCastException, and an empty array throws
                    // ArrayIndexOutOfBoundsException.
                    presentationModel.bindToActivation((Activable) parameters[0]);
                    return null;
                }

            };
        } else if(methodDescriptor.equals(createMethodDescriptor("onMethodClicked"))) {
            return new Function() {

                @Override
                public Object call(Object... parameters) {
                    presentationModel.onMethodClicked();
                    return null;
                }

            };
        } else if(methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
            return new Function() {

                @Override
                public Object call(Object... parameters) {
                    presentationModel.unbindFromActivation((Activable) parameters[0]);
                    return null;
                }

            };
        } else if(methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
            return new Function() {

                @Override
                public Object call(Object... parameters) {
                    // Same single-argument contract as above, cast to Displayable.
                    presentationModel.removeElement((Displayable) parameters[0]);
                    return null;
                }

            };
        } 
        // An unmatched descriptor returns null, meaning this object offers no such event method.
        return null;
    }

    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        // Always null, consistent with the empty dataSetPropertyNames.
        return null;
    }
}
