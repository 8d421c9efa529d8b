/*
 * Lets the user pick a photo from the album grid or the camera, then routes the chosen path by
 * launch mode: to a crop screen (avatar), back to the caller as a result (get-image), or into the
 * editor through a background read task. The static start methods write intent extras that
 * onCreate reads into mode flags. AlbumPresenter fills the grid once AlbumScanner reports the scan
 * is done, either at creation or later through a broadcast. CameraInstancePresenter gets the
 * camera, permission, back-key and orientation-icon work. Receiver, EventBus and
 * orientation-listener registration are paired across onCreate/onDestroy and onResume/onPause.
 */
package com.eltator.ui.selectphoto;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.os.Bundle;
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

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.telmetor.baseframework.utils.AppUtil;
import com.telmetor.baseframework.utils.SharedPrefUtil;
import com.telmetor.baseframework.utils.StorageUtil;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.SysUtil;
import com.telmetor.baseframework.utils.Utils;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.eltator.R;
import com.eltator.album.AlbumScanner;
import com.eltator.album.AlbumType;
import com.eltator.model.JsChanllengeInfo;
import com.eltator.oss.OssInstance;
import com.eltator.statistics.StatisticWrapper;
import com.eltator.ui.CropPicActivity;
import com.eltator.ui.EditEntrance;
import com.eltator.ui.ReadingPicFileTask;
import com.eltator.ui.photo.AlbumPresenter;
import com.eltator.ui.photo.CameraInstancePresenter;
import com.eltator.ui.photo.IAlbumController;
import com.eltator.ui.photo.ICameraPreviewPresenter;
import com.eltator.ui.template.TemplateMessenger;
import com.eltator.ui.template.TemplateStaticHolder;
import com.eltator.ui.template.TemplateStaticHolderCopy;
import com.eltator.ui.widget.VersaPopupWindow;
import com.eltator.ui.workspce.StylizeIntentObject;
import com.eltator.ui.workspce.StylizeShortcut;
import com.eltator.util.MemoryMonitor;
import com.eltator.util.RCUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.BindCheckHelper;
import unnamed.DeviceNotchHelper;

public class SelectPhotoActivity extends EditEntrance implements IAlbumController {
    /**
     * Intent extra keys shared by the static start methods (writers) and onCreate and
     * putAddtionIntentExtra (readers).
     */
    public static final String NEED_CAMERA = "NEED_CAMERA";
    public static final String STYLE_DETAIL = "STYLE_DETAIL";
    public static final String ALBUMTYPE = "AlbumType";
    public static final String FROM_TYPE = "FROM_TYPE";
    public static final String CHANLLENGE_INFO = "CHANLLENGE_INFO";
    public static final String FROM_H5 = "FROM_H5";

    /**
     * Request codes built by RCUtil from this class and a small index; onActivityResult and
     * callers match results against them, so each must stay distinct.
     */
    public static final int INTENT_REQUESTCODE_STYLETRANFER = RCUtil.create(SelectPhotoActivity.class, 1);
    public static final int INTENT_REQUESTCODE_TAKEPHOTO = RCUtil.create(SelectPhotoActivity.class, 2);
    public static final int INTENT_REQUESTCODE_IMAGEEDIT = RCUtil.create(SelectPhotoActivity.class, 4);
    public static final int INTENT_REQUESTCODE_IMAGE_GET_H5 = RCUtil.create(SelectPhotoActivity.class, 5);

    /**
     * Orientation codes passed to the camera presenter together with the previous code; RIGHT is 2
     * and LEFT is 3, so the numbers do not follow the angle order.
     */
    public static final int ORIENTATION_NORMAL = 1;
    public static final int ORIENTATION_LEFT = 3;
    public static final int ORIENTATION_RIGHT = 2;
    public static final int ORIENTATION_VERSA = 4;
    private int mOrientation = ORIENTATION_NORMAL;

    /**
     * Minimum gap in milliseconds between two icon-orientation changes.
     */
    private static final int MIN_FEEDBACK_DURATION = 300;
    /**
     * Degrees on each side of 0, 90, 180 and 270 that bound the orientation sectors in the sensor
     * listener.
     */
    private static final int CRITICAL_ANGLE = 45;
    private long mTimeMillsLock = 0;
    /**
     * True between onResume and onPause; isVisible reports it to the presenters.
     */
    private AtomicBoolean mResumed = new AtomicBoolean(false);
    private BroadcastReceiver mBrr;

    private AlbumPresenter mWorkspace;

    public ICameraPreviewPresenter mWorkspacePresenter;


    private boolean mGetAvatar = false;
    private boolean mGetImage = false;
    private boolean mRequireSky = false;
    private boolean mRequireRecognize = false;
    private boolean mSelectPhotoFirst = false;
    private boolean mTransferFromOtherApp = false;

    private boolean mTransferFromH5 = false;

    private StylizeShortcut mStyleShortcut;
    /**
     * Created in onCreate only for the sky, toolbox-filter and select-photo-first modes;
     * putAddtionIntentExtra reads it only when mRequireSky or mSelectPhotoFirst is set, and both
     * of those modes create it.
     */
    private TemplateStaticHolderCopy templatePeggingInfo;
    private PopupWindow photoSelectCirclePop;
    private AlbumType albumType = AlbumType.AlbumTypePhoto;

    /**
     * Set while a picked image is being read so dispatchTouchEvent swallows every touch; cleared
     * again in onResume and onLoadPicFailed.
     */
    private boolean interceptTouch = false;
    public TYPE mType = null;

    private OrientationEventListener mOrientationListener;
    private JsChanllengeInfo mChanllengeInfoFromH5;

    /**
     * Time of the last accepted editor start, used by start for its debounce.
     */
    private long mClickedTime = 0;

    /**
     * Throttles icon rotation to one change per MIN_FEEDBACK_DURATION. The first call finds the
     * lock at 0, stamps it and applies; a call 100 ms later returns early without updating
     * mOrientation. Because of that, the next sensor callback still sees a difference and retries,
     * and a call 350 ms after the stamp refreshes the lock and applies.
     */
    private void changeIconOrientation(int orientation, int lastOrientation) {
        if (mTimeMillsLock > 0) {
            if (System.currentTimeMillis() - mTimeMillsLock < MIN_FEEDBACK_DURATION) {
                return;
            } else {
                mTimeMillsLock = System.currentTimeMillis();
            }
        }

        if (mTimeMillsLock == 0) {
            mTimeMillsLock = System.currentTimeMillis();
        }

        // mOrientation is updated only after the presenter has rotated, so the presenter gets the
        // old value as lastOrientation.
        mWorkspacePresenter.changeOrientation(orientation, lastOrientation);

        mOrientation = orientation;
    }

    /**
     * Builds and registers the receiver that drives album refreshes; it is created once from
     * onCreate and unregistered in onDestroy.
     */
    private void registBrr() {
        mBrr = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // A finished scan can be for another album type, so the grid is refilled only when
                // the scan for this screen's albumType reports it is loaded.
                if ("ALBUM_SCAN_OVER".equalsIgnoreCase(action)) {
                    // 如果图片已经扫描完毕就直接更新
                    if (AlbumScanner.loadOver(albumType)) {
                        mWorkspace.fillContent();
                    }
                } else if ("ALBUM_RESCAN".equalsIgnoreCase(action)) {
                    Log.e("VersaThread", "ALBUM_RESCAN");
                    new AlbumScanner(SelectPhotoActivity.this).startScanTask(albumType);
                } else if ("OSS_RELOGIN".equalsIgnoreCase(action)) {
                    OssInstance.getInstance(SelectPhotoActivity.this).initAuth(null);
                } else if ("ACTION_RETURN_FOREGROUND".equalsIgnoreCase(action)) {
                    // 返回前台时尝试扫描
                    new AlbumScanner(SelectPhotoActivity.this).refresh(albumType);
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("ALBUM_SCAN_OVER");
        // The rescan and re-login actions are listened for only when the activity was entered from
        // another app.
        if (mTransferFromOtherApp) {
            filter.addAction("ALBUM_RESCAN");
            filter.addAction("OSS_RELOGIN");
        }
        filter.addAction("ACTION_RETURN_FOREGROUND");
        // Priority affects only ordered broadcasts, where it places this receiver ahead of
        // lower-priority ones.
        filter.setPriority(999);
        registerReceiver(mBrr, filter);
    }

    /**
     * Resolves the launch mode from intent extras, builds both presenters, and sets up the hint,
     * the album fill, the orientation listener, the receiver and the EventBus subscription. The
     * presenters must exist before the receiver is registered, because its callbacks use
     * mWorkspace.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setTranslucentStatus(this, true);
        setContentView(R.layout.activity_workspace);

        //适配刘海
        if (DeviceNotchHelper.hasNotch(this)) {
            int statusHeight = SysUtil.getStatusBarHeight(this);
            View view = findViewById(R.id.workspace_root);
            view.setPadding(0, statusHeight, 0, 0);
        }
        Utils.Log(Utils.LogType.ERROR, "selectphoton inflate end");
        mRoot = (ViewGroup) findViewById(R.id.workspace_root);
        // The instanceof check also rejects a missing extra, so albumType keeps its photo default
        // when none is passed.
        if (getIntent().getSerializableExtra(ALBUMTYPE) instanceof AlbumType) {
            albumType = (AlbumType) getIntent().getSerializableExtra(ALBUMTYPE);
        }
        // Must follow the albumType lookup because the presenter is bound to that album type.
        mWorkspace = new AlbumPresenter(this, getIntent().getBooleanExtra(NEED_CAMERA, false), albumType);
        mWorkspacePresenter = new CameraInstancePresenter(this);
        mGetAvatar = getIntent().getBooleanExtra("GET_AVATAR", false);
        mGetImage = getIntent().getBooleanExtra("IKEY_GET_IMAGE", false);
        mRequireSky = getIntent().getBooleanExtra("IKEY_GET_SKY", false);
        mRequireRecognize = getIntent().getBooleanExtra("IKEY_GET_Recognize", false);
        mSelectPhotoFirst = getIntent().getBooleanExtra("IKEY_SELECT_PHOTO_FIRST", false);


        mStyleShortcut = (StylizeShortcut) getIntent().getSerializableExtra(STYLE_DETAIL);
        mType = (TYPE) getIntent().getSerializableExtra(FROM_TYPE);
        mChanllengeInfoFromH5 = getIntent().getParcelableExtra(CHANLLENGE_INFO);
        mTransferFromH5 = getIntent().getBooleanExtra(FROM_H5, false);

        // Mode precedence is sky, then toolbox filter, then select-photo-first; in any other mode
        // the hint keeps its layout visibility and templatePeggingInfo stays null.
        View tip = findView(R.id.require_sky_hint);
        if (mRequireSky) {
            templatePeggingInfo = new TemplateStaticHolderCopy();
            tip.setVisibility(View.VISIBLE);
            ((TextView) tip).setText(R.string.require_sky_hint);
        } else if (mType != null && mType == TYPE.TOOLBOX_FILTER) {
            templatePeggingInfo = new TemplateStaticHolderCopy();
            tip.setVisibility(View.GONE);
        } else if (mSelectPhotoFirst) {
            templatePeggingInfo = new TemplateStaticHolderCopy();
            tip.setVisibility(View.VISIBLE);
            ((TextView) tip).setText(R.string.choose_a_portrait);
        }

        // 相册已扫描完毕时直接填充内容
        if (AlbumScanner.loadOver(albumType)) {
            mWorkspace.fillContent();
        }

        // Maps the sensor angle in degrees to a sector code. Angles below 45 or above 315 give
        // NORMAL, 46 to 134 give RIGHT, 136 to 224 give VERSA, and 226 to 314 give LEFT; the exact
        // boundaries 45, 135, 225 and 315 keep the current code. For example, 100° gives RIGHT
        // (2). The listener is only enabled in onResume.
        mOrientationListener = new OrientationEventListener(this,
                SensorManager.SENSOR_DELAY_NORMAL) {

            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) return;
                int cr = mOrientation;

                if ((orientation >= CRITICAL_ANGLE) && (orientation <= 360 - CRITICAL_ANGLE)) {
                    if (orientation > CRITICAL_ANGLE && orientation < 90 + CRITICAL_ANGLE) {
                        cr = ORIENTATION_RIGHT;
                    } else if (orientation > 180 + CRITICAL_ANGLE && orientation < 360 - CRITICAL_ANGLE) {
                        cr = ORIENTATION_LEFT;
                    } else if (orientation > 90 + CRITICAL_ANGLE && orientation < 180 + CRITICAL_ANGLE) {
                        cr = ORIENTATION_VERSA;
                    }
                } else {
                    cr = ORIENTATION_NORMAL;
                }
                // Only a real sector change reaches the throttled icon update.
                if (cr != mOrientation)
                    changeIconOrientation(cr, mOrientation);
            }
        };

        registBrr();
        Utils.Log(Utils.LogType.ERROR, "selectphoto visible");
        EventBus.getDefault().register(this);
    }

    /**
     * Undoes the onCreate registrations and dismisses the progress popup if it is still on screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBrr != null) {
            unregisterReceiver(mBrr);
            mBrr = null;
        }
        if (mWorkspace != null) {
            mWorkspace.onDestroy();
        }

        if (photoSelectCirclePop != null && photoSelectCirclePop.isShowing()) {
            photoSelectCirclePop.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }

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

    /**
     * Handles each permission result in order. Granted storage reinitialises storage paths, closes
     * the album title popup and rescans. Denied storage records in preferences whether the system
     * will stop asking (no rationale to show). The camera presenter then gets the chance to
     * consume the result before the base class handles it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (grantResults != null && grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                boolean granted;
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                } else {
                    granted = true;
                }

                if (permissions[i].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE) && granted) {
                    StorageUtil.reInit(this);
                    mWorkspace.onAlbumTitlePopDismiss();
                    new AlbumScanner(this).startScanTask(albumType);
                } else if (permissions[i].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE) && !granted) {
                    boolean shoulShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                    if (!shoulShowRequestPermissionRationale) {
                        SharedPrefUtil.getInstance(this).putBool("KEY_PHOTO_SELECT_CHOSE_NOTIP", true);
                    } else {
                        SharedPrefUtil.getInstance(this).putBool("KEY_PHOTO_SELECT_CHOSE_NOTIP", false);
                    }
                }
            }
        }
        if (mWorkspacePresenter != null) {
            if (mWorkspacePresenter.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                return;
            }
        }
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);

    }

    /**
     * Mirrors onResume: marks the screen hidden and stops the sensor listener and memory monitor.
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
     * On success, an editor result hides the root and finishes; the result data goes to the caller
     * only for other-app or H5 entry. A TAKEPHOTO result (for example from the crop screen) is
     * passed through and finishes. The album presenter still sees every successful result. Non-OK
     * results go to the inherited return-animation handler.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == INTENT_REQUESTCODE_STYLETRANFER) {
                // 编辑图片完成后直接退出
                mRoot.setVisibility(View.GONE);
                if (mTransferFromOtherApp || mTransferFromH5) {
                    setResult(RESULT_OK, data);
                }
                finish();
            } else if (requestCode == INTENT_REQUESTCODE_TAKEPHOTO) {
                setResult(RESULT_OK, data);
                finish();
            }
            mWorkspace.onActivityResult(requestCode, resultCode, data);
        } else {
            returnAnimFromEditActivity(requestCode, resultCode, data);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void onLoadPicFailed() {
        super.onLoadPicFailed();
        interceptTouch = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (interceptTouch) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The crop screen reports back under TAKEPHOTO, which onActivityResult passes on to this
     * screen's caller.
     */
    private void startCropPicActivity(String path) {
        Intent intent = new Intent(this, CropPicActivity.class);
        intent.putExtra("IMG_PATH", path);
        startActivityForResult(intent, INTENT_REQUESTCODE_TAKEPHOTO);
    }

    /**
     * Locks touches, then reads the image file on the background executor. The task is marked
     * canceled when there is no source rect or the activity is finishing, and it gets this
     * screen's sky and recognize flags. A statistics event is then reported, with the tool name
     * added for toolbox launches.
     */
    private void startNewImageActivity(String path, Rect rect) {
        EditEntrance instance = this;
        /**
         * 需要拦截屏幕点击事件，并且显示进度条
         */
        interceptTouch = true;
        boolean canceled = rect == null || isFinishing();
        new ReadingPicFileTask(
                path,
                photoSelectCirclePop,
                instance,
                rect,
                null,
                canceled,
                mRequireSky,
                true,
                true,
                null,
                false, mRequireRecognize)
                .executeOnExecutor(VersaExecutor.background());
        Map<String, Object> map = new HashMap<>();
        map.put("Type", "photo");
        if (mType != null) {
            if (TYPE.getTYPE_TOOLBOX().equals(mType.getType())) {
                map.put("toolName", mType.getValue());
            }
        }
        StatisticWrapper.report(SelectPhotoActivity.this, "StartEdit_Selectphoto_BtnClick", map);
    }

    private void start(StylizeIntentObject obj, Rect rect) {
        long curTime = System.currentTimeMillis();
        // One-second debounce on starting the editor, with or without a style shortcut. For
        // example, taps at 0 ms and 1200 ms start, but a tap at 800 ms is ignored.
        if (curTime - mClickedTime > 1000) {
            mClickedTime = curTime;
            startNewImageActivity(obj.src, rect);
        }
    }

    /**
     * Default chain: no avatar mode, camera shown, photo album.
     */
    public static void startWorkspace(Context context, StylizeShortcut detail) {
        startWorkspace(context, detail, false);
    }

    public static void startWorkspace(Context context, StylizeShortcut detail, boolean getAvatar) {
        startWorkspace(context, detail, getAvatar, true, AlbumType.AlbumTypePhoto);
    }

    /**
     * The context must be an Activity because of the casts. Avatar mode starts for a result under
     * TAKEPHOTO so the cropped path comes back; the style shortcut is attached only in the
     * non-avatar branch.
     */
    public static void startWorkspace(Context context, StylizeShortcut detail, boolean getAvatar, boolean needCamera, AlbumType albumType) {
        Intent intent = new Intent(context, SelectPhotoActivity.class);
        intent.putExtra("GET_AVATAR", getAvatar);
        intent.putExtra(NEED_CAMERA, needCamera);
        intent.putExtra(ALBUMTYPE, albumType);
        if (getAvatar) {
            ((Activity) context).startActivityForResult(intent, INTENT_REQUESTCODE_TAKEPHOTO);
            ((Activity) context).overridePendingTransition(R.anim.push_bottom_in, R.anim.invariant);
        } else {
            if (detail != null) {
                intent.putExtra(STYLE_DETAIL, detail);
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

    public static void startWorkspaceGetImage(Context context, int intentRequest, int enterAnim, int exitAnim) {
        startWorkspaceGetImage(context, intentRequest, enterAnim, exitAnim, true);
    }

    /**
     * The picked path comes back to the caller as the IMG_PATH extra through toStylize.
     */
    public static void startWorkspaceGetImage(Context context, int intentRequest, int enterAnim, int exitAnim, boolean needCamera) {
        Intent intent = new Intent(context, SelectPhotoActivity.class);
        intent.putExtra("IKEY_GET_IMAGE", true);
        intent.putExtra(NEED_CAMERA, needCamera);
        ((Activity) context).startActivityForResult(intent, intentRequest);
        ((Activity) context).overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * Uses its own request code so the caller can tell H5 image requests apart from other image
     * picks.
     */
    public static void startWorkspaceGetImageForH5(Context context) {
        startWorkspaceGetImage(context, INTENT_REQUESTCODE_IMAGE_GET_H5, R.anim.push_bottom_in, R.anim.invariant);
    }

    /**
     * 跳转到模版中申请选择照片的页面
     */
    public static void startWorkspaceRequireSelectPhoto(Activity ctx, String templateSchema) {
        startWorkspaceRequireSelectPhoto(ctx, templateSchema, null);
    }

    public static void startWorkspaceRequireSelectPhoto(Activity ctx, String templateSchema, TYPE type) {
        startWorkspaceRequireSelectPhoto(ctx, templateSchema, type, false);
    }

    /**
     * Camera is turned off; the schema is later forwarded in the TemplateMessenger, and multiface
     * becomes mRequireRecognize for the read task.
     */
    public static void startWorkspaceRequireSelectPhoto(Activity ctx, String templateSchema, TYPE type, boolean multiface) {
        Intent intent = new Intent(ctx, SelectPhotoActivity.class);
        intent.putExtra("IKEY_SELECT_PHOTO_FIRST", true);
        intent.putExtra(NEED_CAMERA, false);
        intent.putExtra("TEMPLATE_SCHEMA", templateSchema);
        intent.putExtra("IKEY_GET_Recognize", multiface);
        if (type != null) {
            intent.putExtra(FROM_TYPE, type);
        }
        ctx.startActivity(intent);
        ctx.overridePendingTransition(R.anim.push_bottom_in, R.anim.invariant);
    }

    /**
     * The launch runs only when BindCheckHelper.checkBind invokes the callback it is given.
     */
    public static void startWorkspaceRequireSky(final Activity ctx, String templateSchema, TYPE type, boolean needCamera) {
        BindCheckHelper.getInstance(ctx).checkBind(() -> {
            Intent intent = new Intent(ctx, SelectPhotoActivity.class);
            intent.putExtra("IKEY_GET_SKY", true);
            intent.putExtra(NEED_CAMERA, needCamera);
            intent.putExtra("TEMPLATE_SCHEMA", templateSchema);
            if (type != null) {
                intent.putExtra(FROM_TYPE, type);
            }
            ctx.startActivity(intent);
            ctx.overridePendingTransition(R.anim.push_bottom_in, R.anim.invariant);
        });
    }

    public static void startWorkspaceRequireSky(final Activity ctx, String templateSchema, boolean needCamera) {
        startWorkspaceRequireSky(ctx, templateSchema, null, needCamera);
    }

    /**
     * H5页面点击编辑
     */
    public static void startWorkspaceTryChanllenge(Context context, JsChanllengeInfo jsChanllengeInfo) {
        startWorkspaceTryChanllenge(context, jsChanllengeInfo, true);
    }

    /**
     * H5页面点击编辑
     */
    public static void startWorkspaceTryChanllenge(Context context, JsChanllengeInfo jsChanllengeInfo, boolean needCamera) {
        Utils.Log(Utils.LogType.ERROR, "selectphoto start");
        Intent intent = new Intent(context, SelectPhotoActivity.class);
        intent.putExtra(FROM_H5, true);
        intent.putExtra(NEED_CAMERA, needCamera);
        if (jsChanllengeInfo != null) {
            intent.putExtra(CHANLLENGE_INFO, jsChanllengeInfo);
        }
        ((Activity) context).startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.push_bottom_in, R.anim.invariant);
    }

    @Override
    public void initAlbumPermissionLayout(int resId) {
        mWorkspacePresenter.initAlbumPermissionLayout(resId);
    }

    @Override
    public boolean checkPermission(String permission) {
        return isPermissionGranted(permission);
    }

    @Override
    public void requestPermission(String[] permissions) {
        requestPermission(permissions, false);
    }

    @Override
    public void requestPermission(String[] permissions, boolean shouldShowSetting) {
        if (shouldShowSetting) {
            openPermissionSetting();
        } else {
            requestPermissions(permissions);
        }
    }

    @Override
    public View findView(int id) {
        return findViewById(id);
    }

    /**
     * Last of the back-key checks in onKeyDown; returns false here so the key falls through.
     */
    public boolean onBackIntercept() {
        return false;
    }

    /**
     * Keep preserves the method for EventBus's reflective lookup under shrinking. Calling
     * overridePendingTransition after finish replaces the slide-out set in finish, so a close
     * event exits without animation.
     */
    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseEvent(CloseEvent event) {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean isVisible() {
        return mResumed.get();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void exit() {
        finish();
    }

    @Override
    public void backToPreview() {

    }

    @Override
    public ICameraPreviewPresenter getPresenter() {
        return mWorkspacePresenter;
    }

    @Override
    public PopupWindow getPhotoSelectCirclePop() {
        if (photoSelectCirclePop == null) {
            ProgressBar circleBar = new ProgressBar(this.getApplicationContext());

            try {
                Drawable drawable = circleBar.getIndeterminateDrawable().mutate();
                drawable.setColorFilter(getResources().getColor(R.color.theme), PorterDuff.Mode.SRC_IN);
                circleBar.setProgressDrawable(drawable);
            } catch (Exception e) {
                e.printStackTrace();
            }

            circleBar.setLayoutParams(new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            circleBar.measure(View.MeasureSpec.makeMeasureSpec(mRoot.getWidth(), View.MeasureSpec.AT_MOST), View
                    .MeasureSpec.makeMeasureSpec(mRoot.getHeight(), View.MeasureSpec.AT_MOST));
            photoSelectCirclePop = new VersaPopupWindow(circleBar, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                    .LayoutParams.WRAP_CONTENT);
            photoSelectCirclePop.setOutsideTouchable(false);
            photoSelectCirclePop.setTouchable(true);
        }
        return photoSelectCirclePop;
    }

    @Override
    public void showPhotoSelectCirclePop(Rect rect) {
        PopupWindow circlePop = getPhotoSelectCirclePop();
        if (circlePop != null && !isDestroyed()) {
            if (circlePop.isShowing()) {
                return;
            }
            // 居中显示在选中区域上
            circlePop.showAtLocation(mRoot, Gravity.NO_GRAVITY,
                    (rect.left + rect.right - circlePop.getContentView().getMeasuredWidth()) / 2,
                    (rect.top + rect.bottom - circlePop.getContentView().getMeasuredHeight()) / 2);
        }
    }

    @Override
    public void changeCloseImg(boolean fromCamera) {
        mWorkspacePresenter.changeCloseImg(fromCamera);
    }

    @Override
    public void finish() {
        super.finish();

        overridePendingTransition(0, R.anim.push_bottom_out);
    }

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
    public void scroll(int i, int j) {
        mWorkspacePresenter.scroll(i, j);
    }

    @Override
    public void switchSize(int size) {
        mWorkspace.switchSize(size);
    }

    @Override
    public void toStylize(String originalPath, String croppedPath, int[] offsetAndSize, Rect pos) {
        if (mGetAvatar) {
            startCropPicActivity(StringUtils.isNotBlank(croppedPath) ? croppedPath : originalPath);
        } else if (mGetImage) {
            Intent intent = new Intent();
            intent.putExtra("IMG_PATH", StringUtils.isNotBlank(croppedPath) ? croppedPath : originalPath);
            setResult(RESULT_OK, intent);
            exit();
        } else {
            StylizeIntentObject obj = new StylizeIntentObject(originalPath);
            start(obj, pos);
        }
    }

    @Override
    public void toStylize(String path, int orientation, Rect pos, int origin) {
        if (mGetAvatar) {
            startCropPicActivity(path);
        } else if (mGetImage) {
            Intent intent = new Intent();
            intent.putExtra("IMG_PATH", path);
            setResult(RESULT_OK, intent);
            exit();
        } else {
            StylizeIntentObject obj = new StylizeIntentObject(path);
            start(obj, pos);
        }
    }

    /**
     * Empty marker posted on EventBus to close this screen through onCloseEvent.
     */
    public static class CloseEvent {
    }


    @Override
    public void setShouldOpenCamera() {
        if (!checkPermission(Manifest.permission.CAMERA) || !checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
        mWorkspacePresenter.setShouldOpenCamera();
    }

    @Override
    public void performCameraClick() {
        mWorkspacePresenter.performCameraClick();
    }

    @Override
    public void putAddtionIntentExtra(Intent intent) {
        if (mRequireSky || mSelectPhotoFirst) {
            TemplateStaticHolder templateStaticHolder = TemplateStaticHolder.INSTANCE;
            templateStaticHolder.setCurrentMode(templatePeggingInfo.getCurrentMode());
            templateStaticHolder.setTemplateCategoryCode(templatePeggingInfo.getTemplateCategoryCode());
            templateStaticHolder.setTemplateCategoryName(templatePeggingInfo.getTemplateCategoryName());
            templateStaticHolder.setTemplateListItem(templatePeggingInfo.getTemplateListItem());
            templateStaticHolder.setTemplateModel(templatePeggingInfo.getTemplateModel());
            TemplateMessenger messenger = new TemplateMessenger(true, getIntent().getStringExtra("TEMPLATE_SCHEMA"), false, mType, mSelectPhotoFirst);
            intent.putExtra("TEMPLATE_MESSENGER", messenger);
        }
        intent.putExtra(FROM_H5, mTransferFromH5);
        intent.putExtra(CHANLLENGE_INFO, mChanllengeInfoFromH5);
    }

}
