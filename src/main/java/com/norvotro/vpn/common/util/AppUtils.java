package com.norvotro.vpn.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.List;

public class AppUtils {

    /**
     * Passes the caller's own package name, so the result is "" when the lookup fails.
     */
    public static String getAppVersionName(Context context) {
        return getVersionName(context, context.getPackageName());
    }

    public static String getVersionName(Context context, String pkgName) {
        String versionName = "";
        PackageManager pm = context.getPackageManager();
        try {
            // An unknown package makes getPackageInfo throw; the catch keeps the initial "" as the
            // result.
            versionName = pm.getPackageInfo(pkgName, 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int getAppVersionCode(Context context) {
        return getVersionCode(context, context.getPackageName());
    }

    public static int getVersionCode(Context context, String pkgName) {
        // Stays 0 on any failure, so a failed lookup cannot be told apart from a package whose
        // version code is 0.
        int versionCode = 0;
        PackageManager pm = context.getPackageManager();
        try {
            versionCode = pm.getPackageInfo(pkgName, 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static void installApk(Context context, String dir, String fName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Lets the installer read the content URI; without this grant it could not open the
            // file behind the provider.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            File file = new File(dir, fName);
            if (file != null) {
                try {
                    Uri contentUri = FileProvider.getUriForFile(
                            context,
                            context.getApplicationContext().getPackageName() + ".fileprovider",
                            file);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    context.startActivity(intent);
                } catch (Exception ex) {
                    installApkDirect(context, dir, fName);
                }
            }
        } else {
            // Before API 23 the plain file URL is used directly.
            installApkDirect(context, dir, fName);
        }
    }

    public static void installApkDirect(Context context, String dir, String fName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(StorageUtils.buildFileUrl(dir, fName));
        // NEW_TASK lets the install screen start even when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 判断指定的activity是否为某个运行中任务的根activity。
     *
     * @param activity activity对象
     * @param cls class对象
     * @return 如果某个运行中任务的根activity是它则返回true，否则返回false
     */
    public static boolean isActivityOnTop(Activity activity, Class<?> cls) {
        boolean result = false;
        Intent testIntent = new Intent(activity, cls);
        // resolveActivity returns null when no installed activity matches cls, and the result then
        // stays false.
        ComponentName component = testIntent.resolveActivity(activity.getPackageManager());
        if (component != null) {
            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            // Only up to 30 running tasks are checked, so a matching task outside them is not
            // found.
            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(10 * 3);
            for (ActivityManager.RunningTaskInfo info : list) {
                // Compares each task's base activity, not its top activity, with the resolved
                // component.
                if (info.baseActivity.equals(component)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
}
