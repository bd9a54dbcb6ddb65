// Stand-in for the Douyin open SDK, which no registry serves. It talks to the Douyin app
// (package com.ss.android.ugc.aweme) with Intents: each request goes to that package with its
// type, the client key, the caller's package and every field of the request as extras; the app
// answers by starting the request's callerLocalEntry with the answer's type and the response's
// fields as extras, which handleIntent turns back into a Response.
package com.bytedance.sdk.open.douyin.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.ShareToContact;
import com.bytedance.sdk.open.douyin.model.Authorization;
import com.bytedance.sdk.open.douyin.model.OpenRecord;
import com.bytedance.sdk.open.douyin.model.Share;

public class DouYinOpenApi {
  public static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";
  public static final String ACTION_REQUEST = DOUYIN_PACKAGE + ".opensdk.REQUEST";
  public static final String KEY_TYPE = "type";
  public static final String KEY_CLIENT_KEY = "client_key";
  public static final String KEY_CALLER_PACKAGE = "caller_package";

  private final Activity activity;
  private final String clientKey;

  public DouYinOpenApi(Activity activity, String clientKey) {
    this.activity = activity;
    this.clientKey = clientKey;
  }

  public boolean isAppInstalled() {
    try {
      activity.getPackageManager().getPackageInfo(DOUYIN_PACKAGE, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  public boolean isAppSupportShare() {
    return isAppInstalled();
  }

  public boolean isSupportOpenRecordPage() {
    return isAppInstalled();
  }

  public void authorize(Authorization.Request request) {
    send(request);
  }

  public void share(Share.Request request) {
    send(request);
  }

  public void shareToContacts(ShareToContact.Request request) {
    send(request);
  }

  public void openRecordPage(OpenRecord.Request request) {
    send(request);
  }

  private void send(BaseReq request) {
    Bundle extras = new Bundle();
    request.toBundle(extras);
    extras.putInt(KEY_TYPE, request.getType());
    extras.putString(KEY_CLIENT_KEY, clientKey);
    extras.putString(KEY_CALLER_PACKAGE, activity.getPackageName());
    activity.startActivity(new Intent(ACTION_REQUEST).setPackage(DOUYIN_PACKAGE).putExtras(extras));
  }

  /**
   * Calls onResp with the answer an Intent carries, or onErrorIntent when it carries none that
   * can be read.
   */
  public boolean handleIntent(Intent intent, IApiEventHandler handler) {
    Bundle extras = intent == null ? null : intent.getExtras();
    BaseResp response = switch (extras == null ? 0 : extras.getInt(KEY_TYPE)) {
      case 2 -> new Authorization.Response();
      case 4 -> new Share.Response();
      case 6 -> new ShareToContact.Response();
      case 8 -> new OpenRecord.Response();
      default -> null;
    };
    if (response == null || !response.fromBundle(extras)) {
      handler.onErrorIntent(intent);
      return false;
    }
    handler.onResp(response);
    return true;
  }
}
