package com.valraren.gamesdk.fragments

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.android.volley.Response
import com.valraren.gamesdk.adapter.TintucAdapter
import com.valraren.gamesdk.core.SplayHelper
import com.valraren.gamesdk.helper.SplayNetworkHelper
import com.valraren.gamesdk.helper.SplayPrefHelper
import com.valraren.gamesdk.models.Tintuc
import com.valraren.gamesdk.utils.SharedPrefHelper
import com.valraren.splay.R
import org.json.JSONObject

/**
 * Lists events fetched from the server. Opening one stores its id in SharedPrefHelper, and
 * "count_sukien" keeps the number not yet opened.
 */
class FragmentSuKien : Fragment() {
    private val TAG = javaClass.simpleName

    private var mParent: View? = null

    private lateinit var mContext: Context

    private var preferenceHelper: SplayPrefHelper? = null

    private lateinit var nwHelper: SplayNetworkHelper

    private lateinit var listTinTuc: ArrayList<Tintuc>

    private lateinit var tinTucAdapter: TintucAdapter

    private lateinit var mNetworkHelper: SplayNetworkHelper

    private lateinit var lvTintuc: ListView

    private lateinit var tvSuKien: TextView

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Holds the host activity rather than the context passed in.
        mContext = requireActivity()
    }
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        mParent = inflater.inflate(R.layout.fragment_sukien, container, false)

        preferenceHelper = SplayPrefHelper.getInstance(mContext)

        nwHelper = SplayNetworkHelper.getInstance()!!

        lvTintuc = mParent!!.findViewById(R.id.lvTintuc)

        tvSuKien = mParent!!.findViewById(R.id.tvSuKien)

        // listTinTuc is assigned only when the response succeeds. Items can be clicked only after
        // that, because the adapter is set in the same callback.
        requestData()

        lvTintuc.onItemClickListener =
                AdapterView.OnItemClickListener { parent, view, position, id ->
                    val item = listTinTuc[position]
                    Log.i(TAG, "id = " + item.mId)
                    replaceFragmentRegister(item.mId)
                }

        return mParent
    }

    private fun replaceFragmentRegister(itemId: Int) {
        var childFragment: Fragment
        val transaction = childFragmentManager.beginTransaction()
        val bundle = Bundle()
        bundle.putInt("id", itemId)
        childFragment = Fragment_Detail()
        childFragment.arguments = bundle
        // Added on the back stack, so Back closes the detail and returns to the list.
        transaction.add(R.id.container_button_ingame, childFragment, "Fragment_Detail")
        transaction.addToBackStack(null)
        // Key is the id as text and the value is the id itself. For example, id 12 stores "12" →
        // 12, which countSukien treats as opened.
        SharedPrefHelper.writeInteger(requireActivity(),"" + itemId,  itemId)
        tinTucAdapter.notifyDataSetChanged()
        countSukien()

        transaction.commit()
    }

    private fun requestData() {
        Log.i(TAG, "requestData - FragmentSuKien")
        mNetworkHelper = SplayNetworkHelper.getInstance()!!
        mNetworkHelper.requestDataSukien(
                preferenceHelper!!.serviceId, onSuccessTinTuc(),
                onFailedTinTuc()
        )
    }

    private fun onSuccessTinTuc(): Response.Listener<JSONObject> {
        return Response.Listener { response ->
            Log.i(TAG, "onSuccessTinTuc = $response")

            listTinTuc = SplayHelper.parseJsonObjectSukien(response)

            // With an empty list no adapter is created and only the placeholder text is shown.
            if (listTinTuc.size > 0) {
                lvTintuc.visibility = View.VISIBLE
                tvSuKien.visibility = View.GONE
                val host = activity ?: return@Listener
                tinTucAdapter = TintucAdapter(host, listTinTuc)
                lvTintuc.adapter = tinTucAdapter
            } else {
                lvTintuc.visibility = View.GONE
                tvSuKien.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Only valid after a successful response has assigned listTinTuc.
     */
    fun getlistItem(): Int {
        Log.i(TAG, "getlistItem = " + listTinTuc.size)
        return listTinTuc.size
    }

    private fun onFailedTinTuc(): Response.ErrorListener {
        // Failures are only logged, and the views keep their layout defaults.
        return Response.ErrorListener { error ->
            Log.e(
                TAG,
                "onFailedTinTuc = $error"
            )
        }
    }

    private fun countSukien() {
        var i = 0
        for (e in listTinTuc) {
            if (SharedPrefHelper.readInteger(activity!!, "" + e.mId, 0) == e.mId) {
                i = i + 1
            }
        }
        // Unopened count. For example, 5 events with 2 opened stores 3.
        SharedPrefHelper.writeInteger(requireActivity(),"count_sukien",   listTinTuc.size -i)
        Log.i("abd", "count_sukien = $i")
    }

    override fun onResume() {
        super.onResume()
        Log.i("abd", "vao day di")
    }
}
