package com.dalravik.transcribe.edit.entity

import java.io.Serializable

/** An audio file: its path, its file name and its length in seconds. */
data class MediaModel(val path: String, val name: String, val duration: Double) : Serializable
