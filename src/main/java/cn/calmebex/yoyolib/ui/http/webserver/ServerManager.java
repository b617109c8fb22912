/*
 * Builds an AndServer web server on a static port with a 10-second timeout and a listener that
 * logs start, stop and errors. Constructing it does not start it. startServer and stopServer check
 * isRunning first and print any throwable instead of passing it on.
 */
package cn.calmebex.yoyolib.ui.http.webserver;

import android.content.Context;

import cn.calmebex.yoyolib.core.utils.SLogUtils;

import com.yanzhenjie.andserver.AndServer;
import com.yanzhenjie.andserver.Server;

import java.util.concurrent.TimeUnit;

/**
 * serverManager
 */
public class ServerManager {
    private static final String TAG = "ServerManager";
    private Server mServer;
    /**
     * The port is read only when the constructor runs, so it must be changed before a
     * ServerManager is created.
     */
    public static int port = 8000;

    public ServerManager(Context mContext) {
        mServer = AndServer.webServer(mContext)
                .port(port)
                .timeout(10, TimeUnit.SECONDS)
                .listener(new Server.ServerListener() {
                    @Override
                    public void onStarted() {
                        SLogUtils.i("onStarted: The server started successfully.");
                    }

                    @Override
                    public void onStopped() {
                        SLogUtils.e("onStarted: The server has stopped.");
                    }

                    @Override
                    public void onException(Exception e) {
                        SLogUtils.e(e.toString() + " An exception occurred while the server was starting.");
                    }
                })
                .build();
    }


    /**
     * start server
     */
    public void startServer() {
        // The guard makes a second start call do nothing while the server is running.
        if (!mServer.isRunning()) {
            try {
                mServer.startup();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * stop server
     */
    public void stopServer() {
        // Stopping a server that is not running only logs an error.
        if (mServer.isRunning()) {
            try {
                mServer.shutdown();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            SLogUtils.e("AndServer The server has not started yet.");
        }
    }
}
