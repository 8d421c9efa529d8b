/*
 * Drives the splash screen's privacy and storage-permission flow. tryToRequestPermissions marks
 * privacy as agreed and tells the listener. It then scans photos at once if read and write storage
 * are both granted, or else asks the activity to request them; the activity must pass the result
 * back to onRequestPermissionsResult. A denial shows a permission dialog that either asks again or
 * sends the user to DisAgreeActivity and finishes this activity. The listener must be set before
 * tryToRequestPermissions, because agreePrivacy calls it with no null check.
 */
package com.eltator.ui.splash.module;

import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.eltator.album.AlbumScanner;
import com.eltator.album.AlbumType;
import com.eltator.base.activity.BaseActivity;
import com.eltator.statistics.StatisticWrapper;
import com.eltator.ui.DisAgreeActivity;
import com.eltator.ui.dialog.PrivacyCommonDialog;
import com.eltator.ui.dialog.PrivacyDenyDialog;
import com.eltator.ui.dialog.PrivacyDialog;
import com.eltator.ui.dialog.PrivacyPermissionDialog;
import com.eltator.util.InternationalHelper;

public class PermissionGetter {

    private static final String PRIVACY = "PRIVACY_DLG";

    private BaseActivity mActivity;

    private OnPermissionListener mOnPermissionListener;

    private SharedPrefUtil mSharedPrefUtil;

    public PermissionGetter(BaseActivity activity) {
        mActivity = activity;
        mSharedPrefUtil = SharedPrefUtil.getInstance(activity);
    }

    public void tryToRequestPermissions() {
        agreePrivacy();
    }

    private void agreePrivacy() {
        InternationalHelper.setPrivacyAgree(true);
        // Called before the permission check, so the listener hears of privacy agreement even when
        // permissions are later denied.
        mOnPermissionListener.onPrivacyGranted(true);
        attemptRequestPermissions();
    }

    private void attemptRequestPermissions() {
        if (mActivity.isPermissionGranted("android.permission.WRITE_EXTERNAL_STORAGE") &&
                mActivity.isPermissionGranted("android.permission.READ_EXTERNAL_STORAGE")) {
            onPermissionGranted();
        } else {
            requestPermissions();
        }
    }

    private void onPermissionGranted() {
        // Starts the photo album scan before notifying the listener, so scanning begins whatever
        // the listener does next.
        AlbumScanner scanner = new AlbumScanner(mActivity);
        scanner.startScanTask(AlbumType.AlbumTypePhoto);
        if (mOnPermissionListener != null) {
            mOnPermissionListener.onPermissionGranted();
        }
    }

    private void requestPermissions() {
        StatisticWrapper.report(mActivity, "AppOpen_Limit_Popup_View");
        // Write comes before read in this array, and onRequestPermissionsResult depends on that
        // order when it reads grantResults.
        mActivity.requestPermissions(new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"});
    }

    private void showPrivacyDenyDialog() {
        final PrivacyDenyDialog dlg = new PrivacyDenyDialog(mActivity);
        dlg.init(new PrivacyCommonDialog.OnAgreeListener() {
            @Override
            public void onAgree() {
                dlg.dismiss();
                agreePrivacy();
            }

            @Override
            public void onDisagree() {
                dlg.dismiss();
                mActivity.startActivity(new Intent(mActivity, DisAgreeActivity.class));
                mActivity.finish();
            }
        });
        dlg.show();
    }

    /**
     * Privacy consent chain: disagreeing here opens the deny dialog, and disagreeing there leaves
     * for DisAgreeActivity. Agreeing in either dialog runs agreePrivacy.
     */
    private void showPrivacyDialog() {
        final PrivacyDialog dlg = new PrivacyDialog(mActivity);
        dlg.init(new PrivacyCommonDialog.OnAgreeListener() {
            @Override
            public void onAgree() {
                dlg.dismiss();
                agreePrivacy();
            }

            @Override
            public void onDisagree() {
                dlg.dismiss();
                showPrivacyDenyDialog();
            }
        });
        dlg.show();
    }

    /**
     * Agree requests the permissions again without checking them first; disagree leaves for
     * DisAgreeActivity and closes this screen.
     */
    private void showPrivacyPermissionDialog() {
        final PrivacyPermissionDialog dlg = new PrivacyPermissionDialog(mActivity);
        dlg.init(new PrivacyCommonDialog.OnAgreeListener() {
            @Override
            public void onAgree() {
                dlg.dismiss();
                requestPermissions();
            }

            @Override
            public void onDisagree() {
                dlg.dismiss();
                mActivity.startActivity(new Intent(mActivity, DisAgreeActivity.class));
                mActivity.finish();
            }
        });
        dlg.show();

    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Both of the first two results must be granted. An empty array, as when the request is
        // interrupted, falls to the denied branch, and requestCode is not checked.
        if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            StatisticWrapper.report(mActivity, "AppOpen_Limit_Popup_Confirm_BtnClick");

            onPermissionGranted();
        } else {
            StatisticWrapper.report(mActivity, "AppOpen_Limit_Popup_Cancel_BtnClick");

            // Agreeing asks again, so a user can cycle between the system prompt and this dialog
            // until they grant or disagree.
            final PrivacyPermissionDialog dlg = new PrivacyPermissionDialog(mActivity);
            dlg.init(new PrivacyCommonDialog.OnAgreeListener() {
                @Override
                public void onAgree() {
                    dlg.dismiss();
                    StatisticWrapper.report(mActivity, "AppOpen_Limit_SecondPopup_Confirm_BtnClick");
                    requestPermissions();
                }

                @Override
                public void onDisagree() {
                    dlg.dismiss();
                    mActivity.startActivity(new Intent(mActivity, DisAgreeActivity.class));
                    mActivity.finish();
                }
            });
            dlg.show();
            // Reported after show, so the view event follows the cancel event.
            StatisticWrapper.report(mActivity, "AppOpen_Limit_SecondPopup_View");
        }
    }

    public void setOnPermissionListener(OnPermissionListener l) {
        mOnPermissionListener = l;
    }

    public interface OnPermissionListener {
        /**有权限的回调*/
        void onPermissionGranted();

        void onPrivacyGranted(boolean success);
    }

}
