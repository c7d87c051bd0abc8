package com.alteren.square;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;

/**
 * A bar across the world's width with an opening in its middle. A new opening slides in from the
 * old one; the first opens from closed.
 */
public class Gap extends GameObject {

  /** Seconds of game time that the bars take to slide to a new opening. */
  private static final float SLIDE_TIME = 0.3f;

  private final float position;
  private final float height;
  private float size = 0;
  private float fromSize = 0;
  private float targetSize = 0;
  private double slideStart = 0;
  private double time = 0;

  /**
   * @param position The bar's upper edge.
   * @param lowerEdge The bar's lower edge.
   */
  public Gap(float position, float lowerEdge) {
    this.position = position;
    this.height = lowerEdge - position;
  }

  public void setGap(float size) {
    fromSize = this.size;
    targetSize = size;
    slideStart = time;
  }

  /**
   * @return Whether the bars have reached the opening last set.
   */
  public boolean isReady() {
    return size == targetSize;
  }

  @Override
  public void update(double gameTime) {
    time = gameTime;
    float progress = (float) ((gameTime - slideStart) / SLIDE_TIME);
    size = progress >= 1f ? targetSize : MathUtils.lerp(fromSize, targetSize, progress);
  }

  @Override
  protected void draw(SpriteBatch batch, Texture texture) {
    float barWidth = SquareGame.WORLD_WIDTH / 2f - size / 2f;
    batch.draw(texture, -SquareGame.WORLD_WIDTH / 2f, position, barWidth, height);
    batch.draw(texture, size / 2f, position, barWidth, height);
  }
}
