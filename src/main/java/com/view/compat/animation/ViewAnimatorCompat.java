package com.view.compat.animation;
public final class ViewAnimatorCompat { public static final boolean useProxy = false; public static ViewAnimatorCompat wrap(android.view.View v){return null;} public float getX(){return 0;} public void setAlpha(float a){} public void setTranslationX(float x){} }
