package com.dormevio.zhiyue.android.view.activity.main;

/**
 * The main frame's events that the lists shown in it may pass on (none is called yet).
 */
public interface IMainFrameEvent {
}
