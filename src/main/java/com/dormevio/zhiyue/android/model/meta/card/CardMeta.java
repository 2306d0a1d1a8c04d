package com.dormevio.zhiyue.android.model.meta.card;

import java.util.ArrayList;

/**
 * 一张卡片上的文章
 */
public class CardMeta extends ArrayList<CardMetaAtom> {
}
