package com.jalberen.utils.threadPool;

import android.os.Handler;
import android.os.Looper;

import com.jalberen.utils.DriverLogUtils;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 线程池工具类
 */
public class ThreadPoolUtils {
    /**
     * 线程池的枚举
     */
    public enum Type {
        /**
         * Only Scheduled fills scheduleExec; the other types leave it as it was, so the schedule
         * methods need a prior Scheduled call.
         */
        FixedThread, CachedThread, SingleThread, Scheduled
    }

    public static final ThreadPoolUtils INST = new ThreadPoolUtils();
    private ExecutorService exec;//任务池
    private ExecutorService executors;
    private ScheduledExecutorService scheduleExec;//定时任务线程池

    private ThreadPoolUtils() {
    }

    /**
     * 获取线程池的实例
     *
     * @param type     线程池的类型
     * @param threadNum 线程数量
     * @return 当前实例
     */
    public ThreadPoolUtils getThreadPool(Type type, int threadNum) {
        // A non-positive threadNum for FixedThread or Scheduled, or a null type, throws here. It
        // is only logged, exec keeps its previous value, and the instance is still returned.
        try {
            // Each call replaces exec, so later tasks go to the newest pool. A replaced pool is
            // shut down gracefully: its queued tasks still run, and periodic tasks keep running.
            ExecutorService oldExec = exec;
            ScheduledExecutorService oldScheduleExec = scheduleExec;
            switch (type) {
                case FixedThread:
                    exec = Executors.newFixedThreadPool(threadNum);//创建固定数量线程池
                    break;
                case SingleThread:
                    // The SingleThread and CachedThread types ignore threadNum.
                    exec = Executors.newSingleThreadExecutor();//创建单线程池
                    break;
                case CachedThread:
                    exec = Executors.newCachedThreadPool();//创建可变长度线程池
                    break;
                case Scheduled:
                    scheduleExec = Executors.newScheduledThreadPool(threadNum);//创建定时任务线程池
                    // This shares one pool, so submit, execute and shutDown also act on the
                    // scheduled pool.
                    exec = scheduleExec;
                    break;
                default:
                    break;
            }
            if (oldScheduleExec != null && oldScheduleExec != scheduleExec) {
                if (oldScheduleExec instanceof ScheduledThreadPoolExecutor) {
                    ((ScheduledThreadPoolExecutor) oldScheduleExec)
                            .setContinueExistingPeriodicTasksAfterShutdownPolicy(true);
                }
                oldScheduleExec.shutdown();
            }
            if (oldExec != null && oldExec != exec && oldExec != scheduleExec) {
                oldExec.shutdown();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            DriverLogUtils.e(throwable,true);
        }

        return this;
    }

    /**
     * 在主线程中执行任务
     *
     * @param runnable 任务
     */
    public void excuteInMainThread(Runnable runnable) {
        // The task is always posted, never run inline, even when called from the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }

    /**
     * 给线程池添加任务，线程池未创建时新开线程执行
     *
     * @param command 任务
     */
    public void execute(Runnable command) {
        // With no pool yet, each task gets its own unpooled thread that shutDown cannot stop.
        if (exec != null) exec.execute(command);
        else {
            new Thread(command).start();
        }
    }

    /**
     * 给线程池添加批量任务任务
     *
     * @param list List 任务列表
     */
    public void execute(List<Runnable> list) {
        // Unlike the single-task overload, this has no fallback, so getThreadPool must have been
        // called first. An empty list does nothing.
        for (Runnable r : list) {
            exec.execute(r);
        }
    }

    /**
     * 关闭线程池，但不立刻关闭，会将执行中任务执行完成
     */
    public void shutDown() {
        // This and the lifecycle methods below act only on the latest pool, and they need
        // getThreadPool to have been called.
        exec.shutdown();
    }

    /**
     * 立刻关闭线程池
     *
     * @return List 返回尚未被执行的任务
     */
    public List<Runnable> shutDownNow() {
        return exec.shutdownNow();
    }

    /**
     * 判断线程池是否已经关闭
     *
     * @return boolean
     */
    public boolean isShutDown() {
        return exec.isShutdown();
    }

    /**
     * 判断关闭后所有任务是否均已完成，未调用shutdown方法时总是返回false
     *
     * @return boolean
     */
    public boolean isTerminated() {
        return exec.isTerminated();
    }

    /**
     * 执行该方法，等待池中全部任务执行完成后返回或一段时间到且中断后返回
     *
     * @param timeout 超时时间
     * @param unit    超时时间单位
     * @return boolean 超时前已终止返回true，否则返回false
     * @throws InterruptedException 中断异常
     */
    public boolean awaitTermination(long timeout, TimeUnit unit)
            throws InterruptedException {
        return exec.awaitTermination(timeout, unit);
    }

    /**
     * 执行有返回值的任务
     *
     * @param task 有返回值的任务
     * @param <T>  模板类型
     * @return Future 任务执行后的返回值
     */
    public <T> Future<T> submit(Callable<T> task) {
        return exec.submit(task);
    }

    /**
     * 执行有返回值的Runnable任务
     *
     * @param task   有返回值的任务
     * @param result 初始设定值，可以为空
     * @param <T>    模板类型
     * @return Future 任务执行后的返回值
     */
    public <T> Future<T> submit(Runnable task, T result) {
        return exec.submit(task, result);
    }

    /**
     * 执行不固定返回Runnable任务
     *
     * @param task 无返回值的任务
     * @return Future 任务执行后的返回值为null
     */
    public Future<?> submit(Runnable task) {
        return exec.submit(task);
    }

    /**
     * 批量执行关于同一类型的任务
     *
     * @param task 一组任务
     * @return Future List 批量任务执行后的返回值列表
     * @throws InterruptedException
     */
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> task)
            throws InterruptedException {
        return exec.invokeAll(task);
    }

    /**
     * 限时批量执行关于同一类型的任务
     *
     * @param task    一组任务
     * @param timeout 超时时间
     * @param unit    超时时间单位
     * @return Future List 批量任务执行后的返回值列表
     * @throws InterruptedException
     */
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> task,
                                         long timeout, TimeUnit unit) throws InterruptedException {
        return exec.invokeAll(task, timeout, unit);
    }

    /**
     * 执行一组任务其中一个最先完成的方法，其他任务会取消
     *
     * @param task 一组任务
     * @return 最先完成任务的返回值
     * @throws InterruptedException
     * @throws ExecutionException
     */
    public <T> T invokeAny(Collection<? extends Callable<T>> task)
            throws InterruptedException, ExecutionException {
        return exec.invokeAny(task);
    }

    /**
     * 限时执行一组任务其中一个最先完成的方法，其他任务会取消
     *
     * @param task 一组任务
     * @param timeout 超时时间
     * @param unit 超时时间单位
     * @return 最先完成任务的返回值
     * @throws InterruptedException
     * @throws ExecutionException
     * @throws TimeoutException
     */
    public <T> T invokeAny(Collection<? extends Callable<T>> task, long timeout,
                           TimeUnit unit) throws InterruptedException, ExecutionException,
            TimeoutException {
        return exec.invokeAny(task, timeout, unit);
    }

    // ==================定时任务==========================

    /**
     * 延时给定的时间后执行任务
     *
     * @param command 任务
     * @param delay   延时
     * @param unit    时间单位
     * @return ScheduledFuture
     */
    public ScheduledFuture<?> schedule(Runnable command,
                                       long delay, TimeUnit unit) {
        // These need a prior Scheduled call. After shutDown on that pool, new schedules are
        // rejected.
        return scheduleExec.schedule(command, delay, unit);
    }

    /**
     * 延时给定的时间后执行任务，并返回结果对象
     *
     * @param callable 任务
     * @param delay    延时
     * @param unit     时间单位
     * @return ScheduledFuture
     */
    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay,
                                           TimeUnit unit) {
        return scheduleExec.schedule(callable, delay, unit);
    }

    /**
     * 以固定频率周期执行任务
     *
     * @param command      任务
     * @param initialDelay 延时
     * @param period       多长时间后执行一次
     * @param unit         时间单位
     * @return ScheduledFuture
     */
    public ScheduledFuture<?> scheduleWithFixedRate(Runnable command,
                                                    long initialDelay, long period, TimeUnit unit) {
        // Runs start initialDelay, then initialDelay+period, then initialDelay+2*period. For
        // example, 1, 5, 9 and 13 for 1 and 4.
        return scheduleExec.scheduleAtFixedRate(command, initialDelay, period, unit);
    }

    /**
     * 以固定延迟周期执行任务
     *
     * @param command      任务
     * @param initialDelay 延时
     * @param delay        两次执行之间的延迟
     * @param unit         时间单位
     * @return ScheduledFuture
     */
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay,
                                                     long delay, TimeUnit unit) {
        return scheduleExec.scheduleWithFixedDelay(command, initialDelay, delay, unit);
    }
}
