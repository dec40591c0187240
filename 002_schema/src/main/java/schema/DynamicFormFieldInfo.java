/*
 * Describes a form field for the GUI, filled through setters; fields holds child entries of the
 * same type, so a group is a field whose list is set. Only key can be read back.
 */
package schema;

import java.util.ArrayList;

/**
 * A field of a DynamicFormObject, or a group of fields.
 */
public class DynamicFormFieldInfo {

	private String key;
	private String label;
	private String controlType;
	private String description;
	private String value;
	/**
	 * Defaults to false, and colspan to 0, until their setters are called.
	 */
	private boolean required;
	private int colspan;
	/**
	 * Stays null for a plain field; setFields keeps the caller's list by reference.
	 */
	private ArrayList<DynamicFormFieldInfo> fields;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setControlType(String controlType) {
		this.controlType = controlType;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public void setColspan(int colspan) {
		this.colspan = colspan;
	}

	public void setFields(ArrayList<DynamicFormFieldInfo> fields) {
		this.fields = fields;
	}
}
