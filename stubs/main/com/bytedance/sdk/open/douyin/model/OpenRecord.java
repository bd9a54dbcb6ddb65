// Stand-in for the Douyin open SDK, which no registry serves: opens Douyin's camera page (answer
// type 8).
package com.bytedance.sdk.open.douyin.model;

import com.bytedance.sdk.open.aweme.base.MicroAppInfo;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

import java.util.ArrayList;

public class OpenRecord {
  public static class Request extends BaseReq {
    public ArrayList<String> mHashTagList;
    public MicroAppInfo mMicroAppInfo;
    public String mState;

    @Override
    public int getType() {
      return 7;
    }
  }

  public static class Response extends BaseResp {
    public String state;

    @Override
    public int getType() {
      return 8;
    }
  }
}
