/*
 * Exposes a MenuHeaderPresentationModel to RoboBinding by name, so layouts can read its values and
 * invoke its methods. The framework asks propertyNames and eventMethods what exists. It then calls
 * tryToCreateProperty or tryToCreateFunction with one of those names or descriptors and receives
 * an object that forwards to the wrapped model. Each entry in the two sets needs a matching branch
 * in the corresponding factory method, because an unmatched lookup returns null. All four
 * properties are read-only, and no data-set properties exist.
 */
package at.talrerix.ts.viewmodel.offcanvas;

import android.content.Context;
import android.view.View;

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
public class MenuHeaderPresentationModel$$PM extends AbstractPresentationModelObject {
	// The wrapped model that every property getter and function in this class forwards to; the
	// same instance is also handed to the superclass constructor.
	public final MenuHeaderPresentationModel presentationModel;
	
	public MenuHeaderPresentationModel$$PM(MenuHeaderPresentationModel presentationModel) {
		super(presentationModel);
		this.presentationModel = presentationModel;
	}
	
	// These four names must stay in step with the if-branches in tryToCreateProperty; a name
	// listed here without a branch would yield null when the framework asks for it.
	@Override
	public Set<String> propertyNames() {
		return Sets.newHashSet("active", "context", "reloadHeaderWithAnim", "userUpdate");
	}
		
	@Override
	public Set<String> dataSetPropertyNames() {
		// Empty set, consistent with tryToCreateDataSetProperty returning null for every name.
		return Sets.newHashSet();
	}
		
	// Each descriptor pairs a method name with its parameter types, so onRegisterButtonClicked is
	// known only with a single View argument; these descriptors must match the ones tested in
	// tryToCreateFunction.
	@Override
	public Set<MethodDescriptor> eventMethods() {
		return Sets.newHashSet(
			createMethodDescriptor("onRegisterButtonClicked", View.class),
			createMethodDescriptor("refreshMenu"),
			createMethodDescriptor("onMyProfileButtonClicked", View.class),
			createMethodDescriptor("bindToActivation", Activable.class),
			createMethodDescriptor("deactivate"),
			createMethodDescriptor("refreshData"),
			createMethodDescriptor("onLoginButtonClicked", View.class),
			createMethodDescriptor("onInit"),
			createMethodDescriptor("removeElement", Displayable.class),
			createMethodDescriptor("onFlush"),
			createMethodDescriptor("onDeactivate"),
			createMethodDescriptor("unbindFromActivation", Activable.class),
			createMethodDescriptor("toString"));
	}
	
	@Override
	public Map<String, Set<String>> propertyDependencies() {
		// No entries are added, so a change to one property never causes another property to be
		// refreshed through this map.
		Map<String, Set<String>> dependencies = Maps.newHashMap();
		return dependencies;
	}
	
	@Override
	public SimpleProperty tryToCreateProperty(String propertyName) {
		// Each branch builds a descriptor of the property's type, flagged readable and not
		// writable, and an AbstractGetSet that overrides only getValue, so every read calls the
		// model's getter at that moment.
		if (propertyName.equals("userUpdate")) {
			final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			org.robobinding.property.AbstractGetSet getSet = new org.robobinding.property.AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isUserUpdate();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (propertyName.equals("reloadHeaderWithAnim")) {
			// The value type is MenuHeaderChangingObject, so a view bound to reloadHeaderWithAnim
			// receives whatever object getReloadHeaderWithAnim returns rather than a primitive
			// value.
			final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(MenuHeaderChangingObject.class, propertyName, true, false);
			org.robobinding.property.AbstractGetSet getSet = new org.robobinding.property.AbstractGetSet<MenuHeaderChangingObject>(propertyDescriptor) {
				@Override
				public MenuHeaderChangingObject getValue() {
					return presentationModel.getReloadHeaderWithAnim();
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
		// Any name not among the four above, including one that differs only in letter case,
		// produces null.
		return null;
	}
	
	@Override
	public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
		// Matching relies on MethodDescriptor equality over name plus parameter types, so a
		// descriptor for refreshMenu with a View parameter would not match the no-argument branch
		// further down.
		if (methodDescriptor.equals(createMethodDescriptor("onRegisterButtonClicked", View.class))) {
			return new Function() {
				@Override
				public Object call(Object... values) {
					// values[0] is cast to View, so the call needs at least one argument of that
					// type; an empty array throws ArrayIndexOutOfBoundsException and another type
					// throws ClassCastException.
					presentationModel.onRegisterButtonClicked(((android.view.View) values[0]));
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("refreshMenu"))) {
			return new Function() {
				@Override
				public Object call(Object... values) {
					presentationModel.refreshMenu();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onMyProfileButtonClicked", View.class))) {
			return new Function() {
				@Override
				public Object call(Object... values) {
					presentationModel.onMyProfileButtonClicked(((android.view.View) values[0]));
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
			return new Function() {
				@Override
				public Object call(Object... values) {
					presentationModel.bindToActivation(((at.talrerix.ts.interfaces.Activable) values[0]));
					return null;
				}
			};
		}
		// Unlike the void methods, which return null, deactivate's result is passed back to
		// whoever invoked call.
		if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
			return new Function() {
				@Override
				public Object call(Object... values) {
					return presentationModel.deactivate();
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
		if (methodDescriptor.equals(createMethodDescriptor("onLoginButtonClicked", View.class))) {
			return new Function() {
				@Override
				public Object call(Object... values) {
					presentationModel.onLoginButtonClicked(((android.view.View) values[0]));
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
		if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
			return new Function() {
				@Override
				public Object call(Object... values) {
					presentationModel.removeElement(((at.talrerix.ts.interfaces.Displayable) values[0]));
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
		if (methodDescriptor.equals(createMethodDescriptor("onDeactivate"))) {
			return new Function() {
				@Override
				public Object call(Object... values) {
					presentationModel.onDeactivate();
					return null;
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
		// toString is exposed like any other event method, and its string is returned to the
		// caller.
		if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
			return new Function() {
				@Override
				public Object call(Object... values) {
					return presentationModel.toString();
				}
			};
		}
		// Descriptors absent from eventMethods fall through to null.
		return null;
	}
	
	@Override
	public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
		// No data-set properties are offered, so every name yields null.
		return null;
	}
}
