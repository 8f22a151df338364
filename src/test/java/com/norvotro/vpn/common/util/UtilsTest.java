/*
 * Checks the util classes under Robolectric, which supplies a test application, shadow system
 * services and a main looper the test can control. Most tests set up state through shadowOf, call
 * one util and assert on what the shadow recorded. The init-data tests drive InitDataLoader over
 * HTTP and compare the set of listener calls. They run either against a local service from Harness
 * or through an OkHttp client that fails or answers with a fixed body.
 */
package com.norvotro.vpn.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.norvotro.zldl.Harness;
import com.norvotro.zldl.MainActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import standin.ServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /**
     * Robolectric makes a fresh application for each test, so preferences written in one test are
     * gone in the next.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appUtilsReadsVersionsAndGivesEmptyOrZeroForAMissingPackage() {
        // A second package registered only with the shadow package manager, so lookups by its name
        // succeed.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.versionName = "2.3";
        other.versionCode = 23;
        shadowOf(app.getPackageManager()).installPackage(other);
        assertEquals("1.0", AppUtils.getAppVersionName(app));
        assertEquals(1, AppUtils.getAppVersionCode(app));
        assertEquals("2.3", AppUtils.getVersionName(app, "com.example.other"));
        assertEquals(23, AppUtils.getVersionCode(app, "com.example.other"));
        // A package that isn't installed gives an empty name and code 0 rather than an exception.
        assertEquals("", AppUtils.getVersionName(app, "com.example.missing"));
        assertEquals(0, AppUtils.getVersionCode(app, "com.example.missing"));
    }

    @Test
    public void installApkOpensAContentUriAndFallsBackToAFileUrl() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without activity checks, Robolectric records the first intent as it is: a content URI
        // under com.norvotro.zldl.fileprovider built from the dir and the file name.
        AppUtils.installApk(activity, "/sdcard/zldl", "app.apk");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("content://com.norvotro.zldl.fileprovider/sdcard/zldl/app.apk", intent.getDataString());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // An installer that takes file URLs only: the content URI finds no activity.
        ComponentName installer = new ComponentName("com.example.installer", "com.example.installer.Install");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("file");
        filter.addDataType("application/vnd.android.package-archive");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, filter);
        // From here on, startActivity throws ActivityNotFoundException when no activity matches,
        // and that is what makes installApk try the file URL.
        shadowOf(app).checkActivities(true);
        AppUtils.installApk(activity, "/sdcard/zldl", "app.apk");
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("file:///sdcard/zldl/app.apk", intent.getDataString());
        // The flags are compared as a whole, so the fallback intent carries only
        // FLAG_ACTIVITY_NEW_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
    }

    @Test
    public void isActivityOnTopMatchesTheRootOfARunningTask() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Only baseActivity is set. The check passes while MainActivity is a task's root and fails
        // once no tasks are running.
        task.baseActivity = new ComponentName(app, MainActivity.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        assertTrue(AppUtils.isActivityOnTop(activity, MainActivity.class));
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.emptyList());
        assertFalse(AppUtils.isActivityOnTop(activity, MainActivity.class));
    }

    @Test
    public void initDataLoaderHandsOnTheUrlsOfTheInitDocument() throws IOException {
        // Each expected URL is this base plus the name of its entry, and flag 7 comes back
        // unchanged in the recharge call.
        ServiceStandIn service = Harness.startService();
        try {
            String base = "http://127.0.0.1:" + service.port() + "/Wap/App/";
            assertEquals(new HashSet<>(Arrays.asList("usage " + base + "usagelog",
                    "recharge 7 " + base + "rechargeList", "coupon " + base + "coupon")), loadInitData(7));
        } finally {
            // Stopped in finally so a failed assertion doesn't leave the port open.
            service.stop();
        }
    }

    @Test
    public void initDataLoaderShowsAnErrorWhenTheRequestFailsOrTheBodyIsNotTheInitDocument() {
        // Every request throws IOException before any answer, so all three loads fail with the
        // request-error reason.
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            throw new IOException("offline");
        }).build());
        assertEquals(initErrors("请重试"), loadInitData(1));
        // An empty body gets its own reason, separate from the shape error below.
        OkHttpUtils.initClient(Harness.answering(""));
        assertEquals(initErrors("数据为空，请重试"), loadInitData(1));
        // Text that isn't JSON and JSON without url_list both get the same reason.
        for (String body : new String[]{"<html>", "{}"}) {
            OkHttpUtils.initClient(Harness.answering(body));
            assertEquals(initErrors("返回数据类型异常"), loadInitData(1));
        }
    }

    @Test
    public void keyboardUtilsShowsAndHidesTheKeyboardForAField() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(activity);
        activity.setContentView(field);
        InputMethodManager keyboard = activity.getSystemService(InputMethodManager.class);
        KeyboardUtils.showKeyboard(activity, field);
        assertTrue(field.hasFocus());
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        KeyboardUtils.hideKeyboard(activity, field);
        // Hiding also leaves the field unfocusable, not just unfocused.
        assertFalse(field.isFocusable());
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void loggerTagsWithTheCallerAndWritesToTheListenerOrLogcat() {
        List<String> lines = new ArrayList<>();
        // Logger.listener is static, so every log in the process goes to this list until the
        // finally block clears it.
        Logger.listener = (tag, message) -> lines.add(tag + " " + message);
        try {
            // Called through logHello so that the tag's frame is still a UtilsTest method.
            logHello();
            Logger.logRandom(5);
        } finally {
            Logger.listener = null;
        }
        // On the JVM the reported frame is one further out than on Android: the caller's caller.
        assertTrue(lines.get(0), lines.get(0).matches("zldl:=============> UtilsTest\\.\\w+\\(Line:\\d+\\) hello"));
        // logRandom(5) gives one line whose tag and message are each a single digit from 0 to 4.
        assertTrue(lines.get(1), lines.get(1).matches("[0-4] [0-4]"));
        logHello();
        // With no listener the line goes to logcat at ERROR level and is read back as the last
        // ShadowLog entry.
        ShadowLog.LogItem item = ShadowLog.getLogs().get(ShadowLog.getLogs().size() - 1);
        assertEquals(Log.ERROR, item.type);
        assertEquals("hello", item.msg);
    }

    private static void logHello() {
        Logger.log("hello");
    }

    @Test
    public void numberUtilsParsesWithADefaultAndFormatsToAScale() {
        assertEquals(42, NumberUtils.parseIntOrDefault("42", 7));
        // "4.2" is not an int, so, like null, it gives the default.
        assertEquals(7, NumberUtils.parseIntOrDefault("4.2", 7));
        assertEquals(7, NumberUtils.parseIntOrDefault(null, 7));
        assertEquals("2.5", NumberUtils.formatDecimal(1, 2.46));
        assertEquals("2.47", NumberUtils.formatDecimal(2, 2.466));
        // A scale of 0 still keeps one decimal here: 2.66 becomes "2.7", not "3".
        assertEquals("2.7", NumberUtils.formatDecimal(0, 2.66));
        assertEquals("0", NumberUtils.formatDecimal(2, 0));
        // Zero prints as "0" with no decimals, and a negative value such as -3.5 comes out as "0"
        // too.
        assertEquals("0", NumberUtils.formatDecimal(2, -3.5));
    }

    @Test
    public void prefsUtilsStoresAndReadsEachKind() {
        PrefsUtils.putString(app, "s", "text");
        // Keys and values pair by index: a goes to 1 and b goes to 2.
        PrefsUtils.putStrings(app, new String[]{"a", "b"}, new String[]{"1", "2"});
        PrefsUtils.putBoolean(app, "flag", true);
        PrefsUtils.putInt(app, "n", 5);
        PrefsUtils.putInts(app, new String[]{"x", "y"}, new int[]{8, 9});
        PrefsUtils.putStringSet(app, "set", new HashSet<>(Arrays.asList("p", "q")));
        assertEquals("text", PrefsUtils.getString(app, "s"));
        assertEquals("", PrefsUtils.getString(app, "missing"));
        // getStrings gives one result per key, with "" for a missing key such as c.
        assertEquals(Arrays.asList("1", "2", ""), Arrays.asList(PrefsUtils.getStrings(app, new String[]{"a", "b", "c"})));
        assertTrue(PrefsUtils.getBooleanOrFalse(app, "flag"));
        assertFalse(PrefsUtils.getBooleanOrFalse(app, "missing"));
        // getBoolean returns its given default for a missing key, while getBooleanOrFalse falls
        // back to false.
        assertTrue(PrefsUtils.getBoolean(app, "missing", true));
        assertEquals(5, PrefsUtils.getInt(app, "n"));
        assertEquals(9, PrefsUtils.getInt(app, "y"));
        assertEquals(0, PrefsUtils.getInt(app, "missing"));
        assertEquals(new HashSet<>(Arrays.asList("p", "q")), PrefsUtils.getStringSet(app, "set"));
        // Unlike getString, a missing set reads as null, not as empty.
        assertNull(PrefsUtils.getStringSet(app, "missing"));
    }

    @Test
    public void prefsUtilsRefusesBadArrays() {
        assertThrows(IllegalArgumentException.class,
                () -> PrefsUtils.putStrings(app, new String[]{"a"}, new String[]{"1", "2"}));
        // Empty key arrays and a null key array are refused as well.
        assertThrows(IllegalArgumentException.class, () -> PrefsUtils.putInts(app, new String[0], new int[0]));
        assertThrows(IllegalArgumentException.class, () -> PrefsUtils.getStrings(app, null));
        // "a" is unset in this test, so reading "" shows that the refused putStrings wrote
        // nothing, not even its first pair.
        assertEquals("", PrefsUtils.getString(app, "a"));
    }

    @Test
    public void storageUtilsGivesTheDownloadFolderAndAFileUrl() {
        assertTrue(StorageUtils.getDownloadDir().endsWith("/zldl/"));
        assertEquals("file:///sdcard/zldl/app.apk", StorageUtils.buildFileUrl("/sdcard/zldl", "app.apk"));
    }

    @Test
    public void threadUtilsRunsOnTheMainThreadThroughTheApplicationsHandler() throws InterruptedException {
        AtomicReference<Thread> ranOn = new AtomicReference<>();
        // The worker only posts, and the runnable waits in the main looper's queue.
        Thread worker = new Thread(() -> ThreadUtils.runOnMainThread(() -> ranOn.set(Thread.currentThread())));
        worker.start();
        worker.join();
        // Still null after join, so the task did not run on the worker thread.
        assertNull(ranOn.get());
        // Robolectric's main looper runs queued tasks only when it is idled here.
        shadowOf(Looper.getMainLooper()).idle();
        // The task ran on the main looper's thread.
        assertSame(Looper.getMainLooper().getThread(), ranOn.get());
    }

    /** Runs InitDataLoader's three loads as a caller would and gives what reached the listener. */
    private Set<String> loadInitData(int flag) {
        InitListener listener = new InitListener();
        InitDataLoader loader = new InitDataLoader(listener);
        loader.loadUsageLog();
        loader.loadRecharge(flag);
        loader.loadCoupon();
        // The three callbacks can arrive in any order, so the test waits for the count and then
        // compares a set.
        Harness.waitFor(() -> listener.calls.size() == 3);
        return new HashSet<>(listener.calls);
    }

    private static Set<String> initErrors(String why) {
        // Each load has its own message prefix, and the reason after it is the same for all three.
        return new HashSet<>(Arrays.asList("error 查询使用记录失败！" + why, "error 查询购买记录失败！" + why,
                "error 查询优惠劵失败！" + why));
    }

    /** A caller of InitDataLoader: the context it hands in is the listener. */
    private class InitListener extends ContextWrapper implements InitDataLoader.InitDataListener {
        /**
         * Order is kept here, but loadInitData turns the list into a set, so duplicates would
         * count toward the wait yet collapse in the result.
         */
        final List<String> calls = new ArrayList<>();

        InitListener() {
            // Wraps the test application so the loader can use this listener as its context.
            super(app);
        }

        @Override
        public void showError(String error) {
            calls.add("error " + error);
        }

        @Override
        public void onCouponList(String url) {
            calls.add("coupon " + url);
        }

        @Override
        public void onUsageLog(String url) {
            calls.add("usage " + url);
        }

        @Override
        public void onRechargeList(String url, int flag) {
            calls.add("recharge " + flag + " " + url);
        }
    }
}
