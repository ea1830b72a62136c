package com.qw7277.sdk;

/**
 * Where EventBus calls a subscriber.
 */
public enum ThreadMode {
    /** In the posting thread. */
    POSTING,
    /** In the main thread; posted to the main looper when the event comes from another thread. */
    MAIN,
    /** Off the main thread: through AsyncBackgroundPoster when posted on the main thread, else in the posting thread. */
    BACKGROUND,
    /** Always in a pool thread, through AsyncPoster. */
    ASYNC
}
