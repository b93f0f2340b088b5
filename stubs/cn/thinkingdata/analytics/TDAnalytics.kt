/*
 * Stand-in for the ThinkingData analytics SDK (no registry serves it): only the members the game
 * SDK calls. It sends nothing anywhere; it records the events it is handed once initialised, and
 * the auto-track mask, so that a test can see what was tracked.
 */
package cn.thinkingdata.analytics

import android.content.Context

import org.json.JSONObject

object TDAnalytics {

    /** One tracked event: its name and a copy of its properties. */
    class TrackedEvent(val eventName: String, val properties: JSONObject)

    /** The configuration of the last init, null before any. */
    @JvmStatic
    var config: TDConfig? = null
        private set

    /** The OR of the auto-track flags last enabled, 0 when none. */
    @JvmStatic
    var autoTrackMask = 0
        private set

    private val events = ArrayList<TrackedEvent>()

    /** The events tracked since start, oldest first. */
    @JvmStatic
    val trackedEvents: List<TrackedEvent>
        @Synchronized get() = ArrayList(events)

    @JvmStatic
    fun init(context: Context, appId: String, serverUrl: String) {
        init(TDConfig.getInstance(context, appId, serverUrl))
    }

    @JvmStatic
    fun init(config: TDConfig) {
        this.config = config
    }

    /** Dropped until init has given a configuration. */
    @JvmStatic
    @Synchronized
    fun track(eventName: String, properties: JSONObject?) {
        if (config == null) return
        events.add(TrackedEvent(eventName, JSONObject(properties?.toString() ?: "{}")))
    }

    @JvmStatic
    fun enableAutoTrack(autoTrackType: Int) {
        autoTrackMask = autoTrackMask or autoTrackType
    }

    /** The game SDK sets no account id here, so there is none to clear. */
    @JvmStatic
    fun logout() {
    }
}
