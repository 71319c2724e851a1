package com.mz.platform.widget.label; public class FlowBaseLayout extends android.view.ViewGroup {}
