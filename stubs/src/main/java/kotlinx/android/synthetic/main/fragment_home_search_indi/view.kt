/*
 * What the kotlin-android-extensions plugin generated for layout fragment_home_search_indi, as
 * properties of a View (the plugin is gone), looked up by id.
 */
@file:Suppress("PackageDirectoryMismatch")

package kotlinx.android.synthetic.main.fragment_home_search_indi.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.eltator.R
import com.eltator.view.state.StateLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout

val View.rvResult: RecyclerView get() = findViewById(R.id.rvResult)
val View.srl: SmartRefreshLayout get() = findViewById(R.id.srl)
val View.sl: StateLayout get() = findViewById(R.id.sl)
