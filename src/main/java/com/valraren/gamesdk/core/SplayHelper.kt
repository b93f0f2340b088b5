/*
 * Turns server JSON responses into model lists or stored settings through stateless companion
 * functions. The first nine parsers read the "data" key, catch any Exception raised while reading,
 * and return whatever was built before the failure, so callers get a partial or empty result
 * rather than an error. parseJsonGetConfig also writes each field it reads to SharedPrefHelper or
 * SplayPrefHelper as it goes. The two tracking parsers instead read the "tracking_partners" array
 * of a raw JSON string and throw when that string is not a JSON object.
 */
package com.valraren.gamesdk.core

import android.content.Context
import android.util.Log

import com.valraren.gamesdk.helper.SplayPrefHelper
import com.valraren.gamesdk.models.BXH
import com.valraren.gamesdk.models.BXHBangHoi
import com.valraren.gamesdk.models.Banner
import com.valraren.gamesdk.models.DetailTinTuc
import com.valraren.gamesdk.models.Server
import com.valraren.gamesdk.models.Tintuc
import com.valraren.gamesdk.utils.SharedPrefHelper

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SplayHelper {

    companion object {

        /**
         * Inside a companion object, javaClass is the companion's own class, so this tag is that
         * class's simple name.
         */
        private val TAG: String = javaClass.simpleName
        private val KEY_DATA = "data"
        private val mListTintuc: List<Tintuc>? = null

        /**
         * Keeps only entries whose "isEvent" is false, in server order, each needing every field
         * below.
         */
        fun parseJsonObjectTinTuc(jsonObject: JSONObject): ArrayList<Tintuc> {
            Log.i(TAG, "parseJsonObjectTinTuc")

            val listTinTuc = ArrayList<Tintuc>()

            try {
                val jsonArray = jsonObject.getJSONArray(KEY_DATA)
                for (i in 0 until jsonArray.length() ) {
                    val objectStatus = jsonArray.getJSONObject(i)
                    val isEvent: Boolean = objectStatus.getBoolean("isEvent")
                    // A missing "isEvent" or other field throws and ends the loop, so entries
                    // before it stay in the list. With 15 entries of which 4 are events, this
                    // returns 11 items.
                    if(!isEvent){
                        val id: Int = objectStatus.getInt("id")
                        val title = objectStatus.getString("title")
                        val publishDate = objectStatus.getString("publishDate")
                        val imageUrl = objectStatus.getString("imageUrl")
                        val publishDateInt = objectStatus.getLong("publishDateInt")
                        val eventEndTimeInt = objectStatus.getLong("eventEndTimeInt")

                        listTinTuc.add(Tintuc(id, title, publishDate, imageUrl, publishDateInt, eventEndTimeInt))
                    }
                    // only the first 15 entries are read
                    if(i>=14){
                        break
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "parseJsonObjectTinTuc#JSONException: " + e.message)
            }

            Log.i(TAG, "listTinTuc = " + listTinTuc.size)

            return listTinTuc
        }

        /**
         * Mirrors parseJsonObjectTinTuc with the filter inverted and the same 15-entry window, so
         * for one response the two lists together hold at most 15 items.
         */
        fun parseJsonObjectSukien(jsonObject: JSONObject): ArrayList<Tintuc> {
            Log.i(TAG, "parseJsonObjectTinTuc")

            val listTinTuc = ArrayList<Tintuc>()

            try {
                val jsonArray = jsonObject.getJSONArray(KEY_DATA)
                for (i in 0 until jsonArray.length() ) {
                    val objectStatus = jsonArray.getJSONObject(i)
                    val isEvent: Boolean = objectStatus.getBoolean("isEvent")
                    if(isEvent){
                        val id: Int = objectStatus.getInt("id")
                        val title = objectStatus.getString("title")
                        val publishDate = objectStatus.getString("publishDate")
                        val imageUrl = objectStatus.getString("imageUrl")
                        val publishDateInt = objectStatus.getLong("publishDateInt")
                        val eventEndTimeInt = objectStatus.getLong("eventEndTimeInt")
                          listTinTuc.add(Tintuc(id, title, publishDate, imageUrl, publishDateInt, eventEndTimeInt))
                    }
                    // only the first 15 entries are read
                    if(i>=14){
                        break
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "parseJsonObjectSukien#JSONException: " + e.message)
            }

            Log.i(TAG, "listTinTuc = " + listTinTuc.size)

            return listTinTuc
        }

        /**
         * Reads a single object under "data" rather than an array, so the list holds one item, or
         * none if any field is missing.
         */
        fun parseJsonObjectDetailTinTuc(jsonObject: JSONObject): ArrayList<DetailTinTuc> {
            Log.i(TAG, "parseJsonObjectDetailTinTuc")

            val listDetail = ArrayList<DetailTinTuc>()

            try {
                // "isEvent" is read here from the detail itself and stored, not used to filter.
                val objectStatus = jsonObject.getJSONObject(KEY_DATA)
                Log.d(TAG, "item = " + objectStatus.length())
                val detail = objectStatus.getString("detail")
                Log.d(TAG, "Content = " + detail)
                val title = objectStatus.getString("title")
                Log.d(TAG, "Title = " + title)
                val publishDate = objectStatus.getLong("publishDateInt")
                Log.d(TAG, "PublishDate = " + publishDate)
                val isEvent = objectStatus.getBoolean("isEvent")
                Log.d(TAG, "isEvent = " + isEvent)
                val eventEndTimeInt = objectStatus.getLong("eventEndTimeInt")
                Log.d(TAG, "EventEndDate = " + eventEndTimeInt)

                listDetail.add(DetailTinTuc(title, detail, publishDate, isEvent, eventEndTimeInt))
            } catch (e: Exception) {
                Log.e(TAG, "parseJsonObjectDetailTinTuc#JSONException: " + e.message)
            }

            Log.d(TAG, "listDetail = " + listDetail.size)

            return listDetail
        }

        /**
         * Keeps, in server order, the entries whose "type" equals tpye_popup exactly
         * (case-sensitive), with no count limit. "sort" is only stored, never used to reorder.
         */
        fun parseJsonObjectListUrlThongBao(tpye_popup: String,jsonObject: JSONObject): ArrayList<Banner> {
            Log.i(TAG, "parseJsonObjectListUrlShowImage")

            val listImage = ArrayList<Banner>()

            try {
                val jsonArray = jsonObject.getJSONArray(KEY_DATA)

                for (i in 0 until jsonArray.length()) {
                    val objectStatus = jsonArray.getJSONObject(i)
                    val type = objectStatus.getString("type")

                    if(tpye_popup.equals(type)){
                        val id: Int = objectStatus.getInt("id")
                        val title = objectStatus.getString("title")
                        val image_url = objectStatus.getString("image_url")
                        val destination_url = objectStatus.getString("destination_url")
                        val sort = objectStatus.getInt("sort")
                        val url_open_type = objectStatus.getString("url_open_type")

                        listImage.add(Banner(id, title, image_url, destination_url, sort, url_open_type))
                    }

                }
            } catch (e: Exception) {
                Log.e(TAG, "parseJsonObjectListUrlShowImage#JSONException: " + e.message)
            }

            Log.i(TAG, "listUrl = " + listImage.size)

            return listImage
        }

        /**
         * Same logic as parseJsonObjectListUrlThongBao with a different parameter name.
         */
        fun parseJsonObjectListUrlShowImage(type_popup: String,jsonObject: JSONObject): ArrayList<Banner> {
            Log.i(TAG, "parseJsonObjectListUrlShowImage")

            val listImage = ArrayList<Banner>()

            try {
                val jsonArray = jsonObject.getJSONArray(KEY_DATA)

                for (i in 0 until jsonArray.length()) {
                    val objectStatus = jsonArray.getJSONObject(i)
                    val type = objectStatus.getString("type")
                    if(type_popup.equals(type)){
                        val id: Int = objectStatus.getInt("id")
                        val title = objectStatus.getString("title")
                        val image_url = objectStatus.getString("image_url")
                        val destination_url = objectStatus.getString("destination_url")
                        val sort = objectStatus.getInt("sort")
                        val url_open_type = objectStatus.getString("url_open_type")

                        listImage.add(Banner(id, title, image_url, destination_url, sort, url_open_type))
                    }

                }
            } catch (e: Exception) {
                Log.e(TAG, "parseJsonObjectListUrlShowImage#JSONException: " + e.message)
            }

            Log.i(TAG, "listUrl = " + listImage.size)

            return listImage
        }

        /**
         * Unlike the news parsers, every entry is kept with no filter, up to the first 10. A
         * 25-entry array gives 10 rows, and a failure at index 4 gives 4.
         */
        fun  parseJsonObjectBXH(jsonObject: JSONObject):ArrayList<BXH>{
            Log.i(TAG, "parseJsonObjectBXH")

            val listBXH = ArrayList<BXH>()

            try {
                val jsonArray = jsonObject.getJSONArray(KEY_DATA)
                for (i in 0 until jsonArray.length()) {
                    val objectStatus = jsonArray.getJSONObject(i)
                    val position: Int = objectStatus.getInt("position")
                    val serverName = objectStatus.getString("serverName")
                    val roleName = objectStatus.getString("roleName")
                    val power = objectStatus.getLong("power")
                    val level = objectStatus.getInt("level")
                    val vip = objectStatus.getInt("vip")

                    // "power" is read as a long and the other numbers as ints. A value outside int
                    // range would be converted rather than rejected.
                    listBXH.add(BXH(position, serverName, roleName, power, level, vip))

                    // only the first 10 entries are read
                    if (i >= 9) {
                        break
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "parseJsonObjectBXH#JSONException: " + e.message)
            }

            Log.i(TAG, "listTinTuc = " + listBXH.size)

            return listBXH
        }

        /**
         * Same window and failure behaviour as parseJsonObjectBXH, reading the guild name from
         * "name" and a "ceo" string instead of role and vip.
         */
        fun parseJsonObjectBXHBangHoi(jsonObject: JSONObject): ArrayList<BXHBangHoi> {
            Log.i(TAG, "parseJsonObjectBXHBangHoi")

            val listBXH = ArrayList<BXHBangHoi>()

            try {
                val jsonArray = jsonObject.getJSONArray(KEY_DATA)
                for (i in 0 until jsonArray.length()) {
                    val objectStatus = jsonArray.getJSONObject(i)
                    val position: Int = objectStatus.getInt("position")
                    val serverName = objectStatus.getString("serverName")
                    val nameGuild = objectStatus.getString("name")
                    val power = objectStatus.getLong("power")
                    val level = objectStatus.getInt("level")
                    val ceo = objectStatus.getString("ceo")

                    listBXH.add(BXHBangHoi(position, serverName, nameGuild, power, level, ceo))

                    // only the first 10 entries are read
                    if (i >= 9) {
                        break
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "parseJsonObjectBXHBangHoi#JSONException: " + e.message)
            }

            Log.i(TAG, "listTinTuc = " + listBXH.size)

            return listBXH
        }

        fun parseJsonObjectBXHServer(jsonObject: JSONObject): ArrayList<Server> {
            Log.i(TAG, "parseJsonObjectBXHServer")

            val listServer = ArrayList<Server>()

            // A fixed first entry with id 0 is added before parsing, so the list is never empty. A
            // 3-server response gives 4 entries, and a bad response still gives this one.
            listServer.add(Server(0, "Tất cả server"))
            try {
                val jsonArray = jsonObject.getJSONArray(KEY_DATA)
                for (i in 0 until jsonArray.length()) {
                    val objectStatus = jsonArray.getJSONObject(i)
                    val serverId = objectStatus.getInt("serverId")
                    val serverName = objectStatus.getString("serverName")

                    listServer.add(Server(serverId, serverName))

                }
            } catch (e: Exception) {
                Log.e(TAG, "parseJsonObjectBXHServer#JSONException: " + e.message)
            }

            Log.i(TAG, "listServer = " + listServer.size)

            return listServer
        }

        /**
         * Returns "sdkStatus", defaulting to true when it can't be read. Fields are read and
         * stored one by one, so a failure partway through leaves earlier keys updated and later
         * ones with their previous values.
         */
        fun parseJsonGetConfig(context: Context, jsonObject: JSONObject): Boolean {
            Log.i(TAG, "parseJsonObjectBXHServer")

            var status = true

            try {
                val objectStatus = jsonObject.getJSONObject(KEY_DATA)
                // "sdkStatus" is read first, so a later missing field still returns the value read
                // here instead of the default.
                status =  objectStatus.getBoolean("sdkStatus")
                val review = objectStatus.getString("sdkReviewUrl")
                SharedPrefHelper.writeString(context, "sdkReviewUrl",review)
                Log.i(TAG, "sdkReviewUrl = " + review)
                // buttonAdroid ->  floatButton
                val floatButton = objectStatus.getBoolean("butonAdroid")
                // A null SplayPrefHelper instance throws at !!, caught below, which also skips
                // every write after this one.
                SplayPrefHelper.getInstance(context)!!.setIngameButton(floatButton)
                Log.i(TAG, "statusIngameButton = " + floatButton)
                val websiteUrl = objectStatus.getString("websiteUrl")
                SharedPrefHelper.writeString(context, "websiteUrl",websiteUrl)
                Log.i(TAG, "websiteUrl = " + websiteUrl)
                val fanpageUrl = objectStatus.getString("fanpageUrl")
                SharedPrefHelper.writeString(context, "fanpageUrl",fanpageUrl)
                Log.i(TAG, "fanpageUrl = " + fanpageUrl)
                val groupUrl = objectStatus.getString("groupUrl")
                SharedPrefHelper.writeString(context, "groupUrl",groupUrl)
                Log.i(TAG, "groupUrl = " + groupUrl)
                val messageUrl = objectStatus.getString("messagerUrl")
                SharedPrefHelper.writeString(context, "messagerUrl",messageUrl)
                Log.i(TAG, "messagerUrl = " + messageUrl)
                val mobile = objectStatus.getString("mobile")
                SharedPrefHelper.writeString(context, "mobile",mobile)
                Log.i(TAG, "mobile = " + mobile)

                val hasRanking = objectStatus.getBoolean("hasRanking")
                SharedPrefHelper.writeBoolean(context,"hasRanking",hasRanking)
                // The local names don't match the keys. The value read from "rankGroup" is stored
                // under "rankGroup", and the value from "rankPower" under "rankPower".
                val rankPower = objectStatus.getBoolean("rankGroup")
                SharedPrefHelper.writeBoolean(context,"rankGroup",rankPower)
                val rankGroup = objectStatus.getBoolean("rankPower")
                SharedPrefHelper.writeBoolean(context,"rankPower",rankGroup)
                val rankLevel = objectStatus.getBoolean("rankLevel")
                SharedPrefHelper.writeBoolean(context,"rankLevel",rankLevel)
            } catch (e: Exception) {
                Log.e(TAG, "parseJsonGetConfig#JSONException: " + e.message)
            }

            return status
        }
        /**
         * Throws if data is not a JSON object, while other errors are only logged. Each partner
         * overwrites value, so the last one holding key wins. A partner lacking key is skipped,
         * and an empty string is returned when no partner holds it.
         */
        @Throws(JSONException::class)
        fun parseThinkingDataFromDataServer(data:String,key:String):String{
            Log.i(TAG, "parseThinkingDataFromDataServer")
            val json = JSONObject(data)
            var value = ""
            try {
                val jsonArray = json.getJSONArray("tracking_partners")
                for (i in 0 until jsonArray.length()) {
                    val objectStatus = jsonArray.getJSONObject(i)
                    if (objectStatus.has(key)) {
                        value = objectStatus.getString(key)
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "parseThinkingDataFromDataServer#JSONException: " + e.message)
            }

            Log.i(TAG, "value = " + value)

            return value
        }
        /**
         * Joins the "events" arrays of all partners in array order, keeping duplicates. Partners
         * without "events" add nothing. For [{events:[a,b]},{events:[b]}] it returns [a,b,b]. A
         * failure partway keeps the events added so far.
         */
        @Throws(JSONException::class)
        fun parseListEventFromDataServer(data:String):ArrayList<String>{
            Log.i(TAG, "parseListEventFromDataServer")
            val value = ArrayList<String>()
            // Parsing happens outside the try, so input that is not a JSON object throws to the
            // caller as declared, while errors inside the array are only logged.
            val json = JSONObject(data)

            try {
                val jsonArray = json.getJSONArray("tracking_partners")
                for (i in 0 until jsonArray.length()) {
                    val objectStatus = jsonArray.getJSONObject(i)
                    if(objectStatus.has("events")){
                        val events = objectStatus.getJSONArray("events")
                            // This i shadows the outer loop variable. The outer loop keeps its own
                            // counter.
                            for (i in 0 until events.length()){
                                value.add(events.getString(i))
                            }
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "parseListEventFromDataServer#JSONException: " + e.message)
            }

            Log.i(TAG, "listEventThinkingData = " + value.size)

            return value
        }
    }
}
