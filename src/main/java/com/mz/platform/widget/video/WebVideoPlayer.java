package com.mz.platform.widget.video; public class WebVideoPlayer extends android.widget.FrameLayout {}
