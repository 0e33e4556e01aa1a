// Stand-in for the platform's impex file logger: writes the messages of a validation to a file in the impex log folder (-Ddralelor.impex.log.dir, default target/impex/log).
package com.dralelor.component.impex.internal.common;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImpexFileLogger {

    public enum LogPrefix {
        VALIDATION_PREFIX("Validation");

        private final String text;

        LogPrefix(String text) {
            this.text = text;
        }
    }

    private final String logFileName;
    private final PrintWriter writer;

    public ImpexFileLogger(LogPrefix prefix) {
        this(prefix, null);
    }

    /** The log file is named prefix_addition_timestamp.log (prefix_timestamp.log without an addition). */
    public ImpexFileLogger(LogPrefix prefix, String addition) {
        String stamp = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
        logFileName = prefix.text + (addition == null ? "" : "_" + addition) + "_" + stamp + ".log";
        File folder = new File(System.getProperty("dralelor.impex.log.dir", "target/impex/log"));
        folder.mkdirs();
        try {
            writer = new PrintWriter(new FileWriter(new File(folder, logFileName), true));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String getLogFileName() {
        return logFileName;
    }

    public void info(String message) {
        writer.println("[INFO] " + message);
    }

    public void warn(String message) {
        writer.println("[WARN] " + message);
    }

    public void error(String message) {
        writer.println("[ERROR] " + message);
    }

    public void close() {
        writer.close();
    }
}
