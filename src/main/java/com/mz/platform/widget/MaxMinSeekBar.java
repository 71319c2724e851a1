package com.mz.platform.widget; public class MaxMinSeekBar extends android.view.View {}
