// Stand-in for the platform's job process monitor: remembers the log file name that a running job reports.
package com.dralelor.beehive.core.capi.job;

public class JobProcessMonitor {

    private String logFileName;

    public String getLogFileName() {
        return logFileName;
    }

    public void setLogFileName(String logFileName) {
        this.logFileName = logFileName;
    }
}
