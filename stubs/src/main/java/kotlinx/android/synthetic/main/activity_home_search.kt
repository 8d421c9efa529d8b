/*
 * What the kotlin-android-extensions plugin generated for layout activity_home_search (the plugin
 * is gone): the layout's views as properties of an Activity, looked up by id.
 */
@file:Suppress("PackageDirectoryMismatch")

package kotlinx.android.synthetic.main.activity_home_search

import android.app.Activity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import com.eltator.R

val Activity.cetSearch: EditText get() = findViewById(R.id.cetSearch)
val Activity.flContainer: FrameLayout get() = findViewById(R.id.flContainer)
val Activity.ivClose: ImageView get() = findViewById(R.id.ivClose)
