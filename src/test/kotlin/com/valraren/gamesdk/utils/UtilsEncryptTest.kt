/*
 * Stores two values through Utils.encrypt under different keys, reads both back with
 * Utils.decrypt, and reads the raw preference to check that it is ciphered.
 */
package com.valraren.gamesdk.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The encrypted store: what encrypt keeps under a key, decrypt gives back, and only in ciphered
 * form is it on disk.
 */
@RunWith(RobolectricTestRunner::class)
class UtilsEncryptTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun decryptGivesBackWhatEncryptStoredUnderTheKey() {
        val config = "{\"status\":true,\"data\":{\"serviceId\":7,\"lang\":\"vi|en\"}}"
        Utils.encrypt(config, "config.sdk", context)
        // A second key, so the checks below also show that one key's value does not overwrite the
        // other's.
        Utils.encrypt("[\"other\"]", "KEY_TRACKING_DATA", context)

        assertEquals(config, Utils.decrypt("config.sdk", context))
        assertEquals("[\"other\"]", Utils.decrypt("KEY_TRACKING_DATA", context))
        // This is the raw value under the same key name: it must be present and must not show the
        // plaintext serviceId.
        val stored = SharedPrefHelper.readString(context, "config.sdk", "")
        assertFalse(stored.isEmpty() || stored.contains("serviceId"))
    }

    @Test
    fun decryptOfAKeyNeverStoredIsEmpty() {
        assertEquals("", Utils.decrypt("never.stored", context))
    }
}
