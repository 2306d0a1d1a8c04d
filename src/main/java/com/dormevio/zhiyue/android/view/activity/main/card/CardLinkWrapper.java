package com.dormevio.zhiyue.android.view.activity.main.card;

import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;

/**
 * A list's CardLink, which may be none yet: its headlines and the articles listed below them.
 */
public class CardLinkWrapper {

	CardLink cardLink;

	public CardLinkWrapper(CardLink cardLink) {
		this.cardLink = cardLink;
	}

	public boolean hasHeadLine() {
		return cardLink != null && cardLink.getHeadLines() != null && cardLink.getHeadLines().size() > 0;
	}

	public CardLink getCardLink() {
		return cardLink;
	}

	public void setCardLink(CardLink cardLink) {
		this.cardLink = cardLink;
	}

	public int getListAtomCount() {
		return cardLink == null ? 0 : cardLink.atomSize();
	}

	public CardMetaAtom getListAtom(int index) {
		return cardLink.getAtom(index);
	}
}
