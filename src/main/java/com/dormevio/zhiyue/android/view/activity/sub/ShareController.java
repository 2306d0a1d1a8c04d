/*
 * Keeps the list of vendors a post is shared to. Each of the four buttons shows as selected and
 * fully opaque when its vendor is a target, and faded otherwise. A tap removes a target, adds a
 * bound vendor, or opens the vendor's binding page in the internal browser. The result of that
 * page goes to the activity, which should then call bindVenderSuccess. Every change is reported
 * through the callback as the ids joined with commas, so setCallback must be called before any tap
 * or bindVenderSuccess.
 */
package com.dormevio.zhiyue.android.view.activity.sub;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.Vender;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The accounts a post is shared to (targets: vendor ids joined with ","), one button each: a tap
 * adds or takes out a bound vendor; an unbound one is bound first, on the vendor's page.
 */
public class ShareController {

	public interface Callback {
		void onUpdateTargets(String targets);

		/** the request code the binding of that vendor comes back with */
		int getRequestCode(String venderId);
	}

	final Activity activity;
	final ZhiyueModel zhiyueModel;
	/**
	 * Same order as the buttons array built in the constructor, so index i pairs a vendor id with
	 * its button.
	 */
	final String[] venderIds = { Vender.SINA_WEIBO_TAG, Vender.TENGXUN_WEIBO_TAG, Vender.QQ_TAG, Vender.RENREN_TAG };
	final ImageView[] buttons;
	final List<String> targets = new ArrayList<String>();
	Callback callback;

	public ShareController(Activity activity, ImageView sina, ImageView tengxun, ImageView qq, ImageView renren,
			ZhiyueModel zhiyueModel, String targets) {
		this.activity = activity;
		this.zhiyueModel = zhiyueModel;
		this.buttons = new ImageView[] { sina, tengxun, qq, renren };
		if (StringUtils.isNotBlank(targets)) {
			// For example, "sina,qq" gives two targets. Ids that are not among the four stay in
			// the list and go out in the joined string, though no button shows them.
			this.targets.addAll(Arrays.asList(targets.split(",")));
		}
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void initShareController() {
		for (int i = 0; i < buttons.length; i++) {
			// A null button is skipped here and in show, so a screen can leave out any vendor.
			if (buttons[i] == null) {
				continue;
			}
			final String venderId = venderIds[i];
			buttons[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle(venderId);
				}
			});
		}
		show();
	}

	/** the vendor was bound: it is a target now */
	public void bindVenderSuccess(String venderId) {
		// Avoids a duplicate when the vendor is already a target.
		if (!targets.contains(venderId)) {
			targets.add(venderId);
		}
		changed();
	}

	void toggle(String venderId) {
		// Removing a target that is present needs no check of its binding.
		if (targets.remove(venderId)) {
			changed();
			return;
		}
		Vendors vendors = zhiyueModel.getVendors();
		Vender vender = vendors == null ? null : vendors.getVendor(venderId);
		// A vendor the model does not know, or no vendors at all, makes the tap do nothing.
		if (vender != null && vender.isBinded()) {
			targets.add(venderId);
			changed();
		} else if (vender != null) {
			// Not added to targets here; it becomes a target only through bindVenderSuccess once
			// the binding comes back.
			InternalBrowserFactory.startForResult(activity, "绑定" + vender.getName(), vender.getUrl(),
					callback.getRequestCode(venderId), vender.needCookie());
		}
	}

	private void changed() {
		show();
		callback.onUpdateTargets(StringUtils.join(targets, ","));
	}

	private void show() {
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i] != null) {
				buttons[i].setSelected(targets.contains(venderIds[i]));
				// Alpha 1 for targets and 0.4 for the rest, together with the selected state.
				buttons[i].setAlpha(targets.contains(venderIds[i]) ? 1f : 0.4f);
			}
		}
	}
}
