/*
 * Drives the message list of one chat task. The constructor binds to the shared per-user message
 * manager for the task, starts periodic flushing, and registers for realtime new-message calls. It
 * also shows a notice banner, loads the first page from the network when the cache is empty or the
 * screen is new, and wires the adapter and paging on scroll-to-top. Sends go through
 * ChattingMassagePoster with one shared callback. That callback refreshes the list and records the
 * task's last message. Deletions go through MpAsyncTask and set the flag that hasDeleted returns.
 * Callers use onActivityResume to register realtime updates again, and stopChatting to flush and
 * stop.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.ChattingMessageManager;
import com.dormevio.zhiyue.android.model.manager.ChattingMessageManagers;
import com.dormevio.zhiyue.android.model.manager.ChattingMessageUserManager;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingMessage;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingMessages;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTask;
import com.dormevio.zhiyue.android.model.meta.chatting.Sticker;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.activity.utils.MenuSetter;
import com.dormevio.zhiyue.android.view.ayncio.ChattingMassagePoster;
import com.dormevio.zhiyue.android.view.ayncio.ChattingMessageStartup;
import com.dormevio.zhiyue.android.view.ayncio.MpAsyncTask;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcast;
import com.dormevio.zhiyue.android.view.utils.notification.Ring;

import java.io.File;
import java.util.List;

public class ChattingListViewController {
	static final String TAG = "ChattingListViewController";
	final RealtimeChatting realtimeChatting;
	
	final Activity context;
	final String userId;
	final String taskId;
	final ListView msgList;
	final ZhiyueScopedImageFetcher scopedImageFetcher;
	final ChattingMessageAdapter msgListAdapter;
	final ChattingMessageManager chattingMessageManager;
	final ChattingMessageFlush chattingMessageFlush;
	final ChattingMassagePoster poster;
	/**
	 * Set after a server-confirmed removal or a RESULT_OK activity result.
	 */
	boolean deleted=false;
	/**
	 * Guards against overlapping older-page requests, since onScroll fires many times while the
	 * top row stays visible.
	 */
	boolean loadingOld=false;
	ChattingMessageStartup startupTask;	//消息列表首次初始化
	
	MessageDialog.MessageActionCallback messageDialogActionCallback = new MessageDialog.MessageActionCallback() {
		@Override
		public void onMessageRemoved(final long msgId) {
			ZhiyueApplication app = (ZhiyueApplication) context.getApplicationContext();
			// The numeric id is sent as a string. This call returns before the server answers, so
			// the notify below runs first with the message still in place.
			new MpAsyncTask(app.getZhiyueModel()).remove(msgId+"", new MpAsyncTask.Callback() {
				
				@Override
				public void onBegin() {
					
				}
				
				@Override
				public void handle(Exception e, ActionMessage em) {
					if (e != null) {
						Notice.noticeException(context, e);
						return;
					}
					
					if (em == null) {
						Notice.notice(context, context.getString(R.string.action_fail));
						return;
					}
					
					// A code of 0 means success. Any other code shows the failure text with the
					// server message appended.
					if ( em.getCode() != 0) {
						Notice.notice(context, context.getString(R.string.action_fail)
								+ ":" + em.getMessage());
						return;
					}
					
					// The message is removed locally only after the server confirms. The adapter
					// is then refreshed and a flush is requested.
					ChattingMessages msg = chattingMessageManager.getChattingMessages();
					if (msg != null) {
						msg.remove(msgId);
						msgListAdapter.notifyDataSetChanged();
						chattingMessageFlush.flush();
					}
					deleted = true;
				}
			});
			
			msgListAdapter.notifyDataSetChanged();
		}
	};
	
	ChattingMassagePoster.Callback postCallback = new ChattingMassagePoster.Callback() {
		@Override
		public void onPostFinished(ChattingMessage msg, Exception error) {
			// The list is refreshed whether or not the post succeeded.
			onUpdate();
			if (msg != null) {
				final ZhiyueApplication app = (ZhiyueApplication) context.getApplicationContext();
				ZhiyueModel zm = app.getZhiyueModel();
				ChattingMessageUserManager chattingMessageUserManager = zm.getChattingMessageManagers();
				ChattingMessageManagers chattingMessageManagers = chattingMessageUserManager.getManagers(userId);
				chattingMessageManagers.updateLastMessage(taskId, msg);
				app.onChattingTaskListChanged();
				// A nonzero result hides the soft keyboard and shows the message text returned
				// with it.
				if (msg.getResult() != 0) {
					ViewUtils.hideSoftInputMode(msgList, context, true);
					Notice.notice(context, msg.getMessage());
				}
			} else {
				// msg is null in this branch, so the traced type is always the literal unkown.
				ZhiyueEventTrace.chattingMsgPostFailed(msg!=null?(""+msg.getType()):"unkown");
				Notice.notice(context, "消息发送失败");
			}
		}
		
		private String genReasonText(ChattingMessage msg) {
			switch (msg.getResult()) {
			case 1:
				return "";
			case 2:
				return "";
			}
			return "";
		}
		
		@Override
		public void onAddFackMessage(ChattingMessage msg) {
			onUpdate();			
		}
		
		private void onUpdate() {
			onDataSetChanged();
		}	
	};
	
	RealtimeChatting.NewMessageReceiver newMessageReceiver = new RealtimeChatting.NewMessageReceiver() {
		
		@Override
		public void onNewMessage(int numUnread) {
			Log.d(TAG, "onNewMessage");
			// Sending to newMessageHandler runs the adapter refresh on the thread that built this
			// controller, because its no-arg Handler bound to that thread's Looper.
			newMessageHandler.sendEmptyMessage(0);
			Ring.ring(context);
		}
	};
	
	Handler newMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "onNewMessage handleMessage");
			onDataSetChanged();
		}
	};
	
	public ChattingListViewController(String userId, String taskId, String taskTitle, int taskType, 
			final Activity context, ListView msgList, final TextView noticeText, 
			final ProgressBar headerProgressBar, AudioPlayMap audioPlayMap, boolean isRestored) {
		this.userId = userId;
		this.context = context;
		this.msgList = msgList;
		this.taskId = taskId; 
				
		MenuSetter ms = new MenuSetter(context);
		ms.initSlidingMenu(0);
		
		ZhiyueApplication app = (ZhiyueApplication) context.getApplication();
		this.scopedImageFetcher = app.createScopedImageFetcher();
		ChattingMessageManagers chattingMessageManagers = app.getZhiyueModel().getChattingMessageManagers()
				.getManagers(userId);
		chattingMessageManager = chattingMessageManagers.grabMessageManager(taskId);
		chattingMessageFlush = new ChattingMessageFlush(chattingMessageManagers, 
				chattingMessageManager, context, userId, taskId);
		chattingMessageFlush.start(20000);
		realtimeChatting = new RealtimeChatting(chattingMessageManager, taskId);
		// Registers the realtime listener straight away. realtimeChatting must already be
		// assigned, because the listener calls it.
		onActivityResume(app);
		
		this.poster = new ChattingMassagePoster(chattingMessageManager); 
		
		List<ChattingMessage> msgs = null;
		ChattingTask.TaskType type = ChattingTask.taskType(taskType);
		
		displayNotice(app, context, noticeText, type);
		
		
		ChattingMessages messages = chattingMessageManager.getChattingMessages();
		// The progress bar stays visible only when there is no cache; then the startup callback
		// hides it.
		headerProgressBar.setVisibility(View.VISIBLE);
		if (messages != null) {
			msgs = messages.getMessages();
			headerProgressBar.setVisibility(View.INVISIBLE);
		} 
		
		//从缓存没有数据的时候，或第一次进入的时候则获取网络数据
		if(!isRestored || messages==null){
			String next = app.getMpListNext(userId,taskId);
			this.startupTask = new ChattingMessageStartup(chattingMessageManager, next, 20, userId);
			this.startupTask.setCallback(new ChattingMessageStartup.Callback() {
				@Override
				public void handle(ChattingMessages outMessages, int numUnreadMessage, Exception e) {
					if (outMessages != null) {
						if (outMessages.getLastSystemMessage() != null) {
							noticeText.setText(context.getString(R.string.admin_notice)
									+ outMessages.getLastSystemMessage().getTextMessage());
							noticeText.setVisibility(View.VISIBLE);
						}
						if (outMessages.getMessages() != null)
							msgListAdapter.resetMessages(outMessages.getMessages());
						// With unread messages, the task's badge is cleared and a flush is
						// requested.
						if (numUnreadMessage > 0) {
							BadgeBroadcast.clearChattingTask(context, taskId);
							chattingMessageFlush.flush();
						}
					} else {
						Notice.notice(context, "获取数据失败");
					}
					headerProgressBar.setVisibility(View.INVISIBLE);
				}
			});
			this.startupTask.execute();
		}
		
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		MessageDialog msgDlg = new MessageDialog(context, poster, postCallback);
		
		File imageDir = ((ZhiyueApplication) context.getApplication()).getSystemManager().getAppImageDir();
		
		msgListAdapter = new ChattingMessageAdapter(context, 
				messageDialogActionCallback, type, inflater, 
				scopedImageFetcher, msgs, msgDlg, imageDir.getAbsolutePath(), audioPlayMap);
		User user = app.getZhiyueModel().getUser();
		if (user != null)
			msgListAdapter.setAvatar(user.getAvatar());
		this.msgList.setAdapter(msgListAdapter);
		this.msgList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Loads older messages only when the top row is visible, the list is longer than
				// the screen, and it holds fewer than 500 items. For example, 30 items with 10
				// visible and the first at index 0 triggers a load, while 8 items that are all
				// visible do not.
				if (firstVisibleItem==0 && totalItemCount > 0 && visibleItemCount>0&&
						totalItemCount>visibleItemCount&&totalItemCount<500){
					loadOldChattingMessage(headerProgressBar);
				}
			}
		});
	}
	
	public void onActivityResume(ZhiyueApplication app) {
		app.setChattingWith(taskId, new RealtimeChatting.NewMessageListener() {
			@Override
			public void onNewMessage() {
				realtimeChatting.loadChattingMessage(newMessageReceiver);
			}
		});
	}
	
	/**
	 * Uses the oldest loaded message id as the cursor, or getPrev when the list is empty. After an
	 * empty page loadingOld stays true, so this controller requests no further pages.
	 */
	public void loadOldChattingMessage(final ProgressBar headerProgressBar) {
		ChattingMessages messages = this.chattingMessageManager.getChattingMessages();
		if (messages == null || loadingOld) {
			return;
		}
		loadingOld = true;
		if (messages.getMessages() == null)
			return;
		String before = messages.getPrev();
		if (messages.getMessages().size() > 0)
			before = "" + messages.getMessages().get(0).getId();
		ZhiyueApplication app1 = (ZhiyueApplication) context.getApplication();
		ZhiyueModel zm = app1.getZhiyueModel();
		new MpAsyncTask(zm).getChatingMessages(chattingMessageManager, userId,
				before, null, new MpAsyncTask.MessageCallback() {

			@Override
			public void onBegin() {
				headerProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void handle(Exception e, final int count) {
				if (e != null) {
					e.printStackTrace();
					Notice.notice(context, R.string.chatting_message_fail);
					headerProgressBar.setVisibility(View.INVISIBLE);
					loadingOld = false;
				} else if (count == 0) {
					Notice.notice(context, R.string.chatting_message_no);
					headerProgressBar.setVisibility(View.INVISIBLE);
				} else {
					// After the reset, selecting row count 200 ms later keeps the previous top
					// message in view when count older rows were added above it. For example, 20
					// new rows put it at index 20.
					msgListAdapter.resetMessages(chattingMessageManager.getChattingMessages().getMessages());
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
				        public void run() {
							msgList.setSelection(count);
							headerProgressBar.setVisibility(View.INVISIBLE);
				        } 
				   }, 200);
					loadingOld = false;
				}
			}
		});
	}
	
	/**
	 * Returns null when nothing has been loaded into the manager yet.
	 */
	public ChattingMessage lastMessage() {
		ChattingMessages messages = this.chattingMessageManager.getChattingMessages();
		return messages == null ? null : messages.getLastMessage();
	}
	
	public void postAudio(String file, int duration) {
		// All four post methods target this taskId and share postCallback.
		poster.postAudio(taskId, file, duration, postCallback);
	}
	
	public void postText(String sendingString) {
		poster.postText(taskId, sendingString, postCallback);
	}
	
	public void postImage(String localFilePath, int rotate) {
		poster.postImage(taskId, localFilePath, rotate, postCallback);
	}
	
	public void postSticker(Sticker sticker) {
		poster.postSticker(taskId, sticker, postCallback);
	}

	/**
	 * USER tasks show the deletion notice only on the first visit, which is recorded in user
	 * settings. GROUP tasks show the stored system message if there is one. All other types hide
	 * the banner.
	 */
	private void displayNotice(ZhiyueApplication app, final Activity context,
			final TextView noticeText, ChattingTask.TaskType type) {
		ChattingMessage message = this.chattingMessageManager.getSystemMessages();
		switch (type) {
		case USER:
			if (app.getUserSettings().isTaskVisit(taskId)) {
				noticeText.setVisibility(View.GONE);
			} else {
				app.getUserSettings().setTaskVisit(taskId);
				noticeText.setText(R.string.admin_notice_del);
				noticeText.setVisibility(View.VISIBLE);
			}
			break;
		case GROUP:
			if (message != null) {
				noticeText.setText(context.getString(R.string.admin_notice)
						+ message.getTextMessage());
				noticeText.setVisibility(View.VISIBLE);
			} else
				noticeText.setVisibility(View.GONE);
			break;
		default:
			noticeText.setVisibility(View.GONE);
			break;
		}
	}
	
	void onDataSetChanged() {
		msgListAdapter.notifyDataSetChanged();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK, whatever the requestCode, clears the list, marks the task as deleted and
		// requests a flush.
		if (resultCode == Activity.RESULT_OK) {
			msgListAdapter.clearMessages();
			deleted = true;
			this.chattingMessageFlush.flush();
			return;
		}
	}

	public void stopChatting() {
		// Flushes once more before stopping, so the last changes are pushed through.
		this.chattingMessageFlush.flush();
		this.chattingMessageFlush.stop();
	}

	public boolean isChatting() {
		return false;
	}

	public boolean hasDeleted() {
		return deleted;
	}
}
