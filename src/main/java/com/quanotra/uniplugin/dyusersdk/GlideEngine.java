package com.quanotra.uniplugin.dyusersdk;

import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * The album's image engine, one instance for every album.
 */
public class GlideEngine implements ImageEngine {
  private static GlideEngine instance;

  public static GlideEngine getInstance() {
    if (instance == null) {
      instance = new GlideEngine();
    }
    return instance;
  }
}
