/*
 * Sorts a column list into a main list (the ArrayList itself), a more list and a fixed list,
 * picking one of three rules in the constructor. It also indexes every column with a known type by
 * id for later lookups. The constructor records the chatting and contrib titles and clears
 * forbidContrib once a contrib column appears. equals compares the three lists by size and
 * membership using ClipMeta.equals.
 */
package com.dormevio.zhiyue.android.model.meta.clip;

import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClipMetaList extends ArrayList<ClipMeta> {
	private ArrayList<ClipMeta> moreClip = new ArrayList<ClipMeta>();
	private ArrayList<ClipMeta> fixClip = new ArrayList<ClipMeta>();
	/**
	 * Holds every clip with a known column type, whatever list it went to; a repeated id keeps the
	 * later clip.
	 */
	private Map<String, ClipMeta> clipMap = new HashMap<String, ClipMeta>();
	/**
	 * Starts true and stays so unless a contrib column is seen.
	 */
	private boolean forbidContrib = true;
	private String chattingTitle;
	private String contribTitle;

	public ClipMetaList(List<ClipMeta> clipMetaList, boolean navi, boolean fixNav) {
		for (ClipMeta clip : clipMetaList) {
			ClipMeta.ColumnType columnType = clip.getColumnType();
			// Clips whose type code has no ColumnType are left out of every list and out of the
			// map.
			if (columnType == null) {
				continue;
			}
			switch (columnType) {
			case chatting:
				chattingTitle = clip.getName();
				break;
			case contrib:
				contribTitle = clip.getName();
				forbidContrib = false;
				break;
			default:
				break;
			}
			clipMap.put(clip.getId(), clip);
			// navi wins over fixNav when both are set. In navi mode only the listed types reach
			// the main list, and the rest go into no list.
			if (navi) {
				switch (columnType) {
				case chatting:
				case contrib:
				case normal:
				case plugin:
				case feed:
				case user:
				case post:
				case order:
				case privated:
				case qr:
					add(clip);
					break;
				default:
					break;
				}
			} else if (fixNav) {
				// hpos 0 goes to the main list and 10 or more to more. Positions in between, and
				// negatives, go to fix when Navigation supports the type and to more otherwise.
				int position = clip.getHpos();
				if (position == 0) {
					add(clip);
					continue;
				} else if (position >= 10) {
					moreClip.add(clip);
					continue;
				}
				if (Navigation.supportedType(columnType)) {
					fixClip.add(clip);
				} else {
					moreClip.add(clip);
				}
			} else {
				// The default mode keeps every type except these five.
				switch (columnType) {
				case article:
				case setting:
				case usercenter:
				case publish:
				case sp:
					break;
				default:
					add(clip);
				}
			}
		}
	}

	public List<ClipMeta> dumpList() {
		// Copies main, then more, then fix into a new list.
		ArrayList<ClipMeta> ll = new ArrayList<ClipMeta>(size() + moreClip.size() + fixClip.size());
		ll.addAll(this);
		ll.addAll(moreClip);
		ll.addAll(fixClip);
		return ll;
	}

	public boolean isForbidContrib() {
		return forbidContrib;
	}

	public ArrayList<ClipMeta> getFixClip() {
		return fixClip;
	}

	public ClipMeta getFirstFixClip() {
		ClipMeta retClip = null;
		for (ClipMeta clip : fixClip) {
			// The smallest hpos wins, and on a tie the earlier clip stays; an empty fix list gives
			// null.
			if (retClip == null || retClip.getHpos() > clip.getHpos()) {
				retClip = clip;
			}
		}
		return retClip;
	}

	public ArrayList<ClipMeta> getMoreClip() {
		return moreClip;
	}

	public String getContribTitle() {
		return contribTitle;
	}

	public String getChattingTitle() {
		return chattingTitle;
	}

	@Override
	public boolean equals(Object o) {
		ClipMetaList other = (ClipMetaList) o;

		boolean result = true;
		// The main list is checked from the other side and the other two lists from this side,
		// each membership test being a linear scan with ClipMeta.equals.
		if (size() != other.size() || getMoreClip().size() != other.getMoreClip().size()
				|| getFixClip().size() != other.getFixClip().size()) {
			result = false;
		} else {
			for (ClipMeta clip : other) {
				if (!contains(this, clip)) {
					result = false;
					break;
				}
			}
			if (result) {
				for (ClipMeta clip : moreClip) {
					if (!contains(other.getMoreClip(), clip)) {
						result = false;
						break;
					}
				}
			}
			if (result) {
				for (ClipMeta clip : fixClip) {
					if (!contains(other.getFixClip(), clip)) {
						result = false;
						break;
					}
				}
			}
		}

		return result;
	}

	public boolean inMore(String clipId) {
		return contains(moreClip, clipId);
	}

	public boolean inFix(String clipId) {
		return contains(fixClip, clipId);
	}

	private static boolean contains(List<ClipMeta> totalClips, String clipId) {
		boolean result = false;
		for (ClipMeta clip : totalClips) {
			// Every clip in the list needs a non-null id here.
			if (clip.getId().equals(clipId)) {
				result = true;
				break;
			}
		}
		return result;
	}

	private static boolean contains(List<ClipMeta> totalClips, ClipMeta clip) {
		boolean result = false;
		for (ClipMeta totalClip : totalClips) {
			if (totalClip.equals(clip)) {
				result = true;
				break;
			}
		}
		return result;
	}

	public ClipMeta getClip(String clipId) {
		return (clipId == null) ? null : clipMap.get(clipId);
	}

	public String getClipName(String clipId) {
		// A null or unknown id gives an empty name.
		return (clipId == null) ? "" : clipMap.get(clipId) == null ? "" : clipMap.get(clipId).getName();
	}

	public String getTagName(String clipId, String tagId) {
		// Blank ids, an unknown clip or no matching tag give an empty string.
		if (StringUtils.isBlank(clipId) || StringUtils.isBlank(tagId)) {
			return "";
		}
		ClipMeta clip = clipMap.get(clipId);
		if (clip == null) {
			return "";
		} else {
			List<ClipMeta.Tag> tags = clip.getTags();
			if (tags != null) {
				for (ClipMeta.Tag tag : tags) {
					if (StringUtils.equals(tagId, tag.getId())) {
						return tag.getName();
					}
				}
			}
		}
		return "";
	}

	public List<ClipMeta> getShopClips() {
		List<ClipMeta> shopClips = new ArrayList<>();
		// Looks only in the main list, for clips whose sub code maps to ORDER.
		for (ClipMeta clips : this) {
			if (ClipMeta.toSubType(clips.getSub()).equals(ClipMeta.SubType.ORDER))
				shopClips.add(clips);
		}
		return shopClips;
	}

}
