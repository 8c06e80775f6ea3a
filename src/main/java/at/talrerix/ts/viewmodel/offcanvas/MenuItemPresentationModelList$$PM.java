/*
 * Exposes a MenuItemPresentationModelList, one menu entry, to RoboBinding. It offers seven
 * read-only properties, such as title, description, itemIcon and the first and last flags, plus
 * ten callable methods including onItemClick. The framework reads propertyNames and eventMethods
 * to learn what exists, then asks tryToCreateProperty or tryToCreateFunction for one entry. It
 * receives an object that forwards each read or call to the wrapped model. The listed names and
 * the factory branches must agree, since an unmatched request returns null.
 */
package at.talrerix.ts.viewmodel.offcanvas;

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
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;

//PresentationModel implementation
@SuppressWarnings({"unchecked", "Unused"})
public class MenuItemPresentationModelList$$PM extends AbstractPresentationModelObject {
	// The entry's model; every getter and function below reads from or calls into this instance.
	public final MenuItemPresentationModelList presentationModel;
	
	public MenuItemPresentationModelList$$PM(MenuItemPresentationModelList presentationModel) {
		super(presentationModel);
		this.presentationModel = presentationModel;
	}
	
	// These seven names must match the branches of tryToCreateProperty one for one.
	@Override
	public Set<String> propertyNames() {
		return Sets.newHashSet("active", "context", "description", "firstItem", "itemIcon", "lastItem", "title");
	}
		
	// Empty, consistent with tryToCreateDataSetProperty returning null.
	@Override
	public Set<String> dataSetPropertyNames() {
		return Sets.newHashSet();
	}
		
	// onItemClick and reDrawItems are registered with no parameter types, so their descriptors
	// match only no-argument lookups; bindToActivation, unbindFromActivation and removeElement
	// each take one argument of the listed type.
	@Override
	public Set<MethodDescriptor> eventMethods() {
		return Sets.newHashSet(
			createMethodDescriptor("bindToActivation", Activable.class),
			createMethodDescriptor("deactivate"),
			createMethodDescriptor("unbindFromActivation", Activable.class),
			createMethodDescriptor("onFlush"),
			createMethodDescriptor("onInit"),
			createMethodDescriptor("onItemClick"),
			createMethodDescriptor("refreshData"),
			createMethodDescriptor("reDrawItems"),
			createMethodDescriptor("removeElement", Displayable.class),
			createMethodDescriptor("toString"));
	}
	
	@Override
	public Map<String, Set<String>> propertyDependencies() {
		// Left empty, so no property is declared to depend on another; reDrawItems instead asks
		// the model's change support to refresh the whole presentation model.
		Map<String, Set<String>> dependencies = Maps.newHashMap();
		return dependencies;
	}
	
	@Override
	public SimpleProperty tryToCreateProperty(String propertyName) {
		// Each read calls getItemIcon, which either returns the icon unchanged or first applies a
		// color filter chosen from login and profile state, so the drawable's appearance can
		// differ between reads.
		if (propertyName.equals("itemIcon")) {
			// The flags mark the property readable and not writable, and only getValue is
			// supplied.
			final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Drawable.class, propertyName, true, false);
			org.robobinding.property.AbstractGetSet getSet = new org.robobinding.property.AbstractGetSet<Drawable>(propertyDescriptor) {
				@Override
				public Drawable getValue() {
					return presentationModel.getItemIcon();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		// description and title both come straight from the MenuItem through their getters, typed
		// as String.
		if (propertyName.equals("description")) {
			final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
			org.robobinding.property.AbstractGetSet getSet = new org.robobinding.property.AbstractGetSet<String>(propertyDescriptor) {
				@Override
				public String getValue() {
					return presentationModel.getDescription();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		// firstItem and lastItem are typed Boolean, so the getter's boolean result is boxed on
		// every read.
		if (propertyName.equals("firstItem")) {
			final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			org.robobinding.property.AbstractGetSet getSet = new org.robobinding.property.AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isFirstItem();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("context")) {
			final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
			org.robobinding.property.AbstractGetSet getSet = new org.robobinding.property.AbstractGetSet<Context>(propertyDescriptor) {
				@Override
				public Context getValue() {
					return presentationModel.getContext();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("active")) {
			final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			org.robobinding.property.AbstractGetSet getSet = new org.robobinding.property.AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isActive();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("title")) {
			final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
			org.robobinding.property.AbstractGetSet getSet = new org.robobinding.property.AbstractGetSet<String>(propertyDescriptor) {
				@Override
				public String getValue() {
					return presentationModel.getTitle();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("lastItem")) {
			final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			org.robobinding.property.AbstractGetSet getSet = new org.robobinding.property.AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isLastItem();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		// Unknown names, or names with different letter case such as "Title", return null.
		return null;
	}
	
	@Override
	public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
		// Descriptor equality covers both the name and the parameter types, so each branch answers
		// exactly one signature from eventMethods.
		if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
			return new Function() {
				@Override
				public Object call(Object... values) {
					// values[0] is cast to Activable; the caller must pass at least one argument
					// of that type, or the array access or the cast throws.
					presentationModel.bindToActivation(((at.talrerix.ts.interfaces.Activable) values[0]));
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
			return new Function() {
				@Override
				public Object call(Object... values) {
					// deactivate's return value is handed back to the caller, while the void
					// methods return null.
					return presentationModel.deactivate();
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
			return new Function() {
				@Override
				public Object call(Object... values) {
					presentationModel.unbindFromActivation(((at.talrerix.ts.interfaces.Activable) values[0]));
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
			return new Function() {
				@Override
				public Object call(Object... values) {
					presentationModel.onFlush();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
			return new Function() {
				@Override
				public Object call(Object... values) {
					presentationModel.onInit();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onItemClick"))) {
			return new Function() {
				@Override
				public Object call(Object... values) {
					// Runs the model's navigation for this entry, which dispatches on the item's
					// path string; no clicked View is passed through.
					presentationModel.onItemClick();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
			return new Function() {
				@Override
				public Object call(Object... values) {
					presentationModel.refreshData();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("reDrawItems"))) {
			return new Function() {
				@Override
				public Object call(Object... values) {
					// Asks the model's change support to refresh the presentation model, so bound
					// values are read again.
					presentationModel.reDrawItems();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
			return new Function() {
				@Override
				public Object call(Object... values) {
					// The argument is cast to Displayable before it is passed to removeElement.
					presentationModel.removeElement(((at.talrerix.ts.interfaces.Displayable) values[0]));
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
			return new Function() {
				@Override
				public Object call(Object... values) {
					// Returns the model's own string form to the caller.
					return presentationModel.toString();
				}
			};
		}
		// Any descriptor outside the ten listed yields null.
		return null;
	}
	
	@Override
	public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
		// No name is a data-set property here.
		return null;
	}
}
