package com.dormevio.zhiyue.android.utils.emoticon.input;

import android.support.v4.app.Fragment;

import com.dormevio.zhiyue.android.utils.emoticon.meta.Emoticon;

/**
 * A page of emoticons of the input panel; the activity hosting it hears which one is tapped.
 */
public class EmoticonGridFragment extends Fragment {

	/**
	 * The hosting activity implements this to receive the emoticon of each tapped cell.
	 */
	public interface OnEmojiconClickedListener {
		void onEmojiconClicked(Emoticon emoticon);
	}
}
