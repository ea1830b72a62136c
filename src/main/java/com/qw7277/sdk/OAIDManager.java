package com.qw7277.sdk;

/**
 * Holds the init listener that the AppInit answer reports to, and whether the device id was
 * already requested in this process.
 */
public class OAIDManager {
    public InitListener initCallback;
    public boolean requested;

    public static final class InstanceHolder {
        public static final OAIDManager INSTANCE = new OAIDManager();
    }
}
