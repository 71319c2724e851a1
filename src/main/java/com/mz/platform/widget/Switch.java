package com.mz.platform.widget; public class Switch extends android.view.View {}
