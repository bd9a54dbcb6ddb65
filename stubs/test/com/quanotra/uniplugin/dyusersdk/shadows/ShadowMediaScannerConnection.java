// Stand-in for the device's media scanner, which Robolectric's own shadow never answers: reports
// each scanned file that exists to the listener. Registered in robolectric.properties.
package com.quanotra.uniplugin.dyusersdk.shadows;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@Implements(MediaScannerConnection.class)
public class ShadowMediaScannerConnection {
  @Implementation
  protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                 MediaScannerConnection.OnScanCompletedListener callback) {
    for (String path : paths) {
      File file = new File(path);
      if (file.exists() && callback != null) {
        callback.onScanCompleted(path, Uri.fromFile(file));
      }
    }
  }
}
