package com.qw7277.sdk;

import android.content.Intent;

/**
 * An activity result that the game forwards through GameSDK.onActivityResult.
 */
public class ActivityResultEvent {
    public final int requestCode;
    public final int resultCode;
    public final Intent data;

    public ActivityResultEvent(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
