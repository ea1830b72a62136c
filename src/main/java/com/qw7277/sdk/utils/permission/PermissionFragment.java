package com.qw7277.sdk.utils.permission;

import android.app.Fragment;
import android.content.Context;

import com.qw7277.sdk.PermissionArray;
import com.qw7277.sdk.PermissionCallback;

/**
 * Headless fragment that asks for the permissions once it is attached, reports the answer to the
 * callback and removes itself.
 */
public class PermissionFragment extends Fragment {
    public PermissionArray permissions;
    public PermissionCallback callback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        requestPermissions(permissions.array, 777);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        callback.onResult(permissions, grantResults);
    }
}
