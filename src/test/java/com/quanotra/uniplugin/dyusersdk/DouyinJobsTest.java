/*
 * Tests the module's Douyin jobs through HostTest. Each test starts a page with or without the
 * Douyin package, calls a module method with JSON options, and checks the request Intent sent to
 * Douyin and the JSON answer. douyinAnswers plays Douyin's reply with a response type: 2 for
 * login, 4 for share, 8 for the capture flow and 6 for sharing to a contact. The reply is routed
 * to the activity the request names.
 */
package com.quanotra.uniplugin.dyusersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.util.Arrays;

public class DouyinJobsTest extends HostTest {
  /**
   * Two image paths and one comma-separated hashtag string, which the share request carries as the
   * list [cat, dog].
   */
  private static final String PATHS = "{\"appid\":\"k1\",\"sharetype\":\"image\",\"mediaIds\":[\"/p/a.png\",\"/p/b.png\"],"
      + "\"hashtag\":\"cat,dog\",\"state\":\"s1\"}";

  @Test
  public void hasDouyinTellsWhetherTheAppIsInstalled() throws Exception {
    start(false);
    call("hasDouyin", "{\"appid\":\"k1\"}");
    assertEquals(false, answer().getBoolean("installed"));
    // Installing the package mid-test shows the same call flipping from false to true.
    UniHostExample.installDouyin();
    call("hasDouyin", "{\"appid\":\"k1\"}");
    assertEquals(true, answer().getBoolean("installed"));
    // With no appid the check answers errCode 500 instead of a result.
    call("hasDouyin", "{}");
    assertEquals(500, answer().getIntValue("errCode"));
  }

  @Test
  public void douyinJobWithoutTheAppAnswers401() throws Exception {
    start(false);
    call("shareMediaViaPaths", PATHS);
    JSONObject answer = answer();
    // Without the Douyin package the share is refused with 401 and the Chinese not-installed
    // message.
    assertEquals(401, answer.getIntValue("errCode"));
    assertEquals("未安装抖音App", answer.getString("errString"));
  }

  @Test
  public void ssoLoginSendsScopesAndAnswersWithTheCode() throws Exception {
    start(true);
    call("ssoLogin", "{\"appid\":\"k1\",\"scope\":\"user_info\",\"state\":\"s1\",\"mobile\":true,\"friends\":false}");
    Intent request = sent();
    assertEquals("k1", request.getStringExtra("client_key"));
    assertEquals("user_info", request.getStringExtra("scope"));
    assertEquals("mobile", request.getStringExtra("checkedScope"));
    // uncheckedScope is sorted before comparing, so its order is not asserted; with mobile true
    // and friends false, only mobile is checked, and friends, scope and state land in the
    // unchecked list.
    assertEquals(Arrays.asList("friends", "scope", "state"),
        Arrays.stream(request.getStringExtra("uncheckedScope").split(",")).sorted().toList());
    // errorCode 0 makes the login succeed, so the answer carries authCode as code.
    douyinAnswers(request, 2, "errorCode", 0, "authCode", "c1", "state", "s1");
    JSONObject answer = answer();
    assertEquals(true, answer.getBoolean("finished"));
    assertEquals("c1", answer.getString("code"));
    assertEquals("s1", answer.getString("state"));
  }

  @Test
  public void loginRefusedOrUnreadableAnswersAnError() throws Exception {
    start(true);
    call("ssoLogin", "{\"appid\":\"k1\"}");
    Intent request = sent();
    douyinAnswers(request, 2, "errorCode", -2, "errorMsg", "cancel");
    JSONObject answer = answer();
    assertEquals(false, answer.getBoolean("finished"));
    assertEquals(-2, answer.getIntValue("errCode"));
    assertEquals("cancel", answer.getString("errString"));
    // The same request is answered again with errorCode as text; the expected errCode 100 is the
    // one onErrorIntent sends.
    douyinAnswers(request, 2, "errorCode", "not a number");
    assertEquals(100, answer().getIntValue("errCode"));
  }

  @Test
  public void shareMediaViaPathsSendsPathsAndAnswersTheShare() throws Exception {
    start(true);
    // An empty mediaIds list is refused with 401 even though Douyin is installed.
    call("shareMediaViaPaths", "{\"appid\":\"k1\",\"mediaIds\":[]}");
    assertEquals(401, answer().getIntValue("errCode"));
    call("shareMediaViaPaths", PATHS);
    Intent request = sent();
    assertEquals(Arrays.asList("/p/a.png", "/p/b.png"), request.getStringArrayListExtra("mImagePaths"));
    assertEquals(Arrays.asList("cat", "dog"), request.getStringArrayListExtra("mHashTagList"));
    douyinAnswers(request, 4, "errorCode", 0, "state", "s1");
    JSONObject answer = answer();
    assertEquals(true, answer.getBoolean("finished"));
    assertEquals("s1", answer.getString("state"));
  }

  @Test
  public void stayInDouyinAnswersTheShareOnce() throws Exception {
    start(true);
    call("shareMediaViaPaths", PATHS);
    call("shareMediaViaPaths", PATHS);
    // Two shares are pending, but one stay-in-Douyin broadcast gives a single answer whose source
    // holds the share's state; the final null shows that no second answer comes within the wait.
    page.sendBroadcast(new Intent("com.aweme.opensdk.action.stay.in.dy"));
    JSONObject answer = answer();
    assertEquals(true, answer.getBoolean("finished"));
    assertEquals("s1", answer.getJSONObject("source").getString("state"));
    assertNull(answer());
  }

  @Test
  public void startCreateSendsMiniAppAndAnswersThroughTheCaptureActivity() throws Exception {
    start(true);
    call("startCreate", "{\"appid\":\"k1\",\"hashtag\":\"cat\",\"state\":\"s1\","
        + "\"mpInfo\":{\"microAppId\":\"m1\",\"microAppName\":\"Mini\",\"microAppUrl\":\"/p\"}}");
    Intent request = sent();
    assertEquals("m1", request.getStringExtra("appId"));
    assertEquals("Mini", request.getStringExtra("appTitle"));
    assertEquals("/p", request.getStringExtra("appUrl"));
    // Type 8 is answered through the capture activity named in the request, in the same way as the
    // share answers.
    douyinAnswers(request, 8, "errorCode", 0, "state", "s1");
    JSONObject answer = answer();
    assertEquals(true, answer.getBoolean("finished"));
    assertEquals("s1", answer.getString("state"));
  }

  @Test
  public void shareToUserSendsALinkAndFinishesOn20000() throws Exception {
    start(true);
    call("shareToUser", "{\"appid\":\"k1\",\"type\":\"link\",\"state\":\"s1\",\"link\":{\"link_text\":\"Look\",\"link\":\"https://v.example/x\"}}");
    Intent request = sent();
    assertEquals("Look", request.getStringExtra("mLinkTitle"));
    assertEquals("https://v.example/x", request.getStringExtra("mLinkUrl"));
    // For sharing to a contact, errorCode 20000 counts as finished, and the state is read from
    // mState.
    douyinAnswers(request, 6, "errorCode", 20000, "mState", "s1");
    JSONObject answer = answer();
    assertEquals(true, answer.getBoolean("finished"));
    assertEquals("s1", answer.getString("state"));
  }
}
