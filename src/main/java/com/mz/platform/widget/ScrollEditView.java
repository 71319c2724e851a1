package com.mz.platform.widget; public class ScrollEditView extends android.widget.EditText {}
