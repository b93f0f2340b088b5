/*
 * Supplies banner pages to a ViewPager, inflating one pager_item view for each Banner in the list.
 * instantiateItem loads the banner image with Glide, adds the view to the container and returns
 * that view as the page key. isViewFromObject matches pages by identity against that key, and
 * destroyItem removes it. Each image gets a click handler that reads the Banner's link. A numeric
 * link opens a game detail dialog through Utils.showDialogDetail with the given FragmentManager;
 * any other link opens that dialog in web-view mode or an ACTION_VIEW intent.
 */
package com.valraren.gamesdk.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.valraren.gamesdk.models.Banner
import com.valraren.gamesdk.utils.Utils
import com.valraren.splay.R

class CustomPagerAdapter(
    private val context: Context,
    private val pager: ArrayList<Banner>,
    private val fragmentManage: FragmentManager,
    private val width: Int,
    private val height: Int
) : PagerAdapter() {
    private val TAG = javaClass.simpleName
    override fun getCount(): Int {
        return pager.size
    }

    override fun getItemPosition(`object`: Any): Int {
        return super.getItemPosition(`object`)
    }

    override fun isViewFromObject(view: View, o: Any): Boolean {
        // Pages are keyed by their own view, so reference identity is the whole match test.
        return view === o
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.pager_item, container, false)
        val ivBanner = view.findViewById<ImageView>(R.id.ivBanner)
        ivBanner.clipToOutline = true
        var url: String = pager[position].url
        Log.i(TAG, "mListKhoahoc.get(i).getUrlImage() = " + pager[position])
        // A scheme-relative address gets https; one with a scheme is kept as it is.
        if (url.startsWith("//")) {
            url = "https:$url"
        }
        Log.i(TAG, "url = $url")
        // The size handed to Utils.resizeBitmap is the larger of the two dimensions, so a width of
        // 720 and a height of 1280 give 1280.
        var width = this.width
        val height = this.height
        if (width < height) {
            width = height
        }
        // A banner with an empty link shows only banner_default, and its url is never loaded.
        if (!TextUtils.isEmpty(pager[position].link)) {
            Log.i(TAG, "vao day lay link")
            // The image is loaded as a Bitmap into a CustomTarget, so it can pass through
            // Utils.resizeBitmap before it is set on ivBanner.
            Glide.with(ivBanner.context).asBitmap().load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.banner_default)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        val bitmap: Bitmap = Utils.resizeBitmap(resource, width)
                        ivBanner.setImageBitmap(bitmap)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        } else {
            Glide.with(ivBanner.context)
                .load(R.drawable.banner_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.banner_default)
                .into(ivBanner)
        }
        // The view is attached to the container before being returned, as the ViewPager expects
        // from instantiateItem.
        container.addView(view)
        // The listener captures position, so a click reads whichever Banner sits at that index in
        // the list when the click happens.
        ivBanner.setOnClickListener {
            if (!TextUtils.isEmpty(pager[position].link)) {
                try {
                    Log.i("CustomPagerAdapter", "click banner = " + pager[position].link)
                    // A link such as "42" opens the detail dialog for game 42. A non-numeric link
                    // throws NumberFormatException and falls through to the catch below.
                    val gameId = Integer.parseInt(pager[position].link)
                    Utils.showDialogDetail(gameId, "", context, fragmentManage)
                } catch (e: Exception) {
                    Log.e("CustomPagerAdapter", "Exception = " + e.message)
                    try {
                        // When url_open_type is "web-view", the link goes to showDialogDetail with
                        // game id 0. Any other type hands the link to the system through
                        // ACTION_VIEW, and a failure there, such as no app to open it, is only
                        // logged.
                        if ("web-view" == pager[position].url_open_type) {
                            Utils.showDialogDetail(0, pager[position].link, context, fragmentManage)
                        } else {
                            val uri = Uri.parse(pager[position].link)
                            val intent = Intent(Intent.ACTION_VIEW, uri)
                            context.startActivity(intent)
                        }
                    } catch (e2: Exception) {
                        Log.i("CustomPagerAdapter", "ivBanner - click - Exception" + e2.message)
                    }
                }
            }
        }
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The cast holds because instantiateItem returns the inflated View as each page's key.
        container.removeView(`object` as View)
    }
}
