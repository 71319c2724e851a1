package com.mz.platform.widget; public class EditTextPreIme extends android.widget.EditText {}
