/*
 * Exposes ExpandableMethodPresentationModel to RoboBinding. The binder reads the property and
 * event-method names, then calls tryToCreateProperty or tryToCreateFunction for each name or
 * descriptor it needs. Each match returns a wrapper that forwards reads, writes and calls to the
 * single model held in presentationModel. propertyDependencies tells the framework which
 * properties to re-read when "expanded" changes. No data-set properties are exposed, so both
 * data-set hooks are empty.
 */
package at.talrerix.ts.viewmodel.postcheckout;

import android.content.Context;
import android.text.Spanned;

import at.talrerix.ts.interfaces.Activable;
import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.viewmodel.shoppingcart.ExpandableMethodData;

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
 * Holds one model for its whole life. The names listed in propertyNames and eventMethods must
 * match the branches in tryToCreateProperty and tryToCreateFunction, because a listed name with no
 * matching branch yields null there.
 */
public class ExpandableMethodPresentationModel$$PM extends AbstractPresentationModelObject {
    /**
     * Target of every getter, setter and function built below; it is also handed to the superclass
     * constructor.
     */
    public final ExpandableMethodPresentationModel presentationModel;

    public ExpandableMethodPresentationModel$$PM(ExpandableMethodPresentationModel presentationModel) {
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    @Override
    public Set<String> propertyNames() {
        // Thirteen names, one for each branch in tryToCreateProperty. Adding a property to the
        // model means adding its name here and a matching branch there.
        return Sets.newHashSet("acquisitionMessage", "acquisitionMessageVisibility", "active", "bottomSeparatorMargin", "context", "description", "expanded", "formVisibility", "icon", "method", "methodVisibility", "title", "undoVisibility");
    }

    @Override
    public Set<String> dataSetPropertyNames() {
        // Empty because the model exposes no list-backed properties; tryToCreateDataSetProperty
        // agrees by always returning null.
        return Sets.newHashSet();
    }

    @Override
    public Set<MethodDescriptor> eventMethods() {
        // Eleven descriptors. The three with a parameter type (bindToActivation, removeElement,
        // unbindFromActivation) are matched in tryToCreateFunction by name and parameter type
        // together, so the type given here must equal the one used there.
        return Sets.newHashSet(createMethodDescriptor("onMethodClicked"), createMethodDescriptor("deactivate"), createMethodDescriptor("onInit"), createMethodDescriptor("toString"), createMethodDescriptor("navigateToMissingElement"), createMethodDescriptor("refreshData"), createMethodDescriptor("onFlush"), createMethodDescriptor("bindToActivation", Activable.class), createMethodDescriptor("onUndoClicked"), createMethodDescriptor("removeElement", Displayable.class), createMethodDescriptor("unbindFromActivation", Activable.class));
    }

    @Override
    public Map<String, Set<String>> propertyDependencies() {
        // Maps each dependent property to the properties it is computed from, so the framework
        // re-reads it whenever one of those fires a change.
        Map<String, Set<String>> propertyDependencies = Maps.newHashMap();
        // getUndoVisibility returns expanded directly, so this property must refresh whenever
        // expanded does.
        propertyDependencies.put("undoVisibility", Sets.newHashSet("expanded"));
        propertyDependencies.put("acquisitionMessageVisibility", Sets.newHashSet("expanded"));
        propertyDependencies.put("formVisibility", Sets.newHashSet("expanded"));
        // Listed so the message text is re-read on each expand or collapse, together with its
        // visibility.
        propertyDependencies.put("acquisitionMessage", Sets.newHashSet("expanded"));
        // setExpanded(false) resets the description to mMethod.getText() and then fires only
        // "expanded". This entry is therefore what makes the bound description text update on
        // collapse.
        propertyDependencies.put("description", Sets.newHashSet("expanded"));
        return propertyDependencies;
    }

    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
        // Each branch builds a descriptor from the property's type, its name and readable/writable
        // flags. It then wraps the getter, and the setter if there is one, in an AbstractGetSet
        // and returns a SimpleProperty owned by this object.
        if (propertyName.equals("expanded")) {
            // Readable and writable, so a view binding can both show and change the expanded
            // state. Writes go through setExpanded, which posts bus events and fires the change
            // itself.
            PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, true);
            AbstractGetSet gs = new AbstractGetSet<Boolean>(pd) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isExpanded();
                }

                @Override
                public void setValue(Boolean value) {
                    presentationModel.setExpanded(value);
                }
            };
            return new SimpleProperty(this, pd, gs);
        }
        if (propertyName.equals("acquisitionMessage")) {
            // Read-only; the value is null when the model holds no message.
            PropertyDescriptor pd = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            AbstractGetSet gs = new AbstractGetSet<Spanned>(pd) {
                @Override
                public Spanned getValue() {
                    return presentationModel.getAcquisitionMessage();
                }
            };
            return new SimpleProperty(this, pd, gs);
        }
        if (propertyName.equals("undoVisibility")) {
            PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet gs = new AbstractGetSet<Boolean>(pd) {
                @Override
                public Boolean getValue() {
                    return presentationModel.getUndoVisibility();
                }
            };
            return new SimpleProperty(this, pd, gs);
        }
        if (propertyName.equals("methodVisibility")) {
            // Writable. setValue passes the int on to setMethodVisibility, which stores it in
            // mVisibility without firing a change event.
            PropertyDescriptor pd = createPropertyDescriptor(Integer.class, propertyName, true, true);
            AbstractGetSet gs = new AbstractGetSet<Integer>(pd) {
                @Override
                public Integer getValue() {
                    return presentationModel.getMethodVisibility();
                }

                @Override
                public void setValue(Integer value) {
                    presentationModel.setMethodVisibility(value);
                }
            };
            return new SimpleProperty(this, pd, gs);
        }
        if (propertyName.equals("active")) {
            PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet gs = new AbstractGetSet<Boolean>(pd) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isActive();
                }
            };
            return new SimpleProperty(this, pd, gs);
        }
        if (propertyName.equals("acquisitionMessageVisibility")) {
            PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet gs = new AbstractGetSet<Boolean>(pd) {
                @Override
                public Boolean getValue() {
                    return presentationModel.getAcquisitionMessageVisibility();
                }
            };
            return new SimpleProperty(this, pd, gs);
        }
        if (propertyName.equals("method")) {
            // Exposes the whole ExpandableMethodData item, read-only.
            PropertyDescriptor pd = createPropertyDescriptor(ExpandableMethodData.class, propertyName, true, false);
            AbstractGetSet gs = new AbstractGetSet<ExpandableMethodData>(pd) {
                @Override
                public ExpandableMethodData getValue() {
                    return presentationModel.getMethod();
                }
            };
            return new SimpleProperty(this, pd, gs);
        }
        if (propertyName.equals("title")) {
            PropertyDescriptor pd = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet gs = new AbstractGetSet<String>(pd) {
                @Override
                public String getValue() {
                    return presentationModel.getTitle();
                }
            };
            return new SimpleProperty(this, pd, gs);
        }
        if (propertyName.equals("description")) {
            // Writable, unlike title. setDescription replaces mDescription until the next collapse
            // or updateData resets it to the method text.
            PropertyDescriptor pd = createPropertyDescriptor(String.class, propertyName, true, true);
            AbstractGetSet gs = new AbstractGetSet<String>(pd) {
                @Override
                public String getValue() {
                    return presentationModel.getDescription();
                }

                @Override
                public void setValue(String value) {
                    presentationModel.setDescription(value);
                }
            };
            return new SimpleProperty(this, pd, gs);
        }
        if (propertyName.equals("icon")) {
            PropertyDescriptor pd = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet gs = new AbstractGetSet<Integer>(pd) {
                @Override
                public Integer getValue() {
                    return presentationModel.getIcon();
                }
            };
            return new SimpleProperty(this, pd, gs);
        }
        if (propertyName.equals("context")) {
            PropertyDescriptor pd = createPropertyDescriptor(Context.class, propertyName, true, false);
            AbstractGetSet gs = new AbstractGetSet<Context>(pd) {
                @Override
                public Context getValue() {
                    return presentationModel.getContext();
                }
            };
            return new SimpleProperty(this, pd, gs);
        }
        if (propertyName.equals("bottomSeparatorMargin")) {
            PropertyDescriptor pd = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet gs = new AbstractGetSet<Integer>(pd) {
                @Override
                public Integer getValue() {
                    return presentationModel.getBottomSeparatorMargin();
                }
            };
            return new SimpleProperty(this, pd, gs);
        }
        if (propertyName.equals("formVisibility")) {
            PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet gs = new AbstractGetSet<Boolean>(pd) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isFormVisibility();
                }
            };
            return new SimpleProperty(this, pd, gs);
        }
        // Null for any name not matched above.
        return null;
    }

    @Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        // Each branch compares against a freshly built descriptor. Void model methods are wrapped
        // to return null, while deactivate and toString hand back their own result.
        if (methodDescriptor.equals(createMethodDescriptor("onMethodClicked"))) {
            return new Function() {
                @Override
                public Object call(Object... parameters) {
                    presentationModel.onMethodClicked();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
            return new Function() {
                @Override
                public Object call(Object... parameters) {
                    return presentationModel.deactivate();
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
            return new Function() {
                @Override
                public Object call(Object... parameters) {
                    presentationModel.onInit();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
            return new Function() {
                @Override
                public Object call(Object... parameters) {
                    return presentationModel.toString();
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("navigateToMissingElement"))) {
            return new Function() {
                @Override
                public Object call(Object... parameters) {
                    presentationModel.navigateToMissingElement();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
            return new Function() {
                @Override
                public Object call(Object... parameters) {
                    presentationModel.refreshData();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
            return new Function() {
                @Override
                public Object call(Object... parameters) {
                    presentationModel.onFlush();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... parameters) {
                    // Expects an Activable in the first argument slot; the cast throws
                    // ClassCastException for any other type.
                    presentationModel.bindToActivation((Activable) parameters[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onUndoClicked"))) {
            return new Function() {
                @Override
                public Object call(Object... parameters) {
                    presentationModel.onUndoClicked();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
            return new Function() {
                @Override
                public Object call(Object... parameters) {
                    // Same contract as above: parameters[0] must be a Displayable.
                    presentationModel.removeElement((Displayable) parameters[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... parameters) {
                    presentationModel.unbindFromActivation((Activable) parameters[0]);
                    return null;
                }
            };
        }
        // Null for any descriptor not listed in eventMethods.
        return null;
    }

    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        // Always null, matching the empty dataSetPropertyNames.
        return null;
    }
}
