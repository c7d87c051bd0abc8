/*
 * Settings overlay with a close button, the logo and three buttons that call Play Services sign-in
 * or sign-out, leaderboards and achievements. Each button handles a check, then unchecks itself;
 * the uncheck fires a second change event, which the isChecked guard ignores. A banner ad shows
 * while the overlay is visible, and updateGame rewrites the sign-in label every frame from
 * isSignedIn.
 */
package com.alteren.square.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.alteren.square.SquareGame;

public class SettingsScreen extends OverlayScreen {

  private Texture logo;
  private Texture logotext;
  private BitmapFont smallFont;

  private final TextButton buttonSignIn;
  private final TextButton buttonLeaderboards;
  private final TextButton buttonAchievements;

  public SettingsScreen(SquareGame game) {
    super(game);
    addUI(true);


    Value size = Value.percentHeight(0.06f, getUI().getRoot());
    final Button button = new Button(getGame().getSkin().getSettingsCloseButtonStyle());
    button.addListener(new ChangeListener() {
      @Override
      public void changed(ChangeEvent event, Actor actor) {
        if (button.isChecked()) {
          closeScreen();
          button.setChecked(false);
        }
      }
    });
    // Close button sized to 6% of the root height and placed top-left.
    getUI().add(button).width(size).height(size).fillX().top().left();

    logo = game.getAssets().get("logo.png", Texture.class);
    logotext = game.getAssets().get("logotext.png", Texture.class);

    smallFont = getGame().getAssets().get("fonts/verdanab.ttf", BitmapFont.class);
    smallFont.setColor(1f, 1f, 1f, 1f);
    TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
    buttonStyle.font = smallFont;
    buttonStyle.fontColor = Color.WHITE;
    buttonStyle.downFontColor = Color.WHITE;
    // All four states share one colour; only down raises the alpha from 0.6 to 0.8 to show a
    // press.
    buttonStyle.up = getUI().getSkin().newDrawable("shapeButton", 0.0f, 0.54f, 0.72f, 0.6f);
    buttonStyle.checked = getUI().getSkin().newDrawable("shapeButton", 0.0f, 0.54f, 0.72f, 0.6f);
    buttonStyle.down = getUI().getSkin().newDrawable("shapeButton", 0.0f, 0.54f, 0.72f, 0.8f);
    buttonStyle.over = getUI().getSkin().newDrawable("shapeButton", 0.0f, 0.54f, 0.72f, 0.6f);

    // Buttons are 85% of the root wide and 7.5% high, with 30% of the height as padding above the
    // first and below the last.
    Value width = Value.percentWidth(0.85f, getUI().getRoot());
    Value height = Value.percentHeight(0.075f, getUI().getRoot());
    Value padding = Value.percentHeight(0.3f, getUI().getRoot());

    buttonSignIn = new TextButton("Sign In Google Play Services", buttonStyle);
    buttonLeaderboards = new TextButton("Leaderboards", buttonStyle);
    buttonAchievements = new TextButton("Achievements", buttonStyle);

    // Starting label only; updateGame overwrites it every frame.
    if (getGame().getPlayServices().isSignedIn()) {
      buttonSignIn.setText("Sign out");
    } else {
      buttonSignIn.setText("Sign In Google Play Services");

    }

    // Each row() puts the next button on its own line below the close button.
    getUI().getRoot().row();
    getUI().add(buttonSignIn).width(width).height(height).expand().padTop(padding);
    getUI().getRoot().row();
    getUI().add(buttonLeaderboards).width(width).height(height).expand();
    getUI().getRoot().row();
    getUI().add(buttonAchievements).width(width).height(height).expand().padBottom(padding);

    buttonSignIn.addListener(new ChangeListener() {
      @Override
      public void changed(ChangeEvent event, Actor actor) {
        if (buttonSignIn.isChecked()) {
          // Chooses sign-out or sign-in from the current state, so the one button toggles.
          if (getGame().getPlayServices().isSignedIn()) {
            getGame().getPlayServices().signOut();
          } else {
            getGame().getPlayServices().signIn();
          }
          buttonSignIn.setChecked(false);
        }
      }
    });
    buttonLeaderboards.addListener(new ChangeListener() {
      @Override
      public void changed(ChangeEvent event, Actor actor) {
        if (buttonLeaderboards.isChecked()) {
          getGame().getPlayServices().showScore();
          buttonLeaderboards.setChecked(false);
        }
      }
    });
    buttonAchievements.addListener(new ChangeListener() {
      @Override
      public void changed(ChangeEvent event, Actor actor) {
        if (buttonAchievements.isChecked()) {
          getGame().getPlayServices().showAchievement();
          buttonAchievements.setChecked(false);
        }
      }
    });
  }

  @Override
  public void show() {
    // The banner is shown only while this overlay is shown; hide turns it off again.
    getGame().getAdmobServices().showBannerAd(true);
  }

  @Override
  public void hide() {
    getGame().getAdmobServices().showBannerAd(false);
  }

  @Override
  public void renderGame(float delta) {
    // The dim layer from the superclass is drawn first, so the logos appear over it.
    super.renderGame(delta);

    float logoOffset = Gdx.graphics.getHeight() * 0.15f;

    // Both sizes scale with width and aspect ratio, e.g. width 1000 and ratio 1.5 give a 150 px
    // logo and a 450 × 112.5 px text image.
    float logoSize = Gdx.graphics.getWidth() * 0.1f * getAspectRatio();
    float logoTextSize = Gdx.graphics.getWidth() * 0.3f * getAspectRatio();

    getBatch().begin();
    getBatch().setColor(1f, 1f, 1f, 1f);
    getBatch().draw(logo, Gdx.graphics.getWidth() * 0.5f - logoSize * 0.5f,
        Gdx.graphics.getHeight() - logoSize * 0.3f - logoOffset, logoSize, logoSize);
    // The text's top edge sits 0.4 logo sizes below the offset line, while the logo's bottom sits
    // 0.3 below it, leaving a gap of 0.1 logo sizes.
    getBatch().draw(logotext, Gdx.graphics.getWidth() * 0.5f - logoTextSize * 0.5f,
        Gdx.graphics.getHeight() - logoTextSize * 0.25f - logoOffset - logoSize * 0.4f,
        logoTextSize, logoTextSize * 0.25f);

    getBatch().end();
  }

  @Override
  public void updateGame(float delta) {
    super.updateGame(delta);
    // Refreshed per frame, so the label follows isSignedIn after signIn or signOut takes effect.
    if (getGame().getPlayServices().isSignedIn()) {
      buttonSignIn.setText("Sign Out");
    } else {
      buttonSignIn.setText("Sign In Google Play Services");
    }
  }
}
