/*
 * Sends a multipart/form-data POST over HttpURLConnection. Text fields are written first, then
 * file parts, then the closing delimiter. The response body, decompressed for gzip or deflate, is
 * returned as text on HTTP 200, and null comes back for other codes. IOExceptions are rethrown as
 * RuntimeException. The call blocks its thread, and the public static delimiter fields are shared
 * by every request.
 */
package com.eltator.ui.helper;

import com.telmetor.baseframework.utils.Utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public class UploadPostFrom {
    /**
     * CRLF separates every header and part, as multipart bodies require. The "--" prefix is placed
     * before the boundary to form each delimiter, and the boundary must match the one sent in the
     * Content-Type header.
     */
    public static String lineEnd = "\r\n";
    public static String lineStart = "--";
    public static String boundary = "****************ef5fH38L0hL9DIO";
    public static String multipart_form_data = "multipart/form-data";

    public static String post(String url, Map<String, String> param, String picFiled, List<File> pics) {
        DataOutputStream ds = null;
        BufferedReader reader = null;
        HttpURLConnection httpURLConnection = null;
        // 2 × 60 × 1000 = 120000 ms, two minutes. It is applied only as the connect timeout.
        final int TIME_OUT = 2 * 60 * 1000; // 超时时间
        Utils.sysout(url);
        try {
            URL uri = new URL(url);
            httpURLConnection = (HttpURLConnection) uri.openConnection();
            httpURLConnection.setConnectTimeout(TIME_OUT);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
            // Advertising gzip and deflate is why the response stream is wrapped by
            // Content-Encoding below.
            httpURLConnection.setRequestProperty("Accept-Encoding", "gzip,deflate,sdch");
            httpURLConnection.setRequestProperty("Accept-Language", "zh-CN,zh;q=0.8");
            httpURLConnection.setRequestProperty("Connection", "keep-alive");

            httpURLConnection.setRequestProperty("Content-Type",
                    multipart_form_data + "; boundary=" + boundary);

            httpURLConnection.connect();

            ds = new DataOutputStream(httpURLConnection.getOutputStream());
            // Part order matters: all text parts, then file parts, then the closing delimiter.
            addText(param, ds);
            addImage(picFiled, pics, ds);
            // Writes the final delimiter, "--" + boundary + "--" followed by CRLF, which ends the
            // body.
            ds.writeBytes(lineStart + boundary + lineStart + lineEnd);
            ds.flush();

            // Only 200 counts as success. Any other code is logged and the method falls through to
            // return null.
            if (httpURLConnection.getResponseCode() == 200) {
                InputStream in = httpURLConnection.getInputStream();
                String encoding = httpURLConnection.getContentEncoding();
                // Content-Encoding may be null, which equalsIgnoreCase treats as no match, so the
                // raw stream is read.
                if ("gzip".equalsIgnoreCase(encoding)) {
                    in = new GZIPInputStream(in);
                } else if ("deflate".equalsIgnoreCase(encoding)) {
                    in = new InflaterInputStream(in);
                }
                reader = new BufferedReader(new InputStreamReader(in));
                String readLine;
                StringBuilder resultBuffer = new StringBuilder();
                while ((readLine = reader.readLine()) != null) {
                    // readLine strips line terminators and each line gets CRLF added back, so the
                    // result always ends with CRLF and line endings are normalized.
                    resultBuffer.append(readLine + lineEnd);
                }
                Utils.Log("**************微博分享成功");
                return resultBuffer.toString();
            } else {
                Utils.Log("**************微博分享失败");
            }
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        } finally {
            // The finally block closes the output stream and reader and disconnects, on the return
            // path as well as after exceptions.
            if (ds != null) {
                try {
                    ds.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        // Reached only when the response code was not 200.
        return null;
    }


    /**
     * Each map entry becomes one part: delimiter line, Content-Disposition naming the field, a
     * blank line, then the value and CRLF. All parts are buffered and written in one UTF-8 write,
     * and an IOException from that write is caught and dropped.
     */
    private static void addText(Map<String, String> data, DataOutputStream ds) {
        // A null map writes no text parts; the file parts still follow.
        if (data == null) return;
        StringBuilder resultBuffer = new StringBuilder();
        for (String name : data.keySet()) {
            // Values are URL-encoded before being placed in the part, so "a b&c" is sent as
            // "a+b%26c".
            String value = URLEncoder.encode(data.get(name));

            resultBuffer.append(lineStart + boundary + lineEnd);
            resultBuffer.append("Content-Disposition: form-data; name=\""
                    + name + "\"" + lineEnd);
            resultBuffer.append(lineEnd);
            resultBuffer.append(value + lineEnd);
        }
        try {
            ds.write(resultBuffer.toString().getBytes("UTF-8"));
        } catch (IOException e) {
        }
    }

    /**
     * Each file becomes one part under the field name picFiled with its own file name, and it is
     * always declared image/jpeg. The list must be non-null.
     */
    private static void addImage(String picFiled, List<File> pics, DataOutputStream ds) {
        for (File file : pics) {
            StringBuilder resultBuffer = new StringBuilder();
            resultBuffer.append(lineStart + boundary + lineEnd);
            resultBuffer.append("Content-Disposition: form-data; name=\""
                    + picFiled + "\"; filename=\""
                    + (file.getName())
                    + "\"" + lineEnd);
            resultBuffer.append("Content-Type: image/jpeg" + lineEnd);
            resultBuffer.append(lineEnd);
            Utils.Log("**************result" + resultBuffer);
            try {
                ds.write(resultBuffer.toString().getBytes("UTF-8"));
                FileInputStream inputStream = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[1024];
                    int length;
                    // Copies the file in 1024-byte chunks; read returns -1 at end of file, which
                    // ends the loop.
                    while ((length = inputStream.read(buffer)) != -1) {
                        ds.write(buffer, 0, length);
                    }
                } finally {
                    // Closes the file stream even if writing to the connection fails.
                    inputStream.close();
                }
                // The CRLF ends this part's data before the next delimiter.
                ds.writeBytes(lineEnd);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
