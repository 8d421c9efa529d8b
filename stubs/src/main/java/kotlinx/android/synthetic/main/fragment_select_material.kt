/*
 * What the kotlin-android-extensions plugin generated for layout fragment_select_material (the
 * plugin is gone): the layout's views as properties of a Fragment, looked up by id in its view.
 */
@file:Suppress("PackageDirectoryMismatch")

package kotlinx.android.synthetic.main.fragment_select_material

import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.eltator.R
import com.eltator.view.state.StateLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout

val Fragment.rvMaterial: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rvMaterial)!!
val Fragment.srl: SmartRefreshLayout get() = requireView().findViewById<SmartRefreshLayout>(R.id.srl)!!
val Fragment.sl: StateLayout get() = requireView().findViewById<StateLayout>(R.id.sl)!!
val Fragment.fl_tips: FrameLayout get() = requireView().findViewById<FrameLayout>(R.id.fl_tips)!!
val Fragment.etSearch: EditText get() = requireView().findViewById<EditText>(R.id.etSearch)!!
val Fragment.tvKeyWord: TextView get() = requireView().findViewById<TextView>(R.id.tvKeyWord)!!
