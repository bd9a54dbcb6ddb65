// Stand-in for the EasyPhotos album, which no registry serves. It shows no album: it picks as a
// user would, the newest files of the kind asked from the device's shared Pictures and DCIM
// folders, at most the count, and cancels when there are none.
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.os.Environment;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Ignores every createAlbum argument and setFileProviderAuthority, unlike the library, which opens
 * its album screen. start searches subfolders too, matches suffixes without regard to case, skips
 * folders it cannot list, and always reports isOriginal as false.
 */
public class EasyPhotos {
  private static final String[] IMAGES = {".png", ".jpg", ".jpeg", ".gif", ".bmp", ".webp"};
  private static final String[] VIDEOS = {".mp4", ".3gp", ".mkv", ".mov", ".webm"};

  public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, boolean useWidth, ImageEngine imageEngine) {
    return new AlbumBuilder();
  }

  public static class AlbumBuilder {
    private boolean images = true;
    private boolean videos = false;
    private int count = 1;

    public AlbumBuilder onlyVideo() {
      images = false;
      videos = true;
      return this;
    }

    public AlbumBuilder setVideo(boolean video) {
      videos = video;
      return this;
    }

    public AlbumBuilder setFileProviderAuthority(String authority) {
      return this;
    }

    public AlbumBuilder setCount(int count) {
      this.count = count;
      return this;
    }

    public void start(SelectCallback callback) {
      List<File> files = new ArrayList<>();
      collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
      collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
      files.sort(Comparator.comparingLong(File::lastModified).reversed());
      ArrayList<Photo> photos = new ArrayList<>();
      for (int i = 0; i < files.size() && i < count; i++) {
        photos.add(new Photo(files.get(i).getAbsolutePath()));
      }
      if (photos.isEmpty()) {
        callback.onCancel();
      } else {
        callback.onResult(photos, false);
      }
    }

    private void collect(File dir, List<File> files) {
      File[] list = dir.listFiles();
      if (list == null) {
        return;
      }
      for (File f : list) {
        String name = f.getName().toLowerCase(Locale.ROOT);
        if (f.isDirectory()) {
          collect(f, files);
        } else if ((images && endsWith(name, IMAGES)) || (videos && endsWith(name, VIDEOS))) {
          files.add(f);
        }
      }
    }

    private static boolean endsWith(String name, String[] suffixes) {
      for (String s : suffixes) {
        if (name.endsWith(s)) {
          return true;
        }
      }
      return false;
    }
  }
}
