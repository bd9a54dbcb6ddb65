// Stand-in for the Douyin open SDK, which no registry serves: keeps the config from init and
// creates the API for an activity with its client key.
package com.bytedance.sdk.open.douyin;

import android.app.Activity;

import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class DouYinOpenApiFactory {
  private static DouYinOpenConfig config;

  public static boolean init(DouYinOpenConfig douYinOpenConfig) {
    config = douYinOpenConfig;
    return true;
  }

  public static DouYinOpenApi create(Activity activity) {
    return new DouYinOpenApi(activity, config == null ? null : config.clientKey);
  }
}
