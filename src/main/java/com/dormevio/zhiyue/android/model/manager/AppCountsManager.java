/*
 * Caches one user's badge counts (AppCounts) and a map of clips marked as modified, both saved as
 * JSON strings in UserSettings under the user's id. reloadAppCounts fetches new counts using the
 * last chatting time. setNewAppCounts compares them with the old counts, merges the changed clips
 * into modifiedClips, saves both, and stores the new chatting time. A change of user reloads both
 * values from storage. A read/write lock guards appCounts and modifiedClips while they are
 * replaced and saved.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.model.meta.AppCounts;
import com.dormevio.zhiyue.android.api.model.meta.MyFeedback;
import com.dormevio.zhiyue.android.model.meta.personal.UserMessageCount;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

public class AppCountsManager {

	AppCounts appCounts;
	/**
	 * Maps a clip id to the value reported by AppCounts.clipModified. An entry stays until
	 * clearModifiedClip removes it.
	 */
	Map<String, String> modifiedClips;
	ReentrantReadWriteLock rwAppCountLocker;
	final ZhiyueApi api;
	String userId;

	final UserSettings userSettings;

	public AppCountsManager(ZhiyueApi api, UserSettings userSettings) {
		rwAppCountLocker = new ReentrantReadWriteLock();
		this.api = api;
		this.userSettings = userSettings;
		userId = userSettings.getUserId();
		// A null result means nothing was stored or the JSON could not be parsed, so an empty map
		// is used instead.
		modifiedClips = getStoredModifiedClips(userId);
		if (modifiedClips == null) {
			modifiedClips = new HashMap<String, String>();
		}
	}

	public void reset(String userId) {		
		// A blank id or the current id is ignored, so nothing is reloaded.
		if (StringUtils.isNotBlank(userId) && !userId.equals(this.userId)) {
			onUserChanged(userId);
		}
	}

	private void onUserChanged(String userId) {
		rwAppCountLocker.writeLock().lock();
		// This can set appCounts to null when nothing is stored; getAppCounts then loads it on
		// demand.
		appCounts = getStoredAppCounts(userId);
		modifiedClips = getStoredModifiedClips(userId);
		if (modifiedClips==null) {
			modifiedClips = new HashMap<String, String>();
		}
		this.userId = userId;
		rwAppCountLocker.writeLock().unlock();
	}

	public void removeContriLabel(String userId) {
		if (appCounts != null) {
			MyFeedback contrib = appCounts.getContrib();
			// The contribution counts are reset to zero and the whole appCounts object is saved
			// again.
			contrib.setComment(0);
			contrib.setReply(0);
			contrib.setStar(0);
			storeAppCounts(userId);
		}
	}

	public void removeUserCenterComment(String userId) {
		if (appCounts != null) {
			UserMessageCount user = appCounts.getUser();
			// It only saves when the count is positive, so an already-zero count writes nothing.
			if (user != null && user.getComments() > 0) {
				user.setComments(0);
				storeAppCounts(userId);
			}
		}
	}

	public void removeUserCenterMessage(String userId) {
		if (appCounts != null) {
			UserMessageCount user = appCounts.getUser();
			if (user != null && user.getMessages() > 0) {
				user.setMessages(0);
				storeAppCounts(userId);
			}
		}
	}

	public void removeUserCenterMsg(String userId) {
		if (appCounts != null) {
			UserMessageCount user = appCounts.getUser();
			if (user != null && user.getMsg() > 0) {
				user.setMsg(0);
				storeAppCounts(userId);
			}
		}
	}

	public void removeTask(String userId, String taskId) {
		if (appCounts != null && StringUtils.isNotBlank(taskId)) {
			Map<String, Integer> tasks = appCounts.getTasks();
			if (tasks != null) {
				tasks.remove(taskId);
				storeAppCounts(userId);
			}
		}
	}

	/**
	 * A wrapper that makes the saved JSON an object holding a modifiedClips field, which
	 * getStoredModifiedClips parses back.
	 */
	public static class ModifiedClips {
		Map<String, String> modifiedClips;

		public Map<String, String> getModifiedClips() {
			return this.modifiedClips;
		}
	}

	public void storeAppCounts(String userId) {
		try {
			// A read lock is enough here because appCounts is only serialized, not replaced.
			rwAppCountLocker.readLock().lock();
			String userContacts = JsonWriter.writeValue(appCounts);
			userSettings.setAppCount(userId, userContacts);
		} catch (JsonFormaterException e) {
			e.printStackTrace();
		} finally {
			rwAppCountLocker.readLock().unlock();
		}
	}

	public AppCounts reloadAppCounts(String userId) throws HttpException,
			DataParserException {
		long latestTime = userSettings.getLastChattingTime();
		// The last chatting time is sent as a decimal string. A null reply leaves the cache and
		// storage unchanged.
		AppCounts jp = api.getAppCounts("" + latestTime);
		if (jp != null) {
			setNewAppCounts(userId, jp);
		}
		return jp;
	}

	public boolean isClipModified(String id) {
		return modifiedClips.containsKey(id);
	}

	public void clearModifiedClip(String userId, String id) {
		try {
			rwAppCountLocker.writeLock().lock();
			modifiedClips.remove(id);
			storeModifiedClips(userId);
		} finally {
			rwAppCountLocker.writeLock().unlock();
		}
	}

	public long getOldClipUpdateTime(String id) {
		long oldTime = 0;
		// A missing id or a value that is not a number returns 0.
		if (appCounts != null && appCounts.getTime() != null) {
			String oldtimeStr = appCounts.getTime().get(id);
			try {
				oldTime = Long.parseLong(oldtimeStr);
			} catch (Exception e) {
			}
		}
		return oldTime;
	}

	public void updateClipTime(String userId, String id, String newtime) {
		if (appCounts != null) {
			if (appCounts.getTime() != null) {
				if (appCounts.getTime().get(id) != newtime) {
					try {
						rwAppCountLocker.writeLock().lock();
						appCounts.getTime().put(id, newtime);
						try {
							String userContacts = JsonWriter
									.writeValue(appCounts);
							userSettings.setAppCount(userId, userContacts);
						} catch (JsonFormaterException e) {
							e.printStackTrace();
						}
					} finally {
						rwAppCountLocker.writeLock().unlock();
					}
				}
			}
		}
	}

	public void resetNewAppCounts(String userId, AppCounts appCounts) {
		setNewAppCounts(userId, appCounts);
	}

	private void setNewAppCounts(String userId, AppCounts appCounts) {
		// The user is switched first, so the old counts used for comparison belong to the same
		// user as the new counts.
		if (!userId.equals(this.userId)) {
			onUserChanged(userId);
		}
		try {
			rwAppCountLocker.writeLock().lock();
			AppCounts oldCounts = null;
			if (this.appCounts == null) {
				// On the first load the new counts are compared with the saved copy, so clip
				// changes since the last run are still detected.
				oldCounts = getStoredAppCounts(userId);
			} else {
				oldCounts = this.appCounts;
			}

			this.appCounts = appCounts;
			if (oldCounts != null) {
				Map<String, String> newModifiedMap = this.appCounts
						.clipModified(oldCounts);
				if (newModifiedMap != null && newModifiedMap.size() > 0) {
					megerModifiedClip(userId, newModifiedMap);
				}
			}

			try {
				String strAppCounts = JsonWriter.writeValue(appCounts);
				userSettings.setAppCount(userId, strAppCounts);
			} catch (JsonFormaterException e) {
				e.printStackTrace();
			}

			AppCounts.ChattingInfo mp = this.appCounts.getMp();
			if (mp != null) {
				// This chatting time is saved so that the next reloadAppCounts sends it.
				userSettings.setLastChattingTime(mp.getTime());
			}
		} finally {
			rwAppCountLocker.writeLock().unlock();
		}
	}

	public AppCounts getAppCounts(String userId) {
		try {
			// Fast path under the read lock. A ReentrantReadWriteLock cannot upgrade a read lock
			// to a write lock, so the read lock is released first.
			rwAppCountLocker.readLock().lock();
			if (appCounts != null) {
				return appCounts;
			}
		} finally {
			rwAppCountLocker.readLock().unlock();
		}

		try {
			rwAppCountLocker.writeLock().lock();
			// Checked again, because another thread may have loaded the counts between the two
			// locks.
			if (appCounts == null) {
				appCounts = getStoredAppCounts(userId);
			}
			return appCounts;
		} finally {
			rwAppCountLocker.writeLock().unlock();
		}
	}

	private void megerModifiedClip(String userId,
			Map<String, String> newModifiedMap) {
		Set<Entry<String, String>> entries = newModifiedMap.entrySet();
		Iterator<Entry<String, String>> it = entries.iterator();
		while (it.hasNext()) {
			Entry<String, String> modifiedClipEntry = (Entry<String, String>) it
					.next();
			// A new value replaces an existing entry with the same id. Other existing entries are
			// kept.
			modifiedClips.put(modifiedClipEntry.getKey(),
					modifiedClipEntry.getValue());
		}
		// The whole merged map is saved, not only the new entries.
		storeModifiedClips(userId);
	}

	private void storeModifiedClips(String userId) {
		ModifiedClips dModifiedClips = new ModifiedClips();
		dModifiedClips.modifiedClips = modifiedClips;
		try {
			String modifiedClipsStr = JsonWriter.writeValue(dModifiedClips);
			userSettings.setModifiedClips(userId, modifiedClipsStr);
		} catch (JsonFormaterException e) {
			e.printStackTrace();
		}
	}

	private Map<String, String> getStoredModifiedClips(String userId) {
		String modifuedClipStr = userSettings.getModifiedClips(userId);
		if (StringUtils.isNotBlank(modifuedClipStr)) {
			try {
				ModifiedClips modifiedClips = JsonParser.getValueEx(
						modifuedClipStr, ModifiedClips.class);
				if (modifiedClips != null) {
					return modifiedClips.getModifiedClips();
				}
			} catch (DataParserException e) {
				e.printStackTrace();
			}

		}
		// Returns null for a blank stored string or a parse failure. Callers replace null with an
		// empty map.
		return null;
	}

	private AppCounts getStoredAppCounts(String userId) {
		String appCountStr = userSettings.getAppCount(userId);
		if (StringUtils.isNotBlank(appCountStr)) {
			try {
				return JsonParser.getValueEx(appCountStr, AppCounts.class);
			} catch (DataParserException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
