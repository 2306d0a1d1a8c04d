package com.dormevio.zhiyue.android.utils.emoticon.input;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.dormevio.zhiyue.android.utils.emoticon.meta.Emoticon;

/**
 * The emoticon input panel, and how its keys act on an edit box.
 */
public class EmotionInputFragment extends Fragment {

	/** the activity hosting the panel hears its delete key */
	public interface OnEmoticonBackspaceClickedListener {
		void onEmoticonBackspaceClicked(View view);
	}

	/** puts the emoticon in place of the selection, or at the cursor */
	public static void input(EditText editText, Emoticon emoticon) {
		int start = Math.max(editText.getSelectionStart(), 0);
		int end = Math.max(editText.getSelectionEnd(), 0);
		editText.getText().replace(Math.min(start, end), Math.max(start, end), emoticon.getEmoji(), 0,
				emoticon.getEmoji().length());
	}

	/** deletes as the keyboard's delete key does */
	public static void backspace(EditText editText) {
		KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
		editText.dispatchKeyEvent(event);
	}
}
