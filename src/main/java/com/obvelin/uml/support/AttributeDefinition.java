/*
 * Describes one configurable attribute: an id, label, type, value, description and the used and
 * mandatory flags, plus the string keys and type constants that go with them. The getters
 * substitute defaults for null fields, but equals compares the raw fields. clone makes a shallow
 * copy.
 */
package com.obvelin.uml.support;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Defines an attribute
 * 
 */
public class AttributeDefinition implements Cloneable {

	/**
	 * Orders by getLabel, so a null label sorts as the empty string, ahead of any non-empty label;
	 * comparing labels "b" and "a" gives a positive result. An argument of any other class fails
	 * the cast with ClassCastException.
	 */
	public static final Comparator BY_LABEL = new Comparator() {

		public int compare(Object o1, Object o2){

			AttributeDefinition d1 = (AttributeDefinition)o1;
			AttributeDefinition d2 = (AttributeDefinition)o2;
			return d1.getLabel().compareTo(d2.getLabel());
		}
	};

	public static final String TYPE_TEXT = "TEXT";
	public static final String TYPE_FIXED = "FIXED";
	public static final String TYPE_DIRECTORY = "DIRECTORY";
	public static final String TYPE_FILE = "FILE";
	public static final String TYPE_NONE = "NONE";

	public static final String KEY_ID = "id";
	public static final String KEY_LABEL = "label";
	public static final String KEY_TYPE = "type";
	public static final String KEY_VALUE = "value";
	public static final String KEY_DEFAULT = "default";
	public static final String KEY_DESCRIPTION = "description";
	public static final String KEY_USED = "used";
	public static final String KEY_MANDATORY = "mandatory";
	private String label;
	private String id;
	private String type;
	private Object value;
	private String description;
	private boolean used;
	private boolean mandatory;

	/**
	 * Default constructor
	 */
	public AttributeDefinition(){

	}

	/**
	 * Constructor
	 * @param id
	 * @param label
	 * @param type
	 * @param value
	 * @param description
	 * @param used 
	 * @param mandatory
	 */
	public AttributeDefinition(String id, String label, String type, Object value, String description, boolean used, boolean mandatory){

		this.id = id;
		this.label = label;
		this.type = type;
		this.used = used;
		this.value = value;
		this.description = description;
		this.mandatory = mandatory;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj){
		// Compares raw fields, not getter results, so a null label and an empty label differ here
		// even though getLabel returns "" for both.
		if (obj instanceof AttributeDefinition){
			AttributeDefinition definition = (AttributeDefinition)obj;
			boolean equal = true;
			equal = equal && (mandatory == definition.mandatory); 
			equal = equal && (used == definition.used); 
			equal = equal && valuesEqual(id, definition.id); 
			equal = equal && valuesEqual(label, definition.label); 
			equal = equal && valuesEqual(type, definition.type); 
			equal = equal && valuesEqual(value, definition.value); 
			equal = equal && valuesEqual(description, definition.description); 
			return equal; 
		}
		return false;

	}

	/**
	 * Null-tolerant equality: two nulls are equal, exactly one null is unequal, and otherwise the
	 * check delegates to obj1.equals.
	 */
	private boolean valuesEqual(Object obj1, Object obj2){

		if (obj1 == null && obj2 == null)
			return true;

		if (obj1 != null && obj2 != null)
			return obj1.equals(obj2);

		return false; 

	}


	public void setId(String id){

		this.id = id;
	}

	public void setLabel(String label){

		this.label = label;
	}

	public void setType(String type){

		this.type = type;
	}

	public void setMandatory(boolean state){

		this.mandatory = state;
	}

	public boolean isMandatory(){

		return mandatory;
	}

	public String getId(){

		return id;
	}

	public String getLabel(){

		// A missing label reads as the empty string.
		if (label == null)
			return "";
		return label;
	}

	public String getType(){

		// A missing type is reported as TYPE_NONE.
		if (type == null)
			return TYPE_NONE;
		return type;
	}

	public Object getValue(){

		// A missing value reads as the empty string, so callers never receive null.
		if (value == null)
			return "";
		return value;
	}

	public void setValue(Object value){

		this.value = value;
	}

	public boolean isUsed(){

		return used;
	}

	public void setUsed(boolean used){

		this.used = used;
	}

	public String getDescription(){

		if (description == null)
			return "";
		return description;
	}

	public void setDescription(String description){

		this.description = description;
	}

	/**
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() {
		// Object.clone copies field references, so the copy shares the same value object with the
		// original. Because the class implements Cloneable, the catch only turns the checked
		// exception into an Error.
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new Error(e.getMessage());
		}
	}

	/**
	 * Returns the attribute of a given id
	 * @param attributes
	 * @param id
	 * @return
	 */
	public static AttributeDefinition findById(List attributes, String id){

		// Linear search that returns the first match, or null if none matches. getId is called on
		// each element, so an element with a null id throws NullPointerException.
		for (Iterator iter = attributes.iterator(); iter.hasNext();){
			AttributeDefinition attribute = (AttributeDefinition)iter.next();
			if (attribute.getId().equals(id))
				return attribute; 
		}
		return null;

	}



}
