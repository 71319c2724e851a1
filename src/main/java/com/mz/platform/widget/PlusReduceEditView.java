package com.mz.platform.widget; public class PlusReduceEditView extends android.view.View {}
