/*
 * Adapts a ResetPasswordConfirmationBodyPresentationModel to the binding framework's
 * AbstractPresentationModelObject by describing its properties and event methods and building
 * accessors that forward to it. The framework reads the name sets from propertyNames and
 * eventMethods, then asks tryToCreateProperty or tryToCreateFunction for each name or descriptor
 * it needs. Each returned object calls straight into the wrapped model, so all state lives there.
 * No data-set properties or property dependencies are declared, and names outside the lists yield
 * null.
 */
package at.talrerix.ts.viewmodel.infobubble;

public class ResetPasswordConfirmationBodyPresentationModel$$PM extends org.robobinding.presentationmodel.AbstractPresentationModelObject {

    /**
     * The wrapped model. Every getter, setter and function built below reads or calls it, so it is
     * stored once and shared by all of them.
     */
    public final ResetPasswordConfirmationBodyPresentationModel presentationModel;

    public ResetPasswordConfirmationBodyPresentationModel$$PM(ResetPasswordConfirmationBodyPresentationModel presentationModel) {
        // The same instance goes to the base class and to the field, so the framework and the
        // anonymous accessors work on one model.
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    @Override
    public java.util.Set<String> propertyNames() {
        // Lists the nine bindable property names. Each must match a branch in tryToCreateProperty,
        // or the framework gets null for it. A new set is built on every call.
        return com.google.common.collect.Sets.newHashSet(new String[] {
                "password",
                "passwordSeparatorColor",
                "passwordErrorVisibility",
                "maxLength",
                "passwordErrorText",
                "passwordErrorColor",
                "passwordInputVisibility",
                "context",
                "active"
                });
    }

    @Override
    public java.util.Set<String> dataSetPropertyNames() {
        // Empty, matching tryToCreateDataSetProperty, which returns null for every name.
        return com.google.common.collect.Sets.newHashSet();
    }

    @Override
    public java.util.Set<org.robobinding.function.MethodDescriptor> eventMethods() {
        // Declares the twelve callable methods by name and parameter classes. tryToCreateFunction
        // compares against descriptors built the same way, so a name or parameter class changed
        // here must be changed there too.
        return com.google.common.collect.Sets.newHashSet(new org.robobinding.function.MethodDescriptor[] {
                createMethodDescriptor("unbindFromActivation", at.talrerix.ts.interfaces.Activable.class),
                createMethodDescriptor("bindToActivation", at.talrerix.ts.interfaces.Activable.class),
                createMethodDescriptor("onFlush"),
                createMethodDescriptor("deactivate"),
                createMethodDescriptor("removeElement", at.talrerix.ts.interfaces.Displayable.class),
                createMethodDescriptor("onEditorAction"),
                createMethodDescriptor("toString"),
                createMethodDescriptor("revalidatePassword"),
                createMethodDescriptor("setupUi"),
                createMethodDescriptor("onInit"),
                createMethodDescriptor("refreshData"),
                createMethodDescriptor("onPasswordFocus", org.robobinding.widget.view.FocusChangeEvent.class)
                });
    }

    @Override
    public java.util.Map<String, java.util.Set<String>> propertyDependencies() {
        // An empty map, so no property is declared to depend on another. Fields that
        // revalidatePassword changes as a side effect of setting password are not linked to
        // password here.
        return com.google.common.collect.Maps.newHashMap();
    }

    @Override
    public org.robobinding.property.SimpleProperty tryToCreateProperty(String propertyName) {
        // Checks run in order against the exact, case-sensitive name. The first match builds and
        // returns a new property, so each call yields a fresh accessor pair.
        if (propertyName.equals("password")) {
            // The class argument sets the value type the binding sees. Password is a String with
            // both a getter and a setter.
            org.robobinding.property.PropertyDescriptor propertyDescriptor = createPropertyDescriptor(java.lang.String.class, propertyName, true ,true);
            // The anonymous getter and setter capture the outer presentationModel field, so they
            // act on the wrapped instance rather than on a copy of its values.
            org.robobinding.property.AbstractGetSet getSet = new org.robobinding.property.AbstractGetSet<java.lang.String>(propertyDescriptor) {
                @Override
                public java.lang.String getValue() {
                    return presentationModel.getPassword();
                }
                @Override
                public void setValue(java.lang.String newValue) {
                    // A value set from the view goes through the model's setter, which stores it
                    // and then revalidates, so every edit also refreshes the error fields.
                    presentationModel.setPassword(newValue);
                }
            };
            return new org.robobinding.property.SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("passwordSeparatorColor")) {
            // Colors and visibilities are int in the model and exposed here as Integer. A null
            // passed to setValue would throw a NullPointerException when it is unboxed for the int
            // setter.
            org.robobinding.property.PropertyDescriptor propertyDescriptor = createPropertyDescriptor(java.lang.Integer.class, propertyName, true ,true);
            org.robobinding.property.AbstractGetSet getSet = new org.robobinding.property.AbstractGetSet<java.lang.Integer>(propertyDescriptor) {
                @Override
                public java.lang.Integer getValue() {
                    return presentationModel.getPasswordSeparatorColor();
                }
                @Override
                public void setValue(java.lang.Integer newValue) {
                    presentationModel.setPasswordSeparatorColor(newValue);
                }
            };
            return new org.robobinding.property.SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("passwordErrorVisibility")) {
            org.robobinding.property.PropertyDescriptor propertyDescriptor = createPropertyDescriptor(java.lang.Integer.class, propertyName, true ,true);
            org.robobinding.property.AbstractGetSet getSet = new org.robobinding.property.AbstractGetSet<java.lang.Integer>(propertyDescriptor) {
                @Override
                public java.lang.Integer getValue() {
                    return presentationModel.getPasswordErrorVisibility();
                }
                @Override
                public void setValue(java.lang.Integer newValue) {
                    presentationModel.setPasswordErrorVisibility(newValue);
                }
            };
            return new org.robobinding.property.SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("maxLength")) {
            // The last flag is false and only getValue is supplied, so a binding can read
            // maxLength but not write it. The value comes from PasswordValidator through the
            // model.
            org.robobinding.property.PropertyDescriptor propertyDescriptor = createPropertyDescriptor(java.lang.Integer.class, propertyName, true ,false);
            org.robobinding.property.AbstractGetSet getSet = new org.robobinding.property.AbstractGetSet<java.lang.Integer>(propertyDescriptor) {
                @Override
                public java.lang.Integer getValue() {
                    return presentationModel.getMaxLength();
                }
            };
            return new org.robobinding.property.SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("passwordErrorText")) {
            org.robobinding.property.PropertyDescriptor propertyDescriptor = createPropertyDescriptor(java.lang.String.class, propertyName, true ,true);
            org.robobinding.property.AbstractGetSet getSet = new org.robobinding.property.AbstractGetSet<java.lang.String>(propertyDescriptor) {
                @Override
                public java.lang.String getValue() {
                    return presentationModel.getPasswordErrorText();
                }
                @Override
                public void setValue(java.lang.String newValue) {
                    presentationModel.setPasswordErrorText(newValue);
                }
            };
            return new org.robobinding.property.SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("passwordErrorColor")) {
            org.robobinding.property.PropertyDescriptor propertyDescriptor = createPropertyDescriptor(java.lang.Integer.class, propertyName, true ,true);
            org.robobinding.property.AbstractGetSet getSet = new org.robobinding.property.AbstractGetSet<java.lang.Integer>(propertyDescriptor) {
                @Override
                public java.lang.Integer getValue() {
                    return presentationModel.getPasswordErrorColor();
                }
                @Override
                public void setValue(java.lang.Integer newValue) {
                    presentationModel.setPasswordErrorColor(newValue);
                }
            };
            return new org.robobinding.property.SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("passwordInputVisibility")) {
            org.robobinding.property.PropertyDescriptor propertyDescriptor = createPropertyDescriptor(java.lang.Integer.class, propertyName, true ,true);
            org.robobinding.property.AbstractGetSet getSet = new org.robobinding.property.AbstractGetSet<java.lang.Integer>(propertyDescriptor) {
                @Override
                public java.lang.Integer getValue() {
                    return presentationModel.getPasswordInputVisibility();
                }
                @Override
                public void setValue(java.lang.Integer newValue) {
                    presentationModel.setPasswordInputVisibility(newValue);
                }
            };
            return new org.robobinding.property.SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("context")) {
            // Read-only like maxLength, exposing the model's Context.
            org.robobinding.property.PropertyDescriptor propertyDescriptor = createPropertyDescriptor(android.content.Context.class, propertyName, true ,false);
            org.robobinding.property.AbstractGetSet getSet = new org.robobinding.property.AbstractGetSet<android.content.Context>(propertyDescriptor) {
                @Override
                public android.content.Context getValue() {
                    return presentationModel.getContext();
                }
            };
            return new org.robobinding.property.SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (propertyName.equals("active")) {
            // Also read-only. The Boolean is boxed from the result of the model's isActive.
            org.robobinding.property.PropertyDescriptor propertyDescriptor = createPropertyDescriptor(java.lang.Boolean.class, propertyName, true ,false);
            org.robobinding.property.AbstractGetSet getSet = new org.robobinding.property.AbstractGetSet<java.lang.Boolean>(propertyDescriptor) {
                @Override
                public java.lang.Boolean getValue() {
                    return presentationModel.isActive();
                }
            };
            return new org.robobinding.property.SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Any other name, including a data-set name, falls through to null, which is how the
        // method reports that no such property exists.
        return null;
    }

    @Override
    public org.robobinding.function.Function tryToCreateFunction(final org.robobinding.function.MethodDescriptor methodDescriptor) {
        // Each branch matches only a descriptor equal in both name and parameter classes. A call
        // with other parameter types does not match and reaches the null at the end.
        if (methodDescriptor.equals(createMethodDescriptor("unbindFromActivation", at.talrerix.ts.interfaces.Activable.class))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(Object... args) {
                    // args[0] is cast to the declared parameter type. A call with no arguments or
                    // with the wrong type throws here, before the model is reached.
                    presentationModel.unbindFromActivation((at.talrerix.ts.interfaces.Activable)args[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("bindToActivation", at.talrerix.ts.interfaces.Activable.class))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.bindToActivation((at.talrerix.ts.interfaces.Activable)args[0]);
                    return null;
                }
            };
        }
        // Methods declared with no parameters ignore args entirely.
        if (methodDescriptor.equals(createMethodDescriptor("onFlush"))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onFlush();
                    // Model methods that return void are wrapped to return null. Only deactivate,
                    // toString and revalidatePassword pass their results back.
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("deactivate"))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(Object... args) {
                    return presentationModel.deactivate();
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("removeElement", at.talrerix.ts.interfaces.Displayable.class))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.removeElement((at.talrerix.ts.interfaces.Displayable)args[0]);
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onEditorAction"))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(Object... args) {
                    // onEditorAction only revalidates, so an editor action runs the same check
                    // that typing does.
                    presentationModel.onEditorAction();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("toString"))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(Object... args) {
                    return presentationModel.toString();
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("revalidatePassword"))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(Object... args) {
                    // Returns the boxed boolean from revalidatePassword, so a bound caller can
                    // tell whether the current password was accepted.
                    return presentationModel.revalidatePassword();
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("setupUi"))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.setupUi();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onInit"))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onInit();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("refreshData"))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.refreshData();
                    return null;
                }
            };
        }
        if (methodDescriptor.equals(createMethodDescriptor("onPasswordFocus", org.robobinding.widget.view.FocusChangeEvent.class))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(Object... args) {
                    // Focus events reach the model here. The model acts only when focus is lost.
                    presentationModel.onPasswordFocus((org.robobinding.widget.view.FocusChangeEvent)args[0]);
                    return null;
                }
            };
        }
        // A descriptor with no matching branch gives null.
        return null;
    }

    @Override
    public org.robobinding.property.DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        // No data-set properties exist, so every name gets null.
        return null;
    }
}
