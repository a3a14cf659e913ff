/*
 * Lists the audio files found in the app's save path and lets the user play, select, edit, rename,
 * delete or share each one. Storage permission is requested first; once it is granted, a scan
 * fills both models and the adapter, and the empty view is updated from the adapter's count. All
 * rows share one MediaPlayer, with at most one track playing at a time. onPause stops and resets
 * the player, and onDestroy releases it.
 */
package com.dalravik.transcribe.edit.activity

import android.media.MediaPlayer
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dalravik.transcribe.edit.App
import com.dalravik.transcribe.edit.R
import com.dalravik.transcribe.edit.ViewIds
import com.dalravik.transcribe.edit.adapter.LocalAudioAdapter
import com.dalravik.transcribe.edit.base.BaseActivity
import com.dalravik.transcribe.edit.entity.MediaModel
import com.dalravik.transcribe.edit.util.FileOpenUtils
import com.dalravik.transcribe.edit.util.FileUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class LocalAudioActivity : BaseActivity() {
    private lateinit var adapter: LocalAudioAdapter
    private lateinit var models: ArrayList<MediaModel>
    /**
     * Index of the row last started by togglePlay, or -1 before any play; only togglePlay writes
     * it, while completion and onPause clear just the adapter's indicator.
     */
    private var playingPosition = -1
    /**
     * A single player is shared by all rows and released in onDestroy.
     */
    private val player = MediaPlayer()

    override fun getLayoutId(): Int {
        return R.layout.activity_local_audio
    }

    override fun initView() {
        findViewById<QMUITopBarLayout>(ViewIds.topbar).apply {
            setTitle("我的录音")
            addLeftBackImageButton().setOnClickListener { finish() }
        }

        adapter = LocalAudioAdapter(ArrayList())
        findViewById<RecyclerView>(ViewIds.recycler_audio).apply {
            layoutManager = LinearLayoutManager(this@LocalAudioActivity)
            adapter = this@LocalAudioActivity.adapter
            (itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        }

        // The scan runs from the permission callback, so models stays unassigned until storage
        // access is granted.
        requestStoragePermission()
        adapter.addChildClickViewIds(R.id.qiv_bf, R.id.qiv_bz, R.id.qiv_edit, R.id.qiv_cmm, R.id.qiv_del, R.id.qiv_sahre)
        adapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when(view.id) {
                    R.id.qiv_bf -> {
                        togglePlay(position)
                    }
                    R.id.qiv_bz -> {
                        // Marks this row as selected; the delete dialog later removes the row that
                        // the adapter holds as selected.
                        this@LocalAudioActivity.adapter.selectItem(position)
                    }
                    R.id.qiv_edit -> {
                        startActivity<EditlistActivity>("model" to models[position])
                    }
                    R.id.qiv_cmm -> {
                        showRenameDialog(models[position])
                    }
                    R.id.qiv_del -> {
                        showDeleteDialog(models[position])
                    }
                    R.id.qiv_sahre -> {
                        FileUtils.shareFile(activity, models[position].path)
                    }
                }
            }
        })
    }

    private fun requestStoragePermission() {
        XXPermissions.with(this).run {
            permission(Permission.Group.STORAGE)
            request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    // On a partial grant allGranted is false, so no scan happens and the list
                    // stays empty.
                    if (allGranted) {
                        // The tip dialog stays up until the scan callback dismisses it.
                        showTipDialog("")
                        scanAudioFiles()
                    } else {
                        Toast.makeText(this@LocalAudioActivity, "无法访问本地存储！", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    if (doNotAskAgain) {
                        toast("获取权限失败，录音无法使用！")
                        // With doNotAskAgain set, the system prompt no longer appears, so the user
                        // is sent to the settings screen for these permissions.
                        XXPermissions.startPermissionActivity(this@LocalAudioActivity, permissions)
                    } else {
                        toast("无法访问本地存储！")
                    }
                }
            })
        }
    }

    /**
     * Also used after a rename; it replaces models and the adapter data as a whole.
     */
    private fun scanAudioFiles() {
        FileOpenUtils.findAudioFiles(this, App.getInstance().savePath, object : FileOpenUtils.Callback {
            override fun onFilesLoaded(list: ArrayList<MediaModel>) {
                dismissTipDialog()
                models = list
                adapter.setList(models)
                updateEmptyState()
            }
        })
    }

    private fun updateEmptyState() {
        findViewById<LinearLayout>(ViewIds.layout_empty).visibility = if (adapter.itemCount > 0) View.GONE else View.VISIBLE
    }

    private fun showDeleteDialog(model: MediaModel) {
        QMUIDialog.MessageDialogBuilder(activity).apply {
            setMessage("确定删除此文件？")
            addAction("取消", QMUIDialogAction.ActionListener { dialog, _ -> dialog.dismiss() })
            addAction("确定", object : QMUIDialogAction.ActionListener {
                override fun onClick(dialog: QMUIDialog, index: Int) {
                    dialog.dismiss()
                    FileOpenUtils.notifyFileRemoved(activity, model.path)
                    FileUtils.deleteFile(model.path)
                    // Only the adapter row is removed here; models is left until the next scan.
                    adapter.removeSelectedItem()
                    updateEmptyState()
                }

            })
        }.show()
    }

    private fun showRenameDialog(model: MediaModel) {
        QMUIDialog.EditTextDialogBuilder(this).run {
            setTitle("修改名称")
            setPlaceholder("在此输入名称")
            setInputType(InputType.TYPE_CLASS_TEXT)
            addAction("取消", QMUIDialogAction.ActionListener { dialog, _ -> dialog.dismiss() })
            addAction("确定", object : QMUIDialogAction.ActionListener {
                override fun onClick(dialog: QMUIDialog, index: Int) {
                    val edt: EditText = editText
                    // Empty input shows a toast and keeps the dialog open.
                    if (edt.text != null && edt.text.length > 0) {
                        dialog.dismiss()

                        // The directory comes from the path and the extension from the name: path
                        // "/x/rec.mp3", name "rec.mp3" and input "talk" give "/x/talk.mp3".
                        val newNameUrl = "${model.path.substring(0, model.path.lastIndexOf("/") + 1)}${edt.text}${model.name.substring(model.name.lastIndexOf("."))}"
                        val newFile = FileUtils.renameFile(model.path, newNameUrl)

                        // A null result counts as failure, and neither the media index nor the
                        // list is touched.
                        if (newFile == null) {
                            activity.toast("重命名失败！")
                            return
                        }

                        FileOpenUtils.renameAudio(activity, model.path, newNameUrl)
                        // A rescan rebuilds models and the adapter so that the rows show the new
                        // name.
                        scanAudioFiles()
                    } else {
                        applicationContext.toast("输入内容不能为空")
                    }
                }
            })
        }.show()
    }

    /**
     * If the same row is tapped while it plays, playback pauses and the indicator clears. If
     * another row plays, that track pauses and the new one starts. Otherwise the row starts from
     * the beginning, so a paused track restarts instead of resuming. Example: row 2 playing, tap 2
     * → paused, indicator -1; tap 2 again → the player is idle, so it is reset and replays from
     * zero.
     */
    private fun togglePlay(position: Int) {
        try {
            if (player.isPlaying) {
                player.pause()
                if (playingPosition == position) {
                    adapter.setPlayingPosition(-1)
                    return
                }
            }
            // MediaPlayer accepts setDataSource only in the idle state, which reset restores after
            // any earlier use.
            player.reset()
            player.setDataSource(models[position].path)
            player.setLooping(false)
            // prepare is synchronous, so it blocks the UI thread until the file is ready.
            player.prepare()
            player.setOnCompletionListener { adapter.setPlayingPosition(-1) }
            player.start()
            adapter.setPlayingPosition(position)
            playingPosition = position
        } catch (e: Exception) {
            toast("播放失败！")
            e.printStackTrace()
        }
    }

    override fun onPause() {
        // Resetting as well as pausing means playback never resumes on return; the next play
        // starts fresh.
        if (player.isPlaying) {
            player.pause()
            player.reset()
            adapter.setPlayingPosition(-1)
        }
        super.onPause()
    }

    override fun onDestroy() {
        // After release the player cannot be used again, so this comes last in the activity's
        // life.
        player.release()
        super.onDestroy()
    }
}
