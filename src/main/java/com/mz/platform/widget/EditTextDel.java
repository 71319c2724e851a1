package com.mz.platform.widget; public class EditTextDel extends android.widget.EditText {}
