package com.alteren.square;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

/**
 * Provides a User Interface for the screen.
 * 
 * The UI may be defined by adding LibGDX actors (e.g. Buttons, Labels,
 * TextFields etc) and the UI will position them accordingly.
 */
public class UI {
	private Skin skin;
	private Stage stage;
	private Table root;
	
	/**
	 * Initialises a new UI.
	 * 
	 * @param skin The UI skin.
	 */
	public UI(Skin skin){
		this.skin=skin;
		this.stage = new Stage(new ScreenViewport());
		this.root = new Table();
		this.root.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		this.root.setTouchable(Touchable.enabled);
		// Fill-parent makes the stage resize the root to match itself at layout, so the size set
		// above only holds until the first layout.
		this.root.setFillParent(true);
		// Padding is 2% of the root's own height, recomputed at layout, so a 1080 px tall screen
		// gets about 21.6 px on each side.
		this.root.pad(Value.percentHeight(0.02f, this.root));
		
		stage.addActor(this.root);
	}
	
	/**
	 * Adds an actor to the UI.
	 * 
	 * @param actor The new actor.
	 * @return The actor's table cell, where it may be arranged.
	 */
	public Cell<Actor> add(Actor actor){
		return this.root.add(actor);
	}
	
	/**
	 * Gets the UI's root element.
	 * 
	 * @return The root.
	 */
	public Table getRoot(){
		return this.root;
	}
	
	/**
	 * Gets the UI's skin.
	 * 
	 * @return The skin.
	 */
	public Skin getSkin(){
		return this.skin;
	}
	
	/**
	 * Sets the UI to be the active input processor.
	 */
	public void setActive(){
		Gdx.input.setInputProcessor(this.stage);
	}
	
	/**
	 * Updates the UI.
	 */
	public void update(){
		// Clamps the step to 1/30 s, so after a long stall, actions advance at most about 33 ms in
		// one frame.
		this.stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1/30f));
	}
	
	/**
	 * Renders the UI.
	 */
	public void render(){
		this.stage.draw();
	}
	
	/**
	 * Resizes the UI's viewport.
	 * 
	 * @param width The new screen width.
	 * @param height The new screen height.
	 */
	public void resize(int width, int height){
		// Centring the camera maps stage coordinates one to one with screen pixels, with the
		// origin at the bottom left.
		this.stage.getViewport().update(width, height, true);
	}
	
	/**
	 * Releases the UI's stage.
	 */
	public void dispose(){
		this.stage.dispose();
	}
}
