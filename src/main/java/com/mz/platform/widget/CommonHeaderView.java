package com.mz.platform.widget; public class CommonHeaderView extends android.view.View {}
