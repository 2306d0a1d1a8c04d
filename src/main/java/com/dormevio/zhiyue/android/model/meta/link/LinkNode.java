/*
 * A doubly linked node: data is fixed at construction while pre and next can be relinked; hasNext
 * is false at the tail, where next is null.
 */
package com.dormevio.zhiyue.android.model.meta.link;

public class LinkNode<T> {
	LinkNode<T> pre;
	final T data;
	LinkNode<T> next;

	public LinkNode(LinkNode<T> pre, T data, LinkNode<T> next) {
		this.pre = pre;
		this.data = data;
		this.next = next;
	}

	public T getData() {
		return data;
	}

	public LinkNode<T> getPre() {
		return pre;
	}

	public void setPre(LinkNode<T> pre) {
		this.pre = pre;
	}

	public LinkNode<T> getNext() {
		return next;
	}

	public void setNext(LinkNode<T> next) {
		this.next = next;
	}

	public boolean hasNext() {
		return next != null;
	}
}
