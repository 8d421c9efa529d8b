/*
 * Drives a native engine through a shared instance: createEngine validates the license and config,
 * asks native code to build an engine for a session, retries once after reloading the config on
 * code -4, records successful sessions and may post usage statistics from a separate thread.
 * runScene and recognize pass an RGB float array and the session's string form to native calls,
 * and turn a null result into EngineException. Each of the three submits its work to one
 * single-thread executor and blocks for the result, so native calls run on one worker thread; with
 * executor set to null they run on the caller's thread.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import versa.recognize.JniMethods;

public class GreenScreenApi {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a partly constructed object.
     */
    public static volatile GreenScreenApi instance;

    /**
     * Public and non-final: when null, every engine method runs on the calling thread instead,
     * which changes the thread id put into each session.
     */
    public ExecutorService executor;
    /**
     * Sessions whose native create returned 0; createEngineInternal rejects a create whose session
     * is already present, judged by EngineSession equality.
     */
    public final CopyOnWriteArrayList<EngineSession> engines  = new CopyOnWriteArrayList<>();
    public GreenScreenApi() {
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Lazily builds the shared instance; the second null check inside the lock stops two racing
     * threads from each creating one.
     */
    public static GreenScreenApi getInstance() {
        if (null == instance) {
            synchronized (GreenScreenApi.class) {
                if (null == instance) {
                    instance = new GreenScreenApi();
                }
            }
        }
        return instance;
    }

    /**
     * Blocks until the worker thread has run createEngineInternal; validation failures come back
     * as EngineResult codes, while anything thrown by the task arrives wrapped in
     * ExecutionException from get.
     */
    @NonNull
    public EngineResult createEngine(final Context context, final EngineConfig config,
                                     @NonNull final EngineSession engineSession) throws Exception {
        if (executor != null) {
            Future<EngineResult> engineResultFuture = executor.submit(new Callable<EngineResult>() {
                @Override
                @NonNull
                public EngineResult call() {
                // Rebuilt with the worker's thread id rather than the caller's, so sessions made
                // here and in runScene or recognize for the same name carry the same id whichever
                // thread calls.
                EngineSession session = new EngineSession(engineSession.getName(), Thread.currentThread().getId());
                    return createEngineInternal(context, config, session);
                }
            });
            return  engineResultFuture.get();
        } else {
            return   createEngineInternal(context, config, engineSession);
        }
    }

    /**
     * Returns the native scene output for one RGB frame; the same steps run either as a task on
     * the worker or directly on the caller, differing only in which thread id goes into the
     * session.
     */
    public float[] runScene(final float[] rgb, @NonNull final EngineSession engineSession) throws EngineException {
        if (executor != null )  {
            FutureTask<float[]> task = new FutureTask<>(new Callable<float[]>() {
                @Override
                public float[] call() throws EngineException {
                    EngineSession session = new EngineSession(engineSession.getName(), Thread.currentThread().getId());
                    // A null result from native code is turned into EngineException rather than
                    // returned to the caller.
                    float[] result = JniMethods.versaScene(rgb, session.toString());
                    if (result == null) {
                        throw new EngineException("have u loaded model engine?");
                    }
                    return result;
                }
            });
            executor.submit(task);
            try {
                return task.get();
            } catch (InterruptedException | ExecutionException e) {
                // ExecutionException wraps whatever call threw: an EngineException is rethrown as
                // is, so callers see the same type as on the direct path, and any other cause is
                // wrapped in RuntimeException.
                Throwable cause = e.getCause();
                if (cause instanceof EngineException) {
                    throw (EngineException) cause;
                } else {
                    throw new RuntimeException(cause);
                }
            }
        } else {
            EngineSession session = new EngineSession(engineSession.getName(), Thread.currentThread().getId());
            float[] result = JniMethods.versaScene(rgb, session.toString());
            if (result == null) {
                throw new EngineException("have u loaded model engine?");
            }
            return result;
        }
    }

    /**
     * Same flow as runScene but for the recognition call, which also receives a four-int info
     * array; result and info are returned together in a RecognizeResult.
     */
    public RecognizeResult recognize(final float[] rgb, @NonNull final EngineSession engineSession) throws EngineException {
        if (executor != null)  {
            FutureTask<RecognizeResult> task = new FutureTask<>(new Callable<RecognizeResult>() {
                @Override
                public RecognizeResult call() throws EngineException {
                    // A fresh array per call, passed to native code with the frame and then handed
                    // to RecognizeResult along with the result.
                    int[] info = new int[4];
                    EngineSession session = new EngineSession(engineSession.getName(), Thread.currentThread().getId());
                    int[] result = JniMethods.versaRecognize(rgb, info, session.toString());
                    if (result == null) {
                        throw new EngineException("have u loaded model engine?");
                    }
                    return new RecognizeResult(result, info);
                }
            });
            executor.submit(task);
            try {
                return task.get();
            } catch (InterruptedException | ExecutionException e) {
                Throwable cause = e.getCause();
                if (cause instanceof EngineException) {
                    throw (EngineException) cause;
                } else {
                    throw new RuntimeException(cause);
                }
            }
        } else {
            int[] info = new int[4];
            EngineSession session = new EngineSession(engineSession.getName(), Thread.currentThread().getId());
            int[] result = JniMethods.versaRecognize(rgb, info, session.toString());
            if (result == null) {
                throw new EngineException("have u loaded model engine on current thread?");
            }
            return new RecognizeResult(result, info);
        }
    }

    /**
     * Checks run in order and the first failure returns without touching native code: no license
     * gives -2, a missing data or va file gives -5, an already registered session gives -7.
     * Otherwise the native result decides: 0 registers the session and returns EngineResult(0);
     * any other code returns with the message from EngineErrors.
     */
    public final EngineResult createEngineInternal(final Context context, final EngineConfig config, @NonNull final EngineSession engineSession) {
        // Rebuilt here too, so the id is always that of the thread actually running the native
        // create, whether the worker or the caller.
        EngineSession session = new EngineSession(engineSession.getName(), Thread.currentThread().getId());
        int ret;
        if (LicenseHolder.license == null) {
            Log.e("GreenScreenApi", "License is absent as createEngine");
            return new EngineResult(-2, "License is absent as createEngine");
        }
        if (config.getDataFile() == null) {
            Log.e("GreenScreenApi", "dataFile is absent as createEngine");
            return new EngineResult(-5, "dataFile is absent as createEngine");
        }
        if (config.getVaFile() == null) {
            Log.e("GreenScreenApi", "vaFile is absent as createEngine");
            return new EngineResult(-5, "vaFile is absent as createEngine");
        }
        if (engines.contains(session)) {
            String errorMsg = "already create " + session + " engine";
            Log.e("GreenScreenApi", errorMsg);
            return new EngineResult(-7, errorMsg);
        } else {
            ret = nativeCreateEngine(context, config, session);
        }
        // Trace: the first native call returns -4, config.reload() runs and the second call
        // returns 0, so statistics go out with firstTryError true and the session is registered;
        // if that second call fails, no statistics are sent. Any first result other than -4,
        // success included, sends statistics with firstTryError false.
        if (ret == -4) {
            config.reload();
            ret =  nativeCreateEngine(context, config, session);
            if (ret == 0) {
                reportStatistics(context, config,true);
            }
        } else {
            reportStatistics(context, config,false);
        }
        if (ret == 0) {
            // Only successful sessions are recorded, so a failed create leaves the session free to
            // be created again.
            engines.add(session);
            Log.i("GreenScreenApi", "init success");
            return new EngineResult(0);
        } else {
            String errorMsg =  EngineResult.EngineErrors.errorMessage(ret);
            Log.e("GreenScreenApi", errorMsg);
            return new EngineResult(ret, errorMsg);
        }
    }

    /**
     * Sends device, package and engine timing info to the statistics endpoint on a background thread.
     */
    public final void reportStatistics(final Context context, final EngineConfig config, final boolean firstTryError) {
        // A new thread per report keeps file and network I/O off the single worker that native
        // engine calls queue on.
        new Thread() {
            @Override
            public void run() {
                super.run();
                File rootDir = Environment.getExternalStorageDirectory();
                File statFile = new File(rootDir, "GGstatistic");
                if (!statFile.exists()) {
                    try {
                        if (statFile.createNewFile()) return ;
                    } catch (IOException ignored) {
                        return;
                    }
                }
                // Holds text to write back to the stat file; it becomes non-empty only when a new
                // device id is generated.
                StringBuilder builder = new StringBuilder();
                String deviceId = null;
                int apiAvgTime = -1;
                int calAvgTime = -1;
                // first line of the stat file: deviceId:apiAvgTime:calAvgTime
                {
                    BufferedReader reader = null;
                    try {
                        reader = new BufferedReader(new FileReader(statFile));
                        String line = reader.readLine();
                        // Examples: "abc:12:40" keeps id abc with times 12 and 40; "abc:12:x"
                        // keeps 12 but leaves calAvgTime at -1; "abc" or "abc:12" keeps the id
                        // with both times -1; an empty first line, an empty file or a read error
                        // creates a random UUID.
                        if (line != null) {
                            String[] parts = line.split(":");
                            if (parts.length == 0 || parts[0].equals("")) {
                                deviceId = UUID.randomUUID().toString();
                                builder.append(deviceId);
                            } else {
                                deviceId = parts[0];
                                if (parts.length >= 3) {
                                    try {
                                        apiAvgTime = Integer.parseInt(parts[1]);
                                        calAvgTime = Integer.parseInt(parts[2]);
                                    } catch (NumberFormatException e) {
                                        // malformed times are ignored
                                    }
                                }
                            }
                        } else {
                            deviceId = UUID.randomUUID().toString();
                            builder.append(deviceId);
                        }
                    } catch (IOException e) {
                        deviceId = UUID.randomUUID().toString();
                        builder.append(deviceId);
                    } finally {
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // Overwrites the whole file with just the new id, so the next report reads that id
                // back with both times at -1.
                if (builder.length() > 0) {
                    try {
                        FileWriter writer = new FileWriter(statFile);
                        writer.write(builder.toString());
                        writer.flush();
                        writer.close();
                    } catch (IOException ignored) {}
                }

                HttpURLConnection urlConnection = null;
                try {
                    URL url = new URL("https://statistic.sdk.example/app/android/sdk");

                    urlConnection = (HttpURLConnection) url.openConnection();
                    // Connect and read each wait at most 3000 ms; since every exception is
                    // swallowed, a slow or unreachable server only drops this report.
                    urlConnection.setConnectTimeout(3000);
                    urlConnection.setReadTimeout(3000);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("Connection", "close");
                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    OutputStream outputStream = urlConnection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "utf-8"));
                    // The body is a form-encoded string of device id, package, configured device,
                    // the va file's base name, product, SDK level, a fixed sdkVersion of 6, the
                    // CPU name when known, hardware, the retry flag and the two average times.
                    writer.write("deviceId=" + URLEncoder.encode(deviceId, "UTF-8"));
                    writer.write("&pkgName=" + URLEncoder.encode(context.getPackageName(), "UTF-8"));
                    writer.write("&device=" + URLEncoder.encode(config.getDevice(), "UTF-8"));
                    String modelPath = config.getVaFile();
                    if (modelPath != null) {
                        File model = new File(modelPath);
                        writer.write("&model=" + URLEncoder.encode(model.getName(), "UTF-8"));
                    }
                    writer.write("&mobileType=" +  URLEncoder.encode(android.os.Build.PRODUCT, "UTF-8"));
                    writer.write("&osVersion="+Build.VERSION.SDK_INT);
                    writer.write("&sdkVersion=6");
                    String cpu = config.getCpuName();
                    if (cpu != null)
                        writer.write("&cpuName="+URLEncoder.encode(cpu,"UTF-8"));
                    writer.write("&hardware="+URLEncoder.encode(Build.HARDWARE,"UTF-8"));
                    writer.write("&firstTryError="+(firstTryError?1:0));
                    writer.write("&apiAvgTime=" + apiAvgTime);
                    writer.write("&calAvgTime=" + calAvgTime);

                    writer.flush();
                    writer.close();

                    // Opening the input stream waits for the server's response; its body is closed
                    // unread.
                    InputStream inputStream = urlConnection.getInputStream();
                    inputStream.close();
                    outputStream.close();
                    urlConnection.disconnect();
                } catch (Exception ignored) {

                } finally {
                    // Runs on success and failure alike, so the connection is released even after
                    // a swallowed exception.
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        }.start();
    }

    /**
     * Passes every config value, the license and the session id to native creation and returns its
     * code unchanged.
     */
    public final int  nativeCreateEngine(Context context, EngineConfig config,EngineSession session) {
        int ret;
        try {
            ret = JniMethods.createEngine(context,
                    config.getEngineMode(),
                    config.getEngineVersion(),
                    config.getModelDir(),
                    config.getCacheDir(),
                    config.getVaFile(),
                    config.getDataFile(),
                    config.getDevice(),
                    config.getDeviceOptions(),
                    LicenseHolder.license,
                    session.getSessionId());
        } catch (UnsatisfiedLinkError pass) {
            pass.printStackTrace();
            // A missing native library surfaces as -1 instead of an Error, so createEngineInternal
            // reports it like any other failure code.
            ret = -1;
        }

        return ret;
    }
}
