/*
 * Reads the Google advertising ID on a background thread and stores it in the SDK preferences. It
 * then asks Firebase Installations for the installation ID and stores that as well, or an empty
 * string on failure. Play Services and I/O errors are only printed. onPostExecute does nothing, so
 * callers get both IDs only through the preferences.
 */
package com.valraren.gamesdk.core

import android.os.AsyncTask
import android.util.Log
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.firebase.installations.FirebaseInstallations
import java.io.IOException

internal class AdvertIdTask : AsyncTask<Void, Void, String>() {


    override fun doInBackground(vararg params: Void): String? {
        var adInfo: AdvertisingIdClient.Info? = null
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(SplayGameSDK.appContext!!)
        } catch (e: GooglePlayServicesNotAvailableException) {
            e.printStackTrace()
        } catch (e: GooglePlayServicesRepairableException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        var adsId = ""
        try {
            // A null adInfo, left by a caught exception above, or a null id lands in this catch
            // and returns the empty string without storing anything.
            adsId = adInfo!!.id!!
        } catch (e1: NullPointerException) {
            e1.printStackTrace()
            return adsId
        }

        try {
            Log.i(SplayGameSDK.TAG, "advertId = $adsId")
            SplayGameSDK.defaultInstance!!.preferenceHelper!!.setGoogleAdvertising(adsId)

            // This listener runs later, possibly after doInBackground has already returned, so the
            // installation ID can be stored after the task ends.
            FirebaseInstallations.getInstance().id.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    Log.i("Installations", "Installation ID: " + task.result)
                    SplayGameSDK.defaultInstance!!.preferenceHelper!!.setInstanceId(task.result.toString())

                } else {
                    Log.e("Installations", "Unable to get Installation ID")
                    SplayGameSDK.defaultInstance!!.preferenceHelper!!.setInstanceId("")
                }
            }


        } catch (e1: NullPointerException) {
            e1.printStackTrace()
        }

        return adsId
    }

    override fun onPostExecute(adsId: String) {

    }
}
