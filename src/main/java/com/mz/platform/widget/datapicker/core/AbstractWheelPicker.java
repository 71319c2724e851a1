package com.mz.platform.widget.datapicker.core; public abstract class AbstractWheelPicker extends android.view.View {}
