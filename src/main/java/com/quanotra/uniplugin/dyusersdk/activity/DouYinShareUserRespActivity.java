/*
 * Receives the SDK's result for a share-to-contact request and converts it to a JSON object. It
 * passes the object to the JS callback stored in VniDouyinModule under KEY_SHARE_USER, then
 * closes. onCreate hands the launch intent to the SDK, which calls onResp for a parsed response or
 * onErrorIntent for an unreadable one. Both paths end in finish().
 */
package com.quanotra.uniplugin.dyusersdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.ShareToContact;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.quanotra.uniplugin.dyusersdk.VniDouyinModule;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * Short-lived activity that receives the share-to-contact result, passes it to the callback under
 * VniDouyinModule.KEY_SHARE_USER, and closes.
 */
public class DouYinShareUserRespActivity extends Activity implements IApiEventHandler {
    DouYinOpenApi douYinOpenApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        douYinOpenApi = DouYinOpenApiFactory.create(this);
        // The SDK reports the outcome back through onResp or onErrorIntent on this activity.
        douYinOpenApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 6: share to contact response
        if (baseResp.getType() == 6) {
            ShareToContact.Response response = (ShareToContact.Response) baseResp;
            UniJSCallback call = VniDouyinModule.getCall(VniDouyinModule.KEY_SHARE_USER);
            // With no stored callback the result is dropped, but the activity still closes below.
            if (call != null) {
                // Success is decided by the error code rather than isSuccess: only errorCode 20000
                // gives finished true, with code and state; any other code reports errCode and
                // errString.
                boolean finished = 20000 == response.errorCode;
                JSONObject result = new JSONObject();
                result.put("finished", finished);
                result.put("source", VniDouyinModule.getSource(VniDouyinModule.KEY_SHARE_USER));
                if (finished) {
                    result.put("code", response.errorCode);
                    result.put("state", response.mState);
                } else {
                    result.put("errCode", response.errorCode);
                    result.put("errString", response.errorMsg);
                }
                call.invoke(result);
            }
        }
        // Runs for every response type, so an unrelated response also closes the activity.
        finish();
    }

    @Override
    public void onErrorIntent(Intent intent) {
        UniJSCallback call = VniDouyinModule.getCall(VniDouyinModule.KEY_SHARE_USER);
        if (call != null) {
            // Same failure shape as onResp, with the fixed errCode 100 and the stored source.
            JSONObject result = new JSONObject();
            result.put("finished", false);
            result.put("source", VniDouyinModule.getSource(VniDouyinModule.KEY_SHARE_USER));
            result.put("errCode", 100);
            result.put("errString", "onErrorIntent");
            call.invoke(result);
        }
        finish();
    }
}
