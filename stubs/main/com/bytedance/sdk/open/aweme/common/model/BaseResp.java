// Stand-in for the Douyin open SDK, which no registry serves: an answer of the Douyin app.
package com.bytedance.sdk.open.aweme.common.model;

import android.os.Bundle;

import java.lang.reflect.Field;

public abstract class BaseResp {
  public int errorCode;
  public String errorMsg;

  public abstract int getType();

  public boolean isSuccess() {
    return errorCode == 0;
  }

  /** Reads each field of this response from the extras of the same name; false when one doesn't fit. */
  public boolean fromBundle(Bundle extras) {
    try {
      for (Class<?> c = getClass(); c != Object.class; c = c.getSuperclass()) {
        for (Field f : c.getDeclaredFields()) {
          if (extras.containsKey(f.getName())) {
            f.set(this, extras.get(f.getName()));
          }
        }
      }
      return true;
    } catch (IllegalAccessException | IllegalArgumentException e) {
      return false;
    }
  }
}
