// Stand-in for the Douyin open SDK, which no registry serves: login with Douyin (answer type 2).
package com.bytedance.sdk.open.douyin.model;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class Authorization {
  public static class Request extends BaseReq {
    public String scope;
    public String state;
    /** Optional scopes, comma separated, that the login page shows checked or unchecked. */
    public String checkedScope;
    public String uncheckedScope;

    @Override
    public int getType() {
      return 1;
    }
  }

  public static class Response extends BaseResp {
    public String authCode;
    public String state;
    public String grantedPermissions;

    @Override
    public int getType() {
      return 2;
    }
  }
}
