package com.dalravik.transcribe.edit.activity

import android.Manifest
import android.media.MediaPlayer
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dalravik.transcribe.edit.App
import com.dalravik.transcribe.edit.R
import com.dalravik.transcribe.edit.adapter.AudioSingleAdapter
import com.dalravik.transcribe.edit.base.BaseActivity
import com.dalravik.transcribe.edit.entity.MediaModel
import com.dalravik.transcribe.edit.util.FileOpenUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import kotlinx.android.synthetic.main.activity_picker_audio.*

/**
 * Activity to pick a single audio file and open it in the screen chosen by the "type" extra.
 *
 * Features:
 * - Loads audio files from local storage at runtime.
 * - Supports single selection and preview playback.
 * - Opens the selected item in the cutter, to-text or compress screen.
 */
@Suppress("DEPRECATION")
class PickerAudioActivity : BaseActivity(), AudioSingleAdapter.PlayCallback {
    /** Audio list adapter */
    private lateinit var adapter: AudioSingleAdapter

    /** Operation type used to route the selection (2: cut, 3: to text, 4: compress) */
    private var type = 0

    /** Preview player */
    private val player = MediaPlayer()

    override fun getLayoutId(): Int = R.layout.activity_picker_audio

    override fun initView() {
        qTopbar.setTitle("选择音频")
        qTopbar.addLeftBackImageButton().setOnClickListener { finish() }
        qTopbar.addRightImageButton(R.mipmap.sure_cut, R.id.top_bar_right_image).setOnClickListener {
            // -1 means nothing is selected, and indexing with it would fail below.
            if (adapter.getSelectedPosition() == -1) {
                Toast.makeText(this, "请选择音频！", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The selected item is sent under the key "model" to whichever screen type names.
            val model = adapter.getItem(adapter.getSelectedPosition())
            when (type) {
                2 -> {
                    org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(
                        this@PickerAudioActivity,
                        CutterAudioActivity::class.java,
                        arrayOf<Pair<String, Any>>("model" to model)
                    )
                }

                3 -> {
                    org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(
                        this@PickerAudioActivity,
                        ToTextActivity::class.java,
                        arrayOf<Pair<String, Any>>("model" to model)
                    )
                }

                4 -> {
                    org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(
                        this@PickerAudioActivity,
                        CompressaudioActivity::class.java,
                        arrayOf<Pair<String, Any>>("model" to model)
                    )
                }
            }
            // Runs after the when block for every type, so the picker closes once confirm passes
            // the selection check.
            finish()
        }

        // Capture operation type and initialize adapter
        type = intent.getIntExtra("type", type)
        // No max count is set. The single-select adapter keeps one selected position, read back
        // via getSelectedPosition.
        adapter = AudioSingleAdapter(arrayListOf<MediaModel>()).apply {
            setListener(this@PickerAudioActivity)
        }
        // The picker shows four items per row.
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
        // Only MANAGE_EXTERNAL_STORAGE is requested here. The file list loads only when every
        // requested permission is granted.
        XXPermissions.with(this)
            .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    if (allGranted) {
                        showTipDialog("")
                        FileOpenUtils.loadAudioFiles(this@PickerAudioActivity, object : FileOpenUtils.Callback {
                            override fun onFilesLoaded(list: ArrayList<MediaModel>) {
                                // For type 3 (to text), files under the app's own audioPath are
                                // excluded, so only outside recordings are offered.
                                if (type == 3) {
                                    val result = ArrayList<MediaModel>()
                                    for (model in list) {
                                        if (!model.path.startsWith(App.getInstance().savePath)) {
                                            // When converting to text, filter out files already created
                                            // by this app
                                            result.add(model)
                                        }
                                    }
                                    adapter.setList(result)
                                } else {
                                    adapter.setList(list)
                                }
                                dismissTipDialog()
                                // This is called after L so that itemCount counts the filtered
                                // list, and an empty result shows layout_empty.
                                updateEmptyState()
                            }
                        })
                    } else {
                        Toast.makeText(this@PickerAudioActivity, "无法访问本地存储！", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onDenied(deniedPermissions: MutableList<String>, isPermanentlyDenied: Boolean) {
                    if (isPermanentlyDenied) {
                        Toast.makeText(this@PickerAudioActivity, "无法访问本地存储！", Toast.LENGTH_SHORT).show()
                        // Only a permanent denial passes the denied permissions to startPermissionActivity. Both
                        // branches show the same toast.
                        XXPermissions.startPermissionActivity(this@PickerAudioActivity, deniedPermissions)
                    } else {
                        Toast.makeText(this@PickerAudioActivity, "无法访问本地存储！", Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }

    private fun updateEmptyState() {
        layout_empty.visibility = if (adapter.itemCount > 0) View.GONE else View.VISIBLE
    }

    // ========================= Adapter callback =========================

    override fun onPlay(model: MediaModel, playingPosition: Int, position: Int) {
        try {
            // Toggle preview playback: pause current, then start the tapped item
            if (player.isPlaying) {
                player.pause()
                // If the same clip is tapped, treat it as a stop action
                if (playingPosition == position) {
                    adapter.setPlayingPosition(-1)
                    return
                }
            }
            // reset returns the player to Idle, which setDataSource requires even after a pause
            // above.
            player.reset()
            player.setDataSource(model.path)
            player.isLooping = false
            // prepare() blocks until the clip is ready, and start() is invalid before it
            // completes.
            player.prepare()
            // Reset state when playback completes
            player.setOnCompletionListener {
                adapter.setPlayingPosition(-1)
            }
            player.start()
            // The highlight moves only after start succeeds. If an exception occurs, the old
            // position remains.
            adapter.setPlayingPosition(position)
        } catch (e: Exception) {
            Toast.makeText(this, "播放失败！", Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }
    }

    // ========================= Lifecycle =========================

    override fun onPause() {
        // A player that is not playing is left untouched. Pausing and resetting only a playing one
        // also clears its highlight before the activity leaves the foreground.
        if (player.isPlaying) {
            // Stop preview playback
            player.pause()
            player.reset()
            adapter.setPlayingPosition(-1)
        }
        super.onPause()
    }

    override fun onDestroy() {
        player.release()
        super.onDestroy()
    }
}
