/*
 * Feeds a list of guild ranking entries to an AdapterView, using the same item_bxh row and the
 * same orientation-driven rank cell as the per-character ranking. Here the rank shown is the
 * entry's stored position plus one, and getView bases every colour and rank choice on that shifted
 * value. Server, guild name and power appear in both orientations. Level and the ceo field swap
 * places between landscape and portrait, and portrait adds a label to the level and sets its own
 * icon.
 */
package com.valraren.gamesdk.adapter

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.valraren.gamesdk.models.BXHBangHoi
import com.valraren.gamesdk.utils.Utils
import com.valraren.splay.R

/**
 * BXHBangHoiAdapter
 * Bảng xếp hạng theo bang hội
 */
class BXHBangHoiAdapter (mContext: Context, mListBXHBangHoi: ArrayList<BXHBangHoi>): BaseAdapter() {
    /**
     * Must be an Activity, because getView casts it to Activity for the orientation check and
     * drawable lookups, so any other Context throws ClassCastException.
     */
    private val mContext: Context
    private val mListBXHBangHoi: ArrayList<BXHBangHoi>
    private var count_number = 0
    override fun getCount(): Int {
        return mListBXHBangHoi.size
    }

    override fun getItem(index: Int): Any {
        return mListBXHBangHoi[index]
    }

    override fun getItemId(index: Int): Long {
        return 0
    }

    override fun getView(index: Int, convertView: View?, viewGroup: ViewGroup?): View {
        val item_bxh = (mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_bxh, viewGroup, false)
        val ivHang = item_bxh.findViewById<ImageView>(R.id.ivHang)
        val rlIvHang = item_bxh.findViewById<RelativeLayout>(R.id.rlIvHang)
        val txtHang = item_bxh.findViewById<TextView>(R.id.txtHang)
        val txtMaychu = item_bxh.findViewById<TextView>(R.id.txtMaychu)
        val txtName = item_bxh.findViewById<TextView>(R.id.txtName)
        val txtLucChien = item_bxh.findViewById<TextView>(R.id.txtLucChien)
        val txtCap = item_bxh.findViewById<TextView>(R.id.txtCap)
        val txtVip = item_bxh.findViewById<TextView>(R.id.txtVip)
        val llBXH = item_bxh.findViewById<LinearLayout>(R.id.llBXH)
        txtHang.visibility = View.VISIBLE
        val position = mListBXHBangHoi[index].position
        // Displayed rank: a stored position of 0 shows as rank 1, and 2 shows as rank 3.
        val pos = position + 1
        // Parity is taken from the shifted rank, so position 0 (rank 1) gets color_bxh_1 and
        // position 1 (rank 2) gets color_bxh_2.
        if (pos % 2 == 0) {
            llBXH.setBackgroundColor(mContext.resources.getColor(R.color.color_bxh_2))
        } else {
            llBXH.setBackgroundColor(mContext.resources.getColor(R.color.color_bxh_1))
        }
        // In landscape, ranks 1 to 3, which are stored positions 0 to 2, replace the rank text
        // with a drawable in rlIvHang; higher ranks show the number.
        if(Utils.getScreenOrientation(mContext as Activity) == Configuration.ORIENTATION_LANDSCAPE){// 2 = Configuration.ORIENTATION_LANDSCAPE
            when {
                pos == 1 -> {
                    txtHang.visibility = View.GONE
                    rlIvHang.visibility = View.VISIBLE
                    ivHang.background = (mContext as Activity).resources.getDrawable(R.drawable.untitled_1_03)
                }
                pos == 2 -> {
                    txtHang.visibility = View.GONE
                    rlIvHang.visibility = View.VISIBLE
                    ivHang.background = (mContext as Activity).resources.getDrawable(R.drawable.untitled_1_07)
                }
                pos == 3 -> {
                    txtHang.visibility = View.GONE
                    rlIvHang.visibility = View.VISIBLE
                    ivHang.background = (mContext as Activity).resources.getDrawable(R.drawable.untitled_1_05)
                }
                else -> {
                    txtHang.text = "" + pos
                }
            }
        } else{
            // Portrait always shows the rank number, at 50sp for ranks 1 to 3 and 30sp for the
            // rest.
            if(pos == 1 || pos == 2 || pos == 3){
                txtHang.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50f)
            } else{
                txtHang.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f)
            }
            txtHang.text = "" + pos
        }
        txtMaychu.text = mListBXHBangHoi[index].serverName
        txtName.text = mListBXHBangHoi[index].name
        // Power goes into txtLucChien in both orientations, formatted by
        // Utils.convertMoneyToString with "." as the separator.
        txtLucChien.text = Utils.convertMoneyToString(mListBXHBangHoi[index].power, ".")
        // Landscape puts level in txtCap and ceo in txtVip. Portrait reverses them and prefixes
        // the level with "Cấp bang: ".
        if(Utils.getScreenOrientation(mContext as Activity) == Configuration.ORIENTATION_LANDSCAPE){// 2 = Configuration.ORIENTATION_LANDSCAPE
            txtCap.text = "" + mListBXHBangHoi[index].level
            txtVip.text = mListBXHBangHoi[index].ceo
        } else{
            // The icon next to the last field is set only in portrait.
            val ivIconVip = item_bxh.findViewById<ImageView>(R.id.ivIconVip)
            ivIconVip.background = (mContext as Activity).resources.getDrawable(R.mipmap.vector_9)
            txtCap.text = "" + mListBXHBangHoi[index].ceo
            txtVip.text = "Cấp bang: " + mListBXHBangHoi[index].level
        }
        return item_bxh
    }

    /**
     * The constructor parameters are stored here; the list keeps the caller's instance and is read
     * on every call.
     */
    init {
        this.mContext = mContext
        this.mListBXHBangHoi = mListBXHBangHoi
    }
}
