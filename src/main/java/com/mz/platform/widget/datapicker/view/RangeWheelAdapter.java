package com.mz.platform.widget.datapicker.view; public class RangeWheelAdapter {}
