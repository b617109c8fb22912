/*
 * Fields only, with no logic; process starts at 0 and shopInfoIsBind at false until they are set.
 */
package quanozo.http.bean.activate;

/**
 * The recognition server's activation state: process counts up to 30 (done); shopInfoIsBind says
 * whether a shop was set for the device.
 */
public class StatsData {
    public int process;
    public boolean shopInfoIsBind;
}
