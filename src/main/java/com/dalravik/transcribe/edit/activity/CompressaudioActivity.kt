/*
 * Compresses the audio file passed in the "model" intent extra into a 32 kbit/s MP3 with FFmpeg
 * and saves it under the app's save path. initView reads the extra and starts the job at once, or
 * shows an error and closes if the extra is not a MediaModel. The FFmpeg run reports to a
 * subscriber stored in the inherited task field. onTaskStatus reacts to the reported status by
 * registering or deleting the output file and telling the user.
 */
package com.dalravik.transcribe.edit.activity

import android.annotation.SuppressLint
import android.widget.TextView
import android.widget.Toast
import com.dalravik.transcribe.edit.App
import com.dalravik.transcribe.edit.R
import com.dalravik.transcribe.edit.ViewIds
import com.dalravik.transcribe.edit.entity.MediaModel
import com.dalravik.transcribe.edit.util.FileOpenUtils
import com.dalravik.transcribe.edit.util.FileUtils
import com.dalravik.transcribe.edit.util.TimeUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import io.microshow.rxffmpeg.RxFFmpegInvoke

/**
 * 音频压缩
 */
class CompressaudioActivity : FFmpegTaskActivity() {
    /**
     * Assigned only in initView's success branch, so startCompression must not run before that.
     */
    private lateinit var mediaModel: MediaModel

    override fun getLayoutId(): Int {
        return R.layout.activity_compressaudio
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        findViewById<QMUITopBarLayout>(ViewIds.topbar).apply {
            setTitle("音频压缩")
            addLeftBackImageButton().setOnClickListener { finish() }
        }

        val any = intent.getSerializableExtra("model")
        if (any is MediaModel) {
            mediaModel = any
            findViewById<TextView>(ViewIds.tv_audio_name).text = "${mediaModel.name} \n 正在压缩..."

            // Runs only after mediaModel is assigned, because the command is built from its path
            // and duration.
            startCompression()
        } else {
            Toast.makeText(this, "音频文件有误！", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    private fun startCompression() {
        // The time string in the file name keeps each run from reusing an earlier output; "-y"
        // would overwrite it anyway.
        val outputPath = "${App.getInstance().savePath}/audio_ys_${TimeUtils.getTimeString()}.mp3"
        // Arguments are passed one by one so paths containing spaces stay intact
        val cmd = arrayOf("ffmpeg", "-y", "-i", mediaModel.path, "-vn", "-acodec", "libmp3lame", "-b:a", "32k", "-ss", "0", "-t", "${mediaModel.duration}", outputPath)
        // The subscriber is given outputPath so that status callbacks carry the file path they
        // concern.
        task = FFmpegTaskActivity.FFmpegTaskSubscriber(this, outputPath)
        RxFFmpegInvoke.getInstance().runCommandRxJava(cmd).subscribe(task)
    }

    override fun onTaskStatus(status: Int, path: String) {
        // The base class handles the status first; any status other than 3 or 1 gets only that
        // handling.
        super.onTaskStatus(status, path)
        when(status) {
            // failed
            3 -> {
                // The media index is told to drop the file first, then the partial output is
                // deleted from disk.
                FileOpenUtils.notifyFileRemoved(this, path)
                FileUtils.deleteFile(path)
                Toast.makeText(this, "压缩失败！", Toast.LENGTH_SHORT).show()
            }
            // finished
            1 -> {
                FileOpenUtils.notifyFileAdded(this, path)
                Toast.makeText(this, "压缩成功并已保存~", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

}
