package com.dormevio.zhiyue.android.model.transform;

import com.dormevio.zhiyue.android.model.meta.article.Paragraph;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The summary of an article: the start of its text, white space runs made single spaces,
 * at most size characters.
 */
public class ArticleAbstractTransform {

	// elements whose end separates text
	static final Set<String> BLOCKS = new HashSet<String>(Arrays.asList("p", "div", "br", "li", "tr", "td",
			"h2", "h3", "h4", "h5", "h6", "blockquote", "pre", "table", "ul", "ol"));

	final int size;
	final HtmlParserImpl htmlParserImpl;

	public ArticleAbstractTransform(int size, HtmlParserImpl htmlParserImpl) {
		this.size = size;
		this.htmlParserImpl = htmlParserImpl;
	}

	public String transform(NodeList nodes) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < nodes.getLength(); i++) {
			appendText(nodes.item(i), text);
		}
		return summary(text);
	}

	public String transform(List<Paragraph> paragraphs) {
		StringBuilder text = new StringBuilder();
		for (Paragraph paragraph : paragraphs) {
			String s = paragraph.getText();
			if (s != null) {
				text.append(s).append(' ');
			}
		}
		return summary(text);
	}

	// the title (h1) is shown apart from the summary; scripts and styles hold no text
	private static void appendText(Node node, StringBuilder text) {
		if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
			text.append(node.getNodeValue());
		} else if (node.getNodeType() == Node.ELEMENT_NODE) {
			String name = node.getNodeName().toLowerCase();
			if (name.equals("script") || name.equals("style") || name.equals("h1")) {
				return;
			}
			NodeList children = node.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				appendText(children.item(i), text);
			}
			if (BLOCKS.contains(name)) {
				text.append(' ');
			}
		}
	}

	private String summary(StringBuilder text) {
		String s = text.toString().replaceAll("[\\s\\u00a0\\u3000]+", " ").trim();
		return s.length() > size ? s.substring(0, size) : s;
	}
}
