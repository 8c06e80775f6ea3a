/*
 * Exposes one BaseListPresentationModel to the binding runtime as named properties and callable
 * event methods. The binder learns which names exist from propertyNames and eventMethods. It then
 * asks tryToCreateProperty or tryToCreateFunction for each name and gets back a wrapper whose
 * getter, setter or call forwards straight to the wrapped model. Every name in propertyNames has a
 * matching branch in tryToCreateProperty, and every descriptor in eventMethods has a matching
 * branch in tryToCreateFunction, so adding a member to the model means changing both the list and
 * the branch. The model reference is the only state held here.
 */
package at.talrerix.ts.core;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import at.talrerix.ts.interfaces.Activable;
import at.talrerix.ts.interfaces.Displayable;
import at.talrerix.ts.views.recyclerview.ScrollParams;
import at.talrerix.ts.views.recyclerview.TsRecyclerAdapter;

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

public class BaseListPresentationModel$$PM extends AbstractPresentationModelObject {
	
	/**
	 * The single model that every wrapper reads from and writes to; being final, wrappers created
	 * at different times all reach the same instance.
	 */
	public final BaseListPresentationModel presentationModel;
	
	/**
	 * The model is handed to the superclass and also kept in the field so the anonymous wrappers
	 * below can call it directly.
	 */
	public BaseListPresentationModel$$PM(BaseListPresentationModel presentationModel) {
		super(presentationModel);
		this.presentationModel = presentationModel;
	}
	
	@Override
	public Set<String> propertyNames() {
		// Twelve names, each answered by one branch of tryToCreateProperty; this set and those
		// branches must be changed together.
		return Sets.newHashSet(
			"active",
			"bundle",
			"compositionReady",
			"context",
			"displayedItems",
			"footerLayout",
			"footerModel",
			"headerLayout",
			"headerModel",
			"itemAnimator",
			"itemMapping",
			"scroll"
		);
	}
	
	@Override
	public Set<String> dataSetPropertyNames() {
		// Empty, so displayedItems is bound as a plain property rather than a data-set property,
		// and tryToCreateDataSetProperty has no name to serve.
		return Sets.newHashSet(
		);
	}
	
	@Override
	public Set<MethodDescriptor> eventMethods() {
		// Each descriptor pairs a method name with its parameter types, and tryToCreateFunction
		// matches on the same pairs, so an overload with other parameter types would need its own
		// entry; there are twenty entries and twenty branches.
		return Sets.newHashSet(
			createMethodDescriptor("onDestroy"),
			createMethodDescriptor("clearScreen"),
			createMethodDescriptor("removeElement", Displayable.class),
			createMethodDescriptor("onPreloadData"),
			createMethodDescriptor("_compositionReady"),
			createMethodDescriptor("toString"),
			createMethodDescriptor("deactivate"),
			createMethodDescriptor("onInit"),
			createMethodDescriptor("waitForCompositionReady", Observable.class),
			createMethodDescriptor("onCompositionReady"),
			createMethodDescriptor("compositionReady"),
			createMethodDescriptor("redrawDisplayables"),
			createMethodDescriptor("onBundleChanged", Object.class),
			createMethodDescriptor("refreshData"),
			createMethodDescriptor("addItemMapping", TsRecyclerAdapter.ItemViewModelMapping.class),
			createMethodDescriptor("onFlush"),
			createMethodDescriptor("unbindFromActivation", Activable.class),
			createMethodDescriptor("bindToComposition", Subscription.class),
			createMethodDescriptor("onFromBackstack"),
			createMethodDescriptor("bindToActivation", Activable.class)
		);
	}
	
	@Override
	public Map<String, Set<String>> propertyDependencies() {
		// No dependencies are declared, so a change to one property never refreshes another on its
		// own; the model's redrawDisplayables fires displayedItems itself instead.
		return Maps.newHashMap();
	}
	
	@Override
	public SimpleProperty tryToCreateProperty(String name) {
		if( name.equals("active") ){
			// The last two flags make this property readable but not writable, so only getValue is
			// overridden; entries passing true as the last flag (itemAnimator, scroll,
			// displayedItems, bundle) also override setValue.
			final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, name, true, false);
			final AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isActive();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if( name.equals("headerModel") ){
			final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Object.class, name, true, false);
			final AbstractGetSet getSet = new AbstractGetSet<Object>(propertyDescriptor) {
				@Override
				public Object getValue() {
					// The model returns null by default, so the header is tied to no object unless
					// a subclass supplies one.
					return presentationModel.getHeaderModel();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if( name.equals("itemAnimator") ){
			// Writable: setValue hands the animator to the model, whose setter notifies the
			// binding from a finally block, so the notification runs after the field is stored.
			final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(RecyclerView.ItemAnimator.class, name, true, true);
			final AbstractGetSet getSet = new AbstractGetSet<RecyclerView.ItemAnimator>(propertyDescriptor) {
				@Override
				public RecyclerView.ItemAnimator getValue() {
					return presentationModel.getItemAnimator();
				}
				@Override
				public void setValue(RecyclerView.ItemAnimator value) {
					presentationModel.setItemAnimator(value);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if( name.equals("headerLayout") ){
			// Boxed from the model's int; by the model's own contract 0 means no header layout,
			// and it arrives here as Integer 0 rather than null.
			final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, name, true, false);
			final AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				@Override
				public Integer getValue() {
					return presentationModel.getHeaderLayout();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if( name.equals("scroll") ){
			final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(ScrollParams.class, name, true, true);
			final AbstractGetSet getSet = new AbstractGetSet<ScrollParams>(propertyDescriptor) {
				@Override
				public ScrollParams getValue() {
					return presentationModel.getScroll();
				}
				@Override
				public void setValue(ScrollParams value) {
					presentationModel.setScroll(value);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if( name.equals("itemMapping") ){
			final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(List.class, name, true, false);
			final AbstractGetSet getSet = new AbstractGetSet<List>(propertyDescriptor) {
				@Override
				public List getValue() {
					// Returns the model's own mapping list, not a copy, so later addItemMapping
					// calls change the same list object a reader already holds.
					return presentationModel.getItemMapping();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if( name.equals("footerModel") ){
			final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Object.class, name, true, false);
			final AbstractGetSet getSet = new AbstractGetSet<Object>(propertyDescriptor) {
				@Override
				public Object getValue() {
					return presentationModel.getFooterModel();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if( name.equals("displayedItems") ){
			// Read-write list property; reading returns the live ObservableList held by the model.
			final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(List.class, name, true, true);
			final AbstractGetSet getSet = new AbstractGetSet<List>(propertyDescriptor) {
				@Override
				public List getValue() {
					return presentationModel.getDisplayedItems();
				}
				@Override
				public void setValue(List value) {
					// The model casts the incoming list to ObservableList, so the bound value must
					// be one or null; clearScreen, for example, passes a new empty ObservableList,
					// and onFlush passes null.
					presentationModel.setDisplayedItems(value);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if( name.equals("context") ){
			final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, name, true, false);
			final AbstractGetSet getSet = new AbstractGetSet<Context>(propertyDescriptor) {
				@Override
				public Context getValue() {
					return presentationModel.getContext();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if( name.equals("bundle") ){
			final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Bundle.class, name, true, true);
			final AbstractGetSet getSet = new AbstractGetSet<Bundle>(propertyDescriptor) {
				@Override
				public Bundle getValue() {
					return presentationModel.getBundle();
				}
				@Override
				public void setValue(Bundle value) {
					presentationModel.setBundle(value);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if( name.equals("footerLayout") ){
			final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, name, true, false);
			final AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				@Override
				public Integer getValue() {
					return presentationModel.getFooterLayout();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		if( name.equals("compositionReady") ){
			final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, name, true, false);
			final AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue() {
					return presentationModel.isCompositionReady();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		// Any name without a branch falls through to null, meaning no property is provided for it
		// here.
		return null;
	}
	
	@Override
	public Function tryToCreateFunction(MethodDescriptor method) {
		// Each branch builds a fresh descriptor and compares it with equals, so a match needs both
		// the same name and the same parameter types; removeElement with Displayable matches only
		// its own branch.
		if( method.equals(createMethodDescriptor("onDestroy")) ){
			return new Function() {
				@Override
				public Object call(Object... args){
					presentationModel.onDestroy();
					// Methods whose result is not used return null to the binder.
					return null;
				}
			};
		}
		if( method.equals(createMethodDescriptor("clearScreen")) ){
			return new Function() {
				@Override
				public Object call(Object... args){
					presentationModel.clearScreen();
					return null;
				}
			};
		}
		if( method.equals(createMethodDescriptor("removeElement", Displayable.class)) ){
			return new Function() {
				@Override
				public Object call(Object... args){
					// args[0] is cast to the declared parameter type, so the caller must pass one
					// argument of that type; a wrong type raises ClassCastException and an empty
					// array raises ArrayIndexOutOfBoundsException.
					presentationModel.removeElement((Displayable)args[0]);
					return null;
				}
			};
		}
		if( method.equals(createMethodDescriptor("onPreloadData")) ){
			return new Function() {
				@Override
				public Object call(Object... args){
					presentationModel.onPreloadData();
					return null;
				}
			};
		}
		if( method.equals(createMethodDescriptor("_compositionReady")) ){
			return new Function() {
				@Override
				public Object call(Object... args){
					// This branch and the toString, deactivate and waitForCompositionReady
					// branches pass the model's result back to the caller instead of null.
					return presentationModel._compositionReady();
				}
			};
		}
		if( method.equals(createMethodDescriptor("toString")) ){
			return new Function() {
				@Override
				public Object call(Object... args){
					return presentationModel.toString();
				}
			};
		}
		if( method.equals(createMethodDescriptor("deactivate")) ){
			return new Function() {
				@Override
				public Object call(Object... args){
					return presentationModel.deactivate();
				}
			};
		}
		if( method.equals(createMethodDescriptor("onInit")) ){
			return new Function() {
				@Override
				public Object call(Object... args){
					presentationModel.onInit();
					return null;
				}
			};
		}
		if( method.equals(createMethodDescriptor("waitForCompositionReady", Observable.class)) ){
			return new Function() {
				@Override
				public Object call(Object... args){
					return presentationModel.waitForCompositionReady((Observable)args[0]);
				}
			};
		}
		if( method.equals(createMethodDescriptor("onCompositionReady")) ){
			return new Function() {
				@Override
				public Object call(Object... args){
					presentationModel.onCompositionReady();
					return null;
				}
			};
		}
		if( method.equals(createMethodDescriptor("compositionReady")) ){
			return new Function() {
				@Override
				public Object call(Object... args){
					presentationModel.compositionReady();
					return null;
				}
			};
		}
		if( method.equals(createMethodDescriptor("redrawDisplayables")) ){
			return new Function() {
				@Override
				public Object call(Object... args){
					presentationModel.redrawDisplayables();
					return null;
				}
			};
		}
		if( method.equals(createMethodDescriptor("onBundleChanged", Object.class)) ){
			return new Function() {
				@Override
				public Object call(Object... args){
					// The parameter is declared as Object, so args[0] is passed on without a cast
					// and any value is accepted.
					presentationModel.onBundleChanged(args[0]);
					return null;
				}
			};
		}
		if( method.equals(createMethodDescriptor("refreshData")) ){
			return new Function() {
				@Override
				public Object call(Object... args){
					presentationModel.refreshData();
					return null;
				}
			};
		}
		if( method.equals(createMethodDescriptor("addItemMapping", TsRecyclerAdapter.ItemViewModelMapping.class)) ){
			return new Function() {
				@Override
				public Object call(Object... args){
					// Appends to the same list the itemMapping property returns; the model fires
					// no property change for this.
					presentationModel.addItemMapping((TsRecyclerAdapter.ItemViewModelMapping)args[0]);
					return null;
				}
			};
		}
		if( method.equals(createMethodDescriptor("onFlush")) ){
			return new Function() {
				@Override
				public Object call(Object... args){
					presentationModel.onFlush();
					return null;
				}
			};
		}
		if( method.equals(createMethodDescriptor("unbindFromActivation", Activable.class)) ){
			return new Function() {
				@Override
				public Object call(Object... args){
					presentationModel.unbindFromActivation((Activable)args[0]);
					return null;
				}
			};
		}
		if( method.equals(createMethodDescriptor("bindToComposition", Subscription.class)) ){
			return new Function() {
				@Override
				public Object call(Object... args){
					presentationModel.bindToComposition((Subscription)args[0]);
					return null;
				}
			};
		}
		if( method.equals(createMethodDescriptor("onFromBackstack")) ){
			return new Function() {
				@Override
				public Object call(Object... args){
					presentationModel.onFromBackstack();
					return null;
				}
			};
		}
		if( method.equals(createMethodDescriptor("bindToActivation", Activable.class)) ){
			return new Function() {
				@Override
				public Object call(Object... args){
					presentationModel.bindToActivation((Activable)args[0]);
					return null;
				}
			};
		}
		// Descriptors that match no branch get null, meaning no function is provided for them.
		return null;
	}
	
	@Override
	public DataSetProperty tryToCreateDataSetProperty(String name) {
		// Returns null for every name, in line with the empty data-set name set.
		return null;
	}
	
}
