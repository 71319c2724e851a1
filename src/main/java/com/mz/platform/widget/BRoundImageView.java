package com.mz.platform.widget; public class BRoundImageView extends android.widget.ImageView {}
