package com.dormevio.zhiyue.android.view.activity.main;

/**
 * What the main frame is opened on; handed between activities as JSON.
 */
public class MainMeta {
}
