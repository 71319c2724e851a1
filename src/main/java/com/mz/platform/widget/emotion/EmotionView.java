package com.mz.platform.widget.emotion; public class EmotionView extends android.widget.LinearLayout {}
