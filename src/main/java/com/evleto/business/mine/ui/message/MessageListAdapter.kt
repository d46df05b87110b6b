/*
 * Binds paged message rows into list items and turns a tap into a web page launch. Each row gets a
 * fixed circular app icon plus its title, content and formatted time. The click handler picks a
 * URL from the row's linkType and link path, and each built URL carries the account token. After
 * each list swap, the registered listener receives the new item count.
 */
package com.evleto.business.mine.ui.message

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.paging.PagedList
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.evleto.business.mine.R
import com.evleto.business.mine.data.bean.MessageBean
import com.evleto.component.core.constant.H5Constant
import com.evleto.component.core.utils.AccountManager
import com.evleto.component.core.webview.WebViewManager
import com.evleto.general.core.extensions.urlFormat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class MessageListAdapter: PagedListAdapter<MessageBean.MessageRowsBean,MessageListAdapter.ViewHolder>(
    AsyncDifferConfig.Builder(DIFF_CALLBACK).build()){


    companion object {
        /**
         * Both checks compare only id, so rows with equal ids count as unchanged and are not bound
         * again.
         */
        private val DIFF_CALLBACK = object :DiffUtil.ItemCallback<MessageBean.MessageRowsBean>(){
            override fun areItemsTheSame(
                oldItem: MessageBean.MessageRowsBean,
                newItem: MessageBean.MessageRowsBean
            ): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: MessageBean.MessageRowsBean,
                newItem: MessageBean.MessageRowsBean
            ): Boolean {
                return oldItem.id == newItem.id
            }

        }
    }

    /**
     * Set by the fragment, and invoked from onCurrentListChanged.
     */
    private var onChangeListener: ((count: Int) -> Unit)? = null

    fun setOnChangeListener(listener: (count: Int)->Unit){
        this.onChangeListener = listener
    }

    /**
     * Views are nullable lookups, so binding skips any of them that the item layout lacks.
     */
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){

        var avatarImg: ImageView? = itemView.findViewById(R.id.iv_mine_message_avatar)
        var titleTv: TextView? = itemView.findViewById(R.id.tv_mine_message_title)
        var timeTv: TextView? = itemView.findViewById(R.id.tv_mine_message_time)
        var contentTv: TextView? = itemView.findViewById(R.id.tv_mine_message_content)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.mine_item_message, parent, false
        )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        // Null items, such as paging placeholders, leave the holder unbound.
        item?.let{message->
            holder.avatarImg?.let { avatarImg ->
                Glide.with(avatarImg.context).load(R.mipmap.ic_launcher_icon)
                    .apply(RequestOptions.bitmapTransform(CircleCrop())) // 将图片变换为正圆
                    .into(avatarImg)
            }
            // Read once at bind time and captured by the click listener below.
            val linkType: String = message.linkType
            val linkUrl: String = message.getRealLinkUrl()
            holder.titleTv?.text = message.title
            holder.contentTv?.text = message.content
            holder.timeTv?.text = message.formatTime
            holder.itemView.setOnClickListener {view->
                val url = if(MessageHelper.MESSAGE_TYPE_WEB == linkType){
                    linkUrl.urlFormat("userToken", AccountManager.getInstance().token)
                }else if(linkUrl.contains("pages/recommend/recommend")){
                    H5Constant.getMessageRecommendDetail(linkUrl,AccountManager.getInstance().token)
                }else if(linkUrl.contains("pages/mine/courseOrder/expressDetail") || linkUrl.contains("pages/courseOrder/expressDetail")){
                    H5Constant.getMessageExpressDetail(linkUrl,AccountManager.getInstance().token)
                }else if(linkUrl.contains("pages/punch/punch")){
                    H5Constant.getExperiencePunchAwardInpush(linkUrl,AccountManager.getInstance().token)
                }else if(linkUrl.contains("pages/class/punchAward")){
                    H5Constant.getOfficialPunchAwardInpush(linkUrl,AccountManager.getInstance().token)
                }else if(linkUrl.contains("pages/orderExpress/confirmAddress")){
                    H5Constant.getConfirmAddressInpush(linkUrl,AccountManager.getInstance().token)
                }else {
                    "https://www.app-home.example/"
                }
                // Opens the chosen URL in the app's web activity, then records the click for
                // analytics.
                WebViewManager.startWebActivity(view.context, url, null)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }

    /**
     * Returns the part after "name=" in the first query segment that contains name. For example,
     * "p?a=1&b=2" with "b" splits into "a=1" and "b=2" and returns "2". With no "?", indexOf gives
     * -1, so the whole string is split. If nothing matches, the result is "".
     */
    private fun getValueByName(url: String, name: String): String {
        val param = url.substring(url.indexOf("?") + 1).split("&")
        var result = ""
        param.forEach {
            if (it.contains(name)) {
                result = it.replace("$name=", "")
                return result
            }
        }
        return result
    }



    /**
     * itemCount already reflects currentList here, so the fragment scrolls using the new size.
     */
    override fun onCurrentListChanged(previousList: PagedList<MessageBean.MessageRowsBean>?, currentList: PagedList<MessageBean.MessageRowsBean>?) {
        onChangeListener?.invoke(itemCount)
    }


}
