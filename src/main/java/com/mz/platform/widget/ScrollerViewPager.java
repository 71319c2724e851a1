package com.mz.platform.widget; public class ScrollerViewPager extends android.support.v4.view.ViewPager {}
