/*
 * Exposes a TextlineItemPresentationModel to RoboBinding by name rather than by reflection. The
 * binding layer asks propertyNames and eventMethods what exists, then calls tryToCreateProperty or
 * tryToCreateFunction for each name or method it needs. Every property getter reads straight
 * through to the wrapped model whenever a value is asked for, so nothing is cached here. Only
 * "visible" can be written back; all other properties are read-only. No data-set properties and no
 * dependencies between properties are declared.
 */
package at.talrerix.ts.viewmodel.displayables;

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

/**
 * Holds one wrapped model, and every property and function built here closes over that same
 * instance, so one adapter serves one item model.
 */
public class TextlineItemPresentationModel$$PM extends AbstractPresentationModelObject {
	/**
	 * Public and final so the anonymous getter and function classes below can reach the model; the
	 * same instance is also passed to the superclass constructor.
	 */
	public final TextlineItemPresentationModel presentationModel;
	public TextlineItemPresentationModel$$PM(TextlineItemPresentationModel presentationModel) {
		super(presentationModel);
		this.presentationModel = presentationModel;
	}
	
	@Override
	public Set<String> propertyNames() {
		// These names must match the string checks in tryToCreateProperty exactly; a name listed
		// here but missing there makes tryToCreateProperty return null for it.
		return Sets.newHashSet("active", "backgroundColor", "context", "lineSpacing", "marginBottom", "marginLeft", "marginTop", "separatorMarginLeft", "separatorVisibility", "text", "textColor", "textSize", "visible");
	}
	
	@Override
	public Set<String> dataSetPropertyNames() {
		// Empty because the item shows one line, not a list; tryToCreateDataSetProperty matches
		// this by always returning null.
		return Sets.newHashSet();
	}
	
	@Override
	public Set<MethodDescriptor> eventMethods() {
		// Each descriptor is a name plus parameter types: removeElement, unbindFromActivation and
		// bindToActivation take one argument, the rest none. tryToCreateFunction rebuilds the same
		// descriptors and compares them with equals, so a name or parameter type changed here must
		// be changed there too.
		return Sets.newHashSet(createMethodDescriptor("onClicked"), createMethodDescriptor("refreshData"), createMethodDescriptor("removeElement", Displayable.class), createMethodDescriptor("onFlush"), createMethodDescriptor("onInit"), createMethodDescriptor("unbindFromActivation", Activable.class), createMethodDescriptor("toString"), createMethodDescriptor("deactivate"), createMethodDescriptor("bindToActivation", Activable.class));
	}
	
	@Override
	public Map<String, Set<String>> propertyDependencies() {
		// No property is declared to depend on another, so a change to one property is not
		// announced for any other.
		return Maps.newHashMap();
	}
	
	/**
	 * Matches propertyName against each known name in turn and builds a SimpleProperty whose
	 * getter calls the matching model accessor on every read. The descriptor arguments are the
	 * type, the name, then readable and writable; int and boolean accessors are boxed to Integer
	 * and Boolean to match the declared class.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public SimpleProperty tryToCreateProperty(String propertyName) {
		if (propertyName.equals("separatorVisibility")) {
			// Read-only: writable is false and no setValue is overridden.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue() {
					return  presentationModel.isSeparatorVisibility();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		
		if (propertyName.equals("text")) {
			// Spanned rather than String, so the styling that getText adds (a font span or HTML
			// markup) reaches the view.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Spanned.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Spanned>(propertyDescriptor) {
				@Override
				public Spanned getValue() {
					return  presentationModel.getText();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		
		if (propertyName.equals("lineSpacing")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				@Override
				public Integer getValue() {
					return  presentationModel.getLineSpacing();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		
		if (propertyName.equals("textColor")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				@Override
				public Integer getValue() {
					return  presentationModel.getTextColor();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		
		// Hands the model's Context to the view layer as an ordinary read-only property.
		if (propertyName.equals("context")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Context.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Context>(propertyDescriptor) {
				@Override
				public Context getValue() {
					return  presentationModel.getContext();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		
		if (propertyName.equals("marginBottom")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				@Override
				public Integer getValue() {
					return  presentationModel.getMarginBottom();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		
		if (propertyName.equals("marginTop")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				@Override
				public Integer getValue() {
					return  presentationModel.getMarginTop();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		
		if (propertyName.equals("visible")) {
			// The only property here with writable set to true; together with the setValue
			// override below it makes visibility two-way, so the view can change it.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue() {
					return  presentationModel.isVisible();
				}

				@Override
				public void setValue(Boolean value) {
					// Writes through to the model, which stores the flag on its current data item.
					presentationModel.setVisible(value);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		
		if (propertyName.equals("active")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
				@Override
				public Boolean getValue() {
					return  presentationModel.isActive();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		
		if (propertyName.equals("separatorMarginLeft")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				@Override
				public Integer getValue() {
					return  presentationModel.getSeparatorMarginLeft();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		
		if (propertyName.equals("textSize")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				@Override
				public Integer getValue() {
					return  presentationModel.getTextSize();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		
		if (propertyName.equals("marginLeft")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				@Override
				public Integer getValue() {
					return  presentationModel.getMarginLeft();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		
		if (propertyName.equals("backgroundColor")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
				@Override
				public Integer getValue() {
					return  presentationModel.getBackgroundColor();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, getSet);
		}
		
		// Unknown names fall through to null, which the caller takes as no such property.
		return null;
	}
	
	@Override
	public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
		
		// Always null, consistent with the empty dataSetPropertyNames.
		return null;
	}
	
	/**
	 * Builds a fresh descriptor for each candidate, compares it with equals, and returns a
	 * Function that forwards to the model; for void methods call returns null.
	 */
	@Override
	public Function tryToCreateFunction(MethodDescriptor descriptor) {
		if (descriptor.equals(createMethodDescriptor("onClicked"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.onClicked();
					return null;
				}
			};
		}
		
		if (descriptor.equals(createMethodDescriptor("refreshData"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.refreshData();
					return null;
				}
			};
		}
		
		if (descriptor.equals(createMethodDescriptor("removeElement", Displayable.class))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					// Casts the first argument without a check, so the caller must pass exactly
					// one Displayable, as the descriptor declares.
					presentationModel.removeElement((Displayable) args[0]);
					return null;
				}
			};
		}
		
		if (descriptor.equals(createMethodDescriptor("onFlush"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.onFlush();
					return null;
				}
			};
		}
		
		if (descriptor.equals(createMethodDescriptor("onInit"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.onInit();
					return null;
				}
			};
		}
		
		if (descriptor.equals(createMethodDescriptor("unbindFromActivation", Activable.class))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.unbindFromActivation((Activable) args[0]);
					return null;
				}
			};
		}
		
		if (descriptor.equals(createMethodDescriptor("toString"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					// Unlike the void methods, this returns the model's result, so the caller
					// receives the string.
					return presentationModel.toString();
				}
			};
		}
		
		if (descriptor.equals(createMethodDescriptor("deactivate"))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					// deactivate returns a value, which is passed back to the caller instead of
					// null.
					return presentationModel.deactivate();
				}
			};
		}
		
		if (descriptor.equals(createMethodDescriptor("bindToActivation", Activable.class))) {
			return new Function() {
				@Override
				public Object call(Object... args) {
					presentationModel.bindToActivation((Activable) args[0]);
					return null;
				}
			};
		}
		
		// A descriptor that matches none of the above yields null.
		return null;
	}
}
