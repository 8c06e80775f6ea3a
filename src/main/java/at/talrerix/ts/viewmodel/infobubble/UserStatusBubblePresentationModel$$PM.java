/*
 * Adapts UserStatusBubblePresentationModel to RoboBinding by listing its bindable property names
 * and event method descriptors, then building a SimpleProperty or Function on request that
 * forwards to the wrapped model. tryToCreateProperty and tryToCreateFunction match against the
 * same names and descriptors that propertyNames and eventMethods list, and return null for
 * anything else. Every generated accessor reads the one shared model field, so values come from
 * the model at each call and are not cached here. No data-set properties and no property
 * dependencies are declared.
 */
package at.talrerix.ts.viewmodel.infobubble;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import org.robobinding.function.MethodDescriptor;
import org.robobinding.presentationmodel.AbstractPresentationModelObject;
import org.robobinding.property.AbstractGetSet;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;

public class UserStatusBubblePresentationModel$$PM extends AbstractPresentationModelObject
{
    /**
     * Shared by every anonymous getter, setter and Function built below, so they all act on this
     * one instance.
     */
    public final UserStatusBubblePresentationModel presentationModel;

    public UserStatusBubblePresentationModel$$PM(UserStatusBubblePresentationModel presentationModel)
    {
        // The same instance goes to the superclass and is also kept here for the generated
        // accessors.
        super(presentationModel);
        
        this.presentationModel = presentationModel;
    }
    
    /**
     * Each of these nine names has a matching branch in tryToCreateProperty; adding a name here
     * without a branch there makes that property come back as null. A new set is built on every
     * call.
     */
    public Set<String> propertyNames()
    {
        return Sets.newHashSet(
            "active",
            "communicationId",
            "communicationTag",
            "context",
            "infoBodyMessageText",
            "infoIcon",
            "infoIconDescription",
            "infoTitleColor",
            "infoTitleText");
    }

    @SuppressWarnings("unchecked")
    @Override
    public Set<String> dataSetPropertyNames()
    {
        // Kept empty to agree with tryToCreateDataSetProperty, which returns null for every name.
        return Sets.newHashSet();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Set<MethodDescriptor> eventMethods()
    {
        // Three descriptors carry a parameter type as well as a name; tryToCreateFunction compares
        // with equals against freshly built descriptors, so both the name and the parameter class
        // must agree in both places.
        return Sets.newHashSet(
                createMethodDescriptor("onFlush"),
                createMethodDescriptor("unbindFromActivation", at.talrerix.ts.interfaces.Activable.class),
                createMethodDescriptor("onInit"),
                createMethodDescriptor("removeElement", at.talrerix.ts.interfaces.Displayable.class),
                createMethodDescriptor("deactivate"),
                createMethodDescriptor("toString"),
                createMethodDescriptor("refreshData"),
                createMethodDescriptor("bindToActivation", at.talrerix.ts.interfaces.Activable.class));
    }
    
	public Map<String, Set<String>> propertyDependencies() {
		// No property is declared to depend on another.
		return Maps.newHashMap();
	}
	
    @SuppressWarnings("unchecked")
    @Override
    public org.robobinding.property.SimpleProperty tryToCreateProperty(String propertyName)
    {
    	
    // Names are compared exactly and case-sensitively, one branch after another; a name that
    // matches none falls through to the final return null.
    if (propertyName.equals("communicationTag"))
    {
        // The two flags pair with the accessors below: both are true here because the
        // AbstractGetSet overrides getValue and setValue.
        PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, true);
        AbstractGetSet<String> abstractGetSet = new AbstractGetSet<String>(descriptor)
        	{
			    public String getValue()
			    {
			        return presentationModel.getCommunicationTag();
			    }
				public void setValue(String newValue)
				{
					// The model discards the tag and its getter returns null, so a value written
					// here never reads back.
					presentationModel.setCommunicationTag(newValue);
				}
        };
        return new SimpleProperty(this, descriptor, abstractGetSet);
    }
    else
        if (propertyName.equals("infoIcon"))
        {
            // The last flag is false because only getValue is overridden for this property.
            PropertyDescriptor descriptor = createPropertyDescriptor(android.graphics.drawable.Drawable.class, propertyName, true, false);
            AbstractGetSet<android.graphics.drawable.Drawable> abstractGetSet = new AbstractGetSet<android.graphics.drawable.Drawable>(descriptor)
            	{
				    public android.graphics.drawable.Drawable getValue()
				    {
				        // The model builds a new tinted drawable on each read, from the current
				        // title color.
				        return presentationModel.getInfoIcon();
				    }
			};
	            return new SimpleProperty(this, descriptor, abstractGetSet);
        }
        else
            if (propertyName.equals("communicationId"))
            {
                // The Integer wrapper boxes the model's int; a null passed to setValue would fail
                // when unboxed for setCommunicationId.
                PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, true);
                AbstractGetSet<Integer> abstractGetSet = new AbstractGetSet<Integer>(descriptor)
                	{
					    public Integer getValue()
					    {
					        return presentationModel.getCommunicationId();
					    }
						public void setValue(Integer newValue)
						{
							presentationModel.setCommunicationId(newValue);
						}
                };
                return new SimpleProperty(this, descriptor, abstractGetSet);
            }
            else
                if (propertyName.equals("active"))
                {
                    PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
                    AbstractGetSet<Boolean> abstractGetSet = new AbstractGetSet<Boolean>(descriptor)
                    	{
					        public Boolean getValue()
				            {
					            // isActive is not declared in the shown model class, so it comes
					            // from its superclass; its result is boxed to Boolean.
					            return presentationModel.isActive();
					        }
                    };
                    return new SimpleProperty(this, descriptor, abstractGetSet);
                }
                else
                    if (propertyName.equals("infoIconDescription"))
                    {
                        PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
                        AbstractGetSet<String> abstractGetSet = new AbstractGetSet<String>(descriptor)
                        	{
					            public String getValue()
					            {
						            return presentationModel.getInfoIconDescription();
					            }
                        };
                        return new SimpleProperty(this, descriptor, abstractGetSet);
                    }
                    else
                        if (propertyName.equals("infoTitleText"))
                        {
                            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
                            AbstractGetSet<String> abstractGetSet = new AbstractGetSet<String>(descriptor)
                            	{
							            public String getValue()
							            {
							            return presentationModel.getInfoTitleText();
							            }
                            };
                            return new SimpleProperty(this, descriptor, abstractGetSet);
                        }
                        else
                            if (propertyName.equals("infoBodyMessageText"))
                            {
                                PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
                                AbstractGetSet<String> abstractGetSet = new AbstractGetSet<String>(descriptor)
                                	{
							                public String getValue()
							                {
							                return presentationModel.getInfoBodyMessageText();
							                }
                                };
                                return new SimpleProperty(this, descriptor, abstractGetSet);
                            }
                            else
                                if (propertyName.equals("context"))
                                {
                                    PropertyDescriptor descriptor = createPropertyDescriptor(android.content.Context.class, propertyName, true, false);
                                    AbstractGetSet<android.content.Context> abstractGetSet = new AbstractGetSet<android.content.Context>(descriptor)
                                    	{
							                    public android.content.Context getValue()
							                    {
						                        return presentationModel.getContext();
					                        }
                                    };
                                    return new SimpleProperty(this, descriptor, abstractGetSet);
                                }
                                else
                                    if (propertyName.equals("infoTitleColor"))
                                    {
                                        // Declared as Integer because the model returns an int
                                        // color value, which is boxed on each read.
                                        PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
                                        AbstractGetSet<Integer> abstractGetSet = new AbstractGetSet<Integer>(descriptor)
                                        	{
									            public Integer getValue()
									            {
								                return presentationModel.getInfoTitleColor();
								        }
                                        };
                                        return new SimpleProperty(this, descriptor, abstractGetSet);
                                    }
        // Null tells the caller that no property has this name.
        return null;
    }
    
    
    @Override
	public org.robobinding.function.Function tryToCreateFunction(MethodDescriptor methodDescriptor) {{
			if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
				return new org.robobinding.function.Function() {
					// Methods returning void are wrapped so that call returns null.
					public Object call(Object... parameters) { presentationModel.onFlush();return null;}				
				};
			}
	{
			if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", at.talrerix.ts.interfaces.Activable.class))) {
				return new org.robobinding.function.Function() {
					// The argument is taken from parameters[0] and cast; an empty array throws
					// ArrayIndexOutOfBoundsException and an argument of the wrong type throws
					// ClassCastException.
					public Object call(Object... parameters) { presentationModel.unbindFromActivation((at.talrerix.ts.interfaces.Activable)parameters[0]);return null;}				
				};
			}
	{
			if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
				return new org.robobinding.function.Function() {
					public Object call(Object... parameters) { presentationModel.onInit();return null;}				
				};
			}
	{
			if (methodDescriptor.equals(createMethodDescriptor("removeElement", at.talrerix.ts.interfaces.Displayable.class))) {
				return new org.robobinding.function.Function() {
					public Object call(Object... parameters) { presentationModel.removeElement((at.talrerix.ts.interfaces.Displayable)parameters[0]);return null;}				
				};
			}
	{
			if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
				return new org.robobinding.function.Function() {
					public Object call(Object... parameters) {
						// Unlike the void wrappers, the value returned by deactivate is passed
						// back to whoever invoked call.
						return presentationModel.deactivate();
					}
				};
			}
	{
			if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
				return new org.robobinding.function.Function() {
					public Object call(Object... parameters) {
						// toString is exposed as an event method, and its String result is
						// returned from call.
						return presentationModel.toString();
					}
				};
			}
	{
			if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
				return new org.robobinding.function.Function() {
					public Object call(Object... parameters) { presentationModel.refreshData();return null;}				
				};
			}
	{
			if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", at.talrerix.ts.interfaces.Activable.class))) {
				return new org.robobinding.function.Function() {
					public Object call(Object... parameters) { presentationModel.bindToActivation((at.talrerix.ts.interfaces.Activable)parameters[0]);return null;}				
				};
			}
	}
	}
	}
	}
	}
	}
	}
	}
		// Reached when no listed descriptor equals the requested one.
		return null;
	}
    

	public org.robobinding.property.DataSetProperty tryToCreateDataSetProperty(String propertyName)
    {
	    // Always null, matching the empty set from dataSetPropertyNames.
	    return null;
    }

}
