/*
 * Shows a banner pager that turns its own pages, with a row of dots under it marking the current
 * page. onCreateView inflates the layout and sends the banner request, then looks up the pager and
 * dot row. The success listener parses the response and passes the list to addViewPager. The
 * failure listener passes an empty list, which becomes one placeholder banner. addViewPager builds
 * and sets the adapter, draws the dots, and adds a page listener that keeps `page` and the
 * highlighted dot in step with swipes. A Handler-posted runnable moves `page` forward every
 * `delay` milliseconds, and onResume and onPause start and stop it.
 */
package com.valraren.gamesdk.fragments

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.android.volley.Response
import com.valraren.gamesdk.adapter.CustomPagerAdapter
import com.valraren.gamesdk.core.SplayHelper
import com.valraren.gamesdk.helper.SplayNetworkHelper
import com.valraren.gamesdk.helper.SplayPrefHelper
import com.valraren.gamesdk.models.Banner
import com.valraren.splay.R

import java.util.ArrayList

import org.json.JSONObject

class FragmentThongBao : Fragment() {

    private val TAG = javaClass.simpleName
    private var mParent: View? = null
    private var preferenceHelper: SplayPrefHelper? = null
    private lateinit var mContext: Context
    private lateinit var mNetworkHelper: SplayNetworkHelper
    private lateinit var nwHelper: SplayNetworkHelper

    private lateinit var viewPager: ViewPager
    private lateinit var layout_dot: LinearLayout
    private lateinit var dot: Array<TextView?>
    private var pagerAdapter: CustomPagerAdapter? = null
    /**
     * Index of the current page, shared by the runnable and the page-change listener, so
     * auto-advance carries on from wherever the user swiped to.
     */
    private var page = 0
    private lateinit var handler: Handler

    /**
     * Milliseconds between auto-advances: 3000 turns the page every three seconds.
     */
    private var delay = 3000

    // Advances the banner pager and reschedules itself
    var runnable: Runnable = object : Runnable {
        override fun run() {
            if (pagerAdapter != null) {
                // Wraps after the last page: with 3 banners and page 2, count 3 equals page + 1,
                // so page resets to 0; otherwise it steps forward.
                if (pagerAdapter!!.count == page + 1) {
                    page = 0
                } else {
                    page++
                }
            } else
                page++
            viewPager.setCurrentItem(page, true)
            // Reposting itself keeps the cycle going until onPause removes it with
            // removeCallbacks.
            handler.postDelayed(this, delay.toLong())
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // onCreateView passes mContext to the preference helper, so this assignment must happen
        // first.
        mContext = requireActivity()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mParent = inflater.inflate(R.layout.fragment_thongbao, container, false)
        preferenceHelper = SplayPrefHelper.getInstance(mContext)
        nwHelper = SplayNetworkHelper.getInstance()!!
        // The request goes out before the pager and dot row are looked up below; the listeners
        // that use them run only when the response comes back.
        requestDataBanner()

        viewPager = mParent!!.findViewById(R.id.viewpager)
        layout_dot = mParent!!.findViewById(R.id.layout_dot)

        // Clips the pager's drawing to its view outline, for example a rounded background.
        viewPager.setClipToOutline(true)
        // The Handler is bound to the looper of the thread that creates it, here the thread
        // running onCreateView, and the runnable is posted there.
        handler = Handler()


        return mParent
    }

    private fun requestDataBanner() {
        mNetworkHelper = SplayNetworkHelper.getInstance()!!
        // preferenceHelper is set in onCreateView just before this call, so the non-null assertion
        // holds on this path.
        mNetworkHelper.requestDataBanner(
            preferenceHelper!!.serviceId,
            onSuccessTinTuc(),
            onFailedTinTuc()
        )
    }

    private fun onSuccessTinTuc(): Response.Listener<JSONObject?> {
        return Response.Listener { response ->
            Log.i("devtag", "onSuccessTinTuc = $response")
            // A null parse result adds no pages and starts no auto-advance.
            val arrayList = SplayHelper.parseJsonObjectListUrlThongBao(
                "button-in-game",
                response!!
            )
            if (arrayList != null) {
                addViewPager(arrayList)
                // Auto-advance starts only after a non-null parsed list, and only while the
                // fragment is resumed; otherwise onResume starts it. A failed request shows the
                // fallback without starting it.
                if (isResumed) handler.postDelayed(runnable, delay.toLong())
            }

        }
    }

    private fun onFailedTinTuc(): Response.ErrorListener {
        return Response.ErrorListener { error ->
            Log.e("devtag", "onFailedTinTuc = $error")

            // The empty list sends addViewPager down its placeholder branch.
            addViewPager(ArrayList())  //code add banner defaut

        }
    }

    private fun addViewPager(arrayList: ArrayList<Banner>?) {
        // An empty list gets one placeholder banner. This branch then passes the filled list back
        // through addViewPager, which sets the adapter and dot row.
        if (arrayList != null && arrayList!!.size == 0) {
            Log.i(TAG, "addViewPager")
            arrayList!!.add(
                Banner(
                    100,
                    "",
                    "https://i.imgur.com/SHA3xHZ.jpeg",
                    "",
                    1,
                    "browser"
                )
            )
            addViewPager(arrayList)
        } else {
            try {
                // The pager's size at this moment goes to the adapter; both values are 0 if the
                // pager has not been laid out yet.
                val width = viewPager.width
                val height = viewPager.height
                val arrayListBanner = ArrayList<Banner>()
                // The copy is the single list shared by the adapter, the first addDot call and the
                // page listener below.
                for (banner in arrayList!!) {
                    arrayListBanner.add(banner)
                }
                Log.i(TAG, "arrayListBanner.size = " + arrayListBanner.size)

                // Makes sure the adapter never receives an empty list.
                if (arrayListBanner.size == 0) {
                    Log.i(TAG, "addViewPager - arrayListBanner")
                    val banner = Banner(
                        100,
                        "",
                        "https://i.imgur.com/SHA3xHZ.jpeg",
                        "",
                        1,
                        "browser"
                    )
                    arrayListBanner.add(banner)
                }
                Log.i(TAG, "arrayListBanner.size1 = " + arrayListBanner.size)
                pagerAdapter = CustomPagerAdapter(
                    requireActivity(),
                    arrayListBanner,
                    childFragmentManager,
                    width,
                    height
                )
                viewPager.setAdapter(pagerAdapter)
                // The dot row starts with the first page highlighted.
                addDot(0, arrayListBanner)

                viewPager.addOnPageChangeListener(object :
                    ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                    }

                    override fun onPageScrollStateChanged(state: Int) {

                    }

                    // Syncs `page` with a swipe and redraws the whole dot row for the new
                    // position.
                    override fun onPageSelected(position: Int) {
                        page = position
                        addDot(page, arrayListBanner)
                    }
                })
            } catch (ex: Exception) {
                // On any exception the pager is left as it was and only a log entry is written.
                Log.e(TAG, "Exception - addViewPager = " + ex.message + "")
            }
        }
    }

    /**
     * Rebuilds the dot row from scratch: one gray bullet per banner, then recolors the dot at
     * page_position. With 3 banners and position 1, three gray dots are added and the second is
     * recolored.
     */
    private fun addDot(page_position: Int, arrayList: ArrayList<Banner>) {
        try {
            Log.i(TAG, "addDot - arrayList = " + arrayList.size)
            // Each slot is filled here and then replaced with a styled TextView in the loop below.
            dot = Array(arrayList.size) { TextView(activity) }
            layout_dot.removeAllViews()
            for (i in dot.indices) {
                // While the fragment has no activity, no dots are added.
                if (activity != null) {
                    dot[i] = TextView(activity)
                    dot[i]!!.text = Html.fromHtml("&#8226;")
                    dot[i]!!.textSize = 45F
                    dot[i]!!.setTextColor(resources.getColor(R.color.gray))
                    layout_dot.addView(dot[i])
                }
            }
            if (activity != null) {
                dot[page_position]!!.setTextColor(resources.getColor(R.color.tintuc_unselect))
            }
        } catch (ex: Exception) {
            Log.i(TAG, "addDot - Exception = " + ex.message + "")
        }

    }

    override fun onResume() {
        super.onResume()
        // Before the first successful load the adapter is null, so the success listener starts
        // auto-advance instead.
        if (pagerAdapter != null) {
            handler.postDelayed(runnable, delay.toLong())
        }
    }

    override fun onPause() {
        super.onPause()
        // onResume reposts the runnable once the adapter is set, so auto-advance restarts on
        // return.
        handler.removeCallbacks(runnable)
    }


}
