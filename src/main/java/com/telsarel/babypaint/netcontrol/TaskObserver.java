/*
 * Callbacks that a download Task makes to report cancellation, progress after each chunk,
 * completion and failure. Cancellation comes from cancel, and the other three come from download.
 */
package com.telsarel.babypaint.netcontrol;

public interface TaskObserver {

    /**
     * 文件下载取消处理
     * @param task
     */
    public void onTaskCancelled(Task task);

    /**
     * 文件下载进度变更处理
     * @param task
     */
    public void onTaskProgress(Task task);

    /**
     * 文件下载完成处理
     * @param task
     */
    public void onTaskFinished(Task task);

    /**
     * 文件下载失败处理
     * @param task
     */
    public void onTaskFailed(Task task);

}
