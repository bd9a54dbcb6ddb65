package com.quanotra.uniplugin.dyusersdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The example host: does uni-app's part on a Robolectric device. It creates a page, creates the
 * module that package.json registers with the page as its instance's context, calls the
 * @UniJSMethod named by -Dcall with the JSON of -Doption, prints each callback answer and each
 * Intent the page starts, and waits a few seconds for answers that come later.
 * -Ddouyin=installed first installs the Douyin app's package; -Dmedia=a.png,b.mp4 first copies
 * those files into the device's shared Pictures folder.
 */
@RunWith(RobolectricTestRunner.class)
public class UniHostExample {
  /** A page of the host app, on a device whose shared Pictures and DCIM folders exist. */
  public static Activity newPage(boolean douyinInstalled) {
    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();
    if (douyinInstalled) {
      installDouyin();
    }
    return Robolectric.setupActivity(Activity.class);
  }

  /** Installs the Douyin app's package on the device. */
  public static void installDouyin() {
    PackageInfo douyin = new PackageInfo();
    douyin.packageName = DouYinOpenApi.DOUYIN_PACKAGE;
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(douyin);
  }

  /** Creates the module that package.json registers, as uni-app does. */
  public static UniModule load(Activity page) throws Exception {
    JSONObject plugin = JSON.parseObject(new String(Files.readAllBytes(Paths.get("package.json")), StandardCharsets.UTF_8))
        .getJSONObject("_dp_nativeplugin").getJSONObject("android").getJSONArray("plugins").getJSONObject(0);
    UniModule module = (UniModule) Class.forName(plugin.getString("class")).getDeclaredConstructor().newInstance();
    module.mUniSDKInstance = new UniSDKInstance(page);
    return module;
  }

  /** Calls a @UniJSMethod on the main thread, or on another thread where it says uiThread = false. */
  public static void call(UniModule module, String name, JSONObject option, UniJSCallback callback) throws Exception {
    Method method = module.getClass().getMethod(name, JSONObject.class, UniJSCallback.class);
    UniJSMethod jsMethod = method.getAnnotation(UniJSMethod.class);
    if (jsMethod == null) {
      throw new IllegalArgumentException(name + " is not a @UniJSMethod");
    }
    if (jsMethod.uiThread()) {
      method.invoke(module, option, callback);
      return;
    }
    new Thread(() -> {
      try {
        method.invoke(module, option, callback);
      } catch (ReflectiveOperationException e) {
        e.printStackTrace();
      }
    }).start();
  }

  @Test
  public void run() throws Exception {
    Activity page = newPage("installed".equals(System.getProperty("douyin")));
    for (String media : System.getProperty("media", "").split(",")) {
      if (!media.isEmpty()) {
        File from = new File(media);
        Files.copy(from.toPath(), new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), from.getName()).toPath());
      }
    }
    call(load(page), System.getProperty("call", "sdkVersion"), JSON.parseObject(System.getProperty("option", "{}")),
        data -> System.out.println(JSON.toJSONString(data)));
    for (int i = 0; i < 50; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Intent started;
      while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
        System.out.println("startActivity: " + started + " data: " + started.getData() + " extras: " + started.getExtras());
      }
      Thread.sleep(100);
    }
  }
}
