package com.valvonia.base.widget.viewpagerindicator;

/**
 * 带图标的PagerAdapter
 * 
 */
public interface IconPagerAdapter {

    /**
     * get icon representing the page at <code>index</code> in the adapter.
     * 根据index返回不同的图标resId
     */
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}
