package com.mz.platform.widget; public class MarqueeTextView extends android.widget.TextView {}
