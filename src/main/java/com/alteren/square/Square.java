package com.alteren.square;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.alteren.square.screens.GameScreen;

/**
 * The player's square, centred on x = 0. It grows while held, then drops through the top and
 * bottom gaps and reports where it ends up to the GameScreen.
 */
public class Square extends GameObject {

  public enum State {
    IDLE, GROW, DROP, DONE
  }

  /** Growth in world units per second of game time. */
  private static final float GROW_SPEED = 1f;
  /** Fall acceleration in world units per second squared. */
  private static final float GRAVITY = 20f;
  /** How much narrower than the top opening a square may be and still be PERFECT. */
  private static final float PERFECT_TOLERANCE = 0.05f;

  private final GameScreen screen;
  private final float startSize;
  private final float startPosition;
  private final float bottomPosition;
  private final float topGapPosition;
  private final float bottomGapPosition;
  private float topGapSize;
  private float bottomGapSize;
  private State state;
  private float size;
  private float position;
  private float speed;
  private double time = 0;

  /**
   * @param size The start size.
   * @param position The start height of the square's centre.
   * @param bottomPosition The view's lower edge, past which a square is out.
   * @param topGapPosition The top gap's upper edge.
   * @param bottomGapPosition The bottom gap's upper edge.
   */
  public Square(GameScreen screen, float size, float position, float bottomPosition,
      float topGapPosition, float bottomGapPosition) {
    this.screen = screen;
    this.startSize = size;
    this.startPosition = position;
    this.bottomPosition = bottomPosition;
    this.topGapPosition = topGapPosition;
    this.bottomGapPosition = bottomGapPosition;
    reset();
  }

  public State getState() {
    return state;
  }

  public void grow() {
    state = State.GROW;
  }

  public void drop() {
    state = State.DROP;
    speed = 0;
  }

  public void reset() {
    state = State.IDLE;
    size = startSize;
    position = startPosition;
  }

  public void setTopGapSize(float topGapSize) {
    this.topGapSize = topGapSize;
  }

  public void setBottomGapSize(float bottomGapSize) {
    this.bottomGapSize = bottomGapSize;
  }

  @Override
  public void update(double gameTime) {
    float delta = (float) (gameTime - time);
    time = gameTime;
    if (state == State.GROW) {
      size += GROW_SPEED * delta;
    } else if (state == State.DROP) {
      speed += GRAVITY * delta;
      position -= speed * delta;
      float lowerEdge = position - size / 2f;
      if (size > topGapSize && lowerEdge <= topGapPosition) {
        land(topGapPosition, "TOOBIG");
      } else if (size >= bottomGapSize && lowerEdge <= bottomGapPosition) {
        land(bottomGapPosition, topGapSize - size <= PERFECT_TOLERANCE ? "PERFECT" : "INSIDE");
      } else if (position + size / 2f < bottomPosition) {
        state = State.DONE;
        screen.onEvent(this, "OUT");
      }
    }
  }

  /**
   * Rests the square on a gap's upper edge and reports the result.
   */
  private void land(float gapPosition, String event) {
    position = gapPosition + size / 2f;
    state = State.DONE;
    screen.onEvent(this, event);
  }

  @Override
  protected void draw(SpriteBatch batch, Texture texture) {
    batch.draw(texture, -size / 2f, position - size / 2f, size, size);
  }
}
