package kotlinx.android.synthetic.main.activity_picker_audio

import android.app.Activity
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.dalravik.transcribe.edit.R
import com.qmuiteam.qmui.widget.QMUITopBarLayout

// The views of layout activity_picker_audio, under the names that Kotlin's Android extensions give them.
val Activity.qTopbar: QMUITopBarLayout get() = findViewById(R.id.qTopbar)
val Activity.recycler_audio: RecyclerView get() = findViewById(R.id.recycler_audio)
val Activity.layout_empty: LinearLayout get() = findViewById(R.id.layout_empty)
