/*
 * Maps binding names of a GreenButtonItemPresentationModel to accessors. It offers five read-only
 * properties (active, context, icon, iconVisibility, text) and nine event methods including
 * onClicked, each forwarded to the wrapped model in presentationModel. The binding layer reads the
 * advertised names from propertyNames and eventMethods, then asks tryToCreateProperty or
 * tryToCreateFunction for the accessor, getting null for anything outside those sets. Data-set
 * properties and property dependencies are both empty.
 */
package at.talrerix.ts.viewmodel.displayables;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

public class GreenButtonItemPresentationModel$$PM extends AbstractPresentationModelObject {
    /**
     * The model that every getter and Function delegates to; it is also passed to the superclass
     * constructor.
     */
    public final GreenButtonItemPresentationModel presentationModel;

    public GreenButtonItemPresentationModel$$PM(GreenButtonItemPresentationModel presentationModel) {
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    @Override
    public Set<String> propertyNames() {
        // Each name must have a matching branch in tryToCreateProperty, or it resolves to null; a
        // new set is built on every call.
        return Sets.newHashSet("active", "context", "icon", "iconVisibility", "text");
    }

    @Override
    public Set<String> dataSetPropertyNames() {
        // Empty because no list-valued property exists; tryToCreateDataSetProperty returns null to
        // match.
        return Sets.newHashSet();
    }

    @Override
    public Set<MethodDescriptor> eventMethods() {
        // onClicked is the one entry here that DrawableImagePresentationModel$$PM does not list;
        // every descriptor needs a matching equals branch in tryToCreateFunction.
        return Sets.newHashSet(createMethodDescriptor("refreshData"), createMethodDescriptor("removeElement", Displayable.class), createMethodDescriptor("deactivate"), createMethodDescriptor("onInit"), createMethodDescriptor("toString"), createMethodDescriptor("bindToActivation", Activable.class), createMethodDescriptor("onFlush"), createMethodDescriptor("onClicked"), createMethodDescriptor("unbindFromActivation", Activable.class));
    }

    @Override
    public Map<String, Set<String>> propertyDependencies() {
        // Empty, so no dependency is declared here even though icon and iconVisibility both read
        // data.icon.
        return Maps.newHashMap();
    }

    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
        if (propertyName.equals("context")) {
            // Readable and not writable, as with every property here, so only getValue is
            // overridden.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
            AbstractGetSet<Context> getSet = new AbstractGetSet<Context>(propertyDescriptor) {
                @Override
                public Context getValue() {
                    return GreenButtonItemPresentationModel$$PM.this.presentationModel.getContext();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
        } else if (propertyName.equals("iconVisibility")) {
            // Declared as Boolean, matching the boxed result of isIconVisibility.
            PropertyDescriptor propertyDescriptor2 = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<Boolean> getSet2 = new AbstractGetSet<Boolean>(propertyDescriptor2) {
                @Override
                public Boolean getValue() {
                    // True exactly when the item has an icon; a GreenButton whose icon is null
                    // gives false.
                    return GreenButtonItemPresentationModel$$PM.this.presentationModel.isIconVisibility();
                }
            };
            return new SimpleProperty(this, propertyDescriptor2, getSet2);
        } else if (propertyName.equals("text")) {
            // Typed as Spanned because the text is converted from markup before it is handed out.
            PropertyDescriptor propertyDescriptor3 = createPropertyDescriptor(Spanned.class, propertyName, true, false);
            AbstractGetSet<Spanned> getSet3 = new AbstractGetSet<Spanned>(propertyDescriptor3) {
                @Override
                public Spanned getValue() {
                    // getText runs data.text through HtmlUtils on every read, so the conversion is
                    // repeated each time the binding pulls the value.
                    return GreenButtonItemPresentationModel$$PM.this.presentationModel.getText();
                }
            };
            return new SimpleProperty(this, propertyDescriptor3, getSet3);
        } else if (propertyName.equals("icon")) {
            PropertyDescriptor propertyDescriptor4 = createPropertyDescriptor(Drawable.class, propertyName, true, false);
            AbstractGetSet<Drawable> getSet4 = new AbstractGetSet<Drawable>(propertyDescriptor4) {
                @Override
                public Drawable getValue() {
                    // Passed through as stored, which may be null when the item has no icon.
                    return GreenButtonItemPresentationModel$$PM.this.presentationModel.getIcon();
                }
            };
            return new SimpleProperty(this, propertyDescriptor4, getSet4);
        } else if (!propertyName.equals("active")) {
            // Any name other than context, iconVisibility, text, icon or active returns null to
            // signal an unknown property.
            return null;
        } else {
            PropertyDescriptor propertyDescriptor5 = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<Boolean> getSet5 = new AbstractGetSet<Boolean>(propertyDescriptor5) {
                @Override
                public Boolean getValue() {
                    return GreenButtonItemPresentationModel$$PM.this.presentationModel.isActive();
                }
            };
            return new SimpleProperty(this, propertyDescriptor5, getSet5);
        }
    }

    @Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        // Matching uses equals on a freshly built descriptor, so both the name and the parameter
        // types must agree.
        if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    GreenButtonItemPresentationModel$$PM.this.presentationModel.refreshData();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // The first argument is cast to Displayable, so a call without it or with
                    // another type throws here.
                    GreenButtonItemPresentationModel$$PM.this.presentationModel.removeElement((Displayable) args[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // The result of deactivate is returned to the caller rather than discarded.
                    return GreenButtonItemPresentationModel$$PM.this.presentationModel.deactivate();
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    GreenButtonItemPresentationModel$$PM.this.presentationModel.onInit();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // Returns the model's toString result; the other branches that return null
                    // discard whatever their target produces.
                    return GreenButtonItemPresentationModel$$PM.this.presentationModel.toString();
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    GreenButtonItemPresentationModel$$PM.this.presentationModel.bindToActivation((Activable) args[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    GreenButtonItemPresentationModel$$PM.this.presentationModel.onFlush();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onClicked"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // Runs the item's click action through the model, which does nothing when no
                    // item or no action is set.
                    GreenButtonItemPresentationModel$$PM.this.presentationModel.onClicked();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    GreenButtonItemPresentationModel$$PM.this.presentationModel.unbindFromActivation((Activable) args[0]);
                    return null;
                }
            };
        }
        // Any descriptor not matched above yields null.
        return null;
    }

    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        // Always null, consistent with the empty dataSetPropertyNames.
        return null;
    }
}
