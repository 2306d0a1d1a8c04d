/*
 * Shows the signed-in user's profile from the application's model and lets each row open an editor
 * activity; the rows are avatar, name, region, address, description and phone. Every editor is
 * started for a result with its own request code. onActivityResult dispatches on that code, writes
 * the new value into the model's user, refreshes the matching row and calls
 * application.onUserChanged. A new avatar passes through three stages: the picture dialog picks or
 * takes a photo, the file is cropped to 120 by 120, and ChangeAvatarTask uploads the cropped
 * bitmap. The phone row's state decides whether the change-password row is shown.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppParams;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.ImageCrop;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageResizer;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.PictureDialogBuilder;
import com.dormevio.zhiyue.android.view.activity.PictureDialogController;
import com.dormevio.zhiyue.android.view.activity.region.PortalRegionListActivity;
import com.dormevio.zhiyue.android.view.ayncio.ChangeAvatarTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VipInfoActivityV2 extends FrameActivity implements
		FrameActivity.FrameHeader1btn {

	public static void start(Context context) {
		Intent intent = new Intent(context, VipInfoActivityV2.class);
		context.startActivity(intent);
	}

	ZhiyueApplication application;
	ZhiyueModel zhiyueModel;
	ImageView avatarImageView;
	TextView userNameView;
	PictureDialogController pictureDialogController;
	PictureDialogBuilder pictureDialogBuilder;

	/**
	 * Request codes must stay distinct because onActivityResult tells results apart by code alone:
	 * name 1, take 6, peek 7, avatar 8, region 9, description 10, address 11, bind phone 100,
	 * password 101.
	 */
	private static final int PEEK_PICTURE_FLAG = 7;

	private static final int TAKE_PICTURE_FLAG = 6;
	private static final int REQUEST_CODE_CHANGE_NAME = 1;
	private static final int REQUEST_CODE_CHANGE_AVATAR = 8;
	private static final int REQUEST_CODE_CHANGE_REGION = 9;
	private static final int REQUEST_CODE_CHANGE_ADDR = 11;
	private int ACTIVITY_REQUESTCODE_EDIT_DESC = 10;
	private int ACTIVITY_REQUESTCODE_BIND_PHONE = 100;
	private int ACTIVITY_REQUESTCODE_CHANGE_PASSWORD = 101;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_info_v2);
		initSlidingMenu();
		// The cast relies on the application context being the ZhiyueApplication instance.
		application = (ZhiyueApplication) getApplicationContext();
		zhiyueModel = application.getZhiyueModel();
		String addr = application.getAddrText();
		if (!StringUtils.isBlank(addr)) {
			((TextView) findViewById(R.id.addr_text)).setText(addr);
		}
		loadAvatarAndName();
		loadUserRegion();
		// A blank phone number shows the bind prompt and hides the password row.
		if (StringUtils.isBlank(zhiyueModel.getUser().getPhone())) {
			onPhoneUnbind();
		} else {
			onPhoneBind(zhiyueModel.getUser().getPhone());
		}
		initUserDesc();
		loadUserAddr();
	}

	private void loadAvatarAndName() {
		User user = zhiyueModel.getUser();

		View profileAdvanced = findViewById(R.id.profile_advanced);
		profileAdvanced.setVisibility(View.GONE);

		View profileAdvancedHeader = findViewById(R.id.profile_advanced_header);
		profileAdvancedHeader.setVisibility(View.GONE);

		avatarImageView = (ImageView) findViewById(R.id.profile_info_avatar);
		ZhiyueScopedImageFetcher imageFetcher = application
				.createScopedImageFetcher();
		userNameView = (TextView) findViewById(R.id.profile_info_username);
		imageFetcher.loadCroppedImage(user.getAvatar(), 0, 0, avatarImageView);

		userNameView.setText(user.getName());
		View.OnClickListener changeNameOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the name from the model at click time, so it reflects any rename already
				// applied in onActivityResult.
				VipInfoRenameActivity.start(VipInfoActivityV2.this, zhiyueModel
						.getUser().getName(), REQUEST_CODE_CHANGE_NAME);
			}
		};
		findViewById(R.id.username_edit).setOnClickListener(
				changeNameOnClickListener);

		// The take and peek codes given here come back to onActivityResult, which passes those
		// results back to this controller.
		pictureDialogController = new PictureDialogController(this,
				application.getSystemManager(), TAKE_PICTURE_FLAG,
				PEEK_PICTURE_FLAG);
		pictureDialogBuilder = new PictureDialogBuilder(this,
				pictureDialogController);
		View.OnClickListener changeAvatarOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pictureDialogBuilder.show(false, 1, new ArrayList<ImageDraftImpl>(0));
			}
		};
		findViewById(R.id.useravatar_edit).setOnClickListener(
				changeAvatarOnClickListener);
	}

	/**
	 * Called again after a region change to refresh the row, replacing its click listener each
	 * time.
	 */
	private void loadUserRegion() {
		User user = zhiyueModel.getUser();
		final PortalRegion region = user.getRegion();
		LinearLayout lay_region = (LinearLayout) findViewById(R.id.lay_region);
		// Without a region, the row appears only if the app parameters enable regions; it then
		// shows the undefined text and opens the picker with an empty id.
		if (region == null) {
			if (application.getAppParams().isRegionEnabled())
				lay_region.setVisibility(View.VISIBLE);
			else {
				lay_region.setVisibility(View.GONE);
				return;
			}
			((TextView) findViewById(R.id.text_region)).setText(R.string.undefined);
			lay_region.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					PortalRegionListActivity.startForResult(VipInfoActivityV2.this, REQUEST_CODE_CHANGE_REGION, null, "");
				}
			});
		} else {
			// With a region, a REGION-type app always shows the row, while other apps show it only
			// when regions are enabled; the picker then opens with the current region id.
			if (application.getBaseAppParams().appType().equals(AppParams.AppType.REGION)) {
				lay_region.setVisibility(View.VISIBLE);
			} else {
				if (application.getAppParams().isRegionEnabled())
					lay_region.setVisibility(View.VISIBLE);
				else {
					lay_region.setVisibility(View.GONE);
					return;
				}
			}
			((TextView) findViewById(R.id.text_region)).setText(region.getName());
			lay_region.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					PortalRegionListActivity.startForResult(VipInfoActivityV2.this, REQUEST_CODE_CHANGE_REGION, null, region.getId());
				}
			});
		}
	}

	private void loadUserAddr() {
		User user = zhiyueModel.getUser();
		LinearLayout lay_addr = (LinearLayout) findViewById(R.id.lay_addr);
		// The address row follows the same region setting; when regions are disabled it is hidden
		// and gets no listener.
		if (application.getAppParams().isRegionEnabled()) {
			lay_addr.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.text_addr)).setText(user.getAddr());
			lay_addr.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					VipInfoAddrActivity.start(VipInfoActivityV2.this,
							zhiyueModel.getUser().getAddr(),
							REQUEST_CODE_CHANGE_ADDR);
				}
			});
		} else {
			lay_addr.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_CHANGE_NAME) {
			// This branch accepts result code 1, not RESULT_OK, together with a non-null intent.
			if (resultCode == 1
					&& data != null) {
				String username = data
						.getStringExtra("name");
				userNameView.setText(username);
				zhiyueModel.getUser().setName(username);
				application.onUserChanged();
			}
		} else if (requestCode == PEEK_PICTURE_FLAG
				|| requestCode == TAKE_PICTURE_FLAG) {
			if (resultCode == RESULT_OK) {
				List<ImageDraftImpl> res = pictureDialogController
						.onActivityResult(requestCode, resultCode, data);
				if (res != null) {
					// Each returned image is sent to the cropper; a null entry only shows a
					// failure notice.
					for (ImageDraftImpl imageInfo : res) {
						if (imageInfo != null) {
							ImageCrop.cropImageUri(this, Uri.fromFile(new File(
									imageInfo.getPath())), 120, 120,
									REQUEST_CODE_CHANGE_AVATAR);
						} else {
							notice("选择图片失败");
						}
					}
				}

			}
		} else if (requestCode == REQUEST_CODE_CHANGE_AVATAR) {
			// The cropped image arrives as a bitmap under "data" in the result extras; a missing
			// intent or missing extras both show the crop failure notice.
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					final Bitmap bitmap = extras.getParcelable("data");
					new ChangeAvatarTask(zhiyueModel, bitmap,
							application.getSystemManager().getAppImageDir())
							.setCallback(
									new ChangeAvatarTask.ChangeAvatarCallback() {
										@Override
										public void handle(
												Bitmap b,
												String failedMsg,
												Exception e) {
											// An exception takes priority, then a non-blank
											// failure message; only when both are absent is the
											// upload treated as success.
											if (e != null) {
												Notice.noticeException(
														getActivity(), e);
											} else if (StringUtils
													.isNotBlank(failedMsg)) {
												notice("上传图片失败：" + failedMsg);
											} else {
												if (b != null) {
													// If a cropped copy is made, the copy is shown and
													// the original bitmap is recycled; otherwise the
													// original is shown as is.
													Bitmap bbb = ImageResizer
															.getCroppedBitmap(b);
													if (bbb != null) {
														avatarImageView
																.setImageBitmap(bbb);
														b.recycle();
													} else {
														avatarImageView
																.setImageBitmap(b);
													}
												}
												// Reached on success even when no bitmap came back,
												// so the user change is still announced.
												application.onUserChanged();
												notice("上传图片成功");
											}
										}
									}).execute();
				} else {
					notice("截取图片失败");
				}
			} else {
				notice("截取图片失败");
			}
		} else if (requestCode == REQUEST_CODE_CHANGE_REGION) {
			if (resultCode == RESULT_OK && data != null) {
				PortalRegion region = PortalRegionListActivity
						.getPortalRegionForResult(data);
				if (region != null) {
					zhiyueModel.getUser().setRegion(region);
					loadUserRegion();
					application.onUserChanged();
				}
			}
		} else if(requestCode == ACTIVITY_REQUESTCODE_BIND_PHONE){
			if(resultCode == Activity.RESULT_OK){
				// The bound number comes from the PHONE_NUM extra; the row switches to bound
				// before the model is updated.
				String phoneNum = data.getStringExtra("PHONE_NUM");
				onPhoneBind(phoneNum);
				zhiyueModel.getUser().setPhone(phoneNum);
			}
		}else if(requestCode == ACTIVITY_REQUESTCODE_CHANGE_PASSWORD){
			if(resultCode == Activity.RESULT_OK){
				notice(R.string.vip_change_password_success);
			}
		}else if(requestCode == ACTIVITY_REQUESTCODE_EDIT_DESC){
			// VipDescEditActivity reports EDIT_SUCCESS only after the server accepted the new
			// description; any other result leaves the row unchanged.
			if(resultCode == VipDescEditActivity.EDIT_SUCCESS){
				initUserDesc();
				application.onUserChanged();
			}
		} else if (requestCode == REQUEST_CODE_CHANGE_ADDR) {
			// Like the rename branch, this accepts result code 1 and reads the new value from the
			// address extra.
			if (resultCode == 1 && data != null) {
				String addr = data.getStringExtra("address");
				zhiyueModel.getUser().setAddr(addr);
				loadUserAddr();
				application.onUserChanged();
			}
		}
	}

	private void initUserDesc() {
		User user = zhiyueModel.getUser();
		TextView descView = (TextView) findViewById(R.id.text_desc);
		// Captured as final, so the editor receives the description as of the last initUserDesc
		// call; the success branch of onActivityResult calls this again to refresh it.
		final String desc = user.getDesc();
		if (StringUtils.isNotBlank(desc))
			descView.setText(desc);
		else
			descView.setText("点击输入简介");
		findViewById(R.id.lay_desc_edit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						VipDescEditActivity.startForResult(getActivity(), desc,
								ACTIVITY_REQUESTCODE_EDIT_DESC);
					}
				});
	}

	private void onPhoneUnbind() {
		((TextView) findViewById(R.id.phone_bind)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.phone_num)).setVisibility(View.INVISIBLE);
		
		findViewById(R.id.phone_root).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VipBindPhoneActivity.startForResult(getActivity(), ACTIVITY_REQUESTCODE_BIND_PHONE, "", "bind");
			}
		});
		// Without a bound phone the password row is hidden, and its click only shows the not-bound
		// hint.
		findViewById(R.id.lay_password_root).setVisibility(View.GONE);
		findViewById(R.id.password_root).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				notice(R.string.hint_not_bind);
			}
		});

	}
	
	private void onPhoneBind(String phone){
		((TextView) findViewById(R.id.phone_num)).setText(phone);
		((TextView) findViewById(R.id.phone_bind)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.phone_num)).setVisibility(View.VISIBLE);
		// Set after any listener attached by onPhoneUnbind, so the bound row no longer reacts to
		// taps that would open the bind screen.
		findViewById(R.id.phone_root).setClickable(false);
		findViewById(R.id.lay_password_root).setVisibility(View.VISIBLE);
		// Replaces the not-bound hint listener with one that opens the password change screen
		// under its own request code.
		findViewById(R.id.password_root).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {		
				Intent intent = new Intent(getActivity(), VipChangePasswordActivity.class);
				getActivity().startActivityForResult(intent, ACTIVITY_REQUESTCODE_CHANGE_PASSWORD);
			}
		});
	}
	
}
