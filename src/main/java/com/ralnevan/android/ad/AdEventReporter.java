/*
 * Sends ad events (custom, launch, resume, analytics, click and billing) and keeps a persistent
 * queue of events to retry later. Launch and resume events go to the "app.fireInstall" API call,
 * custom events to "app.fireCustomEvent" and clicks to "promotion.fireClick" through an
 * AdApiClient. Analytics and billing events are posted with an AdHttpClient to the configured
 * analytics URL. Every public sender except sendCustomEvent waits on InitGate first. Events handed
 * to enqueueUnsentEvent are Java-serialized, Base64-encoded and appended to a JSON array in a
 * private SharedPreferences file; the static synchronized helpers share the class lock, so each
 * count, append or drain of that array runs whole. tryToResendQueuedEvents drains the array,
 * resends each event on a background thread and reports every result on the main thread,
 * re-queuing the events that failed with a network error.
 */
package com.ralnevan.android.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Base64;

import com.ralnevan.android.ad.http.AdHttpCallback;
import com.ralnevan.android.ad.http.AdHttpClient;
import com.ralnevan.android.ad.core.BillingProductStore;
import com.ralnevan.android.ad.core.InitGate;
import com.ralnevan.android.ad.core.ReadyCallback;
import com.ralnevan.android.ad.base.AdConfig;
import com.ralnevan.android.ad.base.HttpFailure;
import com.ralnevan.android.ad.exception.AdServiceException;
import com.ralnevan.android.ad.api.AdApiClient;
import com.ralnevan.android.ad.api.JsonResponseHandler;
import com.ralnevan.android.ad.util.AdLog;
import com.ralnevan.android.ad.util.AdServiceLocator;
import com.ralnevan.android.ad.util.MapJsonSerializer;

import org.apache.http.client.HttpResponseException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdEventReporter {

	private static final String TAG="AdEventReporter";
	
	/**
	 * Weak, so this reporter does not keep the host context alive; methods call get() again at
	 * each use, while the static queue helpers take a Context argument instead.
	 */
	WeakReference<Context> contextRef;
		
	/**
	 * Names of three private preference files: the resend queue, stored as one JSON array string
	 * under RESEND_SHARED_PREFERENCE_KEY; per-event-id sent flags for custom events; and the
	 * first-launch flag. CustomEventResponseHandler and LaunchEventResponseHandler write the last
	 * two by repeating these literal names, so a rename here must be made there too.
	 */
	private final static String RESEND_SHARED_PREFERENCE_TAG = "com.ralnevan.android.ad.AdEventReporter.resendEventQueue";
	private final static String RESEND_SHARED_PREFERENCE_KEY = "RESEND_EVENTS_KEY";
	private final static String CUSTOM_EVENT_SHARED_PREFERENCE_TAG = "com.ralnevan.android.ad.AdEventReporter.sentCustomEvents";
	private final static String LAUNCH_EVENT_SHARED_PREFERENCE_TAG = "com.ralnevan.android.ad.AdEventReporter.sentLaunchEvents";
	private final static String LAUNCH_EVENT_SHARED_PREFERENCE_KEY = "isFirstLaunch";
	
	/**
	 * Cap on queued entries; once an append makes the queue longer than this, enqueueUnsentEvent
	 * trims it back to maxResendCount events. It is static and not final, so one change applies to
	 * every reporter.
	 */
	static int maxResendCount = 100;
		
	
	/**
	 * Constructs the AdEventReporter object
	 * @param context host context from which this object should be constructed
	 */
	public AdEventReporter(Context context) {
		contextRef = new WeakReference<Context> (context);		
	}
	
	/**
	 * Gets an instance of the AdApiClient object.
	 * 
	 * @return An instance of the AdApiClient
	 * @throws AdServiceException If the AdApiClient can't be obtained
	 */
	final AdApiClient getApiClient() throws AdServiceException {
		return AdServiceLocator.getApiClient(contextRef.get(), true);
	}
	
	/**
	 * Serialize a Serializable object
	 * @param object The Serializable object to serialize
	 * @return A String representation of the object
	 */
	private static String serialize(Serializable object) {
		ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
		String objSerialized = null;
		ObjectOutputStream out;
		
		try {
			// Serializes the whole event graph with Java serialization, then Base64-encodes it so
			// the bytes fit in a JSON string. On an IOException, such as a
			// NotSerializableException, the method returns null and persistResendEvent stores
			// nothing.
			out = new ObjectOutputStream(byteOutput);
			out.writeObject(object);
			out.close();
			objSerialized = new String(Base64.encode(byteOutput.toByteArray(),Base64.DEFAULT));
		} catch (IOException e) {			
			e.printStackTrace();
		}
		
		return objSerialized;
	}
	
	/**
	 * Deserialize a String back into it's original Serializable format
	 * @param serialized The original string
	 * @return The object
	 */
	private static Object deserialize(String serialized) {		
		byte [] decoded = Base64.decode(serialized, Base64.DEFAULT);
		ObjectInputStream objInput;
		Object unSerializedObj = null;
		
		// A ClassNotFoundException or IOException is printed and null is returned, which
		// dequeueEvents turns into an INTERNAL_ERROR result for that entry's event id.
		try {
			objInput = new ObjectInputStream(new ByteArrayInputStream(decoded));
			unSerializedObj = objInput.readObject();
			objInput.close();		
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return unSerializedObj;
	}
	
	/**
	 * Counts the events waiting in the resend queue
	 * @param context The caller's context
	 * @return The number of events in the resend queue
	 */
	private synchronized static int getResendQueueSize(Context context) {
		SharedPreferences settings = context.getSharedPreferences(RESEND_SHARED_PREFERENCE_TAG, Context.MODE_PRIVATE);
		// The stored array is read fresh on each call. A missing key counts as an empty array, and
		// a string that does not parse as a JSON array counts as 0, so callers then neither trim
		// nor resend.
		String unsentEvents = settings.getString(RESEND_SHARED_PREFERENCE_KEY, "[]");
		
		int unsentEventsSize = 0;
		try {
			JSONArray resendEvents = new JSONArray(unsentEvents);
			unsentEventsSize = resendEvents.length();
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
		return unsentEventsSize;
	}
	
	/**
	 * Saves events for possible re-sending future
	 * @param context The application's context
	 * @param event The unsent event pending resend
	 */
	synchronized static void persistResendEvent(Context context, AdEvent event) {
		// Appends one {eventId, event} entry by reading the whole stored array, adding to it and
		// writing it back. The class lock keeps two concurrent appends from overwriting each
		// other. No id check is made, so the same event appended twice is stored twice.
		String key = RESEND_SHARED_PREFERENCE_KEY;		
		
		boolean committed = true;
		SharedPreferences settings = context.getSharedPreferences(RESEND_SHARED_PREFERENCE_TAG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		String serializedEvent = AdEventReporter.serialize(event);
		// Null means serialization failed; the event is then dropped without a log entry.
		if (serializedEvent != null) {
			JSONObject entry = new JSONObject();
			try {
				String unsentEvents = settings.getString(key, "[]");
				JSONArray resendEvents = new JSONArray(unsentEvents);
				
				entry.put("eventId", event.getEventId());
				entry.put("event", serializedEvent);			
				resendEvents.put(entry);
				
				editor.putString(key, resendEvents.toString());
				// A false result from commit() is only logged; nothing is returned to the caller.
				committed = editor.commit();
				if (!committed) {
					AdLog.debug(TAG, "Unable to save eventId: "+event.getEventId());
				} else {
					AdLog.debug(TAG, "Saved eventId: "+event.getEventId());
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				AdLog.debug(TAG, "Could not save eventId: "+event.getEventId()+" due to "+e.toString());
			} 
		}					
	}
	
	/**
	 * Queues an event for a later tryToResendQueuedEvents. Null arguments, click events and launch
	 * events are logged and ignored. Any other event is appended, and if that pushes the queue
	 * past maxResendCount the whole queue is drained and written back trimmed.
	 */
	public static void enqueueUnsentEvent(Context context, AdEvent event) {
		if(context == null || event == null) {
			AdLog.error(TAG, "enqueueUnsentEvent: Invalid parameters");
			return;
		}
		
		if(event instanceof AdClickEvent) {
			AdLog.error(TAG, "enqueueUnsentEvent: The event, "+ event.toString() + ", of type, " + AdClickEvent.class.getCanonicalName() + ", cannot be re-sent");
			return;
		}
		
		if(event instanceof LaunchEvent) {
			AdLog.error(TAG, "enqueueUnsentEvent: The event, "+ event.toString() + ", of type, " + LaunchEvent.class.getCanonicalName() + ", cannot be re-sent");
			return;
		}
		
		persistResendEvent(context, event);
		
		//check for size
		if(context != null) {
			// The size is read after the append, so with a cap of 100 the trim first runs when the
			// 101st entry is stored.
			int qSize = getResendQueueSize(context);
			if(qSize > maxResendCount){
				// dequeueEvents empties the stored array before it calls this callback, and it
				// calls the callback synchronously while still holding the class lock. The
				// re-persisting below takes the same reentrant lock, so it cannot interleave with
				// other queue operations.
				dequeueEvents(context, new DequeueCallback() {
					
					@Override
					public void onDequeued(final List<AdEvent> events, List<AdEventReporter.ResentEventResult> errors) {
									
						// Entries that failed to deserialize are only logged here and are not
						// written back, so they leave the queue.
						for (AdEventReporter.ResentEventResult result : errors) {
							AdLog.error(TAG, "trimResendQueue: Unable to deserialize the event ["+result.getEventId()+"] reason["+result.getError()+"]");
						}
						
						// Deserialization failures can leave events.size() at or below the cap;
						// the else branch then restores every surviving event.
						if(events.size() > maxResendCount) {
							// Sorts in ascending getCreatedTS order, so the entries with the
							// largest timestamps sit at the end of the list.
							Collections.sort(events, new Comparator<AdEvent> () {
								public int compare(AdEvent lhs, AdEvent rhs) {
									return lhs.getCreatedTS().compareTo(rhs.getCreatedTS());
								}
							});
							
							// Walks back from the last index for maxResendCount steps, keeping the
							// largest-timestamp events and dropping the rest. For example, 103
							// events with a cap of 100 re-persist indices 102 down to 3 and drop
							// indices 0 to 2. They are appended in descending order, so the stored
							// queue ends up newest first.
							for(int start = maxResendCount, i = 0, stop = events.size() - 1; i < start; i++, stop--) {
								AdEvent e = events.get(stop); 
								persistResendEvent(context, e);
							}
						} else {
							for(AdEvent e : events) {
								persistResendEvent(context, e);
							}							
						}
					}
				});
			}
		}
	}
	
	/**
	 * Drains the queue. Each stored entry is deserialized into the events list, or, if that gives
	 * null, reported as an INTERNAL_ERROR result carrying its event id. Unless an argument is
	 * null, the callback runs once, synchronously, on the calling thread and inside the class
	 * lock.
	 */
	private synchronized static void dequeueEvents(Context context, DequeueCallback callBack) {		
		if(context == null || callBack == null) {
			AdLog.error(TAG, "dequeueEvents: Invalid parameters");
			return;
		}
		String key = RESEND_SHARED_PREFERENCE_KEY;
		boolean noIssue = false;		
		
		SharedPreferences settings = context.getSharedPreferences(RESEND_SHARED_PREFERENCE_TAG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		List<AdEvent> resentEvents = new ArrayList<AdEvent>();
		List<AdEventReporter.ResentEventResult> response = new ArrayList<AdEventReporter.ResentEventResult>();
		String emptyArray = "[]";
		
		String unsentEvents = settings.getString(key, emptyArray);
		try {
			JSONArray resendEvents = new JSONArray(unsentEvents);
			for (int i = 0; i < resendEvents.length(); i++) {
				JSONObject current = resendEvents.getJSONObject(i);
				// A missing "eventId" or "event" key throws JSONException and aborts the whole
				// drain, not just this entry.
				String eventId = current.getString("eventId");
				
				AdEvent e = (AdEvent) AdEventReporter.deserialize(current.getString("event"));
				
				if (e != null) {
					AdLog.debug(TAG, "Original client_ts was" + e.getOriginalClientTS()+". Rewriting to null");
					//re-write to end up as current in the ResendQueue.
					e.setOriginalClientTS(null);				
					resentEvents.add(e);
				} else {
					if(eventId != null){
						AdError error = new AdError(AdError.ErrorType.INTERNAL_ERROR);
						
						AdEventReporter.ResentEventResult result = new AdEventReporter.ResentEventResult(error, eventId, null);
						response.add(result);
					} else {
						AdLog.debug(TAG, "AdEventReporter.dequeueEvents: Bad state, eventId==null && event == null.");
					}					
				}
			}

			// Reached only when every entry parsed; this is the only case in which the stored
			// queue is emptied.
			noIssue = true;
		} catch (JSONException e) {
			e.printStackTrace();
			noIssue = false;
		}
		
		if (noIssue) {			
			// The array is cleared before the callback runs, so anything the callback re-persists
			// becomes the new queue rather than being appended to the old one.
			editor.putString(key, emptyArray).commit();		
			callBack.onDequeued(resentEvents, response);
		} else {
			// On a parse error the stored string is left untouched and the callback receives two
			// empty lists, even if some entries had already been read.
			resentEvents.clear();
			response.clear();
			callBack.onDequeued(resentEvents, response);
		}		
	}

	/**
	 * Resends every queued event and posts one result list to the main looper in every branch,
	 * including an empty queue or an unavailable service. Results hold deserialization errors,
	 * successes (null error) and non-network failures; network failures are re-queued and add no
	 * result. For example, a queue holding a custom event that succeeds, an analytics event that
	 * hits a network error and a resume event rejected by the server gives two results, and the
	 * analytics event is back in the queue.
	 */
	public static void tryToResendQueuedEvents(Context context, final AdEventReporter.OnResendQueuedEventsComplete complete) {
		
		int unsentEventsSize = AdEventReporter.getResendQueueSize(context);
		
		AdLog.debug(TAG, "tryToResendQueuedEvents: Will try to re-send"+unsentEventsSize+" events.");		
		
		final List<AdEventReporter.ResentEventResult> results = new ArrayList<AdEventReporter.ResentEventResult>();
		
		// The size check and the drain are separate locked calls. When
		// AdServiceLocator.isAvailable is false, the queue is left untouched and an empty result
		// list is posted.
		if(unsentEventsSize > 0 && AdServiceLocator.isAvailable(context)) {			
			dequeueEvents(context, new DequeueCallback() {

				@Override
				public void onDequeued(final List<AdEvent> events,
						List<AdEventReporter.ResentEventResult> errors) {
					
					results.addAll(errors); // These are errors in deserializing the event.
					if(events.size() > 0) {					
						//Re-send the events async
						new AsyncTask<Void, Void, Void>() {
							@Override
							protected Void doInBackground(Void... params) {
								// One count is taken per drained event, including types that are
								// not resent, so await() returns only after each send has reached
								// onSuccess or onError.
								CountDownLatch latch = new CountDownLatch(events.size());
								// A single reporter on the same context serves every resend in
								// this batch.
								final AdEventReporter reporter = new AdEventReporter(context);
								for (final AdEvent event : events) {								
									// Dispatches on the runtime type. ResumeEvent is tested before
									// AnalyticsEvent, so a ResumeEvent always takes the
									// app.fireInstall overload rather than the analytics post.
									if(event instanceof CustomEvent) {
										reporter.sendCustomEvent((CustomEvent)event, new AdEventReporter.OnSendCustomEventComplete() {									
											@Override
											public void onSuccess() {
												AdEventReporter.ResentEventResult result = new AdEventReporter.ResentEventResult(null, event.getEventId(), event);
												results.add(result);
												latch.countDown();
											}									
										
											@Override
											public void onError(AdError err) {
												// Only NETWORK_ERROR is treated as retryable: the
												// event goes back into the queue and gets no result
												// entry. Any other error is reported, and the event
												// is not queued again.
												if(err.getErrorType() == AdError.ErrorType.NETWORK_ERROR) {
													// Network failure: queue the event again.
													persistResendEvent(context, event);
												} else {
													AdEventReporter.ResentEventResult result = new AdEventReporter.ResentEventResult(err, event.getEventId(), event);
													results.add(result);													
												}
												latch.countDown();									
											}
										});
									} else if(event instanceof ResumeEvent) {
										reporter.sendAnalyticsEvent((ResumeEvent) event, new AdEventReporter.OnSendAnalyticsEventComplete() {
											@Override
											public void onSuccess() {
												AdEventReporter.ResentEventResult result = new AdEventReporter.ResentEventResult(null, event.getEventId(), event);
												results.add(result);
												latch.countDown();										
											}

											@Override
											public void onError(AdError err) {
												if(err.getErrorType() == AdError.ErrorType.NETWORK_ERROR) {
													// Network failure: queue the event again.
													persistResendEvent(context, event);
												} else {
													AdEventReporter.ResentEventResult result = new AdEventReporter.ResentEventResult(err, event.getEventId(), event);
													results.add(result);													
												}
												latch.countDown();												
											}										
										});
									} else if(event instanceof AnalyticsEvent) {
										reporter.sendAnalyticsEvent((AnalyticsEvent) event, new AdEventReporter.OnSendAnalyticsEventComplete() {
											@Override
											public void onSuccess() {
												AdEventReporter.ResentEventResult result = new AdEventReporter.ResentEventResult(null, event.getEventId(), event);
												results.add(result);
												latch.countDown();												
											}
											
											@Override
											public void onError(AdError err) {
												if(err.getErrorType() == AdError.ErrorType.NETWORK_ERROR) {
													// Network failure: queue the event again.
													persistResendEvent(context, event);
												} else {
													AdEventReporter.ResentEventResult result = new AdEventReporter.ResentEventResult(err, event.getEventId(), event);
													results.add(result);													
												}
												latch.countDown();												
											}											
										});
									} else {										
										// Any other event type is not re-sent; just decrement the count.
										latch.countDown();
									}								
								}
								try {
									// Blocks this background thread until every drained event has
									// counted down, then hands the result list to the main thread.
									latch.await();
									new Handler(context.getMainLooper()).post(new Runnable() {
										public void run() {
											complete.onComplete(results);
										}
									});
								} catch (InterruptedException e) {
									// If interrupted, the results gathered so far are posted
									// anyway; there may be fewer than the drained events.
									new Handler(context.getMainLooper()).post(new Runnable(){
										public void run() {
											complete.onComplete(results);
										}										
									});
								}
								
								return null;
							}
						}.execute();
					} else {
						// No event survived the drain, either because all failed to deserialize or
						// because the stored array could not be parsed; only the collected errors
						// are posted.
						new Handler(context.getMainLooper()).post(new Runnable(){
							public void run() {
								complete.onComplete(results);	
							}							
						});
					}
				}
			
			});
		} else {
			new Handler(context.getMainLooper()).post(new Runnable(){
				public void run() {
					complete.onComplete(results);
				}							
			});
		}		
	}
	
	/**
	 * Send a custom (in-app) event to the ad network.
	 * 
	 * @param event An instance of {@code CustomEvent}
	 * @param onSendCustomEventComplete A callback object to return success or failure
	 */
	public void sendCustomEvent(CustomEvent event, final AdEventReporter.OnSendCustomEventComplete onSendCustomEventComplete) {
		// Unlike the other public senders, this one calls the API at once, without waiting on
		// InitGate.
		AdConfig cfg = AdConfig.getInstance(this.contextRef.get());
		
		// A missing config and a null event are both reported synchronously on the caller's thread
		// as INTERNAL_ERROR.
		if (cfg == null) {
			onSendCustomEventComplete.onError(new AdError(AdError.ErrorType.INTERNAL_ERROR));
			return;
		}
		
		if (event == null) {
			onSendCustomEventComplete.onError(new AdError(AdError.ErrorType.INTERNAL_ERROR));
			return;
		}
		
		// Stamps the first send attempt. dequeueEvents clears this on queued events, so a resend
		// carries the resend time instead.
		if(event.getOriginalClientTS() == null) {
			event.setOriginalClientTS(System.currentTimeMillis());
		}
		
		final String eventId = event.getEventId();
		final String duid = cfg.getDuid();
		
		
		try {
			AdApiClient client = getApiClient();
			// On success the handler commits a true flag under eventId in the custom-event
			// preference file, which isCustomEventSent reads.
			final CustomEventResponseHandler handler = new CustomEventResponseHandler(this.contextRef.get(), eventId, onSendCustomEventComplete);
			final JSONObject params = new JSONObject();
			params.put("appId", "@app");
			params.put("duid", duid);
			params.put("eventId", eventId);
			// createAnalyticsJson receives both the send-attempt time set above and the event's
			// creation time.
			params.put("analytics", AnalyticsEvent.createAnalyticsJson(this.contextRef.get(), event.getOriginalClientTS(), event.getCreatedTS()));
			
			client.call("app.fireCustomEvent", params, handler);
			
		} catch (JSONException e) {
			onSendCustomEventComplete.onError(new AdError(AdError.ErrorType.INVALID_REQUEST, e));
		} catch (AdServiceException e) {
			onSendCustomEventComplete.onError(new AdError(AdError.ErrorType.INTERNAL_ERROR, e));
		}					
	}
	
	/**
	 * Checks if the in-app event has been sent.
	 * @param event An in-app event to check.
	 * @return {@code true} if the in-app event has been reported. {@code false} otherwise
	 */
	public boolean isCustomEventSent(CustomEvent event) {
		// True only after CustomEventResponseHandler.onSuccess has committed a flag under this
		// event id; unknown ids and failed sends read false.
		SharedPreferences setting = contextRef.get().getSharedPreferences(CUSTOM_EVENT_SHARED_PREFERENCE_TAG, Context.MODE_PRIVATE);
		return setting.getBoolean(event.getEventId(), false);
	}

	/**
	 * The flag is cleared only by LaunchEventResponseHandler after a launch response parses, so a
	 * failed launch send leaves it true.
	 */
	static boolean checkFirstLaunch(Context context) {
		SharedPreferences setting = context.getSharedPreferences(LAUNCH_EVENT_SHARED_PREFERENCE_TAG, Context.MODE_PRIVATE);
		// true until a launch has been recorded
		return setting.getBoolean(LAUNCH_EVENT_SHARED_PREFERENCE_KEY, true);		
	}
	
	protected boolean isFirstLaunch() {
		return checkFirstLaunch(contextRef.get());
	}
	
	/**
	 * AdConfig is looked up again inside onReady rather than captured from this call, and a null
	 * there is also reported as INTERNAL_ERROR.
	 */
	public void sendLaunchEvent(final LaunchEvent event, final AdEventReporter.OnSendLaunchEventComplete onSendLaunchEventComplete) {
		AdConfig cfg = AdConfig.getInstance(this.contextRef.get());
		
		if (cfg == null) {
			onSendLaunchEventComplete.onError(new AdError(AdError.ErrorType.INTERNAL_ERROR));
			return;
		}
		
		InitGate.runWhenReady(this.contextRef.get(), new ReadyCallback() {
			
			@Override
			public void onReady() {
				AdConfig cfg = AdConfig.getInstance(contextRef.get());
				if (cfg == null) {
					onSendLaunchEventComplete.onError(new AdError(AdError.ErrorType.INTERNAL_ERROR));
					return;
				}
				
				
				try {
					// The first-launch flag is read when the ready callback fires, not when
					// sendLaunchEvent was called.
					sendInstallEvent(isFirstLaunch(), event.buildLaunchAnalytics(contextRef.get()), new LaunchEventResponseHandler(contextRef.get() , onSendLaunchEventComplete));
				} catch (JSONException e) {
					onSendLaunchEventComplete.onError(new AdError(AdError.ErrorType.INVALID_REQUEST, e));
				} catch (AdServiceException e) {
					onSendLaunchEventComplete.onError(new AdError(AdError.ErrorType.INTERNAL_ERROR, e));
				}					
			}
		});
	}
	
	/**
	 * Resume events use the same app.fireInstall call as launches, but always with isFirstLaunch
	 * false; ResumeEventResponseHandler ignores the response body.
	 */
	public void sendAnalyticsEvent(final ResumeEvent event, final AdEventReporter.OnSendAnalyticsEventComplete onSendAnalyticsEventComplete) {
		AdConfig cfg = AdConfig.getInstance(this.contextRef.get());
		
		if (cfg == null) {
			onSendAnalyticsEventComplete.onError(new AdError(AdError.ErrorType.INTERNAL_ERROR));
			return;
		}
		
		InitGate.runWhenReady(this.contextRef.get(), new ReadyCallback() {			
			@Override
			public void onReady() {
				AdConfig cfg = AdConfig.getInstance(contextRef.get());
				if (cfg == null) {
					onSendAnalyticsEventComplete.onError(new AdError(AdError.ErrorType.INTERNAL_ERROR));
					return;
				}
				
				
				try {
					if(event.getOriginalClientTS() == null) {
						event.setOriginalClientTS(System.currentTimeMillis());
					}					
					sendInstallEvent(false, event.toJson(contextRef.get(), event.getOriginalClientTS()), new ResumeEventResponseHandler(onSendAnalyticsEventComplete));
				} catch (JSONException e) {
					onSendAnalyticsEventComplete.onError(new AdError(AdError.ErrorType.INVALID_REQUEST, e));
				} catch (AdServiceException e) {
					onSendAnalyticsEventComplete.onError(new AdError(AdError.ErrorType.INTERNAL_ERROR, e));
				}
			}
		});		
	}
	
	/**
	 * Builds and sends the app.fireInstall request. AdConfig is used without a null check, so
	 * callers must confirm it first, as the onReady callbacks do. The AdServiceException from
	 * getApiClient and the JSONException from put are left to the caller to map.
	 */
	final void sendInstallEvent(boolean isFirstLaunch, JSONObject analytics, JsonResponseHandler handler)
			throws AdServiceException, JSONException {
		AdConfig cfg = AdConfig.getInstance(contextRef.get());
		String appId = cfg.getAppId();
		String duid = cfg.getDuid();
		String androidId = cfg.getAndroidId();

		AdApiClient client = getApiClient();

		final JSONObject params = new JSONObject();
		params.put("appId", appId);
		params.put("duid", duid);
		params.put("deviceType", "androidNative");
		params.put("androidId", androidId);
		params.put("isFirstLaunch", isFirstLaunch);
		params.put("analytics", analytics);

		client.call("app.fireInstall", params, handler);
	}
	
	/**
	 * The base URL is the server config's analytics URL plus a trailing slash. AdConfig must be
	 * non-null here, which the analytics and billing senders check just before calling.
	 */
	final AdHttpClient createHttpClient() {
		Context context = contextRef.get();
		AdHttpClient client = new AdHttpClient();
		client.setBaseUrl(AdConfig.getInstance(context).getServerConfig().getAnalyticsUrl() + "/");
		return client;
	}
	
	public void sendAnalyticsEvent(final AnalyticsEvent event, final AdEventReporter.OnSendAnalyticsEventComplete onSendAnalyticsEventComplete) {
		AdConfig cfg = AdConfig.getInstance(contextRef.get());
		if (cfg == null) {
			onSendAnalyticsEventComplete.onError(new AdError(AdError.ErrorType.INTERNAL_ERROR));
			return;
		}
				
		InitGate.runWhenReady(this.contextRef.get(), new ReadyCallback() {

			@Override
			public void onReady() {
				AdConfig cfg = AdConfig.getInstance(contextRef.get());
				if (cfg == null) {
					onSendAnalyticsEventComplete.onError(new AdError(AdError.ErrorType.INTERNAL_ERROR));
					return;
				}
				if(event.getOriginalClientTS() == null) {
					event.setOriginalClientTS(System.currentTimeMillis());
				}				
				
				AdHttpClient client = createHttpClient();
				
				// This error mapping is what the resend loop relies on: onFailure and HTTP status
				// errors become SERVER_ERROR, which is not retried, and any other throwable
				// becomes NETWORK_ERROR, which tryToResendQueuedEvents re-queues.
				AdHttpCallback callback = new AdHttpCallback() {

					@Override
					public void onSuccess() {
						onSendAnalyticsEventComplete.onSuccess();
					}

					@Override
					public void onFailure(HttpFailure error) {
						onSendAnalyticsEventComplete.onError(new AdError(AdError.ErrorType.SERVER_ERROR, error));					
					}

					@Override
					public void onError(Throwable e) {
						if(e instanceof HttpResponseException) {							
							AdError error = new AdError(AdError.ErrorType.SERVER_ERROR, ((HttpResponseException)e).getStatusCode(), e.getMessage());
							onSendAnalyticsEventComplete.onError(error);
						} else {
							AdError error = new AdError(AdError.ErrorType.NETWORK_ERROR,  e);
							onSendAnalyticsEventComplete.onError(error);
						}											
					}					
				};
				
				try {
					// toJson receives the stamped client time; if it throws JSONException, that is
					// reported as INVALID_REQUEST and no request is made.
					client.post(event.toJson(contextRef.get(), event.getOriginalClientTS()), callback);
				} catch (JSONException e) {
					onSendAnalyticsEventComplete.onError(new AdError(AdError.ErrorType.INVALID_REQUEST, e));
				}
			}		
		});	
	}
	
	
	/**
	 * Send a click event to the ad network.
	 * @param event The click event to send
	 * @param onSendClickEventComplete Callback for success, error response
	 */
	public void sendClickEvent(final AdClickEvent event, final AdEventReporter.OnSendClickEventComplete onSendClickEventComplete) {
		// enqueueUnsentEvent rejects click events, so failures here always go straight to the
		// caller and are never retried from the queue.
		AdConfig cfg = AdConfig.getInstance(contextRef.get());
		if (cfg == null) {
			onSendClickEventComplete.onError(new AdError(AdError.ErrorType.INTERNAL_ERROR));
			return;
		}
		
		InitGate.runWhenReady(this.contextRef.get(), new ReadyCallback() {					
			@Override
			public void onReady() {
				try {
					final JSONObject params = event.getParams(contextRef.get());
					getApiClient().call("promotion.fireClick", params, new JsonResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							try {
								// The response must carry a "url" field; a response without one is
								// reported as SERVER_ERROR rather than success.
								String urlToLoad = response.getString("url");
								onSendClickEventComplete.onSuccess(urlToLoad);
							} catch (JSONException e) {
								AdLog.error("RalnevanJsonHttpResponseHandler", "Error parsing data from server: "+response);
								onSendClickEventComplete.onError(new AdError(AdError.ErrorType.SERVER_ERROR));
							}
						}
						
						@Override
						public void onApiError(HttpFailure error, JSONObject errorResponse) {
							onSendClickEventComplete.onError(new AdError(error));
						}
						
					});
				} catch (JSONException e) {
					// Both a params-building JSONException and a missing API client are reported
					// as INTERNAL_ERROR, without the cause attached.
					onSendClickEventComplete.onError(new AdError(AdError.ErrorType.INTERNAL_ERROR));	
				} catch (AdServiceException e) {					
					onSendClickEventComplete.onError(new AdError(AdError.ErrorType.INTERNAL_ERROR));
				}
			}		
		});		
	}
	
	/**
	 * Register billing product for purchase event
	 * @param product Billing product details
	 */
	public void registerBillingProduct(BillingProduct product) {
		AdConfig cfg = AdConfig.getInstance(contextRef.get());
		if(cfg == null) {
			return;
		}
		
		Context context = contextRef.get();
		
		// Returns silently, with no callback or log, when the product or any of its four required
		// fields is null.
		if ((product == null) 
				|| (product.getProductId() == null)
				|| (product.getPriceLocale() == null)
				|| (product.getPrice() == null)
				|| (product.getFormattedPrice() == null)) {
			return;
		}

		// The product id is the map key, so registering the same id again replaces the earlier
		// product; the whole map is then re-serialized.
		HashMap<String, BillingProduct> billingProductRegistry = BillingProductStore.getProducts(context);
		billingProductRegistry.put(product.getProductId(), product);
		
		SharedPreferences settings = BillingProductStore.getPreferences(context);
		if (settings == null) {
			return;
		}
		SharedPreferences.Editor editor = settings.edit();
		
		// The full registry is written under "BillingProducts" with a synchronous commit; a null
		// serialization leaves the stored value as it was.
		String serializedBillingProducts = MapJsonSerializer.toJson(billingProductRegistry);
		
		if (serializedBillingProducts != null) {
			editor.putString("BillingProducts", serializedBillingProducts);
			editor.commit();
		}		
	}
	
	/**
	 * Send a billing (purchase) event to the ad network.
	 * @param event An instance of {@code BillingEvent}
	 * @param onSendBillingEvent A callback object to return success or failure
	 */
	public void sendBillingEvent(final BillingEvent event, final AdEventReporter.OnSendBillingEventComplete onSendBillingEvent) {
		// Follows the same path as the AnalyticsEvent overload: wait on InitGate, stamp the client
		// time, then post JSON to the analytics URL with the same error mapping.
		AdConfig cfg = AdConfig.getInstance(contextRef.get());
		if (cfg == null) {
			onSendBillingEvent.onError(new AdError(AdError.ErrorType.INTERNAL_ERROR));
			return;
		}
				
		InitGate.runWhenReady(this.contextRef.get(), new ReadyCallback() {	

			@Override
			public void onReady() {
				AdConfig cfg = AdConfig.getInstance(contextRef.get());
				if (cfg == null) {
					onSendBillingEvent.onError(new AdError(AdError.ErrorType.INTERNAL_ERROR));
					return;
				}
				
				if(event.getOriginalClientTS() == null) {
					event.setOriginalClientTS(System.currentTimeMillis());
				}
				
				AdHttpClient client = createHttpClient();
				
				AdHttpCallback callback = new AdHttpCallback() {
					@Override
					public void onSuccess() {
						onSendBillingEvent.onSuccess();
					}

					@Override
					public void onFailure(HttpFailure error) {
						onSendBillingEvent.onError(new AdError(AdError.ErrorType.SERVER_ERROR, error));					
					}

					@Override
					public void onError(Throwable e) {
						if(e instanceof HttpResponseException) {							
							AdError error = new AdError(AdError.ErrorType.SERVER_ERROR, ((HttpResponseException)e).getStatusCode(), e.getMessage());
							onSendBillingEvent.onError(error);
						} else {
							AdError error = new AdError(AdError.ErrorType.NETWORK_ERROR, e);
							onSendBillingEvent.onError(error);
						}											
					}
				};
				
				try {
					client.post(event.toJson(contextRef.get(), event.getOriginalClientTS()), callback);
				} catch (JSONException e) {
					onSendBillingEvent.onError(new AdError(AdError.ErrorType.INVALID_REQUEST, e));
				}
			}			
		});
		
	}	

	/**
	 * The callback to retrieve the result of {@code sendCustomEvent()} call.
	 */
	public interface OnSendCustomEventComplete {
		void onSuccess();
		void onError(AdError error);
	}

	/**
	 * The callback to retrieve the result of {@code sendAnalyticsEvent()} call.
	 */
	public interface OnSendAnalyticsEventComplete {
		void onSuccess();
		void onError(AdError error);
	}

	/**
	 * The callback to retrieve the result of {@code sendLaunchEvent()} call: whether the server
	 * asks to open a browser, and the tracking url to open.
	 */
	public interface OnSendLaunchEventComplete {
		void onSuccess(boolean isLaunchBrowser, String url);
		void onError(AdError error);
	}

	/**
	 * The callback to retrieve the result of {@code sendClickEvent()} call: the url to load.
	 */
	public interface OnSendClickEventComplete {
		void onSuccess(String url);
		void onError(AdError error);
	}

	/**
	 * The callback to retrieve the result of {@code sendBillingEvent()} call.
	 * 
	 */
	public interface OnSendBillingEventComplete {
		void onSuccess();
		void onError(AdError error);
	}

	/**
	 * Called once, on the main looper, with every result of one tryToResendQueuedEvents run.
	 */
	public interface OnResendQueuedEventsComplete {
		void onComplete(List<AdEventReporter.ResentEventResult> results);
	}

	/**
	 * A null error marks a successful resend.
	 */
	public static class ResentEventResult {
		private AdError error;
		/**
		 * The id is taken from the stored queue entry, so it is available even when the event
		 * itself could not be deserialized.
		 */
		private String eventId;
		
		protected ResentEventResult(AdError error, String eventId, AdEvent event) {
			this.error = error;
			this.eventId = eventId;
		}
		
		public AdError getError() {
			return error;
		}
		
		public String getEventId() {
			return eventId;
		}
	}
}
