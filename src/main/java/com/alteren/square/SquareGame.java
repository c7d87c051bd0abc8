package com.alteren.square;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.alteren.square.screens.SplashScreen;
import com.alteren.square.services.AdmobServices;
import com.alteren.square.services.PlayServices;

/**
 * The main game: holds what every screen shares (camera, assets, preferences, skin, score keeper
 * and the platform services) and opens the SplashScreen.
 */
public class SquareGame extends Game {

  /** World units across the screen; the world height scales with the aspect ratio. */
  public static final float WORLD_WIDTH = 8f;
  public static final float WORLD_HEIGHT = 8f;
  /** Widest bottom opening; the top one is up to 1.0 wider. */
  public static final float WORLD_MAX_GAP_SIZE = 4f;

  /** Both font names of the screens are generated from this one file. */
  private static final String FONT_FILE = "fonts/DejaVuSans-Bold.ttf";

  private final PlayServices playServices;
  private final AdmobServices admobServices;
  private OrthographicCamera camera;
  private AssetManager assets;
  private Preferences prefs;
  private ScoreManager scoreManager;
  private UISkin skin;

  public SquareGame(PlayServices playServices, AdmobServices admobServices) {
    this.playServices = playServices;
    this.admobServices = admobServices;
  }

  @Override
  public void create() {
    camera = new OrthographicCamera();
    assets = new AssetManager();
    prefs = Gdx.app.getPreferences("square");
    scoreManager = new ScoreManager(playServices);
    setScreen(new SplashScreen(this));
  }

  /**
   * Queues the assets that the screens get from the AssetManager; getAssets().update() loads them.
   */
  public void loadAssets() {
    for (String texture : new String[] {"background.png", "logo.png", "logotext.png", "gear.png",
        "cross.png", "shape.png"}) {
      assets.load(texture, Texture.class);
    }
    FileHandleResolver resolver = assets.getFileHandleResolver();
    assets.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));
    assets.setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(resolver));
    // Sized from the screen height, so that the HUD stays in the top quarter.
    loadFont("fonts/verdanab.ttf", Gdx.graphics.getHeight() / 40);
    loadFont("fonts/verdanab_large.ttf", Gdx.graphics.getHeight() / 20);
  }

  private void loadFont(String name, int size) {
    FreetypeFontLoader.FreeTypeFontLoaderParameter parameter =
        new FreetypeFontLoader.FreeTypeFontLoaderParameter();
    parameter.fontFileName = FONT_FILE;
    parameter.fontParameters.size = size;
    assets.load(name, BitmapFont.class, parameter);
  }

  public void unlockAchievement(String achievementId) {
    playServices.unlockAchievement(achievementId);
  }

  public OrthographicCamera getCamera() {
    return camera;
  }

  public AssetManager getAssets() {
    return assets;
  }

  public Preferences getPrefs() {
    return prefs;
  }

  public UISkin getSkin() {
    return skin;
  }

  public void setSkin(UISkin skin) {
    this.skin = skin;
  }

  public ScoreManager getScoreManager() {
    return scoreManager;
  }

  public PlayServices getPlayServices() {
    return playServices;
  }

  public AdmobServices getAdmobServices() {
    return admobServices;
  }

  @Override
  public void dispose() {
    super.dispose();
    assets.dispose();
  }
}
