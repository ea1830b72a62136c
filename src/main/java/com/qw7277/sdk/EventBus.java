/*
 * Delivers event objects to annotated methods of registered objects, found by reflection when they
 * register. post picks, under the bus lock, each subscription whose event type accepts the event's
 * class, then delivers outside the lock according to its thread mode: inline, through a
 * main-thread Handler, or queued on the background or async poster. unregister also marks
 * subscriptions inactive, so deliveries already queued for them are skipped.
 */
package com.qw7277.sdk;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The SDK's own event bus. Subscribers are the public one-parameter methods marked with
 * {@link Subscribe}; an event reaches every method whose parameter type accepts it.
 */
public class EventBus {
    private static final EventBus defaultInstance = new EventBus();

    /**
     * A cached pool creates threads on demand and reuses idle ones.
     */
    public final ExecutorService executorService = Executors.newCachedThreadPool();
    public final Logger logger = Logger.getLogger("EventBus");
    /**
     * Keyed by the subscriber object, so its equals and hashCode decide whether two registrations
     * count as the same one.
     */
    private final Map<Object, List<Subscription>> subscriptions = new HashMap<>();
    private final Poster backgroundPoster = new AsyncBackgroundPoster(this);
    private final Poster asyncPoster = new AsyncPoster(this);

    public static EventBus getDefault() {
        return defaultInstance;
    }

    public synchronized void register(Object subscriber) {
        // Registering the same subscriber again rebuilds its list and replaces the earlier one in
        // the map.
        List<Subscription> list = new ArrayList<>();
        for (Method method : subscriber.getClass().getMethods()) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            // getMethods yields public methods, inherited ones included; annotated methods with no
            // parameter or with several are skipped without notice.
            if (subscribe != null && method.getParameterTypes().length == 1) {
                // Public methods of a non-public class still need this to be invoked from here.
                method.setAccessible(true);
                list.add(new Subscription(subscriber, method, subscribe.threadMode()));
            }
        }
        subscriptions.put(subscriber, list);
    }

    public synchronized void unregister(Object subscriber) {
        // Subscriptions are flagged as well as removed, because posts already waiting on a poster
        // or the main Handler still hold them.
        List<Subscription> list = subscriptions.remove(subscriber);
        if (list != null) {
            for (Subscription subscription : list) {
                subscription.active = false;
            }
        }
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return subscriptions.containsKey(subscriber);
    }

    /**
     * event must not be null, since its class is read to match subscriptions.
     */
    public void post(Object event) {
        // Targets are copied under the lock and called after it is released, so a subscriber that
        // registers or unregisters during delivery does not change the map being iterated, and
        // other threads are not blocked while subscribers run.
        List<Subscription> targets = new ArrayList<>();
        synchronized (this) {
            for (List<Subscription> list : subscriptions.values()) {
                for (Subscription subscription : list) {
                    if (subscription.eventType.isAssignableFrom(event.getClass())) {
                        targets.add(subscription);
                    }
                }
            }
        }
        // True only when a main looper exists and the calling thread runs it.
        boolean mainThread = AppUtils.hasMainLooper() && Looper.myLooper() == Looper.getMainLooper();
        for (final Subscription subscription : targets) {
            switch (subscription.threadMode) {
                case MAIN:
                    if (mainThread) {
                        invokeSubscriber(subscription, event);
                    } else {
                        // The deferred call goes through invokeSubscriber(PendingPost), which
                        // checks the active flag, so a subscriber unregistered before the Handler
                        // runs is not called.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                invokeSubscriber(PendingPost.obtain(subscription, event));
                            }
                        });
                    }
                    break;
                case BACKGROUND:
                    // Background delivery leaves the thread only when posted from the main thread;
                    // from any other thread the subscriber runs on the posting thread.
                    if (mainThread) {
                        backgroundPoster.enqueue(subscription, event);
                    } else {
                        invokeSubscriber(subscription, event);
                    }
                    break;
                // Async delivery is always queued, even when posted from a background thread.
                case ASYNC:
                    asyncPoster.enqueue(subscription, event);
                    break;
                // Any other mode runs the subscriber on the posting thread before post returns.
                default:
                    invokeSubscriber(subscription, event);
                    break;
            }
        }
    }

    /**
     * Called by the posters; a post whose subscriber was unregistered meanwhile is dropped.
     */
    public void invokeSubscriber(PendingPost pendingPost) {
        if (pendingPost.subscription.active) {
            invokeSubscriber(pendingPost.subscription, pendingPost.event);
        }
    }

    void invokeSubscriber(Subscription subscription, Object event) {
        try {
            // An exception thrown by the subscriber arrives wrapped in InvocationTargetException
            // and is logged with its cause.
            subscription.method.invoke(subscription.subscriber, event);
        } catch (InvocationTargetException e) {
            // A failing subscriber is logged and does not stop the other subscribers.
            logger.log(Level.SEVERE, "Could not dispatch event " + event.getClass().getName() + " to "
                    + subscription.subscriber.getClass().getName(), e.getCause());
        } catch (IllegalAccessException e) {
            // Access was granted at registration, so this is rethrown unchecked to whichever
            // thread is delivering.
            throw new IllegalStateException(e);
        }
    }
}
