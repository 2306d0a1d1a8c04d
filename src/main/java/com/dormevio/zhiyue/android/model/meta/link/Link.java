/*
 * Keeps a doubly linked chain of LinkNode values with a running count. Either end grows by turning
 * a list into a fresh node chain with buildLink and splicing it on with link. The single-item
 * methods only wrap the item in a one-element list. reset hands back the whole chain and empties
 * the holder.
 */
package com.dormevio.zhiyue.android.model.meta.link;

import java.util.ArrayList;
import java.util.List;

public class Link<T> {
    protected LinkNode<T> head;
    protected int size;

    public int size() {
        return size;
    }

    public LinkNode<T> firstNode() {
        return head;
    }

    /**
     * head增补多个
     */
    public void addBeforeHead(List<T> cardMetas) {
        LinkNode<T> newLinks = buildLink(cardMetas);
        LinkNode<T> oldHead = head;
        // The new chain goes in front. link walks the new chain to its last node and hangs the old
        // head after it, so the cost grows with the added list, not with the stored one.
        head = link(newLinks, oldHead);
        size += cardMetas.size();
    }

    public void addBeforHead(T cardMeta) {
        ArrayList<T> cards = new ArrayList<>(1);
        cards.add(cardMeta);
        addBeforeHead(cards);
    }

    public void append(T cardMeta) {
        ArrayList<T> cards = new ArrayList<>(1);
        cards.add(cardMeta);
        append(cards);
    }

    /**
     * 尾部增补多个
     */
    public void append(List<T> cardMetas) {
        LinkNode<T> oldHead = head;
        LinkNode<T> newLinks = buildLink(cardMetas);
        // Here link must walk the entire existing chain to find its end, so each append costs time
        // proportional to the current length.
        head = link(oldHead, newLinks);
        size += cardMetas.size();
    }

    /**
     * @return 清空并且返回原有链表
     */
    public LinkNode<T> reset() {
        // The detached chain keeps its links, so the caller gets it intact while this holder
        // starts empty.
        LinkNode<T> node = head;
        head = null;
        size = 0;
        return node;
    }

    /**
     * Nodes are built front to back. Each new node gets its predecessor, then becomes that
     * predecessor's successor. A null or empty list yields null.
     */
    protected static <T> LinkNode<T> buildLink(List<T> cardMetas) {
        if (cardMetas == null || cardMetas.size() == 0) {
            return null;
        }
        LinkNode<T> tCardNode = null;
        LinkNode<T> head = new LinkNode<>(null, cardMetas.get(0), null);
        tCardNode = head;
        LinkNode<T> cardNode;
        for (int i = 1; i < cardMetas.size(); i++) {
            cardNode = new LinkNode<T>(tCardNode, cardMetas.get(i), null);
            tCardNode.setNext(cardNode);
            tCardNode = cardNode;
        }
        return head;
    }

    /**
     * @return 如果以上均为null、返回null
     */
    protected static <T> LinkNode<T> link(LinkNode<T> chain,
                                          LinkNode<T> tail) {

        // chain不为空
        if (chain != null) {
            // With no tail the chain itself is the result. A null chain skips this whole block,
            // and tail is returned unchanged, which may be null.
            if (tail == null) {
                tail = chain;
            } else {
                // The start is saved before chain is advanced to its last node. After tail is
                // attached in both directions, this start is returned.
                LinkNode<T> head = chain;
                while (chain.hasNext()) {
                    chain = chain.getNext();
                }
                chain.setNext(tail);
                tail.setPre(chain);
                tail = head;
            }
        }
        return tail;
    }
}
