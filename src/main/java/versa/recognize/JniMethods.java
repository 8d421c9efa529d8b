/*
 * Every method here is a static native declaration with no Java body, so each call crosses JNI
 * into a native library, and most pass an appKey string as their last argument.
 */
package versa.recognize;

import android.content.Context;

import versa.recognize.api.bean.HumanAttrResult;

public class JniMethods {

    public native static boolean chechAuth(String packageNmae, String releaseKey, String appKey);

    public native static int createEngine(Context assetManager, int numThreads, int cpuPowerMode,
                                          int inputWidth, int inputHeight,
                                          String modelDir, String dect_param, String dect_bin, String age_param, String gender_param, String landmark_param);


    public native static int releaseEngine(String appKey);

    public native static float [] versaScene(float[] face, String appKey);

    public native static int[] versaRecognize(float[] face, int [] bboxAndCls, String appKey);

    /**
     * The caller creates the HumanAttrResult, so native code can reach its public gender, age and
     * confidence fields through JNI.
     */
    public native static int versaHumanAttr(float[] faces, HumanAttrResult res, String appKey);

    public native static boolean isSupportOpenCL();


}
