/*
 * Carries a form's name, label, description and top-level fields, written only through setters
 * with no getters.
 */
package schema;

import java.util.ArrayList;

/**
 * A form of the GUI with its grouped fields.
 */
public class DynamicFormObject {

	private String formName;
	private String description;
	private String label;
	/**
	 * Stored by reference; each entry may nest its own fields.
	 */
	private ArrayList<DynamicFormFieldInfo> fields;

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setFields(ArrayList<DynamicFormFieldInfo> fields) {
		this.fields = fields;
	}
}
