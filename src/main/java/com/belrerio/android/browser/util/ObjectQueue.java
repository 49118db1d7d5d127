package com.belrerio.android.browser.util;

import java.util.Vector;

/**
 * @description 一个简单的类似队列的对象
 */
public final class ObjectQueue {
	/**
	 * First-in, first-out: push appends at the end and pop takes from the front.
	 */
	private Vector items = null;
	/**
	 * 构造函数，内部会初始化一个Vector对象
	 */
	public ObjectQueue() {
		items = new Vector();
	}
	
	/**
	 * 将首对象出对，并从原队列中清除，当队列中内容为0返回null
	 * @return 队列中的首对象
	 */
	public synchronized Object pop() {
		if (items.size() == 0) {
			return null;
		}
		Object obj = items.firstElement();
		// Removes the first element equal to obj, which is the first element itself.
		items.removeElement(obj);
		return obj;
	}

	/**
	 * 向队列内压入一个对象
	 * @param obj 要压入的对象
	 */
	public synchronized void push(Object obj)
	{		
		items.add(obj);
	}
	
	/**
	 * 返回队列中对象的个数
	 * @return int型，队列内对象的个数
	 */
	public int size() {
		// Not synchronized here, but Vector.size is itself synchronized.
		return items.size();
	}
}
