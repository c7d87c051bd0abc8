package com.alteren.square.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.alteren.square.SquareGame;
import com.alteren.square.UI;

/**
 * Provides the main game screens.
 * 
 * Contains the infrastructure required for adding UIs and overlay screens to
 * existing screens. For example, a pause overlay screen could be added on top
 * of a currently running game screen. While the overlay is shown it is drawn
 * on top of the underlying screen, and only once it has closed will the
 * underlying screen be updated again.
 */
public abstract class BaseScreen implements Screen {
	
	/**
	 * Initialises a new BaseScreen.
	 * 
	 * @param game The main game.
	 */
	public BaseScreen(SquareGame game) {
		this.game = game;
	}
	
	/**
	 * Gets the game's aspect ratio.
	 * 
	 * @return The aspect ratio.
	 */
	protected float getAspectRatio(){
		float width = Gdx.graphics.getWidth();
		float height = Gdx.graphics.getHeight();
		
		// Returns height over width, not width over height. A 1080x1920 portrait screen gives
		// about 1.78. A zero width gives Infinity, or NaN when both are zero.
		return height / width;
	}
	
	/**
	 * Gets the main game.
	 * 
	 * @return The main game.
	 */
	public SquareGame getGame(){
		return this.game;
	}
	
	/**
	 * Gets the screen currently overlaying this one.
	 * 
	 * @return The screen overlaying this one.
	 */
	public Screen getOverlayScreen(){
		return this.overlayScreen;
	}
	
	/**
	 * Allows the child class to add UI elements. Creates the UI if this screen
	 * does not have one yet.
	 * 
	 * @param activateNow Whether this screen should now be the game's input
	 * 		processor.
	 */
	public void addUI(boolean activateNow){
		// The UI is created once. Later calls reuse it and only move input to it when asked.
		if(this.ui == null)
			this.ui=new UI(this.game.getSkin().getSkin());
		
		if(activateNow)
			this.ui.setActive();
	}
	
	/**
	 * Gets the screen's UI.
	 * 
	 * @return The UI, null if none is defined.
	 */
	public UI getUI(){
		return this.ui;
	}
	
	/**
	 * Sets the screen's parent screen.
	 * 
	 * @param parentScreen The parent screen (the one currently underneath this
	 * 		one).
	 */
	public void setParentScreen(BaseScreen parentScreen){
		this.parentScreen = parentScreen;
	}
	
	/**
	 * Gets this screen's parent.
	 * 
	 * @return The parent screen, and null if none is defined.
	 */
	public BaseScreen getParentScreen(){
		return this.parentScreen;
	}
	
	/**
	 * Sets the current overlay screen, or null if none is to be displayed.
	 * 
	 * @param overlayScreen The overlay screen.
	 */
	public void setOverlayScreen(BaseScreen overlayScreen){
		if(this.overlayScreen != null){
			this.overlayScreen.hide();
			
			// A replaced overlay is only hidden here. Only clearing to null disposes the old one.
			if(overlayScreen == null)
				this.overlayScreen.dispose();
		}
		
		// The parent link is set only when the overlay actually changes.
		if(overlayScreen != null && this.overlayScreen != overlayScreen)
			overlayScreen.setParentScreen(this);
		
		// Clearing the overlay hands input back to this screen's UI. A screen without addUI would
		// throw a NullPointerException here.
		if(overlayScreen == null)
			this.getUI().setActive();
		
		this.overlayScreen = overlayScreen;
		
		if(this.overlayScreen != null){
			this.overlayScreen.show();
			
			// An overlay with no UI leaves the input processor where it was.
			if(this.overlayScreen.getUI() != null)
				this.overlayScreen.getUI().setActive();
		}
	}

	@Override
	public void pause() {
		if(this.overlayScreen != null)
			overlayScreen.pause();
	}

	@Override
	public void resume() {
		if(this.overlayScreen != null)
			overlayScreen.resume();
	}

	@Override
	public void render(float deltaTime) {
		// While an overlay is present, this screen's UI and game logic are frozen.
		if(this.overlayScreen == null){
			if(this.ui != null)
				this.ui.update();
			
			updateGame(deltaTime);
		}
		
		// The game stays drawn beneath an overlay, but this screen's own UI is hidden then.
		if(!this.screenClosing){
			renderGame(deltaTime);
			
			if(this.overlayScreen == null && this.ui != null)
				this.ui.render();
		}
		
		// The overlay is drawn last so it appears on top.
		if(this.overlayScreen != null)
			this.overlayScreen.render(deltaTime);
	}

	@Override
	public void show() {
		if(this.overlayScreen != null)
			this.overlayScreen.show();
	}
	
	@Override
	public void dispose() {
		if(this.overlayScreen != null)
			this.overlayScreen.dispose();
		
		if(this.ui != null)
			this.ui.dispose();
		
		this.ui = null;
		this.overlayScreen = null;
	}

	@Override
	public void hide() {
		if(this.overlayScreen != null)
			this.overlayScreen.hide();
	}

	@Override
	public void resize(int width, int height) {
		if(this.overlayScreen != null)
			this.overlayScreen.resize(width, height);
		
		if(this.ui != null)
			this.ui.resize(width, height);
	}
	
	/**
	 * Called when the screen update is called. This will not be called if the
	 * screen has an overlay screen.
	 * 
	 * @param deltaTime The time since the last loop.
	 */
	public abstract void updateGame(float deltaTime);
	
	/**
	 * Called when the screen render is called. This will not be called once
	 * the screen is closing.
	 * 
	 * @param deltaTime The time since the last loop.
	 */
	public abstract void renderGame(float deltaTime);
	
	/**
	 * Closes the current screen, and removes it from its parent.
	 */
	public void closeScreen(){
		// Set first so rendering of this screen stops even when there is no parent to remove it.
		this.screenClosing = true;
		
		// The parent hides and disposes this screen and takes back input.
		if(this.parentScreen != null)
			this.parentScreen.setOverlayScreen(null);
	}
	
	private boolean screenClosing = false;
	private BaseScreen parentScreen = null;
	private BaseScreen overlayScreen = null;
	private UI ui;
	private final SquareGame game;
}
