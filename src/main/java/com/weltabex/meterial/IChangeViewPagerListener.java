package com.weltabex.meterial;

public interface IChangeViewPagerListener {
	void onChangeMediaPagerView(Object clz);
	void onChangeMediaStaggeredPagerView(Object clz);
	void onChangeDirectoryStaggeredPagerView(Object clz);
}
