/*
 * Checks the module's simple host jobs: sdkVersion's exact answer, the separate read and write
 * photo permission flags, and the intent that opens this app's settings page.
 */
package com.quanotra.uniplugin.dyusersdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class VniDouyinModuleTest extends HostTest {
  @Test
  public void sdkVersion() throws Exception {
    start(false);
    call("sdkVersion", "{}");
    // The whole JSON text is compared, so key order and the version string must match exactly.
    assertEquals("{\"finished\":true,\"version\":\"0.1.8.0\"}", answer().toJSONString());
  }

  @Test
  public void hasPhotoPermReportsEachPermission() throws Exception {
    start(false);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    // Read is granted and write denied, so each flag must be reported on its own.
    shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    call("hasPhotoPerm", "{}");
    JSONObject answer = answer();
    assertEquals(true, answer.getBoolean("read_photo"));
    assertEquals(false, answer.getBoolean("write_photo"));
  }

  @Test
  public void openAppSettingShowsThisAppsDetails() throws Exception {
    start(false);
    call("openAppSetting", "{}");
    Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", started.getAction());
    // The package URI names the test application's own package.
    assertEquals("package:com.quanotra.uniplugin.dyusersdk", started.getDataString());
  }
}
