/*
 * Exposes AdditionalOffersPresentationModel to RoboBinding by name. Views ask for a property by
 * string and get a SimpleProperty whose getter and setter forward to the wrapped model. Event
 * method descriptors are matched to Function objects that call the matching model method with the
 * cast arguments. There are no data-set properties and no declared property dependencies, so
 * change notices come only from the model's own firePropertyChange calls.
 */
package at.talrerix.ts.viewmodel.postcheckout;

import android.content.Context;
import android.graphics.drawable.Drawable;

import at.talrerix.ts.api.core.model.postcheckout.PostPaymentOverview.AdditionalOffer;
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

public class AdditionalOffersPresentationModel$$PM extends AbstractPresentationModelObject {
    /**
     * This is the single wrapped instance that every property accessor and every Function below
     * delegates to.
     */
    public final AdditionalOffersPresentationModel presentationModel;

    public AdditionalOffersPresentationModel$$PM(AdditionalOffersPresentationModel presentationModel) {
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    @Override
    public Set<String> propertyNames() {
        // Each of these ten names has a branch in tryToCreateProperty. A new property needs an
        // entry here and a branch there, or it will not be offered or will resolve to null.
        return Sets.newHashSet("active",
            "context",
            "drawable",
            "headerVisible",
            "icon",
            "id",
            "link",
            "message",
            "offer",
            "title");
    }

    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
        // The offer property is write-only: readable is false and writable is true, and only
        // setValue is overridden. Writing it goes through setOffer, which fires change events for
        // icon, id, link, message and title.
        if (propertyName.equals("offer")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(AdditionalOffer.class, propertyName, false, true);
            AbstractGetSet getSet = new AbstractGetSet<AdditionalOffer>(descriptor) {
                @Override
                public void setValue(AdditionalOffer propertyValue) {
                    presentationModel.setOffer(propertyValue);
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        if (propertyName.equals("message")) {
            // The message property is read-only. getMessage calls offer.getMessage().getValue(),
            // so an offer with a non-null message must be set before the view reads it.
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getMessage();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("icon")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getIcon();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("title")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getTitle();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("drawable")) {
            // The drawable property is readable and writable. setValue stores the drawable through
            // setDrawable, which fires no change event, so bound views are not told of the new
            // value by that call.
            PropertyDescriptor descriptor = createPropertyDescriptor(Drawable.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Drawable>(descriptor) {
                @Override
                public Drawable getValue() {
                    return presentationModel.getDrawable();
                }

                @Override
                public void setValue(Drawable propertyValue) {
                    presentationModel.setDrawable(propertyValue);
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("context")) {
            // The context property is read-only and comes from getContext, which is inherited
            // because AdditionalOffersPresentationModel does not declare it.
            PropertyDescriptor descriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Context>(descriptor) {
                @Override
                public Context getValue() {
                    return presentationModel.getContext();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("active")) {
            // Declared as Boolean.class, so the boolean from isActive is autoboxed on each read.
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(descriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isActive();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("headerVisible")) {
            // The headerVisible property is readable and writable. setValue unboxes the Boolean
            // into setHeaderVisible(boolean), so binding a null value throws NullPointerException.
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
            AbstractGetSet getSet = new AbstractGetSet<Boolean>(descriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.getHeaderVisible();
                }

                @Override
                public void setValue(Boolean propertyValue) {
                    presentationModel.setHeaderVisible(propertyValue);
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("link")) {
            // The link property is read-only. It reads offer.getLink().getValue(), so it needs a
            // non-null link, whereas onClicked checks each level before using it.
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getLink();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        else if (propertyName.equals("id")) {
            // The id property is read-only. getId maps a null offer id to "", so the view never
            // receives null here.
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet getSet = new AbstractGetSet<String>(descriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getId();
                }
            };
            return new SimpleProperty(this, descriptor, getSet);
        }
        // Any name outside the ten handled above yields null, which tells the caller there is no
        // simple property by that name.
        return null;
    }

    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        // Returns null for every name, since the model declares no data-set properties.
        return null;
    }

    @Override
    public Set<String> dataSetPropertyNames() {
        return Sets.newHashSet();
    }

    @Override
    public Set<MethodDescriptor> eventMethods() {
        // Descriptors include parameter types. bindToActivation, unbindFromActivation and
        // removeElement therefore match only when requested with their single parameter class, and
        // each has a branch in tryToCreateFunction.
        return Sets.newHashSet(createMethodDescriptor("refreshData"),
            createMethodDescriptor("toString"),
            createMethodDescriptor("onFlush"),
            createMethodDescriptor("onClicked"),
            createMethodDescriptor("bindToActivation", Activable.class),
            createMethodDescriptor("unbindFromActivation", Activable.class),
            createMethodDescriptor("removeElement", Displayable.class),
            createMethodDescriptor("deactivate"),
            createMethodDescriptor("onInit"));
    }

    @Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        // Each request is matched by equality against a freshly built descriptor, so the name and
        // parameter types must both agree. The branch order does not matter because all nine
        // descriptors differ.
        if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
            return new Function() {
                public Object call(Object... parameters) {
                    presentationModel.refreshData();
                    // Void model methods are wrapped to return null, as every call must return an
                    // Object.
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
            return new Function() {
                public Object call(Object... parameters) {
                    return presentationModel.toString();
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
            return new Function() {
                public Object call(Object... parameters) {
                    presentationModel.onFlush();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onClicked"))) {
            return new Function() {
                public Object call(Object... parameters) {
                    presentationModel.onClicked();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
            return new Function() {
                public Object call(Object... parameters) {
                    // Expects exactly one argument that is an Activable. A missing argument throws
                    // ArrayIndexOutOfBoundsException, and a wrong type throws ClassCastException.
                    presentationModel.bindToActivation((Activable)parameters[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
            return new Function() {
                public Object call(Object... parameters) {
                    presentationModel.unbindFromActivation((Activable)parameters[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
            return new Function() {
                public Object call(Object... parameters) {
                    // The argument must be a Displayable, because it is cast the same way before
                    // removeElement is called.
                    presentationModel.removeElement((Displayable)parameters[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
            return new Function() {
                public Object call(Object... parameters) {
                    // Unlike the other event methods, deactivate's result is passed back to the
                    // caller unchanged instead of being replaced by null.
                    return presentationModel.deactivate();
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
            return new Function() {
                public Object call(Object... parameters) {
                    presentationModel.onInit();
                    return null;
                }
            };
        }
        // Descriptors not listed in eventMethods get no Function.
        return null;
    }

    @Override
    public Map<String, Set<String>> propertyDependencies() {
        // The map is empty, so no property is refreshed automatically when another changes.
        // setOffer fires the dependent names itself.
        return Maps.newHashMap();
    }
}
