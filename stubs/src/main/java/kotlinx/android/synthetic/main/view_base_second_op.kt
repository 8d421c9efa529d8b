// What the kotlin-android-extensions plugin generated for layout view_base_second_op (the plugin is
// gone): the layout's views, looked up by id on the view that holds them.
package kotlinx.android.synthetic.main.view_base_second_op.view

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.eltator.R

val View.etSearchPrepare: EditText get() = findViewById(R.id.etSearchPrepare)

val View.tvCancel: TextView get() = findViewById(R.id.tvCancel)
