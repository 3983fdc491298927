/*
 * Downloads a URL into the app's external downloads folder on a worker thread while a horizontal
 * progress dialog shows the percentage, then hands the file to the package installer through a
 * FileProvider content URI. All dialog and UI work is posted back with runOnUiThread; a failure
 * closes the dialog and shows a toast with the error text.
 */
package com.elretra.manager.commonmodule.widget.download;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/** 下载 APK 并打开安装器 */
public class DownloadTask {

    private final Activity activity;
    private final String url;
    private final File file;
    private final ProgressDialog progress;

    public DownloadTask(Activity activity, String url, String title, boolean mandatory) {
        this.activity = activity;
        this.url = url;
        // Named after the title, e.g. title V2 gives V2.apk; a later download with the same title
        // overwrites it.
        file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), title + ".apk");
        progress = new ProgressDialog(activity);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setTitle(title);
        // A mandatory update cannot be dismissed with the back key or an outside tap.
        progress.setCancelable(!mandatory);
    }

    public void start() {
        progress.show();
        new Thread(this::download).start();
    }

    private void download() {
        try {
            URLConnection connection = new URL(url).openConnection();
            // -1 when the server sends no length; the percent then stays 0 and the bar never
            // moves.
            int total = connection.getContentLength();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                // shown holds the last percent sent, so the UI thread gets at most 100 updates
                // rather than one per 8 KiB read.
                for (int n, shown = 0; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Long arithmetic avoids overflow on large files, e.g. 4096 of 8192 bytes done
                    // gives 4096*100/8192 = 50.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent > shown) {
                        shown = percent;
                        activity.runOnUiThread(() -> progress.setProgress(percent));
                    }
                }
            }
            activity.runOnUiThread(() -> {
                progress.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // getUriForFile throws IllegalArgumentException unless a FileProvider with this
                // authority has a path covering the downloads folder.
                intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file),
                        "application/vnd.android.package-archive");
                // NEW_TASK lets the installer start in its own task; the read grant lets it open
                // the content URI.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(intent);
            });
        } catch (IOException e) {
            activity.runOnUiThread(() -> {
                progress.dismiss();
                Toast.makeText(activity, "下载失败：" + e.getMessage(), Toast.LENGTH_LONG).show();
            });
        }
    }
}
