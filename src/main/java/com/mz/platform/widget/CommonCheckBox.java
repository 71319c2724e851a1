package com.mz.platform.widget; public class CommonCheckBox extends android.widget.CheckBox {}
