/*
 * What the kotlin-android-extensions plugin generated for layout activity_draft (the plugin is
 * gone): the layout's views as properties of an Activity, looked up by id.
 */
@file:Suppress("PackageDirectoryMismatch")

package kotlinx.android.synthetic.main.activity_draft

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.eltator.R

val Activity.root: View get() = findViewById(R.id.root)
val Activity.rv: RecyclerView get() = findViewById(R.id.rv)
