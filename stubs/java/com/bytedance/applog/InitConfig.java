// Stand-in for the Bytedance AppLog settings (com.bytedance.applog.InitConfig): app id and channel.
package com.bytedance.applog;

public class InitConfig {
    public final String aid;
    public final String channel;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }
}
