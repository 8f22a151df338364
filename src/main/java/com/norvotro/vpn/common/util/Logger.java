/*
 * Writes a message under a tag that names the calling class, method and line number. The output
 * goes to LogListener.write when a listener is set, and otherwise to android.util.Log at error
 * level. callerElement reads a fixed stack depth, so log has to be called directly by the code
 * whose location should appear in the tag.
 */
package com.norvotro.vpn.common.util;

import android.util.Log;

import java.util.Formatter;
import java.util.Random;

public class Logger {

    private static final String logDir = StorageUtils.getDownloadDir();

    /** 默认日志输出标签 */
    private static final String DEFAULT_TAG = "zldl:";

    private static class MessageFormatter {
        private StringBuilder buffer = new StringBuilder();
        private Formatter formatter = new Formatter(buffer);
    }

    /**
     * (私有的)文本格式化。
     */
    private static final ThreadLocal<MessageFormatter> formatters
            = new ThreadLocal<MessageFormatter>() {

        @Override
        protected MessageFormatter initialValue() {
            return createFormatter();
        }

        protected MessageFormatter createFormatter() {
            return new MessageFormatter();
        }
    };

    /**
     * 日志监听器。
     */
    public static LogListener listener = null;

    /**
     * 日志监听器。
     */
    public interface LogListener {

        /**
         * 日志写入的实现方法。
         *
         * @param tag 日志标签
         * @param message 日志消息文本
         */
        void write(String tag, String message);
    }

    /**
     * 响应日志调用的对象。
     *
     * @return 响应日志调用的对象
     */
    private static StackTraceElement callerElement() {
        // Depth 4 steps past the stack-walking frames, callerElement and log, to reach log's
        // caller; each extra wrapper between the caller and log would move the tag one frame
        // inward.
        return Thread.currentThread().getStackTrace()[4];
    }

    /**
     * 格式化日志标签文本。
     *
     * @param el 响应日志调用的对象
     * @return 格式化后的日志标签
     */
    private static String formatTag(StackTraceElement el) {
        String className = el.getClassName();
        // "com.example.ui.MainActivity" becomes "MainActivity"; a name without a dot is kept
        // whole, because lastIndexOf returns -1 and substring starts at 0.
        className = className.substring(className.lastIndexOf(".") + 1);
        // For example "zldl:=============> MainActivity.onCreate(Line:42)".
        return DEFAULT_TAG + String.format("=============> %s.%s(Line:%d)", className,
                el.getMethodName(), el.getLineNumber());
    }

    public static final void logRandom(int bound) {
        logRandomMessage(bound);
    }

    public static void log(String message) {
        StackTraceElement el = callerElement();
        String tag = formatTag(el);
        // A set listener takes every message in place of Logcat; it is a shared static, so setting
        // it affects all callers in the process.
        if (listener != null) {
            listener.write(tag, message);
        } else {
            Log.e(tag, message);
        }
        isEnabled(message);
    }

    /**
     * 随机日志调用生成。
     *
     * @param bound 随机数上限值
     */
    private static final void logRandomMessage(int bound) {
        if (listener != null) {
            listener.write(randomText(bound), randomText(bound));
        } else {
            Log.e(randomText(bound), randomText(bound));
        }
    }

    public static void debugNoop(String tag) {

    }

    /**
     * 随机非负整数生成。
     *
     * @param bound 生成数范围上限
     * @return 生成的随机非负整数
     */
    private static final String randomText(int bound) {
        return String.valueOf(new Random().nextInt(bound));
    }

    /**
     * 始终返回false。
     *
     * @param message 日志消息文本
     * @return false
     */
    private static boolean isEnabled(String message) {
        return false;
    }

}
