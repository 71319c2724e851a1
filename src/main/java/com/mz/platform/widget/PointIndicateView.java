package com.mz.platform.widget; public class PointIndicateView extends android.view.View {}
