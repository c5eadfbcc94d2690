/*
 * Sends a log file to a URL as a multipart form post. The constructor falls back to the SDK's own
 * log and zip paths when given null. upload can first zip the log into the zip file, then posts
 * the result with the upload type as a form field. The request runs asynchronously on OkHttp's
 * threads, and its outcome is only logged, so the caller gets no result back.
 */
package com.valvirex.sdk.utils;

import android.log.L;
import android.log.LogSettings;
import android.utils.ContextHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a log file, zipped or as it is, to the given URL in the background.
 */
public class UploadLogUtil {
    private final File logFile;
    private final File zipFile;
    private final String url;
    private final UploadType type;

    /**
     * @param logFile the file to upload, or null for the SDK's log
     * @param zipFile where the zip is made, or null for the SDK's zip
     */
    public UploadLogUtil(File logFile, File zipFile, String url, UploadType type) {
        // Both defaults are resolved once, here, so later changes to the SDK's paths don't affect
        // this uploader.
        this.logFile = logFile != null ? logFile : LogSettings.getLogFile(ContextHolder.getContext());
        this.zipFile = zipFile != null ? zipFile : LogSettings.getZipFile(ContextHolder.getContext());
        this.url = url;
        this.type = type;
    }

    public void upload(String name, boolean zip) {
        File file = logFile;
        try {
            if (zip) {
                // The zip holds one entry named after the log file, and the zip file is
                // overwritten rather than appended. Both streams close before the file is posted,
                // so the zip is complete when it is read.
                try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
                     FileInputStream in = new FileInputStream(logFile)) {
                    out.putNextEntry(new ZipEntry(logFile.getName()));
                    in.transferTo(out);
                }
                // The upload switches to the zip only after the zip was written without error.
                file = zipFile;
            }
        } catch (IOException e) {
            L.e("UploadLogUtil", "can't zip " + logFile + ": " + e);
            // A failed zip cancels the upload; there is no fallback to sending the plain log.
            return;
        }
        // The part's file name gets its extension from the zip flag, not from the file itself:
        // name "app" with zip true is sent as "app.zip", and otherwise as "app.log".
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("type", type.name())
                .addFormDataPart("file", name + (zip ? ".zip" : ".log"),
                        RequestBody.create(MediaType.get("application/octet-stream"), file))
                .build();
        // A new client is built for each upload. enqueue returns at once, and the callbacks run
        // later on OkHttp's threads.
        new OkHttpClient().newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                L.e("UploadLogUtil", "upload failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                L.i("UploadLogUtil", "upload " + name + " answered " + response.code());
                // Closing the response releases its connection; the body is never read.
                response.close();
            }
        });
    }

    /**
     * The constant's name is sent as the form field "type".
     */
    public enum UploadType {
        UploadTypeLog
    }
}
