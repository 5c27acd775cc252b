/*
 * Callbacks reporting whether a queued resource download finished or failed.
 */
package com.telsarel.babypaint.ResLoader;

public interface ResLoadNotifier {

	void onTaskLoaded(ResTask resTask);
	void onTaskFailed(ResTask resTask, String message);
	
}
