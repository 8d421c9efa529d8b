/*
 * Drives one upload through OssUploader twice with the same listener. The first try comes before
 * initAuth and must fail with an error that mentions auth; the second comes after initAuth and
 * must succeed. Success is checked three ways: the URL given to the listener is the auth host,
 * "/image/", the key and ".jpg"; the test server's OssArea holds exactly the written bytes under
 * that object key; and OssFileManager maps the key to that URL. generateKey must return the same
 * key for the same path and style before and after the upload.
 */
package com.eltator.oss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.eltator.server.AppServerRule;
import com.eltator.server.OssArea;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** A file goes to the bucket with the server's credentials, and its address is remembered by content. */
@RunWith(RobolectricTestRunner.class)
public class OssUploaderTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    @Test
    public void uploadStoresTheFileAndRemembersItsAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(OssInstance.class, "sInstance", null);
        OssInstance oss = OssInstance.getInstance(app);
        File file = new File(app.getCacheDir(), "avatar.jpg");
        // assertArrayEquals later compares these bytes one for one with what the server stored.
        byte[] bytes = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, 0, 13, 10, 45, 45};
        Files.write(file.toPath(), bytes);
        String key = OssFileManager.generateKey(file.getPath(), "style7");
        // Nothing is mapped to the key before the upload, so the later get proves the successful
        // upload stored the URL.
        assertNull(OssFileManager.get(key));

        // answer[0] takes the URL on success and answer[1] the error on failure, so one listener
        // serves both uploads.
        String[] answer = new String[2];
        OnOssUploadListener listener = new OnOssUploadListener() {
            @Override
            public void onUploadSuccess(String url) {
                answer[0] = url;
            }

            @Override
            public void onUploadFail(String error) {
                answer[1] = error;
            }
        };
        new OssUploader().executeUploadTask(app, oss, key, new UploadObject(file.getPath(), UploadObject.UploadMIME.JPG), listener);
        // This first upload has no credentials, because the singleton was just cleared and
        // initAuth has not run yet.
        AppServerRule.await(() -> answer[1] != null);
        assertTrue(answer[1], answer[1].contains("auth"));

        boolean[] ready = new boolean[1];
        oss.initAuth(() -> ready[0] = true);
        AppServerRule.await(() -> ready[0]);
        new OssUploader().executeUploadTask(app, oss, key, new UploadObject(file.getPath(), UploadObject.UploadMIME.JPG), listener);
        AppServerRule.await(() -> answer[0] != null);

        // The object key joins a folder, the content key and an extension: for key k it is
        // "image/k.jpg", and the expected URL is the host followed by "/image/k.jpg".
        String objectKey = "image/" + key + ".jpg";
        assertEquals(oss.getAuth().getHost() + "/" + objectKey, answer[0]);
        assertArrayEquals(bytes, server.server().area(OssArea.class).object(objectKey));
        assertEquals(answer[0], OssFileManager.get(key));
        assertEquals(key, OssFileManager.generateKey(file.getPath(), "style7"));
    }
}
