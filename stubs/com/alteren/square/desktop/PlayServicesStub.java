package com.alteren.square.desktop;

import java.util.Set;
import java.util.TreeSet;
import com.badlogic.gdx.files.FileHandle;
import com.alteren.square.services.PlayServiceListener;
import com.alteren.square.services.PlayServices;

/**
 * Stand-in for Google Play Games services, which can't run on a desktop: sign-in only sets a flag
 * (no account), the leaderboard and the achievements are kept in memory and printed, and the saved
 * game is a local file.
 */
public class PlayServicesStub implements PlayServices {

  private final FileHandle savedGame;
  private final Set<String> achievements = new TreeSet<String>();
  private boolean signedIn = false;
  private int bestScore = 0;

  public PlayServicesStub(FileHandle savedGame) {
    this.savedGame = savedGame;
  }

  @Override
  public boolean isSetup() {
    return true;
  }

  @Override
  public void signIn() {
    signedIn = true;
  }

  @Override
  public void signOut() {
    signedIn = false;
  }

  @Override
  public boolean isSignedIn() {
    return signedIn;
  }

  @Override
  public void rateGame() {
    System.out.println("Rate the game");
  }

  @Override
  public void showAchievement() {
    System.out.println("Achievements: " + achievements);
  }

  @Override
  public void unlockAchievement(String achievementId) {
    achievements.add(achievementId);
  }

  @Override
  public void showScore() {
    System.out.println("Leaderboard: best score " + bestScore);
  }

  @Override
  public void submitScore(int highScore) {
    bestScore = Math.max(bestScore, highScore);
  }

  @Override
  public void viewSavedGames() {
    System.out.println("Saved game: " + savedGame.path());
  }

  @Override
  public void saveGame(byte[] data) {
    savedGame.writeBytes(data, false);
  }

  @Override
  public void loadGame(PlayServiceListener listener) {
    listener.onGameLoaded(savedGame.exists() ? savedGame.readBytes() : null);
  }
}
