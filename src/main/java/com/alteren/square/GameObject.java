package com.alteren.square;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Something in the game world, drawn in world units as a tinted texture through its own
 * SpriteBatch.
 */
public abstract class GameObject {

  private final SpriteBatch batch = new SpriteBatch();
  private Texture texture;
  private Color color = Color.WHITE;

  public void setTexture(Texture texture) {
    this.texture = texture;
  }

  /**
   * Sets the tint. The colour is only read, so shared constants may be handed in.
   */
  public void setColor(Color color) {
    this.color = color;
  }

  /**
   * Updates the object.
   *
   * @param gameTime The total seconds since the game screen opened.
   */
  public abstract void update(double gameTime);

  public void render(Camera camera) {
    batch.setProjectionMatrix(camera.combined);
    batch.setColor(color);
    batch.begin();
    draw(batch, texture);
    batch.end();
  }

  /**
   * Draws the object's texture, in world units, between the batch's begin and end.
   */
  protected abstract void draw(SpriteBatch batch, Texture texture);

  public void dispose() {
    batch.dispose();
  }
}
