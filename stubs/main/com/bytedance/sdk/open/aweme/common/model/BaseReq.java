// Stand-in for the Douyin open SDK, which no registry serves: a request to the Douyin app.
package com.bytedance.sdk.open.aweme.common.model;

import android.os.Bundle;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

public abstract class BaseReq {
  /** The activity of the caller that the Douyin app answers to. */
  public String callerLocalEntry;

  public abstract int getType();

  /** Writes every field of this request, and of the objects it holds, into extras. */
  public void toBundle(Bundle extras) {
    write(this, extras);
  }

  @SuppressWarnings("unchecked")
  private static void write(Object object, Bundle extras) {
    for (Class<?> c = object.getClass(); c != Object.class; c = c.getSuperclass()) {
      for (Field f : c.getDeclaredFields()) {
        if (Modifier.isStatic(f.getModifiers())) {
          continue;
        }
        Object value;
        try {
          f.setAccessible(true);
          value = f.get(object);
        } catch (IllegalAccessException e) {
          throw new IllegalStateException(e);
        }
        if (value instanceof String) {
          extras.putString(f.getName(), (String) value);
        } else if (value instanceof Integer) {
          extras.putInt(f.getName(), (Integer) value);
        } else if (value instanceof Boolean) {
          extras.putBoolean(f.getName(), (Boolean) value);
        } else if (value instanceof ArrayList) {
          extras.putStringArrayList(f.getName(), (ArrayList<String>) value);
        } else if (value != null) {
          write(value, extras);
        }
      }
    }
  }
}
