/*
 * Notice of a new dynamic state, carrying only its send time.
 */
package com.alnevio.correspondence.interfaces;

public interface OnNewDynamicStateMessageListener {
    void onNewDynamicState(long sendTime);
}
