/*
 * Binds a FooterItemPresentationModel to views through RoboBinding, exposing two read-only
 * properties, active and context, and ten callable methods. propertyNames and eventMethods declare
 * what exists. tryToCreateProperty and tryToCreateFunction map one name or descriptor to an
 * accessor that forwards to the wrapped model on every use. onGoHomeClicked and
 * onGetTicketsClicked are defined on the model itself. The remaining methods are inherited through
 * BaseViewModel or Object. No data-set properties or dependencies are declared.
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

public class FooterItemPresentationModel$$PM extends AbstractPresentationModelObject {
	/**
	 * The wrapped model, which is also passed to the superclass constructor.
	 */
	public final FooterItemPresentationModel presentationModel;

	public FooterItemPresentationModel$$PM(FooterItemPresentationModel presentationModel) {
		super(presentationModel);
		this.presentationModel = presentationModel;
	}

	@Override
	public Set<String> propertyNames() {
        // Must list exactly the names handled in tryToCreateProperty. It is a hash set, so order
        // is irrelevant.
        return Sets.newHashSet(
                "active",
                "context"
        );
	}

	@Override
	public Set<String> dataSetPropertyNames() {
        return Sets.newHashSet();
	}

	@Override
	public Set<MethodDescriptor> eventMethods() {
        // Ten descriptors, one per branch in tryToCreateFunction. The ones that take an argument
        // match only with their single declared parameter type.
        return Sets.newHashSet(
                createMethodDescriptor("toString"),
                createMethodDescriptor("onFlush"),
                createMethodDescriptor("onGoHomeClicked"),
                createMethodDescriptor("removeElement", Displayable.class),
                createMethodDescriptor("deactivate"),
                createMethodDescriptor("bindToActivation", Activable.class),
                createMethodDescriptor("unbindFromActivation", Activable.class),
                createMethodDescriptor("onInit"),
                createMethodDescriptor("refreshData"),
                createMethodDescriptor("onGetTicketsClicked"));
	}

	@Override
	public Map<String, Set<String>> propertyDependencies() {
        // Empty, because active and context are not declared to depend on any other property.
        return Maps.newHashMap();
	}

	@Override
	public SimpleProperty tryToCreateProperty(String viewPropertyName) {
		if (viewPropertyName.equals("context")) {
			@SuppressWarnings("unchecked")
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, viewPropertyName, true, false);
			AbstractGetSet<Context> getSet = new AbstractGetSet<Context>(propertyDescriptor) {
				@Override
				public Context getValue() {
					return presentationModel.getContext();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (viewPropertyName.equals("active")) {
			@SuppressWarnings("unchecked")
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, viewPropertyName, true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isActive();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		// Unmatched names give null.
		return null;
	}

	@Override
	public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
		if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
			return new Function() {
				@Override
				public Object call(Object... params) {
					return presentationModel.toString();
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
			return new Function() {
				@Override
				public Object call(Object... params) {
					presentationModel.onFlush();
					return null;
				}
			};
		}
		// Button handler that takes no arguments, so any params passed are ignored.
		if (methodDescriptor.equals(createMethodDescriptor("onGoHomeClicked"))) {
			return new Function() {
				@Override
				public Object call(Object... params) {
					presentationModel.onGoHomeClicked();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
			return new Function() {
				@Override
				public Object call(Object... params) {
					// Expects params[0] to be a Displayable. A wrong type throws
					// ClassCastException.
					presentationModel.removeElement((Displayable) params[0]);
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
			return new Function() {
				@Override
				public Object call(Object... params) {
					// Returns the model's result, unlike the void methods, which return null.
					return presentationModel.deactivate();
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
			return new Function() {
				@Override
				public Object call(Object... params) {
					presentationModel.bindToActivation((Activable) params[0]);
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
			return new Function() {
				@Override
				public Object call(Object... params) {
					presentationModel.unbindFromActivation((Activable) params[0]);
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
			return new Function() {
				@Override
				public Object call(Object... params) {
					presentationModel.onInit();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
			return new Function() {
				@Override
				public Object call(Object... params) {
					presentationModel.refreshData();
					return null;
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("onGetTicketsClicked"))) {
			return new Function() {
				@Override
				public Object call(Object... params) {
					presentationModel.onGetTicketsClicked();
					return null;
				}
			};
		}

		// Descriptors outside the ten above fall through to null.
		return null;
	}

	@Override
	public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
		// No data-set properties exist, so this is always null.
		return null;
	}
}
