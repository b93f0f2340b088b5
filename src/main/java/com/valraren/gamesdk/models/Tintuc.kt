/*
 * Holds an item's id, name, dates and reassignable image URL.
 */
package com.valraren.gamesdk.models

class Tintuc(val mId: Int, val mName: String, val mPublishDate: String, var mUrlImage: String, val publishDateInt: Long, val mEventEndDateInt: Long) {

}
