package com.mz.platform.widget.datapicker; public class RegionPicker {}
