/*
 * Provides a screen for trimming an audio file, received as a MediaModel extra, to a range picked
 * with two draggable handles over a waveform image. Dragging the handles moves a highlighted
 * overlay and updates startMs and endMs from each handle's x position relative to rightLimit. A
 * main-looper handler polls the MediaPlayer during preview and rewinds to startMs once endMs is
 * reached. The confirm button builds an ffmpeg stream-copy command from the displayed start and
 * end times and hands the result to FFmpegTaskSubscriber, whose status comes back through
 * onTaskStatus.
 */
package com.dalravik.transcribe.edit.activity

import android.annotation.SuppressLint
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.dalravik.transcribe.edit.App
import com.dalravik.transcribe.edit.R
import com.dalravik.transcribe.edit.entity.MediaModel
import com.dalravik.transcribe.edit.util.FileOpenUtils
import com.dalravik.transcribe.edit.util.TimeFormat
import com.dalravik.transcribe.edit.util.TimeUtils
import com.dalravik.transcribe.edit.util.ToastHelper
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import io.microshow.rxffmpeg.RxFFmpegInvoke

class CutterAudioActivity : FFmpegTaskActivity() {

    /**
     * Assigned only when the "model" extra is a MediaModel; otherwise initView returns before any
     * code reads it.
     */
    private lateinit var mediaModel: MediaModel
    private val player = MediaPlayer()
    /**
     * Bound to the main looper, so its ticks read the player on the UI thread; onDestroy clears
     * its queue before the player is released.
     */
    private val tickHandler = PlaybackHandler()
    private var leftLimit = 0F//游标最左侧位置
    private var rightLimit = 0F//游标最右侧位置
    /**
     * Written when playback is paused by a tap or by onPause, and read back by onResume to restore
     * the player position.
     */
    private var pausePosition = 0//暂停位置
    /**
     * Both bounds start at 0 and are kept in milliseconds of player.duration; the touch listeners
     * rewrite them and the playback handler reads them.
     */
    private var startMs = 0//裁剪开始毫秒
    private var endMs = 0//裁剪结束毫秒

    override fun getLayoutId() = R.layout.activity_cutter_audio

    override fun initView() {
        findViewById<QMUITopBarLayout>(R.id.top_bar).setTitle("音频裁剪")
        findViewById<QMUITopBarLayout>(R.id.top_bar).addLeftBackImageButton().setOnClickListener {
            finish()
        }
        findViewById<QMUITopBarLayout>(R.id.top_bar).addRightImageButton(R.mipmap.sure_cut, R.id.top_bar_right_image)
            .setOnClickListener {
                cutAudio()
            }
        val serializableExtra = intent.getSerializableExtra("model")
        // Any other extra type, including a missing one, shows a toast and finishes; the return
        // keeps initPlayer from reading the uninitialized lateinit mediaModel.
        if (serializableExtra is MediaModel) {
            // Swipe-back is switched off only when the content root's first child is a
            // SwipeBackLayout.
            if ((findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) is SwipeBackLayout) {
                (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)?.let {
                    (it as SwipeBackLayout).isEnableSwipeBack = false
                }
            }
            mediaModel = serializableExtra
        } else {
            Toast.makeText(this, "音频文件有误！", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        initPlayer()
        // Tapping the name toggles preview: pausing stores the position, while starting also
        // begins the tick loop that stops playback at endMs.
        findViewById<TextView>(R.id.tv_audio_name).setOnClickListener {
            if (player.isPlaying) {
                pausePosition = player.currentPosition
                player.pause()
            } else {
                player.start()
                tickHandler.sendTick()
            }
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    private fun initPlayer() {
        // prepare() is synchronous, so the player is ready before any handle is dragged and before
        // player.duration is read in the touch listeners.
        player.setDataSource(mediaModel.path)
        player.isLooping = false
        player.prepare()
        player.setOnPreparedListener {
            findViewById<TextView>(R.id.tv_end_time).text = TimeFormat.formatTime(player.duration)
            endMs = player.duration
        }
        findViewById<TextView>(R.id.tv_audio_name).text = mediaModel.name
        // Posted so the views have been measured; the waveform and background are inset by half a
        // handle width on each side, so handle centers line up with the waveform edges.
        findViewById<ImageView>(R.id.iv_cutter_left).post {
            (findViewById<ImageView>(R.id.iv_cutter_audio).layoutParams as RelativeLayout.LayoutParams).apply {
                marginStart = findViewById<ImageView>(R.id.iv_cutter_left).width / 2
                marginEnd = findViewById<ImageView>(R.id.iv_cutter_left).width / 2
                findViewById<ImageView>(R.id.iv_cutter_audio).layoutParams = this
            }
            (findViewById<View>(R.id.v_cutter_audio_bg).layoutParams as RelativeLayout.LayoutParams)
                .apply {
                    height = findViewById<ImageView>(R.id.iv_cutter_audio).height
                    marginStart = findViewById<ImageView>(R.id.iv_cutter_left).width / 2
                    marginEnd = findViewById<ImageView>(R.id.iv_cutter_left).width / 2
                    findViewById<View>(R.id.v_cutter_audio_bg).layoutParams = this
                }
            (findViewById<View>(R.id.v_cutter_audio_bg1).layoutParams as RelativeLayout.LayoutParams)
                .apply {
                    height = findViewById<ImageView>(R.id.iv_cutter_audio).height
                    marginStart = -(findViewById<ImageView>(R.id.iv_cutter_left).width / 2)
                    marginEnd = findViewById<ImageView>(R.id.iv_cutter_left).width / 2
                    findViewById<View>(R.id.v_cutter_audio_bg1).layoutParams = this
                }
            // The limits are taken from the handles' laid-out positions; until this posted block
            // runs both remain 0.
            leftLimit = findViewById<ImageView>(R.id.iv_cutter_left).x
            rightLimit = findViewById<ImageView>(R.id.iv_cutter_right).x
        }
        var downX = 0F
        // event.x is relative to the handle, which moves with the drag, so distance is measured
        // from the finger's offset inside the handle at ACTION_DOWN rather than from a fixed
        // screen point.
        findViewById<ImageView>(R.id.iv_cutter_left).setOnTouchListener { _, event ->
            val eventRawX = event.x
            if (event.action == MotionEvent.ACTION_DOWN) {
                downX = event.x
            } else if (event.action == MotionEvent.ACTION_MOVE) {
                val distance = eventRawX - downX
                // Keeps the left handle between leftLimit and one handle width before the right
                // handle, so the two handles never overlap.
                if (findViewById<ImageView>(R.id.iv_cutter_left).x + distance < leftLimit) {
                    findViewById<ImageView>(R.id.iv_cutter_left).x = leftLimit
                } else
                    if (findViewById<ImageView>(R.id.iv_cutter_left).x + distance
                        > findViewById<ImageView>(R.id.iv_cutter_right).x - findViewById<ImageView>(R.id.iv_cutter_left)
                            .width
                    ) {
                        findViewById<ImageView>(R.id.iv_cutter_left).x =
                            findViewById<ImageView>(R.id.iv_cutter_right).x - findViewById<ImageView>(R.id.iv_cutter_left)
                                .width
                    } else {
                        findViewById<ImageView>(R.id.iv_cutter_left).x += distance
                    }
                // The overlay starts at the left handle's center and spans to the right handle's
                // x, marking the selected range.
                findViewById<View>(R.id.v_cutter_audio_bg1).x =
                    findViewById<ImageView>(R.id.iv_cutter_left).x + findViewById<ImageView>(R.id.iv_cutter_left).width / 2
                (findViewById<View>(R.id.v_cutter_audio_bg1).layoutParams as RelativeLayout.LayoutParams).apply {
                    width = (findViewById<ImageView>(R.id.iv_cutter_right).x - findViewById<ImageView>(
                        R.id.iv_cutter_left
                    ).x).toInt()
                    findViewById<View>(R.id.v_cutter_audio_bg1).layoutParams = this
                }
                // Maps position linearly onto duration: with rightLimit 800, left x 200 and a
                // 60000 ms file, startMs is 200 / 800 × 60000 = 15000.
                startMs =
                    if (findViewById<ImageView>(R.id.iv_cutter_left).x == 0F) 0
                    else (findViewById<ImageView>(R.id.iv_cutter_left).x / rightLimit * player.duration).toInt()
                findViewById<TextView>(R.id.tv_start_time).text = TimeFormat.formatTime(startMs)
                // Seeking on every move lets the next preview start from the new left edge.
                player.seekTo(startMs)
            }
            true
        }
        var rightDownX = 0F
        findViewById<ImageView>(R.id.iv_cutter_right).setOnTouchListener { _, event ->
            val eventRawX = event.x
            if (event.action == MotionEvent.ACTION_DOWN) {
                rightDownX = event.x
            } else if (event.action == MotionEvent.ACTION_MOVE) {
                val distance = eventRawX - rightDownX
                // The right handle is kept between the left handle's right edge and rightLimit.
                if (findViewById<ImageView>(R.id.iv_cutter_right).x + distance > rightLimit) {
                    findViewById<ImageView>(R.id.iv_cutter_right).x = rightLimit
                } else if (findViewById<ImageView>(R.id.iv_cutter_right).x + distance
                    < findViewById<ImageView>(R.id.iv_cutter_left).x + findViewById<ImageView>(R.id.iv_cutter_left).width
                ) {
                    findViewById<ImageView>(R.id.iv_cutter_right).x =
                        findViewById<ImageView>(R.id.iv_cutter_left).x + findViewById<ImageView>(R.id.iv_cutter_left).width
                } else {
                    findViewById<ImageView>(R.id.iv_cutter_right).x += distance
                }
                (findViewById<View>(R.id.v_cutter_audio_bg1).layoutParams as RelativeLayout.LayoutParams).apply {
                    width = (findViewById<ImageView>(R.id.iv_cutter_right).x -
                            findViewById<ImageView>(R.id.iv_cutter_left).x).toInt()
                    findViewById<View>(R.id.v_cutter_audio_bg1).layoutParams = this
                }
                // Measured back from the end: with rightLimit 800, right x 600 and 60000 ms, endMs
                // = 60000 − (200 / 800 × 60000) = 45000; at rightLimit it is the full duration.
                endMs =
                    if (findViewById<ImageView>(R.id.iv_cutter_right).x == rightLimit) player.duration
                    else {
                        player.duration - ((rightLimit - findViewById<ImageView>(R.id.iv_cutter_right).x) /
                                rightLimit * player.duration).toInt()
                    }
                findViewById<TextView>(R.id.tv_end_time).text = TimeFormat.formatTime(endMs)
            }
            true
        }
    }

    private fun cutAudio() {
        // The output goes to the app save path under a time-stamped name, so each cut produces a
        // new file.
        val path = App.getInstance().savePath + "/audio_cut_" + TimeUtils.getTimeString() + ".mp3"
        // The length is taken from the displayed time texts, not from startMs and endMs, so it has
        // the precision of the formatted strings; for example, "01:30" minus "00:15" gives 75000
        // ms.
        val duration = parseTimeToMs(
            findViewById<TextView>(R.id.tv_end_time).text.toString()
        ) - parseTimeToMs(findViewById<TextView>(R.id.tv_start_time).text.toString())
        // Each argument is passed separately so paths containing spaces stay intact
        val cmd = arrayOf(
            "ffmpeg", "-y", "-i", "${mediaModel.path}", "-vn", "-acodec", "copy", "-ss",
            "${findViewById<TextView>(R.id.tv_start_time).text}", "-t", TimeFormat.formatTime(duration), path
        )
        // The subscriber receives the output path, which comes back as savePath in onTaskStatus.
        task = FFmpegTaskSubscriber(this,  path)
            RxFFmpegInvoke.getInstance()
                .runCommandRxJava(cmd).subscribe(task)
    }


    /**
     * Reads hours, minutes and seconds fields only; five-character text such as "01:30" is padded
     * to "00:01:30", giving 0 + 60000 + 30000 = 90000 ms.
     */
    private fun parseTimeToMs(time: String): Int {
        val times =
            ((if (time.length == 5) "00:$time" else time).split(":").toTypedArray())
        var durationNum = 0
        for (i in times.indices) {
            if (i == 0) {
                durationNum += (times[i].toInt() * 60) * 60 * 1000
            }
            if (i == 1) {
                durationNum += (times[i].toInt() * 60) * 1000
            }
            if (i == 2) {
                durationNum += times[i].toInt() * 1000
            }

        }
        return durationNum
    }


    /**
     * Forms a polling loop in which each message posts tickTask 50 ms later, which sends the next
     * message, for as long as playback is running and below endMs.
     */
    private inner class PlaybackHandler : Handler(Looper.getMainLooper()) {
        private val tickTask = Runnable {
            sendTick()
        }

        fun sendTick() {
            sendEmptyMessage(0)
        }

        override fun handleMessage(msg: Message) {
            if (player.isPlaying && player.currentPosition < endMs) {
                postDelayed(tickTask, 50)
            } else {
                if (player.isPlaying) {
                    player.pause()
                }
                player.seekTo(startMs)
            }
        }

    }

    /**
     * Status 1 opens the new file and closes the screen. Status 3, an error, keeps the screen open
     * so the cut can be retried. Any other code is ignored.
     */
    override fun onTaskStatus(statusCode: Int, savePath: String) {
        when(statusCode) {
            1 -> {
                FileOpenUtils.openFile(this, savePath)
                ToastHelper.show("裁剪成功")
                finish()
            }
            3 -> {
                // Dismissing the dialog only on failure leaves the screen usable for another
                // attempt.
                dismissTipDialog()
                ToastHelper.show("裁剪失败！")
            }
        }
    }

    override fun onPause() {
        // Only a playing player updates pausePosition, so a position saved by an earlier tap-pause
        // is kept.
        if (player.isPlaying) {
            pausePosition = player.currentPosition
            player.pause()
        }
        super.onPause()
    }


    override fun onResume() {
        super.onResume()
        // This restores only the position; playback is not restarted until the name is tapped
        // again.
        player.seekTo(pausePosition)
    }

    override fun onDestroy() {
        // Pending ticks are removed first so that none reaches the player after release.
        tickHandler.removeCallbacksAndMessages(null)
        player.release()
        super.onDestroy()
    }

}
