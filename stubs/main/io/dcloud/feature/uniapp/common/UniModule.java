// Stand-in for uni-app's UniModule, which no registry serves: the host sets the page instance and
// hands on the page's activity results.
package io.dcloud.feature.uniapp.common;

import android.content.Intent;

import io.dcloud.feature.uniapp.UniSDKInstance;

public abstract class UniModule {
  public UniSDKInstance mUniSDKInstance;

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
  }
}
