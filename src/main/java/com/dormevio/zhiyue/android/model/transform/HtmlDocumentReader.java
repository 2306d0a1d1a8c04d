package com.dormevio.zhiyue.android.model.transform;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class HtmlDocumentReader {

	Document document;

	HtmlDocumentReader(Document document) {
		this.document = document;
	}

	public Document getDocument() {
		return document;
	}

	// the nodes of the body, or null when the document has no body
	public NodeList getNodeList() {
		NodeList bodies = document.getElementsByTagName("body");
		return bodies.getLength() > 0 ? bodies.item(0).getChildNodes() : null;
	}

	public void close() {
		document = null;
	}
}
