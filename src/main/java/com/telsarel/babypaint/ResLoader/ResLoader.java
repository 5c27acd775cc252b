/*
 * Loads bitmaps from a local cache and, on a miss, queues a download for worker threads. A lazily
 * created singleton owns a priority queue of pending tasks, a synchronized set that rejects
 * duplicate URLs, and a list of observers. Workers take tasks and report back through onTaskLoaded
 * or onTaskFailed, which drop the task from the set and relay the outcome to every registered
 * observer on the worker's thread.
 */
package com.telsarel.babypaint.ResLoader;

import android.graphics.Bitmap;

import com.telsarel.babypaint.utils.FileUtils;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.PriorityBlockingQueue;

public class ResLoader implements ResLoadNotifier {
	public static ResLoader instance = null;
	
	private ResLoaderThreadPool threadPool;
	private Vector notifiers = null;
	
	private PriorityBlockingQueue pendingQueue = null;
	private Set queuedTasks = null;
	private int serialCounter = 0;
	
	public ResLoader(){
		serialCounter = 0;
		pendingQueue = new PriorityBlockingQueue();
		queuedTasks = Collections.synchronizedSet(new HashSet());
		
		notifiers = new Vector(2);
		
		threadPool = new ResLoaderThreadPool(2, this);
	}
	
	private Bitmap loadCachedBitmap(String url){
		Bitmap bitmap = FileUtils.loadResourceBitmap(url);
		if(bitmap == null){
			// Enqueueing is rejected while the URL is still in the set, so repeated misses for one
			// URL start only one download.
			enqueue(new ResTask(url));
		}
		
		return bitmap;
		
	}
	
	public static synchronized ResLoader getInstance(){
		if(instance == null){
			instance = new ResLoader();
			// Workers start only after instance is assigned, so their own getInstance calls return
			// this object.
			instance.threadPool.startWorkers();
		}
		
		return instance;
		
	}
	
	private synchronized int nextSerial(){
		return serialCounter++;
	}
	
	private boolean removeQueued(ResTask task){
		return queuedTasks.remove(task);
	}
	
	public Bitmap getBitmap(String url, ResLoadNotifier observer){
		
		if(url == null){
			return null;
		}
		
		if(url.length() < 1){
			return null;
		}
		
		Bitmap bitmap = loadCachedBitmap(url);
		if(bitmap == null){
			// The observer stays registered after its result arrives, until removeNotifier is
			// called; addNotifier ignores null and duplicates.
			addNotifier(observer);
		}
		
		return bitmap;
	}
	
	public void addNotifier(ResLoadNotifier notifier){
		if(notifier != null){
			if(!notifiers.contains(notifier)){
				notifiers.add(notifier);
			}
		}
	}
	
	@Override
	public void onTaskLoaded(ResTask resTask){
		removeQueued(resTask);
		Enumeration e = notifiers.elements();
		while(e.hasMoreElements()){
			ResLoadNotifier notifier = (ResLoadNotifier)e.nextElement();
			notifier.onTaskLoaded(resTask);
			
		}
	}
	
	@Override
	public void onTaskFailed(ResTask resTask, String message){
		removeQueued(resTask);
		Enumeration e = notifiers.elements();
		while(e.hasMoreElements()){
			ResLoadNotifier notifier = (ResLoadNotifier)e.nextElement();
			notifier.onTaskFailed(resTask, message);
			
		}
	}
	
	public ResTask takeTask() throws InterruptedException{
		// With nothing pending, the set is emptied so any URLs left in it can be queued again.
		if(pendingQueue.size() == 0 && queuedTasks.size() > 0){
			queuedTasks.clear();
		}
		
		return (ResTask)pendingQueue.take();
	}
	
	public void removeNotifier(ResLoadNotifier notifier){
		notifiers.remove(notifier);
	}
	
	public boolean enqueue(ResTask resTask){
		
		boolean result = queuedTasks.add(resTask);
		if(result){
			resTask.boostPriority(nextSerial());
			pendingQueue.offer(resTask);
		}
		
		return result;

	}
}
