package com.dalravik.transcribe.edit.entity

object ApiConfig {
    /** UMeng's app key for this app, given by UMeng's console. */
    const val UmengId = "YOUR_UMENG_APPKEY"
}
