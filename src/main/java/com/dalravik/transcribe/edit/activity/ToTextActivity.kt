/*
 * Plays the audio file passed in as a MediaModel and sends its bytes to a cloud file recognizer,
 * then shows the returned text in an editable field that can be copied or shared. initView checks
 * the intent extra, setupPlayer wires the player and controls, and startRecognition sends the
 * request, whose answer comes back through recognizeResult. savedPosition is shared by the play
 * button, the seek bar, the completion listener, the lifecycle methods and ProgressHandler, so
 * playback resumes where it last stopped. The seeking flag marks a drag in progress, so the timer
 * does not move the thumb under the user's finger.
 */
package com.dalravik.transcribe.edit.activity

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import com.dalravik.transcribe.edit.R
import com.dalravik.transcribe.edit.ViewIds
import com.dalravik.transcribe.edit.base.BaseActivity
import com.dalravik.transcribe.edit.entity.MediaModel
import com.dalravik.transcribe.edit.util.TimeFormat
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.tencent.cloud.qcloudasrsdk.enums.QCloudSourceType
import com.tencent.cloud.qcloudasrsdk.filerecognize.QCloudFileRecognizer
import com.tencent.cloud.qcloudasrsdk.filerecognize.QCloudFileRecognizerListener
import com.tencent.cloud.qcloudasrsdk.param.QCloudFileRecognitionParams
import java.io.FileInputStream

class ToTextActivity : BaseActivity(), QCloudFileRecognizerListener {

    /**
     * The player is created with the activity and released in onDestroy, so every listener below
     * may use it until then.
     */
    private val mediaPlayer = MediaPlayer()
    /**
     * Playback position in milliseconds, the same unit as MediaPlayer positions and the seek bar's
     * max.
     */
    private var savedPosition = 0
    private var seeking = false
    /**
     * Assigned only when the intent extra is valid; on a bad extra the activity finishes before
     * setupPlayer or startRecognition could read it.
     */
    private lateinit var mediaModel: MediaModel

    override fun getLayoutId() = R.layout.activity_to_text

    override fun initView() {
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).setTitle("转文字")
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addLeftBackImageButton().setOnClickListener {
            finish()
        }
        // Both a missing extra and one of another type take the error branch.
        val model = intent.getSerializableExtra("model")
        if (model == null || model !is MediaModel) {
            Toast.makeText(this, "音频文件有误！", Toast.LENGTH_SHORT).show()
            finish()
        } else {
            mediaModel = model
            setupPlayer()
            startRecognition()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupPlayer() {
        // prepare() is synchronous, so the file must be readable here, before any control is
        // wired.
        mediaPlayer.setDataSource(mediaModel.path)
        mediaPlayer.isLooping = false
        mediaPlayer.prepare()
        mediaPlayer.setOnPreparedListener {
            findViewById<TextView>(ViewIds.tv_end_time).text = TimeFormat.formatTime(mediaPlayer.duration)
            findViewById<SeekBar>(ViewIds.seek_bar_audio).max = mediaPlayer.duration
        }
        mediaPlayer.setOnCompletionListener {
            findViewById<QMUIAlphaImageButton>(ViewIds.btn_play).setImageResource(R.mipmap.icon_start)
            savedPosition = 0
            findViewById<SeekBar>(ViewIds.seek_bar_audio).progress = savedPosition
            mediaPlayer.seekTo(savedPosition)
        }
        // Toggles playback: pausing stores the current position, and starting seeks back to it
        // first.
        findViewById<QMUIAlphaImageButton>(ViewIds.btn_play).setOnClickListener {
            if (mediaPlayer.isPlaying) {
                savedPosition = mediaPlayer.currentPosition
                mediaPlayer.pause()
            } else {
                mediaPlayer.seekTo(savedPosition)
                mediaPlayer.start()
                // Restarts the progress timer, which stops itself once the player is no longer
                // playing.
                progressHandler.sendTick()
            }
        }
        findViewById<QMUIAlphaImageButton>(ViewIds.btn_copy).setOnClickListener {
            val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipData =
                ClipData.newPlainText("Label", findViewById<EditText>(ViewIds.ed_to_text).text);
            clipboardManager.setPrimaryClip(clipData);
            Toast.makeText(this, "复制成功！", Toast.LENGTH_SHORT).show()
        }
        findViewById<QMUIAlphaImageButton>(ViewIds.btn_share).setOnClickListener {
            val intent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, findViewById<EditText>(ViewIds.ed_to_text).text.toString())
                type = "text/plain"
            }
            startActivity(Intent.createChooser(intent, "分享到"))
        }
        findViewById<QMUIAlphaImageButton>(ViewIds.btn_finish).setOnClickListener {
            finish()
        }
        findViewById<SeekBar>(ViewIds.seek_bar_audio).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Runs for timer updates as well as drags, so the start-time label follows both.
                findViewById<TextView>(ViewIds.tv_start_time).text = TimeFormat.formatTime(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                seeking = true
            }

            // The position is taken only when the drag ends, so playback does not jump on every
            // small move of the thumb.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seeking = false
                savedPosition = findViewById<SeekBar>(ViewIds.seek_bar_audio).progress
                mediaPlayer.seekTo(savedPosition)
            }
        })
        findViewById<EditText>(ViewIds.ed_to_text).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Counts the field's characters after any change, including the text set by
            // recognizeResult.
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(ViewIds.tv_text_length).text =
                    "${findViewById<EditText>(ViewIds.ed_to_text).length()}个字"
            }
        })
    }

    private fun startRecognition() {
        // The tip dialog stays open until recognizeResult handles a status of 2 or 3.
        showTipDialog("")
        val speechRecognizer =
            QCloudFileRecognizer("YOUR_APP_ID", "YOUR_SECRET_ID", "YOUR_SECRET_KEY")
        speechRecognizer.setCallback(this)
        val filePath = mediaModel.path
        // The whole file is read into one array sized from available() and sent as raw data, not
        // as a path.
        val inputStream = FileInputStream(filePath)
        val audioData = ByteArray(inputStream.available())
        inputStream.read(audioData)
        inputStream.close()
        val params = QCloudFileRecognitionParams.defaultRequestParams().apply {
            setData(audioData)
            setSourceType(QCloudSourceType.QCloudSourceTypeData);
            Q(2)
            R(0)
            N(1)
            S("")
        }
        // The result arrives through recognizeResult because this activity was set as the
        // callback.
        speechRecognizer.recognize(params)
    }

    override fun recognizeResult(
        recognizer: QCloudFileRecognizer?,
        requestId: Long,
        text: String?,
        status: Int,
        e: Exception?
    ) {
        System.out.println("recognizer=$recognizer")
        System.out.println("requestId=$requestId")
        System.out.println("result=$text")
        System.out.println("status=$status")
        System.out.println("exception=$e")
        // Statuses other than 2 and 3 are ignored.
        when (status) {
            // If the text has no ']', indexOf gives -1, so substring(0) keeps the whole text.
            2 -> {
                dismissTipDialog()
                // Keep only the text after the first ']'
                findViewById<EditText>(ViewIds.ed_to_text).setText(
                    text!!.substring(
                        text.indexOf("]") + 1
                    )
                )
            }
            3 -> {
                dismissTipDialog()
                showMsgDialog(findViewById<QMUITopBarLayout>(ViewIds.top_bar), "转文字失败了！")
            }
        }
    }

    /**
     * Created when the activity object is constructed, so it exists before any play click can call
     * sendTick.
     */
    private val progressHandler = ProgressHandler()

    // Updates the seek bar every 50 ms while the audio is playing
    private inner class ProgressHandler : Handler(Looper.getMainLooper()) {
        // Stops the repeating chain when playback has paused or finished; the play button starts a
        // new one.
        override fun handleMessage(msg: Message) {
            if (!mediaPlayer.isPlaying)
                return
            savedPosition = mediaPlayer.currentPosition
            // While the user drags, the position is still recorded, but the thumb is left alone.
            if (!seeking)
                findViewById<SeekBar>(ViewIds.seek_bar_audio).progress = savedPosition
            // Each tick posts the next one 50 ms later, so updates continue only while each tick
            // finds the player playing.
            postDelayed(progressRunnable, 50)
        }

        fun sendTick() {
            this.sendEmptyMessage(0)
        }

        private val progressRunnable = Runnable {
            sendTick()
        }
    }

    override fun onPause() {
        // The position is read before pausing so that onResume and the play button continue from
        // the same spot.
        savedPosition = mediaPlayer.currentPosition
        if (mediaPlayer.isPlaying)
            mediaPlayer.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Only seeks to the saved position; playback waits for the play button.
        mediaPlayer.seekTo(savedPosition)
    }

    override fun onDestroy() {
        // Pending ticks are removed before release, so no queued tick reaches the released player.
        progressHandler.removeCallbacksAndMessages(null)
        mediaPlayer.release()
        super.onDestroy()
    }
}
