/*
 * Lets a shop owner create a new coupon for a shop item or edit and delete an existing one. The
 * coupon being edited arrives as JSON in the intent; onCreate parses it, then initActivityView
 * wires the widgets and image picker, initViewData fills them and initActivityBtn sets up preview,
 * save and delete. Preview and save both run checkCouponInfoValid first. Save then sends an update
 * or a create through CouponAsyncTask, depending on whether a coupon was parsed. The callbacks
 * disable the buttons while a request runs, close the screen with RESULT_OK on success and offer a
 * retry dialog on failure.
 */
package com.dormevio.zhiyue.android.view.activity.coupon;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.service.draft.DraftImageController;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.ImageUploadControllerBase;
import com.dormevio.zhiyue.android.view.ayncio.ActionTask;
import com.dormevio.zhiyue.android.view.ayncio.CouponAsyncTask;
import com.dormevio.zhiyue.android.view.widget.AutoHideSoftInputEditView;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class CouponDetailEditActivity extends FrameActivity {
	/**
	 * Keys for the instance-state bundle, written in onSaveInstanceState and read back in
	 * onCreate.
	 */
	private static final String ScrollPos = "ScrollPos";
	private static final String From = "From";
	private static final String To = "To";
	private static final String ImageList = "ImageList";
	
	/**
	 * Largest coupon count checkCouponInfoValid accepts when the count is not limitless.
	 */
	private static final int MaxCouponCount = 999999;

	/**
	 * Coupon being edited, or null when creating. It decides update versus create in submit,
	 * whether the delete button is shown, and how initViewData fills the form.
	 */
	CouponItemMeta couponItemMeta;
	
	AutoHideSoftInputEditView text_coupon_name;
	AutoHideSoftInputEditView text_coupon_memo;
	AutoHideSoftInputEditView text_coupon_limit_count;
	CheckBox checkBox_coupon_valid_time_ever;
	CheckBox checkBox_coupon_limitless;
	
	TextView text_coupon_valid_time_begin;
	TextView text_coupon_valid_time_end;
	TextView text_coupon_image_hint;
	
	DraftImageController imageController;
	/**
	 * Read from the body ScrollView in onPause, then saved to and restored from the instance-state
	 * bundle.
	 */
	private int scrollY = 0;
	
	LinearLayout lay_coupon_limit;
	LinearLayout lay_coupon_valid_time_edit;
	
	String shopItemId;
	
	static final int REQUEST_PREVIEW = 0;
	/**
	 * Both picture request codes are handed to imageController, and onActivityResult routes them
	 * back to it.
	 */
	static final int TAKE_PICTURE_FLAG = 1;
	static final int PEEK_PICTURE_FLAG = 2;
	/**
	 * Intent extra keys. This constant shares its name with the CouponItemMeta type, but the
	 * `.class` use in onCreate still refers to the type.
	 */
	static final String CouponItemMeta = "couponItemMeta";
	static final String ShopItemId = "shopItemId";

	/**
	 * Opens the screen without any coupon JSON in the intent, so it starts with no coupon to edit.
	 */
	public static void start(Activity context, String shopItemId, int requestCode) {
		Intent intent = new Intent(context, CouponDetailEditActivity.class);
		intent.putExtra(ShopItemId, shopItemId);
		context.startActivityForResult(intent, requestCode);
	}

	public static void start(Activity context, String shopItemId,
			CouponItemMeta couponItemMeta, int requestCode) {
		Intent intent = new Intent(context, CouponDetailEditActivity.class);
		intent.putExtra(ShopItemId, shopItemId);
		try{
			// If serialization throws, the coupon extra is left out and the screen is still
			// started.
			String strCoupon = JsonWriter.writeValue(couponItemMeta);
			intent.putExtra(CouponItemMeta, strCoupon);
		}catch(Exception e){
			
		}
		context.startActivityForResult(intent, requestCode);
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picture results go to imageController. On a successful pick the current images are
        // cleared first, then focus moves to the et_none view.
        if ((requestCode == PEEK_PICTURE_FLAG || requestCode == TAKE_PICTURE_FLAG)) {
        	if(requestCode == PEEK_PICTURE_FLAG && resultCode == RESULT_OK){
        		imageController.clearImages(false);
        	}
			imageController.onActivityResult(requestCode, resultCode, data);
			((EditText)this.findViewById(R.id.et_none)).requestFocus();
		}else if(requestCode == REQUEST_PREVIEW && resultCode == RESULT_OK){
			// A confirmed preview also closes this editor and passes RESULT_OK back to its caller.
			setResult(RESULT_OK);
			finish();
		}
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_detail_edit);
		super.initSlidingMenu(false);
		
		// The coupon must be parsed before initActivityView runs, because initViewData and
		// initActivityBtn read couponItemMeta.
		shopItemId = getIntent().getStringExtra(ShopItemId);
		String strCoupon = getIntent().getStringExtra(CouponItemMeta);
		try {
			// Any parse failure leaves couponItemMeta null, so the screen behaves as if creating a
			// new coupon.
			couponItemMeta = JsonParser.getValueEx(strCoupon, CouponItemMeta.class);
		} catch (Exception e) {
	    }
		
		initActivityView();
		
		// Saved state is applied after initActivityView, so restored dates and images override the
		// values initViewData just set.
		if (savedInstanceState != null) {
			scrollY = savedInstanceState.getInt(ScrollPos, 0);
			text_coupon_valid_time_begin.setText(savedInstanceState.getString(From));
			text_coupon_valid_time_end.setText(savedInstanceState.getString(To));
			String imageInfo = savedInstanceState.getString(ImageList);
			try{
				List<ImageDraftImpl> savedImages = JsonParser.getArrayEx(imageInfo, ImageDraftImpl.class);
				if (savedImages != null) {
					imageController.resetImageInfos(savedImages);
				}
			}
			catch(Exception e){
			}
		}
	}

	@Override
	protected void onPause() {
		// The scroll offset is captured here so that onSaveInstanceState, which runs later, has a
		// current value.
		scrollY = ((ScrollView) findViewById(R.id.body)).getScrollY();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		imageController.clearImages(false);
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		try {
			// If the image list cannot be serialized it is left out of the bundle; scroll and date
			// text are still saved.
			String imgInfo = JsonWriter.writeValue(imageController.getImageInfos());
			outState.putString(ImageList, imgInfo);
		}catch(Exception e) {
		}
		outState.putInt(ScrollPos, scrollY);
		outState.putString(From, text_coupon_valid_time_begin.getText().toString());
		outState.putString(To, text_coupon_valid_time_end.getText().toString());
		super.onSaveInstanceState(outState);
	}
    
	private void initActivityView(){
		((ZhiyueApplication) getApplication()).getZhiyueModel();

		text_coupon_name = (AutoHideSoftInputEditView) findViewById(R.id.text_coupon_name);
		// Shows a live character count for the coupon name, with a limit of 50 passed to the
		// helper.
		ViewUtils.addTextCountUpdater(text_coupon_name, (TextView) findViewById(R.id.text_count_hint), 50, getActivity());
		text_coupon_memo = (AutoHideSoftInputEditView) findViewById(R.id.text_coupon_memo);
		text_coupon_limit_count = (AutoHideSoftInputEditView) findViewById(R.id.text_coupon_limit_count);
		checkBox_coupon_valid_time_ever = (CheckBox) findViewById(R.id.checkBox_coupon_valid_time_ever);
		checkBox_coupon_limitless = (CheckBox) findViewById(R.id.checkBox_coupon_limitless);
		
		text_coupon_valid_time_begin = (TextView) findViewById(R.id.text_coupon_valid_time_begin);
		text_coupon_valid_time_end = (TextView) findViewById(R.id.text_coupon_valid_time_end);
		text_coupon_image_hint = (TextView) findViewById(R.id.text_image_hint);
		
		lay_coupon_limit = (LinearLayout) findViewById(R.id.lay_coupon_limit);
		lay_coupon_valid_time_edit = (LinearLayout) findViewById(R.id.lay_coupon_valid_time_edit);
		// While the "valid forever" box is checked, the begin and end date editors are hidden. The
		// listener reads the box state instead of isChecked, which gives the same result.
		checkBox_coupon_valid_time_ever.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(checkBox_coupon_valid_time_ever.isChecked()){
					lay_coupon_valid_time_edit.setVisibility(View.GONE);
		    	}else{
		    		lay_coupon_valid_time_edit.setVisibility(View.VISIBLE);
		    	}
			}
		});
		
		// Shared by both date fields. The current field text seeds the picker, and the chosen date
		// is written back to the view that was clicked.
		View.OnClickListener dateTextClickListener = new View.OnClickListener(){
			public void onClick(final View v) {
				// Expects text split by "-" into year, month and day with a 1-based month. Fewer
				// than three parts or a non-number part falls into the catch below.
				String[] strings = ((TextView) v).getText().toString().split("-");
				Integer year;
				Integer mouth;
				Integer day;
				try{
					year = Integer.parseInt(strings[0]);
					mouth = Integer.parseInt(strings[1]);
					day = Integer.parseInt(strings[2]);
				}catch(Exception e){
					// fall back to today, month kept 1-based like the parsed text
					Date curDate = new Date(System.currentTimeMillis());
					// java.sql.Date inherits the old getters: getYear counts from 1900 and
					// getMonth is zero-based.
					year = curDate.getYear() + 1900;
					mouth = curDate.getMonth() + 1;
					day = curDate.getDate();
				}
				// DatePickerDialog takes a zero-based month, so a month part of 3 becomes 2 here.
				// Picking index 2 writes 3 back through monthOfYear + 1. The written text has no
				// zero padding.
				mouth = mouth - 1;
				new DatePickerDialog(getActivity(),
						new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						((TextView) v).setText(year + "-" + (monthOfYear + 1)
								+ "-" + dayOfMonth);
					}
				}, year, mouth, day).show();
			}
		};
		text_coupon_valid_time_begin.setOnClickListener(dateTextClickListener);
		text_coupon_valid_time_end.setOnClickListener(dateTextClickListener);
		
		// While the "limitless" box is checked, the count input layout is hidden.
		checkBox_coupon_limitless.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(checkBox_coupon_limitless.isChecked()){
		    		lay_coupon_limit.setVisibility(View.GONE);
		    	}else{
		    		lay_coupon_limit.setVisibility(View.VISIBLE);
		    	}
			}
		});
		
		// Pressing anywhere in the body hides the soft keyboard. Returning false lets the
		// ScrollView still receive the touch so it scrolls normally.
		findViewById(R.id.body).setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ViewUtils.hideSoftInputMode(v, getApplicationContext(), true);
				}
				return false;
			}
		});
		
		// Built before initViewData runs, because initViewData checks imageController for null
		// before adding the coupon's remote images. The callback redraws the hint with the current
		// and maximum image counts.
		imageController = new DraftImageController(this, 
				((ZhiyueApplication) getApplication()).getSystemManager(),
				((ZhiyueApplication) getApplication()).createScopedImageFetcher(),
				(LinearLayout) findViewById(R.id.post_img_holder), 
				findViewById(R.id.btn_add_img),
				TAKE_PICTURE_FLAG,
				PEEK_PICTURE_FLAG,
				false,
				8,
				new ImageUploadControllerBase.ImageChangeCallback(){
					@Override
					public void onNewCount(int maxImages, int count) {
						text_coupon_image_hint.setText(String.format(
								getString(R.string.image_count_hint), count, maxImages));
					}
		});
		
		initViewData();
		initActivityBtn();
	}
	
	/**
	 * A total of -1 means limitless. Calling setChecked here fires the listeners registered in
	 * initActivityView, so the matching layouts are hidden too.
	 */
	private void initViewData(){
		if(couponItemMeta != null){
			text_coupon_name.setText(couponItemMeta.getTitle());
			text_coupon_memo.setText(couponItemMeta.getDesc());
			if(couponItemMeta.getTotal() == -1){
				checkBox_coupon_limitless.setChecked(true);
			}else{
				text_coupon_limit_count.setText(Integer.toString(couponItemMeta.getTotal()));
			}
			// When the coupon has neither start nor end, it is treated as valid forever. Both date
			// fields still get today so that unchecking the box shows usable values.
			if(StringUtils.isBlank(couponItemMeta.getFrom())
					&& StringUtils.isBlank(couponItemMeta.getTo())){
				checkBox_coupon_valid_time_ever.setChecked(true);
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				Date curDate = new Date(System.currentTimeMillis());
				text_coupon_valid_time_begin.setText(formatter.format(curDate));
				text_coupon_valid_time_end.setText(formatter.format(curDate));
			}else{
				text_coupon_valid_time_begin.setText(couponItemMeta.getFrom());
				text_coupon_valid_time_end.setText(couponItemMeta.getTo());
			}
			if(imageController != null && couponItemMeta.getImages() != null){
				// The coupon's image ids replace whatever the controller currently holds.
				imageController.clearImages(false);
				for(ImageInfo info:couponItemMeta.getImages()){
					imageController.addRemoteImage(info.getImageId());
				}
			}
		}else{
			// For a new coupon the range runs from today to one month later. Calendar.add clamps
			// the day when the next month is shorter.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date curDate = new Date(System.currentTimeMillis());
			text_coupon_valid_time_begin.setText(formatter.format(curDate));
			Calendar calender=Calendar.getInstance();
			calender.setTime(curDate);
			calender.add(Calendar.MONTH, 1);
			text_coupon_valid_time_end.setText(formatter.format(calender.getTime()));
		}
	}
	
	private void initActivityBtn(){
		findViewById(R.id.btn_preview).setVisibility(View.VISIBLE);
		((Button)findViewById(R.id.btn_preview)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doPreview();
			};
		});
		
		findViewById(R.id.btn_save).setVisibility(View.VISIBLE);
		((Button)findViewById(R.id.btn_save)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doSave();
			};
		});
		
		// Only an existing coupon can be deleted, and only after the user confirms in a dialog
		// that shows its title.
		if(couponItemMeta != null){
			findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);
			((Button)findViewById(R.id.btn_delete)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CuttDialog.createDeleteDialog(getActivity(), getLayoutInflater(), 
							getString(R.string.ask_coupon_delete), couponItemMeta.getTitle(),  
							new CuttDialog.ConfirmCallback() {
						public void onClick(View v) {
							doDelete();
						}
					});
				};
			});
		}else{
			findViewById(R.id.btn_delete).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Reads the form the same way submit does. Parsing the total is safe here because
	 * checkCouponInfoValid has already checked it. couponId is empty for a new coupon, and the
	 * total is passed twice to the preview screen.
	 */
	private void doPreview(){
		if(checkCouponInfoValid()){
			String shopItemId = this.shopItemId;
    		String couponId = couponItemMeta != null ? couponItemMeta.getId() : "";
			String title = text_coupon_name.getText().toString();
			List<ImageDraftImpl> imageDrafts = imageController
					.getImageInfos();
			String desc = text_coupon_memo.getText().toString();
			String from;
			String to;
			if (checkBox_coupon_valid_time_ever.isChecked()) {
				from = "";
				to = "";
			} else {
				from = text_coupon_valid_time_begin.getText().toString();
				to = text_coupon_valid_time_end.getText().toString();
			}
			int total;
			if (checkBox_coupon_limitless.isChecked()) {
				total = -1;
			} else {
				total = Integer.valueOf(text_coupon_limit_count.getText().toString());
			}
			CouponManageDetailPreviewActivity.start(this, shopItemId, couponId, title, desc, 
        			from, to, total, total, imageDrafts, REQUEST_PREVIEW);
    	}
	}
	
	private void doSave(){
		if(checkCouponInfoValid()){
			submit();
    	}
	}
	
	private void doDelete(){
		// The coupon's current status is sent along with its id when removing it.
		if(couponItemMeta != null){
			String couponId = couponItemMeta.getId();
			int status = couponItemMeta.getStatus();
			new CouponAsyncTask(((ZhiyueApplication) getApplicationContext()).getZhiyueModel())
			.removeCoupon(shopItemId, status, couponId, new DeleteCouponCallback());
		}
	}
	
	/**
	 * Stops at the first failing check, shows its message and returns false. Date checks run only
	 * when "valid forever" is unchecked, and count checks only when "limitless" is unchecked.
	 */
	private boolean checkCouponInfoValid(){
		if (StringUtils.isBlank(text_coupon_name.getText().toString())) {
			notice(R.string.coupon_name_empty_fail);
			return false;
		} else {
			Date curDate = new Date(System.currentTimeMillis());
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			// Formatting and reparsing cuts today down to midnight. An end date equal to today is
			// therefore not "before" it and passes.
			curDate = Date.valueOf(formatter.format(curDate));
			if (!checkBox_coupon_valid_time_ever.isChecked()) {
				Date dateBegin;
				Date dateEnd;
				try{
					// Date.valueOf throws on text that is not a year-month-day date, and that is
					// reported as an invalid time.
					dateBegin = Date.valueOf(text_coupon_valid_time_begin.getText().toString());
	    			dateEnd = Date.valueOf(text_coupon_valid_time_end.getText().toString());
				}catch(Exception e){
					notice(R.string.coupon_valid_time_fail);
					return false;
				}
				
    			// The end may equal the begin, and the begin may lie in the past, but the end must
    			// not be earlier than the begin or earlier than today.
    			if(dateEnd.before(dateBegin)){
    				notice(R.string.coupon_valid_time_fail);
					return false;
				}else if(dateEnd.before(curDate)){
					notice(R.string.coupon_valid_time_fail);
    				return false;
				}
    		}
    		if (!checkBox_coupon_limitless.isChecked()){
    			int limitCount;
    			try{
    				limitCount = Integer.valueOf(text_coupon_limit_count.getText().toString());
    			}catch(Exception e){
    				notice(R.string.coupon_limit_count_fail);
					return false;
    			}
    			// The count must be between 1 and MaxCouponCount. For example, 0 fails with the
    			// plain message, while 1000000 fails with a message naming the limit.
    			if(limitCount <= 0){
    				notice(R.string.coupon_limit_count_fail);
					return false;
    			}
    			if(limitCount > MaxCouponCount){
    				notice(String.format(getString(R.string.coupon_limit_count_fail_exceed),
    						Integer.toString(MaxCouponCount)));
					return false;
    			}
    		}
		}
		return true;
	}
	
	/**
	 * Does not validate the form itself. doSave checks it first, but the retry dialog in
	 * onPostFail calls this directly with whatever the fields then hold.
	 */
	private void submit() {
    	String shopItemId = this.shopItemId;
		String title = text_coupon_name.getText().toString();
		List<ImageDraftImpl> imageDrafts = imageController
				.getImageInfos();
		String desc = text_coupon_memo.getText().toString();
		String from;
		String to;
		if (checkBox_coupon_valid_time_ever.isChecked()) {
			from = "";
			to = "";
		} else {
			from = text_coupon_valid_time_begin.getText().toString();
			to = text_coupon_valid_time_end.getText().toString();
		}
		int total;
		if (checkBox_coupon_limitless.isChecked()) {
			total = -1;
		} else {
			total = Integer.valueOf(text_coupon_limit_count.getText().toString());
		}
		
		if(couponItemMeta != null){//修改
			String couponId = couponItemMeta.getId();
			// Both the update and the create call report back through UpdateCouponCallback.
			new CouponAsyncTask(((ZhiyueApplication) getApplicationContext()).getZhiyueModel()).updateCoupon(shopItemId, couponId, title, imageDrafts, desc, from, to, total, new UpdateCouponCallback());
		}else{//新建
			new CouponAsyncTask(((ZhiyueApplication) getApplicationContext()).getZhiyueModel()).createCoupon(shopItemId, title, imageDrafts, desc, from, to, total, new UpdateCouponCallback());
		}
    }
	
	/**
	 * Toggles all three action buttons together, including delete when it is hidden, so no second
	 * request can start while one is running.
	 */
	private void setBtnValid(boolean isValid){
    	if(isValid){
    		((Button)findViewById(R.id.btn_preview)).setEnabled(true);
    		((Button)findViewById(R.id.btn_save)).setEnabled(true);
    		findViewById(R.id.btn_delete).setEnabled(true);
    	}else{
    		((Button)findViewById(R.id.btn_preview)).setEnabled(false);
    		((Button)findViewById(R.id.btn_save)).setEnabled(false);
    		findViewById(R.id.btn_delete).setEnabled(false);
		}
    }
	
	/**
	 * Shows header progress and disables the buttons for the whole request, then restores both
	 * whatever the outcome.
	 */
	class UpdateCouponCallback implements CouponAsyncTask.CouponItemCallback {

		public void onBegin() {
			findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
			setBtnValid(false);
		}

		public void handle(Exception ex, CouponItemMeta message) {
			findViewById(R.id.header_progress).setVisibility(View.GONE);
			setBtnValid(true);
			if (ex != null) {
				Notice.noticeException(getActivity(), ex);
				onPostFail();
			} else {
				// A returned coupon with status 0 gets the creation-success message. Any other
				// status, or a null coupon, gets the generic success message.
				if(message != null && message.getStatus() == 0){
					notice(R.string.coupon_create_success);
				}else{
					notice(R.string.action_success);
				}
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	/**
	 * Offers a retry that submits the form's current values again.
	 */
	void onPostFail() {
		CuttDialog.createConfirmDialog(getActivity(), getLayoutInflater(), 
				getString(R.string.action_fail), getString(R.string.action_fail_retry),
				getString(R.string.action_retry), false, new CuttDialog.ConfirmCallback() {
			public void onClick(View v) {
				submit();
			}
		});
	}
	
	/**
	 * Same progress and button handling as UpdateCouponCallback, but for removing the coupon.
	 * Success closes the screen with RESULT_OK.
	 */
	class DeleteCouponCallback implements ActionTask.ActionCallback{
		
		public void onBegin(){
			findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
    		setBtnValid(false);
		}
		
		public void handle(Exception ex, ActionMessage msg) {
			findViewById(R.id.header_progress).setVisibility(View.GONE);
    		setBtnValid(true);
			if (ex != null) {
				Notice.noticeException(getActivity(), ex);
				onDeleteFail();
			} else {
				notice(R.string.action_success);
	        	setResult(RESULT_OK);
				finish();
			}
		}
		
	}
	
	/**
	 * Offers a retry that runs doDelete again, which checks couponItemMeta once more before
	 * sending.
	 */
	void onDeleteFail() {
		CuttDialog.createConfirmDialog(getActivity(), getLayoutInflater(), 
				getString(R.string.action_fail), getString(R.string.action_fail_retry),
				getString(R.string.action_retry), false, new CuttDialog.ConfirmCallback() {
			public void onClick(View v) {
				doDelete();
			}
		});
	}
}
