package com.valraren.gamesdk.adapter

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.valraren.gamesdk.models.Tintuc
import com.valraren.gamesdk.utils.SharedPrefHelper
import com.valraren.gamesdk.utils.Utils
import com.valraren.splay.R
import java.util.ArrayList

/**
 * Binds news rows, greys out items already marked read, and stores how many unread rows it has
 * counted.
 */
class TintucAdapter(
    private val mContext: Context,
    private val mListTinTuc: ArrayList<Tintuc>
) : BaseAdapter() {
    private val TAG: String = TintucAdapter::class.java.simpleName

    private var countNumber = 0

    override fun getCount(): Int {
        return mListTinTuc.size
    }

    override fun getItem(i: Int): Any {
        return mListTinTuc[i]
    }

    /**
     * Every row reports id 0, so ids cannot tell items apart.
     */
    override fun getItemId(i: Int): Long {
        return 0
    }


    override fun getView(i: Int, view: View?, viewGroup: ViewGroup?): View {
        // A new row view is inflated on every call; the recycled view passed in is not reused.
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val convertView = inflater.inflate(
            R.layout.item_tintuc, viewGroup, false)
        val ivUrlImage = convertView.findViewById<ImageView>(R.id.ivUrlimage)
        ivUrlImage.clipToOutline = true
        val tvName = convertView.findViewById<TextView>(R.id.tvName)
        val tvPublishDate = convertView.findViewById<TextView>(R.id.tvNamefull)
        val tvlayout = convertView.findViewById<LinearLayout>(R.id.llTintuc)
        // A row counts as read when the preference keyed by its id string holds that same id. An
        // item whose id is 0 matches the default and always shows as read.
        if (SharedPrefHelper.readInteger(mContext, "" + mListTinTuc[i].mId,0) == mListTinTuc[i].mId) {
            tvName.setTextColor(mContext.resources.getColor(R.color.txt_unfocus))
            tvPublishDate.setTextColor(mContext.resources.getColor(R.color.tab_unfocus))
        } else {
            // Counts each bind of an unread row; the field lives as long as the adapter.
            countNumber++
            tvName.setTextColor(mContext.resources.getColor(R.color.tintuc_unselect))
            tvPublishDate.setTextColor(mContext.resources.getColor(R.color.tintuc_unselect))
        }

        // Save the number of unread events once the last row is bound
        if (i == mListTinTuc.size-1){
            Log.i(TAG, "$countNumber")
            // Holds whatever the counter reached when the last row was bound.
            SharedPrefHelper.writeInteger(mContext,"count_sukien",countNumber)
        }

        val url = mListTinTuc[i].mUrlImage
        Log.i(TAG, "mListKhoahoc.get(i).getUrlImage() = " + mListTinTuc[i].mUrlImage)
        Log.i(TAG, "url = $url")
        val size =
            if (ivUrlImage.width >= ivUrlImage.height) ivUrlImage.width else ivUrlImage.height
        // Only the first row shows an image, and only when it has a URL. Other rows use GONE so
        // the image takes no space.
        if (i == 0 && !TextUtils.isEmpty(mListTinTuc[i].mUrlImage)) {
            ivUrlImage.visibility = View.VISIBLE
            // On load failure, banner_default is shown in place of the image.
            Glide.with(ivUrlImage.context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .error(R.drawable.banner_default)
                .into(ivUrlImage)
        } else {

            ivUrlImage.visibility = View.GONE
        }
        tvName.text = mListTinTuc[i].mName
        Log.i(TAG, "mListTinTuc.get(i).mEventEndDateInt - tictucAdapter = ${mListTinTuc[i].mId} = ")
        tvPublishDate.text = Utils.getTimeSuKien(mListTinTuc[i].mEventEndDateInt)
        return convertView
    }

}
