/*
 * Base for FileDownloader listeners that care only about completion and failure; every failure is
 * logged with the task's url.
 */
package com.galmetra.control.download;

import com.galmetra.control.Logcat;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;

/**
 * A download listener where only the outcome matters: subclasses override completed and error.
 * Failures are logged here.
 */
public abstract class FileDownListener extends FileDownloadSampleListener {

    @Override
    protected void completed(BaseDownloadTask task) {
        super.completed(task);
    }

    /**
     * A subclass that overrides error must call super to keep this log line.
     */
    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        super.error(task, e);
        Logcat.logError(e, "download failed: " + task.getUrl());
    }
}
