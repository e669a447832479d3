/*
 * Runs one level as a state machine on the byte `state`: `paint` and `update` both switch on it,
 * so each value from -1 to 8 pairs a draw routine with a logic routine. Every state except loading
 * (-1) first draws the world and HUD, then draws its own overlay on top. Loading builds resources
 * one step per update. It then hands over to the sliding stage intro (5) and play (0). After play
 * comes either the loss timer (6), which opens `RecordsScreen`, or the win timer (7), which leads
 * to a fade (8) that advances the stage. `setState` runs the entry actions of a new state.
 * `pushState` opens the option menu and remembers the interrupted state, so the back key can
 * resume it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends Scene {
	/**
	 * Drives both `paint` and `update`. `setState` applies entry actions, while `pushState` and
	 * the direct assignments in the update routines change it without them.
	 */
	public byte state = -1;//当前状态，-1 为加载中
	 /**
	  * Saved by `pushState`, so the option menu's back key can resume the interrupted state.
	  */
	 public byte previousState;
	 private static final byte MENU = 1;//菜单状态
	  private Image backgroundImage;//游戏界面背景图
	  private Image footerImage;//游戏底部图
	  private SpriteSheet barIcon;//进度条图标
	  private SpriteSheet goldIcon;//金币图标
	  private SpriteSheet lifeIcon;//生命图标
	  private Image[] buttonImages;//按钮图片
	  private SpriteSheet arrowSprite;//箭头PNG
	  private SpriteSheet optionSprite;//选项PNG
	  private byte selectedIndex;
	  /**
	   * Horizontal wobble for the menu arrows, indexed by `arrowFrame` 0..3. The left arrow
	   * subtracts it and the right arrow adds it, so both step in and out by one pixel together.
	   */
	  private byte[] arrowOffsets = {0, -1, 0, 1};
	  private byte arrowFrame;
	  private byte frameTick;
	  private SpriteSheet titleSprite;//标题PNG
	  private Image optionsPanel;//设置面板图片
	  private Image heartImage;//心形图片
	  private SpriteSheet optionHighlight;//菜单图片
	  private SpriteSheet soundSwitch;//声音开关图片
	  private byte menuSelection;//菜单选择
	  private ScrollText helpPage;//帮助页面
	  private SpriteSheet scrollArrows;//上下箭头图标
	  private ConfirmDialog exitDialog;//弹窗
	  private StageLoader gameWorld;//游戏世界
	  /**
	   * Static, so `startShake` can be called without an instance. `applyShake` reads it while
	   * painting and clears it when the sequence ends.
	   */
	  public static boolean shaking;//是否震动
	  public static byte shakeIndex;//震动索引
	  public static byte shakeTick;//震动计数
	  /**
	   * Vertical translation for each shake step. Loading fills it with eight alternating -2/+2
	   * values.
	   */
	  private byte[] shakeOffsets;
	  /**
	   * Paint calls to wait before each shake step. Loading fills it with eight ones.
	   */
	  private byte[] shakeDurations;
	  private SpriteSheet stageSprite;//关卡图片
	  /**
	   * X of the stage banner's center. It starts off the right edge and moves left by 10 per
	   * update.
	   */
	  private short slideX;//滑动坐标
	  /**
	   * 0 slides in, 1 waits at the center, 2 slides out.
	   */
	  private byte slidePhase;
	  private byte slideWait;
	  private Image readyImage;//准备图片
	  private Image startImage;//开始图片
	  /**
	   * Counts updates in the loss state (6) and the win state (7).
	   */
	  private byte timerTicks;//计数
	  private PixelBuffer fadeOverlay;//淡入淡出
	  /**
	   * Stays 0 until state 8 raises it. The overlay's alpha is 255*fadeStep/10.
	   */
	  private byte fadeStep;//淡入淡出步骤

	/**
	 * 绘制
	 * @param graphics
	 */
	 public final void paint(Graphics graphics) {
	  // State 6 paints `startImage` and state 7 paints `readyImage` over the scene. State 8 keeps
	  // `readyImage` beneath the darkening overlay, so the banner stays visible while it fades.
	  switch(this.state) {
	  case -1:
		  drawLoading(graphics);
	   break;
	  case 0:
	   drawGameScene(graphics);
	   break;
	  case 1:
	   drawGameScene(graphics);
	   drawOptionMenu(graphics);
	   break;
	  case 2:
	   drawGameScene(graphics);
	   drawPauseMenu(graphics);
	   break;
	  case 3:
	   drawGameScene(graphics);
	   drawHelpScreen(graphics);
	   break;
	  case 4:
	   drawGameScene(graphics);
	   drawExitDialog(graphics);
	   break;
	  case 5:
	   drawGameScene(graphics);
	   drawStageIntro(graphics);
	   break;
	  case 6:
	   drawGameScene(graphics);
	   drawStartImage(graphics);
	   break;
	  case 7:
	   drawGameScene(graphics);
	   drawReadyImage(graphics);
	   break;
	  case 8:
	   drawGameScene(graphics);
	   drawReadyImage(graphics);
	   drawFadeOverlay(graphics);
	  }

	 }
	 
	 /**
	  * 更新
	  */
	 public final void update() {
	   // One logic routine runs per update, and it may change `state` or replace the scene, so the
	   // next paint reflects the new state.
	   switch(this.state) {
	   case -1:
	    updateLoading();
	    break;
	   case 0:
	    updateProgress();
	    break;
	   case 1:
	    updateMainMenu();
	    break;
	   case 2:
	    updateSettings();
	    break;
	   case 3:
	    updateHelp();
	    break;
	   case 4:
	    updateExitDialog();
	    break;
	   case 5:
	    updateSlide();
	    break;
	   case 6:
	    updateGameOver();
	    break;
	   case 7:
	    updateVictory();
	    break;
	   case 8:
	    updateFade();
	   }

	   // Runs after every state's logic, including in an update that has just replaced the scene.
	   ResourceCache.releaseUnused();
	  }
	 
	 /**
	  * 设置状态
	  * @param state
	  */
	 private void setState(byte state) {
	  // States 4 to 8 need no setup here, and `pushState` bypasses this switch entirely.
	  this.state = state;
	  switch(this.state) {
	  case 0:
	   // Entering play turns world spawning on, both from the menu's first row and at the end of
	   // the stage intro.
	   this.gameWorld.spawning = true;
	   break;
	  case 1:
	   this.selectedIndex = 0;
	   this.menuSelection = -1;
	   break;
	  case 2:
	   this.menuSelection = 0;
	   break;
	  case 3:
	   // Help reopens at the top each time it is entered through `setState`.
	   this.helpPage.resetScroll();
	  }

	 }
 
  
  /**
   * 绘制背景
   * @param graphics
   */
  private void drawBackdrop(Graphics graphics) {
	  // Anchor 3 is `HCENTER|VCENTER`, so the backdrop is centered on the screen.
	  graphics.drawImage(backdrop, ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight >> 1, 3);
  }
  
 /**
  * 绘制游戏场景
  * @param graphics
  */
 private void drawGameScene(Graphics graphics) {
	 // The shake translation must come before any drawing so the backdrop, world and HUD all move
	 // together.
	 applyShake(graphics);
	 drawBackdrop(graphics);
	 gameWorld.render(graphics);
	 drawHud(graphics);
 }
 
 /**
  * 绘制信息栏
  * @param graphics
  */
 private void drawHud(Graphics graphics) {
	 //绘制背景图
	 graphics.drawImage(backgroundImage,2,2,20);
	 
	//绘制暂停按钮
	 graphics.drawImage(buttonImages[1],2,ScreenConfig.screenHeight - 5,36);
	 
	 //绘制菜单按钮
	 graphics.drawImage(buttonImages[0],50,ScreenConfig.screenHeight - 5,36);
	
	//绘制底部图标
	 graphics.drawImage(footerImage,ScreenConfig.screenWidth - 2,ScreenConfig.screenHeight - 5,40);
	 
	  //绘制生命图标
	 GraphicsUtil.drawNumber(graphics,lifeIcon,SaveManager.current.charges,23,ScreenConfig.screenHeight - 8,36);
	 
		 //绘制金币图标
		 GraphicsUtil.drawNumber(graphics,goldIcon,SaveManager.current.score,73,ScreenConfig.screenHeight - 8,36);
	 
	  //绘制HP条
	 graphics.setColor(0x3399);
	 // Scales hp out of 100 onto a 79-pixel bar. For example, hp 50 gives 50*79/100 = 39 pixels.
	 graphics.fillRect(19,61,(SaveManager.current.hp)*79/100,7);
	 GraphicsUtil.drawNumbers(graphics,barIcon,SaveManager.current.hp,100,58,68,33);
	 
	 //绘制SP条
	 
	 graphics.setColor(0xFF0033);
	 // Same scaling for `homeHp`, drawn as a red bar 9 pixels below the hp bar.
	 graphics.fillRect(19,70,(SaveManager.current.homeHp)*79/100,7);
	 GraphicsUtil.drawNumbers(graphics,barIcon,SaveManager.current.homeHp,100,58,77,33);
	 
	 
 }
 /**
  * 开始界面
  * @param graphics
  */
 private void drawStartImage(Graphics graphics) {
	
	 graphics.drawImage(startImage, ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight >> 1, 3);
		
 }
 
 /**
  * 绘制准备界面
  * @param graphics
  */
 private void drawReadyImage(Graphics graphics) {
	
		 graphics.drawImage(readyImage, ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight >> 1, 3);
	 
 }
 
 /**
  * 绘制选项菜单
  * @param graphics
  */
 private void drawOptionMenu(Graphics graphics) {
	 // A 140x130 nine-patch centered on the screen. `280 >> 1` and `260 >> 1` give those same
	 // sizes.
	 GraphicsUtil.drawNinePatch(panelImage,graphics,ScreenConfig.screenWidth -140 >> 1, ScreenConfig.screenHeight - 130 >> 1, 280 >> 1, 260 >> 1,10,10);//绘制九宫格
	 int i;
	 // The last frame of `optionSprite` is not drawn. With the five frames loaded, four rows
	 // appear 20 pixels apart starting 30 above center, matching cases 0 to 3 of `activateOption`.
	 for (i = 0; i < this.optionSprite.frameCount() - 1; i++) {
		 this.optionSprite.drawFrame(i, graphics, ScreenConfig.screenWidth >> 1,(ScreenConfig.screenHeight >> 1) - 30 + i * 20, 0, 3);
		}	
	 // The left arrow sits two arrow widths outside the option image, on the selected row, with
	 // the wobble offset applied.
	 this.arrowSprite.drawFrame(0, graphics, (ScreenConfig.screenWidth - this.optionSprite.frameWidth >> 1) - this.arrowSprite.frameWidth * 2 - this.arrowOffsets[this.arrowFrame], (ScreenConfig.screenHeight >> 1) - 30 + this.selectedIndex * 20, 0, 3);
	 this.arrowSprite.drawFrame(1, graphics, (ScreenConfig.screenWidth + this.optionSprite.frameWidth >> 1) + this.arrowSprite.frameWidth * 2 + this.arrowOffsets[this.arrowFrame], (ScreenConfig.screenHeight >> 1) - 30 + this.selectedIndex * 20, 0, 3);
 }
 
 /**
  * 帮助界面
  * @param graphics
  */
 private void drawHelpScreen(Graphics graphics) {
	 drawPanel(graphics);
//		绘制标题
	 this.titleSprite.drawFrame(3, graphics, ScreenConfig.screenWidth >> 1, (ScreenConfig.screenHeight >> 1) - 89, 0, 33);
//		绘制帮助文本
	 this.helpPage.paint(graphics, (ScreenConfig.screenWidth >> 1) - 79, (ScreenConfig.screenHeight >> 1) - 77);
//		绘制上下箭头图标
	 drawScrollArrows(graphics);
	 this.menuSprite.drawFrame(1, graphics, (ScreenConfig.screenWidth >> 1) + 92, (ScreenConfig.screenHeight >> 1) + 121, 0, 40);
		
 }
 
 /**
  * 绘制弹窗
  * @param graphics
  */
 private void drawExitDialog(Graphics graphics) {
	 drawMenuFrame(graphics);
	 this.exitDialog.paint(graphics, ScreenConfig.screenWidth - 150 >> 1, (ScreenConfig.screenHeight - 115 >> 1) + 10 + 10);
 }
 
 /**
  * 绘制暂停菜单
  * @param graphics
  */
 private void drawPauseMenu(Graphics graphics) {
	drawPanel(graphics);
//		绘制标题
	 this.titleSprite.drawFrame(2, graphics, ScreenConfig.screenWidth >> 1, (ScreenConfig.screenHeight >> 1) - 89, 0, 33);
//		绘制面板
	 graphics.drawImage(optionsPanel, ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight >> 1, 3);
//		绘制选择项
	 if (this.menuSelection == 0) {
		 // Highlights the music row (frame 0) or the volume row (frame 1), according to
		 // `menuSelection`.
		 this.optionHighlight.drawFrame(0, graphics, ScreenConfig.screenWidth >> 1, (ScreenConfig.screenHeight >> 1) - 56, 0, 17);
		} else {
		 this.optionHighlight.drawFrame(1, graphics, ScreenConfig.screenWidth >> 1, (ScreenConfig.screenHeight >> 1) + 6, 0, 17);
		}

		// Only one switch frame is drawn, placed over the on side or the off side of the panel.
		if (SaveManager.soundOn) {
//			绘制按钮
		 this.soundSwitch.drawFrame(0, graphics, (ScreenConfig.screenWidth >> 1) - 24, (ScreenConfig.screenHeight >> 1) - 23, 0, 20);
		} else {
		 this.soundSwitch.drawFrame(1, graphics, (ScreenConfig.screenWidth >> 1) + 8, (ScreenConfig.screenHeight >> 1) - 23, 0, 20);
		}

		int i;
		// Draws one heart per 10 volume, 8 pixels apart. For example, volume 70 draws 7 hearts.
		for (i = 0; i < SaveManager.settings.volume / 10; i++) {
//			绘制心形图标
		 graphics.drawImage(this.heartImage, (ScreenConfig.screenWidth >> 1) - 40 + i * 8, (ScreenConfig.screenHeight >> 1) + 42, 20);
		}

//		绘制内容
		 this.menuSprite.drawFrame(1, graphics, (ScreenConfig.screenWidth >> 1) + 92, (ScreenConfig.screenHeight >> 1) + 121, 0, 40);
}

 
 private void drawStageIntro(Graphics graphics) {
	 // The current stage selects the frame from the four loaded from `stage5.png`. The banner is
	 // centered at `slideX`.
	 this.stageSprite.drawFrame(SaveManager.current.stage, graphics,this.slideX, ScreenConfig.screenHeight >> 1, 0, 3);
 }
 
 /**
  * 绘制上下方向键提示
  * @param graphics
  */
 private void drawScrollArrows(Graphics graphics) {
	  // While the key that moves the selection up is held, the up arrow shows frame 1 instead of
	  // 0. The down arrow below does the same with frames 3 and 2.
	  if (KeyState.isHeld(1028)) {
		  this.scrollArrows.drawFrame(1, graphics, ScreenConfig.screenWidth >> 1, (ScreenConfig.screenHeight >> 1) + 113 - 1, 0, 33);
		 } else {
			 this.scrollArrows.drawFrame(0, graphics, ScreenConfig.screenWidth >> 1, (ScreenConfig.screenHeight >> 1) + 113 - 1, 0, 33);
		 }

		 if (KeyState.isHeld(2304)) {
			 this.scrollArrows.drawFrame(3, graphics, ScreenConfig.screenWidth >> 1, (ScreenConfig.screenHeight >> 1) + 113, 0, 17);
		 } else {
			 this.scrollArrows.drawFrame(2, graphics, ScreenConfig.screenWidth >> 1, (ScreenConfig.screenHeight >> 1) + 113, 0, 17);
		 }
}
 
 private void drawFadeOverlay(Graphics graphics) {
  // Covers the whole screen with the translucent black buffer prepared by `updateFade`.
  this.fadeOverlay.draw(graphics, 0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
 }
 

 /**
  * 启动选择选项
  */
 private void activateOption() {
   // Row 0 resumes play, row 1 opens settings, row 2 opens help, and row 3 opens the exit dialog.
   switch(this.selectedIndex) {
   case 0:
    this.setState((byte)0);
    break;
   case 1:
    this.setState((byte)2);
    break;
   case 2:
    this.setState((byte)3);
    break;
   case 3:
    this.setState((byte)4);
   }
 }

		

 
 /**
  * 选择上一个选项
  */
 private void selectPrevOption() {
   this.selectedIndex--;
   if(this.selectedIndex < 0) {
    // Wraps to the last drawn row, `frameCount() - 2`, which is 3 for the five loaded frames.
    this.selectedIndex = (byte)(this.optionSprite.frameCount() - 2);
   }
 }
 
 
 
 /**
  * 选择下一个选项
  */
 private void selectNextOption() {
   this.selectedIndex++;
   // Past the last drawn row, the selection wraps back to row 0.
   if(this.selectedIndex > this.optionSprite.frameCount() - 2) {
    this.selectedIndex = 0;
   }
 }
 
 /**
  * Unlike `setState`, this runs no entry actions, so the option menu reopens with its previous
  * `selectedIndex`.
  */
 private void pushState(byte state) {
  this.previousState = this.state;
  this.state = state;
 }
 
 private void updateFade() {
  ++this.fadeStep;
  // Each update darkens one step. For example, step 5 gives alpha 255*5/10 = 127, i.e.
  // `0x7F000000`, half-transparent black.
  if(this.fadeStep < 10) {
   byte level = this.fadeStep > 10 ? 10 : this.fadeStep;
   this.fadeOverlay.fill(255 * level / 10 << 24 | 0);
  } else {
   // On step 10, resources are released before the stage counter advances and the records screen
   // takes over.
   this.exitScreen();
   SaveManager.current.advanceStage();
   SceneManager.setScene(new RecordsScreen());
  }

  // This check still runs in the update that switched scenes above.
  if(KeyState.consumeReleased(65536)) {
   this.pushState(MENU);
  }

 }
 
 private void updateProgress() {
	 EffectLayer effectLayer;
	 // Pending tutorials are checked in a fixed order. The first one not yet taught opens an
	 // `EffectLayer` tied to this screen and returns, skipping this update's world logic and end
	 // checks.
	 if(!SaveManager.current.isTaught((byte)0, (short)2)){
		  (effectLayer = new EffectLayer(this)).mode = 0;
		  effectLayer.start((short)2,(byte)1);
		  SceneManager.setScene(effectLayer);
		  return;
	 } else if (!SaveManager.current.isTaught((byte)1, (short)1)) {
			  (effectLayer = new EffectLayer(this)).mode = 1;
			  effectLayer.setTarget((short)1, (byte) 10);
			  SceneManager.setScene(effectLayer);
			  return;
	 } else if (!SaveManager.current.isTaught((byte)0, (short)3)) {
			  (effectLayer = new EffectLayer(this)).mode = 0;
			  effectLayer.start((short)3, (byte)1);
			  effectLayer.setTarget((short) 1, (byte) 10);
			  SceneManager.setScene(effectLayer);
			  return;
	 } else if (!SaveManager.current.isTaught((byte)1, (short)2)) {
			  (effectLayer = new EffectLayer(this)).mode = 1;
			  effectLayer.setTarget((short)2, (byte) 10);
			  SceneManager.setScene(effectLayer);
			  return;
	 } else if (!SaveManager.current.isTaught((byte)0, (short)4)) {
			  (effectLayer = new EffectLayer(this)).mode = 0;
			  effectLayer.start((short)4, (byte)1);
			  effectLayer.setTarget((short) 2, (byte) 10);
			  SceneManager.setScene(effectLayer);
			  return;
		 } else if (!SaveManager.current.isTaught((byte)0, (short)5)) {
			  (effectLayer = new EffectLayer(this)).mode = 0;
			  effectLayer.start((short)5, (byte)1);
			  SceneManager.setScene(effectLayer);
			  return;
	 }
		//更新游戏逻辑
		this.gameWorld.update();
		//检查是否游戏失败
	 if (SaveManager.current.hp <= 0 || SaveManager.current.homeHp <= 0) {
	  // Play ends in a loss when either the player's hp or `homeHp` reaches zero or below.
	  this.setState((byte)6);
	 }
	 
	//检查是否游戏胜利
	 if (this.gameWorld.isFinished()) {
	  // This runs after the loss test, so an update that both loses and finishes the world ends in
	  // state 7.
	  this.setState((byte)7);
	 }

	//检测开始按键是否打开菜单
	 if (KeyState.consumeReleased(65536)) {
	  this.pushState(MENU);
	 }
 }
 
 
 private void updateGameOver() {
	this.gameWorld.update();
	this.timerTicks++;
	//检查计数器是否达到结束时间
	 if (this.timerTicks >= 40 || KeyState.consumeReleased(49184)) {
	  this.exitScreen();
	  SceneManager.setScene(new RecordsScreen());
	 }
	//检测是否打开菜单
	 if (KeyState.consumeReleased(65536)) {
	  this.pushState(MENU);
	 }
 }
 
 private void updateVictory() {
	 //更新游戏逻辑
	 	this.gameWorld.update();
	 	++this.timerTicks;
	 	//检查计数器是否达到结束时间
	 if (this.timerTicks >= 60) {
	  this.setState((byte)8);
	 }
     //检测是否打开菜单
	 if (KeyState.consumeReleased(65536)) {
	  this.pushState(MENU);
	 }
 }
 
 private void updateMainMenu() {
    //更新箭头动画帧
	 ++this.frameTick;
   // The arrow frame advances every second update, so one full wobble of four frames takes eight
   // updates.
   if(this.frameTick >= 2) {
    this.frameTick = 0;
    ++this.arrowFrame;
    this.arrowFrame %= 4;
   }
   //检测按键
   if(KeyState.consumeReleased(1028)) {
    this.selectPrevOption();
   }

   if(KeyState.consumeReleased(2304)) {//下
    this.selectNextOption();
   }

   if(KeyState.consumeReleased(49184)) {//确定
    this.activateOption();
   }

   if(KeyState.consumeReleased(65536)) {//返回
	    // Resumes whatever `pushState` saved, without re-running that state's entry actions.
	    this.state = previousState;
	   }
 }
 
 
 private void updateHelp() {
    //滚动文本
	 this.helpPage.scroll();
  if(KeyState.consumeReleased(65536)) {
	   // Help, settings and the exit dialog return to the option menu by direct assignment, so
	   // `selectedIndex` still points at the row that opened them.
	   this.state = MENU;
	  }
 }
 
 private void updateExitDialog() {
	 // Advances the dialog's own scrolling each update before the keys are checked.
	 this.exitDialog.scroll();
	 if(KeyState.consumeReleased(49184)) {//确定
	   exitScreen();
	   SceneManager.setScene(new MenuScreen());
	  }

	  if(KeyState.consumeReleased(65536)) {//返回
	   this.state = MENU;
	  }
 }
 

 private void updateSettings() {
   if(KeyState.consumeReleased(1028)) {
    this.menuSelection--;
    if(this.menuSelection < 0) {
     // The two settings rows are clamped at 0 and 1, not wrapped.
     this.menuSelection = 0;
    }
   }

   if(KeyState.consumeReleased(2304)) {
    this.menuSelection++;
    if(this.menuSelection > 1) {
     this.menuSelection = 1;
    }
   }
   // Row 0 turns music on or off and keeps the setting in SaveManager.soundOn. Row 1 steps the
   // volume by 10. handleRepeat lets a held key keep acting.
   switch(this.menuSelection) {
   case 0:
    if(KeyState.handleRepeat(4112)) {
     SaveManager.soundOn = true;
     SaveManager.settings.play();
    }

    if(KeyState.handleRepeat(8256)) {
     SaveManager.soundOn = false;
     SaveManager.settings.stop();
    }
    break;
    
   case 1:
	   //检测音量是否减少
    if(KeyState.handleRepeat(4112)) {
     SaveManager.settings.setVolume(SaveManager.settings.volume - 10);
    }
  //检测音量是否增加
    if(KeyState.handleRepeat(8256)) {
     SaveManager.settings.setVolume(SaveManager.settings.volume + 10);
    }
   }

  if(KeyState.consumeReleased(65536)) {
   this.state = MENU;
  }
 }

 
 /**
  * 退出游戏界面
  */
 public final void exitScreen() {
	 super.exitScreen();
	 // The shake fields are static, so they are cleared here to keep a running shake from carrying
	 // over to the next screen.
	 shaking = false;
	 shakeIndex = 0;
	 shakeTick = 0;
	  DatabaseLoader.release();
	  ResourceCache.init();
 }
 
 private void updateLoading() {
   // Each update performs one step and moves `percent` to the next case, spreading loading over
   // several frames until case 100 starts the intro.
   switch(this.percent) {
		case 0:
			// Runs a collection before any images for this screen are loaded.
			System.gc();
			this.percent = 20;
			break;
		case 20:
			SaveManager.settings.load("/back3.mid");
			backdrop = PngLoader.loadImage("/image/menu1.png");
			backdropOverlay = PngLoader.loadImage("/image/menu2.png");
			this.backgroundImage = PngLoader.loadImage("/image/game2.png");
			this.barIcon = new SpriteSheet(ResourceCache.getImage((byte)2, (short)1),(byte) 11,(byte) 1,0,0);
			this.percent = 30;
		    this.buttonImages = new Image[2];
		    this.buttonImages[0] = ResourceCache.getImage((byte)7, (short) 4);
		    this.buttonImages[1] = ResourceCache.getImage((byte)7, (short) 5);
			break;
		case 30:
			 panelImage = ResourceCache.getImage((byte)1, (short) 0);
			 this.menuSprite = new SpriteSheet(ResourceCache.getImage((byte)1, (short) 1),(byte)1,(byte)2,0,0);
			 this.arrowSprite = new SpriteSheet("/image/game10.png",(byte) 2,(byte) 1,0,0);
			 this.optionSprite = new SpriteSheet("/image/game8.png",(byte) 1,(byte) 5,0,0);
			 this.titleSprite = new SpriteSheet("/image/menu6.png",(byte)1,(byte)5,0,0);
			 this.percent = 35;
			 break;
		case 35:
			 this.optionsPanel = PngLoader.loadImage("/image/menu17.png");
			 this.heartImage = PngLoader.loadImage("/image/menu8.png");
			 this.optionHighlight = new SpriteSheet("/image/menu7.png",(byte)1,(byte)2,0,0);
			 this.soundSwitch = new SpriteSheet("/image/menu18.png",(byte)2,(byte)1,0,0);
			 this.helpPage = new ScrollText(150, 165, "/doc/help.javatxt");
			 this.exitDialog = new ConfirmDialog("确定放弃本关\n返回主菜单？", 150, 65);
			 this.percent = 45;
			 break;
		case 45:
			 this.scrollArrows = new SpriteSheet("/image/menu20.png",(byte)1,(byte)4,0,0);
			 this.goldIcon = new SpriteSheet(ResourceCache.getImage((byte)2, (short)0),(byte) 10,(byte) 1,0,0);
			 this.lifeIcon = new SpriteSheet(ResourceCache.getImage((byte)2, (short)0),(byte) 10,(byte) 1,0,0);
			 this.footerImage = PngLoader.loadImage("/image/game9.png");
			 this.percent = 50;
			 break;
		case 50:
			// The world must exist before step 65, because the player is built from it and added
			// to its players.
			this.gameWorld = new StageLoader(SaveManager.current.stage);
			this.percent = 65;
			break;
		case 65:
			new DatabaseLoader("/doc/database");
			//创建玩家
			Bullet player = new Bullet(this.gameWorld,(short)0);
			player.world = this.gameWorld;
			this.gameWorld.players.addElement(player);
			this.stageSprite = new SpriteSheet("/image/stage5.png",(byte)1,(byte)4,0,0);
			// Starts the banner's center half a frame past the right edge, so it begins fully off
			// screen. For example, width 240 and frame width 200 give 340.
			this.slideX = (short)(ScreenConfig.screenWidth + this.stageSprite.frameWidth / 2);
			this.percent = 80;
			break;
		case 80:
			 this.fadeOverlay = new PixelBuffer();
			 // `fadeStep` is still 0 here, so the overlay starts fully transparent.
			 this.fadeOverlay.fill(255 * this.fadeStep / 10 << 24 | 0);
			 this.shakeOffsets = new byte[]{-2, 2, -2, 2, -2, 2, -2, 2};
			 this.shakeDurations = new byte[]{1, 1, 1, 1, 1, 1, 1, 1};
			 this.readyImage = PngLoader.loadImage("/image/game4.png");
			 this.startImage = PngLoader.loadImage("/image/game5.png");
			 this.percent = 100;
			 break;
		case 100:
			 if(SaveManager.soundOn) {
			     SaveManager.settings.play();
			    }
			 // The stage intro (state 5) runs first. The music only plays if the setting at
			 // SaveManager.soundOn is on.
			 this.setState((byte) 5);
		}
	}
 
 public static void startShake() {
   shaking = true;
   shakeIndex = 0;
   shakeTick = 0;
  }
 
 private void applyShake(Graphics graphics) {
   if(shaking) {
    ++shakeTick;
    // With every duration 1, each paint call translates by the next offset. After the eighth step,
    // shaking switches itself off and the index returns to 0.
    if(shakeTick >= this.shakeDurations[shakeIndex]) {
     shakeTick = 0;
     graphics.translate(0, this.shakeOffsets[shakeIndex]);
     ++shakeIndex;
     if(shakeIndex >= this.shakeOffsets.length) {
      shakeIndex = 0;
      shaking = false;
     }
    }
   }

  }
 
 
 private void updateSlide() {
   switch(this.slidePhase) {
   case 0:
    this.slideX -= 10;
    // Stops exactly at screen center. For example, from 340 on a 240-wide screen, it takes 22
    // updates to reach 120.
    if(this.slideX <= ScreenConfig.screenWidth >> 1) {
     this.slideX = (short)(ScreenConfig.screenWidth >> 1);
     this.slidePhase = 1;
    }
    break;
   case 1:
    ++this.slideWait;
    // Holds the banner at center for 40 updates before sliding it out.
    if(this.slideWait >= 40) {
     this.slidePhase = 2;
    }
    break;
   case 2:
    this.slideX -= 10;
    // Once the banner's center is half a frame past the left edge, it is off screen. Play then
    // begins through `setState`, which turns spawning on.
    if(this.slideX <= -this.stageSprite.frameWidth / 2) {
     this.setState((byte)0);
    }
   }

   if(KeyState.consumeReleased(65536)) {
    this.pushState(MENU);
   }

   // The world keeps updating under the intro and after any menu push in this update.
   this.gameWorld.update();
  }

}
