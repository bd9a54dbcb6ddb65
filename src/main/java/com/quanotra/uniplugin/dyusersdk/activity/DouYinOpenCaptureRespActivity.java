/*
 * Receives the SDK's result for an open-record request and converts it to a JSON object. It hands
 * the object to the JS callback stored in VniDouyinModule under KEY_START_CREATE, then closes
 * itself. onCreate passes the launch intent to the SDK, which calls back onResp for a parsed
 * response or onErrorIntent for an intent it cannot read. Both paths end in finish().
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
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.bytedance.sdk.open.douyin.model.OpenRecord;
import com.quanotra.uniplugin.dyusersdk.VniDouyinModule;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * Short-lived activity that receives the record result, passes it to the JS callback stored under
 * VniDouyinModule.KEY_START_CREATE, and closes.
 */
public class DouYinOpenCaptureRespActivity extends Activity implements IApiEventHandler {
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
        // 8: open record response
        if (baseResp.getType() == 8) {
            OpenRecord.Response response = (OpenRecord.Response) baseResp;
            UniJSCallback call = VniDouyinModule.getCall(VniDouyinModule.KEY_START_CREATE);
            // With no stored callback the result is dropped, but the activity still closes below.
            if (call != null) {
                JSONObject result = new JSONObject();
                // finished mirrors isSuccess; success adds code and state, while failure adds
                // errCode and errString instead.
                result.put("finished", response.isSuccess());
                result.put("source", VniDouyinModule.getSource(VniDouyinModule.KEY_START_CREATE));
                if (response.isSuccess()) {
                    result.put("code", response.errorCode);
                    result.put("state", response.state);
                } else {
                    result.put("errCode", response.errorCode);
                    result.put("errString", response.errorMsg);
                }
                call.invoke(result);
            }
        }
        // Runs for every response type, so a response that is not a record result also closes the
        // activity.
        finish();
    }

    @Override
    public void onErrorIntent(Intent intent) {
        UniJSCallback call = VniDouyinModule.getCall(VniDouyinModule.KEY_START_CREATE);
        if (call != null) {
            // Uses the same failure shape as onResp, with the fixed errCode 100 and the stored
            // source.
            JSONObject result = new JSONObject();
            result.put("finished", false);
            result.put("source", VniDouyinModule.getSource(VniDouyinModule.KEY_START_CREATE));
            result.put("errCode", 100);
            result.put("errString", "onErrorIntent");
            call.invoke(result);
        }
        finish();
    }
}
