/*
 * Serves as the game's activity. It starts the SDK singleton with itself as both activity and
 * callback, and forwards its activity results and pause and resume to the SDK. Each SDK callback
 * is kept as a formatted line in callbacks and printed, so DemoGame can poll for it.
 */
package com.qw7277.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qw7277.sdk.open.GameSDK;
import com.qw7277.sdk.open.ISDKCallBack;
import com.qw7277.sdk.open.LoginInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 演示游戏的主页：初始化SDK，转发生命周期，打印每个回调
 */
public class DemoGameActivity extends Activity implements ISDKCallBack {
    /**
     * Every callback as printed, in order, so a run can wait for one.
     */
    public final List<String> callbacks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is passed twice: once as the host activity and once as the ISDKCallBack
        // that gets the results.
        GameSDK.getInstance().init(this, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super, so the SDK sees results the activity itself was given.
        GameSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameSDK.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameSDK.getInstance().onResume(this);
    }

    void report(String line) {
        // Lines are appended in arrival order; DemoGame matches them by prefix, so the method name
        // has to come first.
        callbacks.add(line);
        System.out.println("[demo] " + line);
    }

    @Override
    public void onInitFinish(int code, String message) {
        report("onInitFinish(" + code + ", " + message + ")");
    }

    @Override
    public void onLoginFinish(int code, LoginInfo loginInfo) {
        report("onLoginFinish(" + code + ", " + loginInfo + ")");
    }

    @Override
    public void onExit() {
        report("onExit()");
        // Exit ends this activity once the callback has been recorded.
        finish();
    }

    @Override
    public void onLogout() {
        report("onLogout()");
    }

    @Override
    public void onSubmitRoleFinish(int code, String message) {
        report("onSubmitRoleFinish(" + code + ", " + message + ")");
    }
}
