/*
 * Name and value pair, copied into a map by DomElement.AttributeListToHashMap.
 */
package com.draronor.applguin.xml;

public class Attribute {
	public String name_;
	public String value_;

	public Attribute(String name_, String value_) {
		this.name_ = name_;
		this.value_ = value_;
	}
}
