package com.dormevio.zhiyue.android.view.commen;

import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.StringUtils;

/**
 * What a voice comment of a row says, under its player, when the text is known.
 */
public class CommentAudioView {

	final TextView voiceReply;

	public CommentAudioView(View view) {
		voiceReply = (TextView) view.findViewById(R.id.voice_reply_text);
	}

	public void setTextVoiceReply(String text) {
		voiceReply.setText(text);
		voiceReply.setVisibility(StringUtils.isNotBlank(text) ? View.VISIBLE : View.GONE);
	}
}
