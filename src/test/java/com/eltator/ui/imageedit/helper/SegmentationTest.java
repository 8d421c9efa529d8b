/*
 * Runs the photo segmentation path end to end against the test server. It draws a 120x90 photo,
 * writes it to the cache as a PNG, and resets the storage singleton before waiting for its auth.
 * It then uploads the file to get its address, requests masks for that address through
 * ApiHelper.getMaskMulti, and converts the model into MaskItems with GetMaskHelper. Each step
 * needs the previous one's result: the upload needs auth, and the mask request needs the uploaded
 * address.
 */
package com.eltator.ui.imageedit.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.eltator.model.imageedit.ImageMaskModel;
import com.eltator.oss.OnOssUploadListener;
import com.eltator.oss.OssInstance;
import com.eltator.oss.OssUploader;
import com.eltator.oss.UploadObject;
import com.eltator.server.AppServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** The picked photo goes up, the server finds its sky and its person, and the masks come back placed on it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SegmentationTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    @Test
    public void photoIsSegmentedIntoSkyAndPerson() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a blue sky over grey ground, a red figure standing on the ground
        Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        // The ground fills the photo, the sky covers rows 0 to 29, and the figure covers x 40 to
        // 69 and y 40 to 84. This gives the expected boxes: the sky 120x30 at y 0, and the person
        // 30x45 at (40, 40).
        canvas.drawColor(Color.rgb(120, 120, 110));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(70, 140, 230));
        canvas.drawRect(0, 0, 120, 30, paint);
        paint.setColor(Color.rgb(200, 30, 40));
        canvas.drawRect(40, 40, 70, 85, paint);
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the drawn colours reach the server unchanged.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Clearing the singleton makes getInstance build a new instance that signs in with this
        // test's server.
        ReflectionHelpers.setStaticField(OssInstance.class, "sInstance", null);
        OssInstance oss = OssInstance.getInstance(app);
        // One-element arrays act as holders the callbacks can write to, because lambdas and
        // anonymous classes capture only effectively final locals.
        boolean[] ready = new boolean[1];
        oss.initAuth(() -> ready[0] = true);
        AppServerRule.await(() -> ready[0]);
        String[] url = new String[1];
        new OssUploader().executeUploadTask(app, oss, "photo", new UploadObject(file.getPath(), UploadObject.UploadMIME.PNG), new OnOssUploadListener() {
            @Override
            public void onUploadSuccess(String address) {
                url[0] = address;
            }

            @Override
            public void onUploadFail(String error) {
            }
        });
        AppServerRule.await(() -> url[0] != null);

        ImageMaskModel model = ApiHelper.getMaskMulti(app, UUID.randomUUID().toString(), url[0]).get(10, TimeUnit.SECONDS);
        // The conversion runs on its own worker thread, and get waits at most 10 seconds for it.
        List<GetMaskHelper.MaskItem> items = Executors.newSingleThreadExecutor()
                .submit(() -> GetMaskHelper.maskModelToMaskInfo(app, model)).get(10, TimeUnit.SECONDS);

        // The expected order is sky first, then person; the assertions index the list by position.
        assertEquals(2, items.size());
        GetMaskHelper.MaskItem sky = items.get(0);
        assertEquals("22", sky.getCategory().getCategoryKey());
        assertEquals(0, sky.getPosition().y);
        assertEquals(120, sky.getBitmap().getWidth());
        assertEquals(30, sky.getBitmap().getHeight());
        GetMaskHelper.MaskItem person = items.get(1);
        assertEquals("2", person.getCategory().getCategoryKey());
        assertEquals("Person", person.getLabel());
        assertEquals(40, person.getPosition().x);
        assertEquals(40, person.getPosition().y);
        assertEquals(30, person.getBitmap().getWidth());
        assertEquals(45, person.getBitmap().getHeight());
        // Pixel (15, 20) lies inside the 30x45 person bitmap, and an alpha above 230 shows the
        // mask is nearly opaque over the figure.
        assertTrue(Color.alpha(person.getBitmap().getPixel(15, 20)) > 230);
    }
}
