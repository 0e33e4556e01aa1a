// Stand-in for the platform's logger: writes to standard error; debug only with -Ddralelor.log.debug=true.
package com.dralelor.beehive.core.capi.log;

public class Logger {

    public static boolean isLogScopeEnabled(LogScope scope) {
        return scope != LogScope.DEBUG || Boolean.getBoolean("dralelor.log.debug");
    }

    public static void debug(Object source, String message, Object... args) {
        write(LogScope.DEBUG, source.getClass().getName(), message, args);
    }

    public static void info(Object source, String message) {
        write(LogScope.INFO, source.getClass().getName(), message);
    }

    public static void error(Object source, String message, Object... args) {
        write(LogScope.ERROR, source.getClass().getName(), message, args);
    }

    public static void log(LogScope scope, String category, Object source, String message) {
        write(scope, category, message);
    }

    public static void log(LogScope scope, String category, Object source, String message, Exception e) {
        write(scope, category, message, e);
    }

    private static void write(LogScope scope, String category, String message, Object... args) {
        if (!isLogScopeEnabled(scope)) {
            return;
        }
        StringBuilder text = new StringBuilder(message);
        for (Object arg : args) {
            int at = text.indexOf("{}");
            if (at >= 0) {
                text.replace(at, at + 2, String.valueOf(arg));
            } else {
                text.append(' ').append(arg);
            }
        }
        System.err.println("[" + scope + "] " + category + ": " + text);
    }
}
