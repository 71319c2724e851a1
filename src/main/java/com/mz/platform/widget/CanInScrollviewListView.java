package com.mz.platform.widget; public class CanInScrollviewListView extends android.widget.ListView {}
