package com.mz.platform.widget.emotion; public class EmotionRelativeLayout extends android.widget.RelativeLayout {}
