// Stand-in for uni-app's page instance, which no registry serves: it gives the page's Context.
package io.dcloud.feature.uniapp;

import android.content.Context;

public class UniSDKInstance {
  private final Context context;

  public UniSDKInstance(Context context) {
    this.context = context;
  }

  public Context getContext() {
    return context;
  }
}
