/*
 * Builds one row view per Tintuc item for a list backed by BaseAdapter. getView inflates a fresh
 * item_tintuc layout on every call and ignores any recycled view. It picks the name and date
 * colors from an integer stored in SharedPrefHelper under the item's id. It shows an image only in
 * the first row, and only when that item has an image URL, then fills in the name and a formatted
 * publish date.
 */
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

class TintucGameAdapter(
    private val mContext: Context,
    private val mListTinTuc: ArrayList<Tintuc>
) : BaseAdapter() {
    private val TAG = "TintucGameAdapter"
    private  var countNumber = 0

    override fun getCount(): Int {
        return mListTinTuc.size
    }

    override fun getItem(i: Int): Any {
        return mListTinTuc[i]
    }

    override fun getItemId(i: Int): Long {
        return 0
    }

    override fun getView(i: Int, view: View?, viewGroup: ViewGroup?): View {
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val convertView = inflater.inflate(
            R.layout.item_tintuc, viewGroup, false)
        val ivUrlImage = convertView.findViewById<ImageView>(R.id.ivUrlimage)
        ivUrlImage.clipToOutline = true
        val tvName = convertView.findViewById<TextView>(R.id.tvName)
        val tvPublishDate = convertView.findViewById<TextView>(R.id.tvNamefull)
        val tvlayout = convertView.findViewById<LinearLayout>(R.id.llTintuc)
        // The muted colors apply when the value stored under the id's decimal text equals the id
        // itself. For example, id 42 reads key "42" and matches if 42 was stored there. Because
        // the default is 0, an item whose mId is 0 always matches.
        if (SharedPrefHelper.readInteger(mContext, "" + mListTinTuc[i].mId,0) == mListTinTuc[i].mId) {
            tvName.setTextColor(mContext.resources.getColor(R.color.txt_unfocus))
            tvPublishDate.setTextColor(mContext.resources.getColor(R.color.tab_unfocus))
        } else {
            tvName.setTextColor(mContext.resources.getColor(R.color.tintuc_unselect))
            tvPublishDate.setTextColor(mContext.resources.getColor(R.color.tintuc_unselect))
        }
        val url = mListTinTuc[i].mUrlImage
        Log.i(TAG, "mListKhoahoc.get(i).getUrlImage() = " + mListTinTuc[i].mUrlImage)
        Log.i(TAG, "url = $url")
        // Only position 0 can show the image, and every other row sets it to GONE. A failed Glide
        // load shows banner_default, and the image is center-cropped.
        if (i == 0 && !TextUtils.isEmpty(mListTinTuc[i].mUrlImage)) {
            ivUrlImage.visibility = View.VISIBLE
            Glide.with(ivUrlImage.context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.banner_default)
                .centerCrop().into(ivUrlImage)
        } else {


            ivUrlImage.visibility = View.GONE
        }
        tvName.text = mListTinTuc[i].mName

        // publishDateInt is multiplied by 1000 before being formatted, so a value of 1500 is
        // passed as 1500000.
        tvPublishDate.text = Utils.getDateForDetail((mListTinTuc[i].publishDateInt * 1000))
        return convertView
    }

}
