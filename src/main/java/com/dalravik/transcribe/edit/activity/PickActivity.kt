/*
 * Lets the user pick a set number of local audio clips, preview them, and forward the picks to
 * JointaudioActivity. initView reads the "type" extra, sets up the grid adapter with that
 * selection cap, and asks for storage permission. Once permission is granted, FileOpenUtils fills
 * the adapter. The adapter then reports selections through onSelectionChanged and preview taps
 * through onPlay. All previews share one MediaPlayer, which onPlay drives, onPause stops and
 * onDestroy releases.
 */
package com.dalravik.transcribe.edit.activity

import android.media.MediaPlayer
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dalravik.transcribe.edit.App
import com.dalravik.transcribe.edit.R
import com.dalravik.transcribe.edit.adapter.AudioPickerAdapter
import com.dalravik.transcribe.edit.base.BaseActivity
import com.dalravik.transcribe.edit.entity.MediaModel
import com.dalravik.transcribe.edit.util.FileOpenUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import kotlinx.android.synthetic.main.activity_picker_audio.*

/**
 * Activity to pick audio files that are joined in [JointaudioActivity].
 *
 * Features:
 * - Requires as many selections as the "type" extra gives.
 * - Loads audio lists from local storage at runtime.
 * - Plays preview clips via MediaPlayer.
 * - Opens [JointaudioActivity] with the selected files.
 */
@Suppress("DEPRECATION")
class PickActivity : BaseActivity(), AudioPickerAdapter.PickerCallback {
    /** Preview player instance */
    private val player = MediaPlayer()

    /** Adapter for the picker list */
    private lateinit var adapter: AudioPickerAdapter

    /** Number of audio files to select */
    private var type: Int = 1

    // Updated via listener as selections change
    private var selectedModels = ArrayList<MediaModel>()

    override fun getLayoutId(): Int = R.layout.activity_picker_audio

    override fun initView() {
        qTopbar.setTitle("选择音频")
        qTopbar.addLeftBackImageButton().setOnClickListener { finish() }
        qTopbar.addRightImageButton(R.mipmap.sure_cut, R.id.top_bar_right_image).setOnClickListener {
            // The listener reads type when tapped, so it sees the value read from the intent
            // further down. Exactly type picks are required: with type 2 and one pick, the toast
            // shows and nothing opens.
            val size = selectedModels.size
            if (size != type) {
                Toast.makeText(this, "请选择" + type + "个音频！", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            when (type) {
                1 -> {
                    // With one pick, the other clip comes from the caller's "model" extra and goes
                    // out under "models", while the pick goes under "model1". The pair is typed
                    // Any? so a missing extra still passes through.
                    val model = intent.getSerializableExtra("model")
                    org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(
                        this,
                        JointaudioActivity::class.java,
                        arrayOf<Pair<String, Any?>>(
                            "models" to model,
                            "model1" to selectedModels[0]
                        )
                    )
                    // Finishing takes the picker off the back stack, so returning from the join
                    // screen skips it.
                    finish()
                }

                2 -> {
                    // Both clips come from selectedModels, in the order the adapter put them in
                    // its last callback.
                    val model: MediaModel = selectedModels.get(0)
                    val model1: MediaModel = selectedModels.get(1)
                    org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(
                        this,
                        JointaudioActivity::class.java,
                        arrayOf<Pair<String, Any>>("models" to model, "model1" to model1)
                    )
                    finish()
                }
            }
        }

        // Number of entries to select
        type = intent.getIntExtra("type", type)

        // Initialize adapter
        adapter = AudioPickerAdapter(arrayListOf<MediaModel>()).apply {
            setListener(this@PickActivity)
            // type is already read at this point, so the adapter's cap matches the count the
            // confirm button checks.
            setMaxSelectCount(type)
        }
        recycler_audio.layoutManager = GridLayoutManager(this, 4)
        recycler_audio.adapter = adapter
        // Disable change animations
        (recycler_audio.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)

        // Runtime permission first, then load list
        requestStoragePermission()
    }

    /**
     * Request storage permission and load the list when granted.
     */
    private fun requestStoragePermission() {
        XXPermissions.with(this)
            .permission(Permission.Group.STORAGE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    if (allGranted) {
                        // The dialog stays up until onFilesLoaded dismisses it. If permission is
                        // not fully granted, it is never shown.
                        showTipDialog("")
                        FileOpenUtils.loadAudioFiles(this@PickActivity, object : FileOpenUtils.Callback {
                            override fun onFilesLoaded(list: ArrayList<MediaModel>) {
                                // The filter applies only when type is 3; every other type shows
                                // the full loaded list.
                                if (type == 3) {
                                    val result = ArrayList<MediaModel>()
                                    for (model in list) {
                                        if (!model.path.startsWith(App.getInstance().savePath)) {
                                            // Filter out files already created by the app
                                            result.add(model)
                                        }
                                    }
                                    adapter.setList(result)
                                } else {
                                    adapter.setList(list)
                                }
                                dismissTipDialog()
                                // This runs after setList so that itemCount reflects the new list.
                                updateEmptyState()
                            }
                        })
                    } else {
                        Toast.makeText(this@PickActivity, "无法访问本地存储！", Toast.LENGTH_SHORT).show()
                    }
                }

                // Every denial shows the same toast. Only the permanent case also passes the
                // denied list to XXPermissions.startPermissionActivity.
                override fun onDenied(deniedPermissions: MutableList<String>, isPermanentlyDenied: Boolean) {
                    if (isPermanentlyDenied) {
                        Toast.makeText(this@PickActivity, "无法访问本地存储！", Toast.LENGTH_SHORT).show()
                        XXPermissions.startPermissionActivity(this@PickActivity, deniedPermissions)
                        return
                    }
                    Toast.makeText(this@PickActivity, "无法访问本地存储！", Toast.LENGTH_SHORT).show()
                }
            })
    }

    private fun updateEmptyState() {
        // An empty or fully filtered list (itemCount 0) shows the empty layout; one or more items
        // hide it.
        layout_empty.visibility = if (adapter.itemCount > 0) View.GONE else View.VISIBLE
    }

    // ========================= Adapter callback =========================

    override fun onSelectionChanged(models: ArrayList<MediaModel>?) {
        // A null report leaves the previous selection in place.
        models?.let { selectedModels = it }
    }

    override fun onPlay(model: MediaModel, playingPosition: Int, position: Int) {
        try {
            // A tap on the playing item stops playback and clears the highlight. A tap on another
            // item pauses the current clip and falls through to load the new one.
            if (player.isPlaying) {
                player.pause()
                if (playingPosition == position) {
                    adapter.setPlayingPosition(-1)
                    return
                }
            }
            // MediaPlayer accepts setDataSource only in its idle state, so reset is needed even
            // after a completed or paused clip.
            player.reset()
            player.setDataSource(model.path)
            player.isLooping = false
            // prepare blocks until the file is ready, so start can follow at once.
            player.prepare()
            player.setOnCompletionListener {
                adapter.setPlayingPosition(-1)
            }
            player.start()
            adapter.setPlayingPosition(position)
        } catch (e: Exception) {
            Toast.makeText(this, "播放失败！", Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }
    }

    // ========================= Lifecycle =========================

    override fun onPause() {
        // reset leaves the player idle, so the next onPlay call can load a clip as usual.
        if (player.isPlaying) {
            player.pause()
            player.reset()
            adapter.setPlayingPosition(-1)
        }
        super.onPause()
    }

    override fun onDestroy() {
        // After release the player cannot be used again; this is its last use in the activity's
        // life.
        player.release()
        super.onDestroy()
    }
}
