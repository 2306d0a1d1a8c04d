/*
 * Logs in the account "赵六", which the server holds at users[3], and opens VipInfoActivityV2 from a
 * bare activity. The editing tests open an editor screen, change a field, and use finishEditing to
 * hand the editor's result back to the profile. They then check the profile's text and the
 * server's copy of the user. The avatar test plays the camera and crop steps itself by writing a
 * photo file and passing back results. The last test checks that the password row refuses an
 * account without a phone.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.TestZhiyueApplication;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VipInfoActivityV2Test {

	ZhiyueModel model;
	Activity profile;

	@Before
	public void setUp() throws Exception {
		ZhiyueApplication application = (ZhiyueApplication) RuntimeEnvironment.getApplication();
		model = application.getZhiyueModel();
		// serverUser reads index 3, which is this account.
		model.login("赵六", "112233", null, false, true);
		Activity center = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
		VipInfoActivityV2.start(center);
		profile = AppRunner.next(center);
	}

	JsonNode serverUser() {
		return TestZhiyueApplication.server.state().path("users").get(3);
	}

	// runs the screen the profile started for a result until it finishes, and hands the result back
	void finishEditing(Activity editor) {
		AppRunner.idleUntil(editor::isFinishing);
		// The editor's own intent is passed as the request, so Robolectric can match it to the
		// activity that the profile started and deliver the result to the right request.
		shadowOf(profile).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void aNewDescriptionShowsOnTheProfile() {
		// Before the edit, the profile shows the description the server already holds.
		assertEquals("喜欢逛老街", text(profile, R.id.text_desc));
		profile.findViewById(R.id.lay_desc_edit).performClick();
		Activity edit = AppRunner.next(profile);
		((TextView) edit.findViewById(R.id.desc)).setText("周末常去城南公园");
		edit.findViewById(R.id.btn_ok).performClick();
		finishEditing(edit);

		assertEquals("周末常去城南公园", text(profile, R.id.text_desc));
		assertEquals("周末常去城南公园", serverUser().path("desc").asText());
	}

	@Test
	public void aNewNameShowsOnTheProfile() {
		profile.findViewById(R.id.username_edit).performClick();
		Activity rename = AppRunner.next(profile);
		((TextView) rename.findViewById(R.id.vip_info_edit_text)).setText("王小五");
		// The rename screen saves with its header's right button, not with an OK button.
		rename.findViewById(R.id.btn_header_right_0).performClick();
		finishEditing(rename);

		assertEquals("王小五", text(profile, R.id.profile_info_username));
		assertEquals("王小五", serverUser().path("name").asText());
	}

	@Test
	public void aPhotoCroppedBecomesTheAvatar() throws Exception {
		profile.findViewById(R.id.useravatar_edit).performClick();
		// Item 0 of the avatar dialog starts an intent that carries MediaStore.EXTRA_OUTPUT, the
		// file where the photo is expected.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Intent camera = shadowOf(profile).getNextStartedActivity();
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A 400x300 JPEG is written at that path, so the screen finds a real photo when the camera
		// result arrives.
		try (OutputStream out = new FileOutputStream(photo.getPath())) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The camera result carries no data, so the screen has to read the file at the path it
		// gave.
		shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(profile).getNextStartedActivity();
		// The crop request asks for an output 120 pixels wide, the size of the bitmap passed back
		// below.
		assertEquals(120, crop.getIntExtra("outputX", 0));
		// The cropped image is returned as a bitmap extra named "data".
		Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888));
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, cropped);
		// The upload is asynchronous, and its toast marks the end.
		AppRunner.idleUntil(() -> ShadowToast.getLatestToast() != null);

		assertEquals("上传图片成功", ShadowToast.getTextOfLatestToast());
		String avatar = serverUser().path("avatar").asText();
		// The model's avatar matches the server's new avatar, which differs from "avatar1".
		assertEquals(avatar, model.getUser().getAvatar());
		assertFalse(avatar.equals("avatar1"));
	}

	@Test
	public void withoutAPhoneThePasswordCannotBeChanged() {
		profile.findViewById(R.id.password_root).performClick();

		// "赵六" has no phone, so the row shows a toast instead of opening the password screen.
		assertEquals("请先绑定手机", ShadowToast.getTextOfLatestToast());
	}
}
