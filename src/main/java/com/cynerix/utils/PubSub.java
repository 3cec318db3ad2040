/*
 * An asynchronous event bus: callers register Listener objects against string event names, and
 * publish puts an Operation on a blocking queue. A single worker thread, started in the
 * constructor, takes the operations and delivers each one to every listener registered for that
 * name at the time of delivery. Registration and removal may come from any thread. The per-event
 * sets are copy-on-write, so a delivery loop walks a snapshot, and changes made while it runs
 * affect only later events. Events reach listeners one at a time in publish order, on the worker
 * thread rather than the caller's.
 */
package com.cynerix.utils;

import com.cynerix.app.AppConfig;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.LinkedBlockingQueue;

public class PubSub implements Runnable {

    /**
     * Event names are matched as exact map keys, and several values differ from their constant
     * names (the QUIZ_ ones use "booklet"), so publishers and listeners should both go through
     * these constants rather than retyped strings.
     */
    public static final String ARTICLE_DOWNLOAD_PROGRESS_CHANGED = "article_download_progress_changed";

    public static final String ARTICLE_DOWNLOAD_COMPLETE = "article_download_complete";

    public static final String ARTICLE_DOWNLOAD_FAILED = "article_download_failed";

    public static final String CAPSULE_DOWNLOAD_PROGRESS_CHANGED = "capsule_download_progress_changed";

    public static final String CAPSULE_DOWNLOAD_COMPLETE = "cap_download_complete";

    public static final String CAPSULE_DOWNLOAD_FAILED = "cap_download_failed";

    public static final String MAGAZINE_DOWNLOAD_PROGRESS_CHANGED = "magazine_download_progress_changed";

    public static final String MAGAZINE_DOWNLOAD_COMPLETE = "mag_download_complete";

    public static final String MAGAZINE_DOWNLOAD_FAILED = "mag_download_failed";

    public static final String CAPSULE_PDF_DOWNLOAD_PROGRESS_CHANGED = "capsule_pdf_download_progress_changed";

    public static final String CAPSULE_PDF_DOWNLOAD_COMPLETE = "cap_pdf_download_complete";

    public static final String CAPSULE_PDF_DOWNLOAD_FAILED = "cap_pdf_download_failed";

    public static final String MAGAZINE_PDF_DOWNLOAD_PROGRESS_CHANGED = "magazine_pdf_download_progress_changed";

    public static final String MAGAZINE_PDF_DOWNLOAD_COMPLETE = "mag_pdf_download_complete";

    public static final String MAGAZINE_PDF_DOWNLOAD_FAILED = "mag_pdf_download_failed";

    public static final String CURRENT_AFFAIR_DOWNLOAD_PROGRESS_CHANGED = "current_affair_download_progress_changed";

    public static final String CURRENT_AFFAIR_DOWNLOAD_COMPLETE = "current_affair_download_complete";

    public static final String CURRENT_AFFAIR_DOWNLOAD_FAILED = "current_affair_download_failed";

    public static final String JOB_ALERT_DOWNLOAD_COMPLETE = "job_alert_download_complete";

    public static final String JOB_ALERT_DOWNLOAD_FAILED = "job_alert_download_failed";

    public static final String JOB_ALERT_DOWNLOAD_PROGRESS_CHANGED = "job_alert_download_progress_changed";

    public static final String APP_ALERT_DOWNLOAD_COMPLETE = "app_alert_download_complete";

    public static final String APP_ALERT_DOWNLOAD_FAILED = "app_alert_download_failed";

    public static final String APP_ALERT_DOWNLOAD_PROGRESS_CHANGED = "app_alert_download_progress_changed";

    public static final String QUIZ_DOWNLOAD_PROGRESS_CHANGED = "booklet_download_progress_changed";

    public static final String QUIZ_DOWNLOAD_COMPLETE = "booklet_download_complete";

    public static final String QUIZ_DOWNLOAD_FAILED = "booklet_download_failed";

    public static final String STOREFRONT_TEST_SERIES_DOWNLOAD_PROGRESS_CHANGED = "storefront_quiz_download_progress";

    public static final String STOREFRONT_TEST_SERIES_DOWNLOAD_COMPLETE = "storefront_quiz_download_complete";

    public static final String STOREFRONT_TEST_SERIES_DOWNLOAD_FAILED = "storefront_quiz_download_failed";

    public static final String SYNCLIST_ITEM_DOWNLOAD_COMPLETE = "synclist_item_download_complete";

    public static final String SYNCLIST_ITEM_DOWNLOAD_FAILED = "synclist_item_download_failed";

    public static final String ARTICLE_ITEM_ADDED = "article_item_added";

    public static final String ARTICLE_ITEM_READ = "article_item_read";

    public static final String CURRENT_AFFAIR_ITEM_ADDED = "gk_item_added";

    public static final String CURRENT_AFFAIR_ITEM_READ = "gk_item_read";

    public static final String MAGAZINE_ITEM_ADDED = "magazine_item_added";

    public static final String MAGAZINE_ITEM_READ = "magazine_item_read";

    public static final String YOUTUBE_VIDEO_ITEM_ADDED = "youtube_video_item_added";

    public static final String JOB_ALERT_ITEM_ADDED = "alert_item_added";

    public static final String JOB_ALERT_ITEM_READ = "alert_item_read";

    public static final String APP_ALERT_ITEM_ADDED = "app_alert_item_added";

    public static final String APP_ALERT_ITEM_READ = "app_alert_item_read";

    public static final String CAPSULE_ITEM_ADDED = "capsule_item_added";

    public static final String CAPSULE_ITEM_READ = "capsule_item_read";

    public static final String QUIZ_UPDATED = "booklet_updated";

    public static final String QUIZ_USER_CHOICE_UPDATED = "quiz_user_choice_updated";

    public static final String REWARD_POINTS_UPDATED = "rewards_points_updated";

    public static final String APP_CONFIG_UPDATED = "app_config_updated";


    public static final String QUIZ_RESULT_SUBMITTED_FROM_APP = "quiz_result_submitted_from_app";

    public static final String QUIZ_DOWNLOAD_RUNNING = "booklet_download_running";

    public static final String NO_NEW_ARTICLE_ADDED = "no_new_article_added";

    public static final String NO_NEW_MAGZINE_ITEM_ADDED = "no_new_magzine_added";

    public static final String NO_NEW_CAPSULE_ITEM_ADDED = "no_new_capsule_added";

    public static final String NO_NEW_CURRENT_AFFAIR_ADDED = "no_new_current_affair_added";

    public static final String NO_NEW_QUIZ_ITEM_ADDED = "no_new_quiz_added";

    public static final String NO_NEW_JOB_ALERT_ADDED = "no_new_job_alert_added";

    public static final String NO_NEW_APP_ALERT_ITEM_ADDED = "no_new_app_alert_added";

    public static final String APPLICATION_SIGNOUT_COMPLETED = "APPLICATION_SIGNOUT_COMPLETED";

    public static final String EXAM_DATA_DOWNLOAD_COMPLETED = "exam_data_download_competed";

    public static final String EXAM_DATA_DOWNLOAD_FAILED = "exam_data_download_failed";

    public static final String OTP_SEND_COMPLETED = "otp_send_complete";

    public static final String OTP_SEND_FAILED = "otp_send_failed";

    public static final String OTP_VERIFY_COMPLETED = "otp_verify_complete";

    public static final String OTP_VERIFY_FAILED = "otp_verify_failed";

    public static final String OTP_LOGIN_COMPLETED = "otp_login_complete";

    public static final String OTP_LOGIN_FAILED = "otp_login_failed";

    public static final String PACKAGE_LIST_INSERTED = "package_list_inserted";

    public static final String PACKAGE_QUIZ_LIST_INSERTED = "package_quiz_list_inserted";

    public static final String PACKAGE_QUIZ_STATUS_CHANGED = "package_quiz_status_changed";



    private static final String TAG = PubSub.class.getSimpleName();

    /**
     * Callbacks run on the worker thread, so a listener that touches Android views has to hand
     * that work to the main thread itself.
     */
    public interface Listener {

        void onEventReceived(String event, Object payload);
    }

    private static final Operation STOP_SENTINEL = null;

    /**
     * Maps each event name to its listener set; a set is created on the first registration for
     * that name and stays in the map even after every listener is removed.
     */
    private Map<String, Set<Listener>> listeners = new ConcurrentHashMap<String, Set<Listener>>();

    /**
     * Unbounded FIFO shared by publishing threads and the worker, so publish never waits for
     * delivery.
     */
    private final BlockingQueue<Operation> operations = new LinkedBlockingQueue<Operation>();

    /**
     * One worker per PubSub instance; creating a second PubSub starts a second, independent thread
     * and queue.
     */
    private final Thread workerThread = new Thread(this);

    /**
     * Pairs an event name with its payload; the payload is handed to listeners as the same object,
     * and it may be null.
     */
    public class Operation {

        public final String type;
        public final Object payload;

        public Operation(String type, Object payload) {
            this.type = type;
            this.payload = payload;
        }
    }

    public PubSub() {
        workerThread.start();
    }

    public void addListener(String event, Listener listener) {
        registerListener(event, listener);
    }

    /**
     * Registers the same listener under each given name; an empty list does nothing. Registering a
     * listener twice for one event leaves a single entry, since the set ignores a duplicate.
     */
    public void addListeners(Listener listener, String... events) {
        for (String event : events) {
            registerListener(event, listener);
        }
    }

    /**
     * Double-checked creation: the unlocked get serves the usual case, and the re-check under the
     * lock stops two first registrations from each putting a set. Example: threads A and B both
     * see null for "x"; without the re-check, A puts S1 and adds its listener, then B puts S2 over
     * it, and A's listener is lost.
     */
    private void registerListener(String event, Listener listener) {
        Set<Listener> eventListeners = listeners.get(event);
        if (eventListeners == null) {
            synchronized (this) {
                eventListeners = listeners.get(event);
                if (eventListeners == null) {
                    eventListeners = new CopyOnWriteArraySet<Listener>();
                    listeners.put(event, eventListeners);
                }
            }
        }
        // Adding outside the lock works because the set handles concurrent adds and removes on its
        // own.
        eventListeners.add(listener);
    }

    public void removeListener(String event, Listener listener) {
        unregisterListener(event, listener);
    }

    public void removeListeners(Listener listener, String... events) {
        for (String event : events) {
            unregisterListener(event, listener);
        }
    }

    /**
     * Removing from an unknown event, or removing a listener that is not registered, does nothing.
     * An emptied set stays in the map.
     */
    private void unregisterListener(String event, Listener listener) {
        Set<Listener> eventListeners = listeners.get(event);

        // if there are listeners, remove the listener
        if (eventListeners != null) {
            eventListeners.remove(listener);
        }
    }

    /**
     * Returns true when a listener set exists for the event, which includes a set emptied by
     * removals, and true means only that the event was queued. Listeners are looked up again at
     * delivery, so one removed between publish and delivery is not called, and one added in that
     * gap is called.
     */
    public boolean publish(String event, Object payload) {
        boolean isPublished = false;
        // The payload's toString is built into this message only when the debug flag is set.
        if (AppConfig.getInstance().isDebug()) Logger.d(TAG, "PUBLISH :: type :" + event + " data :" + payload);

        Set<Listener> eventListeners = listeners.get(event);
        if ((eventListeners != null) && (eventListeners.size() >= 0)) {
            operations.add(new Operation(event, payload));
            isPublished = true;
        }
        return isPublished;
    }

    @Override
    public void run() {
        while (true) {
            Operation operation;
            try {
                // Blocks until an operation arrives. An interrupt is swallowed and the loop waits
                // again, so interrupting the worker does not end it.
                operation = operations.take();
            } catch (InterruptedException e) {
                // keep waiting for the next operation
                continue;
            }
            // a null operation stops the worker
            if (operation == STOP_SENTINEL) {
                break;
            }

            String type = operation.type;
            Object payload = operation.payload;
            // Looking listeners up here, rather than at publish time, is what makes registration
            // changes made while an event waits in the queue apply to it.
            Set<Listener> eventListeners = listeners.get(type);

            if ((eventListeners != null) && !eventListeners.isEmpty()) {
                for (Listener listener : eventListeners) {
                    // A runtime exception thrown by a listener is logged and delivery continues.
                    // A slow listener delays every event queued behind it.
                    try {
                        listener.onEventReceived(type, payload);
                    } catch (RuntimeException e) {
                        // Logger.d is itself gated by the logging flag, so with logging disabled a
                        // listener failure leaves no trace.
                        Logger.d(TAG, "Listener failed for event " + type + " :: " + e);
                    }
                }
            }
        }
    }
}
