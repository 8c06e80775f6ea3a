/*
 * Exposes an InsuranceCancelledItemPresentationModel to RoboBinding views by name, with four
 * read-only properties and nine event methods. Each property or method is answered by a small
 * adapter that forwards to the wrapped model. propertyNames and eventMethods list what exists, and
 * tryToCreateProperty and tryToCreateFunction build the adapter for one listed name or descriptor.
 * Every adapter reads the model at call time, so no value is cached here. No property depends on
 * another, and there are no data-set properties.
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

/**
 * Lookups use the same names as the lists below; a name or descriptor missing from them ends in
 * null rather than an exception.
 */
public class InsuranceCancelledItemPresentationModel$$PM extends AbstractPresentationModelObject{
    /**
     * Target of every getter and function built below; it is also handed to the superclass, so
     * both refer to the same model object.
     */
    public final InsuranceCancelledItemPresentationModel presentationModel;

    public InsuranceCancelledItemPresentationModel$$PM(InsuranceCancelledItemPresentationModel presentationModel){
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    @Override
    public Set<String> propertyNames(){
        // Must stay in step with the branches of tryToCreateProperty: each name here has a branch
        // there, and a name added here without one would resolve to null.
        return Sets.newHashSet("active", "context", "insuranceDetailsText", "insuranceHint");
    }

    @Override
    public Set<String> dataSetPropertyNames(){
        // Empty, matching tryToCreateDataSetProperty, which returns null for every name.
        return Sets.newHashSet();
    }

    @Override
    public Set<MethodDescriptor> eventMethods(){
        // Descriptors pair a method name with its parameter types, so unbindFromActivation,
        // removeElement and bindToActivation are listed with theirs and the other six take no
        // arguments; insruanceDetailClick is spelled as the model's method is.
        return Sets.newHashSet(createMethodDescriptor("toString"), createMethodDescriptor("refreshData"), createMethodDescriptor("unbindFromActivation", Activable.class), createMethodDescriptor("deactivate"), createMethodDescriptor("removeElement", Displayable.class), createMethodDescriptor("bindToActivation", Activable.class), createMethodDescriptor("insruanceDetailClick"), createMethodDescriptor("onInit"), createMethodDescriptor("onFlush"));
    }

    @Override
    public Map<String, Set<String>> propertyDependencies(){
        // Empty map: a change to one property never triggers a refresh of another.
        return Maps.newHashMap();
    }

    @Override
    public SimpleProperty tryToCreateProperty(String propertyName){
        if(propertyName.equals("active")) {
            // The last flag is false for all four properties here, and each adapter overrides only
            // getValue, so none of them can be written from the view.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            return new SimpleProperty(this, propertyDescriptor, (AbstractGetSet)(new AbstractGetSet<Boolean>(propertyDescriptor) {

                @Override
                public Boolean getValue() {
                    // Boxes the model's primitive boolean because the adapter is typed Boolean.
                    return Boolean.valueOf(presentationModel.isActive());
                }
            }));
        } else if(propertyName.equals("context")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
            return new SimpleProperty(this, propertyDescriptor, (AbstractGetSet)(new AbstractGetSet<Context>(propertyDescriptor) {

                @Override
                public Context getValue() {
                    return presentationModel.getContext();
                }
            }));
        } else if(propertyName.equals("insuranceDetailsText")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            return new SimpleProperty(this, propertyDescriptor, (AbstractGetSet)(new AbstractGetSet<String>(propertyDescriptor) {

                @Override
                public String getValue() {
                    // The model picks policy or common wording on each read, so the view sees
                    // whichever matches the current row data.
                    return presentationModel.getInsuranceDetailsText();
                }
            }));
        } else if(propertyName.equals("insuranceHint")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            return new SimpleProperty(this, propertyDescriptor, (AbstractGetSet)(new AbstractGetSet<String>(propertyDescriptor) {

                @Override
                public String getValue() {
                    return presentationModel.getInsuranceHint();
                }
            }));
        } else {
            // Unknown property name: null, no exception.
            return null;
        }
    }

    @Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor){
        // Each branch compares against a freshly built descriptor, so a match needs both the same
        // name and the same parameter types; for example, removeElement with a parameter type
        // other than Displayable falls through to the final null.
        if(methodDescriptor.equals(createMethodDescriptor("toString"))) {
            return new Function() {

                @Override
                public Object call(Object ... args) {
                    return presentationModel.toString();
                }
            };
        } else if(methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
            return new Function() {

                @Override
                public Object call(Object ... args) {
                    // Void model methods are wrapped to return null, because Function.call must
                    // return an Object.
                    presentationModel.refreshData();
                    return null;
                }
            };
        } else if(methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
            return new Function() {

                @Override
                public Object call(Object ... args) {
                    // The single argument is taken from args[0] and cast to Activable, matching
                    // the descriptor's one parameter.
                    presentationModel.unbindFromActivation(((Activable)args[0]));
                    return null;
                }
            };
        } else if(methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
            return new Function() {

                @Override
                public Object call(Object ... args) {
                    // Unlike the void methods, deactivate passes its result back to the caller.
                    return presentationModel.deactivate();
                }
            };
        } else if(methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
            return new Function() {

                @Override
                public Object call(Object ... args) {
                    presentationModel.removeElement(((Displayable)args[0]));
                    return null;
                }
            };
        } else if(methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
            return new Function() {

                @Override
                public Object call(Object ... args) {
                    presentationModel.bindToActivation(((Activable)args[0]));
                    return null;
                }
            };
        } else if(methodDescriptor.equals(createMethodDescriptor("insruanceDetailClick"))) {
            return new Function() {

                @Override
                public Object call(Object ... args) {
                    // Delegates to the model, which picks the URL and sends the navigation event.
                    presentationModel.insruanceDetailClick();
                    return null;
                }
            };
        } else if(methodDescriptor.equals(createMethodDescriptor("onInit"))) {
            return new Function() {

                @Override
                public Object call(Object ... args) {
                    presentationModel.onInit();
                    return null;
                }
            };
        } else if(methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
            return new Function() {

                @Override
                public Object call(Object ... args) {
                    presentationModel.onFlush();
                    return null;
                }
            };
        } else {
            return null;
        }
    }

    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName){
        // No data-set properties exist, so every name yields null.
        return null;
    }
}
