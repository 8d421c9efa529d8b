/*
 * What the kotlin-android-extensions plugin generated for layout fragment_home_search (the plugin
 * is gone): the layout's views as properties of a Fragment, looked up in its view by id.
 */
@file:Suppress("PackageDirectoryMismatch")

package kotlinx.android.synthetic.main.fragment_home_search

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.eltator.R
import com.google.android.material.tabs.TabLayout

val Fragment.tvKeyWord: TextView get() = requireView().findViewById(R.id.tvKeyWord)
val Fragment.tbTab: TabLayout get() = requireView().findViewById(R.id.tbTab)
val Fragment.tvOnlyForPersonal: TextView get() = requireView().findViewById(R.id.tvOnlyForPersonal)
val Fragment.vp: ViewPager2 get() = requireView().findViewById(R.id.vp)
