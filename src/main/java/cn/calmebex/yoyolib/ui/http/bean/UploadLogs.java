/*
 * Wraps the list so the report's JSON has a single logs array.
 */
package cn.calmebex.yoyolib.ui.http.bean;

import java.util.List;

/**
 * The body of a device-log report.
 */
public class UploadLogs {
    public List<Logs> logs;

    public UploadLogs(List<Logs> logs) {
        this.logs = logs;
    }
}
