/*
 * Wraps the FileDownloader library. init sets it up once with a connection factory that uses
 * 30-second connect and read timeouts. The other methods start, pause, query and clear downloads
 * through the library's shared instance. The two startDownload overloads build the same task
 * except for how the target path is set, and both return the id that pause, getStatus and clear
 * take. The clearing methods delete both the target file and the library's temporary file for the
 * path, and they log failures instead of throwing.
 */
package com.jalberen.manager;

import android.app.Application;

import com.jalberen.inf.SimpleFileDownloadListener;
import com.jalberen.utils.DriverLogUtils;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.util.FileDownloadLog;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;

public class FileDownManager {

    /**
     * Passed to setCallbackProgressTimes, which caps how many progress callbacks one task
     * delivers.
     */
    private static final int SET_CALLBACK_PROGRESS_TIMES = 300;
    /**
     * Minimum interval, in milliseconds, between download speed updates.
     */
    private static final int SET_MININTERVAL_UPDATE_SPEED = 400;
    /**
     * 30 * 1000 = 30000 milliseconds, used for both the connect timeout and the read timeout.
     */
    private static final int DEFAULT_TIMEOUT = 30 * 1000;

    private FileDownManager(){

    }

    private static class SingletonHolder {
        private static final FileDownManager sInstance = new FileDownManager();
    }

    public static FileDownManager getInstance() {
        return FileDownManager.SingletonHolder.sInstance;
    }

//    初始化
    public void init(Application application, boolean needLog){
        // Logging is only ever switched on here. A false argument leaves the library's current
        // setting unchanged.
        if(needLog){
            FileDownloadLog.NEED_LOG = true;
        }
        // The other methods go through FileDownloader.getImpl(), which relies on this setup having
        // run with the application.
        FileDownloader.setupOnApplicationOnCreate(application)
                .connectionCreator(new FileDownloadUrlConnection
                        .Creator(new FileDownloadUrlConnection.Configuration()
                        .connectTimeout(DEFAULT_TIMEOUT)
                        .readTimeout(DEFAULT_TIMEOUT)))
                .commit();
    }

    /**
     * 下载，可指定路径是否为文件夹
     */
    public int startDownload(String url, String path, boolean pathAsDirectory, Object tag,
                       boolean forceReDownload, int autoRetryTimes, SimpleFileDownloadListener downloadListener){
        // With pathAsDirectory true, path is treated as a folder and the library picks the file
        // name. The returned int is the task id.
        return FileDownloader.getImpl()
                .create(url)
                .setPath(path, pathAsDirectory)
                .setCallbackProgressTimes(SET_CALLBACK_PROGRESS_TIMES)
                .setMinIntervalUpdateSpeed(SET_MININTERVAL_UPDATE_SPEED)
                .setForceReDownload(forceReDownload)
                .setAutoRetryTimes(autoRetryTimes)
                .setTag(tag)
                .setListener(downloadListener)
                .start();
    }

    /**
     * 直接使用给定的文件下载路径
     */
    public int startDownload(String url, String path, Object tag, boolean forceReDownload, int autoRetryTimes, SimpleFileDownloadListener downloadListener){
        // path is used as the full target file path.
        return FileDownloader.getImpl()
                .create(url)
                .setPath(path)
                .setCallbackProgressTimes(SET_CALLBACK_PROGRESS_TIMES)
                .setMinIntervalUpdateSpeed(SET_MININTERVAL_UPDATE_SPEED)
                .setForceReDownload(forceReDownload)
                .setAutoRetryTimes(autoRetryTimes)
                .setTag(tag)
                .setListener(downloadListener)
                .start();
    }

    public void pause(int id){
        FileDownloader.getImpl().pause(id);
    }

    public void pauseAll(){
        FileDownloader.getImpl().pauseAll();
    }

    public void pause(SimpleFileDownloadListener downloadListener){
        FileDownloader.getImpl().pause(downloadListener);
    }

    /**
     * Returns the library's status byte for the task with this id and path.
     */
    public byte getStatus(int id, String path){
        return FileDownloader.getImpl()
                .getStatus(id, path);
    }

    public byte getStatus(String url, String path){
        return FileDownloader.getImpl()
                .getStatus(url, path);
    }

//    重置下载记录
    public void clear(int id, String path){
        try{
            FileDownloader.getImpl()
                    .clear(id, path);
            // After the record is cleared, the target file and the library's temp file are
            // deleted, so a later start begins from an empty file.
            new File(path).delete();
            new File(FileDownloadUtils.getTempPath(path)).delete();
        }catch (Exception ex){
            DriverLogUtils.e(ex, true);
        }
    }

    public void clearAllTaskData(String path){
        try{
            // Unlike clear, this deletes the files first and then wipes every task record, not
            // just the one for this path.
            new File(path).delete();
            new File(FileDownloadUtils.getTempPath(path)).delete();
            FileDownloader.getImpl().clearAllTaskData();
        }catch (Exception ex){
            DriverLogUtils.e(ex, true);
        }
    }
}
