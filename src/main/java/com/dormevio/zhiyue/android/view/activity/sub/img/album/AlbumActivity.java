/*
 * Lets the user pick pictures from the device. LoadLocalImgsTask fills the folder list, and a tap
 * on a folder replaces the list with a grid of its pictures. The header's left button goes back
 * from the grid to the list, and from the list it closes the page. In custom mode, a tap on a
 * picture answers with that one picture. Otherwise taps check and uncheck pictures in selected,
 * which starts with the images passed in, and the done button answers with all those checked.
 * Image lists cross the Intent as JSON strings, written by json and read by read, which
 * startForResult, buildResult and getResult all use.
 */
package com.dormevio.zhiyue.android.view.activity.sub.img.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The album: the device's picture folders that LoadLocalImgsTask reads, then the pictures of the
 * one tapped. In the custom select the tapped picture is the answer; otherwise pictures are
 * checked, up to the most asked for, and the done button answers them.
 */
public class AlbumActivity extends FrameActivity implements FrameActivity.FrameHeader1btn {

	static final String TAG = "AlbumActivity";
	static final String EXTRA_CUSTOM = "custom";
	static final String EXTRA_MAX = "max";
	static final String EXTRA_IMAGES = "images";
	/**
	 * Folder covers and pictures are both loaded at 200 by 200.
	 */
	static final int THUMB_SIZE = 200;

	boolean custom;
	int max;
	/**
	 * Checked pictures, the ones passed in first and then in tap order; indexOf matches them by
	 * path, not by object.
	 */
	final List<ImageDraftImpl> selected = new ArrayList<ImageDraftImpl>();
	List<AlbumItem> albums = new ArrayList<AlbumItem>();
	List<ImageDraftImpl> images = new ArrayList<ImageDraftImpl>();
	ZhiyueScopedImageFetcher imageFetcher;
	ListView albumList;
	GridView imageGrid;
	TextView done;

	public static void startForResult(Activity activity, boolean custom, int max, List<ImageDraftImpl> existImages,
			int requestCode) {
		Intent intent = new Intent(activity, AlbumActivity.class);
		intent.putExtra(EXTRA_CUSTOM, custom);
		intent.putExtra(EXTRA_MAX, max);
		// The images already chosen are sent so they start out checked and count against max.
		intent.putExtra(EXTRA_IMAGES, json(existImages));
		activity.startActivityForResult(intent, requestCode);
	}

	/** the pictures answered */
	public static Intent buildResult(List<ImageDraftImpl> images) {
		return new Intent().putExtra(EXTRA_IMAGES, json(images));
	}

	public static List<ImageDraftImpl> getResult(Intent data) {
		// A missing Intent gives null, while a missing or unreadable extra gives an empty list.
		return data == null ? null : read(data.getStringExtra(EXTRA_IMAGES));
	}

	/**
	 * A null list is written as an empty JSON array. A write failure is logged and gives null,
	 * which read later turns into an empty list.
	 */
	static String json(List<ImageDraftImpl> images) {
		try {
			return JsonWriter.writeValue(images == null ? new ArrayList<ImageDraftImpl>(0) : images);
		} catch (Exception e) {
			Log.e(TAG, "can't write the images", e);
			return null;
		}
	}

	static List<ImageDraftImpl> read(String json) {
		if (StringUtils.isBlank(json)) {
			return new ArrayList<ImageDraftImpl>(0);
		}
		try {
			// Wrapped in a new ArrayList so the caller always gets a list it can change.
			return new ArrayList<ImageDraftImpl>(JsonParser.getArrayEx(json, ImageDraftImpl.class));
		} catch (Exception e) {
			Log.e(TAG, "can't read the images", e);
			return new ArrayList<ImageDraftImpl>(0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album);
		initHeader1Btn(R.string.album_title, R.drawable.ico_arrowleft);
		custom = getIntent().getBooleanExtra(EXTRA_CUSTOM, false);
		// Without the extra, max is 1.
		max = getIntent().getIntExtra(EXTRA_MAX, 1);
		selected.addAll(read(getIntent().getStringExtra(EXTRA_IMAGES)));
		imageFetcher = ((ZhiyueApplication) getApplication()).createScopedImageFetcher();

		albumList = (ListView) findViewById(R.id.album_list);
		imageGrid = (GridView) findViewById(R.id.album_images);
		done = (TextView) findViewById(R.id.btn_album_done);
		// The done button is hidden in custom mode, because a single tap already answers.
		done.setVisibility(custom ? View.GONE : View.VISIBLE);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer(selected);
			}
		});
		final AlbumAdapter albumAdapter = new AlbumAdapter();
		albumList.setAdapter(albumAdapter);
		albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showAlbum(albums.get(position));
			}
		});
		final ImageAdapter imageAdapter = new ImageAdapter();
		imageGrid.setAdapter(imageAdapter);
		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onImageClick(images.get(position));
				// Redraws the grid so the check marks follow the new state.
				imageAdapter.notifyDataSetChanged();
			}
		});
		// Shows the starting count against max before any tap.
		updateDone();
		new LoadLocalImgsTask(this, new LoadLocalImgsTask.Callback() {
			@Override
			public void handle(final List<AlbumItem> rslt) {
				// The swap is posted to the UI thread, where the adapter reads albums.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						albums = rslt;
						albumAdapter.notifyDataSetChanged();
					}
				});
			}
		}).execute();
	}

	@Override
	public void btnActionHeaderLeft(View view) {
		// From the grid this returns to the folder list; only from the list does it close the
		// page.
		if (imageGrid.getVisibility() == View.VISIBLE) {
			imageGrid.setVisibility(View.GONE);
			albumList.setVisibility(View.VISIBLE);
		} else {
			finish();
		}
	}

	void showAlbum(AlbumItem album) {
		// images now points at the folder's own list, and the grid is redrawn before it is shown.
		images = album.getImgList();
		((BaseAdapter) imageGrid.getAdapter()).notifyDataSetChanged();
		albumList.setVisibility(View.GONE);
		imageGrid.setVisibility(View.VISIBLE);
	}

	void onImageClick(ImageDraftImpl image) {
		if (custom) {
			List<ImageDraftImpl> one = new ArrayList<ImageDraftImpl>(1);
			one.add(image);
			answer(one);
			return;
		}
		// Example: with max 9 and 9 checked, a tap on a tenth picture shows the album_max notice
		// and changes nothing, while a tap on a checked one still unchecks it, since it is found
		// first.
		int index = indexOf(image);
		if (index >= 0) {
			selected.remove(index);
		} else if (selected.size() < max) {
			selected.add(image);
		} else {
			notice(getString(R.string.album_max, max));
		}
		updateDone();
	}

	int indexOf(ImageDraftImpl image) {
		for (int i = 0; i < selected.size(); i++) {
			if (StringUtils.equals(selected.get(i).getPath(), image.getPath())) {
				return i;
			}
		}
		return -1;
	}

	void updateDone() {
		// album_done is formatted with the checked count and max.
		done.setText(getString(R.string.album_done, selected.size(), max));
	}

	void answer(List<ImageDraftImpl> images) {
		// Always RESULT_OK; leaving by the header's left button sets no result.
		setResult(RESULT_OK, buildResult(images));
		finish();
	}

	class AlbumAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return albums.size();
		}

		@Override
		public Object getItem(int position) {
			return albums.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.album_item, parent, false);
			}
			AlbumItem album = albums.get(position);
			((TextView) convertView.findViewById(R.id.album_name)).setText(album.getName() + "（"
					+ album.getImgList().size() + "）");
			imageFetcher.loadLocalImage(album.getCoverImgSrc(), THUMB_SIZE, THUMB_SIZE,
					(ImageView) convertView.findViewById(R.id.album_cover), null);
			return convertView;
		}
	}

	class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.album_image_item, parent, false);
			}
			ImageDraftImpl image = images.get(position);
			// Pictures are drawn with their stored rotation; covers are drawn without one.
			imageFetcher.loadLocalImage(image.getPath(), THUMB_SIZE, THUMB_SIZE, image.getRotate(),
					(ImageView) convertView.findViewById(R.id.album_image), null);
			// Set on every bind because grid cells are recycled.
			convertView.findViewById(R.id.album_image_check).setVisibility(indexOf(image) >= 0 ? View.VISIBLE
					: View.GONE);
			return convertView;
		}
	}
}
