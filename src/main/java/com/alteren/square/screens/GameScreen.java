/*
 * Runs one round of the square-fitting game. Touches on the empty UI root set growSquare, and
 * updateGame turns that flag into grow or drop calls on the Square once both gaps report ready,
 * then advances the square and gaps with the accumulated gameTime. Outcome events that a Square
 * sends to onEvent either score a point or tint everything with badColor. In every outcome a reset
 * is scheduled one second later through resetTimer. On failure, wrongSize either offers a continue
 * overlay or resets the level, and level-up callbacks start a fade of the background toward a new
 * random hue.
 */
package com.alteren.square.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.TimeUtils;
import com.alteren.square.ColorUtils;
import com.alteren.square.GameObject;
import com.alteren.square.Gap;
import com.alteren.square.ScoreManager;
import com.alteren.square.Square;
import com.alteren.square.SquareGame;

public class GameScreen extends BaseScreen {

  /**
   * Tint that reset gives the square and gaps; wrongSize replaces it with badColor until the next
   * reset.
   */
  private Color defaultColor = new Color(1f, 1f, 1f, 0.85f);
  private Color badColor = new Color(1f, 0.3f, 0.3f, 0.7f);
  private Color goodColor = new Color(1f, 1f, 1f, 0.85f);
  /**
   * Colour the background is fading toward after a level-up; null when no fade is running.
   */
  private Color targetColor;
  /**
   * Seconds summed from frame deltas and passed to every object's update.
   */
  private double gameTime = 0;
  /**
   * Lerp factor that rises by 0.01 each frame during a fade; onLevel sets it back to 0.
   */
  private float colorInterp = 0;
  private float colorHue = 0;

  /**
   * Starting values only; reset in the constructor replaces them through setRandomGap.
   */
  private float topGapSize = 2.5f;
  private float bottomGapSize = 2.0f;
  private SpriteBatch batch;
  private Texture backgroundImage;
  private Color backgroundColor;
  /**
   * Colour of the current level that reset restores after a failure tint; both fields start as the
   * same passed-in object.
   */
  private Color levelBackgroundColor;
  private BitmapFont smallFont;
  private BitmapFont largeFont;
  /**
   * Millisecond deadline for a pending reset; 0 means none is pending.
   */
  private long resetTimer = 0;
  private Square square;
  private Gap topGap;
  private Gap bottomGap;
  private float squareSize;
  private float squarePosition;
  private float topGapPosition;
  private float bottomGapPosition;
  private float bottomPosition;
  private boolean growSquare = false;
  /**
   * Start of the interval checked before an interstitial ad; resetAdTimer asks the next touch to
   * restart it.
   */
  private long adTimer = 0;
  private boolean resetAdTimer = true;
  /**
   * Continues left; decremented when the player accepts one and set back to 3 when wrongSize
   * resets the level.
   */
  private int continueCount = 3;

  public GameScreen(SquareGame game, Color backgroundColor) {
    super(game);

    setupCamera();

    batch = new SpriteBatch();
    backgroundImage = getGame().getAssets().get("background.png", Texture.class);
    this.backgroundColor = backgroundColor;
    this.levelBackgroundColor = backgroundColor;
    smallFont = getGame().getAssets().get("fonts/verdanab.ttf", BitmapFont.class);
    largeFont = getGame().getAssets().get("fonts/verdanab_large.ttf", BitmapFont.class);

    // Layout scales with the aspect ratio, e.g. a ratio of 1.5 gives a square of 1.2, square start
    // 3, top gap at -3 and bottom gap at -4.5.
    squareSize = 0.8f * getAspectRatio();
    squarePosition = 2f * getAspectRatio();
    topGapPosition = -2f * getAspectRatio();
    bottomGapPosition = -3f * getAspectRatio();
    // Lower edge of the viewport, since the camera is centred on the origin as the background
    // drawing assumes.
    bottomPosition = -game.getCamera().viewportHeight / 2f;
    square = new Square(this, squareSize, squarePosition, bottomPosition, topGapPosition,
        bottomGapPosition);
    // The top gap spans from topGapPosition down to bottomGapPosition, and the bottom gap from
    // there to the screen bottom.
    topGap = new Gap(topGapPosition, bottomGapPosition);
    bottomGap = new Gap(bottomGapPosition, bottomPosition);
    Texture texture = game.getAssets().get("shape.png", Texture.class);
    square.setTexture(texture);
    topGap.setTexture(texture);
    bottomGap.setTexture(texture);
    // Needs the square, gaps and textures in place, because it sets their colours and gap sizes.
    reset();

    addUI(true);

    Value size = Value.percentHeight(0.06f, getUI().getRoot());
    final Button button = new Button(getGame().getSkin().getSettingsButtonStyle());
    button.addListener(new ChangeListener() {
      @Override
      public void changed(ChangeEvent event, Actor actor) {
        // Unchecking fires another change event; the isChecked guard ignores it, so the button
        // acts as a push button.
        if (button.isChecked()) {
          if (getOverlayScreen() == null) {
            setOverlayScreen(new SettingsScreen(getGame()));
          }
          button.setChecked(false);
        }
      }
    });
    getUI().add(button).width(size).height(size).expand().top().left();

    getUI().getRoot().addListener(new ClickListener() {

      @Override
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Only touches on the bare root count, so pressing the settings button does not grow the
        // square.
        if (event.getTarget() == getUI().getRoot()) {
          growSquare = true;
          // Touching while a reset is pending skips the rest of the one-second wait.
          if (resetTimer > 0) {
            reset();
            resetTimer = 0;
          }
          // The first touch after an ad, or at start, begins the 90-second ad interval.
          if (resetAdTimer) {
            adTimer = TimeUtils.millis();
            resetAdTimer = false;
          }
        }
        return super.touchDown(event, x, y, pointer, button);
      }

      @Override
      public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        if (event.getTarget() == getUI().getRoot()) {
          growSquare = false;
        }
        super.touchUp(event, x, y, pointer, button);
      }

    });


    getGame().getScoreManager().setActionListener(new ScoreManager.ActionListener() {

      @Override
      public void onPoint() {

      }

      @Override
      public void onLevel() {
        //level bonus
        colorInterp = 0;
        // Moves the hue by 40 to 180 degrees and wraps it, e.g. 300 + 100 = 400 gives (400 + 360)
        // % 360 = 40.
        colorHue = colorHue + MathUtils.random(40, 180);
        colorHue = (colorHue + 360) % 360;
        targetColor = ColorUtils.HSVtoRGB(colorHue, 80, 70);
        // A copy, so the level colour stays a separate object from targetColor, which updateGame
        // sets to null.
        levelBackgroundColor = targetColor.cpy();
      }

    });
  }

  private void setupCamera() {
    // Viewport is WORLD_WIDTH wide; its height scales with the aspect ratio
    getGame().getCamera().viewportWidth = SquareGame.WORLD_WIDTH;
    getGame().getCamera().viewportHeight = SquareGame.WORLD_HEIGHT * getAspectRatio();
    // Recomputes camera.combined, which renderGame uses for the background and shapes.
    getGame().getCamera().update();
  }


  @Override
  public void updateGame(float delta) {

    // Uses the Gdx frame delta rather than the delta parameter.
    gameTime += Gdx.graphics.getDeltaTime();

    if (targetColor != null) {
      // lerp changes backgroundColor in place, and the factor grows by 0.01 a frame, so the fade
      // ends after about 100 frames.
      backgroundColor.lerp(targetColor, colorInterp);
      colorInterp += 0.01f;
      if (colorInterp >= 1f) {
        colorInterp = 0f;
        targetColor = null;
      }
    }

    if (resetTimer > 0 && TimeUtils.millis() > resetTimer) {
      reset();
      resetTimer = 0;
    }

    // Growing starts from IDLE while a touch is held; releasing during GROW drops the square. Both
    // wait until the gaps are ready.
    if (topGap.isReady() && bottomGap.isReady()) {
      if (Square.State.IDLE.equals(square.getState()) && growSquare) {
        square.grow();
      } else if (Square.State.GROW.equals(square.getState()) && !growSquare) {
        square.drop();
      }
    }

    // Runs after the state change, so a new grow or drop takes effect this frame.
    square.update(gameTime);
    topGap.update(gameTime);
    bottomGap.update(gameTime);
  }


  @Override
  public void renderGame(float delta) {
    Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

    batch.begin();
    batch.setProjectionMatrix(getGame().getCamera().combined);
    batch.setColor(backgroundColor);
    batch.draw(backgroundImage, -getGame().getCamera().viewportWidth / 2f,
        -getGame().getCamera().viewportHeight / 2f, getGame().getCamera().viewportWidth,
        getGame().getCamera().viewportHeight);
    batch.end();

    // Text is laid out in pixels, stacked down from 95% of screen height and right-aligned within
    // 95% of the width.
    float fontY1 = Gdx.graphics.getHeight() * 0.95f;
    float fontY2 = fontY1 - largeFont.getLineHeight() * 0.45f;
    float fontY3 = fontY2 - (largeFont.getLineHeight() * 1.2f);
    float fontY4 = fontY3 - (smallFont.getLineHeight());
    float fontY5 = fontY4 - largeFont.getLineHeight() * 0.45f;
    float textWidth = Gdx.graphics.getWidth() * 0.95f;

    smallFont.setColor(1f, 1f, 1f, 0.7f);
    largeFont.setColor(1f, 1f, 1f, 0.7f);
    batch.begin();
    // cpy keeps setToOrtho2D from overwriting the camera's own combined matrix.
    batch.setProjectionMatrix(getGame().getCamera().combined.cpy().setToOrtho2D(0, 0,
        Gdx.graphics.getWidth(), Gdx.graphics.getHeight()));
    smallFont.draw(batch, "LEVEL", 0, fontY1, textWidth, Align.right, false);
    largeFont.draw(batch, String.valueOf(getGame().getScoreManager().getLevel()), 0, fontY2,
        textWidth, Align.right, false);
    smallFont.draw(batch, "SQUARES", 0, fontY3, textWidth, Align.right, false);
    smallFont.draw(batch, "LEFT", 0, fontY4, textWidth, Align.right, false);
    largeFont.draw(batch, String.valueOf(getGame().getScoreManager().getPoints()), 0, fontY5,
        textWidth, Align.right, false);

    batch.end();

    // Drawn last, so the shapes sit above the background and the score text.
    square.render(getGame().getCamera());
    topGap.render(getGame().getCamera());
    bottomGap.render(getGame().getCamera());
  }

  @Override
  public void resize(int width, int height) {
    super.resize(width, height);
    // The viewport height depends on the aspect ratio, so it is rebuilt on resize; positions fixed
    // in the constructor stay as they were.
    setupCamera();
  }

  @Override
  public void dispose() {
    super.dispose();
    batch.dispose();
    square.dispose();
    topGap.dispose();
    bottomGap.dispose();
  }

  /**
   * Every Square outcome schedules a reset one second later. OUT and TOOBIG count as failures,
   * INSIDE and PERFECT score, and PERFECT also unlocks an achievement. Events from other objects
   * are only printed.
   */
  public void onEvent(GameObject gameObject, String event) {
    System.out.println("EVENT: " + event);
    if (gameObject instanceof Square) {
      if ("OUT".equals(event)) {
        resetTimer = TimeUtils.millis() + 1000;
        wrongSize();
      } else if ("TOOBIG".equals(event)) {
        resetTimer = TimeUtils.millis() + 1000;
        wrongSize();
      } else if ("INSIDE".equals(event)) {
        resetTimer = TimeUtils.millis() + 1000;
        getGame().getScoreManager().addPoint();
      } else if ("PERFECT".equals(event)) {
        resetTimer = TimeUtils.millis() + 1000;
        getGame().getScoreManager().addPoint();
        getGame().unlockAchievement("achievement_perfect_square");
      }
    }
  }

  private void wrongSize() {
    square.setColor(badColor);
    topGap.setColor(badColor);
    bottomGap.setColor(badColor);
    // A copy, so later changes to backgroundColor leave badColor untouched.
    backgroundColor = badColor.cpy();

    // When no continue is offered, the run ends: an interstitial may show, and the level and
    // continues reset.
    if (!showContinue()) {
      // Shows an ad only if the interval timer is running and more than 90000 ms have passed;
      // showing one makes the next touch restart the timer.
      if (!resetAdTimer && TimeUtils.timeSinceMillis(adTimer) > 90000) {
        // try to show the ad if more than 90 seconds have gone
        // by since the timer was last started
        if (getGame().getAdmobServices().isInterstitialAdLoaded()) {
          getGame().getAdmobServices().showInterstitialAd();
          resetAdTimer = true;
        }
      }
      continueCount = 3;
      getGame().getScoreManager().resetLevel();
    }
  }


  /**
   * Returns true when the continue overlay is shown, and the player's choice is handled later in
   * onResult. An offer needs a continue left, level 7 or higher, points no more than ceil(level ×
   * 0.2) and a loaded reward ad; e.g. level 12 allows up to 3 points.
   */
  private boolean showContinue() {
    boolean result = true;

    int level = getGame().getScoreManager().getLevel();
    int points = getGame().getScoreManager().getPoints();
    final int maxPointsForContinue = MathUtils.ceil(level * 0.2f);

    if (continueCount >= 1 && level >= 7 && points <= maxPointsForContinue
        && getGame().getAdmobServices().isRewardAdLoaded()) {
      setOverlayScreen(new ContinueScreen(getGame(), new ContinueScreen.ResultListener() {

        @Override
        public void onResult(boolean yes) {
          if (yes) {
            continueCount--;
          } else {
            getGame().getScoreManager().resetLevel();
          }
          // Clearing resetTimer stops the one-second reset scheduled by onEvent from firing again
          // after the choice.
          reset();
          resetTimer = 0;

        }

      }));
    } else {
      result = false;
    }

    return result;
  }

  private void reset() {
    square.setColor(defaultColor);
    topGap.setColor(defaultColor);
    bottomGap.setColor(defaultColor);

    // Brings back the level colour after a failure tint or a fade.
    backgroundColor = levelBackgroundColor;
    // Gap sizes reach the square before square.reset runs.
    setRandomGap();
    square.reset();

  }

  private void setRandomGap() {
    // The hole is at least 0.1 wider than the square and is cut to two decimals. E.g. square 1.2,
    // a draw of 1.4567 gives 1.45; an edge of 0.378 gives 0.37, so the top gap is 1.82 and the
    // bottom gap 1.45.
    float holeSize = MathUtils.floorPositive(
        MathUtils.random(squareSize + 0.1f, SquareGame.WORLD_MAX_GAP_SIZE) * 100f) / 100f;
    float edgeSize = MathUtils.floorPositive(MathUtils.random(0.15f, 1.0f) * 100f) / 100f;
    topGapSize = holeSize + edgeSize;
    bottomGapSize = holeSize;

    topGap.setGap(topGapSize);
    bottomGap.setGap(bottomGapSize);

    square.setTopGapSize(topGapSize);
    square.setBottomGapSize(bottomGapSize);
  }

}
