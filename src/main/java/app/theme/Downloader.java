/*
 * Starts one asynchronous OkHttp request per download and streams the body to the cache path
 * derived from the URL. OkHttp runs its callback on a background thread, so each listener call is
 * posted to a main-thread handler. Progress is worked out from the announced length, and success
 * is reported only after the rename to the final name.
 */
package app.theme;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a theme video into the theme cache (ThemeFiles.getThemeFilePath of its url). The
 * file is written under a ".part" name and renamed when complete, so an unfinished download never
 * counts as downloaded. Every callback arrives on the main thread.
 */
public class Downloader {
    /**
     * One client shared by all instances, so connections and threads are reused across downloads.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void download(String url, final DownloadListener listener) {
        // Computed up front; the final file and its .part file both live in the theme cache.
        final File target = new File(ThemeFiles.getThemeFilePath(url));
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // The request failed before any response arrived, so no file was created.
                handler.post(listener::onError);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File part = new File(target.getPath() + ".part");
                try (ResponseBody body = response.body()) {
                    // A non-success code or a missing body goes down the same IOException path, so
                    // the listener gets onError and any .part file is removed.
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // The cache folder may not exist yet on the first download.
                    target.getParentFile().mkdirs();
                    // contentLength is -1 when the length is unknown; progress then stays 0, equal
                    // to last, and no progress callback is posted.
                    long total = body.contentLength();
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int n;
                        int last = 0;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            // Percent of the announced length, reported when it changes.
                            final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            // Example: for 2,000,000 bytes, after the first 8192 bytes
                            // done*100/total is 0, so nothing is posted; the first post comes at 1
                            // percent. progress is final so the lambda can capture it.
                            if (progress != last) {
                                last = progress;
                                handler.post(() -> listener.onProgress(progress));
                            }
                        }
                    }
                    // A failed rename is handled like a failed download: the .part file is deleted
                    // and onError is posted.
                    if (!part.renameTo(target)) {
                        throw new IOException("cannot rename " + part);
                    }
                    handler.post(() -> listener.onSuccess(target.getPath()));
                } catch (IOException e) {
                    e.printStackTrace();
                    // Deleting the partial file leaves nothing behind for a retry; the target file
                    // itself is not touched here.
                    part.delete();
                    handler.post(listener::onError);
                }
            }
        });
    }

    public interface DownloadListener {
        void onSuccess(String path);

        /** 1 to 100 percent. */
        void onProgress(int progress);

        void onError();
    }
}
