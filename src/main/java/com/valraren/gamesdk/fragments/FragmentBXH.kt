/*
 * Shows ranking lists in a ListView under up to three tabs, each shown only when its boolean
 * preference flag is set. On creation the first visible tab is chosen and requestData is called.
 * Every later tab click or server pick calls requestData again with a type code and a server id.
 * Type codes 1 and 2 fill the list through BXHAdapter, and type 3 fills it through
 * BXHBangHoiAdapter. The server list is fetched once and drives the spinner. POSITION_TYPE,
 * VALUE_SERVERID and mRequestSeq are shared between the click handlers and the network callbacks,
 * and mRequestSeq makes sure only the newest list response is shown.
 */
package com.valraren.gamesdk.fragments

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.android.volley.Response
import com.valraren.gamesdk.adapter.BXHAdapter
import com.valraren.gamesdk.adapter.BXHBangHoiAdapter
import com.valraren.gamesdk.core.SplayHelper
import com.valraren.gamesdk.helper.SplayNetworkHelper
import com.valraren.gamesdk.helper.SplayPrefHelper
import com.valraren.gamesdk.models.Server
import com.valraren.gamesdk.utils.SharedPrefHelper
import com.valraren.gamesdk.utils.Utils
import com.valraren.splay.R

import org.json.JSONObject

class FragmentBXH : Fragment() {
    private val TAG = javaClass.simpleName
    private lateinit var mParent: View
    private lateinit var mContext: Context
    private lateinit var btnLucChien: Button
    private lateinit var btnBangHoi: Button
    private lateinit var btnCapDo: Button
    private lateinit var lvBXH: ListView

    private var preferenceHelper: SplayPrefHelper? = null
    private lateinit var mNetworkHelper: SplayNetworkHelper
    private lateinit var nwHelper: SplayNetworkHelper

    /**
     * Starts at 0 and is sent as the server id until a spinner pick replaces it with that server's
     * serverId.
     */
    internal var VALUE_SERVERID: Int = 0

    private lateinit var llItemBXH: LinearLayout
    private lateinit var tvTenNhanVat: TextView
    private lateinit var tvVip: TextView
    private lateinit var spServer: Spinner
    /**
     * Becomes true once the server list request has been sent, so later requestData calls skip it
     * for the life of this fragment instance.
     */
    private var REQUEST_SERVER: Boolean = false

    /**
     * Holds the current tab code (1, 2 or 3). BXHAdapter receives it, and the spinner listener
     * reuses it so a server change keeps the current tab.
     */
    internal var POSITION_TYPE: Int = 1

    /**
     * Bumped by every requestData call. The list success listeners capture its value when they are
     * built and ignore a response whose captured value no longer matches. Example: a tap on tab 1
     * gives seq 1, and a tap on tab 3 then gives seq 2, so a late reply to the first request is
     * dropped.
     */
    private var mRequestSeq: Int = 0

    private lateinit var ivImageSpinner: ImageView
    private lateinit var rlSpinner: RelativeLayout

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stores the host activity rather than the passed context, so later resource and adapter
        // calls use the activity.
        mContext = requireActivity()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mParent = inflater.inflate(R.layout.fragment_bxh, container, false)
        // Relies on mContext, which onAttach sets before this runs.
        preferenceHelper = SplayPrefHelper.getInstance(mContext)

        nwHelper = SplayNetworkHelper.getInstance()!!
        btnLucChien = mParent.findViewById(R.id.btnLucChien)
        btnBangHoi = mParent.findViewById(R.id.btnBangHoi)
        btnCapDo = mParent.findViewById(R.id.btnCapDo)
        lvBXH = mParent.findViewById(R.id.lvBXH)

        llItemBXH = mParent.findViewById(R.id.llItemBXH)
        tvTenNhanVat = mParent.findViewById(R.id.tvTenNhanVat)
        tvVip = mParent.findViewById(R.id.tvVip)
        spServer = mParent.findViewById(R.id.spServer)

        ivImageSpinner = mParent.findViewById(R.id.ivImageSpinner)
        rlSpinner = mParent.findViewById(R.id.rlSpinner)
        // Clips these views to the outline of their backgrounds, so rounded shapes also cut off
        // their content.
        ivImageSpinner.clipToOutline = true
        rlSpinner.clipToOutline = true

        // Hides any tab whose flag is false or missing, which must happen before the visibility
        // checks below pick the default tab.
        checkShowButtonLucChien()
        checkShowButtonBangHoi()
        checkShowButtonCapDo()

        // Select the first visible ranking tab
        if (btnLucChien.visibility == View.VISIBLE) {
            Log.i(TAG, "btnLucChien focus")
            btnLucChien.requestFocus()
            requestData(1, VALUE_SERVERID)
            POSITION_TYPE = 1
        } else if (btnBangHoi.visibility == View.VISIBLE) {
            Log.i(TAG, "btnBangHoi focus")
            btnBangHoi.requestFocus()
            btnBangHoi.setTextColor(mContext.resources.getColor(R.color.txt_color_focus))
            btnBangHoi.background =
                    mContext.resources.getDrawable(R.drawable.button_default_click)
            requestData(3, VALUE_SERVERID)
            POSITION_TYPE = 3
        } else {
            Log.i(TAG, "btnCapDo focus")
            btnCapDo.requestFocus()
            btnCapDo.setTextColor(mContext.resources.getColor(R.color.txt_color_focus))
            btnCapDo.background = mContext.resources.getDrawable(R.drawable.button_default_click)

            requestData(2, VALUE_SERVERID)
            POSITION_TYPE = 2
        }

        // Each tab handler styles the clicked tab as focused and the other two as normal. It
        // resets the two header labels, then reloads with the current VALUE_SERVERID.
        btnLucChien.setOnClickListener {
            Log.d(TAG, "click lucchien")
            btnLucChien.background =
                    requireActivity().resources.getDrawable(R.drawable.button_default_click)
            btnBangHoi.background =
                    requireActivity().resources.getDrawable(R.drawable.button_default_normal)
            btnCapDo.background =
                    requireActivity().resources.getDrawable(R.drawable.button_default_normal)
            btnCapDo.setTextColor(requireActivity().resources.getColor(R.color.txt_color_unfocus))
            btnLucChien.setTextColor(requireActivity().resources.getColor(R.color.txt_color_focus))
            btnBangHoi.setTextColor(requireActivity().resources.getColor(R.color.txt_color_unfocus))
            tvTenNhanVat.text = "Tên nhân vật"
            tvVip.text = "Vip"
            requestData(1, VALUE_SERVERID)
            POSITION_TYPE = 1
        }

        btnCapDo.setOnClickListener {
            Log.d(TAG, "click capdo")
            btnLucChien.background =
                    requireActivity().resources.getDrawable(R.drawable.button_default_normal)
            btnBangHoi.background =
                    requireActivity().resources.getDrawable(R.drawable.button_default_normal)
            btnCapDo.background =
                    requireActivity().resources.getDrawable(R.drawable.button_default_click)
            btnCapDo.setTextColor(requireActivity().resources.getColor(R.color.txt_color_focus))
            btnLucChien.setTextColor(requireActivity().resources.getColor(R.color.txt_color_unfocus))
            btnBangHoi.setTextColor(requireActivity().resources.getColor(R.color.txt_color_unfocus))
            tvTenNhanVat.text = "Tên nhân vật"
            tvVip.text = "Vip"
            requestData(2, VALUE_SERVERID)
            POSITION_TYPE = 2
        }

        btnBangHoi.setOnClickListener {
            Log.d(TAG, "click banghoi")
            btnLucChien.background =
                    requireActivity().resources.getDrawable(R.drawable.button_default_normal)
            btnBangHoi.background =
                    requireActivity().resources.getDrawable(R.drawable.button_default_click)
            btnCapDo.background =
                    requireActivity().resources.getDrawable(R.drawable.button_default_normal)
            btnCapDo.setTextColor(requireActivity().resources.getColor(R.color.txt_color_unfocus))
            btnLucChien.setTextColor(requireActivity().resources.getColor(R.color.txt_color_unfocus))
            btnBangHoi.setTextColor(requireActivity().resources.getColor(R.color.txt_color_focus))
            // Only the type 3 tab switches the header labels to its own column names.
            tvTenNhanVat.text = "Bang chủ"
            tvVip.text = "Tên bang"
            requestData(3, VALUE_SERVERID)
            POSITION_TYPE = 3
        }
        return mParent
    }

    /**
     * Uses a default of false, so a key that was never stored hides the tab.
     */
    private fun checkShowButtonLucChien() {
        if (!SharedPrefHelper.readBoolean(activity, "rankPower", false)) {
            btnLucChien.visibility = View.GONE
        }
    }

    private fun checkShowButtonBangHoi() {
        if (!SharedPrefHelper.readBoolean(activity, "rankGroup", false)) {
            btnBangHoi.visibility = View.GONE
        }
    }

    private fun checkShowButtonCapDo() {
        if (!SharedPrefHelper.readBoolean(activity, "rankLevel", false)) {
            btnCapDo.visibility = View.GONE
        }
    }

    /**
     * Routes type 1 or 2 to the requestDataBXHLucChien call, passing the type along, and any other
     * value to the BangHoi call. Every failure goes to the same logging listener.
     */
    internal fun requestData(type: Int, serverID: Int) {
        mNetworkHelper = SplayNetworkHelper.getInstance()!!
        // Incremented before the success listeners are built below, so they capture this request's
        // number.
        mRequestSeq++

        val screen = Utils.getScreenOrientation(requireActivity() as Activity)
        // Re-evaluated on every request, so the header row follows the current orientation.
        if (screen == Configuration.ORIENTATION_LANDSCAPE) {
            llItemBXH.visibility = View.VISIBLE
        } else {
            llItemBXH.visibility = View.GONE
        }

        if (type == 1 || type == 2) {
            mNetworkHelper.requestDataBXHLucChien(
                    type,
                    serverID,
                    preferenceHelper!!.getServiceId(),
                    onSuccessTinTuc(),
                    onFailedTinTuc()
            )
        } else {
            mNetworkHelper.requestDataBXHBangHoi(serverID, preferenceHelper!!.getServiceId(), onSuccessBXHBangHoi(),
                    onFailedTinTuc())
        }
        // The server list is only loaded once
        if (!REQUEST_SERVER) {
            // The flag is set as soon as the request is sent, not when it succeeds, so a failed
            // server list is not asked for again.
            mNetworkHelper.requestDataBXHServer(preferenceHelper!!.getServiceId(), onSuccessBXHListServer(), onFailedTinTuc())
            REQUEST_SERVER = true
        }
    }

    /**
     * Builds a listener tied to the sequence number current at the moment of the call. That number
     * is the one just set by requestData.
     */
    private fun onSuccessTinTuc(): Response.Listener<JSONObject> {
        val seq = mRequestSeq
        return Response.Listener { response ->
            Log.i(TAG, "onSuccessTinTuc = $response")
            if (seq != mRequestSeq) return@Listener
            try {
                val mListBXH = SplayHelper.parseJsonObjectBXH(response as JSONObject)
                // On an empty or null result the adapter is removed, so the list shows no rows.
                if (mListBXH != null && mListBXH.size > 0) {
                    val adapter = BXHAdapter(mContext, mListBXH, POSITION_TYPE)
                    lvBXH.adapter = adapter
                } else {
                    lvBXH.adapter = null
                }
            } catch (e: Exception) {
                Log.i(TAG, "onSuccessTinTuc - Exception " + e.message)
            }
        }
    }

    /**
     * Shared by all three requests. It only logs, so after a failure the list and spinner keep
     * their previous contents.
     */
    private fun onFailedTinTuc(): Response.ErrorListener {
        return Response.ErrorListener { error -> Log.e(TAG, "onFailedTinTuc = $error") }
    }

    private fun onSuccessBXHBangHoi(): Response.Listener<JSONObject> {
        val seq = mRequestSeq
        return Response.Listener { response ->
            Log.i(TAG, "onSuccessBXHBangHoi = $response")
            if (seq != mRequestSeq) return@Listener
            // Stops when the fragment has no activity, because the adapter needs one as its
            // context.
            val host = activity ?: return@Listener
            // Unlike onSuccessTinTuc, the parsed list is handed to the adapter as returned, with
            // no empty or null check.
            val mList = SplayHelper.parseJsonObjectBXHBangHoi(response as JSONObject)
            val adapter = BXHBangHoiAdapter(host, mList)
            lvBXH.adapter = adapter
        }
    }

    /**
     * Captures no sequence number, so the server list is applied whenever it arrives.
     */
    private fun onSuccessBXHListServer(): Response.Listener<JSONObject> {
        return Response.Listener { response ->
            Log.i(TAG, "onSuccessBXHListServer = $response")
            try {
                val mList: ArrayList<Server> =
                        SplayHelper.parseJsonObjectBXHServer(response as JSONObject)
                val mListServerView = ArrayList<String>()
                // Names are added in the same order as mList, so a spinner position also points at
                // the matching server.
                for (server in mList) {
                    mListServerView.add(server.serverName)
                }
                // The adapter is set only while attached, but the selection listener below is
                // installed either way.
                if (activity != null) {
                    val adapterServer =
                            ArrayAdapter(
                                    requireActivity(),
                                    android.R.layout.simple_spinner_item,
                                    mListServerView
                            )
                    adapterServer.setDropDownViewResource(android.R.layout.simple_list_item_single_choice)
                    spServer.adapter = adapterServer
                }

                spServer.onItemSelectedListener =
                        object : AdapterView.OnItemSelectedListener {
                            override fun onItemSelected(
                                    parent: AdapterView<*>?,
                                    view: View?,
                                    position: Int,
                                    id: Long
                            ) {
                                // Map the selected server name back to its id
                                for (server in mList) {
                                    // Matches by name and does not stop at the first hit. If two
                                    // servers share a name, each match sets VALUE_SERVERID and
                                    // calls requestData, so the last match's id stays and only its
                                    // response passes the sequence check.
                                    if (mListServerView[position] == server.serverName) {
                                        VALUE_SERVERID = server.serverId
                                        requestData(POSITION_TYPE, VALUE_SERVERID)
                                    }
                                }
                            }

                            // Clearing the selection leaves VALUE_SERVERID and the list unchanged.
                            override fun onNothingSelected(parent: AdapterView<*>?) {}
                        }
            } catch (e: Exception) {
                // Any error in parsing or building the spinner is only logged, and the spinner
                // keeps its previous adapter and listener.
                Log.e(TAG, "onSuccessBXHListServer - Exception = " + e.message)
            }
        }
    }
}
