/*
 * Wraps one received update with its receive time, the message id returned when a query is
 * requested through IntentTaskerActionPlugin, and the time it was last queried. The constructor
 * stamps the time, optionally logs, requests the query when a config activity class exists, and
 * then calls init. LastUpdateStore relies on the message id for lookup and equality, and on the
 * last query time for expiry.
 */
package com.fenvolia.common8;

import android.content.Context;

import com.fenvolia.common.tasker.IntentTaskerActionPlugin;
import com.fenvolia.common.tasker.IntentTaskerPlugin;

import java.util.Date;
import java.util.HashMap;

public abstract class UpdateHolder<T> {
	protected Context context;
	private T update;
	private long time;
	private int messageId;
	private long lastQueriedTime;

	protected UpdateHolder(Context context, T update, boolean logUpdate) {
		this(context, update, logUpdate, true);
	}

	protected UpdateHolder(Context context, T update, boolean logUpdate, boolean requestQuerySetOk) {
		this.context = context;
		this.update = update;
		this.time = new Date().getTime();
		// Overridable methods run here before a subclass's own field initializers, so
		// getUpdateTypeName, getUpdateString and getActivityConfigClass must not depend on
		// subclass fields.
		if (logUpdate)
			insertLog(String.format("New %s: %s;", getUpdateTypeName(), getUpdateString(update)));
		if (requestQuerySetOk && getActivityConfigClass() != null)
			requestQuerySetOk(context);
		init();
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	protected void requestQuerySetOk(Context context) {
		if (addPassthroughData()) {
			messageId = IntentTaskerActionPlugin.RequestQuerySetOkWithPassthroughData(context,
					getActivityConfigClass(), getUpdate());
		} else {
			messageId = IntentTaskerActionPlugin.RequestQuerySetOk(context, getActivityConfigClass());
		}
		// Stamping the query time starts the holder's 30-second life in LastUpdateStore; without a
		// request the time stays 0 unless set elsewhere, so the next sweep drops the holder.
		setLastQueriedNow();
	}

	public void setLastQueriedNow() {
		setLastQueriedTime(new Date().getTime());
	}

	protected void init() {

	}

	protected String getUpdateString(T update) {
		return update == null ? "" : update.toString();
	}

	public String toString() {
		if (update != null) {
			return update.toString();
		}
		return super.toString();
	}

	public T getUpdate() {
		// A null update is replaced once by getEmptyUpdate and cached; the base version returns
		// null, so nothing changes unless a subclass overrides it.
		if (update == null)
			update = getEmptyUpdate();
		return update;
	}

	protected T getEmptyUpdate() {
		return null;
	}

	public void setUpdate(T update) {
		this.update = update;
	}

	protected String getUpdateTypeName() {
		return getUpdate().getClass().getName();
	}

	public void addVariables(HashMap<String, String> map, String prefix) {
		if (getUpdate() != null) {
			map.putAll(IntentTaskerPlugin.getLocalVarAndValues(context, prefix, getUpdate()));
		}
	}

	public void addVariables(HashMap<String, String> map, String prefix, Object value) {
		if (value != null) {
			map.putAll(IntentTaskerPlugin.getLocalVarAndValues(context, prefix, value));
		}
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public boolean wasLessThanMillisecondsAgo(long milliseconds) {
		long received = getTime();
		long now = new Date().getTime();

		// The comparison is strict: an update received at 1000 ms and checked at 1500 ms with 500
		// gives false.
		return now - received < milliseconds;
	}

	protected abstract void insertLog(String update);

	protected abstract Class<?> getActivityConfigClass();

	protected boolean addPassthroughData() {
		return false;
	}

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	@Override
	public boolean equals(Object obj) {
		// Equality and hash use only the message id, so any two holders with the same id count as
		// equal in list lookups and removals; this includes two that never requested a query and
		// still have id 0.
		return ((UpdateHolder) obj).getMessageId() == this.getMessageId();
	}

	@Override
	public int hashCode() {
		return getMessageId();
	}

	public long getLastQueriedTime() {
		return lastQueriedTime;
	}

	public void setLastQueriedTime(long lastQueriedTime) {
		this.lastQueriedTime = lastQueriedTime;
	}
}
