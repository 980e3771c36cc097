/*
 * Captures every argument of an EventTracker.logEvent call so the call can run later, for example
 * on another thread. run passes the fields back in the same order and unchanged.
 */
package unnamed;

import android.os.Bundle;

public final class DeferredEventLogger implements Runnable {
	
	public final EventTracker service;
	public final String appId;
	public final String eventName;
	public final long timestamp;
	/**
	 * The Bundle is held by reference, so any change made to it before run executes shows up in
	 * the logged event.
	 */
	public final Bundle params;
	public final boolean isRealtime;
	public final boolean isInternal;
	public final boolean isAuthorized;
	public final String source;

 @Override
 public final void run() {
   service.logEvent(appId, eventName, timestamp, params,
   		isRealtime, isInternal, isAuthorized, source);
 }

public DeferredEventLogger(EventTracker service, String appId, String eventName,
		long timestamp, Bundle params, boolean isRealtime, boolean isInternal,
		boolean isAuthorized, String source) {
	
	this.service = service;
	this.appId = appId;
	this.eventName = eventName;
	this.timestamp = timestamp;
	this.params = params;
	this.isRealtime = isRealtime;
	this.isInternal = isInternal;
	this.isAuthorized = isAuthorized;
	this.source = source;
}
}
