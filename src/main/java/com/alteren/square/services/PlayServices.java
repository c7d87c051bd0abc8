/*
 * Play services for sign-in, rating, achievements, scores and saved games; loadGame returns the
 * saved bytes through a PlayServiceListener.
 */
package com.alteren.square.services;

public interface PlayServices {

    boolean isSetup();

    void signIn();

    void signOut();

    boolean isSignedIn();

    void rateGame();

    void showAchievement();

    void unlockAchievement(String achievementId);

    void showScore();

    void submitScore(int highScore);

    void viewSavedGames();

    void saveGame(byte[] data);

    void loadGame(PlayServiceListener listener);

}
