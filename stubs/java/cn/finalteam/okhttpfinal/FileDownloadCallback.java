/*
 * Stand-in for okhttpfinal's FileDownloadCallback (cn.finalteam:okhttpfinal, not served by any
 * registry): a download's events, each delivered on the main thread. The caller overrides those it
 * needs.
 */
package cn.finalteam.okhttpfinal;

public class FileDownloadCallback {
    public void onStart() {
    }

    /**
     * @param progress     percent done, 0-100
     * @param networkSpeed bytes per second so far
     */
    public void onProgress(int progress, long networkSpeed) {
    }

    public void onFailure() {
    }

    public void onDone() {
    }
}
