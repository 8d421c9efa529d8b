/*
 * Lets the user pick a photo from an album list, driven by AlbumPresenter, with a camera preview
 * handled by CameraInstancePresenter. The static startWorkspace* helpers put flags into the launch
 * intent, and onCreate reads them back. Those flags decide where a picked path goes in toStylize:
 * to the crop screen, back to the caller as a result, or into the editor through
 * ReadingPicFileTask. A broadcast receiver and an EventBus subscription are registered in onCreate
 * and removed in onDestroy. The orientation listener and memory monitor are started in onResume
 * and stopped in onPause.
 */
package com.eltator.ui;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.telmetor.baseframework.utils.StorageUtil;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.Utils;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.eltator.R;
import com.eltator.album.AlbumScanner;
import com.eltator.album.AlbumType;
import com.eltator.model.JsChanllengeInfo;
import com.eltator.oss.OssInstance;
import com.eltator.pay.bind.IBind;
import com.eltator.statistics.StatisticWrapper;
import com.eltator.ui.photo.AlbumPresenter;
import com.eltator.ui.photo.CameraInstancePresenter;
import com.eltator.ui.photo.IAlbumController;
import com.eltator.ui.photo.ICameraPreviewPresenter;
import com.eltator.ui.template.TemplateMessenger;
import com.eltator.ui.template.TemplateStaticHolder;
import com.eltator.ui.template.TemplateStaticHolderCopy;
import com.eltator.ui.workspce.StylizeIntentObject;
import com.eltator.ui.workspce.StylizeShortcut;
import com.eltator.util.MemoryMonitor;
import com.eltator.util.RCUtil;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectPhotoActivity extends EditEntrance
        implements IAlbumController {

    /**
     * Half-width in degrees of each sector used to map sensor degrees to one of the four
     * orientation codes below.
     */
    private static final int CRITICAL_ANGLE = 45;
    /**
     * Orientation codes stored in mOrientation and passed to the camera presenter's
     * changeOrientation.
     */
    public static final int ORIENTATION_NORMAL = 1,
                     ORIENTATION_RIGHT = 2,
                     ORIENTATION_LEFT = 3,
                     ORIENTATION_VERSA = 4;
    public static final String STYLE_DETAIL       = "STYLE_DETAIL",
                               FROM_H5            = "FROM_H5",
                               CHANLLENGE_INFO    = "CHANLLENGE_INFO";
    public static final String NEED_CAMERA = "NEED_CAMERA", ALBUMTYPE = "AlbumType";
    /**
     * Set true in onResume and false in onPause; isVisible reports it to the album controller
     * callers.
     */
    private AtomicBoolean mResumed = new AtomicBoolean(false);
    private StylizeShortcut mStyleShortcut;
    /**
     * Launch flags; mGetAvatar and mGetImage pick the route in toStylize, and mRequireSky or
     * mSelectPhotoFirst turn on the template hint and template extras.
     */
    private boolean         mGetAvatar = false,
                            mGetImage = false,
                            mRequireSky = false,
                            mSelectPhotoFirst = false,
                            mTransferFromOtherApp = false,
                            mTransferFromH5 = false;
    private AlbumType albumType = AlbumType.AlbumTypePhoto;
    /**
     * Created in onCreate only when mRequireSky or mSelectPhotoFirst is set, which is the same
     * condition putAddtionIntentExtra checks before reading it.
     */
    private TemplateStaticHolderCopy templatePeggingInfo;
    private JsChanllengeInfo mChanllengeInfoFromH5;

    /**
     * Request codes built by RCUtil from this class and an index; onActivityResult compares
     * incoming codes against these.
     */
    public static final int
            INTENT_REQUESTCODE_STYLETRANFER = RCUtil.create(SelectPhotoActivity.class, 1),
            INTENT_REQUESTCODE_TAKEPHOTO = RCUtil.create(SelectPhotoActivity.class, 2),
            INTENT_REQUESTCODE_IMAGEEDIT = RCUtil.create(SelectPhotoActivity.class, 4),
            INTENT_REQUESTCODE_IMAGE_GET_H5 = RCUtil.create(SelectPhotoActivity.class, 5);
    /**
     * While true, dispatchTouchEvent swallows every touch; set when a picture starts loading,
     * cleared by onResume or onLoadPicFailed.
     */
    private boolean interceptTouch = false;
    private AlbumPresenter    mWorkspace;
    protected ICameraPreviewPresenter mWorkspacePresenter;
    private OrientationEventListener mOrientationListener;
    private int mOrientation = ORIENTATION_NORMAL;
    private BroadcastReceiver mBrr;
    /**
     * Time of the last accepted orientation change; 0 means none has been accepted yet.
     */
    private long mTimeMillsLock = 0;
    /**
     * Time of the last accepted start call, used for a one-second debounce.
     */
    private long mClickedTime = 0;
    private static final int MIN_FEEDBACK_DURATION = 300;

    /**
     * Throttles orientation changes to one per 300 ms. The first call finds the lock at 0, stamps
     * it and applies the change. A call 200 ms later returns early and leaves mOrientation
     * unchanged, so the next sensor event tries again. A call 350 ms after the stamp re-stamps and
     * applies.
     */
    private void changeIconOrientation(int target, int current) {
        if (mTimeMillsLock > 0) {
            if (System.currentTimeMillis() - mTimeMillsLock < MIN_FEEDBACK_DURATION) {
                return;
            } else {
                mTimeMillsLock = System.currentTimeMillis();
            }
        }
        // Only true on the very first call, because every later call either returns early or has
        // already re-stamped the lock.
        if (mTimeMillsLock == 0) {
            mTimeMillsLock = System.currentTimeMillis();
        }
        mWorkspacePresenter.changeOrientation(target, current);
        mOrientation = target;
    }

    /**
     * Listens for album scan, rescan, re-login and foreground broadcasts; the receiver is kept in
     * mBrr so onDestroy can unregister it.
     */
    private void registBrr() {
        mBrr = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("ALBUM_SCAN_OVER".equalsIgnoreCase(action)) {
                    // Refills the album list only when the scanner reports loading is done for
                    // this activity's album type.
                    if (AlbumScanner.loadOver(albumType)) {
                        mWorkspace.fillContent();
                    }
                } else if ("ALBUM_RESCAN".equalsIgnoreCase(action)) {
                    Log.e("VersaThread", "ALBUM_RESCAN");
                    new AlbumScanner(SelectPhotoActivity.this).startScanTask(albumType);
                } else if ("OSS_RELOGIN".equalsIgnoreCase(action)) {
                    OssInstance.getInstance(SelectPhotoActivity.this).initAuth(null);
                } else if ("ACTION_RETURN_FOREGROUND".equalsIgnoreCase(action)) {
                    new AlbumScanner(SelectPhotoActivity.this).refresh(albumType);
                }
            }

        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("ALBUM_SCAN_OVER");
        // Rescan and re-login actions are only subscribed when the activity was marked as
        // receiving a transfer from another app.
        if (mTransferFromOtherApp) {
            filter.addAction("ALBUM_RESCAN");
            filter.addAction("OSS_RELOGIN");
        }
        filter.addAction("ACTION_RETURN_FOREGROUND");
        filter.setPriority(999);

        registerReceiver(mBrr, filter);
    }

    /**
     * Debounces picks to one per second. With mClickedTime starting at 0, a pick at t=5000 passes,
     * one at 5600 is dropped (600 is not over 1000), and one at 6100 passes.
     */
    private void start(StylizeIntentObject intentObject, Rect location) {
        // double check click
        long current = System.currentTimeMillis();
        if (current - mClickedTime > 1000) {
            mClickedTime = current;
        } else {
            return;
        }

        // A pick opens the editor, with or without a style shortcut.
        startNewImageActivity(intentObject.src, location);
    }
    /**
     * Uses the TAKEPHOTO request code, so an OK result from the crop screen is forwarded to this
     * activity's caller and closes it.
     */
    private void startCropPicActivity(String path) {
        Intent intent = new Intent(this, CropPicActivity.class);
        intent.putExtra("IMG_PATH", path);
        startActivityForResult(intent, INTENT_REQUESTCODE_TAKEPHOTO);
    }

    /**
     * Blocks touches and shows a progress spinner centred on the tapped thumbnail while the
     * picture is read. The spinner is measured against the root size first. With bounds
     * (100,200,300,400) and a 48x48 spinner, it is placed at x=(100+300-48)/2=176 and
     * y=(200+400-48)/2=276. When bounds are null or the activity is finishing, nothing is shown
     * here and setCenter=true is handed to the task instead.
     */
    private void startNewImageActivity(String path, Rect bounds) {
        interceptTouch = true;
        ProgressBar progressBar = new ProgressBar(getApplicationContext());
        WindowManager.LayoutParams rootParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        progressBar.setLayoutParams(rootParams);
        progressBar.measure(View.MeasureSpec.makeMeasureSpec(mRoot.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(mRoot.getHeight(), View.MeasureSpec.AT_MOST));
        PopupWindow popupWindow = new PopupWindow(progressBar, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        boolean setCenter = bounds == null || isFinishing();
        if (!setCenter) {
            popupWindow.showAtLocation(mRoot, Gravity.NO_GRAVITY, (bounds.left + bounds.right - progressBar.getMeasuredWidth()) / 2, (bounds.top + bounds.bottom - progressBar.getMeasuredHeight()) / 2);
        }

        // The task runs on the background executor; touch blocking ends through onLoadPicFailed or
        // the next onResume.
        ReadingPicFileTask readingPicFileTask = new ReadingPicFileTask(path, popupWindow, this, bounds, null, setCenter, mRequireSky, true, true);
        readingPicFileTask.executeOnExecutor(VersaExecutor.background());
        StatisticWrapper.report(this, "StartEdit_Selectphoto_BtnClick", "Type", "photo");
    }

    public static void startWorkspace(Context context, StylizeShortcut shortcut) {
        startWorkspace(context, shortcut, false);
    }

    /**
     * In avatar mode the context must be an Activity (it is cast) and the screen opens for a
     * result with the TAKEPHOTO code. The style shortcut is attached only in the non-avatar path.
     */
    public static void startWorkspace(Context context, StylizeShortcut shortcut, boolean getAvatar) {
        startWorkspace(context, shortcut, getAvatar, true, AlbumType.AlbumTypePhoto);
    }

    public static void startWorkspace(Context context, StylizeShortcut shortcut, boolean getAvatar, boolean needCamera, AlbumType type) {
        Intent intent = new Intent(context, SelectPhotoActivity.class);
        intent.putExtra("GET_AVATAR", getAvatar);
        intent.putExtra(NEED_CAMERA, needCamera);
        intent.putExtra(ALBUMTYPE, type);
        if (getAvatar) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, INTENT_REQUESTCODE_TAKEPHOTO);
            activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.invariant);
        } else {
            if (shortcut != null) {
                intent.putExtra(STYLE_DETAIL, shortcut);
            }
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.push_bottom_in, R.anim.invariant);
        }
    }

    public static void startWorkspace(Context context, boolean getAvatar) {
        startWorkspace(context, null, getAvatar);
    }

    public static void startWorkspaceGetImage(Context context) {
        startWorkspaceGetImage(context, INTENT_REQUESTCODE_TAKEPHOTO, R.anim.push_bottom_in, R.anim.invariant);
    }

    public static void startWorkspaceGetImage(Context context, int requestCode, int inAnim, int outAnim) {
        startWorkspaceGetImage(context, requestCode, inAnim, outAnim, true);
    }

    /**
     * IKEY_GET_IMAGE makes toStylize return the chosen path as RESULT_OK data under IMG_PATH
     * instead of opening the editor; the context must be an Activity.
     */
    public static void startWorkspaceGetImage(Context context, int requestCode, int inAnim, int outAnim, boolean needCamera) {
        Intent intent = new Intent(context, SelectPhotoActivity.class);
        intent.putExtra("IKEY_GET_IMAGE", true);
        intent.putExtra(NEED_CAMERA, needCamera);
        Activity activity = (Activity) context;
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(inAnim, outAnim);
    }

    /**
     * Same image-picking launch, but under the H5 request code so the caller can tell this result
     * apart.
     */
    public static void startWorkspaceGetImageForH5(Context context) {
        startWorkspaceGetImage(context, INTENT_REQUESTCODE_IMAGE_GET_H5, R.anim.push_bottom_in, R.anim.invariant);
    }

    /**
     * Opens with the camera off and the template schema kept in the intent; putAddtionIntentExtra
     * later wraps the schema in a TemplateMessenger.
     */
    public static void startWorkspaceRequireSelectPhoto(Activity activity, String schema) {
        Intent intent = new Intent(activity, SelectPhotoActivity.class);
        intent.putExtra("IKEY_SELECT_PHOTO_FIRST", true);
        intent.putExtra(NEED_CAMERA, false);
        intent.putExtra("TEMPLATE_SCHEMA", schema);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.invariant);
    }

    /**
     * The launch happens inside IBind's checkBind callback, so whether and when the screen opens
     * depends on that check.
     */
    public static void startWorkspaceRequireSky(Activity activity, String schema, boolean needCamera) {
        IBind.create(activity).checkBind(() -> {
            Intent intent = new Intent(activity, SelectPhotoActivity.class);
            intent.putExtra("IKEY_GET_SKY", true);
            intent.putExtra(NEED_CAMERA, needCamera);
            intent.putExtra("TEMPLATE_SCHEMA", schema);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.invariant);
        });
    }

    public static void startWorkspaceTryChanllenge(Context context, JsChanllengeInfo info) {
        startWorkspaceTryChanllenge(context, info, true);
    }

    /**
     * Marks the launch as from H5; the challenge info is attached only when non-null, and
     * putAddtionIntentExtra forwards both values to the editor.
     */
    public static void startWorkspaceTryChanllenge(Context context, JsChanllengeInfo info, boolean needCamera) {
        Utils.Log(Utils.LogType.ERROR, "selectphoto start");
        Intent intent = new Intent(context, SelectPhotoActivity.class);
        intent.putExtra(FROM_H5, true);
        intent.putExtra(NEED_CAMERA, needCamera);
        if (info != null) {
            intent.putExtra(CHANLLENGE_INFO, info);
        }
        Activity activity = (Activity) context;
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.invariant);
    }

    /**
     * Last hook in the back-key chain of onKeyDown; returning false lets the default back handling
     * run.
     */
    protected boolean onBackIntercept() {
        return false;
    }

    @Override
    public void backToPreview() {
    }

    @Override
    public void changeCloseImg(boolean isClose) {
        mWorkspacePresenter.changeCloseImg(isClose);
    }

    @Override
    public boolean checkPermission(String permission) {
        return isPermissionGranted(permission);
    }

    /**
     * Returning true while interceptTouch is set consumes the event without passing it to any
     * view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return interceptTouch || super.dispatchTouchEvent(ev);
    }

    @Override
    public void exit() {
        finish();
    }

    @Override
    public View findView(int id) {
        return findViewById(id);
    }

    /**
     * Every finish path slides the screen out; onCloseEvent then replaces this with no animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public ICameraPreviewPresenter getPresenter() {
        return mWorkspacePresenter;
    }

    @Override
    public void initAlbumPermissionLayout(int tipResourceId) {
        mWorkspacePresenter.initAlbumPermissionLayout(tipResourceId);
    }

    @Override
    public boolean isVisible() {
        return mResumed.get();
    }

    /**
     * On RESULT_OK, an editor result hides the root and is passed on only for other-app or H5
     * launches, while a crop result is always passed on; both then finish. The album presenter
     * also sees every OK result. Other result codes go to returnAnimFromEditActivity.
     */
    @Override
    public void onActivityResult(int arg0, int arg1, Intent arg2) {
        if (arg1 == RESULT_OK) {
            if (arg0 == INTENT_REQUESTCODE_STYLETRANFER) {
                mRoot.setVisibility(View.GONE);
                if (mTransferFromOtherApp || mTransferFromH5) {
                    setResult(arg1, arg2);
                }
                finish();
            } else if (arg0 == INTENT_REQUESTCODE_TAKEPHOTO) {
                setResult(arg1, arg2);
                finish();
            }
            mWorkspace.onActivityResult(arg0, arg1, arg2);
        } else {
            returnAnimFromEditActivity(arg0, arg1, arg2);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onCloseEvent(CloseEvent e) {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * mRoot must be set before any pick, because startNewImageActivity measures and anchors on it.
     * Missing extras fall back to false flags and the photo album type.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setTranslucentStatus(this, true);
        setContentView(R.layout.activity_workspace);
        Utils.Log(Utils.LogType.ERROR, "selectphoton inflate end");
        mRoot = (ViewGroup) findViewById(R.id.workspace_root);
        // The instanceof test also rejects a missing extra, so albumType keeps its default.
        if (getIntent().getSerializableExtra(ALBUMTYPE) instanceof AlbumType) {
            albumType = (AlbumType)getIntent().getSerializableExtra(ALBUMTYPE);
        }
        mWorkspace = new AlbumPresenter(this, getIntent().getBooleanExtra(NEED_CAMERA, false), albumType);
        mWorkspacePresenter = new CameraInstancePresenter(this);
        mGetAvatar = getIntent().getBooleanExtra("GET_AVATAR", false);
        mGetImage = getIntent().getBooleanExtra("IKEY_GET_IMAGE", false);
        mRequireSky = getIntent().getBooleanExtra("IKEY_GET_SKY", false);
        mSelectPhotoFirst = getIntent().getBooleanExtra("IKEY_SELECT_PHOTO_FIRST", false);
        mStyleShortcut = (StylizeShortcut) getIntent().getSerializableExtra(STYLE_DETAIL);
        mChanllengeInfoFromH5 = getIntent().getParcelableExtra(CHANLLENGE_INFO);
        mTransferFromH5 = getIntent().getBooleanExtra(FROM_H5, false);

        if (mRequireSky || mSelectPhotoFirst) {
            templatePeggingInfo = new TemplateStaticHolderCopy();
            findView(R.id.require_sky_hint).setVisibility(View.VISIBLE);
            ((TextView) findView(R.id.require_sky_hint)).setText(R.string.select_a_character_would_be_better);
        }
        // If the scan has already finished, the list is filled now; otherwise the ALBUM_SCAN_OVER
        // broadcast fills it later.
        if (AlbumScanner.loadOver(albumType)) {
            mWorkspace.fillContent();
        }

        // Maps degrees to orientations: 30 gives NORMAL, 100 gives RIGHT, 200 gives VERSA and 300
        // gives LEFT. Exactly 45, 135, 225 or 315 match no branch and keep the current value. A
        // change is applied only when the code differs from mOrientation.
        mOrientationListener  = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int degree) {
                if (degree == ORIENTATION_UNKNOWN) {
                    return;
                }
                int orientation = mOrientation;
                if (degree > (360 - CRITICAL_ANGLE) || degree < CRITICAL_ANGLE) {
                    orientation = ORIENTATION_NORMAL;
                } else if (degree > CRITICAL_ANGLE && degree < (90 + CRITICAL_ANGLE)) {
                    orientation = ORIENTATION_RIGHT;
                } else if (degree > (180 + CRITICAL_ANGLE) && degree < (270 + CRITICAL_ANGLE)) {
                    orientation = ORIENTATION_LEFT;
                } else if (degree > (90 + CRITICAL_ANGLE) && degree < (180 + CRITICAL_ANGLE)) {
                    orientation = ORIENTATION_VERSA;
                }
                if (orientation != mOrientation) {
                    changeIconOrientation(orientation, mOrientation);
                }
            }
        };

        registBrr();
        Utils.Log(Utils.LogType.ERROR, "selectphoto visible");
        EventBus.getDefault().register(this);
    }

    /**
     * Undoes the receiver and EventBus registrations made in onCreate; mBrr is cleared so the
     * receiver is unregistered only once.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBrr != null) {
            unregisterReceiver(mBrr);
            mBrr = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Back is offered first to the camera presenter, then to the inherited interceptBackPress,
     * then to onBackIntercept; the first one that returns true consumes it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWorkspacePresenter.onBackPressed()) {
                return true;
            }
            if (interceptBackPress()) {
                return true;
            }
            if (onBackIntercept()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLoadPicFailed() {
        super.onLoadPicFailed();
        interceptTouch = false;
    }

    /**
     * Mirrors onResume: marks the activity hidden, pauses the presenter, stops orientation sensing
     * and stops the memory monitor scan.
     */
    @Override
    public void onPause() {
        super.onPause();
        mResumed.set(false);
        mWorkspacePresenter.onPause();
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        MemoryMonitor.getInstance(this).stopScan();
    }

    /**
     * When storage write access is granted, storage is re-initialised, the album title popup is
     * dismissed and a fresh scan starts. When it is denied, the preference records whether the
     * system will no longer show a rationale. After a denial, a false rationale result means the
     * user asked not to be prompted again. The camera presenter may then consume the result before
     * the superclass sees it.
     */
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        if (grantResults != null && grantResults.length > 0) {
            boolean allowed;
            for (int i = 0; i < grantResults.length; i++) {
                allowed = grantResults[i] == PackageManager.PERMISSION_GRANTED;

                if (permissions[i].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE) && allowed) {
                    StorageUtil.reInit(this);
                    mWorkspace.onAlbumTitlePopDismiss();
                    new AlbumScanner(this).startScanTask(albumType);
                } else if (permissions[i].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE) && !allowed) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        SharedPrefUtil.getInstance(this).putBool("KEY_PHOTO_SELECT_CHOSE_NOTIP", true);
                    } else {
                        SharedPrefUtil.getInstance(this).putBool("KEY_PHOTO_SELECT_CHOSE_NOTIP", false);
                    }
                }

            }
        }
        if (mWorkspacePresenter != null && mWorkspacePresenter.onRequestPermissionsResult(permsRequestCode, permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
    }

    /**
     * Clears touch blocking left over from a picture load, so the list works again after returning
     * from the editor.
     */
    @Override
    public void onResume() {
        super.onResume();
        interceptTouch = false;
        mResumed.set(true);

        if (mWorkspacePresenter != null) {
            mWorkspacePresenter.onResume();
        }
        if (mOrientationListener != null) {
            mOrientationListener.enable();
        }
        MemoryMonitor.getInstance(this).startScan();
    }

    @Override
    public void performCameraClick() {
        mWorkspacePresenter.performCameraClick();
    }

    /**
     * In sky or select-first mode, copies the template snapshot into the shared
     * TemplateStaticHolder and attaches a TemplateMessenger with the launch schema. The H5 flag
     * and challenge info are always added, and the challenge info may be null.
     */
    @Override
    public void putAddtionIntentExtra(Intent intent) {
        if (mRequireSky || mSelectPhotoFirst) {
            TemplateStaticHolder.INSTANCE.setCurrentMode(templatePeggingInfo.getCurrentMode());
            TemplateStaticHolder.INSTANCE.setTemplateCategoryCode(templatePeggingInfo.getTemplateCategoryCode());
            TemplateStaticHolder.INSTANCE.setTemplateCategoryName(templatePeggingInfo.getTemplateCategoryName());
            TemplateStaticHolder.INSTANCE.setTemplateListItem(templatePeggingInfo.getTemplateListItem());
            TemplateStaticHolder.INSTANCE.setTemplateModel(templatePeggingInfo.getTemplateModel());
            intent.putExtra("TEMPLATE_MESSENGER",
                    new TemplateMessenger(true, getIntent().getStringExtra("TEMPLATE_SCHEMA"), false, mSelectPhotoFirst));
        }
        intent.putExtra(FROM_H5, mTransferFromH5);
        intent.putExtra(CHANLLENGE_INFO, mChanllengeInfoFromH5);
    }

    @Override
    public void requestPermission(String[] permission) {
        IAlbumController.super.requestPermission(permission);
    }

    /**
     * When noTip is true the app settings screen opens instead of the system permission dialog.
     */
    @Override
    public void requestPermission(String[] permission, boolean noTip) {
        if (noTip) {
            openPermissionSetting();
        } else {
            requestPermissions(permission);
        }
    }

    @Override
    public void scroll(int y, int oldY) {
        mWorkspacePresenter.scroll(y, oldY);
    }

    /**
     * Asks for camera and storage together if either is missing. The request is asynchronous, so
     * the presenter is told to open the camera regardless of the outcome.
     */
    @Override
    public void setShouldOpenCamera() {
        if (!checkPermission(Manifest.permission.CAMERA)
                || !checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
        mWorkspacePresenter.setShouldOpenCamera();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void switchSize(int size) {
        mWorkspace.switchSize(size);
    }

    /**
     * Routes a pick: avatar mode goes to cropping, image mode returns the path and closes, and any
     * other mode opens the editor through the debounced start.
     */
    @Override
    public void toStylize(String path, int oss, Rect bounds, int mode) {
        if (mGetAvatar) {
            startCropPicActivity(path);
        } else if (mGetImage) {
            Intent data = new Intent();
            data.putExtra("IMG_PATH", path);
            setResult(RESULT_OK, data);
            exit();
        } else {
            start(new StylizeIntentObject(path), bounds);
        }
    }

    /**
     * The crop and return routes prefer path2 when it is not blank, falling back to path; the
     * editor route always uses path.
     */
    @Override
    public void toStylize(String path, String path2, int[] size, Rect bounds) {
        if (mGetAvatar) {
            if (StringUtils.isNotBlank(path2)) {
                startCropPicActivity(path2);
            } else {
                startCropPicActivity(path);
            }
        } else if (mGetImage) {
            Intent data = new Intent();
            data.putExtra("IMG_PATH", StringUtils.isNotBlank(path2) ? path2 : path);
            setResult(RESULT_OK, data);
            exit();
        } else {
            start(new StylizeIntentObject(path), bounds);
        }
    }

    /**
     * Empty marker event; posting it on the default EventBus closes every registered instance of
     * this screen without animation.
     */
    public static class CloseEvent {

    }
}
