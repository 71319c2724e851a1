package com.mz.platform.widget.video; public class MarqueeContentBean {}
