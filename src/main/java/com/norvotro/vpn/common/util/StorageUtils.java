package com.norvotro.vpn.common.util;

import android.os.Environment;

public class StorageUtils {

    public static String getDownloadDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/zldl/";
    }

    public static String buildFileUrl(String dir, String fName) {
        // dir and fName are joined with a single "/" and nothing is escaped, so spaces or "#" in a
        // name go into the URL as they are.
        return String.format("file://%s/%s", dir, fName);
    }
}
