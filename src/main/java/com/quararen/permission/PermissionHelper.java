/*
 * request narrows the set to the permissions not yet held. If any remain, it finds or adds one
 * tagged RequestFragment in the host's fragment manager and passes it the missing list and the
 * callback. The fragment keeps that callback until onRequestPermissionsResult, which clears it,
 * reports each refusal and calls onGranted only when all were granted. An empty set counts as
 * fully granted at once.
 */
package com.quararen.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Requests runtime permissions for an activity or a fragment. Permissions already held are not
 * asked again; the rest are asked through a headless fragment that receives the answer, so the
 * host needs to forward nothing.
 */
public class PermissionHelper {

    private static final String FRAGMENT_TAG = "com.quararen.permission.PermissionHelper";

    private final FragmentActivity activity;
    private final Fragment fragment;

    public PermissionHelper(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public PermissionHelper(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    public void request(Set<String> permissions, PermissionCallback callback) {
        // A fragment host must be attached, since requireContext throws otherwise.
        Context context = activity != null ? activity : fragment.requireContext();
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        // A fragment host uses its child manager, so the headless fragment lives and dies with
        // that fragment.
        FragmentManager manager = activity != null
                ? activity.getSupportFragmentManager() : fragment.getChildFragmentManager();
        RequestFragment requestFragment = (RequestFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (requestFragment == null) {
            requestFragment = new RequestFragment();
            // commitNow adds it synchronously, so request can be called on it straight away;
            // allowing state loss keeps a request made after onSaveInstanceState from throwing.
            manager.beginTransaction().add(requestFragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        }
        requestFragment.request(missing.toArray(new String[0]), callback);
    }

    /**
     * Asks the system and reports the answer to the callback of the pending request.
     */
    public static class RequestFragment extends Fragment {

        private static final int REQUEST_CODE = 1;

        private PermissionCallback callback;

        void request(String[] permissions, PermissionCallback callback) {
            // Only the latest callback is kept; a second request before the answer replaces it.
            this.callback = callback;
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            PermissionCallback current = callback;
            // A result for another code, or one with no pending callback, is ignored.
            if (requestCode != REQUEST_CODE || current == null) {
                return;
            }
            // Cleared before calling out so one answer is reported only once.
            callback = null;
            // Starts false for an empty result, which the system gives when the request is
            // interrupted, so neither onGranted nor onDenied is called.
            boolean allGranted = permissions.length > 0;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    current.onDenied(permissions[i], "权限被拒绝：" + permissions[i]);
                }
            }
            if (allGranted) {
                current.onGranted();
            }
        }
    }
}
