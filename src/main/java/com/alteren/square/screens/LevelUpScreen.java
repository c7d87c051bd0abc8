/*
 * A screen whose update and render hooks do nothing; only the BaseScreen constructor runs.
 */
package com.alteren.square.screens;

import com.alteren.square.SquareGame;

public class LevelUpScreen extends BaseScreen {

  public LevelUpScreen(SquareGame game) {
    super(game);
  }

  @Override
  public void updateGame(float delta) {

  }

  @Override
  public void renderGame(float delta) {

  }


}
