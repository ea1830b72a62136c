/*
 * Keeps the login state and a list of saved accounts, stored as Gson JSON under KEY_USERS in the
 * shared PrefsHelper prefs. saveUser, getLastUser, getUsers and getUsersJson each read the list
 * again from prefs, so only userInfo and loginInfo are held in memory. PrefsHelper must already
 * hold its preferences and editor before any of them runs. The one shared instance sits in
 * InstanceHolder.
 */
package com.qw7277.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qw7277.sdk.open.ISDKCallBack;
import com.qw7277.sdk.open.LoginInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录状态和本地保存的账号列表（最近登录的在前）
 */
public class LoginManager {
    public static final String KEY_USERS = "user_list";

    public Activity activity;
    public ISDKCallBack callback;
    public LoginInfo loginInfo;
    /**
     * 当前账号，由 saveUser 设置
     */
    public UserInfo userInfo;
    public final Gson gson = new Gson();

    /**
     * 保存账号：同 uid 的旧记录被替换，新记录放在最前并成为当前账号；remove 为 true 时只从列表删除
     */
    public void saveUser(UserInfo user, boolean remove) {
        List<UserInfo> users = getUsers();
        // Walks backward so removing an index does not skip the next entry. Every record with a
        // matching uid is removed, so duplicates go too.
        for (int i = users.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(users.get(i).getUid(), user.getUid())) {
                users.remove(i);
            }
        }
        // With remove false the user goes to index 0, which getLastUser reads as the most recent.
        // When removing, userInfo is left alone even if it was that account.
        if (!remove) {
            users.add(0, user);
            userInfo = user;
        }
        PrefsHelper prefsHelper = PrefsHelper.getInstance();
        prefsHelper.editor.putString(KEY_USERS, gson.toJson(users));
        // commit writes synchronously, so the list is on disk before saveUser returns.
        prefsHelper.editor.commit();
    }

    public UserInfo getLastUser() {
        List<UserInfo> users = getUsers();
        // An empty list gives null.
        return users.isEmpty() ? null : users.get(0);
    }

    public List<UserInfo> getUsers() {
        String json = PrefsHelper.getInstance().preferences.getString(KEY_USERS, "");
        List<UserInfo> users = null;
        // A missing key or an empty string skips Gson. A null from Gson, as for the JSON text
        // "null", also becomes a new empty list.
        if (!TextUtils.isEmpty(json)) {
            users = gson.fromJson(json, new TypeToken<List<UserInfo>>() {}.getType());
        }
        return users == null ? new ArrayList<UserInfo>() : users;
    }

    /**
     * 账号列表，每项是页面保存时给的原始 JSON
     */
    public String getUsersJson() {
        StringBuilder sb = new StringBuilder("[");
        for (UserInfo user : getUsers()) {
            // A length above 1 means an item already follows "[", so commas go only between items.
            // No users gives "[]".
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append(user.getOriginalJson());
        }
        return sb.append(']').toString();
    }

    public boolean isLogin() {
        // Login state rests only on loginInfo. saveUser can set userInfo while this stays false.
        return loginInfo != null;
    }

    public void resetLogin() {
        // Clears only the in-memory state; the saved account list in prefs stays.
        loginInfo = null;
        userInfo = null;
    }

    /**
     * 打开客服页面
     */
    public void openCustomerService() {
        // Uses the activity field, which must be set before this call, and passes no order.
        AppUtils.showOrderDialog(activity, "kf", null);
    }

    public static final class InstanceHolder {
        public static final LoginManager INSTANCE = new LoginManager();
    }
}
