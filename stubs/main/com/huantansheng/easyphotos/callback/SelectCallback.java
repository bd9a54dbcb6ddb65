// Stand-in for the EasyPhotos album, which no registry serves: receives the album's selection.
package com.huantansheng.easyphotos.callback;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

public interface SelectCallback {
  void onResult(ArrayList<Photo> photos, boolean isOriginal);

  void onCancel();
}
