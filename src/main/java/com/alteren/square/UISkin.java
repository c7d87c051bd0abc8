package com.alteren.square;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * Provides the UI skin for the game - allows access to commonly used UI
 * components.
 */
public class UISkin {
	
	/**
	 * Initialises a new UISkin.
	 * 
	 * @param assetManager Manages the game's assets.
	 */
	public UISkin(AssetManager assetManager){
		this.skin = new Skin();
		
		this.skin.add("default", new BitmapFont());
		// AssetManager.get throws if the texture is not loaded yet, so loading must finish before
		// this skin is built.
		this.skin.add("settingsButton", assetManager.get("gear.png", Texture.class));
		this.skin.add("closeButton", assetManager.get("cross.png", Texture.class));
		this.skin.add("shapeButton", assetManager.get("shape.png", Texture.class));
	}
	
	/**
	 * Gets the style for the settings button.
	 * 
	 * @return The button style.
	 */
	public Button.ButtonStyle getSettingsButtonStyle(){
		Button.ButtonStyle buttonStyle = new Button.ButtonStyle();
		
		buttonStyle.up = this.skin.newDrawable("settingsButton", this.defaultColor);
		// Pressing darkens the icon to 60% brightness at the same 0.85 alpha as the default tint.
		// Checked and hover reuse the default, so only a press shows a change.
		buttonStyle.down = this.skin.newDrawable("settingsButton", 0.6f, 0.6f, 0.6f, 0.85f);
		buttonStyle.checked = this.skin.newDrawable("settingsButton", this.defaultColor);
		buttonStyle.over = this.skin.newDrawable("settingsButton", this.defaultColor);
		
		return buttonStyle;
	}
	
	/**
	 * Gets the style for the settings close button.
	 * 
	 * @return The button style.
	 */
	public Button.ButtonStyle getSettingsCloseButtonStyle(){
		Button.ButtonStyle buttonStyle = new Button.ButtonStyle();
		
		buttonStyle.up = this.skin.newDrawable("closeButton", this.defaultColor);
		buttonStyle.down = this.skin.newDrawable("closeButton", 0.6f, 0.6f, 0.6f, 0.85f);
		buttonStyle.checked = this.skin.newDrawable("closeButton", this.defaultColor);
		buttonStyle.over = this.skin.newDrawable("closeButton", this.defaultColor);
		
		return buttonStyle;
	}
	
	public Skin getSkin(){
		return this.skin;
	}
	
	/**
	 * Field initialisers run before the constructor body, so this tint is ready for the style
	 * getters whatever its place in the file.
	 */
	private Color defaultColor = new Color(1, 1, 1, 0.85f);
	private Skin skin;
}
