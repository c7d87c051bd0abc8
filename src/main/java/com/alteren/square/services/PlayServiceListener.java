/*
 * Callback that receives the saved-game bytes for PlayServices.loadGame.
 */
package com.alteren.square.services;

public interface PlayServiceListener {

    void onGameLoaded(byte[] data);

}
