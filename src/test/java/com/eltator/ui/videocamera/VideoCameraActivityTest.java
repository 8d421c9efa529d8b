package com.eltator.ui.videocamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import com.eltator.R;
import com.telmetor.baseframework.utils.StorageUtil;
import com.eltator.ui.videocamera.core.PreviewView;
import com.eltator.ui.videocamera.core.widget.ZoomTextureView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.function.BooleanSupplier;

/** The camera screen as the photo picker opens it: preview, beauty, flip, shutter, the photo handed back. */
@RunWith(RobolectricTestRunner.class)
public class VideoCameraActivityTest {

    @Before
    public void cameras() {
        // the device: a back and a front camera
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        StorageUtil.initDiskCacheDir(RuntimeEnvironment.getApplication());   // as ApplicationHelper does at start
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            SystemClock.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The camera delivers one frame into the texture the capturer gave it. */
    static void cameraFrame(Object previewView) {
        Object capturer = ReflectionHelpers.getField(previewView, "mNewCapturer");
        Object renderer = ReflectionHelpers.getField(capturer, "mCaptureRenderer");
        SurfaceTexture texture = ReflectionHelpers.callInstanceMethod(renderer, "getCameraTexture");
        ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                ReflectionHelpers.ClassParameter.from(WeakReference.class, new WeakReference<>(texture)));
    }

    @Test
    public void takesAPhotoAndHandsItBack() {
        ActivityController<VideoCameraActivity> controller = Robolectric.buildActivity(VideoCameraActivity.class).setup();
        VideoCameraActivity activity = controller.get();
        ZoomTextureView textureView = activity.findViewById(R.id.textureView);
        PreviewView previewView = ReflectionHelpers.getField(activity, "mPreviewView");
        textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 90, 160);
        waitFor(() -> ShadowCamera.getLastOpenedCameraId() == 0
                && previewView.isSurfaceInitSuccess());

        ImageView beauty = activity.findViewById(R.id.ivBeauty);
        beauty.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llBeauty).getVisibility());
        activity.findViewById(R.id.ivBeautyFive).performClick();
        assertEquals(R.drawable.icon_camera_i_five, shadowOf(beauty.getDrawable()).getCreatedFromResId());
        assertEquals(5, (int) ReflectionHelpers.getField(ReflectionHelpers.getField(previewView, "mNewCapturer"), "mPrepareBeautyLevel"));

        activity.findViewById(R.id.ivFlip).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        activity.findViewById(R.id.recordBtn).performClick();
        waitFor(() -> {
            cameraFrame(previewView);
            return activity.isFinishing();
        });
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(new File(result.getStringExtra("IMG_PATH")).length() > 0);
    }
}
