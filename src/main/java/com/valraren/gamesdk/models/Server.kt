/*
 * Pairs a numeric server id with its display name, and both are immutable.
 */
package com.valraren.gamesdk.models

class Server(val serverId: Int, val serverName: String)
