/*
 * Exposes a DevSettingsViewModel to the RoboBinding layer by name: the binder first asks for the
 * property and event names, then asks for one property or function object per name, and each of
 * those objects forwards to the wrapped model. Properties are read-only views over the model's
 * getters, except bundle, which also writes back through setBundle. Event functions take the
 * argument array, cast its first entry to the declared parameter type where there is one, and call
 * the model method of the same name. The name lists and the two if-else chains must stay in step,
 * because a name with no branch makes its lookup return null. No state is kept beyond the wrapped
 * model reference, so every value is read from the model at the moment it is requested.
 */
package at.talrerix.ts.viewmodel;

import android.content.Context;
import android.os.Bundle;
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
import org.robobinding.widget.compoundbutton.CheckedChangeEvent;

import rx.Observable;
import rx.Subscription;

/**
 * Adapter between the binding framework and one DevSettingsViewModel; every getter, setter and
 * function below closes over the presentationModel field.
 */
public class DevSettingsViewModel$$PM extends AbstractPresentationModelObject {
	
	/**
	 * The single target of every call; it is public and final, so one adapter is tied to one model
	 * for its whole life.
	 */
	public final DevSettingsViewModel presentationModel;
	
	public DevSettingsViewModel$$PM(DevSettingsViewModel presentationModel) {
		// The same model goes to the superclass and to the local field, so the base class and the
		// anonymous classes below work on one object.
		super(presentationModel);
		this.presentationModel = presentationModel;
	}
	
	@Override
	public Set<String> propertyNames() {
		// Lists exactly the 18 names handled by tryToCreateProperty. A new property needs an entry
		// here and a matching branch there. A HashSet keeps no order, so nothing may rely on the
		// order of these names.
		return Sets.newHashSet("active", "appVersionCodeLabel", "appVersionNameLabel", "bundle", "compositionReady", "context", 
	        		    	"customDateEnabled", "date", "dateSelectorVisibility", "phoneInfoText", 
	        		    	"placeholderText", "realDeveloperVisibility", "selectedGps", "sessionIdDate", 
	        		    	"stageSettingsName", "time", "timeColor", "useServerTime");
	}
	
	@Override
	public Set<String> dataSetPropertyNames() {
		// Empty because the model exposes no list-valued bindings; this matches
		// tryToCreateDataSetProperty, which always returns null.
		return Sets.newHashSet();
	}
	
	@Override
	public Set<MethodDescriptor> eventMethods(){
		// Holds 34 descriptors, each matched by one branch of tryToCreateFunction. A descriptor is
		// a name plus parameter types, so waitForCompositionReady(Observable) and a no-argument
		// overload would be different entries. compositionReady also appears in propertyNames as a
		// Boolean property; the two are looked up through separate paths and do not clash.
		return Sets.newHashSet(createMethodDescriptor("onFlush"), 
					    		createMethodDescriptor("waitForCompositionReady", Observable.class),
					    		createMethodDescriptor("onSessionIdDateClicked"),
					    		createMethodDescriptor("onSelectGpsLocationClicked"),
					    		createMethodDescriptor("onTrafficMonitorClicked"),
					    		createMethodDescriptor("onDatabaseClicked"),
					    		createMethodDescriptor("deactivate"),
					    		createMethodDescriptor("onCustomStageClicked"),
					    		createMethodDescriptor("onPreloadData"),
					    		createMethodDescriptor("bindToComposition", Subscription.class),
					    		createMethodDescriptor("onHeaderClicked"),
					    		createMethodDescriptor("onCompositionReady"),
					    		createMethodDescriptor("onDateButtonClicked"),
					    		createMethodDescriptor("onDeactivate"),
					    		createMethodDescriptor("onCacheConfigClicked"),
					    		createMethodDescriptor("onInit"),
					    		createMethodDescriptor("onBundleChanged", Object.class),
					    		createMethodDescriptor("onFromBackstack"),
					    		createMethodDescriptor("onEnterOrderPartIdClicked"),
					    		createMethodDescriptor("_compositionReady"),
					    		createMethodDescriptor("onDbToExternalStorageClicked"),
					    		createMethodDescriptor("removeElement", Displayable.class),
					    		createMethodDescriptor("onFeatureToggleClicked"),
					    		createMethodDescriptor("onTimeButtonClicked"),
					    		createMethodDescriptor("toString"),
					    		createMethodDescriptor("onRelationSimulationClicked"),
					    		createMethodDescriptor("compositionReady"),
					    		createMethodDescriptor("onStageSelectionClicked"),
					    		createMethodDescriptor("onUseServerTimeChanged", CheckedChangeEvent.class),
					    		createMethodDescriptor("onBackToMainFragmentClicked"),
					    		createMethodDescriptor("refreshData"),
					    		createMethodDescriptor("bindToActivation", Activable.class),
					    		createMethodDescriptor("onDestroy"),
					    		createMethodDescriptor("unbindFromActivation", Activable.class));
	}
	
	@Override
	public Map<String, Set<String>> propertyDependencies() {
		// Empty, so this adapter declares no property as depending on another; any change
		// notification for derived values has to come from the model itself.
		return Maps.newHashMap();
	}
	
	@Override
	public SimpleProperty tryToCreateProperty(String propertyName) {
		// Compares names one by one with equals, so a lookup takes time in proportion to how early
		// its branch appears. The spelling must match propertyNames exactly, including case.
		if (propertyName.equals("active")) {
        	// The last two flags are true, false for every read-only property here. Only bundle
        	// passes true, true, and it is also the only getSet that overrides setValue.
        	PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
        	AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
        		@Override
        		public Boolean getValue() {
        			// Reads the model on every call and caches nothing, so the binder always sees
        			// the model's current value.
        			return presentationModel.isActive();
        		}
        	};
        	
        	// Each call builds a new SimpleProperty and getSet pair, so a repeated request for the
        	// same name returns a new object.
        	return new SimpleProperty(this, propertyDescriptor, getSet);
        	
        } else if (propertyName.equals("placeholderText")) {
        	PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
        	AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
        		@Override
        		public String getValue() {
        			return presentationModel.getPlaceholderText();
        		}
        	};
        	
        	return new SimpleProperty(this, propertyDescriptor, getSet);
        	
        } else if (propertyName.equals("appVersionNameLabel")) {
        	PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
        	AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
        		@Override
        		public String getValue() {
        			return presentationModel.getAppVersionNameLabel();
        		}
        	};
        	
        	return new SimpleProperty(this, propertyDescriptor, getSet);
        	
        } else if (propertyName.equals("useServerTime")) {
        	PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
        	AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
        		@Override
        		public Boolean getValue() {
        			return presentationModel.getUseServerTime();
        		}
        	};
        	
        	return new SimpleProperty(this, propertyDescriptor, getSet);
        	
        } else if (propertyName.equals("appVersionCodeLabel")) {
        	PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
        	AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
        		@Override
        		public String getValue() {
        			return presentationModel.getAppVersionCodeLabel();
        		}
        	};
        	
        	return new SimpleProperty(this, propertyDescriptor, getSet);
        	
        } else if (propertyName.equals("date")) {
        	PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
        	AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
        		@Override
        		public String getValue() {
        			return presentationModel.getDate();
        		}
        	};
        	
        	return new SimpleProperty(this, propertyDescriptor, getSet);
        	
        } else if (propertyName.equals("stageSettingsName")) {
        	PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
        	AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
        		@Override
        		public String getValue() {
        			return presentationModel.getStageSettingsName();
        		}
        	};
        	
        	return new SimpleProperty(this, propertyDescriptor, getSet);
        	
        } else if (propertyName.equals("customDateEnabled")) {
        	PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
        	AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
        		@Override
        		public Boolean getValue() {
        			return presentationModel.isCustomDateEnabled();
        		}
        	};
        	
        	return new SimpleProperty(this, propertyDescriptor, getSet);
        	
        } else if (propertyName.equals("context")) {
        	// Exposes the model's Android Context as a property, so a binding can read it like any
        	// other value.
        	PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
        	AbstractGetSet getSet = new AbstractGetSet<Context>(propertyDescriptor) {
        		@Override
        		public Context getValue() {
        			return presentationModel.getContext();
        		}
        	};
        	
        	return new SimpleProperty(this, propertyDescriptor, getSet);
        	
        } else if (propertyName.equals("compositionReady")) {
        	PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
        	AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
        		@Override
        		public Boolean getValue() {
        			return presentationModel.isCompositionReady();
        		}
        	};
        	
        	return new SimpleProperty(this, propertyDescriptor, getSet);
        	
        } else if (propertyName.equals("bundle")) {
        	// The only writable property: the descriptor is created with true, true, and the
        	// getSet below supplies both directions.
        	PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Bundle.class, propertyName, true, true);
        	AbstractGetSet getSet = new AbstractGetSet<Bundle>(propertyDescriptor) {
        		@Override
        		public Bundle getValue() {
        			return presentationModel.getBundle();
        		}
        		@Override
        		public void setValue(Bundle value) {
        			// Writes go straight to the model's setBundle; this adapter neither checks nor
        			// copies the value, including null.
        			presentationModel.setBundle(value);
        		}
        	};
        	
        	return new SimpleProperty(this, propertyDescriptor, getSet);
        	
        } else if (propertyName.equals("time")) {
        	PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
        	AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
        		@Override
        		public String getValue() {
        			return presentationModel.getTime();
        		}
        	};
        	
        	return new SimpleProperty(this, propertyDescriptor, getSet);
        	
        } else if (propertyName.equals("dateSelectorVisibility")) {
        	// The three Integer properties are read as boxed values. Here and in
        	// realDeveloperVisibility the value comes from a getter named for visibility, and
        	// timeColor comes from a colour getter.
        	PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
        	AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        		@Override
        		public Integer getValue() {
        			return presentationModel.getDateSelectorVisibility();
        		}
        	};
        	
        	return new SimpleProperty(this, propertyDescriptor, getSet);
        	
        } else if (propertyName.equals("sessionIdDate")) {
        	PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
        	AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
        		@Override
        		public String getValue() {
        			return presentationModel.getSessionIdDate();
        		}
        	};
        	
        	return new SimpleProperty(this, propertyDescriptor, getSet);
        	
        } else if (propertyName.equals("realDeveloperVisibility")) {
        	PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
        	AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        		@Override
        		public Integer getValue() {
        			return presentationModel.getRealDeveloperVisibility();
        		}
        	};
        	
        	return new SimpleProperty(this, propertyDescriptor, getSet);
        	
        } else if (propertyName.equals("phoneInfoText")) {
        	// Typed as Spanned rather than String, so the text passes its styled spans through to
        	// the bound view.
        	PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
        	AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
        		@Override
        		public Spanned getValue() {
        			return presentationModel.getPhoneInfoText();
        		}
        	};
        	
        	return new SimpleProperty(this, propertyDescriptor, getSet);
        	
        } else if (propertyName.equals("selectedGps")) {
        	PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
        	AbstractGetSet getSet = new AbstractGetSet<String>(propertyDescriptor) {
        		@Override
        		public String getValue() {
        			return presentationModel.getSelectedGps();
        		}
        	};
        	
        	return new SimpleProperty(this, propertyDescriptor, getSet);
        	
        } else if (propertyName.equals("timeColor")) {
        	PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
        	AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
        		@Override
        		public Integer getValue() {
        			return presentationModel.getTimeColor();
        		}
        	};
        	
        	return new SimpleProperty(this, propertyDescriptor, getSet);
        	
        }
        
        // Reached for any name without a branch, including names missing from propertyNames; the
        // caller receives null, not an exception.
        return null;	       
	}
	
	@Override
	public DataSetProperty tryToCreateDataSetProperty(String dataSetPropertyName) {
		// Always null, in line with the empty dataSetPropertyNames set.
		return null;
	}
	
	@Override
	public Function tryToCreateFunction(MethodDescriptor descriptor) {
		// Each branch builds a new descriptor and compares it with the requested one, so the name
		// and the parameter types must match eventMethods exactly.
		if (descriptor.equals(createMethodDescriptor("onFlush"))) {
			return new Function() {
				@Override
        		public Object call(Object... args) {
					 presentationModel.onFlush();
					 return null;
        		}
			};
			
		} else if (descriptor.equals(createMethodDescriptor("waitForCompositionReady", Observable.class))) {
			// Unlike most branches, this function returns the model's result instead of null;
			// deactivate, _compositionReady and toString do the same.
			return new Function() {
				@Override
        		public Object call(Object... args) {
					 // Casts args[0] to Observable. A call with an empty array throws
					 // ArrayIndexOutOfBoundsException, and a value of another type throws
					 // ClassCastException.
					 return presentationModel.waitForCompositionReady((Observable) args[0]);
        		}
			};
		
		} else if (descriptor.equals(createMethodDescriptor("onSessionIdDateClicked"))) {
			return new Function() {
				@Override
        		public Object call(Object... args) {
					 presentationModel.onSessionIdDateClicked();
					 return null;
        		}
			};
			
		} else if (descriptor.equals(createMethodDescriptor("onSelectGpsLocationClicked"))) {
			return new Function() {
				@Override
        		public Object call(Object... args) {
					 presentationModel.onSelectGpsLocationClicked();
					 return null;
        		}
			};
			
		} else if (descriptor.equals(createMethodDescriptor("onTrafficMonitorClicked"))) {
			return new Function() {
				@Override
        		public Object call(Object... args) {
					 presentationModel.onTrafficMonitorClicked();
					 return null;
        		}
			};
			
		} else if (descriptor.equals(createMethodDescriptor("onDatabaseClicked"))) {
			return new Function() {
				@Override
        		public Object call(Object... args) {
					 presentationModel.onDatabaseClicked();
					 return null;
        		}
			};
			
		} else if (descriptor.equals(createMethodDescriptor("deactivate"))) {
			return new Function() {
				@Override
        		public Object call(Object... args) {
					 // Passes the model's return value back to the caller of call, whereas
					 // onDeactivate below discards any result and returns null.
					 return presentationModel.deactivate();
        		}
			};
			
		} else if (descriptor.equals(createMethodDescriptor("onCustomStageClicked"))) {
			return new Function() {
				@Override
        		public Object call(Object... args) {
					 presentationModel.onCustomStageClicked();
					 return null;
        		}
			};
			
		} else if (descriptor.equals(createMethodDescriptor("onPreloadData"))) {
			return new Function() {
				@Override
        		public Object call(Object... args) {
					 presentationModel.onPreloadData();
					 return null;
        		}
			};
			
		} else if (descriptor.equals(createMethodDescriptor("bindToComposition", Subscription.class))) {
			return new Function() {
				@Override
        		public Object call(Object... args) {
					 // Casts the first argument to Subscription; extra arguments are ignored.
					 presentationModel.bindToComposition((Subscription) args[0]);
					 return null;
        		}
			};
			
		} else if (descriptor.equals(createMethodDescriptor("onHeaderClicked"))) {
			return new Function() {
				@Override
        		public Object call(Object... args) {
					 presentationModel.onHeaderClicked();
					 return null;
        		}
			};
			
		} else if (descriptor.equals(createMethodDescriptor("onCompositionReady"))) {
			return new Function() {
				@Override
        		public Object call(Object... args) {
					 presentationModel.onCompositionReady();
					 return null;
        		}
			};
			
		} else if (descriptor.equals(createMethodDescriptor("onDateButtonClicked"))) {
			return new Function() {
				@Override
        		public Object call(Object... args) {
					 presentationModel.onDateButtonClicked();
					 return null;
        		}
			};
			
		} else if (descriptor.equals(createMethodDescriptor("onDeactivate"))) {
			return new Function() {
				@Override
        		public Object call(Object... args) {
					 presentationModel.onDeactivate();
					 return null;
        		}
			};
			
		} else if (descriptor.equals(createMethodDescriptor("onCacheConfigClicked"))) {
			return new Function() {
				@Override
        		public Object call(Object... args) {
					 presentationModel.onCacheConfigClicked();
					 return null;
        		}
			};
			
		} else if (descriptor.equals(createMethodDescriptor("onInit"))) {
			return new Function() {
				@Override
        		public Object call(Object... args) {
					 presentationModel.onInit();
					 return null;
        		}
			};
			
		} else if (descriptor.equals(createMethodDescriptor("onBundleChanged", Object.class))) {
			return new Function() {
				@Override
        		public Object call(Object... args) {
					 // Passes args[0] through with no cast, because the declared parameter type is
					 // Object.
					 presentationModel.onBundleChanged(args[0]);
					 return null;
        		}
			};
			
		} else if (descriptor.equals(createMethodDescriptor("onFromBackstack"))) {
			return new Function() {
				@Override
        		public Object call(Object... args) {
					 presentationModel.onFromBackstack();
					 return null;
        		}
			};
			
		} else if (descriptor.equals(createMethodDescriptor("onEnterOrderPartIdClicked"))) {
			return new Function() {
				@Override
        		public Object call(Object... args) {
					 presentationModel.onEnterOrderPartIdClicked();
					 return null;
        		}
			};
			
		} else if (descriptor.equals(createMethodDescriptor("_compositionReady"))) {
			return new Function() {
				@Override
        		public Object call(Object... args) {
					 // The underscore-prefixed method returns a value, while compositionReady at
					 // the later branch returns nothing to this caller; they are separate model
					 // methods.
					 return presentationModel._compositionReady();
        		}
			};
			
		} else if (descriptor.equals(createMethodDescriptor("onDbToExternalStorageClicked"))) {
			return new Function() {
				@Override
        		public Object call(Object... args) {
					 presentationModel.onDbToExternalStorageClicked();
					 return null;
        		}
			};
			
		} else if (descriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
			return new Function() {
				@Override
        		public Object call(Object... args) {
					 presentationModel.removeElement((Displayable) args[0]);
					 return null;
        		}
			};
			
		} else if (descriptor.equals(createMethodDescriptor("onFeatureToggleClicked"))) {
			return new Function() {
				@Override
        		public Object call(Object... args) {
					 presentationModel.onFeatureToggleClicked();
					 return null;
        		}
			};
			
		} else if (descriptor.equals(createMethodDescriptor("onTimeButtonClicked"))) {
			return new Function() {
				@Override
        		public Object call(Object... args) {
					 presentationModel.onTimeButtonClicked();
					 return null;
        		}
			};
			
		} else if (descriptor.equals(createMethodDescriptor("toString"))) {
			return new Function() {
				@Override
        		public Object call(Object... args) {
					 // Calls the model's toString, not this adapter's, so a binding gets the
					 // model's string form.
					 return presentationModel.toString();
        		}
			};
			
		} else if (descriptor.equals(createMethodDescriptor("onRelationSimulationClicked"))) {
			return new Function() {
				@Override
        		public Object call(Object... args) {
					 presentationModel.onRelationSimulationClicked();
					 return null;
        		}
			};
			
		} else if (descriptor.equals(createMethodDescriptor("compositionReady"))) {
			return new Function() {
				@Override
        		public Object call(Object... args) {
					 // This function always returns null, even though compositionReady is also the
					 // name of a Boolean property whose value comes from isCompositionReady.
					 presentationModel.compositionReady();
					 return null;
        		}
			};
			
		} else if (descriptor.equals(createMethodDescriptor("onStageSelectionClicked"))) {
			return new Function() {
				@Override
        		public Object call(Object... args) {
					 presentationModel.onStageSelectionClicked();
					 return null;
        		}
			};
			
		} else if (descriptor.equals(createMethodDescriptor("onUseServerTimeChanged", CheckedChangeEvent.class))) {
			return new Function() {
				@Override
        		public Object call(Object... args) {
					 // The checked-change event from a compound button is cast and handed over
					 // whole; reading the checked state is left to the model.
					 presentationModel.onUseServerTimeChanged((CheckedChangeEvent) args[0]);
					 return null;
        		}
			};
			
		} else if (descriptor.equals(createMethodDescriptor("onBackToMainFragmentClicked"))) {
			return new Function() {
				@Override
        		public Object call(Object... args) {
					 presentationModel.onBackToMainFragmentClicked();
					 return null;
        		}
			};
			
		} else if (descriptor.equals(createMethodDescriptor("refreshData"))) {
			return new Function() {
				@Override
        		public Object call(Object... args) {
					 presentationModel.refreshData();
					 return null;
        		}
			};
			
		} else if (descriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
			return new Function() {
				@Override
        		public Object call(Object... args) {
					 // bindToActivation and unbindFromActivation each cast their first argument to
					 // Activable, so the binder must pass the same argument type to both.
					 presentationModel.bindToActivation((Activable) args[0]);
					 return null;
        		}
			};
			
		} else if (descriptor.equals(createMethodDescriptor("onDestroy"))) {
			return new Function() {
				@Override
        		public Object call(Object... args) {
					 presentationModel.onDestroy();
					 return null;
        		}
			};
			
		} else if (descriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
			return new Function() {
				@Override
        		public Object call(Object... args) {
					 presentationModel.unbindFromActivation((Activable) args[0]);
					 return null;
        		}
			};
			
		}
		
		// A descriptor with no branch yields null; this also happens when a name is listed in
		// eventMethods but its branch has a different parameter list.
		return null;
	}
	
}
