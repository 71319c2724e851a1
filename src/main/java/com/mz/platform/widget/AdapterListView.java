package com.mz.platform.widget; public class AdapterListView extends android.widget.LinearLayout {}
