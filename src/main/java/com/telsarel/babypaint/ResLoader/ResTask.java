/*
 * Describes one URL download queued by the loader. Ordering uses an integer priority, so the
 * priority queue takes the lowest value first, while equality and hash use only the URL, so the
 * loader's set treats two tasks for one URL as duplicates.
 */
package com.telsarel.babypaint.ResLoader;

public class ResTask implements Comparable {
	private String url;
	private int priority;
	private int serial;
	private int spareCount;
	
	public boolean loaded;
	
	public ResTask(String url){
		serial = 0;
		spareCount = 0;
		loaded = false;
		
		this.url = url;
		priority = 1;
	}
	
	public int compareByPriority(ResTask anotherTask){
		return priority - anotherTask.priority;
	}

	public String getUrl(){
		return url;
		
	}
	
	public void setPriority(int priority){
		this.priority = priority;
	}
	
	public int getPriority(){
		return priority;
	}
	

	/**
	 * Starting from priority 1, ordinal 0 gives 1 and ordinal 3 gives 4, so earlier-enqueued tasks
	 * come out first.
	 */
	public void boostPriority(int ordinal) {
		serial = ordinal;
		int basePriority = getPriority();
		setPriority(basePriority + ordinal);
	}
	
	
	@Override
	public int compareTo(Object o) {
		return compareByPriority((ResTask)o);
	}

	@Override
	public boolean equals(Object obj) {
		
		if(this == obj){
			return true;
		}
		if(obj == null){
			return false;
		}
		if(getClass() != obj.getClass()){
			return false;
		}
		ResTask other = (ResTask)obj;
		if(url == null){
			if(other.url != null){
				return false;
			}
		}else if(!url.equals(other.url)){
			return false;
		}
		
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((url == null)? 0 : url.hashCode());
		
		return result;
	}
	
	

}
