/*
 * Lists the user's SNS vendors from the model, one row each showing whether it is bound, plus an
 * optional logout row after them. The list starts from the model's cached vendors. It is replaced
 * whenever updateVendors or an unbind reloads them on a background task. A tap on an unbound row
 * opens the vendor's URL in the internal browser for a result, with a request code chosen from the
 * vendor id, so the hosting activity must handle that result. A tap on a bound row unbinds it at
 * once, with no confirmation.
 */
package com.dormevio.zhiyue.android.view.activity.sns;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.VoVendor;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.Vender;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's SNS accounts, one row each: a tap on one not bound opens its sign-in page (its
 * result comes back with the vendor's request code), a tap on a bound one unbinds it. With a
 * logout listener, a last row logs out.
 */
public class SNSBindAdapter extends BaseAdapter {

	final ZhiyueApplication application;
	final ZhiyueModel zhiyueModel;
	final Activity activity;
	final int requestCodeSina;
	final int requestCodeQQWeibo;
	final int requestCodeQQ;
	final int requestCodeRenren;
	final View.OnClickListener logoutListener;
	/**
	 * Never null: setVendors swaps in an empty list when the model has none.
	 */
	List<VoVendor> vendors = new ArrayList<VoVendor>();

	public SNSBindAdapter(ZhiyueApplication application, ZhiyueModel zhiyueModel, Activity activity, int requestCodeSina,
			int requestCodeQQWeibo, int requestCodeQQ, int requestCodeRenren, View.OnClickListener logoutListener) {
		this.application = application;
		this.zhiyueModel = zhiyueModel;
		this.activity = activity;
		this.requestCodeSina = requestCodeSina;
		this.requestCodeQQWeibo = requestCodeQQWeibo;
		this.requestCodeQQ = requestCodeQQ;
		this.requestCodeRenren = requestCodeRenren;
		this.logoutListener = logoutListener;
		setVendors(zhiyueModel.getVendors());
	}

	private void setVendors(Vendors list) {
		// A null Vendors and a null inner list both give an empty list, so getCount and getView
		// need no null checks.
		vendors = list == null || list.getVendors() == null ? new ArrayList<VoVendor>() : list.getVendors();
		notifyDataSetChanged();
	}

	/** reloads the user from the server, and with it what is bound */
	public void updateVendors() {
		new AsyncTask<Void, Void, Exception>() {
			@Override
			protected Exception doInBackground(Void... params) {
				try {
					// The returned value is not used; onPostExecute reads the vendors back from
					// the model instead.
					zhiyueModel.queryUser(ContentProviderTemplateMethod.ExcuteType.REMOTE, application.isNav(),
							application.isFixNav());
					return null;
				} catch (Exception e) {
					return e;
				}
			}

			@Override
			protected void onPostExecute(Exception e) {
				// Even after a failure, the list is redrawn from whatever the model holds.
				if (e != null) {
					Notice.noticeException(activity, e);
				}
				setVendors(zhiyueModel.getVendors());
			}
		}.execute();
	}

	/**
	 * Maps a vendor id to the caller's request code. Any id that is not Sina Weibo, Tencent Weibo
	 * or QQ, null included, gets the Renren code.
	 */
	int requestCode(String vendorId) {
		if (Vender.SINA_WEIBO_TAG.equals(vendorId)) {
			return requestCodeSina;
		} else if (Vender.TENGXUN_WEIBO_TAG.equals(vendorId)) {
			return requestCodeQQWeibo;
		} else if (Vender.QQ_TAG.equals(vendorId)) {
			return requestCodeQQ;
		}
		return requestCodeRenren;
	}

	/**
	 * The background call yields either the Boolean from the model or the Exception it threw, and
	 * onPostExecute tells the two apart with instanceof.
	 */
	private void unbind(final VoVendor vendor) {
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				try {
					return zhiyueModel.unbind(vendor.getId(), true, application.isNav(), application.isFixNav());
				} catch (Exception e) {
					return e;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result instanceof Exception) {
					Notice.noticeException(activity, (Exception) result);
				} else if (!(Boolean) result) {
					Notice.notice(activity, R.string.action_fail);
				}
				setVendors(zhiyueModel.getVendors());
			}
		}.execute();
	}

	@Override
	public int getCount() {
		// One extra row for logout, only when a listener was given.
		return vendors.size() + (logoutListener == null ? 0 : 1);
	}

	@Override
	public Object getItem(int position) {
		// The logout row has no item behind it, so getItem returns null for it.
		return position < vendors.size() ? vendors.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so both branches below set the name, the status text and the click
		// listener again.
		View view = convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.sns_bind_item, parent, false);
		TextView name = (TextView) view.findViewById(R.id.sns_name);
		TextView status = (TextView) view.findViewById(R.id.sns_status);
		// The row right after the last vendor is the logout row. It exists only when
		// logoutListener is set, because getCount adds it only then.
		if (position == vendors.size()) {
			name.setText(R.string.vip_logout);
			status.setText("");
			view.setOnClickListener(logoutListener);
			return view;
		}
		final VoVendor vendor = vendors.get(position);
		// Only a bind value of exactly 1 counts as bound.
		final boolean bound = vendor.getBind() == 1;
		name.setText(vendor.getName());
		status.setText(bound ? R.string.sns_bound : R.string.sns_not_bound);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bound) {
					unbind(vendor);
				} else {
					// The title is sns_bind_title formatted with the vendor's name. Whether
					// cookies are needed is read from a Vender built on this vendor.
					InternalBrowserFactory.startForResult(activity, activity.getString(R.string.sns_bind_title, vendor.getName()),
							vendor.getUrl(), requestCode(vendor.getId()), new Vender(vendor).needCookie());
				}
			}
		});
		return view;
	}
}
