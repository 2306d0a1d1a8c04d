/*
 * Keeps a paged feed as a linked list of CardMeta nodes, each holding one or more CardMetaAtom
 * entries, and counts atoms in atomSize beside the node structure of the base class. append,
 * addBeforeHead and reset keep that count in step, removeAtom lowers it, and check throws when a
 * walk of the nodes disagrees with it. The next field holds the paging cursor that noMore reads.
 */
package com.dormevio.zhiyue.android.model.meta.card;

import com.dormevio.zhiyue.android.api.model.meta.HeadLine;
import com.dormevio.zhiyue.android.model.meta.link.Link;
import com.dormevio.zhiyue.android.model.meta.link.LinkNode;

import java.util.ArrayList;
import java.util.List;

public class CardLink extends Link<CardMeta> {

	public static enum ShowType {
		CARD, // 卡片模式
		LIEFTPIC_LIST, // 左图列表
		RIGHTPIC_LIST, // 右图列表
		SPTOPIC, // 专题模式
		GRID, GRID_NO_TITLE, COMMUNITY, FORUM, MAX;

		/**
		 * Ordinals 0 to 7 map to their constant, while MAX (8), negatives and larger values give
		 * the fallback, so getType(2, CARD) is RIGHTPIC_LIST and getType(8, CARD) is CARD.
		 */
		public static ShowType getType(int value, ShowType deafultType) {
			if (value >= 0 && value < MAX.ordinal()) {
				return values()[value];
			}
			return deafultType;
		}
	}

	final String id;
	String next;
	/**
	 * Number of atoms across all nodes, kept apart from the node count of the base class.
	 */
	int atomSize = 0;
	List<HeadLine> headLines;

	public CardLink(String id) {
		this.id = id;
	}

	public CardLink(String id, List<CardMeta> list, String next) {
		this.id = id;
		this.next = next;
		// append() already counts the atoms
		append(list);
	}

	public void setNext(String next) {
		this.next = next;
	}

	public String getNext() {
		return next;
	}

	/**
	 * A null cursor gives false; only the text -1, in any letter case, gives true.
	 */
	public boolean noMore() {
		return next != null && next.equalsIgnoreCase("-1");
	}

	public List<HeadLine> getHeadLines() {
		return headLines;
	}

	public void setHeadLines(List<HeadLine> headLines) {
		this.headLines = headLines;
	}

	/**
	 * Attaches the matching feed atom to each headline that has none, then removes that atom from
	 * the feed. With first set, pinned atoms and ids not found in the feed stay in place.
	 */
	public void splitHeadline(boolean first) {
		if (headLines != null) {
			for (HeadLine line : headLines) {
				CardMetaAtom atom = getAtom(line.getItemId());
				if (line.getAtom() == null) {
					line.setAtom(atom);
				}
				// 需要时保留置顶文章
				if (first && (atom == null || atom.isPin())) {
					continue;
				}

				removeAtom(line.getItemId());
			}
		}
	}

	public int atomSize() {
		return atomSize;
	}

	/**
	 * The loop sums every node but the last, which is added after it, and getArticleId is called
	 * on each atom along the way. A total that differs from atomSize throws NullPointerException
	 * naming both numbers.
	 */
	public boolean check() {
		int count = 0;
		LinkNode<CardMeta> node = first();
		if (node == null) {
			if (count != atomSize) {
				throw new NullPointerException(count + " be " + atomSize);
			} else {
				return true;
			}
		}
		while (node.hasNext()) {
			CardMeta cm = node.getData();
			for (int i = 0; i < cm.size(); i++) {
				CardMetaAtom cma = cm.get(i);
				cma.getArticleId();
			}
			count += cm.size();
			node = node.getNext();
		}
		if (node != null) {
			CardMeta cm = node.getData();
			for (int i = 0; i < cm.size(); i++) {
				CardMetaAtom cma = cm.get(i);
				cma.getArticleId();
			}
			count += cm.size();
		}
		if (count != atomSize) {
			throw new NullPointerException(count + " be " + atomSize);
		} else {
			return true;
		}
	}

	/**
	 * Linear scan from the head that returns the first atom whose id matches, or null; nodes with
	 * no data are skipped.
	 */
	public CardMetaAtom getAtom(String id) {
		LinkNode<CardMeta> node = first();
		while (node != null) {
			CardMeta data = node.getData();
			if (data != null) {
				for (int i = 0; i < data.size(); i++) {
					CardMetaAtom single = data.get(i);
					if (single.getAtomId().equals(id)) {
						return single;
					}
				}
			}
			node = node.getNext();
		}
		return null;
	}

	/**
	 * Removes only the first atom with this id, and a node left empty is unlinked, moving head if
	 * it was first. An id not found changes nothing.
	 */
	public void removeAtom(String atomId) {
		LinkNode<CardMeta> node = first();
		while (node != null) {
			CardMeta data = node.getData();
			int find = data.size();
			for (int i = 0; i < data.size(); i++) {
				CardMetaAtom single = data.get(i);
				if (single.getAtomId().equals(atomId)) {
					find = i;
					break;
				}
			}
			if (find != data.size()) {
				data.remove(find);
				if (data.size() == 0) {
					// 该节点的数据被清除完了，把该节点从链表中删掉
					LinkNode<CardMeta> pre = node.getPre();
					LinkNode<CardMeta> next = node.getNext();
					if (pre == null) {
						head = next;
						if (next != null) {
							next.setPre(null);
						}
					} else {
						pre.setNext(next);
						if (next != null) {
							next.setPre(pre);
						}
					}
				}
				atomSize--;
				size--;
				return;
			}
			node = node.getNext();
		}
	}

	/**
	 * Treats the atoms as one flat list: with nodes of 3 and 2 atoms, index 4 skips the first node
	 * (4 - 3 = 1) and returns the second atom of the next. A negative index returns null.
	 */
	public CardMetaAtom getAtom(int index) {
		if (index >= atomSize) {
			throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + atomSize);
		}
		LinkNode<CardMeta> node = first();
		while (index >= 0) {
			CardMeta data = node.getData();
			if (index < data.size()) {
				return data.get(index);
			}
			index -= data.size();
			node = node.getNext();
		}
		return null;
	}

	@Override
	public LinkNode<CardMeta> reset() {
		atomSize = 0;
		return super.reset();
	}

	@Override
	public void addBeforeHead(List<CardMeta> list) {
		super.addBeforeHead(list);
		addAtomSize(list);
	}

	@Override
	public void append(List<CardMeta> list) {
		super.append(list);
		addAtomSize(list);
	}

	public String getId() {
		return id;
	}

	public LinkNode<CardMeta> first() {
		return firstNode();
	}

	public ArrayList<String> articleIds() {
		ArrayList<String> ids = new ArrayList<String>(size() + 20);
		LinkNode<CardMeta> node = first();
		while (node != null) {
			CardMeta data = node.getData();
			for (int i = 0; i < data.size(); i++) {
				CardMetaAtom single = data.get(i);
				ids.add(single.getArticleId());
			}
			node = node.getNext();
		}
		return ids;
	}

	private void addAtomSize(List<CardMeta> list) {
		for (CardMeta card : list) {
			atomSize += card.size();
		}
	}
}
