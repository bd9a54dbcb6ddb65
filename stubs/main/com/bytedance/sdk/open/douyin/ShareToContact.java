// Stand-in for the Douyin open SDK, which no registry serves: a share to a Douyin contact
// (answer type 6).
package com.bytedance.sdk.open.douyin;

import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class ShareToContact {
  public static class Request extends BaseReq {
    public MediaContent mMediaContent;
    public String mState;

    @Override
    public int getType() {
      return 5;
    }
  }

  public static class Response extends BaseResp {
    public String mState;

    @Override
    public int getType() {
      return 6;
    }
  }
}
