package com.ixvenor.sem.view;

public interface Pullable {

	/**
	 * 判断当前控件是否适合被下拉
	 * 
	 * @return true  可以下拉
	 */
	boolean canPullDown();

	/**
	 * 判断当前控件是否适合被上拉
	 * @return true 可以上拉
	 */
	boolean canPullUp();
}
