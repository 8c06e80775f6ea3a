package at.talrerix.ts.viewmodel.traveller;

import android.content.Context;
import android.os.Bundle;

import at.talrerix.ts.interfaces.Activable;
import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.utils.ObservableList;
import at.talrerix.ts.viewattributes.OnItemClickedEvent;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robobinding.function.Function;
import org.robobinding.function.MethodDescriptor;
import org.robobinding.presentationmodel.AbstractPresentationModelObject;
import org.robobinding.property.AbstractGetSet;
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;

import rx.Observable;
import rx.Subscription;

/**
 * THIS CLASS IS GENERATED, DO NOT EDIT!
 */
public class SchoolcardGroupSelectionPresentationModel$$PM extends AbstractPresentationModelObject{
	
	
	
	public final SchoolcardGroupSelectionPresentationModel presentationModel;
	
	public SchoolcardGroupSelectionPresentationModel$$PM(SchoolcardGroupSelectionPresentationModel presentationModel) {
		super(presentationModel);
		this.presentationModel = presentationModel;
	}
	
	@Override
	public Set<String> propertyNames() {
		return Sets.newHashSet("active", "bundle", "compositionReady", "context", "itemMapping", "schoolGroups");
	}
	
	@Override
	public Set<String> dataSetPropertyNames() {
		return Sets.newHashSet();
	}
	
	@Override
	public Set<MethodDescriptor> eventMethods() {
		return Sets.newHashSet(createMethodDescriptor("onCompositionReady"), createMethodDescriptor("createSchoolcardGroupItemPresentationModel"), createMethodDescriptor("onPreloadData"), createMethodDescriptor("removeElement", Displayable.class), createMethodDescriptor("compositionReady"), createMethodDescriptor("unbindFromActivation", Activable.class), createMethodDescriptor("onInit"), createMethodDescriptor("bindToActivation", Activable.class), createMethodDescriptor("onDestroy"), createMethodDescriptor("deactivate"), createMethodDescriptor("waitForCompositionReady", Observable.class), createMethodDescriptor("onBundleChanged", Object.class), createMethodDescriptor("bindToComposition", Subscription.class), createMethodDescriptor("onItemClicked", OnItemClickedEvent.class), createMethodDescriptor("toString"), createMethodDescriptor("onOkButtonClick"), createMethodDescriptor("_compositionReady"), createMethodDescriptor("onFlush"), createMethodDescriptor("onCancelButtonClick"), createMethodDescriptor("onFromBackstack"), createMethodDescriptor("refreshData"));
	}

	@Override
	public Map<String, java.util.Set<String>> propertyDependencies() {
		return Maps.newHashMap();
	}
	
	@Override
	public SimpleProperty tryToCreateProperty(String propertyName) {
		if(propertyName.equals("context")){
			PropertyDescriptor descriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
			AbstractGetSet<Context> getSet = new AbstractGetSet<Context>(descriptor) { 

					@Override
					public Context getValue() {
						return presentationModel.getContext();
					}
				
			};
			return new SimpleProperty(this, descriptor, getSet);
		}
		if(propertyName.equals("bundle")){
			PropertyDescriptor descriptor = createPropertyDescriptor(Bundle.class, propertyName, true, true);
			AbstractGetSet<Bundle> getSet = new AbstractGetSet<Bundle>(descriptor) { 

					@Override
					public Bundle getValue() {
						return presentationModel.getBundle();
					}
				
					@Override
					public void setValue(Bundle bundle) {
						presentationModel.setBundle(bundle);
					}

					
			};
			return new SimpleProperty(this, descriptor, getSet);
		}
		if(propertyName.equals("schoolGroups")){
			PropertyDescriptor descriptor = createPropertyDescriptor(ObservableList.class, propertyName, true, false);
			AbstractGetSet<ObservableList> getSet = new AbstractGetSet<ObservableList>(descriptor) { 

					@Override
					public ObservableList getValue() {
						return presentationModel.getSchoolGroups();
					}
				
			};
			return new SimpleProperty(this, descriptor, getSet);
		}
		if(propertyName.equals("itemMapping")){
			PropertyDescriptor descriptor = createPropertyDescriptor(List.class, propertyName, true, false);
			AbstractGetSet<List> getSet = new AbstractGetSet<List>(descriptor) { 

					@Override
					public List getValue() {
						return presentationModel.getItemMapping();
					}
				
			};
			return new SimpleProperty(this, descriptor, getSet);
		}
		if(propertyName.equals("active")){
			PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(descriptor) { 

					@Override
					public Boolean getValue() {
						return presentationModel.isActive();
					}
				
			};
			return new SimpleProperty(this, descriptor, getSet);
		}
		if(propertyName.equals("compositionReady")){
			PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(descriptor) { 

					@Override
					public Boolean getValue() {
						return presentationModel.isCompositionReady();
					}
				
			};
			return new SimpleProperty(this, descriptor, getSet);
		}
		return null;
	}

	@Override
	public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
		if(methodDescriptor.equals(createMethodDescriptor("onCompositionReady"))){
			return new Function() {
				@Override
				public Object call(Object... parameters) {
					presentationModel.onCompositionReady();
					return null;
				}
			};
		}
		if(methodDescriptor.equals(createMethodDescriptor("createSchoolcardGroupItemPresentationModel"))){
			return new Function() {
				@Override
				public Object call(Object... parameters) {
					return presentationModel.createSchoolcardGroupItemPresentationModel();
				}
			};
		}
		if(methodDescriptor.equals(createMethodDescriptor("onPreloadData"))){
			return new Function() {
				@Override
				public Object call(Object... parameters) {
					presentationModel.onPreloadData();
					return null;
				}
			};
		}
		if(methodDescriptor.equals(createMethodDescriptor("removeElement", Displayable.class))){
			return new Function() {
				@Override
				public Object call(Object... parameters) {
					presentationModel.removeElement((Displayable)parameters[0]);
					return null;
				}
			};
		}
		if(methodDescriptor.equals(createMethodDescriptor("compositionReady"))){
			return new Function() {
				@Override
				public Object call(Object... parameters) {
					presentationModel.compositionReady();
					return null;
				}
			};
		}
		if(methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))){
			return new Function() {
				@Override
				public Object call(Object... parameters) {
					presentationModel.unbindFromActivation((Activable)parameters[0]);
					return null;
				}
			};
		}
		if(methodDescriptor.equals(createMethodDescriptor("onInit"))){
			return new Function() {
				@Override
				public Object call(Object... parameters) {
					presentationModel.onInit();
					return null;
				}
			};
		}
		if(methodDescriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))){
			return new Function() {
				@Override
				public Object call(Object... parameters) {
					presentationModel.bindToActivation((Activable)parameters[0]);
					return null;
				}
			};
		}
		if(methodDescriptor.equals(createMethodDescriptor("onDestroy"))){
			return new Function() {
				@Override
				public Object call(Object... parameters) {
					presentationModel.onDestroy();
					return null;
				}
			};
		}
		if(methodDescriptor.equals(createMethodDescriptor("deactivate"))){
			return new Function() {
				@Override
				public Object call(Object... parameters) {
					return presentationModel.deactivate();
				}
			};
		}
		if(methodDescriptor.equals(createMethodDescriptor("waitForCompositionReady", Observable.class))){
			return new Function() {
				@Override
				public Object call(Object... parameters) {
					return presentationModel.waitForCompositionReady((Observable)parameters[0]);
				}
			};
		}
		if(methodDescriptor.equals(createMethodDescriptor("onBundleChanged", Object.class))){
			return new Function() {
				@Override
				public Object call(Object... parameters) {
					presentationModel.onBundleChanged(parameters[0]);
					return null;
				}
			};
		}
		if(methodDescriptor.equals(createMethodDescriptor("bindToComposition", Subscription.class))){
			return new Function() {
				@Override
				public Object call(Object... parameters) {
					presentationModel.bindToComposition((Subscription)parameters[0]);
					return null;
				}
			};
		}
		if(methodDescriptor.equals(createMethodDescriptor("onItemClicked", OnItemClickedEvent.class))){
			return new Function() {
				@Override
				public Object call(Object... parameters) {
					presentationModel.onItemClicked((OnItemClickedEvent)parameters[0]);
					return null;
				}
			};
		}
		if(methodDescriptor.equals(createMethodDescriptor("toString"))){
			return new Function() {
				@Override
				public Object call(Object... parameters) {
					return presentationModel.toString();
				}
			};
		}
		if(methodDescriptor.equals(createMethodDescriptor("onOkButtonClick"))){
			return new Function() {
				@Override
				public Object call(Object... parameters) {
					presentationModel.onOkButtonClick();
					return null;
				}
			};
		}
		if(methodDescriptor.equals(createMethodDescriptor("_compositionReady"))){
			return new Function() {
				@Override
				public Object call(Object... parameters) {
					return presentationModel._compositionReady();
				}
			};
		}
		if(methodDescriptor.equals(createMethodDescriptor("onFlush"))){
			return new Function() {
				@Override
				public Object call(Object... parameters) {
					presentationModel.onFlush();
					return null;
				}
			};
		}
		if(methodDescriptor.equals(createMethodDescriptor("onCancelButtonClick"))){
			return new Function() {
				@Override
				public Object call(Object... parameters) {
					presentationModel.onCancelButtonClick();
					return null;
				}
			};
		}
		if(methodDescriptor.equals(createMethodDescriptor("onFromBackstack"))){
			return new Function() {
				@Override
				public Object call(Object... parameters) {
					presentationModel.onFromBackstack();
					return null;
				}
			};
		}
		if(methodDescriptor.equals(createMethodDescriptor("refreshData"))){
			return new Function() {
				@Override
				public Object call(Object... parameters) {
					presentationModel.refreshData();
					return null;
				}
			};
		}
		return null;
	}
	
	@Override
	public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
		return null;
	}
	
	
	
}
