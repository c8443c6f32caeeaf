/*
 * Runs background tasks on one shared thread pool and hands work to the main thread through a
 * Handler created on first use. The pool keeps max(2, min(cpus - 1, 4)) core threads and allows
 * cpus * 2 + 1 in total, so 4 and 17 on 8 cores. Threads past the core start only once the
 * 128-slot queue is full, and idle threads, core ones included, end after 30 seconds.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import com.lantavo.intlapp.utils.LogUtils;

public class ThreadUtils {

    private static Handler mainHandler;

    // 计算出cpu数目
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    // 线程池最小线程数
    private static final int corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));
    // 线程池最大线程数
    private static final int maximumPoolSize = cpuCount * 2 + 1;
    // 线程池中空闲线程的存活时间
    private static final int keepAliveTime = 30;
    // 阻塞队列容量
    private static final int blockingQueueCapacity = 128;
    // 线程工厂，为线程池提供创建新线程的功能
    private static final ThreadFactory threadFactory = new ThreadFactory() {

        // Numbers threads from 1 in creation order; the atomic counter keeps the numbers unique
        // when threads are created concurrently.
        private final AtomicInteger threadCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ExecutorsHelper #" + threadCount.getAndIncrement());
            LogUtils.debug("create newThread: " + thread);
            return thread;
        }

    };

    // 阻塞队列
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(
            blockingQueueCapacity);
    // 线程池队列
    private static final ExecutorService executor =
            new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS,
                    workQueue, threadFactory);

    static {
        ((ThreadPoolExecutor) executor).allowCoreThreadTimeOut(true);
    }

    /**
     * Synchronized so that concurrent first calls create a single Handler on the main looper.
     */
    private static synchronized void ensureMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    @Nullable
    public static Future<?> submitTask(Runnable task) {
        ThreadPoolExecutor poolExecutor = (ThreadPoolExecutor) executor;
        int activeCount = poolExecutor.getActiveCount();
        LogUtils.debug("MAXIMUM POOL SIZE: " + maximumPoolSize + ", ACTIVE COUNT: " + activeCount);
        // Returns null instead of submitting once active threads reach the maximum, so callers
        // must handle a null Future. getActiveCount is an estimate, and a full queue with every
        // thread busy can still make submit throw RejectedExecutionException.
        if (poolExecutor.getActiveCount() < maximumPoolSize) {
            return executor.submit(task);
        } else {
            LogUtils.error(
                    "executor.getActiveCount() is equals as MAXIMUM_POOL_SIZE, ignore submit it.");
            return null;
        }
    }

    public static void postToMainDelayed(Runnable runnable, long delayMillis) {
        ensureMainHandler();
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void runOnMainThread(Runnable runnable) {
        // Runs the task inline when already on the main thread; otherwise posts it to run later.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            ensureMainHandler();
            mainHandler.post(runnable);
        }
    }
}
