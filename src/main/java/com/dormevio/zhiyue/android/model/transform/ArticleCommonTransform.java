/*
 * Splits plain text into Paragraph objects, one per trimmed non-empty line.
 */
package com.dormevio.zhiyue.android.model.transform;

import com.dormevio.zhiyue.android.model.meta.article.Paragraph;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain article text: one paragraph per non-blank line.
 */
public class ArticleCommonTransform {

	public static List<Paragraph> split(String text) {
		List<Paragraph> paragraphs = new ArrayList<Paragraph>();
		// Null text yields an empty list, never null.
		if (text != null) {
			// Accepts \n, \r\n and lone \r endings; "a\r\n\r\nb" gives two paragraphs, the blank
			// middle line dropped.
			for (String line : text.split("\\r?\\n|\\r")) {
				line = line.trim();
				if (line.length() > 0) {
					paragraphs.add(new Paragraph().add(line));
				}
			}
		}
		return paragraphs;
	}
}
