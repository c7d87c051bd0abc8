package com.alteren.square.desktop;

import java.io.File;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.alteren.square.SquareGame;

/**
 * Starts the game in a desktop window, with stand-ins for Play Games and AdMob.
 */
public class DesktopLauncher {

  public static void main(String[] args) {
    Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
    config.setTitle("Square");
    config.setWindowedMode(540, 960);
    config.disableAudio(true);
    // Beside the preferences, which the lwjgl3 backend keeps in ~/.prefs.
    FileHandle savedGame =
        new FileHandle(new File(System.getProperty("user.home"), ".prefs/square-savedgame"));
    new Lwjgl3Application(new SquareGame(new PlayServicesStub(savedGame), new AdmobServicesStub()),
        config);
  }
}
