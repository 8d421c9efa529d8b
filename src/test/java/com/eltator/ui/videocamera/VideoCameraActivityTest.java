/*
 * Runs the camera screen under Robolectric on a shadow device with a back camera at id 0 and a
 * front one at id 1, with camera permission granted. The camera tests give the texture view a
 * surface by calling its listener directly, then poll with waitFor, which sleeps and drains the
 * main looper, until the preview view's capturer holds an opened camera. Private fields such as
 * mPreviewView, mNewCapturer and mCamera are read by reflection, and cameraFrame posts a frame
 * event into the capturer's texture so the shutter can finish. One test instead starts the camera
 * from a web page's popup and checks the request it sends.
 */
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.eltator.R;
import com.eltator.ui.WapActivity;
import com.eltator.ui.js.JsBridge;
import com.eltator.ui.videocamera.core.PreviewView;
import com.eltator.ui.videocamera.core.widget.ZoomTextureView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.function.BooleanSupplier;

/** The camera screen as the photo picker opens it: preview, beauty, flip, shutter, the photo handed back. */
@RunWith(RobolectricTestRunner.class)
public class VideoCameraActivityTest {

    /**
     * Runs before every test, so a test that wants another set of cameras has to clear this list
     * first.
     */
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
    }

    /**
     * Polls every 10 ms for up to 30 seconds of wall-clock time, draining the main looper each
     * round so tasks posted from other threads run between checks; it fails with "timed out"
     * rather than hanging, and returns at once, without idling, if the condition already holds.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            SystemClock.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The camera delivers one frame into the texture the capturer gave it. */
    static void cameraFrame(Object previewView) {
        // The field and method names are private members reached by reflection, so renaming any of
        // them breaks this helper when it runs, not when it compiles.
        Object capturer = ReflectionHelpers.getField(previewView, "mNewCapturer");
        Object renderer = ReflectionHelpers.getField(capturer, "mCaptureRenderer");
        SurfaceTexture texture = ReflectionHelpers.callInstanceMethod(renderer, "getCameraTexture");
        // postEventFromNative is the static hook SurfaceTexture uses for frame-available
        // callbacks; calling it with a weak reference to the texture fires that texture's listener
        // as though a frame had arrived.
        ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                ReflectionHelpers.ClassParameter.from(WeakReference.class, new WeakReference<>(texture)));
    }

    /** A device with only a back camera: flipping asks for the front one, falls back and keeps the back one running. */
    @Test
    public void flipFallsBackToTheCameraThereIs() {
        // The list filled before the test is cleared, so only a back camera at id 0 exists here.
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        VideoCameraActivity activity = Robolectric.buildActivity(VideoCameraActivity.class).setup().get();
        ZoomTextureView textureView = activity.findViewById(R.id.textureView);
        PreviewView previewView = ReflectionHelpers.getField(activity, "mPreviewView");
        // The listener is called with a new SurfaceTexture and a 90 by 160 size, which starts the
        // preview setup.
        textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 90, 160);
        waitFor(previewView::isSurfaceInitSuccess);
        Object capturer = ReflectionHelpers.getField(previewView, "mNewCapturer");
        // The flip is tried only after the capturer holds an opened camera.
        waitFor(() -> ReflectionHelpers.getField(capturer, "mCamera") != null);

        activity.findViewById(R.id.ivFlip).performClick();
        // With no front camera the capturer still holds a camera, and mCameraFacingFront stays
        // false, so the back camera was kept.
        assertTrue(ReflectionHelpers.getField(capturer, "mCamera") != null);
        assertEquals(false, ReflectionHelpers.getField(capturer, "mCameraFacingFront"));
        textureView.getSurfaceTextureListener().onSurfaceTextureDestroyed(null);
    }

    /** The screen pauses while the camera's first preview is still being prepared: the camera is let go, and resuming opens it again. */
    @Test
    public void pausingBeforeThePreviewStartsReleasesTheCamera() {
        // The controller is kept so the test can pause and resume the screen itself.
        ActivityController<VideoCameraActivity> controller = Robolectric.buildActivity(VideoCameraActivity.class).setup();
        ZoomTextureView textureView = controller.get().findViewById(R.id.textureView);
        PreviewView previewView = ReflectionHelpers.getField(controller.get(), "mPreviewView");
        textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 90, 160);
        Object capturer = ReflectionHelpers.getField(previewView, "mNewCapturer");
        // one main-thread task at a time: the one that opens the camera, not yet the one that starts its preview
        long end = System.currentTimeMillis() + 30000;
        // The 30-second limit and the 10 ms sleep are the same as in waitFor.
        while (ReflectionHelpers.getField(capturer, "mCamera") == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            SystemClock.sleep(10);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        Camera camera = ReflectionHelpers.getField(capturer, "mCamera");
        // Pausing now, with the camera open but no preview started yet, has to release that same
        // Camera object.
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
        // After resume the capturer can hold a new Camera object, so the condition reads the field
        // again instead of reusing camera.
        controller.resume();
        waitFor(() -> ReflectionHelpers.getField(capturer, "mCamera") != null
                && shadowOf((Camera) ReflectionHelpers.getField(capturer, "mCamera")).isPreviewing());
        textureView.getSurfaceTextureListener().onSurfaceTextureDestroyed(null);
    }

    /** One finger moves, then a second one lands: the pinch is measured from where both fingers are then. */
    @Test
    public void pinchAfterADragZoomsFromTheFingersSpread() {
        VideoCameraActivity activity = Robolectric.buildActivity(VideoCameraActivity.class).setup().get();
        ZoomTextureView textureView = activity.findViewById(R.id.textureView);
        PreviewView previewView = ReflectionHelpers.getField(activity, "mPreviewView");
        textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 90, 160);
        waitFor(previewView::isSurfaceInitSuccess);
        Object capturer = ReflectionHelpers.getField(previewView, "mNewCapturer");
        waitFor(() -> ReflectionHelpers.getField(capturer, "mCamera") != null);
        Camera camera = ReflectionHelpers.getField(capturer, "mCamera");
        // The shadow camera's parameters are given zoom support with a maximum of 30 before any
        // touch arrives.
        Camera.Parameters params = camera.getParameters();
        params.set("zoom-supported", "true");
        params.set("max-zoom", 30);
        camera.setParameters(params);

        // The first finger goes down at 0 and drags to 100; the second lands at 200, so the pinch
        // starts from a spread of 100, not 200 from the first finger's down point.
        textureView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0));
        textureView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 0));
        // ACTION_POINTER_DOWN with index 1 shifted into the action's pointer-index bits says that
        // pointer 1 went down.
        textureView.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 0, 200, 0));
        // The second finger moves to 220, taking the spread from 100 to 120.
        textureView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 0, 220, 0));
        // spread 100 to 120: a scale of 1.2 adds 10 steps to the first zoom of 1
        assertEquals(11, camera.getParameters().getZoom());
        textureView.getSurfaceTextureListener().onSurfaceTextureDestroyed(null);
    }

    /**
     * Builds a MotionEvent from x,y pairs: pointer i gets id i and the values at 2i and 2i+1, and
     * an odd trailing value is dropped by the integer division. Down and event time are 0, and the
     * remaining arguments are meta state 0, button state 0, x and y precision 1, device id 0, edge
     * flags 0, source 0 and flags 0.
     */
    static MotionEvent touch(int action, float... xy) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** A web page asks for a picture: its camera-or-album popup's "camera" opens the camera for the page. */
    @Test
    public void aWebPageOpensTheCamera() {
        // Opens a local asset page, then calls the page's bridge from Java as a script would.
        WapActivity page = Robolectric.buildActivity(WapActivity.class, new Intent(RuntimeEnvironment.getApplication(), WapActivity.class)
                .putExtra(WapActivity.WEB_URL, "file:///android_asset/protocol.htm")).setup().get();
        ((JsBridge) ReflectionHelpers.getField(page, "mJsBridge")).chooseImage();
        // Idling lets the posted popup show before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvCamera).performClick();
        // The camera is started for a result, and its request code tells that result apart on the
        // page.
        ShadowActivity.IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(VideoCameraActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(VideoCameraActivity.REQUEST_CODE_FOR_H5, opened.requestCode);
    }

    @Test
    public void takesAPhotoAndHandsItBack() {
        ActivityController<VideoCameraActivity> controller = Robolectric.buildActivity(VideoCameraActivity.class).setup();
        VideoCameraActivity activity = controller.get();
        ZoomTextureView textureView = activity.findViewById(R.id.textureView);
        PreviewView previewView = ReflectionHelpers.getField(activity, "mPreviewView");
        textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 90, 160);
        // Id 0 is the back camera added before the test, so the screen starts on the back camera.
        waitFor(() -> ShadowCamera.getLastOpenedCameraId() == 0
                && previewView.isSurfaceInitSuccess());

        ImageView beauty = activity.findViewById(R.id.ivBeauty);
        beauty.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llBeauty).getVisibility());
        // Choosing level five swaps the beauty icon and stores 5 on the capturer as its pending
        // beauty level.
        activity.findViewById(R.id.ivBeautyFive).performClick();
        assertEquals(R.drawable.icon_camera_i_five, shadowOf(beauty.getDrawable()).getCreatedFromResId());
        assertEquals(5, (int) ReflectionHelpers.getField(ReflectionHelpers.getField(previewView, "mNewCapturer"), "mPrepareBeautyLevel"));

        activity.findViewById(R.id.ivFlip).performClick();
        // The flip opens id 1, the front camera.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        activity.findViewById(R.id.recordBtn).performClick();
        // Each poll delivers a frame first, so the capture has a frame to finish on, and the loop
        // stops once the screen finishes.
        waitFor(() -> {
            cameraFrame(previewView);
            return activity.isFinishing();
        });
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The result names a file on disk that is not empty.
        assertTrue(new File(result.getStringExtra("IMG_PATH")).length() > 0);
        textureView.getSurfaceTextureListener().onSurfaceTextureDestroyed(null);   // the renderers' threads end
    }
}
