/*
 * Parses an XML stream with the JDK DOM parser and turns the root element into a Record tree, one
 * element at a time. toRecord handles an element's attributes first, then its child elements, and
 * reads its text only when it has no child elements. Errors from parser setup or parsing are
 * rethrown as IOException.
 */
package com.ralrebex.common.data.read;

import com.ralrebex.common.data.Record;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Reads XML into a record: attributes become attribute children, except "key", which becomes the
 * key; an element without child elements gets its text as value.
 */
public class RecordReader {

	public static Record readRecord(InputStream input) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Rejects any document that has a DOCTYPE declaration, so no DTD or external entity is
			// loaded; such input fails with a SAXException, which becomes an IOException.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			return toRecord(factory.newDocumentBuilder().parse(input).getDocumentElement());
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException(e);
		}
	}

	private static Record toRecord(Element element) {
		Record record = new Record(element.getTagName());
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Node attribute = attributes.item(i);
			if (attribute.getNodeName().equals("key")) {
				record.setKeyString(attribute.getNodeValue());
			} else {
				record.addAttribute(attribute.getNodeName(), attribute.getNodeValue());
			}
		}
		// When an element has child elements, the text nodes between them are dropped; for a leaf,
		// getTextContent joins all its text, and gives an empty string, not null, for an empty
		// element.
		boolean hasElements = false;
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				record.addSubrecord(toRecord((Element) node));
				hasElements = true;
			}
		}
		if (!hasElements) {
			record.setStringValue(element.getTextContent());
		}
		return record;
	}

}
