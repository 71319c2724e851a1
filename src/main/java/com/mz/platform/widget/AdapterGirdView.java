package com.mz.platform.widget; public class AdapterGirdView extends android.widget.GridView {}
