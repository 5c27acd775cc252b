/*
 * Fixed-size int stack used as the flood fill's work list. Slot 0 is never written, because push
 * pre-increments top and hasItems requires top above 0; a stack of size n therefore holds n-1
 * values, and pushes beyond that are dropped.
 */
package com.telsarel.babypaint.utils;

class IntStack {
	final ImageTools owner;
	int[] items;
	int top;

	IntStack(ImageTools imageTools, int size) {
		this.owner = imageTools;
		items = new int[size];
		top = 0;
	}

	int pop() {
		int value = -1;
		try {
			// Post-decrement returns the top value; an index out of range gives -1.
			value = items[top--];
		} catch (ArrayIndexOutOfBoundsException e) {
		}
		return value;
	}

	void push(int v) {
		try {
			items[++top] = v;
		} catch (ArrayIndexOutOfBoundsException e) {
		}
	}

	boolean hasItems() {
		return (top > 0);
	}
	
}
