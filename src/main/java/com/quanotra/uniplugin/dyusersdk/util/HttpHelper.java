/*
 * Derives local file names from URLs and downloads remote files into the shared Pictures directory
 * on background threads. After each download it asks the media scanner to index the file and
 * reports the outcome through a DownEvent. The single-URL download uses the name the caller
 * supplies, while the batch download builds its own random names and starts one thread per URL.
 * Callbacks arrive on those worker threads or in the scanner's callback, not on the caller's
 * thread.
 */
package com.quanotra.uniplugin.dyusersdk.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.alibaba.fastjson.JSONArray;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.util.Random;

public class HttpHelper {
    public static String fileName(String url) {
        try {
            // Drops the query and takes the last path segment, so "/y/a.mp4?t=1" gives "a.mp4"; a
            // segment without a dot falls through to a random name.
            String[] arr = url.split("\\?")[0].split("/");
            String name = arr[arr.length - 1];
            if (name.contains(".")) {
                return name;
            }
        } catch (Exception e) {
            try {
                // Reached when splitting throws, for example with a null url or "///", which
                // leaves no segments. It returns the whole url only if the text after its last
                // slash, with backslashes treated as slashes, contains a dot.
                int lastSeparator;
                if (url != null && url.length() > 0 && (lastSeparator = url.replace('\\', '/').lastIndexOf('/')) != -1
                        && url.substring(lastSeparator + 1).contains(".")) {
                    return url;
                }
            } catch (Exception e1) {

            }
        }
        // The number is drawn from 0 to 99999, for example "defaultName4821.mp4".
        int r = new Random().nextInt(100000);
        return "defaultName" + r + ".mp4";
    }


    public static void download(Context context, String url, String fileName, DownEvent event) {
        // Each call starts its own thread, and the event methods run on that thread.
        new Thread(() -> {
            try {
                URL website = new URL(url);
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                File target = new File(dir, fileName);
                try (ReadableByteChannel rbc = Channels.newChannel(website.openStream());
                     FileOutputStream fos = new FileOutputStream(target)) {
                    // FileOutputStream truncates any existing file of the same name, and the
                    // Long.MAX_VALUE count lets the copy run to the end of the stream.
                    fos.getChannel().transferFrom(rbc, 0, Long.MAX_VALUE);
                }
                String[] paths = new String[]{target.getAbsolutePath()};
                // The scan result is ignored here, so onDone fires as soon as the scan is
                // requested, possibly before indexing finishes.
                MediaScannerConnection.scanFile(context, paths, new String[]{"video/mp4"}, (s, uri) -> {

                });
                event.onDone(url, target.getAbsolutePath());
            } catch (Exception ex) {
                // Every failure, whether a bad URL, a network error or a storage error, reports
                // the same message.
                event.onError(url, "下载文件错误");
            }
        }).start();
    }

    public static void download(Context context, JSONArray urls, DownEvent event) {
        // One thread per entry, so completions arrive in any order; each event carries its origin
        // URL so the caller can match it.
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.getString(i);
            new Thread(() -> {
                try {
                    // "/v/c.mov" gives "/c.mov", which splits to two parts and keeps ".mov". Names
                    // with several dots or a query string keep ".mp4".
                    int lastSlash = url.lastIndexOf("/");
                    URL website = new URL(url);
                    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    int r = new Random().nextInt(1000000);
                    String fn = r + ".mp4";
                    if (lastSlash != -1) {
                        String fileName = url.substring(lastSlash);
                        String[] arr = fileName.split("\\.");
                        if (arr.length == 2) {
                            r = new Random().nextInt(1000000);
                            fn = r + "." + arr[1];
                        }
                    }
                    File target = new File(dir, fn);
                    try (ReadableByteChannel rbc = Channels.newChannel(website.openStream());
                         FileOutputStream fos = new FileOutputStream(target)) {
                        fos.getChannel().transferFrom(rbc, 0, Long.MAX_VALUE);
                    }

                    String[] paths = new String[]{target.getAbsolutePath()};
                    MediaScannerConnection.scanFile(context, paths, new String[]{"video/mp4"}, (s, uri) -> {
                        // Unlike the single-URL download, onDone here waits for the scanner's
                        // completion callback.
                        event.onDone(url, target.getAbsolutePath());
                    });
                } catch (Exception ex) {
                    event.onError(url, "下载文件错误");
                }
            }).start();
        }
    }

    public interface DownEvent {
        void onDone(String origin, String local);

        void onError(String origin, String message);
    }
}
