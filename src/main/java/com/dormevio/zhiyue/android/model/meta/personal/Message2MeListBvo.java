package com.dormevio.zhiyue.android.model.meta.personal;

import com.dormevio.zhiyue.android.model.meta.message.Message;

import java.util.List;

public class Message2MeListBvo {
	List<Message> items;
}
