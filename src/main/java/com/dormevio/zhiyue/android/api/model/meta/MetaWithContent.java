/*
 * Pairs a value of any type T with a content string, both set once by the constructor.
 */
package com.dormevio.zhiyue.android.api.model.meta;

public class MetaWithContent<T> {
	final T meta;
	final String content;

	public MetaWithContent(T meta, String content) {
		this.meta = meta;
		this.content = content;
	}

	public T getMeta() {
		return meta;
	}

	public String getContent() {
		return content;
	}
}
