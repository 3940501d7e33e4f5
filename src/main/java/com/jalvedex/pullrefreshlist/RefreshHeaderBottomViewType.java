package com.jalvedex.pullrefreshlist;

/**
 * 设置列表上下刷新的款式
 */
public enum RefreshHeaderBottomViewType {
	/**
	 * Any type other than COMMON gets the footer's progress-only layout.
	 */
	COMMON,//带箭头和文字提示的样式
	ONLY_PROGRESSBAR, //仅显示进度条
}
