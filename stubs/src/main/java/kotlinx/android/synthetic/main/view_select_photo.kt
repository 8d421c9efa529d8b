/*
 * What the kotlin-android-extensions plugin generated for layout view_select_photo (the plugin is
 * gone): the layout's views as properties of the View that holds them, looked up by id.
 */
@file:Suppress("PackageDirectoryMismatch")

package kotlinx.android.synthetic.main.view_select_photo.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.eltator.R
import com.eltator.ui.widget.BottomSheetView

val View.vp_content: ViewPager2 get() = findViewById<ViewPager2>(R.id.vp_content)!!
val View.bottomSheetView: BottomSheetView get() = findViewById<BottomSheetView>(R.id.bottomSheetView)!!
val View.llMaterial: LinearLayout get() = findViewById<LinearLayout>(R.id.llMaterial)!!
val View.llPhoto: LinearLayout get() = findViewById<LinearLayout>(R.id.llPhoto)!!
val View.llClose: LinearLayout get() = findViewById<LinearLayout>(R.id.llClose)!!
val View.tvTitle: TextView get() = findViewById<TextView>(R.id.tvTitle)!!
val View.ivArrow: ImageView get() = findViewById<ImageView>(R.id.ivArrow)!!
val View.tvMaterial: TextView get() = findViewById<TextView>(R.id.tvMaterial)!!
