/*
 * Listener for connection changes and for loaded saved-game bytes.
 */
package com.alteren.square.services;

public interface PlayServiceStateListener {

    void onStateChanged(boolean connected);
    void onGameLoaded(byte[] data);

}
