// Stand-in for the Douyin open SDK, which no registry serves: the client key of this app.
package com.bytedance.sdk.open.douyin;

public class DouYinOpenConfig {
  public final String clientKey;

  public DouYinOpenConfig(String clientKey) {
    this.clientKey = clientKey;
  }
}
