package com.mz.platform.widget; public class MarqueeView extends android.view.View {}
