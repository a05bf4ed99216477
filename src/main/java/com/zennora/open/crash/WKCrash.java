/*
 * Installs a default uncaught-exception handler. It appends each crash to wk_crash.log in the
 * app's files directory, then passes the crash on to the handler that was set before init. init
 * also sends any log saved by an earlier run, on a thread of its own.
 */
package com.zennora.open.crash;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zennora.kukool.fish.R;
import com.zennora.openapi.common.WKCommon;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Crash module, started by WKConfig.init. An uncaught exception is appended to a file (time,
 * thread and stack trace) before the previous handler runs. At init a saved report is POSTed to
 * the setting wk_crash_url and deleted once the server answers 2xx; otherwise it is kept.
 */
final class WKCrash {

    static final String FILE = "wk_crash.log";

    private WKCrash() {
    }

    static void init() {
        Application app = WKCommon.getInstance().getApplication();
        final File file = new File(app.getFilesDir(), FILE);
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // Saving comes first because the previous handler may end the process.
                save(file, t, e);
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
        String url = app.getString(R.string.wk_crash_url);
        // An empty wk_crash_url skips the upload; the log is kept and goes on growing until a
        // later init sends it.
        if (file.exists() && !TextUtils.isEmpty(url)) {
            upload(file, url);
        }
    }

    private static void save(File file, Thread t, Throwable e) {
        StringWriter text = new StringWriter();
        PrintWriter pw = new PrintWriter(text);
        pw.println("time=" + System.currentTimeMillis() + " thread=" + t.getName());
        e.printStackTrace(pw);
        pw.flush();
        // Append mode means several crashes before an upload all go in one body. Write failures
        // are swallowed so the previous handler still runs.
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(text.toString().getBytes("UTF-8"));
        } catch (IOException ignored) {
        }
    }

    private static void upload(final File file, String url) {
        // The whole file is read into memory; if the read fails, nothing is uploaded and the file
        // stays.
        byte[] report = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(report);
        } catch (IOException e) {
            return;
        }
        HttpRequest<Void> request = new HttpRequest<Void>() {
            @Override
            TaskResult<Void> parseResponse(HttpResponse response) {
                return TaskResult.success(response.statusCode, null);
            }
        };
        request.url = url;
        // 1 is POST in HttpRequest's numbering, so the body is sent.
        request.methodType = 1;
        request.body = report;
        request.headers.put("Content-Type", "text/plain; charset=utf-8");
        request.callback = new HttpRequest.Callback<Void>() {
            @Override
            public void onResult(TaskResult<Void> result) {
                // The file is deleted only on a 2xx; an error or any other status leaves it for
                // the next init to send again.
                if (result.error == null && result.code >= 200 && result.code <= 299) {
                    file.delete();
                }
            }
        };
        Handler main = new Handler(Looper.getMainLooper());
        // The request runs on a new thread named WKCrash, and the dispatcher is handed the
        // main-looper Handler's post.
        new Thread(new HttpRequestTask(request, new RequestDispatcher(main::post)), "WKCrash").start();
    }
}
