package com.valraren.gamesdk.core

import android.content.Context
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.valraren.gamesdk.helper.SplayNetworkHelper
import org.json.JSONException
import org.json.JSONObject
import java.nio.charset.Charset

/**
 * A Volley request whose answer is a JSON object, in the four shapes SplayNetworkHelper builds:
 * - params: sent as a form (application/x-www-form-urlencoded), null values left out;
 * - params + apiKey: params sent as a JSON object, apiKey in the "api_key" header;
 * - params + acceptJson + formBody + token: params as a form when formBody is set, else as a JSON
 *   object; acceptJson adds "Accept: application/json"; a non-empty token goes as
 *   "Authorization: Bearer <token>";
 * - headers + appVersion + body + context: every entry of headers as a header (its text), appVersion
 *   in the "client_version" header, and body sent as given as JSON.
 * A GET sends no body. A reply that is not a JSON object reaches the error listener as a ParseError.
 * With manifest meta-data api_base_url set, the URL's host goes to that base (SplayNetworkHelper.toApiBase).
 */
class SplayJsonRequest : Request<JSONObject> {

    private val listener: Response.Listener<in JSONObject>
    private val params: Map<String, Any?>
    private val headers = HashMap<String, String>()
    private var jsonBody: String? = null

    constructor(
        method: Int,
        url: String,
        params: Map<String, Any?>,
        listener: Response.Listener<in JSONObject>,
        errorListener: Response.ErrorListener?
    ) : super(method, SplayNetworkHelper.toApiBase(url)!!, errorListener) {
        this.listener = listener
        this.params = params
    }

    constructor(
        method: Int,
        url: String,
        params: Map<String, Any?>,
        apiKey: String?,
        listener: Response.Listener<in JSONObject>,
        errorListener: Response.ErrorListener?
    ) : this(method, url, params, listener, errorListener) {
        jsonBody = JSONObject(params).toString()
        if (apiKey != null) {
            headers["api_key"] = apiKey
        }
    }

    constructor(
        method: Int,
        url: String,
        params: Map<String, Any?>,
        acceptJson: Boolean,
        formBody: Boolean,
        token: String,
        listener: Response.Listener<in JSONObject>,
        errorListener: Response.ErrorListener?
    ) : this(method, url, params, listener, errorListener) {
        if (!formBody) {
            jsonBody = JSONObject(params).toString()
        }
        if (acceptJson) {
            headers["Accept"] = "application/json"
        }
        if (token.isNotEmpty()) {
            headers["Authorization"] = "Bearer $token"
        }
    }

    constructor(
        method: Int,
        url: String,
        headers: Map<String, Any?>,
        appVersion: String,
        body: String,
        context: Context,
        listener: Response.Listener<in JSONObject>,
        errorListener: Response.ErrorListener?
    ) : this(method, url, HashMap<String, Any?>(), listener, errorListener) {
        for ((key, value) in headers) {
            if (value != null) {
                this.headers[key] = value.toString()
            }
        }
        this.headers["client_version"] = appVersion
        jsonBody = body
    }

    override fun getHeaders(): MutableMap<String, String> = headers

    override fun getParams(): MutableMap<String, String> {
        val form = HashMap<String, String>()
        for ((key, value) in params) {
            if (value != null) {
                form[key] = value.toString()
            }
        }
        return form
    }

    override fun getBodyContentType(): String =
        if (jsonBody != null) "application/json; charset=utf-8" else super.getBodyContentType()

    override fun getBody(): ByteArray? = jsonBody?.toByteArray(Charsets.UTF_8) ?: super.getBody()

    override fun parseNetworkResponse(response: NetworkResponse): Response<JSONObject> {
        return try {
            val text = String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "utf-8")))
            Response.success(JSONObject(text), HttpHeaderParser.parseCacheHeaders(response))
        } catch (e: IllegalArgumentException) {
            // An unknown charset in Content-Type
            Response.error(ParseError(e))
        } catch (e: JSONException) {
            Response.error(ParseError(e))
        }
    }

    override fun deliverResponse(response: JSONObject) {
        listener.onResponse(response)
    }
}
