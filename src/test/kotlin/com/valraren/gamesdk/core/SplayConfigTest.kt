/*
 * Feeds SplayConfig.parseConfiguration a server response and checks the fields it maps. Values
 * under "data" land on the returned config, with ip_client as clientIp and showLog as isShowLog.
 * tracking_partners is not kept on the config but saved in SplayPrefHelper as JSON array text.
 */
package com.valraren.gamesdk.core

import com.valraren.gamesdk.helper.SplayPrefHelper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The server configuration as init's config request hands it to SplayConfig.parseConfiguration.
 */
@RunWith(RobolectricTestRunner::class)
class SplayConfigTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun parsesConfigurationAndDefaultsAnEmptyRegisterList() {
        val response = JSONObject(
            """{"status":true,"error_code":0,"data":{"showLog":true,"serviceId":1234,"lang":"vi|en",
            "ip_client":"10.0.0.2","minVersionAndroid":3,"enableITOXI":1,
            "loginMethods":["LOGIN_SCOIN","LOGIN_GUEST"],"registerMethods":[],"tracking_partners":["appsflyer"]}}"""
        )
        val config = SplayConfig.parseConfiguration(response, context)
        assertTrue(config.isShowLog)
        assertEquals(1234L, config.serviceId)
        assertEquals("vi|en", config.lang)
        assertEquals("10.0.0.2", config.clientIp)
        assertEquals(3, config.minVersionAndroid)
        assertEquals(1, config.enableITOXI)
        assertEquals(listOf("LOGIN_SCOIN", "LOGIN_GUEST"), config.loginMethods)
        // An empty register list falls back to the defaults.
        assertEquals(listOf("USERNAME", "MOBILE"), config.registerMethods)
        assertEquals("[\"appsflyer\"]", SplayPrefHelper.getInstance(context)!!.tracking_partners)

        // A bare object without the status and data envelope is read as well. A non-empty register
        // list is kept as given instead of being replaced by the defaults.
        val mobileOnly = SplayConfig.parseConfiguration(JSONObject("""{"registerMethods":["MOBILE"]}"""), context)
        assertEquals(listOf("MOBILE"), mobileOnly.registerMethods)
    }
}
