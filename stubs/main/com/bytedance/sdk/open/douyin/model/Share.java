// Stand-in for the Douyin open SDK, which no registry serves: a share to Douyin (answer type 4).
package com.bytedance.sdk.open.douyin.model;

import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.MicroAppInfo;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

import java.util.ArrayList;

public class Share {
  public static class Request extends BaseReq {
    public MediaContent mMediaContent;
    public ArrayList<String> mHashTagList;
    public MicroAppInfo mMicroAppInfo;
    public String mState;
    /** Opens the publish page instead of the clip page. */
    public boolean mShareToPublish;

    @Override
    public int getType() {
      return 3;
    }
  }

  public static class Response extends BaseResp {
    public String state;

    @Override
    public int getType() {
      return 4;
    }
  }
}
