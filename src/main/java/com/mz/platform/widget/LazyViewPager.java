package com.mz.platform.widget; public class LazyViewPager extends android.support.v4.view.ViewPager {}
