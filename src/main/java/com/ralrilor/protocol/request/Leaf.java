/*
 * Writes one named text element of a request. An unset value writes an element with no text.
 */
package com.ralrilor.protocol.request;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

/**
 * One value of a request, written as <name>value</name>.
 */
public class Leaf {
	private String name;
	private String value = "";

	public Leaf(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void serializerLeaf(XmlSerializer serializer) {
		// An IOException is printed and dropped, so the caller's serialization goes on.
		try {
			serializer.startTag(null, name);
			serializer.text(value);
			serializer.endTag(null, name);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
