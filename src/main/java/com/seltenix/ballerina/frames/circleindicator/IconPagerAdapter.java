package com.seltenix.ballerina.frames.circleindicator;

/**
 * Pager adapter that supplies an icon resource for each of its pages.
 */
public interface IconPagerAdapter {

    /**
     * @return the number of pages
     */
    int getCount();

    /**
     * @param index The current page number
     * @return An icon resource id which represents the content of a given index
     */
    int getIconResId(int index);
}
