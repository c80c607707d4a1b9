/*
 * Turns a Record tree into a DOM document and serializes it with the default JAXP transformer, to
 * a file, a stream or a UTF-8 string. createElement works through the children in order: each
 * child becomes a namespace declaration, an attribute or a nested element. The record's own value
 * is appended as text after all of them. Parser and transform failures become IOException, and the
 * file variant wraps them in UncheckedIOException.
 */
package com.ralrebex.common.data.write;

import com.ralrebex.common.data.Record;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes records as XML. The key is written as attribute "key" when not empty; an element is in
 * the namespace of its namespace child, else in its parent's.
 */
public class RecordWriter {

	/**
	 * @param createDirectories creates missing parent folders of the file
	 */
	public static void writeRecordIgnoreTypeDefinition(Record record, File file, boolean createDirectories) {
		if (createDirectories) {
			// getAbsoluteFile keeps getParentFile non-null for a bare relative name such as
			// "out.xml".
			file.getAbsoluteFile().getParentFile().mkdirs();
		}
		try (OutputStream output = new FileOutputStream(file)) {
			writeRecord(record, output);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static String writeRecordToString(Record record) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		writeRecord(record, output);
		// Decoded as UTF-8 to match the transformer's default XML output encoding.
		return output.toString(StandardCharsets.UTF_8);
	}

	public static void writeRecord(Record record, OutputStream output) throws IOException {
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			document.appendChild(createElement(document, record, null));
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// Indenting adds whitespace text between elements; RecordReader drops that text again
			// for elements that have child elements.
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(document), new StreamResult(output));
		} catch (ParserConfigurationException | TransformerException e) {
			throw new IOException(e);
		}
	}

	private static Element createElement(Document document, Record record, String parentNamespace) {
		// The namespace is chosen before the element is created, because createElementNS fixes it.
		// If several children are namespace declarations, the last one wins; with none, the
		// parent's namespace is used, and that is null at the root.
		String namespace = parentNamespace;
		for (Record child : record.getChildren()) {
			if (child.isWriteAsNamespace()) {
				namespace = child.getStringValue();
			}
		}
		Element element = document.createElementNS(namespace, record.getName());
		if (record.getKeyString() != null && !record.getKeyString().isEmpty()) {
			element.setAttribute("key", record.getKeyString());
		}
		for (Record child : record.getChildren()) {
			// A name like "x|urn:a|b" splits into three parts: it declares xmlns:x="urn:a" and
			// sets attribute x:b in namespace urn:a. An attribute name with any other number of
			// parts is written as a plain attribute.
			String[] nameParts = child.getName().split("\\|");
			if (child.isWriteAsNamespace()) {
				// The child's own name is the qualified name, so a child named "xmlns" declares
				// the default namespace.
				element.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, child.getName(), child.getStringValue());
			} else if (child.isWriteAsAttribute() && nameParts.length == 3) {
				element.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:" + nameParts[0], nameParts[1]);
				element.setAttributeNS(nameParts[1], nameParts[0] + ":" + nameParts[2], child.getStringValue());
			} else if (child.isWriteAsAttribute()) {
				element.setAttribute(child.getName(), child.getStringValue());
			} else {
				// Nested elements inherit this element's namespace unless they declare their own.
				element.appendChild(createElement(document, child, namespace));
			}
		}
		// Written after the children, so a record with both children and a value ends with its
		// text.
		if (record.getStringValue() != null) {
			element.appendChild(document.createTextNode(record.getStringValue()));
		}
		return element;
	}

}
