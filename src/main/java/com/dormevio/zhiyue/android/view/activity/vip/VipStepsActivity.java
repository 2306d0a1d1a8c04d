/*
 * Drives a multi-step phone verification screen. The user enters a mobile number and requests an
 * SMS code, then proves ownership either with that code or by sending a server-supplied message
 * from their own phone, and finally sets, binds or changes a password. Steps are views listed in
 * stepViewIds, with matching buttons in stepButtonIds; currentStep indexes both, and goNextStep
 * and goPrevStep move between them, with the back key and the header button both routed to
 * goPrevStep. The upload-message path is a small state machine (INVALID, WAITING_RESULT, SUCCESS)
 * driven by setUploadMessageState, with a one-second server poll while waiting. A static countdown
 * limits how often codes can be requested, and each finishing path reports its outcome through
 * traceSMS before closing.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.api.model.meta.VoSendSmsResult;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.MD5String;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.ayncio.ActionTask;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.MemberAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.dormevio.zhiyue.android.view.widget.AutoHideSoftInputEditView;

import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;

/**
 * Implementing FrameHeader1btn makes btnActionHeaderLeft the handler for the header's single
 * button, which here means stepping back.
 */
public class VipStepsActivity extends FrameActivity implements FrameActivity.FrameHeader1btn {

    /**
     * Used as the contextDatas key for the verified number and also as the extra name carrying
     * that number in the result Intent built by doMemberBind.
     */
    public static final String PHONE_NUM = "PHONE_NUM";

    /**
     * Stored by ordinal in onSaveInstanceState and read back by index, so reordering these
     * constants would restore the wrong state after recreation.
     */
    public enum UploadMessageState {
        INVALID, WAITING_RESULT, SUCCESS
    }

    protected static final String SERVER_MESSAGE = "SERVER_MESSAGE";
    protected static final String SERVER_VERIFY = "SERVER_VERIFY";

    protected static final String VERIFY_CODE = "VERIFY_CODE";

    /**
     * Issues every server call (send SMS, verify, check upload, set, bind or change password); it
     * is used without null checks, so it must be assigned before any listener or poll runs.
     */
    MemberAsyncTask task;

    ZhiyueApplication application;

    /**
     * Latest successful send result per phone number. checkVerifyCodeListener uses it to check a
     * code locally before falling back to the server, and a new send for the same number replaces
     * the entry.
     */
    Map<String, VoSendSmsResult> mapPhoneVerify = new TreeMap<String, VoSendSmsResult>();

    /**
     * Carries VERIFY_CODE and PHONE_NUM from the verify step to the password steps; it is never
     * created here, so it must be set before a code is checked.
     */
    Map<String, String> contextDatas;

    /**
     * Seconds left before another code may be requested. Because it is static, it is shared by
     * every instance of this activity in the process; onEachSecond reads it on each tick, so
     * setting it to 0 ends a running countdown at the next tick.
     */
    public static int remainSeconds = 0;

    /**
     * Index into both step arrays. goPrevStep drops it to -1 just before finishing, and goNextStep
     * hides nothing when it is negative.
     */
    int currentStep;

    /**
     * Parallel arrays: stepViewIds[i] is the container shown for step i and stepButtonIds[i] is
     * its action button, which is made unclickable while a request runs and re-enabled on failure
     * or on returning to that step.
     */
    int[] stepViewIds;
    int[] stepButtonIds;

    /**
     * smsType selects the kind of SMS requested by memberSendSms; smsProcess enables tracing when
     * non-blank, smsStep records how far the user got, and phone is the last number that passed
     * the format check.
     */
    int smsType;
    String smsProcess;
    String smsStep;
    String phone;

    /**
     * The message text and server number come from the SMS send response, and the user's number
     * comes from the poll result once the server has seen the message.
     */
    UploadMessageState uploadMessageState = UploadMessageState.INVALID;
    String upLoadMessageCode = "";
    String upLoadMessageServerPhone = "";
    String upLoadMessageUserPhone = "";
    /**
     * While false, checkAndSetUploadMessageEnable keeps the upload option hidden whatever the
     * server returns.
     */
    boolean canUpLoadMessage = true;

    /**
     * Bundle keys shared by onSaveInstanceState and recoverSavedInstanceState.
     */
    static final String UPLOAD_MESSAGE_STATE = "upload_message_state";
    static final String UPLOAD_MESSAGE_CODE = "upload_message_code";
    static final String UPLOAD_MESSAGE_SERVER_PHONE = "upload_message_server_phone";
    static final String UPLOAD_MESSAGE_USER_PHONE = "upload_message_user_phone";
    static final String TRACE_PHONE_STATE = "TRACE_PHONE_STATE";

    /**
     * Saves the upload path and the traced phone so recoverSavedInstanceState can rebuild the
     * screen; the enum is stored as its ordinal.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(UPLOAD_MESSAGE_STATE, uploadMessageState.ordinal());

        outState.putString(UPLOAD_MESSAGE_CODE, upLoadMessageCode);
        outState.putString(UPLOAD_MESSAGE_SERVER_PHONE, upLoadMessageServerPhone);
        outState.putString(UPLOAD_MESSAGE_USER_PHONE, upLoadMessageUserPhone);
        outState.putString(TRACE_PHONE_STATE, phone);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting to INVALID makes any pending CircleCheckUploadMessage tick skip its request,
        // which ends the poll chain once the activity is gone.
        uploadMessageState = UploadMessageState.INVALID;
    }

    /**
     * A null bundle means a fresh start and leaves the defaults untouched. This has to run after
     * the layout exists because it touches views, and restoring WAITING_RESULT restarts the poll.
     */
    protected void recoverSavedInstanceState(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // A missing key falls back to INVALID's ordinal.
            uploadMessageState = UploadMessageState.values()[savedInstanceState.getInt(UPLOAD_MESSAGE_STATE, UploadMessageState.INVALID.ordinal())];

            upLoadMessageCode = savedInstanceState.getString(UPLOAD_MESSAGE_CODE);
            upLoadMessageServerPhone = savedInstanceState.getString(UPLOAD_MESSAGE_SERVER_PHONE);
            upLoadMessageUserPhone = savedInstanceState.getString(UPLOAD_MESSAGE_USER_PHONE);

            // Visibility of the upload option is settled before the state is applied, so the
            // restored code and number drive both.
            checkAndSetUploadMessageEnable();
            setUploadMessageState(uploadMessageState);

            // Only traceSMS reads phone, so restoring it after the UI calls makes no difference to
            // them.
            phone = savedInstanceState.getString(TRACE_PHONE_STATE);
        }
    }

    /**
     * Shows the upload option only when it is allowed and the server supplied both a message and a
     * destination number. For example, a send response with a message but a blank destination
     * leaves the option hidden.
     */
    protected void checkAndSetUploadMessageEnable() {

        if (canUpLoadMessage && StringUtils.isNotBlank(upLoadMessageCode)
                && StringUtils.isNotBlank(upLoadMessageServerPhone)) {
            findViewById(R.id.lay_upload_message).setVisibility(View.VISIBLE);
            findViewById(R.id.text_upload_message_link).setOnClickListener(uploadMessageListener);
        } else
            findViewById(R.id.lay_upload_message).setVisibility(View.GONE);

    }

    /**
     * Stores the new state and reconfigures the upload panel, the regular code panel and the
     * finish button to match; entering WAITING_RESULT also starts polling.
     */
    protected void setUploadMessageState(UploadMessageState uploadMessageState) {
        this.uploadMessageState = uploadMessageState;

        switch (uploadMessageState) {

            // Returns to regular code entry: the upload panel is hidden and its texts cleared, and
            // the finish button is greyed out and disabled.
            case INVALID:
                ((TextView) findViewById(R.id.text_upload_code)).setText("");
                ((TextView) findViewById(R.id.text_upload_phone)).setText("");
                findViewById(R.id.vip_register_phone_verify_upload).setVisibility(View.GONE);
                findViewById(R.id.vip_register_phone_verify).setVisibility(View.VISIBLE);

                findViewById(R.id.btn_upload_success).setEnabled(false);
                findViewById(R.id.btn_upload_success).setBackgroundDrawable(
                        getResources().getDrawable(R.drawable.shape_radius_grey));

                findViewById(R.id.lay_send_message).setEnabled(false);
                findViewById(R.id.lay_message_success).setVisibility(View.GONE);
                findViewById(R.id.lay_message_waiting).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.text_message_phone)).setText("");
                break;

            // Shows the upload panel; tapping the send layout opens the messaging app prefilled
            // with the server number and the message text.
            case WAITING_RESULT:
                findViewById(R.id.vip_register_phone_verify_upload).setVisibility(View.VISIBLE);
                findViewById(R.id.vip_register_phone_verify).setVisibility(View.GONE);

                findViewById(R.id.btn_upload_success).setEnabled(false);
                findViewById(R.id.btn_upload_success).setBackgroundDrawable(
                        getResources().getDrawable(R.drawable.shape_radius_grey));

                findViewById(R.id.lay_message_success).setVisibility(View.GONE);
                findViewById(R.id.lay_message_waiting).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.text_message_phone)).setText("");
                findViewById(R.id.lay_send_message).setEnabled(true);
                findViewById(R.id.lay_send_message).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewUtils.startMessage(getActivity(), upLoadMessageServerPhone, upLoadMessageCode);
                    }
                });

                // Polling starts only when both values are present. Without them the method shows
                // a notice and recurses into INVALID, so WAITING_RESULT never persists with
                // nothing to send.
                if (StringUtils.isNotBlank(upLoadMessageCode) && StringUtils.isNotBlank(upLoadMessageServerPhone)) {
                    CircleCheckUploadMessage();

                    ((TextView) findViewById(R.id.text_upload_code)).setText(upLoadMessageCode);
                    ((TextView) findViewById(R.id.text_upload_phone)).setText(upLoadMessageServerPhone);

                } else {
                    notice(R.string.vip_upload_message_init_failed);
                    setUploadMessageState(UploadMessageState.INVALID);

                }
                break;

            // The server has confirmed the message: show the user's number it reported and enable
            // the button that advances to the next step.
            case SUCCESS:
                findViewById(R.id.vip_register_phone_verify_upload).setVisibility(View.VISIBLE);
                findViewById(R.id.vip_register_phone_verify).setVisibility(View.GONE);
                findViewById(R.id.lay_send_message).setEnabled(false);
                findViewById(R.id.lay_message_success).setVisibility(View.VISIBLE);
                findViewById(R.id.lay_message_waiting).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.text_message_phone)).setText(upLoadMessageUserPhone);

                findViewById(R.id.btn_upload_success).setEnabled(true);
                findViewById(R.id.btn_upload_success).setBackgroundDrawable(
                        getResources().getDrawable(R.drawable.btn_login__ios7));
                findViewById(R.id.btn_upload_success).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goNextStep();
                    }
                });
                break;
        }

    }

    /**
     * Handler for the upload link: records the trace step and enters WAITING_RESULT, which shows
     * the panel and starts polling.
     */
    View.OnClickListener uploadMessageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            smsStep = "waitupresult";
            setUploadMessageState(UploadMessageState.WAITING_RESULT);
        }
    };

    // Polls the server once a second while waiting for the user's uploaded message
    private void CircleCheckUploadMessage() {

        // Each tick is scheduled one second after the previous response is handled rather than at
        // fixed intervals, so slow replies stretch the gap. The state check inside run stops the
        // chain once the state leaves WAITING_RESULT.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (uploadMessageState == UploadMessageState.WAITING_RESULT) {
                    // Asks the server whether the message carrying this code has arrived.
                    task.memberCheck(upLoadMessageCode, new ActionTask.ActionCallback() {

                        @Override
                        public void onBegin() {

                        }

                        @Override
                        public void handle(Exception ex, ActionMessage result) {
                            if (ex == null && result != null) {

                                // Code 0 means the message was received; the reply's message text
                                // is kept as the user's phone for display and for the bind result.
                                if (result.getCode() == 0) {
                                    upLoadMessageUserPhone = result.getMessage();
                                    setUploadMessageState(UploadMessageState.SUCCESS);

                                }

                            } else {
                                // A failed request only shows a notice, and polling carries on.
                                notice(R.string.upload_message_check_exception);
                            }

                            // Rescheduled on every outcome; after SUCCESS the next tick sees the
                            // changed state and stops.
                            CircleCheckUploadMessage();
                        }
                    });
                }
            }
        }, 1000);

    }

    /**
     * Validates the typed number, enforces the resend window, then requests a code.
     */
    View.OnClickListener sendSmsListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String phoneNum = ((AutoHideSoftInputEditView) findViewById(R.id.phone_num_new)).getText().toString();

            if (!StringUtils.isMobileNumber(phoneNum)) {
                notice(R.string.error_mobile_num_format);

            } else {
                // smsStep and phone are set before the resend check, so a later trace reflects
                // this attempt even when it is throttled.
                smsStep = "waitcode";
                phone = phoneNum;
                // Returns false and starts the remaining countdown when the last code for this
                // number is too recent.
                if (checkCodeResend(phoneNum)) {
                    task.memberSendSms(smsType, phoneNum, new GenericAsyncTask.Callback<VoSendSmsResult>() {

                        @Override
                        public void onBegin() {
                            // The send layout is made unclickable during the request to stop
                            // duplicate sends; handle restores it on every outcome.
                            findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
                            findViewById(R.id.lay_verify_send).setClickable(false);
                        }

                        @Override
                        public void handle(Exception ex, VoSendSmsResult result, int total) {
                            findViewById(R.id.header_progress).setVisibility(View.INVISIBLE);
                            findViewById(R.id.lay_verify_send).setClickable(true);
                            // Success requires no exception, a non-null result and a result code
                            // of 0.
                            if (ex == null && result != null && result.getResult() == 0) {
                                mapPhoneVerify.put(phoneNum, result);

                                long now = Calendar.getInstance().getTimeInMillis();
                                // Records the send time per number for checkCodeResend, then shows
                                // a 300-second countdown.
                                application.getUserSettings().setLastSms(phoneNum, now);
                                startCodeResendWait(300);

                                // The upload option is offered only when the response carries both
                                // a message and a destination; otherwise the old values are
                                // cleared so data from an earlier send is not reused.
                                if (result.getUpInfo() != null && StringUtils.isNotBlank(result.getUpInfo().getMsg())
                                        && StringUtils.isNotBlank(result.getUpInfo().getTo())) {
                                    upLoadMessageCode = result.getUpInfo().getMsg();
                                    upLoadMessageServerPhone = result.getUpInfo().getTo();

                                } else {
                                    upLoadMessageCode = "";
                                    upLoadMessageServerPhone = "";
                                }
                                checkAndSetUploadMessageEnable();
                                // Any upload in progress is reset, because the new send replaces
                                // it.
                                setUploadMessageState(UploadMessageState.INVALID);

                            } else {
                                // Prefers the server's own message and falls back to a generic
                                // error string.
                                String message = null;
                                if (result != null && StringUtils.isNotBlank(result.getMessage()))
                                    message = result.getMessage();
                                else
                                    message = getString(R.string.error_unknown);

                                notice(message);
                                // Zeroes the countdown so that any running one ends at its next
                                // tick.
                                finishCheckCodeResendWait();
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * Checks the number and code formats, then verifies the code, locally when possible, before
     * advancing.
     */
    View.OnClickListener checkVerifyCodeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final String mobileNumber = ((AutoHideSoftInputEditView) findViewById(R.id.phone_num_new)).getText().toString();
            if (!StringUtils.isMobileNumber(mobileNumber)) {
                notice(R.string.error_mobile_num_format);

            } else {

                final String verifyCode = ((AutoHideSoftInputEditView) findViewById(R.id.input_verify_code)).getText().toString();
                if (!StringUtils.isVerifyCode(verifyCode)) {
                    notice(R.string.error_verify_code_format);

                } else {
                    ((Button) findViewById(stepButtonIds[currentStep])).setClickable(false);
                    // The button has just been made unclickable; every failure path below turns it
                    // back on.
                    contextDatas.put(VERIFY_CODE, verifyCode);

                    // When a cached send result holds both a message and a verify hash, the code
                    // is checked locally with no request; otherwise the server checks it.
                    VoSendSmsResult result = mapPhoneVerify.get(mobileNumber);
                    if (result != null && !StringUtils.isBlank(result.getMessage()) && !StringUtils.isBlank(result.getVerify())) {
                        // The local check compares a hash of the typed code plus the server
                        // message with the hash the server returned.
                        if (checkVerifyCode(verifyCode, result.getMessage(), result.getVerify())) {
                            contextDatas.put(PHONE_NUM, mobileNumber);
                            // Both success paths store the number, advance the trace step and move
                            // to the next step.
                            smsStep = "editdetail";
                            goNextStep();

                        } else {
                            ((Button) findViewById(stepButtonIds[currentStep])).setClickable(true);
                            notice(R.string.error_check_verify_code);
                        }

                    } else {

                        // Server-side check for numbers with no usable cached result; the
                        // AppStartup overload of the callback does nothing here.
                        task.memberVerify(mobileNumber, verifyCode, new com.dormevio.zhiyue.android.view.ayncio.MemberAsyncTask.Callback() {

                            @Override
                            public void onBegin() {
                            }

                            @Override
                            public void handle(Exception ex, ActionMessage result) {
                                if (ex == null && result != null && result.getCode() == 0) {
                                    contextDatas.put(PHONE_NUM, mobileNumber);
                                    smsStep = "editdetail";
                                    goNextStep();

                                } else {
                                    String message = null;
                                    if (result != null && StringUtils.isNotBlank(result.getMessage()))
                                        message = result.getMessage();
                                    else
                                        message = getString(R.string.error_unknown);

                                    ((Button) findViewById(stepButtonIds[currentStep])).setClickable(true);
                                    notice(message);
                                }
                            }

                            @Override
                            public void handle(Exception ex, AppStartup result) {
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * Validates the new password pair and then sets the password through doMemberSetPwd; the hint
     * is hidden first so only the current error shows. A blank first field gives the null-password
     * hint, while abc against abd gives the mismatch hint.
     */
    View.OnClickListener resetPasswordListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ((TextView) findViewById(R.id.text_reset_password_hint)).setVisibility(View.INVISIBLE);

            String password1 = ((AutoHideSoftInputEditView) findViewById(R.id.input_reset_password)).getText().toString();
            String password2 = ((AutoHideSoftInputEditView) findViewById(R.id.input_reset_password_confirm)).getText()
                    .toString();
            if (StringUtils.isBlank(password1)) {
                ((TextView) findViewById(R.id.text_reset_password_hint)).setText(R.string.error_password_null);
                ((TextView) findViewById(R.id.text_reset_password_hint)).setVisibility(View.VISIBLE);

            } else if (!password1.equals(password2)) {
                ((TextView) findViewById(R.id.text_reset_password_hint)).setText(R.string.error_password_not_same);
                ((TextView) findViewById(R.id.text_reset_password_hint)).setVisibility(View.VISIBLE);

            } else {
                ((Button) findViewById(stepButtonIds[currentStep])).setClickable(false);
                doMemberSetPwd(password1);
            }

        }
    };

    /**
     * Runs the same checks on the same fields as resetPasswordListener, but binds the verified
     * number through doMemberBind.
     */
    View.OnClickListener newPasswordListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ((TextView) findViewById(R.id.text_reset_password_hint)).setVisibility(View.INVISIBLE);

            String password1 = ((AutoHideSoftInputEditView) findViewById(R.id.input_reset_password)).getText().toString();
            String password2 = ((AutoHideSoftInputEditView) findViewById(R.id.input_reset_password_confirm)).getText()
                    .toString();
            if (StringUtils.isBlank(password1)) {
                ((TextView) findViewById(R.id.text_reset_password_hint)).setText(R.string.error_password_null);
                ((TextView) findViewById(R.id.text_reset_password_hint)).setVisibility(View.VISIBLE);

            } else if (!password1.equals(password2)) {
                ((TextView) findViewById(R.id.text_reset_password_hint)).setText(R.string.error_password_not_same);
                ((TextView) findViewById(R.id.text_reset_password_hint)).setVisibility(View.VISIBLE);

            } else {
                ((Button) findViewById(stepButtonIds[currentStep])).setClickable(false);
                doMemberBind(password1);
            }
        }
    };

    /**
     * Requires a non-blank old and new password and a matching confirmation, then asks the server
     * to change the password.
     */
    View.OnClickListener changePasswordListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ((TextView) findViewById(R.id.text_change_password_hint)).setVisibility(View.INVISIBLE);

            String oldPassword = ((AutoHideSoftInputEditView) findViewById(R.id.input_old_password)).getText().toString();
            String password1 = ((AutoHideSoftInputEditView) findViewById(R.id.input_new_password)).getText().toString();
            String password2 = ((AutoHideSoftInputEditView) findViewById(R.id.input_new_password_confirm)).getText()
                    .toString();
            if (StringUtils.isBlank(oldPassword) || StringUtils.isBlank(password1)) {
                ((TextView) findViewById(R.id.text_change_password_hint)).setText(R.string.error_password_null);
                ((TextView) findViewById(R.id.text_change_password_hint)).setVisibility(View.VISIBLE);

            } else if (!password1.equals(password2)) {
                ((TextView) findViewById(R.id.text_change_password_hint)).setText(R.string.error_password_not_same);
                ((TextView) findViewById(R.id.text_change_password_hint)).setVisibility(View.VISIBLE);

            } else {
                ((Button) findViewById(stepButtonIds[currentStep])).setClickable(false);
                task.memberChgPwd(oldPassword, password1, new com.dormevio.zhiyue.android.view.ayncio.MemberAsyncTask.Callback() {

                    @Override
                    public void onBegin() {
                    }

                    @Override
                    public void handle(Exception ex, ActionMessage result) {
                        if (ex == null && result != null && result.getCode() == 0) {
                            // On success the activity closes with RESULT_OK and no data; the trace
                            // reports finish with whatever smsStep was last set.
                            getActivity().setResult(Activity.RESULT_OK);

                            traceSMS(true);
                            finish();

                        } else {
                            String message = null;
                            if (result != null && StringUtils.isNotBlank(result.getMessage()))
                                message = result.getMessage();
                            else
                                message = getString(R.string.error_unknown);

                            ((Button) findViewById(stepButtonIds[currentStep])).setClickable(true);
                            notice(message);
                        }
                    }

                    @Override
                    public void handle(Exception ex, AppStartup result) {
                    }
                });
            }
        }
    };

    /**
     * Hides the current step view, if any, and shows the next one; currentStep + 1 must be a valid
     * index of stepViewIds or the array access throws. From -1 it shows step 0 without hiding
     * anything.
     */
    protected void goNextStep() {
        if (currentStep >= 0) {
            findViewById(stepViewIds[currentStep]).setVisibility(View.GONE);
        }
        currentStep++;
        findViewById(stepViewIds[currentStep]).setVisibility(View.VISIBLE);
    }

    /**
     * Hides the keyboard on any press on the body. Returning false leaves the touch unconsumed, so
     * the view's normal touch handling still runs.
     */
    protected void setViewHideSoftInput() {

        findViewById(R.id.body).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ViewUtils.hideSoftInputMode(v, getApplicationContext(), true);
                }
                return false;
            }
        });
    }

    /**
     * Reports the flow name, the last smsStep reached, the phone and either finish or cancel; it
     * does nothing when smsProcess is blank.
     */
    protected void traceSMS(boolean isFinish) {
        if (StringUtils.isNotBlank(smsProcess)) {
            new UserClickCommiter(application).traceSMS(smsProcess, smsStep, phone, (isFinish ? "finish" : "cancel"));
        }

    }

    /**
     * Back from step 0 while the upload panel is active returns to regular code entry instead of
     * leaving. Otherwise, from step 0 it stops the countdown, traces a cancel and finishes; from
     * later steps it shows the previous step and re-enables that step's button, which may have
     * been disabled when the step advanced.
     */
    protected void goPrevStep() {

        if (currentStep == 0 && uploadMessageState != UploadMessageState.INVALID) {
            setUploadMessageState(UploadMessageState.INVALID);

        } else {
            findViewById(stepViewIds[currentStep]).setVisibility(View.GONE);

            if (currentStep == 0) {
                finishCheckCodeResendWait();
                currentStep--;
                traceSMS(false);
                finish();

            } else {
                currentStep--;
                ((Button) findViewById(stepButtonIds[currentStep])).setClickable(true);
                findViewById(stepViewIds[currentStep]).setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * The header button behaves exactly like the back key.
     */
    @Override
    public void btnActionHeaderLeft(View view) {
        goPrevStep();
    }

    /**
     * A back key press is consumed and treated as a step back, so only a back press from step 0
     * leaves the activity; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            goPrevStep();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When isToLogin is true, shows the agreement line with its link styled through HTML and opens
     * the terms in the in-app browser on tap; otherwise the line is hidden.
     */
    protected void showAgreement(boolean isToLogin) {
        final TextView agreement = (TextView) findViewById(R.id.bind_phone_agree);
        if (isToLogin) {
            agreement.setText(Html.fromHtml("注册手机账号的行为表明您同意我们的<font color='#0000FF'><u>使用协议</u></font>"));
            agreement.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    InternalBrowserFactory.start(getActivity(), "使用协议", "http://vendor.example/app/mp", false, false, null, true);
                }
            });

        } else {
            agreement.setVisibility(View.GONE);
        }
    }

    /**
     * Each tick displays the current value and then decrements it; once it reaches 0 the wait
     * layout is swapped for the send layout and the chain stops. For example,
     * startCodeResendWait(3) shows 3 at once, then 3, 2 and 1 on the following ticks, and restores
     * the send layout on the third tick.
     */
    public void onEachSecond() {

        new Handler().postDelayed(new Runnable() {
            public void run() {

                ((TextView) findViewById(R.id.text_verify_wait)).setText(String.format(
                        getString(R.string.verify_code_waiting_second), remainSeconds));
                remainSeconds--;

                if (remainSeconds <= 0) {
                    findViewById(R.id.lay_verify_wait).setVisibility(View.GONE);
                    findViewById(R.id.lay_verify_send).setVisibility(View.VISIBLE);
                } else
                    onEachSecond();
            }
        }, 1000);
    }

    // A new code may be requested 280 s after the last one; otherwise count down the rest of the 300 s window
    protected boolean checkCodeResend(String phone) {

        // If the last code went out 100 seconds ago, now - last is 100000, which is not over
        // 280000, so remains = (300000 - 100000) / 1000 = 200 seconds to wait; at 281 seconds it
        // returns true. The time is stored per number, so a different number is not throttled by
        // this one.
        long now = Calendar.getInstance().getTimeInMillis();
        long last = application.getUserSettings().getLastSms(phone);
        boolean result = (now - last > 280000L);

        if (result)
            return true;

        int remains = (int) ((300000L - (now - last)) / 1000L);
        notice(R.string.msg_waiting_verify_code);
        startCodeResendWait(remains);
        return false;
    }

    /**
     * Swaps the send layout for the wait layout, shows the count immediately, then starts the
     * per-second chain.
     */
    protected void startCodeResendWait(int remains) {
        remainSeconds = remains;
        findViewById(R.id.lay_verify_send).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.text_verify_wait)).setText(String.format(
                getString(R.string.verify_code_waiting_second), remainSeconds));
        findViewById(R.id.lay_verify_wait).setVisibility(View.VISIBLE);
        onEachSecond();
    }

    /**
     * Only zeroes the counter; the layouts change when a running chain's next tick sees the zero.
     */
    protected void finishCheckCodeResendWait() {
        remainSeconds = 0;
    }

    /**
     * Hashes the typed code followed by the server's message text and compares the result,
     * ignoring case, with the server's hash; code 1234 with message m hashes the string 1234m.
     */
    protected boolean checkVerifyCode(String code, String message, String MD5) {
        String MD5code = MD5String.getMD5(code + message);
        return MD5code.equalsIgnoreCase(MD5);
    }

    /**
     * After a confirmed upload, the password is confirmed against the upload message code with the
     * two other fields blank; otherwise it is set using the number and code saved by the verify
     * step. On success it returns RESULT_OK, stops the countdown, traces a finish and closes; on
     * failure it re-enables the current button and shows the server's message or a generic one.
     */
    private void doMemberSetPwd(final String password1) {
        if (uploadMessageState == UploadMessageState.SUCCESS && StringUtils.isNotBlank(upLoadMessageCode)) {
            task.memberConfirm("", password1, upLoadMessageCode, "", new GenericAsyncTask.Callback<AppStartup>() {

                @Override
                public void onBegin() {
                }

                @Override
                public void handle(Exception ex, AppStartup result, int total) {
                    if (ex == null && null != result && result.getResult() == 0) {
                        getActivity().setResult(Activity.RESULT_OK);
                        finishCheckCodeResendWait();

                        traceSMS(true);
                        finish();

                    } else {
                        String message = null;
                        if (null != result && StringUtils.isNotBlank(result.getMessage()))
                            message = result.getMessage();
                        else
                            message = getString(R.string.error_unknown);

                        ((Button) findViewById(stepButtonIds[currentStep])).setClickable(true);
                        notice(message);
                    }
                }
            });

        } else {
            task.memberSetPwd(contextDatas.get(PHONE_NUM), contextDatas.get(VERIFY_CODE), password1,
                    new com.dormevio.zhiyue.android.view.ayncio.MemberAsyncTask.Callback() {

                        @Override
                        public void onBegin() {
                        }

                        @Override
                        public void handle(Exception ex, ActionMessage result) {
                            if (ex == null && result != null && result.getCode() == 0) {
                                getActivity().setResult(Activity.RESULT_OK);
                                finishCheckCodeResendWait();

                                traceSMS(true);
                                finish();

                            } else {
                                String message = null;
                                if (result != null && StringUtils.isNotBlank(result.getMessage()))
                                    message = result.getMessage();
                                else
                                    message = getString(R.string.error_unknown);

                                ((Button) findViewById(stepButtonIds[currentStep])).setClickable(true);
                                notice(message);
                            }
                        }

                        @Override
                        public void handle(Exception ex, AppStartup result) {
                        }
                    });
        }
    }

    /**
     * Picks its request the same way as doMemberSetPwd, using memberBind on the code path. On
     * success the app reloads the user through onUserChanged, puts the verified number on the user
     * model when one exists, and returns that number as PHONE_NUM in the result Intent.
     */
    private void doMemberBind(final String password1) {

        if (uploadMessageState == UploadMessageState.SUCCESS && StringUtils.isNotBlank(upLoadMessageCode)) {
            task.memberConfirm("", password1, upLoadMessageCode, "", new GenericAsyncTask.Callback<AppStartup>() {

                @Override
                public void onBegin() {
                }

                @Override
                public void handle(Exception ex, AppStartup result, int total) {
                    if (ex == null && null != result && result.getResult() == 0) {
                        application.onUserChanged();
                        // On the upload path the number comes from the poll reply rather than from
                        // the typed field.
                        User user = application.getZhiyueModel().getUser();
                        if (user != null)
                            user.setPhone(upLoadMessageUserPhone);
                        Intent data = new Intent();
                        data.putExtra(PHONE_NUM, upLoadMessageUserPhone);
                        getActivity().setResult(Activity.RESULT_OK, data);
                        finishCheckCodeResendWait();

                        traceSMS(true);
                        finish();

                    } else {
                        String message = null;
                        if (null != result && StringUtils.isNotBlank(result.getMessage()))
                            message = result.getMessage();
                        else
                            message = getString(R.string.error_unknown);

                        ((Button) findViewById(stepButtonIds[currentStep])).setClickable(true);
                        notice(message);
                    }
                }
            });

        } else {
            // Sends the number and code saved by the verify step, together with the app's
            // navigation flags; the second argument is left blank.
            task.memberBind(contextDatas.get(PHONE_NUM), "", password1, contextDatas.get(VERIFY_CODE), application.isNav(), application.isFixNav(),
                    new com.dormevio.zhiyue.android.view.ayncio.MemberAsyncTask.Callback() {

                        @Override
                        public void onBegin() {
                        }

                        @Override
                        public void handle(Exception ex, ActionMessage result) {
                            if (ex == null && result != null && result.getCode() == 0) {
                                application.onUserChanged();
                                User user = application.getZhiyueModel().getUser();
                                if (user != null)
                                    user.setPhone(contextDatas.get(PHONE_NUM));
                                Intent data = new Intent();
                                data.putExtra(PHONE_NUM, contextDatas.get(PHONE_NUM));
                                getActivity().setResult(Activity.RESULT_OK, data);
                                finishCheckCodeResendWait();

                                traceSMS(true);
                                finish();

                            } else {
                                String message = null;
                                if (result != null && StringUtils.isNotBlank(result.getMessage()))
                                    message = result.getMessage();
                                else
                                    message = getString(R.string.error_unknown);

                                ((Button) findViewById(stepButtonIds[currentStep])).setClickable(true);
                                notice(message);
                            }
                        }

                        // Handles the AppStartup form of the reply with the same finishing steps,
                        // but it does not set the phone on the user model.
                        @Override
                        public void handle(Exception ex, AppStartup result) {
                            if (ex == null && result != null && result.getResult() == 0) {
                                application.onUserChanged();
                                Intent data = new Intent();
                                data.putExtra(PHONE_NUM, contextDatas.get(PHONE_NUM));
                                getActivity().setResult(Activity.RESULT_OK, data);
                                finishCheckCodeResendWait();

                                traceSMS(true);
                                finish();

                            } else {
                                String message = null;
                                if (result != null && StringUtils.isNotBlank(result.getMessage()))
                                    message = result.getMessage();
                                else
                                    message = getString(R.string.error_unknown);

                                ((Button) findViewById(stepButtonIds[currentStep])).setClickable(true);
                                notice(message);
                            }
                        }
                    });
        }

    }
}
