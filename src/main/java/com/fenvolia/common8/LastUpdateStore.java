/*
 * Keeps a short in-memory history of received updates, each wrapped in a subclass-built
 * UpdateHolder, and hands them back to condition-plugin queries. setLastUpdate wraps and appends
 * an update and can hold a partial wake lock for about five seconds. getLastUpdate releases that
 * lock, then finds an entry by the intent's message id, or takes the newest entry or last
 * predicate match when there is no id. Lookups sweep out entries whose last query time is over 30
 * seconds old. The list is guarded by its own monitor and the wake lock by wakeLockSync.
 */
package com.fenvolia.common8;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.fenvolia.common.Util;
import com.fenvolia.common.CollectionUtils;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.callback.ThrowingFunction;
import com.fenvolia.common.tasker.IntentTaskerConditionPlugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;

public abstract class LastUpdateStore<TUpdate, TLastReceivedUpdate extends UpdateHolder<TUpdate>> {
	/**
	 * addUpdate drops from the front only while size exceeds this cap and then appends, so the
	 * list peaks at 51: at 51 it trims to 50, then adds back up to 51.
	 */
	private static int MAX_STORED_UPDATES = 50;
	private TLastReceivedUpdate lastUpdate;
	private String name;
	private LinkedList lastUpdateQueue = new LinkedList();
	private UpdateList lastUpdateList = new UpdateList();
	private Thread lastUpdateQueueThread;
	private Object wakeLockSync = new Object();

	private PowerManager.WakeLock wakeLock;

	public LastUpdateStore() {
		super();
		// The simple class name is appended to the log tag, so each store subclass logs under its
		// own tag.
		name = getClass().getSimpleName();
	}

	private void log(String message) {
		Log.v("LASTMESSAGE" + name, message);
	}

	public void setLastUpdate(Context context, TUpdate update) {
		setLastUpdate(context, update, false);
	}

	public void setLastUpdate(Context context, TUpdate update, boolean wakelock) {
		// The subclass builds the holder, and UpdateHolder's constructor may already request a
		// query here and stamp its message id and query time.
		TLastReceivedUpdate lastUpdate = instantiateLastUpdate(context, update);
		log(String.format("Received last update %s", lastUpdate.toString()));
		lastUpdateList.addUpdate(lastUpdate);
		if (wakelock)
			acquireWakelock(context);
	}

	public abstract TLastReceivedUpdate instantiateLastUpdate(Context context, TUpdate update);

	private void acquireWakelock(Context context) {
		synchronized (wakeLockSync) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			// A lock that is already held is left alone, so only the first caller in a burst
			// starts the five-second release timer.
			if (wakeLock == null || !wakeLock.isHeld()) {
				wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AutoRemoteMessageWakelock");
				wakeLock.acquire();
				Log.v("WAKELOCK", "Aquired wakelock");
				new Thread() {
					@Override
					public void run() {
						try {
							// If this timer is interrupted, it skips the release, and the lock
							// then stays held until getLastUpdate calls releaseWakelock.
							Thread.sleep(5000);
							releaseWakelock();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

				}.start();
			}
		}
	}

	private void releaseWakelock() {
		synchronized (wakeLockSync) {
			if (wakeLock != null) {
				if (wakeLock.isHeld()) {
					wakeLock.release();
					Log.v("WAKELOCK", "Released wakelock");
				}
				// Clearing the field lets the next acquireWakelock create a fresh lock.
				wakeLock = null;
			}
		}
	}

	public TLastReceivedUpdate getLastUpdate(IntentTaskerConditionPlugin intent) {
		return getLastUpdate(intent, null);
	}

	public TUpdate getLastUpdateFromPassthroughData(IntentTaskerConditionPlugin intent, Class<TUpdate> clazz) {
		Bundle passthroughData = intent.getPassThroughData();
		if (passthroughData == null) {
			TLastReceivedUpdate lastUpdate = getLastUpdate(intent);
			return lastUpdate == null ? null : lastUpdate.getUpdate();
		}
		// Expired entries are swept even when the update is rebuilt straight from the bundle.
		lastUpdateList.removeExpired();
		Object update = Util.fromBundle(passthroughData, clazz);
		if (update != null) return (TUpdate) update;
		TLastReceivedUpdate lastUpdate = getLastUpdate(intent);
		return lastUpdate == null ? null : lastUpdate.getUpdate();
	}

	public TLastReceivedUpdate getLastUpdate(IntentTaskerConditionPlugin intent,
											 ThrowingFunction<TLastReceivedUpdate, Boolean> lastUpdatePredicate) {
		// A query ends any pending wake lock at once instead of waiting for the five-second timer.
		releaseWakelock();

		// -1 means no specific message: a null intent, or one that reports -1, takes the
		// newest-entry branch.
		int messageId = intent != null ? intent.getMessageId() : -1;
		TLastReceivedUpdate found = null;
		if (messageId == -1) {
			if (lastUpdateList.size() > 0) {
				if (lastUpdatePredicate == null) {
					// The newest entry is taken without refreshing its query time, so the sweep
					// below may remove it from the list; it is still returned.
					found = lastUpdateList.get(lastUpdateList.size() - 1);
					log(String.format("Fetched last update state %s", found.toString()));
				} else {
					found = CollectionUtils.lastMatch(CommonApplication.getInstance(), new ArrayList<>(lastUpdateList),
							lastUpdatePredicate);
				}
				lastUpdateList.removeExpired();
			}
		} else {
			found = lastUpdateList.findByMessageId(messageId);
			if (found != null) {
				log(String.format("Fetched last update event %s", found.toString()));
			}
		}
		if (found == null)
			log("No last update to get with messageId " + messageId);

		return found;
	}

	private class UpdateList extends ArrayList<TLastReceivedUpdate> {
		/**
		 * Only the first holder with this id is returned, and its query time is refreshed before
		 * the sweep, so the match itself survives it.
		 */
		private TLastReceivedUpdate findByMessageId(int messageId) {
			synchronized (lastUpdateList) {
				TLastReceivedUpdate ret = null;
				for (TLastReceivedUpdate update : this) {
					if (update.getMessageId() == messageId) {
						update.setLastQueriedNow();
						ret = update;
						break;
					}
				}
				removeExpired();
				return ret;
			}
		}

		// Drops updates that were not queried in the last 30 seconds
		private void removeExpired() {
			long now = new Date().getTime();
			int expirationTime = 30000;

			for (int i = 0; i < size(); i++) {
				UpdateHolder<TUpdate> update = lastUpdateList.get(i);
				// Null entries are removed too. Example: an entry queried at 1000 ms is kept when
				// now is 31000 and removed when now is 31001.
				if (update == null || update.getLastQueriedTime() + expirationTime < now) {
					try {
						lastUpdateList.remove(i);
					} catch (IndexOutOfBoundsException e) {
						continue;
					}
					log(String.format("Removed update %s", update == null ? "null" : update.toString()));
					// Stepping back re-checks index i, which now holds the element that followed
					// the removed one.
					i--;
				}
			}
		}

		@Override
		public void add(int location, TLastReceivedUpdate object) {
			insertUpdate(location, object);
		}

		/**
		 * Plain add calls go through addUpdate, so they take the lock and obey the size cap;
		 * adding at an index takes the lock but skips the cap.
		 */
		@Override
		public boolean add(TLastReceivedUpdate object) {
			return addUpdate(object);
		}

		public boolean addUpdate(TLastReceivedUpdate object) {
			synchronized (lastUpdateList) {
				while (size() > MAX_STORED_UPDATES) {
					remove(0);
				}
				return super.add(object);
			}
		}

		public void insertUpdate(int location, TLastReceivedUpdate object) {
			synchronized (lastUpdateList) {
				super.add(location, object);
			}
		}

		@Override
		public boolean addAll(Collection<? extends TLastReceivedUpdate> updates) {
			synchronized (lastUpdateList) {
				return super.addAll(updates);
			}
		}

		@Override
		public boolean addAll(int location, Collection<? extends TLastReceivedUpdate> updates) {
			synchronized (lastUpdateList) {
				return super.addAll(location, updates);
			}
		}

	}

}
