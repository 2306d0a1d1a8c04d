package com.dormevio.zhiyue.android.view.activity.main;

import android.app.Activity;

import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.article.ArticleActivityFrame;
import com.dormevio.zhiyue.android.view.activity.chatting.AttachedVenderCheckCallback;
import com.dormevio.zhiyue.android.view.navigation.ClipNavigator;

/**
 * What a page without a list of its own (the square) does with the MainMeta it is opened on: the
 * column it names opens through the page's navigator.
 */
public class MainAttatchedEventController {

	final MainMeta mainMeta;
	final ClipNavigator clipNavigator;

	public MainAttatchedEventController(MainMeta mainMeta, Activity activity, ClipNavigator clipNavigator,
			ArticleActivityFrame.GotoArticle gotoArticle, AttachedVenderCheckCallback attachedVenderCheckCallback) {
		this.mainMeta = mainMeta;
		this.clipNavigator = clipNavigator;
	}

	public void tryJump() {
		if (StringUtils.isNotBlank(mainMeta.getClipId())) {
			clipNavigator.gotoClip(mainMeta.getClipId(), false);
		}
	}
}
