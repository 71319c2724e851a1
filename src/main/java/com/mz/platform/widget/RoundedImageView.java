package com.mz.platform.widget; public class RoundedImageView extends android.widget.ImageView {}
