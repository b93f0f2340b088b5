/*
 * Fetches banners for the current service, drops those the user has hidden, and shows the rest in
 * a ViewPager with dot indicators, back and next buttons, and a checkbox that hides the banner on
 * screen. The network response drives addViewPager, which builds the adapter, then addDot, which
 * redraws the dots. The shared page index is kept in step by the page-change listener, the
 * buttons, the checkbox and the auto-advance runnable. Hidden flags are stored per user and banner
 * and cleared on the first load of each new day. If no banner is left, the host activity or dialog
 * is closed and the SDK is asked to check its KOL popup.
 */
package com.valraren.gamesdk.fragments

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.android.volley.Response
import com.valraren.gamesdk.adapter.CustomPagerAdapter
import com.valraren.gamesdk.core.SplayGameSDK
import com.valraren.gamesdk.core.SplayHelper
import com.valraren.gamesdk.helper.SplayNetworkHelper
import com.valraren.gamesdk.helper.SplayPrefHelper
import com.valraren.gamesdk.models.Banner
import com.valraren.gamesdk.utils.SharedPrefHelper
import com.valraren.gamesdk.utils.Utils
import com.valraren.splay.R

import org.json.JSONObject

class FragmentShowImage : Fragment() {
    private val TAG = javaClass.simpleName
    private lateinit var mContext: Context
    private var preferenceHelper: SplayPrefHelper? = null
    private lateinit var nwHelper: SplayNetworkHelper
    private var mParent: View? = null
    private lateinit var viewPager: ViewPager
    private var pagerAdapter: CustomPagerAdapter? = null
    private lateinit var handler: Handler
    private lateinit var layout_dot: LinearLayout
    private lateinit var btn_close: ImageButton
    private lateinit var cb_check_show_image: CheckBox
    private lateinit var rl_show_image: RelativeLayout
    private lateinit var btn_back: ImageButton
    private lateinit var btn_next: ImageButton
    private var page = 0
    /**
     * Holds the delay in milliseconds between auto-advance steps (10 seconds) and before the first
     * one after resume.
     */
    private var local = 4
    private var delay = 10000

    /**
     * Rebuilt by addDot with one dot per banner; its size is the upper bound for the next button.
     */
    private lateinit var dot : Array<TextView>

    /**
     * Banners left visible after filtering, indexed by page when the checkbox writes a flag.
     */
    private lateinit var listItem: ArrayList<Banner>
    /**
     * Passed to the parser to choose which banners to extract; onCreate may replace it with the
     * "type" argument.
     */
    private var type : String = "popup"


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stores the host activity rather than the given context, so preferences and resources
        // come from the activity.
        mContext = requireActivity()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mParent = inflater.inflate(R.layout.fragment_show_image, container, false)
        preferenceHelper = SplayPrefHelper.getInstance(mContext)
        nwHelper = SplayNetworkHelper.getInstance()!!

        Log.i(TAG, "onCreateView")

        // The response listeners use viewPager, layout_dot and rl_show_image, which the lines
        // below assign.
        requestDataBanner()

        viewPager = mParent!!.findViewById(R.id.viewpager)
        layout_dot = mParent!!.findViewById(R.id.layout_dot)
        btn_close = mParent!!.findViewById(R.id.btn_close)
        btn_back = mParent!!.findViewById(R.id.btn_back)
        btn_next = mParent!!.findViewById(R.id.btn_next)

        cb_check_show_image = mParent!!.findViewById(R.id.cb_check_show_image)
        preferenceHelper = SplayPrefHelper.getInstance(mContext)
        rl_show_image = mParent!!.findViewById(R.id.rl_show_image)

        // Looks up this fragment by the "FragmentShowImage" tag in the parent fragment's child
        // manager and dismisses that parent, cast to DialogFragment, then notifies the SDK.
        btn_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Log.i(TAG, "btn_close")
                var fragment =
                    requireParentFragment().getChildFragmentManager()
                        .findFragmentByTag("FragmentShowImage")
                Log.i(TAG, "fragment = $fragment")
                Log.i(TAG, "fragment!!.parentFragment = " + fragment!!.parentFragment)

                val fragmentParent = fragment!!.parentFragment
                if (fragmentParent != null) {
                    Log.i(TAG, "test")
                    (fragmentParent as DialogFragment).dismiss()
                    SplayGameSDK.getInstance().checkShowPopupKOL()
                } else {
                    Log.i(TAG, "null")
                }

                Log.i(TAG, "btn_close 1")

            }
        })

        btn_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Moves back only while above page 0; onPageSelected then also stores the position
                // and redraws the dots.
                if (page > 0) {
                    page--
                    viewPager.setCurrentItem(page, true)
                }
            }
        })

        btn_next.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With 3 dots, page can rise to at most 2.
                if (page < dot.size - 1) {
                    page++
                    viewPager.setCurrentItem(page, true)
                }
            }
        })

        // Remembers per user and banner whether the banner should stay hidden
        cb_check_show_image.setOnCheckedChangeListener { buttonView, isChecked ->

            try {
                // The key joins the user id and banner id, for example "42_7"; the value 1 drops
                // that banner on the next load and 0 keeps it.
                if (isChecked) {
                    Log.i(
                        TAG,
                        "vao 4 btn_close = " + preferenceHelper!!.getUserId() + "_" + listItem[page].getId()
                    )
                    SharedPrefHelper.writeInteger(
                        mContext,
                        preferenceHelper!!.getUserId() + "_" + listItem[page].getId(),
                        1
                    )
                } else {
                    Log.i(
                        TAG,
                        "vao 5 btn_close = " + preferenceHelper!!.getUserId() + "_" + listItem[page].getId()
                    )
                    SharedPrefHelper.writeInteger(
                        mContext,
                        preferenceHelper!!.getUserId() + "_" + listItem[page].getId(),
                        0
                    )
                }
            } catch (ex: Exception) {
                Log.i(TAG, "setOnCheckedChangeListener = " + ex.message)
            }
        }


        // Clips the pages to the view's outline, so content stays inside the border background set
        // in addViewPager.
        viewPager.setClipToOutline(true)
        // Created here, before onResume posts the runnable to it.
        handler = Handler()

        return mParent
    }


    private fun requestDataBanner() {
        nwHelper.requestDataBanner(
            preferenceHelper!!.getServiceId(),
            onSuccessTinTuc(),
            onFailedTinTuc()
        )
    }

    private fun onSuccessTinTuc(): Response.Listener<JSONObject> {
        // A parsed list with no banners leaves the screen unchanged; addViewPager is not called.
        return Response.Listener { response ->
            Log.i(TAG, "onSuccessTinTuc = $response")
            val listUrlThongBao: ArrayList<Banner> =
                SplayHelper.parseJsonObjectListUrlShowImage(type, response!!)
            if (listUrlThongBao.size > 0) {
                Log.i(TAG, "listUrlThongBao = " + listUrlThongBao.size)
                listItem = ArrayList()
                var timer = SharedPrefHelper.readString(
                    mContext,
                    preferenceHelper!!.getUserId() + "_KEY_TIMER",
                    ""
                )
                // On a new day, every banner becomes visible again
                if (!TextUtils.equals(timer, Utils.getDate(Utils.localTime))) {

                    // Saving today's date makes the reset below run once per day for each user.
                    SharedPrefHelper.writeString(
                        mContext,
                        preferenceHelper!!.getUserId() + "_KEY_TIMER",
                        Utils.getDate(Utils.localTime)
                    )
                    // Clears the flag only for banners in this response.
                    for (banner in listUrlThongBao) {
                        SharedPrefHelper.writeInteger(
                            mContext,
                            preferenceHelper!!.getUserId() + "_" + banner.getId(),
                            0
                        )
                    }
                }

                // Unknown keys read as 0, so new banners are shown. With three banners and only
                // the second flagged 1, listItem holds the first and third.
                for (banner in listUrlThongBao) {
                    Log.i(TAG, "vao 1 " + preferenceHelper!!.getUserId() + "_" + banner.getId())
                    val check = SharedPrefHelper.readInteger(
                        mContext,
                        preferenceHelper!!.getUserId() + "_" + banner.getId(),
                        0
                    )
                    if (check == 0) {
                        listItem.add(banner)
                        Log.i(TAG, "vao 2 ")
                    }
                }
                Log.i(TAG, "listItem = " + listItem.size)
                addViewPager(listItem)
            }
        }
    }

    private fun onFailedTinTuc(): Response.ErrorListener {
        // An empty list sends addViewPager down its closing path.
        return Response.ErrorListener { error ->
            Log.e("devlog", "onFailedTinTuc = $error")
            addViewPager(ArrayList<Banner>())
        }
    }

    private fun addViewPager(listUrlBanner: ArrayList<Banner>?) {
        try {

            // An empty list finishes the host activity and notifies the SDK; the method still goes
            // on to the empty branch below.
            if (listUrlBanner != null && listUrlBanner!!.size == 0) {
                if (requireActivity() != null) {
                    requireActivity()!!.finish()
                    SplayGameSDK.getInstance().checkShowPopupKOL()
                }
            } else {
                viewPager!!.background = requireActivity()!!.resources.getDrawable(
                    R.drawable.custom_border_thongbao
                )
            }


            // The current pixel size of the pager is given to the adapter; both are 0 if layout
            // has not happened yet.
            val screen_width = viewPager.width
            val screen_height = viewPager.height
            val arrayListBanner = ArrayList<Banner>()
            for (listUrlBanner1 in listUrlBanner!!) {
                arrayListBanner.add(listUrlBanner1)
            }
            if (arrayListBanner.size > 0) {

                rl_show_image.visibility = View.VISIBLE
                Log.i(TAG, "arrayListBanner = " + arrayListBanner.size)
                pagerAdapter =
                    CustomPagerAdapter(
                        requireActivity()!! as Context,
                        arrayListBanner,
                        childFragmentManager,
                        screen_width, screen_height
                    )
                viewPager.adapter = pagerAdapter
                // Page 0 starts selected and matches the initial value of page.
                addDot(0, arrayListBanner)
                viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {

                    }

                    // Keeps page in step with swipes, button moves and auto-advance, so the
                    // checkbox writes the flag of the banner on screen.
                    override fun onPageSelected(position: Int) {
                        page = position
                        addDot(page, arrayListBanner)
                    }

                    override fun onPageScrollStateChanged(state: Int) {

                    }

                })

                viewPager.setOnClickListener(object : View.OnClickListener {

                    override fun onClick(v: View?) {

                    }

                })
            } else {
                // With nothing to show, hides the container and dismisses a dialog tagged
                // "TAG_DIALOG" in the activity's fragment manager, then notifies the SDK.
                rl_show_image.visibility = View.GONE
                val dialogShow = requireActivity()!!.fragmentManager.findFragmentByTag("TAG_DIALOG")
                if (dialogShow != null) {
                    (dialogShow as DialogFragment).dismiss()
                    SplayGameSDK.getInstance().checkShowPopupKOL()
                }
            }
        } catch (e: Exception) {
            // Failures here are only logged, so the screen may stay partly built.
            Log.i(TAG, "addViewPager - Exception =" + e.message)
        }
    }

    private fun addDot(page_position: Int, listUrlThongBao: ArrayList<Banner>) {
        try {
            // One bullet per banner, all gray; only the selected index gets the
            // R.color.tintuc_unselect color.
            dot = Array(listUrlThongBao.size) { TextView(activity) }
            layout_dot.removeAllViews()
            for (i in dot.indices) {
                if (activity != null) {
                    dot[i] = TextView(activity)
                    dot[i]!!.text = Html.fromHtml("&#8226;")
                    dot[i]!!.textSize = 45f
                    dot[i]!!.setTextColor(resources.getColor(R.color.gray))
                    layout_dot.addView(dot[i])
                }
            }
            if (activity != null) {
                Log.i(TAG, "vao 3 ")
                // A page_position outside the dots throws, and the catch below only logs it.
                dot[page_position]!!.setTextColor(resources.getColor(R.color.tintuc_unselect))
                // Every page change unchecks the box; if it was checked, the checkbox listener
                // runs with the new page and writes 0 for that banner.
                cb_check_show_image.isChecked = false
            }
        } catch (e: java.lang.Exception) {
            Log.e(TAG, "addDot - Exception" + e.message)
        }
    }

    var runnable: Runnable = object : Runnable {
        override fun run() {
            // Auto-advance step. The page wraps to 0 from the last page; otherwise it moves forward
            // by one. With no adapter yet, it stays where it is.
            if (pagerAdapter != null && pagerAdapter!!.count <= page + 1) {
                // With 3 pages and page 2, count 3 is at most 3, so page wraps to 0.
                page = 0
            } else if (pagerAdapter != null) {
                page++
            }
            viewPager!!.setCurrentItem(page, true)
            // Reposting itself repeats the step every delay milliseconds until onPause removes it.
            handler!!.postDelayed(this, delay.toLong())
        }
    }

    override fun onResume() {
        super.onResume()
        // Starts auto-advance; the first step comes one full delay after resume.
        handler!!.postDelayed(runnable, delay.toLong())
    }

    override fun onPause() {
        super.onPause()
        // Removing the pending post stops paging while paused and keeps the next onResume from
        // adding a second loop.
        handler!!.removeCallbacks(runnable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onCreateView, so the banner request uses the "type" argument, which defaults
        // to "popup".
        val bundle = arguments
        if (bundle != null) {
            type = bundle.getString("type", "popup")
            Log.i(TAG, "type = " + type)
        }
    }
}
