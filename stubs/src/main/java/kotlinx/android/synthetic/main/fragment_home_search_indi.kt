/*
 * What the kotlin-android-extensions plugin generated for layout fragment_home_search_indi (the
 * plugin is gone): the layout's views as properties of a Fragment (this package) and of a View
 * (the .view package), looked up by id.
 */
@file:Suppress("PackageDirectoryMismatch")

package kotlinx.android.synthetic.main.fragment_home_search_indi

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.eltator.R
import com.eltator.view.state.StateLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout

val Fragment.rvResult: RecyclerView get() = requireView().findViewById(R.id.rvResult)
val Fragment.srl: SmartRefreshLayout get() = requireView().findViewById(R.id.srl)
val Fragment.sl: StateLayout get() = requireView().findViewById(R.id.sl)
