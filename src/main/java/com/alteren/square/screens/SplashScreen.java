/*
 * Shows a splash screen while the game gets ready: a randomly tinted background with a logo that
 * fades out. updateGame moves through fixed steps in order. It starts the saved-game load once
 * play services are set up, then waits until the save is loaded, assets finish and more than a
 * second has passed. It then fades the logo, pauses 100 ms and switches to GameScreen with the
 * same background color. renderGame only draws, using the alpha those steps set.
 */
package com.alteren.square.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.TimeUtils;
import com.alteren.square.ColorUtils;
import com.alteren.square.SquareGame;
import com.alteren.square.UISkin;

public class SplashScreen extends BaseScreen {

	private long startTime;
	private boolean fadeout = false;
	private boolean changeScreen = false;

	private float alpha = 1;

	private boolean loadGameStarted = false;

	private Camera camera;

	private SpriteBatch spriteBatch;
	private Texture background;
	private Texture logo;
	private Texture logotext;

	private Color bgColor;

	public SplashScreen(SquareGame game) {
		super(game);

		camera = new OrthographicCamera();
		updateCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

		// Random hue with fixed saturation and value; the same color is passed to GameScreen, so
		// the tint carries over.
		bgColor = ColorUtils.HSVtoRGB(MathUtils.random(360), 80, 70);

		spriteBatch = new SpriteBatch();
		background = new Texture("background.png");
		logo = new Texture("logo.png");
		logotext = new Texture("logotext.png");

		// Linear filtering smooths the textures, since they are drawn at screen-dependent sizes.
		background.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		logo.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		logotext.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}

	@Override
	public void show() {
		// The minimum one-second display is counted from here.
		startTime = TimeUtils.millis();
		getGame().loadAssets();

		// Sign-in is tried only while the preference is unset or true; it is then cleared and
		// flushed, so later launches skip it even if this attempt fails.
		boolean signIn = getGame().getPrefs().getBoolean("signIn", true);
		if (signIn) {
			if (!getGame().getPlayServices().isSignedIn()) {
				getGame().getPlayServices().signIn();
			}
			getGame().getPrefs().putBoolean("signIn", false);
			getGame().getPrefs().flush();
		}
	}

	@Override
	public void updateGame(float delta) {

		// The loadGameStarted flag makes the saved-game load start only once, and only after play
		// services are set up.
		if (getGame().getPlayServices().isSetup() && !loadGameStarted) {
			getGame().getScoreManager().loadGame();
			loadGameStarted = true;
		}
		if (getGame().getScoreManager().isGameLoaded() && !fadeout) {
			// Polled each frame; the skin is built only after the assets report complete.
			if (getGame().getAssets().update()) {
				if (TimeUtils.millis() - startTime > 1000) {
					getGame().setSkin(new UISkin(getGame().getAssets()));
					fadeout = true;
				}
			}
		}

		if (fadeout && !changeScreen) {
			// Alpha shrinks by 20% per update, not per second: 1, 0.8, 0.64, … falls below 0.01
			// after 21 updates, then snaps to 0.
			alpha -= alpha * 0.2f;
			if (alpha < 0.01f) {
				alpha = 0;
				changeScreen = true;
				// startTime is reused to time the 100 ms pause after the fade.
				startTime = TimeUtils.millis();
			}
		}

		if (changeScreen) {
			if (TimeUtils.millis() - startTime > 100) {
				getGame().setScreen(new GameScreen(getGame(), bgColor));
			}
		}

	}

	@Override
	public void renderGame(float delta) {

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Worked example: width 1000 and aspect ratio 1 give a 250 logo and a 300×75 text strip,
		// centered horizontally, with the text below the logo.
		float logoSize = Gdx.graphics.getWidth() * 0.25f * getAspectRatio();
		float logoTextSize = Gdx.graphics.getWidth() * 0.3f * getAspectRatio();

		camera.update();
		spriteBatch.setProjectionMatrix(camera.combined);
		spriteBatch.begin();
		spriteBatch.setColor(bgColor);
		spriteBatch.draw(background, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		// Reset the tint to white so only alpha affects the logo and text.
		spriteBatch.setColor(1, 1, 1, alpha);
		spriteBatch.draw(logo, Gdx.graphics.getWidth() * 0.5f - logoSize * 0.5f, Gdx.graphics.getHeight() * 0.5f - logoSize * 0.3f, logoSize, logoSize);
		spriteBatch.draw(logotext, Gdx.graphics.getWidth() * 0.5f - logoTextSize * 0.5f, Gdx.graphics.getHeight() * 0.5f - 0.7f * logoSize, logoTextSize, logoTextSize * 0.25f);
		spriteBatch.end();

	}

	@Override
	public void resize(int width, int height) {
		updateCamera(width, height);
	}

	/**
	 * Centering the camera on half the size puts the origin at the bottom-left, so draw
	 * coordinates are screen pixels.
	 */
	private void updateCamera(int width, int height) {
		camera.viewportWidth = width;
		camera.viewportHeight = height;
		camera.position.x = width / 2f;
		camera.position.y = height / 2f;
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
		spriteBatch.dispose();
		background.dispose();
		logo.dispose();
		logotext.dispose();
	}

}
