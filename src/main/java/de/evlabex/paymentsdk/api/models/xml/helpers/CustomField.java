/*
 * Represents one custom-field element whose name and value are written as attributes rather than
 * child elements, with a getter and a setter for each.
 */
package de.evlabex.paymentsdk.api.models.xml.helpers;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Model class for simple-xml <custom-field></custom-field> tag
 */

@Root(name = "custom-field")
public class CustomField {

    /**
     * Both attributes keep the annotation's default of required, unlike most fields in these
     * models.
     */
    @Attribute(name = "field-name")
    public String fieldName;

    @Attribute(name = "field-value")
    public String fieldValue;

    public CustomField(String fieldName, String fieldValue) {
        this.fieldName = fieldName;
        this.fieldValue = fieldValue;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }
}
