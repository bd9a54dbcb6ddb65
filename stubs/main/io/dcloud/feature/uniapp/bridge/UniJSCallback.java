// Stand-in for uni-app's UniJSCallback, which no registry serves: the host passes the answer to
// the calling page's JavaScript.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
  void invoke(Object data);
}
