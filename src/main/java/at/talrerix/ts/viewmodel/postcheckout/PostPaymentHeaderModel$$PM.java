/*
 * Exposes a PostPaymentHeaderModel to RoboBinding views through four properties and eight event
 * methods, each built on demand as a small adapter over the wrapped model. headerVisibility and
 * postcheckoutHeaderText can be read and written, and view writes go straight to the model's
 * setters. active and context are read-only. A name or descriptor that propertyNames or
 * eventMethods does not list resolves to null, and there are no property dependencies or data-set
 * properties.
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

public class PostPaymentHeaderModel$$PM extends AbstractPresentationModelObject{
    /**
     * Shared by every adapter below; reads and writes reach this object at call time, so nothing
     * is cached.
     */
    public final PostPaymentHeaderModel presentationModel;

    public PostPaymentHeaderModel$$PM(PostPaymentHeaderModel presentationModel){
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    @Override
    public Set<String> propertyNames(){
        // Each name here must have a branch in tryToCreateProperty, or binding it yields null.
        return Sets.newHashSet("active", "context", "headerVisibility", "postcheckoutHeaderText");
    }

    @Override
    public Set<String> dataSetPropertyNames(){
        return Sets.newHashSet();
    }

    @Override
    public Set<MethodDescriptor> eventMethods(){
        // Three entries carry a parameter type, Displayable or Activable, and the other five take
        // no arguments.
        return Sets.newHashSet(createMethodDescriptor("deactivate"), createMethodDescriptor("toString"), createMethodDescriptor("refreshData"), createMethodDescriptor("removeElement", Displayable.class), createMethodDescriptor("unbindFromActivation", Activable.class), createMethodDescriptor("bindToActivation", Activable.class), createMethodDescriptor("onInit"), createMethodDescriptor("onFlush"));
    }

    @Override
    public Map<String, Set<String>> propertyDependencies(){
        // No dependencies: setting headerVisibility does not cause postcheckoutHeaderText to be
        // re-read, and the reverse holds too.
        return Maps.newHashMap();
    }

    @Override
    public SimpleProperty tryToCreateProperty(String propertyName){
        if(propertyName.equals("active")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            return new SimpleProperty(this, propertyDescriptor, (AbstractGetSet)(new AbstractGetSet<Boolean>(propertyDescriptor) {

                @Override
                public Boolean getValue() {
                    return Boolean.valueOf(presentationModel.isActive());
                }
            }));
        } else if(propertyName.equals("headerVisibility")) {
            // Last flag true, unlike active and context, because this adapter overrides setValue
            // as well as getValue.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
            return new SimpleProperty(this, propertyDescriptor, (AbstractGetSet)(new AbstractGetSet<Integer>(propertyDescriptor) {

                @Override
                public Integer getValue() {
                    // Boxes the model's int, which the model keeps in its field visibility.
                    return Integer.valueOf(presentationModel.getHeaderVisibility());
                }


                @Override
                public void setValue(Integer value) {
                    // Unboxes the bound Integer into the model's int field.
                    presentationModel.setHeaderVisibility(value.intValue());
                }
            }));
        } else if(propertyName.equals("postcheckoutHeaderText")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
            return new SimpleProperty(this, propertyDescriptor, (AbstractGetSet)(new AbstractGetSet<String>(propertyDescriptor) {

                @Override
                public String getValue() {
                    return presentationModel.getPostcheckoutHeaderText();
                }


                @Override
                public void setValue(String value) {
                    // Stores the string as given; the model does no checking.
                    presentationModel.setPostcheckoutHeaderText(value);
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
        } else {
            // Unlisted property name: null.
            return null;
        }
    }

    @Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor){
        // A branch matches only when the built descriptor equals the requested one, in name and in
        // parameter types.
        if(methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
            return new Function() {

                @Override
                public Object call(Object ... args) {
                    // deactivate's return value is handed back, while the void methods below
                    // return null instead.
                    return presentationModel.deactivate();
                }
            };
        } else if(methodDescriptor.equals(createMethodDescriptor("toString"))) {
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
                    presentationModel.refreshData();
                    return null;
                }
            };
        } else if(methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
            return new Function() {

                @Override
                public Object call(Object ... args) {
                    // Takes its one argument from args[0], cast to the descriptor's parameter type
                    // Displayable.
                    presentationModel.removeElement(((Displayable)args[0]));
                    return null;
                }
            };
        } else if(methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
            return new Function() {

                @Override
                public Object call(Object ... args) {
                    presentationModel.unbindFromActivation(((Activable)args[0]));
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
            // Unlisted method descriptor: null.
            return null;
        }
    }

    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName){
        // No data-set properties, so every name yields null.
        return null;
    }
}
