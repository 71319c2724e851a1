package com.mz.platform.widget.datapicker.view; public class TextWheelPicker extends com.mz.platform.widget.datapicker.core.AbstractWheelPicker {}
