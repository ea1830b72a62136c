// Stand-in for the Kuaishou ad SDK settings (com.kwai.monitor.log.TurboConfig and its builder): only
// the setters the SDK calls.
package com.kwai.monitor.log;

import android.content.Context;

public class TurboConfig {
    public String appId;
    public String appName;
    public String appChannel;

    public static class TurboConfigBuilder {
        private final TurboConfig config = new TurboConfig();

        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder();
        }

        public TurboConfigBuilder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            config.appName = appName;
            return this;
        }

        public TurboConfigBuilder setAppChannel(String appChannel) {
            config.appChannel = appChannel;
            return this;
        }

        public TurboConfig build() {
            return config;
        }
    }
}
