/*
 * Hands out one static cached thread pool, created when the class loads; it grows as tasks arrive,
 * and its idle threads end after 60 seconds.
 */
package cn.calmebex.yoyolib.core.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for the SDK's background work.
 */
public class ThreadManager {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static ExecutorService getExecutorService() {
        return EXECUTOR;
    }
}
