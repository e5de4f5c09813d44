/*
 * Background daemon that every five seconds closes the pool's expired connections and those idle
 * for more than thirty seconds, looping until the thread is interrupted.
 */
package com.ralmevan.sdk.http;

import java.util.concurrent.TimeUnit;

import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * 清理空闲连接的守护线程，构造时即启动
 *
 */
public class IdleConnectionCleanThread extends Thread {

    /** 检查间隔 5秒 */
    private static final long interval = 5000;

    /** 空闲连接超时时间 30秒 */
    private static final long idle_time_out = 30000;

    private final PoolingHttpClientConnectionManager connManager;

    public IdleConnectionCleanThread(PoolingHttpClientConnectionManager connManager) {
        this.connManager = connManager;
        setDaemon(true);
        // Starts itself, so each new instance for the same pool adds another sweeper; as a daemon
        // it never keeps the JVM alive.
        start();
    }

    @Override
    public void run() {
        try {
            while (!isInterrupted()) {
                Thread.sleep(interval);
                // 关闭过期的连接和空闲超时的连接
                connManager.closeExpiredConnections();
                connManager.closeIdleConnections(idle_time_out, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            // 被中断时结束
        }
    }
}
