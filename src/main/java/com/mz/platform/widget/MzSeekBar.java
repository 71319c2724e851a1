package com.mz.platform.widget; public class MzSeekBar extends android.view.View {}
