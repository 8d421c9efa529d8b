/*
 * Binds one SearchUserItem into a result row. Glide loads the avatar, with a default icon on
 * error. The first match of the keyword in the nickname is coloured, and the signature line is
 * hidden when it is blank. A click listener set once per holder opens the bound user's personal
 * page and reports a statistic event.
 */
package com.eltator.ui.search

import android.graphics.Color
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telmetor.baseframework.GlideApp
import com.eltator.R
import com.eltator.model.SearchUserItem
import com.eltator.statistics.StatisticWrapper
import com.eltator.util.ComboKiller
import com.eltator.util.PageUtils

class HomeSearchUserViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_home_search_user, parent, false)) {



    private val civUserAvatar:ImageView = itemView.findViewById(R.id.civUserAvatar)
    private val tvUserName:TextView = itemView.findViewById(R.id.tvUserName)
    private val tvDesc:TextView = itemView.findViewById(R.id.tvDesc)

    /**
     * Set by bind; while it is still null, a click does nothing.
     */
    private var userInfo:SearchUserItem?=null

    init {
        // Registered once in init. The listener reads userInfo at click time, so a recycled holder
        // opens the user it was last bound to.
        ComboKiller.bindClickListener(itemView, object : View.OnClickListener{
            override fun onClick(v: View?) {
                userInfo?:return
                PageUtils.startPersonalActivity(itemView.context,userInfo!!.uid)
                StatisticWrapper.report(itemView.context, "Explore_Search_RecommendedUser_BtnClick")

            }
        })
    }

    fun bind(userInfo:SearchUserItem,keyword:String?){
        this.userInfo=userInfo
        GlideApp.with(itemView.context).load(userInfo.avatar).error(R.drawable.icon_user_default).into(civUserAvatar)
        //*******************************set name*****************************
        do {
            // With a null keyword the plain name is shown without highlighting.
            if (keyword == null) {
                tvUserName.text = userInfo.nickname
                break
            }
            // The do/while(false) block lets each break skip the highlighting and go straight to
            // the signature code.
            val name = userInfo.nickname
            var index = 0
            var end = 0
            if (name != null) {
                // indexOf is case-sensitive and finds only the first match; for name "annaanna"
                // and keyword "na", index is 1 and end is 3, so only characters 1 and 2 are
                // coloured.
                index = name.indexOf(keyword)
                if(index==-1) {
                     tvUserName.text = name
                    break
                }
                end = if (index + keyword.length > name.length) name.length else index + keyword.length
            } else {
                tvUserName.text = null
                break
            }
            // Only the range index until end is coloured; SPAN_EXCLUSIVE_EXCLUSIVE keeps the span
            // from growing over text inserted at its edges.
            var colorSpan=ForegroundColorSpan(Color.parseColor("#FFFF3366"))
            var span=SpannableStringBuilder()
            span.append(userInfo.nickname)
            span.setSpan(colorSpan,index,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvUserName.text = span
        }while(false)
        //*******************************set name*****************************
        if(userInfo.signature==null||userInfo.signature.isNullOrBlank()){
            // Visibility is set in both branches because holders are recycled and may have been
            // hidden by an earlier item.
            tvDesc.visibility=View.GONE
        }else{
            tvDesc.visibility=View.VISIBLE
            tvDesc.text=userInfo.signature
        }


    }

}
