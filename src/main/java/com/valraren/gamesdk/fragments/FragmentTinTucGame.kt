/*
 * Shows a list of news items, or a text view in its place when the response holds none.
 * onCreateView inflates the layout and sends the request. The success listener parses the response
 * into listTinTuc, which the click handler and countTintuc also read. Tapping an item opens
 * Fragment_Detail in a child container with the item's id, writes a read marker for that id to
 * shared preferences, and stores the number of unmarked items under "count_tintuc". listTinTuc and
 * tinTucAdapter are assigned only inside the success listener, so the click path depends on a
 * response having arrived.
 */
package com.valraren.gamesdk.fragments

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.android.volley.Response
import com.valraren.gamesdk.adapter.TintucGameAdapter
import com.valraren.gamesdk.core.SplayHelper
import com.valraren.gamesdk.helper.SplayNetworkHelper
import com.valraren.gamesdk.helper.SplayPrefHelper
import com.valraren.gamesdk.models.Tintuc
import com.valraren.gamesdk.utils.SharedPrefHelper
import com.valraren.splay.R

import java.util.ArrayList

import org.json.JSONObject

class FragmentTinTucGame : Fragment() {

    private val TAG = javaClass.simpleName
    private var mParent: View? = null
    private var preferenceHelper: SplayPrefHelper? = null
    private lateinit var mContext: Context
    private lateinit var mNetworkHelper: SplayNetworkHelper
    private lateinit var nwHelper: SplayNetworkHelper
    private lateinit var tinTucAdapter: TintucGameAdapter

    private lateinit var lvTintuc: ListView
    private lateinit var tvTinTuc: TextView
    private lateinit var listTinTuc: ArrayList<Tintuc>


    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = requireActivity()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mParent = inflater.inflate(R.layout.fragment_tintucgame, container, false)
        preferenceHelper = SplayPrefHelper.getInstance(mContext)
        nwHelper = SplayNetworkHelper.getInstance()!!

        lvTintuc = mParent!!.findViewById(R.id.lvTintuc)
        tvTinTuc = mParent!!.findViewById(R.id.tvTinTuc)
        requestData()

        // Position i indexes listTinTuc, the same list given to the adapter, so rows and items
        // line up.
        lvTintuc.setOnItemClickListener { adapterView, view, i, l ->
            val tintuc = listTinTuc[i]
            Log.i("devtag", "id = " + tintuc.mId)
            replaceFragmentRegister(tintuc.mId)
        }

        return mParent
    }

    /**
     * Adds the detail fragment on top of the list instead of replacing it, and puts the
     * transaction on the back stack so Back removes it.
     */
    private fun replaceFragmentRegister(id: Int) {
        val fragmentManager = childFragmentManager
        val ft = fragmentManager.beginTransaction()
        val b = Bundle()
        b.putInt("id", id)
        val detailFragment = Fragment_Detail()
        detailFragment.arguments = b
        ft.add(R.id.container_button_ingame, detailFragment, "Fragment_Detail").addToBackStack(null)

        // The read marker uses the id as a string key and the id as its value: id 42 writes key
        // "42" with value 42.
        SharedPrefHelper.writeInteger(requireActivity(), "" + id, id)
        tinTucAdapter.notifyDataSetChanged()
        // The count is updated before the transaction commits.
        countTintuc()
        ft.commit()
    }

    private fun requestData() {
        mNetworkHelper = SplayNetworkHelper.getInstance()!!
        mNetworkHelper.requestDataTinTuc(
            preferenceHelper!!.serviceId,
            onSuccessTinTuc(),
            onFailedTinTuc()
        )
    }

    private fun onSuccessTinTuc(): Response.Listener<JSONObject?> {
        return Response.Listener { response ->
            Log.i("devtag", "onSuccessTinTuc = $response")
            listTinTuc = SplayHelper.parseJsonObjectTinTuc(
                response!!
            )
            val arrayTinTuc = listTinTuc

            // An empty parse result hides the list and shows tvTinTuc.
            if (arrayTinTuc.size > 0) {
                lvTintuc.visibility = View.VISIBLE
                tvTinTuc.visibility = View.GONE

                // If the fragment has lost its activity, the listener stops here; listTinTuc is
                // already assigned but no adapter is set.
                val host = activity ?: return@Listener
                tinTucAdapter = TintucGameAdapter(host, arrayTinTuc)
                lvTintuc.adapter = tinTucAdapter
            } else {
                lvTintuc.visibility = View.GONE
                tvTinTuc.visibility = View.VISIBLE
            }
        }
    }

    private fun onFailedTinTuc(): Response.ErrorListener {
        // A failed request only logs: the views keep their layout defaults and listTinTuc stays
        // unassigned.
        return Response.ErrorListener { error -> Log.e("devtag", "onFailedTinTuc = $error") }
    }

    private fun countTintuc() {
        val listTintuc = listTinTuc
        // Counts items whose stored marker equals their id, meaning items already opened.
        var count_sukien = 0
        for (tintuc in listTintuc) {
            val idCheck = tintuc.mId
            // An item with no marker reads the default 0, so one whose id is 0 also counts as
            // opened.
            if (SharedPrefHelper.readInteger(requireActivity(), "" + tintuc.mId, 0) == idCheck) {
                count_sukien++
            }
        }
        // Stores the unopened count as the total minus opened: 5 items with 2 opened stores 3.
        SharedPrefHelper.writeInteger(
            requireActivity(),
            "count_tintuc",
            listTinTuc.size - count_sukien.toInt()
        )
        Log.i("abd", "count_sukien = " + count_sukien)
    }

    override fun onResume() {
        super.onResume()
        Log.i("abd", "vao day di")
    }

}
