/*
 * Screen that requests whichever of four location, storage and phone-state permissions are not yet
 * granted each time it resumes, at most once per instance.
 */
package com.zenvirix.yijianzhuang.ui.merchant;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import com.albetia.hhbaseutils.PermissionUtils;

import java.util.List;

/**
 * 导航用到的权限(定位、存储、电话状态)：页面显示时申请还没有授予的权限
 */
public class CheckPermissionsActivity extends Activity {
    private static final String[] NEEDED_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Cleared after the first request. The system permission dialog pauses and resumes the
     * activity, so without this flag a refusal would re-trigger the request on every resume.
     */
    private boolean isNeedCheck = true;

    @Override
    protected void onResume() {
        super.onResume();
        List<String> denied = PermissionUtils.getDeniedPermissions(this, NEEDED_PERMISSIONS);
        if (isNeedCheck && !denied.isEmpty()) {
            isNeedCheck = false;
            // Request code 0; nothing in this class handles the result.
            ActivityCompat.requestPermissions(this, denied.toArray(new String[denied.size()]), 0);
        }
    }
}
