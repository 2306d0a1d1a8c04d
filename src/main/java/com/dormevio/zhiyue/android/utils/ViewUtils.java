/*
 * Static helpers used across the app's screens, each working on views, dialogs or intents passed
 * in by the caller. They cover a live character-count hint with a length limit, sizing a ListView
 * to show every row, showing and hiding the soft keyboard, measuring text width and trimming a
 * title to fit, and toggling a shared loading area found by resource id. Other helpers show an
 * OK-only alert, build a left sliding menu that closes its activity, and set screen transitions.
 * The rest start dial, call and SMS intents, listen to call state, build badge labels and views,
 * and cap text lines.
 */
package com.dormevio.zhiyue.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.view.widget.BadgeView;
import com.slidingmenu.lib.SlidingMenu;

public class ViewUtils {

	/**
	 * Counts above this limit are shown as the fixed overflow text instead of the number, as
	 * badgeNumberBuilder does.
	 */
	public static final int MAX_BADGE_NUMBER = 99;
	private static final String MAX_BADGE_NUMBER_STRING = "99+";
	static final String TAG = "ViewUtils";
	public static float oldY = 0;

	/**
	 * Keeps hintTxt showing the current length of editify and maxLen, filled into the
	 * text_char_count_hint format string in that order. It also blocks input beyond maxLen.
	 */
	public static void addTextCountUpdater(final TextView editify, final TextView hintTxt, final int maxLen, final Context context) {
		editify.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, so the hint follows typing, pasting and deletion alike.
				hintTxt.setText(String.format(context.getString(R.string.text_char_count_hint), editify.getText().toString().length(), maxLen));
			}
		});
		// Sets the hint once now, so it is right before the first edit happens.
		hintTxt.setText(String.format(context.getString(R.string.text_char_count_hint), editify.getText().toString().length(), maxLen));

		// setFilters replaces the whole filter array, so any filters the view had before this call
		// are dropped and only the length limit remains.
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(maxLen);
		editify.setFilters(FilterArray);
	}

	/**
	 * 用于ListView高度计算
	 * 
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		// With no adapter the layout params are left as they are.
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		// Passing a null convertView makes the adapter build a fresh view for each item, so the
		// cost grows with the number of items.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height
			// regardless of the list's width.
			if (null != listItem) {
				// 计算子项View 的宽高
				listItem.measure(0, 0);
				// 计算所有子项的高度和
				totalHeight += listItem.getMeasuredHeight();
			}
		}

		// One divider sits between each pair of rows, and Math.max keeps an empty list at zero
		// dividers. For example, 3 rows of 50 px with a 2 px divider give 150 + 2 * 2 = 154.
		ViewGroup.LayoutParams params = listView.getLayoutParams();

		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));

		listView.setLayoutParams(params);
	}

	/**
	 * 隐藏或显示软键盘
	 * 
	 * @param showSoftEditText
	 * @param ctx
	 * @param hideSoftInput
	 */
	public static void hideSoftInputMode(View showSoftEditText, Context ctx, boolean hideSoftInput) {
		// Hiding needs only the view's window token, while showing with SHOW_FORCED asks the
		// keyboard to open even when it would not on its own.
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (hideSoftInput)
			imm.hideSoftInputFromWindow(showSoftEditText.getWindowToken(), 0);
		else
			imm.showSoftInput(showSoftEditText, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * 用于ListView高度计算（子项高度固定）
	 * 
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView, int childHeight) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalCount = listAdapter.getCount();// listAdapter.getCount()返回数据项的数目

		// listView.getDividerHeight()获取子项间分隔符占用的高度
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// This assumes every row is exactly childHeight tall and inflates no views. For example, 4
		// rows of 60 px with a 1 px divider give 240 + 3 = 243.
		params.height = totalCount * childHeight + (listView.getDividerHeight() * (totalCount - 1));

		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * setTextSize takes pixels here, not sp. Blank content returns 0 without measuring.
	 */
	public static float getDesiredWidthOfTextView(float textSize, String content) {
		TextPaint paint = new TextPaint();
		paint.setTextSize(textSize);
		float desiredWidth = 0;
		if (StringUtils.isNotBlank(content))
			desiredWidth = paint.measureText(content);
		return desiredWidth;
	}

	public static float getDesiredWidthOfTextView(TextView tv, String content) {
		// Uses the view's own paint, so the font, size and style match what the TextView would
		// draw.
		TextPaint paint = tv.getPaint();
		float desiredWidth = 0;
		if (StringUtils.isNotBlank(content))
			desiredWidth = paint.measureText(content);
		return desiredWidth;
	}

	/**
	 * 自适应title大小，如果过长的话，截断
	 * 
	 * @param tv
	 * @param content
	 * @param maxLength_px
	 * @return
	 */
	public static String getSplitedTitle(TextView tv, String content, float maxLength_px) {
		// Blank content yields an empty string. Text that already fits is returned unchanged.
		String splitedTitle = "";
		if (StringUtils.isNotBlank(content)) {
			int step = 1;
			int contentLength = content.length();
			splitedTitle = content;
			float neededLength = ViewUtils.getDesiredWidthOfTextView(tv, splitedTitle);
			// Each pass drops one more trailing character and measures again until the rest fits.
			// Because step goes from 1 to 2 before the first cut, the first shortened try is
			// already two characters shorter. For "abcdef" that means "abcd", then "abc". No
			// ellipsis is added.
			while (neededLength > maxLength_px) {// 当该标题长度超过最大宽度时才截断该标题
				step++;
				splitedTitle = content.substring(0, contentLength - step);
				neededLength = ViewUtils.getDesiredWidthOfTextView(tv, splitedTitle);
			}
			return splitedTitle;
		}

		return splitedTitle;
	}

	public static View getLoadingField(Activity activity) {
		// Looks the id up in the activity's current content view, so the layout must contain
		// loading_field.
		View loadingField = activity.findViewById(R.id.loading_field);
		return loadingField;
	}

	public static View getLoadingField(Activity activity, String loadingText) {
		// The text is set before the view is returned, so the caller gets the field with the new
		// label.
		setLoadingFieldText(activity, loadingText);
		View loadingField = activity.findViewById(R.id.loading_field);
		return loadingField;
	}

	public static View getLoadingField(Activity activity, int loadingTextId) {
		setLoadingFieldText(activity, loadingTextId);
		View loadingField = activity.findViewById(R.id.loading_field);
		return loadingField;
	}

	public static void showLoadingField(Activity activity) {
		View loadingField = getLoadingField(activity);
		loadingField.setVisibility(View.VISIBLE);
	}

	public static void hideLoadingField(Activity activity) {
		View loadingField = getLoadingField(activity);
		// GONE also frees the field's space in the layout, unlike INVISIBLE.
		loadingField.setVisibility(View.GONE);
	}

	public static void setLoadingFieldText(Activity activity, String text) {
		TextView loadingText = (TextView) activity.findViewById(R.id.loading_text);
		loadingText.setText(text);
	}

	public static void setLoadingFieldText(Activity activity, int textId) {
		TextView loadingText = (TextView) activity.findViewById(R.id.loading_text);
		loadingText.setText(textId);
	}

	public static void showAlertDialog(Context context, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The dialog can be closed by the back key or by the single OK button, which only
		// dismisses it.
		builder.setTitle(title).setMessage(message).setIcon(android.R.drawable.ic_dialog_info).setCancelable(true)
				.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				}).setInverseBackgroundForced(true);

		AlertDialog alert = builder.create();
		alert.show();
	}

	public static void showAlertDialog(Context context, int titleId, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Same dialog as the String version, with the title taken from a string resource.
		builder.setTitle(titleId).setMessage(message).setIcon(android.R.drawable.ic_dialog_info).setCancelable(true)
				.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				}).setInverseBackgroundForced(true);

		AlertDialog alert = builder.create();
		alert.show();
	}

	public static SlidingMenu initSlidingMenu(final Activity activity, SlidingMenu slidingMenu) {
		// The slidingMenu argument is replaced at once, so callers must use the returned instance.
		slidingMenu = new SlidingMenu(activity);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow_sliding);

		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);

		slidingMenu.setFadeDegree(0.35f);

		// SLIDING_CONTENT attaches the menu to the activity's content view, and the menu layout is
		// set after this.
		slidingMenu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);

		slidingMenu.setBehindWidthRes(R.dimen.slidingmenu_return_menu_width);

		slidingMenu.setMenu(R.layout.menu_finish);

		slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
				// Fully opening the menu ends the activity, so swiping right acts as a back
				// gesture.
				activity.finish();
			}
		});
		return slidingMenu;
	}

	/**
	 * 新建activity动画
	 * 
	 * @param act
	 */
	public static void AnimActivityIn(Activity act) {
		// The first animation is for the incoming activity and the second for the outgoing one.
		// Call right after startActivity or finish.
		act.overridePendingTransition(R.anim.push_right_in, R.anim.fade_out);
	}

	/**
	 * 关闭activity动画
	 * 
	 * @param act
	 */
	public static void AnimActivityOut(Activity act) {
		act.overridePendingTransition(R.anim.fade_in, R.anim.push_right_out);
	}

	public static void recycleTextView(TextView textView) {
		// Null views are ignored, and the cache is destroyed only when one exists.
		if (textView != null) {
			if (textView.getDrawingCache() != null)
				textView.destroyDrawingCache();// 回收资源
		}
	}

	public static void startTelephone(Context context, String telNumber) {
		try {
			Intent intent = new Intent();
			// ACTION_DIAL opens the dialer with the number filled in but places no call.
			intent.setAction(Intent.ACTION_DIAL);
			Log.d(TAG, "call " + telNumber);
			// telNumber is parsed unchanged, so any URI scheme must already be in it.
			intent.setData(Uri.parse(telNumber));
			context.startActivity(intent);
		} catch (Exception e) {
			Notice.notice(context, "无法调用拨号程序");
		}
	}

	public static void callTelephone(Context context, String telNumber) {
		try {
			Intent intent = new Intent();
			// ACTION_CALL places the call at once, which Android allows only with the CALL_PHONE
			// permission.
			intent.setAction(Intent.ACTION_CALL);
			Log.d(TAG, "call " + telNumber);
			intent.setData(Uri.parse(telNumber));
			context.startActivity(intent);
		} catch (Exception e) {
			// Failures are shown to the user as a notice and not passed on to the caller.
			Notice.notice(context, "无法拨打");
		}
	}

	public static boolean startMessage(Context context, String telNumber, String content) {
		boolean result = true;
		try {
			// Unlike the dial and call helpers, this one builds its own smsto: URI from the bare
			// number.
			Uri uri = Uri.parse("smsto:" + telNumber);
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			intent.putExtra("sms_body", content);
			context.startActivity(intent);
		} catch (Exception e) {
			// false is returned only when starting the SMS activity throws.
			result = false;
			Notice.notice(context, "无法调用短信程序");
		}
		return result;
	}

	public static void listenPhoneCall(Activity activity, PhoneStateListener phoneListener, boolean active) {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		if (active) {
			// The same listener instance must later be passed with active false, because
			// LISTEN_NONE removes that listener.
			tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		} else {
			tm.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		}
	}

	public static String badgeNumberBuilder(int badgeNumber) {
		// For example, 100 gives "99+", and 99 or 5 give the number itself.
		return badgeNumber > MAX_BADGE_NUMBER ? maxNumberString() : "" + badgeNumber;
	}

	public static String maxNumberString() {
		return MAX_BADGE_NUMBER_STRING;
	}

	// 产生一个Badge数字标签，作用在view上。
	public static BadgeView makeBadge(Context cx, View view, String badgeNum) {
		return makeBadge(cx, view, badgeNum, R.drawable.shape_flag_badge);
	}

	// 产生一个Badge数字标签，作用在view上。
	private static BadgeView makeBadge(Context cx, View view, String badgeNum, int resid) {
		// Text is 10 dip, with 3 dp of horizontal padding turned into pixels for this screen's
		// density.
		BadgeView badge = new BadgeView(cx, view);
		badge.setText(badgeNum);
		badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		badge.setBackgroundResource(resid);
		badge.setPadding(DensityUtil.dp2px(cx, 3), 0, DensityUtil.dp2px(cx, 3), 0);
		return badge;
	}

	public static void setTextViewMaxLines(TextView textView, int maxLines) {
		// Non-positive maxLines leave the view unchanged. The end ellipsis is applied only when
		// sdkVersion is above 8.
		if (maxLines > 0) {
			textView.setMaxLines(maxLines);
			if (SystemManagers.sdkVersion() > 8) {
				textView.setEllipsize(TextUtils.TruncateAt.END);
			}
		}
	}

	public static void setViewHideSoftInputModeOnCancel(final View view, final Context ctx) {
		// This replaces any touch listener the view already had.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only a cancelled gesture hides the keyboard.
				if (event.getAction() == MotionEvent.ACTION_CANCEL)
					hideSoftInputMode(view, ctx, true);
				// Forwarding to onTouchEvent keeps the view's normal touch handling and its
				// consumed result.
				return v.onTouchEvent(event);
			}

		});
	}

}
