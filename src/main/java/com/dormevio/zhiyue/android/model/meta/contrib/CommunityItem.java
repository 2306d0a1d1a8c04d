package com.dormevio.zhiyue.android.model.meta.contrib;

/**
 * An item of the community list, known by its id.
 */
public interface CommunityItem {
	String getId();
}
