/*
 * Plays a three-second fade-out of a logo, then either opens PermissionStatementActivity or starts
 * the host game directly. The choice depends on SdkConfig.showPermissionStatement, the stored
 * agree_permission flag and the API level. Starting the game calls SdkCore.start, reads the game
 * activity's class name from this activity's GAME_ACTIVITY manifest meta-data, launches it by
 * reflection and finishes the splash. A result for request 1001 from the statement page either
 * continues to the game or closes the splash.
 */
package com.qw7277.sdk.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.qw7277.sdk.AppUtils;
import com.qw7277.sdk.PrefsHelper;
import com.qw7277.sdk.SdkConfig;
import com.qw7277.sdk.SdkCore;
import com.qw7277.sdk.base.BaseActivity;

public class SplashActivity extends BaseActivity {
    @Override
    public String getLayoutName() {
        return "new7277_activity_splash";
    }
    
    @Override
    public void initData() {
    }
    
    @Override
    public void initViews() {
        ImageView logo = findViewById(AppUtils.getResourceIdByName(mContext,"id","iv_health_game"));
        // Alpha goes from 1 to 0 over 3000 ms, and setFillAfter keeps the logo invisible after the
        // fade instead of snapping back.
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(3000);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                // Navigation waits for the animation to end, so the splash shows for about three
                // seconds before anything else happens.
                checkPermissionThenNavigate(SplashActivity.this);
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            
            }
        });
        logo.startAnimation(anim);
    }
    
    // 需要权限说明时，先开启权限说明页面，点击同意后开启游戏主页
    public static void checkPermissionThenNavigate(SplashActivity activity) {
        // When the statement is disabled, the stored flag is never read.
        if (!SdkConfig.showPermissionStatement) {
            activity.startGameActivity();
            return;
        }
        boolean agreed = PrefsHelper.getInstance().preferences.getBoolean(
                "agree_permission",
                false);
        // The page opens only when the user has not agreed and the device runs API 23 (M) or
        // later. Example: flag false on API 22 goes straight to startGameActivity without any
        // agreement.
        if (!agreed && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(activity.mContext, PermissionStatementActivity.class);
            // Request code 1001 is matched in onActivityResult; it is unrelated to the dialog type
            // 1001 used inside PermissionStatementActivity.
            activity.startActivityForResult(intent, 1001);
        } else {
            // 如果不需要则直接进入游戏页面
            activity.startGameActivity();
        }
    }
    
    public void startGameActivity() {
        // SdkCore is started before the class-name lookup, so it runs even when that lookup then
        // fails.
        SdkCore.InstanceHolder.INSTANCE.start(this.mContext, false);
        Context context = this.mContext;
        String gameActivityName;
        // 启动游戏主页
        try {
            // Meta-data is read from SplashActivity's own manifest entry, so GAME_ACTIVITY must be
            // declared inside that activity element and hold a fully qualified class name for
            // Class.forName.
            ComponentName componentName = new ComponentName(context, SplashActivity.class);
            Bundle bundle = context.getPackageManager().getActivityInfo(componentName,
                    PackageManager.GET_META_DATA).metaData;
            if (bundle != null) {
                gameActivityName = bundle.getString("GAME_ACTIVITY", "");
            } else {
                gameActivityName = "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            gameActivityName = "";
        }
        // An empty or missing name makes Class.forName throw ClassNotFoundException. That is only
        // logged, no game activity starts, and the splash still finishes.
        try {
            Class<?> gameActivity = Class.forName(gameActivityName);
            startActivity(new Intent(this.mContext, gameActivity));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        finish();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 同意后直接进入游戏
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            startGameActivity();
        } else if (requestCode == 1001) {
            // Any other result, such as a back press on the statement page, closes the splash
            // without starting the game, as declining does.
            finish();
        }
    }
}
