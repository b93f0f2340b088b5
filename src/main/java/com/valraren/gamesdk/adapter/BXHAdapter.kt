/*
 * Feeds a list of per-character ranking entries to an AdapterView, building each row from the
 * item_bxh layout. getView reads the entry at the requested index and colours the row by the
 * parity of the entry's stored position. It then fills the rank, server, name, power, level and
 * VIP fields. The orientation of the hosting Activity, read through Utils.getScreenOrientation,
 * decides how the rank cell looks and whether labels are added. In portrait, position_type decides
 * whether power or level goes in the first text field.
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

import com.valraren.gamesdk.models.BXH
import com.valraren.gamesdk.utils.Utils
import com.valraren.splay.R

/**
 * BXHAdapter
 * Bảng xếp hạng theo nhân vật
 */
class BXHAdapter (mContext: Context, mListBXH: ArrayList<BXH>,
    private val position_type: Int // 1: lực chiến, cấp độ // 2: cấp độ, lực chiến
    ): BaseAdapter() {
    /**
     * Must be an Activity, because getView casts it to Activity for the orientation check and the
     * drawable lookups, so any other Context throws ClassCastException.
     */
    private val mContext: Context
    /**
     * Kept by reference, not copied, and read on every getCount and getView call, so the caller's
     * later changes to this list are what the rows show.
     */
    private val mListBXH: ArrayList<BXH>
    private var count_number = 0
    override fun getCount(): Int {
        return mListBXH.size
    }

    override fun getItem(index: Int): Any {
        return mListBXH[index]
    }

    override fun getItemId(index: Int): Long {
        return 0
    }

    /**
     * index only selects the list slot. The rank shown and used for colouring comes from the
     * entry's own position field, so list order and displayed rank are independent.
     */
    override fun getView(index: Int, convertView: View?, viewGroup: ViewGroup?): View {
        val dialog_layout = (mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_bxh, viewGroup, false)
        val ivHang = dialog_layout.findViewById<ImageView>(R.id.ivHang)
        val rlIvHang = dialog_layout.findViewById<RelativeLayout>(R.id.rlIvHang)
        val txtHang = dialog_layout.findViewById<TextView>(R.id.txtHang)
        val txtMaychu = dialog_layout.findViewById<TextView>(R.id.txtMaychu)
        val txtName = dialog_layout.findViewById<TextView>(R.id.txtName)
        val txtLucChien = dialog_layout.findViewById<TextView>(R.id.txtLucChien)
        val txtCap = dialog_layout.findViewById<TextView>(R.id.txtCap)
        val txtVip = dialog_layout.findViewById<TextView>(R.id.txtVip)
        val llBXH = dialog_layout.findViewById<LinearLayout>(R.id.llBXH)
        txtHang.visibility = View.VISIBLE
        val position = mListBXH[index].position
        // Row colour alternates by rank, not by index: rank 4 gets color_bxh_2 and rank 5 gets
        // color_bxh_1.
        if (position % 2 == 0) {
            llBXH.setBackgroundColor(mContext.resources.getColor(R.color.color_bxh_2))
        } else {
            llBXH.setBackgroundColor(mContext.resources.getColor(R.color.color_bxh_1))
        }
        // In landscape, ranks 1 to 3 hide the rank text and show a drawable in rlIvHang instead;
        // every other rank shows its number as text.
        if(Utils.getScreenOrientation(mContext as Activity) == Configuration.ORIENTATION_LANDSCAPE){// 2 = Configuration.ORIENTATION_LANDSCAPE
            when(position){
                1 -> {
                    txtHang.visibility = View.GONE
                    rlIvHang.visibility = View.VISIBLE
                    ivHang.background = (mContext as Activity).resources.getDrawable(R.drawable.untitled_1_03)
                }
                2 -> {
                    txtHang.visibility = View.GONE
                    rlIvHang.visibility = View.VISIBLE
                    ivHang.background = (mContext as Activity).resources.getDrawable(R.drawable.untitled_1_07)
                }
                3 -> {
                    txtHang.visibility = View.GONE
                    rlIvHang.visibility = View.VISIBLE
                    ivHang.background = (mContext as Activity).resources.getDrawable(R.drawable.untitled_1_05)
                }
                else -> {
                    txtHang.text = "" + position
                }
            }
        } else{
            // Portrait keeps the number for every rank and only changes its size: 50sp for ranks 1
            // to 3 and 30sp for the rest.
            if(position == 1 || position == 2 || position == 3){
                txtHang.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50f)
            } else{
                txtHang.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f)
            }
            txtHang.text = "" + position
        }
        txtMaychu.text = mListBXH[index].serverName
        txtName.text = mListBXH[index].roleName
        if(Utils.getScreenOrientation(mContext as Activity) == Configuration.ORIENTATION_LANDSCAPE){// 2 = Configuration.ORIENTATION_LANDSCAPE
            // Power is formatted by Utils.convertMoneyToString with "." as the separator;
            // landscape shows power, level and VIP as bare values without labels.
            txtLucChien.text = Utils.convertMoneyToString(mListBXH[index].power, ".")
            txtCap.text = "" + mListBXH[index].level
            txtVip.text = "" + mListBXH[index].vip
        } else{
            // The VIP icon is looked up and set only in portrait.
            val ivIconVip = dialog_layout.findViewById<ImageView>(R.id.ivIconVip)
            ivIconVip.background = (mContext as Activity).resources.getDrawable(R.mipmap.vector_bxh)
            // A position_type of 1 puts power first and level second. Any other value swaps them,
            // so with 2 and level 10, txtLucChien shows "Cấp 10" and txtCap shows the "LC: "
            // power.
            if(position_type == 1) {
                txtLucChien.text = "LC: " + Utils.convertMoneyToString(mListBXH[index].power, ".")
                txtCap.text = "Cấp " + mListBXH[index].level
            } else{
                txtLucChien.text = "Cấp " + mListBXH[index].level
                txtCap.text = "LC: " + Utils.convertMoneyToString(mListBXH[index].power, ".")
            }
            txtVip.text = "VIP " + mListBXH[index].vip
        }
        return dialog_layout
    }

    /**
     * The constructor parameters are stored in the properties here; the list keeps the caller's
     * instance.
     */
    init {
        this.mContext = mContext
        this.mListBXH = mListBXH
    }
}
