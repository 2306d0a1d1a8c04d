/*
 * Posts an image comment through CommentInputViewV2Controller on a ZhiyueActivity, after logging
 * in with the shared helper. Two small files written to the app image directory are returned as
 * album picks through onActivityResult. The post must then upload both files, put their keys on
 * the server comment in pick order, and clear both the text and the picked images.
 */
package com.dormevio.zhiyue.android.view.activity.article.commentview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.TestZhiyueApplication;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.activity.sub.img.album.AlbumActivity;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommentInputViewV2ControllerTest {

	@Test
	public void anImageCommentCarriesTheIdsOfItsUploadedImages() throws Exception {
		ZhiyueApplication application = (ZhiyueApplication) RuntimeEnvironment.getApplication();
		CommentInputViewControllerTest.logIn();
		ZhiyueActivity activity = Robolectric.buildActivity(ZhiyueActivity.class).setup().get();
		View footer = activity.getLayoutInflater().inflate(R.layout.comment_input_v2, null);
		activity.setContentView(footer);
		View record = activity.getLayoutInflater().inflate(R.layout.comment_record, null);
		CommentInputViewV2 view = new CommentInputViewV2(footer, "",
				(RelativeLayout) record.findViewById(R.id.lay_start_record),
				(RelativeLayout) record.findViewById(R.id.lay_cancel_record));
		// 22, the last argument, is the request code the album result is delivered with below.
		CommentInputViewV2Controller controller = new CommentInputViewV2Controller(activity, view, 11, false,
				new CommentInputViewController.ReplyMeta("", "5002", null), 21, 22);
		ActionMessage[] posted = new ActionMessage[1];
		controller.setCallback(message -> posted[0] = message);

		// two pictures picked in the album
		List<ImageDraftImpl> picked = new ArrayList<ImageDraftImpl>();
		for (int i = 0; i < 2; i++) {
			File picture = new File(application.getSystemManager().getAppImageDir(), "p" + i + ".jpg");
			try (FileOutputStream out = new FileOutputStream(picture)) {
				// The files are 10 and 11 bytes long, which tells the uploads apart: the second
				// upload must be 11 bytes.
				out.write(new byte[10 + i]);
			}
			picked.add(new ImageDraftImpl(picture.getPath(), 0, true, 0, 0));
		}
		controller.onActivityResult(22, Activity.RESULT_OK, AlbumActivity.buildResult(picked));
		// The counter shows how many images were picked.
		assertEquals("2", view.numberView.getText().toString());
		((EditText) activity.findViewById(R.id.text)).setText("两张照片");
		activity.findViewById(R.id.post_comment).performClick();
		AppRunner.idleUntil(() -> posted[0] != null);

		assertEquals(0, posted[0].getCode());
		JsonNode comment = CommentInputViewControllerTest.lastComment("5002");
		assertEquals("两张照片", comment.path("text").asText());
		JsonNode uploads = TestZhiyueApplication.server.state().path("uploads");
		// Pick order is kept, so upload i's key must be comment image i.
		assertEquals(uploads.get(0).path("key").asText(), comment.path("images").get(0).asText());
		assertEquals(uploads.get(1).path("key").asText(), comment.path("images").get(1).asText());
		assertEquals(11, uploads.get(1).path("size").asInt());
		// After a successful post, the text is cleared and the picked images are emptied.
		assertFalse(view.getCommentText().length() > 0);
		assertEquals(0, controller.getImageInfos().size());
	}
}
