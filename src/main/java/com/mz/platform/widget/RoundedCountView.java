package com.mz.platform.widget; public class RoundedCountView extends android.widget.TextView {}
