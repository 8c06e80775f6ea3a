/*
 * Binds the view layer to a FooterInsuranceDeviceTicketPresentationModel through RoboBinding,
 * exposing seven read-only properties and eight callable methods by name. propertyNames and
 * eventMethods declare what exists, and tryToCreateProperty and tryToCreateFunction turn one of
 * those names or descriptors into an accessor. No accessor keeps state of its own. Each getValue
 * or call forwards straight to the wrapped model, so values are recomputed from the model's
 * current order item on every read. No data-set properties or property dependencies are declared.
 */
package at.talrerix.ts.viewmodel.postcheckout;

import android.content.Context;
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

public class FooterInsuranceDeviceTicketPresentationModel$$PM extends AbstractPresentationModelObject {
	/**
	 * The wrapped model, which is also handed to the superclass constructor. Every property getter
	 * and function below reads from or calls this instance.
	 */
	public final FooterInsuranceDeviceTicketPresentationModel presentationModel;

	public FooterInsuranceDeviceTicketPresentationModel$$PM(FooterInsuranceDeviceTicketPresentationModel presentationModel) {
		super(presentationModel);
		this.presentationModel = presentationModel;
	}

	@Override
	public Set<String> propertyNames() {
        // These names must match the strings tested in tryToCreateProperty one for one, because a
        // listed name with no branch there yields null. Order carries no meaning since the result
        // is a hash set.
        return Sets.newHashSet(
                "active",
                "context",
				"insuranceCompanyName",
				"insuranceLinkText",
				"insurancePolicyLinkText",
                "insurancePolicyNumber",
                "ticketInsuredPolicyAvailable");
	}

	@Override
	public Set<String> dataSetPropertyNames() {
        // Empty, which agrees with tryToCreateDataSetProperty returning null for every name.
        return Sets.newHashSet();
	}

	@Override
	public Set<MethodDescriptor> eventMethods() {
        // Each descriptor pairs a method name with its parameter types, so removeElement,
        // bindToActivation and unbindFromActivation match only with their single declared argument
        // type. The same descriptors are rebuilt in tryToCreateFunction and compared there with
        // equals.
        return Sets.newHashSet(
                createMethodDescriptor("unbindFromActivation", Activable.class),
                createMethodDescriptor("onFlush"),
                createMethodDescriptor("toString"),
                createMethodDescriptor("removeElement", Displayable.class),
                createMethodDescriptor("refreshData"),
                createMethodDescriptor("deactivate"),
                createMethodDescriptor("bindToActivation", Activable.class),
                createMethodDescriptor("onInit"));
	}

	@Override
	public Map<String, Set<String>> propertyDependencies() {
        // No property is declared to depend on another, so nothing here ties a change in one
        // property to a refresh of another.
        return Maps.newHashMap();
	}

	@Override
	public SimpleProperty tryToCreateProperty(String viewPropertyName) {
		if (viewPropertyName.equals("ticketInsuredPolicyAvailable")) {
			@SuppressWarnings("unchecked")
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, viewPropertyName, true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue() {
					// Called on each read, so the value follows whatever order item the model
					// holds at that moment.
					return presentationModel.isTicketInsuredPolicyAvailable();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (viewPropertyName.equals("insuranceCompanyName")) {
			@SuppressWarnings("unchecked")
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, viewPropertyName, true, false);
			AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor) {
				@Override
				public String getValue() {
					return presentationModel.getInsuranceCompanyName();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if (viewPropertyName.equals("insurancePolicyLinkText")){
            @SuppressWarnings("unchecked")
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, viewPropertyName, true, false);
            AbstractGetSet<Spanned> getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
                @Override
                public Spanned getValue() {
                    return presentationModel.getInsurancePolicyLinkText();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
		}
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
		if (viewPropertyName.equals("insurancePolicyNumber")) {
			@SuppressWarnings("unchecked")
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, viewPropertyName, true, false);
			AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor) {
				@Override
				public String getValue() {
					return presentationModel.getInsurancePolicyNumber();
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
		if (viewPropertyName.equals("insuranceLinkText")){
            @SuppressWarnings("unchecked")
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, viewPropertyName, true, false);
            AbstractGetSet<Spanned> getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
                @Override
                public Spanned getValue() {
                    return presentationModel.getInsuranceLinkText();
                }
            };
            return new SimpleProperty(this, propertyDescriptor, getSet);
		}

		// Any unmatched name yields null rather than an exception.
		return null;
	}

	@Override
	public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
		// A fresh descriptor is built for every comparison. The order of these checks does not
		// matter, because no two descriptors share both a name and parameter types.
		if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
			return new Function() {
				@Override
				public Object call(Object... params) {
					// Casts the first argument, so the caller must pass exactly one Activable. A
					// different type throws ClassCastException, and an empty array throws
					// ArrayIndexOutOfBoundsException.
					presentationModel.unbindFromActivation((Activable) params[0]);
					// Void model methods are exposed as returning null.
					return null;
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
		if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
			return new Function() {
				@Override
				public Object call(Object... params) {
					return presentationModel.toString();
				}
			};
		}
		if (methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
			return new Function() {
				@Override
				public Object call(Object... params) {
					presentationModel.removeElement((Displayable) params[0]);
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
		if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
			return new Function() {
				@Override
				public Object call(Object... params) {
					// Unlike the void methods, toString and deactivate pass the model's return
					// value back to the caller.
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
		if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
			return new Function() {
				@Override
				public Object call(Object... params) {
					presentationModel.onInit();
					return null;
				}
			};
		}

		// Descriptors not listed in eventMethods fall through to null.
		return null;
	}

	@Override
	public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
		// No data-set properties exist, so every name yields null.
		return null;
	}
}
