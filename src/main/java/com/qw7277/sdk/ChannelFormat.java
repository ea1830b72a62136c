package com.qw7277.sdk;

import java.nio.charset.StandardCharsets;

/**
 * A channel in the APK's ZIP comment ends the file as [channel UTF-8][2-byte little-endian
 * length][magic]; see AppUtils.readChannelFromComment.
 */
public class ChannelFormat {
    public static final byte[] magic = "QWCHNL".getBytes(StandardCharsets.US_ASCII);
}
