package com.dormevio.zhiyue.android.view.activity.vip;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppCounts;
import com.dormevio.zhiyue.android.api.model.meta.MyFeedback;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTask;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.view.activity.chatting.CycleScheduler;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * While the app is in use, reloads the user's app counts and then waits 15 minutes (1000 * 60 * 15
 * = 900,000 ms). Badge updates are posted to handlers bound to the creating thread.
 */
public class NewMessageChecker {

    final ZhiyueModel zhiyueModel;
    final Context context;

    final AtomicBoolean wakeup;

    CycleScheduler scheduler;

    public NewMessageChecker(Context context, final ZhiyueModel zhiyueModel) {
        this.wakeup = new AtomicBoolean(false);
        this.zhiyueModel = zhiyueModel;
        this.context = context;
    }

    public boolean isRuning() {
        return scheduler != null && scheduler.isRuning();
    }

    public boolean isScheduled() {
        return scheduler != null && scheduler.isScheduled();
    }

    final static String TAG = "NewMessageChecker";

    /**
     * 15分钟一次
     */
    final static long duration = 1000 * 60 * 15;

    public void checkCycle() {
        // Cancels any earlier scheduler first, so only the newest one keeps polling.
        stop();

        scheduler = new CycleScheduler(true);

        // Zero delay means the first check runs at once. The wait is skipped when checkBackground
        // returns false.
        scheduler.schedule(new CycleScheduler.Runnable() {

            @Override
            public void run(Object param) {
                if (checkBackground()) {
                    sleep(duration);
                }
            }
        }, 0, null);
    }

    AppCounts oldCounts;
    /**
     * Guards oldCounts, which newMessageHandler writes and other threads may read.
     */
    ReentrantReadWriteLock appCountLocker = new ReentrantReadWriteLock();

    public AppCounts getOldCounts() {
        try {
            appCountLocker.readLock().lock();
            return oldCounts;
        } finally {
            appCountLocker.readLock().unlock();
        }
    }

    public void setOldCounts(AppCounts oldCounts) {
        try {
            appCountLocker.writeLock().lock();
            this.oldCounts = oldCounts;
        } finally {
            appCountLocker.writeLock().unlock();
        }
    }

    // TODO:优化后台阻塞
    private synchronized boolean checkBackground() {

        // Returns false only after stopping because the app is not in use. Otherwise it returns
        // true, so the caller waits out the interval.
        ZhiyueApplication application = (ZhiyueApplication) context.getApplicationContext();
        if (!application.isAppInUse()) {
            stop();
            return false;
        }

        // A canceled scheduler skips the reload, and sleep() then returns without waiting.
        if (scheduler.isCanceled())
            return true;

        if (zhiyueModel.getUserId() != null) {

            try {

                AppCounts appCounts = zhiyueModel.getAppCountsManager().reloadAppCounts(zhiyueModel.getUserId());

                if (appCounts == null)
                    return true;

                // The reload runs off the handler thread. The message carries no data, because the
                // handler reads the cached counts itself.
                newMessageHandler.sendEmptyMessage(0);
            } catch (Exception e) {
                // A failed reload still counts as a check, so the next attempt waits the full
                // interval.
                e.printStackTrace();
            }
        }

        return true;
    }

    Handler newMessageHandler = new Handler() {
        public void handleMessage(Message msg) {

            // All badges are reset before rebroadcasting, so a badge missing from the new counts
            // ends up cleared.
            BadgeBroadcast.resetAll(context);

            AppCounts appCounts = zhiyueModel.getAppCountsManager().getAppCounts(zhiyueModel.getUserId());

            if (appCounts != null) {
                // Anonymous users get only the app clip badge.
                if (!zhiyueModel.isUserAnonymous()) {
                    BadgeBroadcast.broadcastUserCenterMessage(context, appCounts.getUser(), true);

                    MyFeedback contrib = appCounts.getContrib();

                    if (contrib != null) {
                        BadgeBroadcast.broadcastUserContribMessage(context, contrib.getContribCount(), true);
                    }

                    Map<String, Integer> tasks = appCounts.getTasks();

                    BadgeBroadcast.broadcastChattingMessages(context, tasks, true);

                    AppCounts.ChattingInfo mp = appCounts.getMp();

                    if (mp != null) {
                        List<ChattingTask> changes = mp.getChanges();
                        if (changes != null && changes.size() > 0) {

                            zhiyueModel.getChattingMessageManagers()
                                    .getManagers(zhiyueModel.getUserId()).megerChattingTask(changes);

                            // Listeners of the chatting task list are notified only when mp
                            // reports changes.
                            tasklistChangedHandler.sendEmptyMessage(0);
                        }
                    }
                }

                BadgeBroadcast.broadcastAppClips(context, zhiyueModel.getAppClips(), true);

                // oldCounts changes only when counts were found.
                setOldCounts(appCounts);
            }
        };
    };

    Handler tasklistChangedHandler = new Handler() {
        public void handleMessage(Message msg) {
            Log.d(TAG, "onChattingTaskListChanged()");
            ZhiyueApplication application = (ZhiyueApplication) context.getApplicationContext();
            application.onChattingTaskListChanged();
        };
    };

    public void stop() {
        if (scheduler != null)
            scheduler.cancel();
    }

    /**
     * 唤醒
     */
    public void wakeUp() {
        wakeup.set(true);
    }

    /**
     * Sleeps in 1-second steps so that cancel() or wakeUp() ends the wait within about a second.
     * 900,000 ms gives 900 steps.
     */
    private void sleep(long duration) {

        final int sleepItem = 1000;
        final long count = duration / sleepItem;

        // Cleared first, so only a wakeUp() arriving during this sleep ends it.
        wakeup.set(false);

        for (long i = 0; i < count; i++) {

            try {

                if (!sleepImp(sleepItem))
                    break;

            } catch (InterruptedException ee) {
                // An interrupt does not end the wait: the step is retried once and the loop
                // continues.
                ee.printStackTrace();

                try {

                    if (!sleepImp(sleepItem))
                        break;

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean sleepImp(long item) throws InterruptedException {

        // Checked before each step, so a cancel or wake-up skips the remaining steps.
        if (scheduler.isCanceled() || wakeup.get())
            return false;

        Thread.sleep(item);

        return true;
    }
}
