package com.mz.platform.widget.label; public class LabelInfoBean {}
