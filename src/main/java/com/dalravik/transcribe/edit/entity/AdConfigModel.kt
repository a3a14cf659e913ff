package com.dalravik.transcribe.edit.entity

/** The config server's answer: code 200 and, in obj, a version for each channel. */
class AdConfigModel(val code: Int, val obj: Map<String, String>?)
