/*
 * The activity hands its launching intent to the SDK, which calls back onResp with a parsed
 * response, or onErrorIntent when it can't read one. Both paths build a JSON result for the login
 * callback stored in VniDouyinModule, then finish the activity.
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
import com.bytedance.sdk.open.douyin.model.Authorization;
import com.quanotra.uniplugin.dyusersdk.VniDouyinModule;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * Short-lived activity that receives the login result, passes it to the callback under
 * VniDouyinModule.KEY_LOGIN, and closes.
 */
public class DouYinLoginRespActivity extends Activity implements IApiEventHandler {
    DouYinOpenApi douYinOpenApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        douYinOpenApi = DouYinOpenApiFactory.create(this);
        douYinOpenApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 2: authorization response
        if (baseResp.getType() == 2) {
            // The cast relies on the type check; any other type skips to finish without answering.
            Authorization.Response response = (Authorization.Response) baseResp;
            UniJSCallback call = VniDouyinModule.getCall(VniDouyinModule.KEY_LOGIN);
            // With no stored callback the answer is dropped, but the activity still closes.
            if (call != null) {
                JSONObject result = new JSONObject();
                result.put("finished", response.isSuccess());
                result.put("source", VniDouyinModule.getSource(VniDouyinModule.KEY_LOGIN));
                // Success carries the auth code, state and granted permissions; failure carries
                // errorCode and errorMsg, so errorCode -2 with "cancel" gives finished false and
                // errCode -2.
                if (response.isSuccess()) {
                    result.put("code", response.authCode);
                    result.put("state", response.state);
                    result.put("grantedPermissions", response.grantedPermissions);
                } else {
                    result.put("errCode", response.errorCode);
                    result.put("errString", response.errorMsg);
                }
                call.invoke(result);
            }
        }
        // Finishing here covers every response type, so the screen is removed whether or not
        // anything was answered.
        finish();
    }

    @Override
    public void onErrorIntent(Intent intent) {
        UniJSCallback call = VniDouyinModule.getCall(VniDouyinModule.KEY_LOGIN);
        if (call != null) {
            JSONObject result = new JSONObject();
            result.put("finished", false);
            result.put("source", VniDouyinModule.getSource(VniDouyinModule.KEY_LOGIN));
            // 100 marks an answer the SDK could not read; the login test expects it when errorCode
            // arrives as text.
            result.put("errCode", 100);
            result.put("errString", "onErrorIntent");
            call.invoke(result);
        }
        finish();
    }
}
