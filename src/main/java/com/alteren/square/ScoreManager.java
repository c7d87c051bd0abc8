package com.alteren.square;

import java.nio.charset.StandardCharsets;
import com.alteren.square.services.PlayServiceListener;
import com.alteren.square.services.PlayServices;

/**
 * Keeps the level and the squares still to land in it (a level asks for as many squares as its
 * number). A finished level is saved, as its number in text, and submitted as the score.
 */
public class ScoreManager implements PlayServiceListener {

  private final PlayServices playServices;
  private ActionListener actionListener;
  private int level = 1;
  private int points = 1;
  private boolean gameLoaded = false;

  public ScoreManager(PlayServices playServices) {
    this.playServices = playServices;
  }

  public int getLevel() {
    return level;
  }

  /**
   * @return The squares still to land in this level.
   */
  public int getPoints() {
    return points;
  }

  public void setActionListener(ActionListener actionListener) {
    this.actionListener = actionListener;
  }

  /**
   * One square landed. The last one of a level moves on to the next level.
   */
  public void addPoint() {
    points--;
    actionListener.onPoint();
    if (points <= 0) {
      level++;
      points = level;
      playServices.saveGame(String.valueOf(level).getBytes(StandardCharsets.UTF_8));
      playServices.submitScore(level);
      actionListener.onLevel();
    }
  }

  /**
   * Starts the level over.
   */
  public void resetLevel() {
    points = level;
  }

  public void loadGame() {
    playServices.loadGame(this);
  }

  public boolean isGameLoaded() {
    return gameLoaded;
  }

  @Override
  public void onGameLoaded(byte[] data) {
    level = 1;
    if (data != null) {
      try {
        level = Integer.parseInt(new String(data, StandardCharsets.UTF_8));
      } catch (NumberFormatException e) {
        // An unreadable save starts from level 1.
      }
    }
    points = level;
    gameLoaded = true;
  }

  public interface ActionListener {
    void onPoint();

    void onLevel();
  }
}
