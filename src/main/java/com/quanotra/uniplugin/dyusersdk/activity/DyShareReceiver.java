package com.quanotra.uniplugin.dyusersdk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.quanotra.uniplugin.dyusersdk.VniDouyinModule;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * Hears the Douyin app's stay-in-Douyin broadcast after a share and answers the callback under
 * VniDouyinModule.KEY_SHARE as finished, then removes a file that was downloaded for the share.
 */
public class DyShareReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        UniJSCallback call = VniDouyinModule.getCall(VniDouyinModule.KEY_SHARE);
        if (call != null) {
            JSONObject source = VniDouyinModule.getSource(VniDouyinModule.KEY_SHARE);
            JSONObject result = new JSONObject();
            result.put("finished", true);
            result.put("source", source);
            call.invoke(result);
            AppHelper.delFile(source);
        }
    }
}
