package com.mz.platform.widget.datapicker.core; public interface WheelPickedListener {}
