/*
 * Decides whether the list offers load more from the number of rows loaded so far.
 */
package com.milalio.driver.util;

import com.milalio.driver.view.XListView;

public class XListViewUtil {

	/**
	 * 每页条数
	 */
	private static final int PAGE_SIZE = 10;

	/**
	 * 已加载条数是整页(10的倍数)时显示加载更多, 否则隐藏
	 */
	public static void checkShowLoadMore(XListView listView, int currentCount) {
		// For example, 20 rows enables it, while 25 rows or 0 rows disables it.
		if (currentCount > 0 && currentCount % PAGE_SIZE == 0) {
			listView.setPullLoadEnable(true);
		} else {
			listView.setPullLoadEnable(false);
		}
	}
}
