/*
 * Node of a small in-memory XML tree built by DomParser. Each element keeps a parent link, ordered
 * children, an attribute map and optional text. An element with an empty name stands for a text
 * run, which getText reads and toXml writes without tags. Lookups walk either the whole subtree or
 * only the direct children. release tears the tree down, after which its nodes cannot be used.
 */
package com.draronor.applguin.xml;

import java.util.ArrayList;
import java.util.HashMap;

public class DomElement {
	private static final long serialVersionUID = 1314658981390245983L;

	public DomElement pParent_;
	public ArrayList<DomElement> childElements_;
	public HashMap<String, String> attributes_;
	public String text_;
	public String name_;

	public DomElement(DomElement pParent) {
		pParent_ = pParent;
		childElements_ = new ArrayList<DomElement>(0);
		attributes_ = new HashMap<String, String>();
	}

	/**
	 * Own text wins; otherwise only the first unnamed child counts, so any later text runs are
	 * ignored.
	 */
	public String getText() {
		if (text_ != null)
			return text_;
		if (childElements_.size() > 0) {
			StringBuffer s = new StringBuffer();
			for (int i = 0; i < childElements_.size(); i++) {
				DomElement el = childElements_.get(i);
				if (el.name_ != null && el.name_.length() <= 0) {
					String text = el.getText();
					s.append(text);
					break;
				}
			}
			return s.toString();
		}
		return "";
	}

	public ArrayList<DomElement> selectNodesByName(String nodeName) {
		ArrayList<DomElement> result = new ArrayList<DomElement>();
		selectNodesByName(this, nodeName, result);
		return result;
	}

	/**
	 * Pre-order walk that includes dom itself, so matches come back in document order.
	 */
	public void selectNodesByName(DomElement dom, String nodeName, ArrayList<DomElement> result) {
		if (dom != null) {
			String nameAttr = dom.getName();
			if (nameAttr.equals(nodeName)) {
				result.add(dom);
			}
			int cnt = dom.childElements_.size();
			for (int i = 0; i < cnt; i++) {
				DomElement ele = dom.childElements_.get(i);
				selectNodesByName(ele, nodeName, result);
			}
		}
	}

	public ArrayList<DomElement> selectChildNodes(String nodeName) {
		int j = 0;
		ArrayList<DomElement> result = new ArrayList<DomElement>(0);
		int cnt = childElements_.size();
		for (j = 0; j < cnt; j++) {
			DomElement ele = childElements_.get(j);
			// Checks direct children only and compares against the exact name.
			if (ele.name_.equals(nodeName)) {
				result.add(ele);
			}
		}
		return result;
	}

	public DomElement selectChildNode(String nodeName) {
		int cnt = childElements_.size();
		for (int i = 0; i < cnt; i++) {
			DomElement ele = childElements_.get(i);
			if (ele.name_.equals(nodeName)) {
				return ele;
			}
		}
		return null;
	}

	/**
	 * A missing attribute reads as "", so an absent attribute and an empty one cannot be told
	 * apart.
	 */
	public String getAttribute(String attributes) {
		String str = attributes_.get(attributes);
		if (str == null)
			str = "";
		return str;
	}

	public void setAttribute(String attributesName, String attributes) {
		attributes_.put(attributesName, attributes);
	}

	public void removeAttribute(String attributesName) {
		attributes_.remove(attributesName);
	}

	public void appendChild(DomElement child) {
		// Sets the parent link; removeChild does not clear it again.
		child.pParent_ = this;
		childElements_.add(child);
	}

	public boolean removeChild(DomElement pChild) {
		return childElements_.remove(pChild);
	}

	public String toXml() {
		StringBuffer sb = new StringBuffer();
		int i, sz;
		int cnt = childElements_.size();
		// Elements without a name write no tags, so text runs from parseXmlDocumentText come out
		// as bare text.
		if (this.name_ != null && this.name_.length() > 0) {
			sb.append("<").append(this.name_).append(" ");
			// Attribute order follows the HashMap, not the source. Values are escaped here, while
			// text is written exactly as stored.
			Object[] set = attributes_.keySet().toArray();
			sz = set.length;
			for (i = 0; i < sz; i++) {
				String key = (String) set[i];
				String value = attributes_.get(key);
				sb.append(key).append("=\"").append(DomParser.escapexml(value)).append("\" ");
			}
			// No children and no text give a self-closing tag: name "a" with x="1" yields <a x="1"
			// />.
			if (cnt <= 0) {
				if (text_ == null || text_.length() <= 0) {
					sb.append("/>");
					return sb.toString();
				}
				sb.append(">");
			} else {
				sb.append(">");
			}
		}
		if (this.text_ != null) {
			sb.append(this.text_);
		}
		if (cnt != 0)
			sb.append("\r\n");
		for (i = 0; i < cnt; i++) {
			DomElement ele = childElements_.get(i);
			String txt = ele.toXml();
			sb.append(txt);
		}
		if (this.name_ != null) {
			if (this.name_.length() > 0) {
				sb.append("</").append(this.name_).append(">\n");
			}
		}
		return sb.toString();
	}

	public void setText(String text_) {
		this.text_ = text_;
	}

	public void AttributeListToHashMap(ArrayList<Attribute> lst, HashMap<String, String> map) {
		int size = lst.size();
		for (int i = 0; i < size; i++) {
			Attribute ele = lst.get(i);
			// A later duplicate name overwrites the earlier value.
			map.put(ele.name_, ele.value_);
		}
	}

	public String getName() {
		return this.name_ == null ? "" : name_;
	}

	public void setName(String name) {
		this.name_ = name;
	}

	public String getClassName() {
		return "DomElement";
	}

	public void release() {
		int sz = childElements_.size();
		for (int i = 0; i < sz; i++) {
			DomElement dom = childElements_.get(i);
			dom.release();
		}
		childElements_.clear();
		// The collections are nulled, so any later call on this element that touches them throws.
		childElements_ = null;
		attributes_.clear();
		attributes_ = null;
		text_ = null;
	}
}
