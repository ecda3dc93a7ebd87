/*
 * Builds DomElement trees from XML text with the kXML pull parser, and escapes text for XML. Both
 * parse methods discard everything up to "?>", feed the rest to the parser and keep a cursor
 * element. A start tag adds a child and moves the cursor down; an end tag moves it back to the
 * parent. The two methods differ only in text handling: parseXmlText stores text on the element
 * itself, and parseXmlDocumentText adds it as unnamed child elements. Text is stored already
 * escaped, which suits toXml because it writes text verbatim.
 */
package com.draronor.applguin.xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DomParser {
	/**
	 * 基于kxml的DOM文档解析，适合于小段的XML片段的解析
	 * 
	 * @param xml
	 *            xml内容
	 * @return RootNode 为第一层节点，返回空表示解析出错
	 */
	public static DomElement parseXmlText(String xml) {
		int index = xml.indexOf("?>");
		// Skips an XML declaration: everything before the first "?>" is discarded.
		if (index > 0) {
			xml = xml.substring(index + 2).trim();
		}
		DomElement pRoot = null;
		DomElement pRecent = null;
		KXmlParser parser = new KXmlParser();
		// String.getBytes and InputStreamReader both use the platform default charset here.
		ByteArrayInputStream bais = new ByteArrayInputStream(xml.getBytes());
		InputStreamReader ir = new InputStreamReader(bais);
		try {
			parser.setInput(ir);
			boolean bLoop = true;
			while (bLoop) {
				int type = parser.next();
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.END_DOCUMENT:
					bLoop = false;
					break;
				case XmlPullParser.START_TAG: {
					DomElement pEle = new DomElement(pRecent);
					pEle.attributes_ = getParserAttributes(parser);
					pEle.name_ = parser.getName();

					// The first start tag becomes the root; its parent is null, so the root's end
					// tag returns the cursor to null.
					if (pRecent == null) {
						pRecent = pRoot = pEle;
					} else {
						pRecent.childElements_.add(pEle);
						pRecent = pEle;
					}
				}
					break;
				case XmlPullParser.END_TAG:
					if (pRecent != null) {
						pRecent = pRecent.pParent_;
					}
					break;
				case XmlPullParser.TEXT:
					if (pRecent != null) {
						// Each text event overwrites text_, so for <a>x<b/>y</a> element a keeps
						// only "y".
						pRecent.text_ = parser.getText();
						pRecent.text_ = escapexml(pRecent.text_);
					}
					break;
				}
			}
		} catch (XmlPullParserException e) {
			// Any parse or read error discards the partial tree and returns null.
			pRoot = null;
		} catch (IOException e) {
			pRoot = null;
		}
		return pRoot;
	}
	
	
	public static DomElement parseXmlDocumentText(String xml) {
		int index = xml.indexOf("?>");
		if (index > 0) {
			xml = xml.substring(index + 2).trim();
		}
		DomElement pRoot = null;
		DomElement pRecent = null;
		KXmlParser parser = new KXmlParser();
		ByteArrayInputStream bais = new ByteArrayInputStream(xml.getBytes());
		InputStreamReader ir = new InputStreamReader(bais);
		try {
			parser.setInput(ir);
			boolean bLoop = true;
			while (bLoop) {
				int type = parser.next();
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.END_DOCUMENT:
					bLoop = false;
					break;
				case XmlPullParser.START_TAG: {
					DomElement pEle = new DomElement(pRecent);
					pEle.attributes_ = getParserAttributes(parser);
					pEle.name_ = parser.getName();

					if (pRecent == null) {
						pRecent = pRoot = pEle;
					} else {
						pRecent.childElements_.add(pEle);
						pRecent = pEle;
					}
				}
					break;
				case XmlPullParser.END_TAG:
					if (pRecent != null) {
						pRecent = pRecent.pParent_;
					}
					break;
				case XmlPullParser.TEXT:
					if (pRecent != null) {
						// Text runs become unnamed children in document order, so for
						// <a>x<b/>y</a> element a gets three children: text x, element b, text y.
						DomElement el = new DomElement(pRecent);
						el.name_ = "";
						el.text_ = escapexml(parser.getText());
						pRecent.childElements_.add(el);
					}
					break;
				}
			}
		} catch (XmlPullParserException e) {
			pRoot = null;
		} catch (IOException e) {
			pRoot = null;
		}
		return pRoot;
	}


	/**
	 * Returns the whole file decoded with the default charset, or null for a missing path, a
	 * directory or a read error.
	 */
	public static String getFileInputString(String filepath) {
		File pfile;
		try {
			pfile = new File(filepath);
			if (pfile != null && pfile.exists() && !pfile.isDirectory()) {
				InputStream inputStream = new FileInputStream(pfile);
				int length = inputStream.available();
				byte[] buffer = new byte[length];
					inputStream.read(buffer);
					inputStream.close();
				return new String(buffer);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Maps each attribute name to its value, in a map presized to the known count.
	 */
	private static HashMap<String, String> getParserAttributes(KXmlParser parser) {
		int sz = parser.getAttributeCount();
		HashMap<String, String> attrs = new HashMap<String, String>(sz);
		for (int i = 0; i < sz; i++) {
			attrs.put(parser.getAttributeName(i), parser.getAttributeValue(i));
		}
		return attrs;
	}

	/**
	 * Replaces the five XML special characters with entities, so "a<b" becomes "a&lt;b"; null and
	 * empty input come back unchanged. Escaping is not idempotent: "&amp;" becomes "&amp;amp;", so
	 * text that is already escaped grows on every pass.
	 */
	public static String escapexml(String xml) {
		if (xml == null || xml.length() == 0)
			return xml;
		StringBuffer str = new StringBuffer();
		for (int i = 0; i < xml.length(); i++) {
			char c = xml.charAt(i);
			switch (c) {
			case '>':
				str.append("&gt;");
				break;
			case '<':
				str.append("&lt;");
				break;
			case '&':
				str.append("&amp;");
				break;
			case '\'':
				str.append("&apos;");
				break;
			case '\"':
				str.append("&quot;");
				break;
			default:
				str.append(c);
			}
		}
		return str.toString();
	}
}
