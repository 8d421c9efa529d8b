/*
 * Shows debug log text on one screen, either from an in-memory list or from a logcat dump file.
 * onCreate fills the view at once from LogUtils.getLogs() and hides the progress indicator. A
 * separate file path chains three steps: PrintLogTask dumps logcat to a file through shell
 * commands, a zero exit code starts checkFile polling through mHandler, and ReadLogTask then reads
 * the file in the background and passes its text to success or fail. Pressing back removes pending
 * handler messages, which ends the polling loop.
 */
package com.eltator.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telmetor.baseframework.utils.ShellUtils;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.Utils;
import com.telmetor.baseframework.utils.VersaExecutor;
import com.eltator.R;
import com.eltator.base.activity.BaseActivity;
import com.eltator.util.LogUtils;
import com.eltator.view.VersaLoadingView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LogActivity extends BaseActivity {

    private static final String TAG = "LogActivity";
    private TextView mLogs;
    private VersaLoadingView mProgress;

    /**
     * File polled by checkFile and read by ReadLogTask.
     */
    private String targetFile = "/sdcard/buglog/logcat.txt";

    /**
     * Created without an explicit Looper, so it runs on the thread that builds the activity; any
     * incoming message runs one checkFile pass.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            checkFile();
        }
    };

    /**
     * If the file is missing, it re-posts message 0 after 100 ms and so polls every 100 ms; the
     * retry count has no bound here, and only the file appearing, an exception or the back-key
     * handler clearing messages ends the loop.
     */
    private void checkFile() {

        try {
            File file = new File(targetFile);
            if (file.exists()){
                // Runs on VersaExecutor's background executor rather than AsyncTask's default
                // serial executor.
                new ReadLogTask().executeOnExecutor(VersaExecutor.background());
            } else {
                Utils.Log(TAG, "++++++log file not generated yet... continue to scan");
                mHandler.sendEmptyMessageDelayed(0, 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
            fail();
        }

    }

    /**
     * Inner (non-static) class, so onPostExecute can call the activity's success and fail on the
     * main thread; doInBackground returns the whole file text, or null on any exception.
     */
    public class ReadLogTask extends AsyncTask<Void, Void, String> {

        private ReadLogTask() {}

        @Override
        public String doInBackground(Void... voids) {
            FileInputStream inputStream = null;
            InputStreamReader inputStreamReader = null ;
            BufferedReader bufferedReader = null ;
            try {
                inputStream = new FileInputStream(targetFile);
                inputStreamReader = new InputStreamReader(inputStream);
                bufferedReader = new  BufferedReader(inputStreamReader, 1024);

                String line =  bufferedReader.readLine();
                StringBuffer sb = new  StringBuffer( );

                // Each line is followed by "\r\n\r\n", so lines "a" and "b" become
                // "a\r\n\r\nb\r\n\r\n", with a blank line between entries; an empty file yields
                // "".
                while (line != null) {
                    sb.append(line);
                    String next = "\r\n\r\n";
                    sb.append(next);
                    line = bufferedReader.readLine();
                }
                return sb.toString();

            }catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                // Each stream gets its own try so that a failure closing one does not skip closing
                // the others.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (inputStreamReader != null) {
                    try {
                        inputStreamReader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        @Override
        public void onPostExecute(String s) {
            // Both null (read error) and blank text (empty file) take the failure path.
            if (StringUtils.isNotBlank(s)) {
                success(s);
            } else {
                fail();
            }
        }
    }

    /**
     * Replaces the log text with a centered error message.
     */
    private void fail() {
        mProgress.stopProgress();
        mLogs.setText(R.string.get_log_error);
        mLogs.setGravity(Gravity.CENTER);
    }

    /**
     * Uses the same double CRLF separator as ReadLogTask; a null list leaves the view unchanged,
     * while an empty list sets empty text.
     */
    private void printLogs() {

        List<String> logs = LogUtils.getLogs();
        if (logs == null) return;

        StringBuffer sb = new StringBuffer();
        for (String log : logs) {
            sb.append(log);
            sb.append("\r\n\r\n");
        }
        String logstr = sb.toString();
        mLogs.setText(logstr);
    }

    public static void startLogActivity(Context context){

        Intent intent = new Intent(context, LogActivity.class);

        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logs);

        ToolbarPresenter toolbarPresenter = new ToolbarPresenter(this);
        toolbarPresenter.initToolbar(getString(R.string.log_info));

        mLogs = findViewById(R.id.logs_content);
        mProgress = findViewById(R.id.logs_progress);

        // Only the in-memory logs are shown here, so the progress view is stopped immediately
        // after.
        printLogs();
        mProgress.stopProgress();
    }

    private void startCheckLogFile() {
        mHandler.sendEmptyMessage(0);
    }

    /**
     * Deletes the old dump, then runs logcat -d, which writes the current buffer to the file and
     * exits; it returns the shell result code, or -1 if execution throws.
     */
    public class PrintLogTask extends AsyncTask<Void, Void, Integer> {

        private PrintLogTask() {}

        @Override
        public Integer doInBackground(Void... voids) {
            List<String> commandList = new ArrayList<String>();
            commandList.add("rm -r /mnt/sdcard/bugLog/logcat.txt");
            commandList.add("logcat -d -v time -f /mnt/sdcard/bugLog/logcat.txt");

            try {
                ShellUtils.CommandResult commandResult = ShellUtils.execCommand(commandList, false);
                Utils.Log(TAG, "++++++"+commandResult.result+"//"+commandResult.successMsg);

                return commandResult.result;
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }

        @Override
        public void onPostExecute(Integer retCode) {

            // Only exit code 0 starts polling for the file; any other code, including the -1 from
            // an exception, shows the error.
            if (retCode == 0) {
                startCheckLogFile();
            } else {
                fail();
            }
        }
    }

    private void success(String logs) {
        mProgress.stopProgress();
        mLogs.setText(logs);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Dropping every queued message stops the 100 ms checkFile loop so it does not keep
        // rescheduling after the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // clear callbacks
            mHandler.removeCallbacksAndMessages(null);
        }

        return super.onKeyDown(keyCode, event);
    }

}
