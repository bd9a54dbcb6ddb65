/*
 * Base for the module tests. start creates a page and loads the module; call runs a module method
 * with a callback that queues each JSON answer. answer and sent poll for results while running the
 * main looper, and douyinAnswers fakes Douyin's reply. start must run before call, and closePage
 * unregisters the share receiver after each test.
 */
package com.quanotra.uniplugin.dyusersdk;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.quanotra.uniplugin.dyusersdk.activity.AppHelper;

import io.dcloud.feature.uniapp.common.UniModule;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Runs the module as UniHostExample does, records its answers, and plays the Douyin app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
  protected Activity page;
  protected UniModule module;
  /**
   * The queue is thread-safe because methods marked uiThread = false answer from another thread.
   */
  protected final BlockingQueue<JSONObject> answers = new LinkedBlockingQueue<>();

  protected void start(boolean douyinInstalled) throws Exception {
    page = UniHostExample.newPage(douyinInstalled);
    module = UniHostExample.load(page);
  }

  @After
  public void closePage() {
    AppHelper.unRegisterReceiver(page);
  }

  protected void call(String method, String option) throws Exception {
    UniHostExample.call(module, method, JSON.parseObject(option), data -> answers.add((JSONObject) data));
  }

  /** The next answer, or null when none comes within a few seconds; the main looper runs meanwhile. */
  protected JSONObject answer() throws InterruptedException {
    // 100 rounds of a 50 ms poll allow about five seconds; tests rely on the null result to prove
    // that no further answer comes.
    for (int i = 0; i < 100; i++) {
      // Idling runs work posted to the main thread, so answers posted there can reach the queue.
      shadowOf(Looper.getMainLooper()).idle();
      JSONObject answer = answers.poll(50, TimeUnit.MILLISECONDS);
      if (answer != null) {
        return answer;
      }
    }
    return null;
  }

  /** The next request that the module sends to the Douyin app. */
  protected Intent sent() throws InterruptedException {
    for (int i = 0; i < 100; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      // getNextStartedActivity removes each intent it returns, so activities started for other
      // packages are consumed and skipped.
      Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      if (started != null && DouYinOpenApi.DOUYIN_PACKAGE.equals(started.getPackage())) {
        return started;
      }
      // Sleeping gives work on other threads, such as downloads, time to reach startActivity.
      Thread.sleep(50);
    }
    throw new AssertionError("nothing sent to the Douyin app");
  }

  /** Plays the Douyin app: starts the request's answer activity with an answer of type and fields. */
  protected void douyinAnswers(Intent request, int type, Object... fields) throws Exception {
    Bundle extras = new Bundle();
    extras.putInt(DouYinOpenApi.KEY_TYPE, type);
    // fields are name/value pairs: Integer values go in as ints and every other value is cast to
    // String; an odd count throws ArrayIndexOutOfBoundsException.
    for (int i = 0; i < fields.length; i += 2) {
      if (fields[i + 1] instanceof Integer) {
        extras.putInt((String) fields[i], (Integer) fields[i + 1]);
      } else {
        extras.putString((String) fields[i], (String) fields[i + 1]);
      }
    }
    String entry = request.getStringExtra("callerLocalEntry");
    assertNotNull(entry);
    // The answer is addressed to the caller package and entry class taken from the request, and
    // setup() runs onCreate at once, so the response activity handles it before this method
    // returns.
    Intent answer = new Intent().setClassName(request.getStringExtra(DouYinOpenApi.KEY_CALLER_PACKAGE), entry).putExtras(extras);
    Robolectric.buildActivity(Class.forName(entry).asSubclass(Activity.class), answer).setup();
  }
}
