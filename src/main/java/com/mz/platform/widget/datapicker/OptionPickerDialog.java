package com.mz.platform.widget.datapicker; public class OptionPickerDialog {}
