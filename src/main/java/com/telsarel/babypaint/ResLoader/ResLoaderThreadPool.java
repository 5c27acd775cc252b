/*
 * Holds a fixed number of download workers; startWorkers creates each one with the shared notifier
 * and runs it on a new thread.
 */
package com.telsarel.babypaint.ResLoader;

public class ResLoaderThreadPool {
	private ResLoaderRunnable[] workers;	
	private ResLoadNotifier notifier;

	public ResLoaderThreadPool(int numThreads, ResLoadNotifier notifier){
		
		workers = new ResLoaderRunnable[numThreads];
		this.notifier = notifier;
	}
	
	public void startWorkers(){
		for(int i=0;i<workers.length;i++){
			workers[i] = new ResLoaderRunnable(notifier);
			Thread thread = new Thread(workers[i]);
			thread.start();
		}
	}
	

}
