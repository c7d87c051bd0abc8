/*
 * Dims whatever lies behind it with a 70%-opaque black layer drawn in pixel coordinates, and
 * exposes its batch and camera so subclasses can draw on top. updateCamera centres the camera at
 * half the screen size so that (0,0) is the lower-left corner; it runs at construction and on
 * resize. Only updateGame refreshes camera.combined, which renderGame then reads.
 */
package com.alteren.square.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.alteren.square.SquareGame;

public class OverlayScreen extends BaseScreen {


  private SpriteBatch batch;
  private Texture background;
  private OrthographicCamera camera;


  public OverlayScreen(SquareGame game) {
    super(game);
    batch = new SpriteBatch();
    background = game.getAssets().get("shape.png", Texture.class);
    camera = new OrthographicCamera();
    updateCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
  }

  /**
   * Updates the camera to match the provided width and height.
   */
  public void updateCamera(int width, int height) {
    camera.viewportWidth = width;
    camera.viewportHeight = height;
    camera.position.x = width / 2f;
    camera.position.y = height / 2f;
  }

  @Override
  public void resize(int width, int height) {
    super.resize(width, height);
    updateCamera(width, height);
  }

  @Override
  public void updateGame(float delta) {
    camera.update();
  }


  @Override
  public void renderGame(float delta) {
    batch.setProjectionMatrix(camera.combined);
    batch.begin();
    batch.setColor(0f, 0f, 0f, 0.7f);
    // Stretches the shape texture over the whole screen, tinted by the black colour set above.
    batch.draw(background, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    batch.end();
  }

  public SpriteBatch getBatch() {
    return batch;
  }

  public OrthographicCamera getCamera() {
    return camera;
  }


  @Override
  public void dispose() {
    super.dispose();
    batch.dispose();
    batch = null;
  }



}
