package com.alteren.square.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.TimeUtils;
import com.alteren.square.SquareGame;
import com.alteren.square.services.AdmobRewardListener;

/**
 * Gives the player a limited time to choose whether to continue the game. If
 * a reward advertisement is loaded, it will be shown if the player reports
 * they want to continue (otherwise, continuing is free).
 */
public class ContinueScreen extends OverlayScreen{
	
	/**
	 * Initialises a new ContinueScreen.
	 * 
	 * @param game The main game.
	 * @param listener The result listener, to declare whether the player wishes
	 * 		to continue or not.
	 */
	public ContinueScreen(SquareGame game, ResultListener listener) {
		super(game);
		
		this.listener=listener;
		// The countdown starts at construction, not at show().
		this.startTime=TimeUtils.millis();
		
		// This must come before the getUI() calls below, which would otherwise return null. It
		// also takes input at once.
		addUI(true);
		
		// AssetManager returns the shared loaded font, so setColor affects every user of it.
		this.largeFont = getGame().getAssets().get("fonts/verdanab_large.ttf", BitmapFont.class);
		this.largeFont.setColor(1, 1, 1, 1);
		this.smallFont = getGame().getAssets().get("fonts/verdanab.ttf", BitmapFont.class);
		this.smallFont.setColor(1, 1, 1, 1);
		
		TextButton.TextButtonStyle redButtonStyle = new TextButton.TextButtonStyle();
		redButtonStyle.font = this.largeFont;
		redButtonStyle.fontColor = Color.RED;
		redButtonStyle.downFontColor = Color.RED;
		
		// Both styles share the same tinted background and differ only in text colour. A press
		// raises alpha from 0.6 to 0.8.
		redButtonStyle.up = getUI().getSkin().newDrawable("shapeButton", 0, 0.54f, 0.72f, 0.6f);
		redButtonStyle.checked = getUI().getSkin().newDrawable("shapeButton", 0, 0.54f, 0.72f, 0.6f);
		redButtonStyle.down = getUI().getSkin().newDrawable("shapeButton", 0, 0.54f, 0.72f, 0.8f);
		redButtonStyle.over = getUI().getSkin().newDrawable("shapeButton", 0, 0.54f, 0.72f, 0.6f);
		
		TextButton.TextButtonStyle greenButtonStyle = new TextButton.TextButtonStyle();
		greenButtonStyle.font = this.largeFont;
		greenButtonStyle.fontColor = Color.GREEN;
		greenButtonStyle.downFontColor = Color.GREEN;
		
		greenButtonStyle.up = getUI().getSkin().newDrawable("shapeButton", 0, 0.54f, 0.72f, 0.6f);
		greenButtonStyle.checked = getUI().getSkin().newDrawable("shapeButton", 0, 0.54f, 0.72f, 0.6f);
		greenButtonStyle.down = getUI().getSkin().newDrawable("shapeButton", 0, 0.54f, 0.72f, 0.8f);
		greenButtonStyle.over = getUI().getSkin().newDrawable("shapeButton", 0, 0.54f, 0.72f, 0.6f);
		
		Value paddingTop = Value.percentHeight(0.2f, getUI().getRoot());
		Value padding = Value.percentWidth(0.03f, getUI().getRoot());
		Value width = Value.percentWidth(0.35f, getUI().getRoot());
		Value height = Value.percentHeight(0.1f, getUI().getRoot());
		
		final TextButton yesButton = new TextButton("YES", greenButtonStyle);
		final TextButton noButton = new TextButton("NO", redButtonStyle);
		
		// Top padding of 20% of the root height pushes the buttons down the screen.
		getUI().getRoot().padTop(paddingTop);
		// Each button is 35% of the root width with a 3% gap on its inner side, 76% of the width
		// in total.
		getUI().add(yesButton).width(width).height(height).padRight(padding);
		getUI().add(noButton).width(width).height(height).padLeft(padding);
		
		yesButton.addListener(new ChangeListener(){

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Change events fire on both check and uncheck. The guard acts only on the press,
				// so resetting the state below does not act again.
				if(yesButton.isChecked()){
					if(getGame().getAdmobServices().isRewardAdLoaded()){
						// Set so the timeout in updateGame cannot report false or close the screen
						// while the ad is up.
						ContinueScreen.this.showingAd = true;
						
						getGame().getAdmobServices().showRewardAd(new AdmobRewardListener(){
							
							private boolean rewarded = false;

							@Override
							public void onReward() {
								this.rewarded = true;
								
								if(ContinueScreen.this.listener != null)
									ContinueScreen.this.listener.onResult(true);
							}

							@Override
							public void onAdClosed() {
								// An ad closed before its reward counts as a no.
								if(!this.rewarded && ContinueScreen.this.listener != null)
									ContinueScreen.this.listener.onResult(false);
								
								ContinueScreen.this.closeScreen();
							}
						});
					}else{
						if(ContinueScreen.this.listener != null)
							ContinueScreen.this.listener.onResult(true);
						
						closeScreen();
					}
					
					yesButton.setChecked(false);
				}
			}
		});
		
		noButton.addListener(new ChangeListener(){

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if(noButton.isChecked()){
					if(ContinueScreen.this.listener != null)
						ContinueScreen.this.listener.onResult(false);
					
					closeScreen();
					noButton.setChecked(false);
				}
			}
		});
	}
	
	@Override
	public void updateGame(float deltaTime){
		super.updateGame(deltaTime);
		
		// Once an ad starts, the timer never fires for this screen.
		if(!this.showingAd){
			if(TimeUtils.timeSinceMillis(this.startTime) > TIMER){
				if(this.listener != null)
					this.listener.onResult(false);
				
				closeScreen();
			}
		}
	}
	
	@Override
	public void renderGame(float deltaTime){
		super.renderGame(deltaTime);
		
		// The text box starts at half the margin and is the width minus the margin, leaving 5% on
		// each side.
		float margin = Gdx.graphics.getWidth() * 0.1f;
		float width = Gdx.graphics.getWidth() - margin;
		float y1 = Gdx.graphics.getHeight() * 0.65f;
		float y2 = y1 - (this.smallFont.getLineHeight() * 1.5f);
		String timeLeft = "00:00";
		
		// 1234 ms left gives seconds 1 and hundredths 23, shown as "01.23".
		long time = TIMER - TimeUtils.timeSinceMillis(this.startTime);
		if(time > 0){
			int seconds = (int)(time * 0.001) % 60;
			int hundredths = (int)(time * 0.1) % 100;
			timeLeft = (seconds < 10 ? "0" : "") + seconds + "." + (hundredths < 10 ? "0" : "") + hundredths;
		}
		
		getBatch().begin();
		
		getBatch().setColor(1, 1, 1, 1);
		this.smallFont.draw(getBatch(), "Do you wish to continue?", 0.5f * margin, y1, width, Align.center, true);
		this.largeFont.draw(getBatch(), timeLeft, margin * 0.5f, y2, width, Align.center, true);
		
		getBatch().end();
	}
	
	@Override
	public void show(){
		// Neither override calls super, so overlays of this screen are not shown or hidden through
		// them.
		getGame().getAdmobServices().showBannerAd(true);
	}
	
	@Override
	public void hide(){
		getGame().getAdmobServices().showBannerAd(false);
	}
	
	/**
	 * Provides event methods that inform any listeners of whether the player
	 * wishes to continue their game.
	 */
	public interface ResultListener{
		
		/**
		 * Called when the player has declared whether they want to continue
		 * their game or not.
		 * 
		 * @param continueGame Whether the player wishes to continue.
		 */
		public void onResult(boolean continueGame);
	}
	
	/**
	 * Countdown length in milliseconds.
	 */
	private final int TIMER = 3000;
	private long startTime;
	private boolean showingAd = false;
	private BitmapFont largeFont;
	private BitmapFont smallFont;
	private ResultListener listener;
}
