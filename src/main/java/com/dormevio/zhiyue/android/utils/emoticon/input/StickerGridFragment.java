package com.dormevio.zhiyue.android.utils.emoticon.input;

import android.support.v4.app.Fragment;

import com.dormevio.zhiyue.android.model.meta.chatting.Sticker;

/**
 * A page of stickers of the input panel; the activity hosting it hears which one is tapped.
 */
public class StickerGridFragment extends Fragment {

	/**
	 * The hosting activity implements this to receive the sticker of each tapped cell.
	 */
	public interface OnStickerClickedListener {
		void onStickerClicked(Sticker sticker);
	}
}
