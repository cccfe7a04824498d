/*
 * Runs a match-three game on a 9-row by 6-column grid of ore kinds, together with a loading
 * splash, an animated title, a trial-expiry screen and an end screen. A drawing thread calls
 * repaint every `wait` milliseconds, and paint advances `counter` and dispatches on gameMode, so
 * refills, match detection, timers and animations all run inside painting. Keys move a cursor;
 * fire selects two cells, and an adjacent swap is kept only if it makes a run of three. Matched
 * cells become -2 and animate for a few frames; then getCordinate and updateArea drop the columns
 * and refill them, and judgeArea rechecks the moved cells for chains. countScore turns runs into
 * points, which set the level, timer speed and costume; when the timer runs out, the score goes to
 * ScoreCanvas.setUploadRequest.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;


/**
 * Runnable supplies run, the drawing loop started by init and again by showNotify.
 */
public class GameCanvas extends FullCanvas implements Runnable{

  private GameMidlet mApp;
  private boolean bPause;
  private Image logo;
  private byte gameMode;
  private int screenWidth;
  private int screenHeight;
  /**
   * gameMode takes these values. paintApplet draws only EXPIRE, CPLOGO, TITLE, MAINGAME and
   * GAMEEND, so in SUSPEND or GAMEOVER a repaint draws nothing new.
   */
  private final byte
      EXPIRE = 1,
      CPLOGO = 2,
      TITLE = 3,
      SUSPEND = 20,
      MAINGAME = 10,
      GAMEOVER = 7,
      GAMEEND = 13;

  Thread timeCount;
  /**
   * Frame counter, advanced once per unpaused paint and wrapped at Short.MAX_VALUE. Mode changes
   * reset it, and loading and animation steps key off its exact values.
   */
  private int counter;

  /**
   * Eight sounds loaded by the splash at frames 3 and 4; the index is the order of the resources
   * there, from title music at 0 to laugh at 7.
   */
  private Sound[] snd;
  /**
   * Index of the last sound requested through PCM, or -1; snd_stop uses it to find what to stop.
   */
  int old_snd;
  private boolean mute;

  private Thread mainThd;


  /**
   * Milliseconds run sleeps between repaints: 150 on the splash, 100 once the title starts.
   */
  private long wait;
  /**
   * Last key action: 0 up, 1 left, 2 down, 3 right, 4 fire, read by getCurrntPos; the initial 5
   * matches no case.
   */
  int k_state;
  /**
   * 0 when no cell is selected, 1 while the first cell (x1, y1) waits for a second press.
   */
  private int Gstate;
  /**
   * 0 while a new board is being filled. showGameArea sets it to 1 after its first full pass, and
   * only then does destroyArea mark matches and score, so the random initial fill earns nothing.
   */
  private int gameState;
  /**
   * Set by drawBackGround once timer drops below zero; it stops cursor drawing and starts the
   * game-over sequence in showGameArea.
   */
  boolean gameOver;
  /**
   * True from a scoring match until the explosion frames finish, during which fire is ignored.
   */
  boolean boom;
  /**
   * True while the level-up banner slides across; it also pauses the timer.
   */
  boolean upgrade;


  Image[] bgImage;
  Image[] nikaImage;
  Image[] oreImage;
  Image[] numImage;
  Image[] starImage;
  Image[] boomImage;
  /**
   * On the title these hold title art; paintMainGame replaces them with the level-up banner, the
   * time-over picture and the cursor frame.
   */
  Image Image1;
  Image Image2;
  Image Image3;

  Image hatImage;
  Image gownImage;
  Image backGround;

  Font fs = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

  /**
   * Row i, column j is drawn at (13j + 4, 13i + 4). A value of 0..5 is an ore kind, -1 is empty
   * and waiting for a random fill, and -2 is exploding.
   */
  private int[][] CanvasState = {
      {-1, -1, -1, -1, -1, -1},
      {-1, -1, -1, -1, -1, -1},
      {-1, -1, -1, -1, -1, -1},
      {-1, -1, -1, -1, -1, -1},
      {-1, -1, -1, -1, -1, -1},
      {-1, -1, -1, -1, -1, -1},
      {-1, -1, -1, -1, -1, -1},
      {-1, -1, -1, -1, -1, -1},
      {-1, -1, -1, -1, -1, -1}
  };
  int length;


  private int[] LogoState = {0, 1, 2, 3, 4, 5};
  /**
   * Per ore kind, the run size found by the latest destroyArea or logoChange; countScore turns it
   * into points and clears it.
   */
  private int[] getScore = {0, 0, 0, 0, 0, 0};
  /**
   * Fixed pool of 60 particles shared by the title, explosion and level-up effects.
   */
  NikaStar[] star;

  private int Score;
  /**
   * Cursor column (x) and row (y); getCurrntPos keeps them inside the grid.
   */
  int currentX;
  int currentY;
  /**
   * x of the level-up banner, started at the right edge and moved 4 px left per frame.
   */
  int upgradeCur;

  /**
   * First selected cell (column x1, row y1); x2, y2 hold the second.
   */
  int x1;
  int y1;
  int x2;
  int y2;
  /**
   * x of the arm sprite, bouncing between 96 and 106 in steps of 2; armLoc remembers which end was
   * reached last, and the title pair does the same between 32 and 44.
   */
  int armLocation;
  int armLoc;
  int titleArmLoc;
  int titleArmLocation;
  /**
   * 1 while a first cell is selected, otherwise 0.
   */
  int count;

  /**
   * Frames since the last explosion began: 1–2 draw boomImage[0], 3–4 boomImage[1], 5–6
   * boomImage[2], and above 6 the column collapse runs.
   */
  int bombCount;
  /**
   * Largest run in the latest match or chain; it sets how many star slots showStar moves.
   */
  int oreCount;
  boolean magicEffect;


  /**
   * One entry per column (six, matching the grid width): [0] is the lowest -2 row and [1] the
   * column, or -1 when that column has nothing to collapse.
   */
  int[][] cordinate = {
      {-1, -1},
      {-1, -1},
      {-1, -1},
      {-1, -1},
      {-1, -1},
      {-1, -1},
  };

  int logoName;
  int Num;
  int reCount;
  int recordNum = 5;

  String fileName;
  /**
   * nikaImage index for the face: 2 normally, 3 during an explosion.
   */
  int headIcon;

  int updateCount;
  /**
   * Time bar from 0 to 10, lowered once every mainTime frames and raised 3 (capped at 10) per
   * cleared match; going below 0 ends the game.
   */
  int timer;

  /**
   * Main-game frame count, compared with mainTime to pace the timer.
   */
  int mainCount;
  int mainTime;

  /**
   * Frames since time ran out; endCount stores counter when the end screen began.
   */
  int overCount;
  int endCount;

  Random r;
  String[] endStr = {"感谢使用示例数", "码产品！", "请访问", "game.vendor.example"};


  public GameCanvas(GameMidlet mApp){
    this.mApp = mApp;
    init();
  }

  private void init(){


    bPause = false;
    k_state = 5;
    Gstate = 0;
    count = 0;
    Num = 0;
    logoName = LogoState[0];
    reCount = 0;
    updateCount = 0;

    gameOver = false;

    timer = 10;
    mainCount = 0;
    headIcon = 2;
    gameState = 0;
    mainTime = 14;

    magicEffect = false;
    oreCount = 0;

    star = new NikaStar[60];
    for(int i = 0; i < 60; i++)
      star[i] = new NikaStar();

    snd = new Sound[8];
    old_snd = -1;
    // Both arm pairs start at their low end, so the first step of each bounce goes up.
    armLocation = 96;
    armLoc = 96;
    titleArmLoc = 32;
    titleArmLocation = 32;


    screenWidth = this.getWidth();
    screenHeight = this.getHeight();

    Score = 0;

    currentX = 0;
    currentY = 0;

    r = new Random();

    wait = 150;

    boom = false;
    bombCount = 1;

    gameMode = CPLOGO;
    // The splash needs its logo before the first paint, because paintCPLogo reads its size every
    // frame.
    logoLoad(gameMode);
    mainThd = new Thread(this);
    // showNotify starts another thread when the canvas is shown; run's identity check then ends
    // this one.
    mainThd.start();

  }

  /**
   * Only CPLOGO and TITLE load an image; any other mode leaves logo as it was.
   */
  private void logoLoad(int mode){

    switch(mode){
      case CPLOGO:
        logo = getImage("CPLogo");
        break;
      case TITLE:
        logo = getImage("title");
        break;
    }

  }

  public boolean getMute(){
    return mute;
  }

  public void setMute(boolean b){
    mute = b;
  }

  public void setMainGame(){
    gameMode = MAINGAME;
    setNewGame();
  }


  /**
   * On failure the stack trace is printed and null is returned; callers draw the result without
   * checking.
   */
  private Image getImage(String name){
    Image image = null;
    try{
      image = Image.createImage("/" + name + ".png");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return image;
  }


  public void run() {

    // The loop ends when bPause is set or mainThd points to a newer thread. After it ends,
    // clearing bPause does not restart it; only a new thread from showNotify does.
    while(!bPause && mainThd == Thread.currentThread()){

      this.repaint();

      sleep(wait);

    }
  }

  private void sleep(long ms){
    try{
      Thread.sleep(ms);
    }catch(Exception e){
      e.printStackTrace();
    }
  }

  public void pause(){

    snd_stop();
    bPause = true;

  }

  public void setResume(){
    gameMode = MAINGAME;
    bPause = false;
  }

  protected void paint(Graphics g) {

    // counter advances only on unpaused frames, so every frame-count schedule halts while paused.
    if (!bPause) {
      paintApplet(g);

      counter++;
    }

    if(counter >= Short.MAX_VALUE){
      counter = 0;
    }

    System.gc();
  }

  private void paintApplet(Graphics g) {

    switch (gameMode) {

      case EXPIRE:
        paintExpire(g);
        break;

      case CPLOGO:
        paintCPLogo(g);
        break;

      case TITLE:
        paintTitle(g);
        break;


      case MAINGAME:
        paintMainGame(g);
        break;


      case GAMEEND:
        paintGameEnd(g);
        break;


    }
  }

  private void paintExpire(Graphics g){
    g.setColor(0);
    g.fillRect(0, 0, screenWidth, screenHeight);

    g.setColor(0xffffff);
    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    // The four lines sit 20 px apart, starting 40 px above the vertical centre.
    int tmpY = screenHeight / 2 - 40;
    g.drawString("您的游戏已过期", screenWidth / 2, tmpY, Graphics.HCENTER | Graphics.TOP);
    g.drawString("如需正式版", screenWidth / 2, tmpY + 20, Graphics.HCENTER | Graphics.TOP);
    g.drawString("请联系", screenWidth / 2, tmpY + 40, Graphics.HCENTER | Graphics.TOP);
    g.drawString("mgame.qq.com", screenWidth / 2, tmpY + 60, Graphics.HCENTER | Graphics.TOP);

    // Leaves the expiry screen for the end screen after 40 frames. The canvas stays current: setting
    // it current again would hide it and stop the drawing thread.
    if(counter > 40)
      setExt();
  }

  private void paintGameEnd(Graphics g){
    g.setColor(0);
    g.fillRect(0, 0, screenWidth, screenHeight);

    g.setColor(0xffffff);
    g.setFont(fs);
    for(int i = 0; i < endStr.length; i++)
      g.drawString(endStr[i], (screenWidth - fs.stringWidth(endStr[i])) / 2, i * (fs.getHeight() + 5) + 30, Graphics.TOP | Graphics.LEFT);

    // Fifteen frames after setExt recorded endCount, the MIDlet is destroyed.
    if(counter - endCount > 15)
      mApp.destroyApp(true);

  }

  private void paintTitle(Graphics g){
    // Title music starts once. When counter cycles back to 1, PCM skips the request because
    // old_snd is already 0 and loop is 0.
    if(counter == 1)
      PCM(0,0);

    g.setColor(0);
    g.fillRect(0, 0, screenWidth, screenHeight);
    g.drawImage(logo, (screenWidth - logo.getWidth()) / 2,
                (screenHeight - logo.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);

    g.drawImage(hatImage, 22, 38, Graphics.TOP | Graphics.LEFT);
    g.drawImage(gownImage, 31, 64, Graphics.TOP | Graphics.LEFT);
    g.drawImage(nikaImage[2], 28, 53, Graphics.TOP | Graphics.LEFT);
    g.drawImage(bgImage[5], 28, 73, Graphics.TOP | Graphics.LEFT);
    g.drawImage(nikaImage[0], titleArmLocation, 68, Graphics.TOP | Graphics.LEFT);
    g.drawImage(bgImage[6], 25, 77, Graphics.TOP | Graphics.LEFT);
    // The arm bounces from 32 to 44 and back, 2 px per frame, so each sweep takes 6 frames.
    if(titleArmLocation == 32)
      titleArmLoc = 32;
    if(titleArmLocation == 44)
      titleArmLoc = 44;

    if(titleArmLoc == 32 && titleArmLocation < 44)
      titleArmLocation += 2;
    if(titleArmLoc == 44 && titleArmLocation > 32)
      titleArmLocation -= 2;

    g.drawImage(Image2, 2, 66, Graphics.TOP | Graphics.LEFT);
    g.drawImage(Image3, 10, 83, Graphics.TOP | Graphics.LEFT);
    g.drawImage(Image1, 82, 65, Graphics.TOP | Graphics.LEFT);

    // Frames 12–29 draw nikaImage[3] over the face drawn earlier; from frame 30, nikaImage[2] is
    // drawn again.
    if(counter > 12 && counter < 30)
      g.drawImage(nikaImage[3], 28, 53, Graphics.TOP | Graphics.LEFT);

    // counter % 4 shakes this star through x = 108..111.
    g.drawImage(starImage[2], counter % 4 + 108, 63, Graphics.TOP | Graphics.LEFT);

    if(counter >= 30)
      g.drawImage(nikaImage[2], 28, 53, Graphics.TOP | Graphics.LEFT);

    if(counter < 12){
      if(counter == 11){
        // Frame 11 asks for 31 stars at (38, 75), each with steps from -10 to 9 on both axes.
        for(int i = 30; i >= 0; i--){
          makeStar(38, 75, RD(20) - 10, RD(20) - 10);
        }
      }
    } else if(counter >= 80){
      // At frame 80 the title cycle restarts from frame 0, respawning the stars at frame 11.
      counter = 0;
    }  else {
      showStar(g);
    }
  }


  /**
   * In the main game, only the first oreCount-2 star slots are moved, while a level-up banner uses
   * all 60. Each frame a star moves by stepX and by stepY plus its growing counter, so it falls
   * faster over time. It is drawn on even counts and freed once y reaches 108.
   */
  public void showStar(Graphics g){
    // For example, oreCount 5 moves only slots 0..2. Slots past the limit stay enabled but are
    // neither moved nor drawn until a later frame reaches them.
    int starLimit;
    if(upgrade)
      starLimit = 60;
    else
      starLimit = oreCount - 2;

    switch(gameMode){

      case TITLE:
        for(int s = 0; s < 60; s++){
          if(star[s].enabled){
            star[s].x += star[s].stepX;
            star[s].y += star[s].stepY;
            // The growing counter adds to stepY each frame; a star starting with counter 0 and
            // stepY -3 moves y by -3, -2, -1, 0, +1, so it rises, stops, then falls.
            star[s].y += star[s].counter;
            star[s].counter++;

            if(star[s].counter % 2 == 0)
              g.drawImage(starImage[RD(4)], star[s].x, star[s].y, Graphics.TOP | Graphics.LEFT);
            if(star[s].y >= 108)
              star[s].enabled = false;
          }
        }
        break;


      case MAINGAME:
        for(int s = 0; s < starLimit; s++){
          if(star[s].enabled){
            star[s].x += star[s].stepX;
            star[s].y += star[s].stepY;
            star[s].y += star[s].counter;
            star[s].counter++;

            if(star[s].counter % 2 == 0)
              g.drawImage(starImage[RD(4)], star[s].x, star[s].y, Graphics.TOP | Graphics.LEFT);
            if(star[s].y >= 108)
              star[s].enabled = false;
          }
        }
        break;
    }
  }

  private void paintCPLogo(Graphics g){
    // The bar grows 10 px per frame: counter 5 gives 20 px. Before frame 3 the width is negative
    // and fillRect draws nothing; frame 11 uses 79 to fit inside the 80 px outline.
    int loadBarLevel = (counter - 3) * 10;
    if(counter == 11)
      loadBarLevel = 79;

    g.setColor(0xffffff);
    g.fillRect(0, 0, screenWidth, screenHeight);
    g.drawImage(logo, (screenWidth - logo.getWidth()) / 2,
                (screenHeight - logo.getHeight()) / 2 - 20, Graphics.TOP | Graphics.LEFT);
    // Loading is spread one group per frame from 2 to 10, so each repaint does a little work while
    // the bar advances.
    if(counter == 2){
      starImage = new Image[4];
      for(int i = 0; i < 4; i++){
        starImage[i] = getImage("star0" + (i + 1));
      }
    }

    if(counter == 3){
      snd[0] = setSound("/title.ott", 1);
      snd[1] = setSound("/bg.ott", 1);
      snd[2] = setSound("/whistle.ott", 1);
      snd[3] = setSound("/lost.ott", 1);
    }

    if(counter == 4){
      snd[4] = setSound("/boom.ott", 1);
      snd[5] = setSound("/bomb.ott", 1);
      snd[6] = setSound("/cry.ott", 1);
      snd[7] = setSound("/laugh.ott", 1);
    }

    if(counter == 5){
      boomImage = new Image[3];
      for(int i = 0; i < 3; i++){
        boomImage[i] = getImage("boom" + i);
      }
    }

    if(counter == 6){
      oreImage = new Image[6];
      for(int i = 0; i < 6; i++){
        oreImage[i] = getImage("ore" + i);
      }
    }

    if(counter == 7){
      hatImage = getImage("hat3");
      gownImage = getImage("gown3");
      Image1 = getImage("nika");
      Image2 = getImage("FT");
      Image3 = getImage("FG");
      backGround = getImage("background");
    }

    if(counter == 8){
      bgImage = new Image[10];
      for(short i = 0; i < 10; i++){
        bgImage[i] = getImage("bg" + i);
      }
    }

    if(counter == 9){
      nikaImage = new Image[5];
      for(int i = 0; i < 5; i++){
        nikaImage[i] = getImage("nika" + i);
      }
    }
    if(counter == 10){
      numImage = new Image[10];
      for(int i = 0; i < 10; i++){
        numImage[i] = getImage("NO" + i);
      }
    }

    // The bar sits 54 px below the top plus the logo height; the divider line and text are placed
    // relative to it.
    int loadBarY = 10 + (logo.getHeight() + 44);
    g.setColor(0x72bc);
    g.fillRect(22, loadBarY - 30, 84, 2);
    g.fillRect(26, loadBarY + 1, loadBarLevel, 7);

    g.setFont(fs);
    g.setColor(0x000000);
    g.drawString("www.vendor.example",32, loadBarY - 25, Graphics.TOP | Graphics.LEFT);	
    g.drawString("加载中...", 46, loadBarY - 14, Graphics.TOP | Graphics.LEFT);	
    
    g.setColor(0x000000);
    g.drawRect(25, loadBarY, 80, 8);
    // After frame 10 the title takes over. Resetting counter makes the title's frame-1 music and
    // frame-11 stars fire.
    if(counter > 10 ){
      gameMode = TITLE;
      wait = 100;
      logoLoad(gameMode);

      counter = 0;
    }
  }


  protected void keyPressed(int keyCode) {
    this.keyAction(keyCode);
  }


  protected void keyReleased(int keyCode) {
  }

  protected void keyAction(int keyCode){
    // Any key press also lifts a pause flag, though a drawing loop that has already ended stays
    // stopped.
    if(bPause)
      bPause = false;

    switch(gameMode)
    {
      // Any key leaves the title: to the expiry screen when the trial check fails, otherwise to
      // the MIDlet through backRequest(0).
      case TITLE:
        snd_stop();
        logo = null;
        wait = 100;
        counter = 0;

        if(expire())
          gameMode = EXPIRE;
        else{
          gameMode = SUSPEND;
          mApp.backRequest(0);
        }
        return;

      case GAMEOVER:
        break;

      case MAINGAME:
        switch (keyCode) {
          // right soft key
          case -7:
            switch (gameMode) {
              case MAINGAME:
                gameMode = SUSPEND;
                mApp.backRequest(0);
                break;
            }
            return;

          // left soft key
          case -6:
            switch (gameMode) {
              case MAINGAME:
                gameMode = SUSPEND;
                mApp.backRequest(1);
                break;
            }
            return;

          case Canvas.KEY_NUM2:
          // Each negative code pairs with the digit key that sets the same k_state: -1 up, -3
          // left, -2 down, -4 right, -5 fire.
          case -1:
            k_state = 0;
            getCurrntPos();
            break;

          case Canvas.KEY_NUM4:
          case -3:
            k_state = 1;
            getCurrntPos();
            break;

          case Canvas.KEY_NUM8:
          case -2:
            k_state = 2;
            getCurrntPos();
            break;

          case Canvas.KEY_NUM6:
          case -4:
            k_state = 3;
            getCurrntPos();
            break;

          case Canvas.KEY_NUM5:
          case -5:
            k_state = 4;
            // Fire is ignored while an explosion is running, so no -2 cell can be selected, and once
            // time is up, so the score to upload stays as it was.
            if(!boom && !gameOver){
              PCM(2, 1);
              getCurrntPos();
            }
            break;

          default:
            return;
        }
        break;

      default:
        return;
    }
    // Main-game soft keys have already returned, so this switch acts only in GAMEOVER.
    switch (keyCode) {
      case -7:
        snd_stop();

        switch (gameMode) {
          case GAMEOVER:
            gameMode = SUSPEND;
            mApp.backRequest(0);
            break;
        }
        return;

      case -6:
        snd_stop();
        switch (gameMode) {
          case GAMEOVER:
            gameMode = SUSPEND;
            mApp.backRequest(1);
            break;
        }
        return;


    }
  }


  /**
   * Holding a key repeats the move or fire through the same path as a press.
   */
  protected void keyRepeated(int keyCode) {
    keyAction(keyCode);
  }

  private void paintMainGame(Graphics g){

    // counter is 0 only right after setNewGame, so these main-game images load once per game.
    if(counter == 0){
      Image1 = getImage("upgrade");
      Image2 = getImage("timeover");
      Image3 = getImage("k");
      hatImage = getImage("hat0");
      gownImage = getImage("gown0");
    }
    drawBackGround(g);
    showGameArea(g);
    showScore(g);
    if(upgrade)
      upgradeAction(g);

    mainCount++;
  }

  private void showGameArea(Graphics g) {
    try {
      for (int i = 0; i < CanvasState.length; i++)
        for (int j = 0; j < CanvasState[0].length; j++) {


          // A -1 cell gets a random ore, rerolled while it completes a run of three through
          // itself. At gameState 0, destroyArea only counts, so nothing scores here.
          if (CanvasState[i][j] == -1) {
            saveState(getLogo(), i, j);
            while (destroyArea(i, j) != 0) {
              saveState(getLogo(), i, j);
            }

            logo = oreImage[CanvasState[i][j]];
          }
          else if (CanvasState[i][j] == -2) {


            // The explosion has shown all three frames. One clear refills time unless the game is
            // over, resets the face and effects, and collapses every -2 column at once, so later
            // cells in this pass see no -2.
            if (bombCount > 6) {
              if (!gameOver) {
                timer += 3;
                if (timer > 10)
                  timer = 10;
              }

              headIcon = 2;
              boom = false;
              magicEffect = false;
              oreCount = 0;

              getCordinate();
              updateArea();
            }
            else {
              headIcon = 3;
              // Stars come only from a run longer than 2 and not during the banner: oreCount - 1
              // requests from (96, 95).
              if (oreCount > 2 && !upgrade) {
                for (int s = oreCount - 2; s >= 0; s--)
                  makeStar(96, 95, RD(18) - 12, RD(18) - 12);
                showStar(g);
              }


              if (bombCount <= 2)
                logo = boomImage[0];
              if (bombCount > 2 && bombCount <= 4)
                logo = boomImage[1];
              if (bombCount > 4 && bombCount <= 6)
                logo = boomImage[2];
            }



          }
          else {
            logo = oreImage[CanvasState[i][j]];
          }

          // Explosion frames are drawn twice, at the cell corner and 4 px in; ores only at the
          // inner spot.
          if (CanvasState[i][j] == -2)
            g.drawImage(logo, j * 12 + j, i * 12 + i, Graphics.TOP | Graphics.LEFT);
          g.drawImage(logo, j * 12 + j + 4, i * 12 + i + 4, Graphics.TOP | Graphics.LEFT);
        }
      // bombCount advances once per frame, not once per exploding cell.
      if (boom) {
        bombCount++;
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    // Runs after the collapse so fallen and new cells are checked for chains in the same frame.
    judgeArea();
    if (!gameOver)
      paintLogoFrame(g, currentX, currentY);
    else {
      // Game-over sequence by overCount: frame 0 plays sound 5, frame 8 plays sound 3, frames from
      // 7 show the time-over picture, frame 35 plays sound 1, and every frame from 35 on passes
      // the score to ScoreCanvas.
      hatImage = getImage("hat4");
      if(overCount == 0)
        PCM(5, 1);
      overCount++;

      if(overCount > 6){
        if(overCount == 8)
          PCM(3, 1);
        g.drawImage(Image2, 20, 35, Graphics.TOP | Graphics.LEFT);
      }

      if(overCount > 34){
        if(overCount == 35)
          PCM(1,0);
        new ScoreCanvas("魔力值上传", 0).setUploadRequest(Score);
      }

    }
    // Set after the first full pass, so later destroyArea calls mark and score.
    gameState = 1;
  }

  private void saveState(int state, int i, int j) {
    CanvasState[i][j] = state;
  }

  private int getLogo() {
    // The remainder keeps the sign of nextInt, so abs maps it to 0..5.
    logoName = Math.abs(r.nextInt() % 6);
    return logoName;
  }

  private void paintLogoFrame(Graphics g, int x, int y) {
    if (Gstate == 0) {
      g.setColor(0x000000);
    }
    else {
      g.setColor(0xffffff);
      // With a cell selected, a white box marks it whenever the cursor has moved elsewhere.
      if (!(x == x1 && y == y1))
        g.drawRect(x1 * 12 + x1 + 4, y1 * 12 + y1 + 4, 12, 12);
    }
    g.drawImage(Image3, x * 12 + x + 2, y * 12 + y + 2, Graphics.TOP | Graphics.LEFT);
  }

  private void logoChoice() {
    if (Gstate == 0) {
      Gstate = 1;
      x1 = currentX;
      y1 = currentY;
      count = 1;
    }
    else {
      x2 = currentX;
      y2 = currentY;
      // logo holds the last drawn cell image, so this compares column or row distance times its
      // size with the size itself: x1 = 2, x2 = 3, width 12 gives |24 - 36| = 12, an adjacent
      // pair. Pressing the same cell twice gives 0 and only clears the selection.
      if ( (Math.abs(x1 * logo.getWidth() - x2 * logo.getWidth()) == logo.getWidth()
            && (y1 == y2))
          || (Math.abs(y1 * logo.getHeight() - y2 * logo.getHeight()) ==
              logo.getHeight()
              && (x1 == x2))) {
        // Cells are stored row first, so x (column) and y (row) are passed swapped.
        logoChange(y1, x1, y2, x2);
      }
      Gstate = 0;
      count = 0;
    }
  }

  private void logoChange(int row1, int col1, int row2, int col2) {

    int index1 = CanvasState[row1][col1];
    int index2 = CanvasState[row2][col2];

    changeAction(row1, col1, row2, col2);

    // Runs are measured at both swapped cells; at gameState 1 this also marks them -2 and scores.
    int iNum = destroyArea(row1, col1);
    int iTmp = destroyArea(row2, col2);

    oreCount = (iNum > iTmp ? iNum : iTmp);

    // no run of three: swap back
    if (iNum < 3 && iTmp < 3) {
      int a = CanvasState[row1][col1];
      CanvasState[row1][col1] = CanvasState[row2][col2];
      CanvasState[row2][col2] = a;
    }

    // When both cells held the same kind, the swap changes nothing, and the summed counts wait in
    // getScore for the next countScore call.
    if (index1 == index2) {
      getScore[index1] = iNum + iTmp;
    }
  }

  private int destroyArea(int row, int col) {

    int key = CanvasState[row][col];
    // Clears any stale count for this kind before recounting.
    getScore[key] = 0;

    int iTmpRec = 0;
    int jTmpRec = 0;

    int left, right, top, bottom;

    // The left scan includes the cell itself, and the right scan starts one past it. For row
    // [1,1,1,2,...] at col 1, left counts cols 1 and 0 and right counts col 2, giving 3.
    for (left = col;
         left >= 0 && CanvasState[row][col] == CanvasState[row][left]; left--) {

      jTmpRec++;
    }
    for (right = (col + 1);
         right <= CanvasState[0].length - 1 && CanvasState[row][col] == CanvasState[row][right];
         right++) {

      jTmpRec++;
    }
    // Short runs count as zero, so the return value is 0 unless some line through the cell reaches
    // three. The cell is counted in both lines, so a 3-by-3 cross gives 6.
    if (jTmpRec < 3)
      jTmpRec = 0;


    for (top = row;
         top >= 0 && CanvasState[row][col] == CanvasState[top][col]; top--) {

      iTmpRec++;
    }

    for (bottom = (row + 1);
         bottom <= CanvasState.length - 1 && CanvasState[row][col] == CanvasState[bottom][col];
         bottom++) {

      iTmpRec++;
    }
    if (iTmpRec < 3)
      iTmpRec = 0;


    // mark runs of three or more as exploding (-2)
    if (gameState == 1) {
      // left and right stop one past the run, so the run spans left+1..right-1. In the example,
      // left = -1 and right = 3 mark cols 0..2. Both spans are found before marking, which matters
      // because marking the row turns (row, col) into -2.
      if ( (right - 1) - (left + 1) >= 2) {
        for (int j = right - 1; j >= (left + 1); j--)
          CanvasState[row][j] = -2;
      }

      if ( (bottom - 1) - (top + 1) >= 2) {
        for (int i = bottom - 1; i >= (top + 1); i--)
          CanvasState[i][col] = -2;
      }

      getScore[key] = iTmpRec + jTmpRec;


      // A scoring run starts the explosion: sound 4 for 3 or 4 cells, sound 7 for 5 or more.
      if (getScore[key] >= 3) {
        bombCount = 1;
        boom = true;
        magicEffect = true;

        if (getScore[key] < 5)
          PCM(4, 1);
        else
          PCM(7, 1);


      }
      // Called even when nothing matched; zero counts add no points.
      countScore();

    }
    return iTmpRec + jTmpRec;

  }

  private void updateArea() {
    int count;
    try {
      for (int k = 0; k < cordinate.length; k++) {
        count = 0;
        // Scans up from the lowest -2, counting holes and moving each kept cell down by the holes
        // below it. For rows 0..4 = [A, B, -2, -2, C], starting at row 3, this gives [r, r, A, B,
        // C], where r is a random ore.
        if (cordinate[k][0] != -1) {
          for (int z = cordinate[k][0]; z >= 0; z--) {
            if (CanvasState[z][cordinate[k][1]] == -2) {
              count++;
            }
            else {
              CanvasState[ (z + count)][cordinate[k][1]] = CanvasState[z][cordinate[k][1]];
            }
          }
          // New ores are not rerolled and may form runs, which judgeArea then finds.
          for (int i = 0; i < count; i++) {

            saveState(getLogo(), i, cordinate[k][1]);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  private void getCordinate() {

    try {
      for (int i = 0; i < cordinate.length; i++)
        for (int j = 0; j < cordinate[0].length; j++)
          cordinate[i][j] = -1;

      for (int j = 0; j < CanvasState[0].length; j++) {
        for (int i = CanvasState.length - 1; i >= 0; i--) {
          if (CanvasState[i][j] == -2) {
            cordinate[j][0] = i;
            cordinate[j][1] = j;
            // Setting i to 0 ends the column scan after the lowest -2 is found.
            i = 0;
          }
        }
      }
    }
    catch (Exception e) {
      System.out.println("getcordinate");
    }
  }

  private void judgeArea() {

    int iTmp = 0;

    if (gameState == 1) {
      for (int k = 0; k < cordinate.length; k++) {

        if (cordinate[k][0] != -1) {
          // Rechecks every non -2 cell from the top down to the old lowest hole, because those
          // cells moved or are new. A chain marks -2 again and restarts the explosion.
          for (int z = 0; z <= cordinate[k][0]; z++) {

            if (CanvasState[z][cordinate[k][1]] != -2) {
              iTmp = destroyArea(z, cordinate[k][1]);
              if (iTmp >= oreCount)
                oreCount = iTmp;

            }
          }
          // Clearing the entry makes each collapse checked once.
          cordinate[k][0] = -1;
        }
      }
    }
  }

  private void getCurrntPos() {
    switch (k_state) {
      case 0:
        // Moves stop at the edges: row 0..8, column 0..5.
        if (currentY > 0) {
          currentY--;
        }
        break;

      case 1:
        if (currentX > 0) {
          currentX--;
        }
        break;

      case 2:
        if (currentY < (CanvasState.length - 1)) {
          currentY++;
        }

        break;

      case 3:
        if (currentX < (CanvasState[0].length - 1)) {
          currentX++;
        }

        break;

      case 4:
        logoChoice();
        break;
    }
  }


  private void changeAction(int row1, int col1, int row2, int col2) {
    int tmp;
    tmp = CanvasState[row1][col1];
    CanvasState[row1][col1] = CanvasState[row2][col2];
    CanvasState[row2][col2] = tmp;

  }

  /**
   * With armLocation starting at 96, the arm moves 2 px per frame to 106 and back, five frames
   * each way.
   */
  private void nikaActive() {
  	
  	if(armLocation==96)
  	  armLoc=96;
    if(armLocation==106) 
      armLoc=106;
    
    if(armLoc==96 && armLocation<106)
  	  armLocation+=2;
    if(armLoc==106 && armLocation>96)
  	  armLocation-=2;
  }


  private void nikaUpgrade(Graphics g) {

    // Difficulty follows score: mainTime, in frames per timer step, drops from 14 to 12 to 10 to 8.
    if (Score >= 0 && Score <= 500) {
      g.drawImage(numImage[1], 114, 4, Graphics.TOP | Graphics.LEFT);
      mainTime=14;
    }
    if (Score > 500 && Score <= 1500) {
      g.drawImage(numImage[2], 114, 4, Graphics.TOP | Graphics.LEFT);
            mainTime=12;
    }
    if (Score > 1500 && Score <= 3000)
    {
      g.drawImage(numImage[3], 114, 4, Graphics.TOP | Graphics.LEFT);
mainTime=10;
    }

    if (Score > 3000) {
      g.drawImage(numImage[4], 114, 4, Graphics.TOP | Graphics.LEFT);
     mainTime=8;
    }

    g.drawImage(gownImage, 95, screenHeight - 44, Graphics.TOP | Graphics.LEFT);
    g.drawImage(hatImage, 85, screenHeight - 72, Graphics.TOP | Graphics.LEFT);
	

  }


  private void drawBackGround(Graphics g) {
    g.drawImage(backGround, (screenWidth - backGround.getWidth()) / 2,
                (screenHeight - backGround.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);

    g.drawImage(bgImage[0], 0, 0, Graphics.TOP | Graphics.LEFT);

    g.setColor(0x000000);
    g.drawLine(0, 0, 0, screenHeight);
    g.drawLine(2, bgImage[0].getHeight(), 2, screenHeight - 10);
    g.setColor(0xfedb12);
    g.drawLine(1, bgImage[0].getHeight(), 1, screenHeight - 10);

    g.drawImage(bgImage[1], 85 - bgImage[1].getWidth(), 0, Graphics.TOP | Graphics.LEFT);

    g.setColor(0x000000);
    g.drawLine(0, 0, 80, 0);
    g.drawLine(bgImage[1].getWidth(), 2, 78, 2);
    g.setColor(0xfedb12);
    g.drawLine(bgImage[1].getWidth(), 1, 78, 1);


    g.drawImage(bgImage[2], 0, screenHeight - 10, Graphics.TOP | Graphics.LEFT);

    g.setColor(0x000000);
    g.drawLine(bgImage[2].getWidth() - 1, screenHeight, bgImage[2].getWidth() - 1, 0);
    g.drawLine(bgImage[2].getWidth() - 3, screenHeight - bgImage[2].getHeight(), bgImage[2].getWidth() -
               3, 6);
    g.setColor(0xfedb12);
    g.drawLine(bgImage[2].getWidth() - 2, screenHeight - bgImage[2].getHeight(), bgImage[2].getWidth() -
               2, 6);

    g.drawImage(bgImage[4], screenWidth - bgImage[4].getWidth(), screenHeight - bgImage[4].getHeight(),
                Graphics.TOP | Graphics.LEFT);

    g.drawImage(bgImage[3], screenWidth - bgImage[3].getWidth(), 0, Graphics.TOP | Graphics.LEFT);

    g.setColor(0x000000);
    g.drawLine(screenWidth - 1, 0, screenWidth - 1, screenHeight - 7);
    g.drawLine(85, 0, screenWidth - 1, 0);
    g.drawLine(screenWidth - 3, bgImage[3].getHeight(), screenWidth - 3, screenHeight - 7);
    g.drawLine(85, 2, screenWidth - bgImage[3].getWidth(), 2);
    g.setColor(0xff6600);
    g.drawLine(screenWidth - 2, bgImage[3].getHeight(), screenWidth - 2, screenHeight);
    g.drawLine(85, 1, screenWidth - bgImage[3].getWidth(), 1);

    g.drawImage(bgImage[9], 86, 4, Graphics.TOP | Graphics.LEFT);

    g.drawImage(bgImage[7], 86, 11, Graphics.TOP | Graphics.LEFT);


    g.drawImage(bgImage[5], 91, screenHeight - 35, Graphics.TOP | Graphics.LEFT);
    nikaUpgrade(g);
	
// The bar has a top block of height timer that shrinks from above and a bottom block of height 10
// - timer that grows upward. At timer 4: top y 33, height 4; bottom y 45, height 6.
if(timer>=0){
    g.setColor(0xfedb12);
    g.fillRect(100, 27+(10-timer),10,timer);

    g.fillRect(100, 51-(10-timer),10,10-timer);

    g.setColor(0x966043);
    g.drawLine(100, 27+(10-timer), 110, 27+(10-timer));
      g.drawLine(100, 51-(10-timer), 110, 51-(10-timer));

    g.drawImage(nikaImage[headIcon], 91, screenHeight-57, Graphics.TOP | Graphics.LEFT);
      	
     // The banner pauses the clock. At mainTime 14, going from 10 to below 0 takes 11 steps, about
     // 154 main-game frames.
     if(!upgrade){
    		if(mainCount%mainTime==0)
    	  timer--;
      	}else		
        g.drawImage(nikaImage[3], 91, screenHeight-57, Graphics.TOP | Graphics.LEFT);
      
          
      
    g.drawImage(nikaImage[0], armLocation, screenHeight-42, Graphics.TOP | Graphics.LEFT);
    
    nikaActive();
}
else{
    g.drawImage(nikaImage[4], 91, screenHeight-57, Graphics.TOP | Graphics.LEFT);
    g.drawImage(nikaImage[1], armLocation, screenHeight-42, Graphics.TOP | Graphics.LEFT);
        // The losing face and arm are drawn, and gameOver is set here during drawing, before
        // showGameArea reads it later in the same frame.
        gameOver=true;
}

    g.drawImage(bgImage[8], 86, 23, Graphics.TOP | Graphics.LEFT);

    g.drawImage(bgImage[6], 88, screenHeight-31, Graphics.TOP | Graphics.LEFT);




  }

  private void countScore() {
    int getMoney = 0;

    // Points per kind: 3 cells give 20, 4 give 30, 5 or more give 40. Counts are cleared once
    // used, and every point value is a multiple of 10.
    for (int k = 0; k < getScore.length; k++) {
      if (getScore[k] == 3) {
        getMoney = 20;
        getScore[k] = 0;
      }
      else if (getScore[k] == 4) {
        getMoney = 30;
        getScore[k] = 0;
      }
      else if (getScore[k] >= 5) {
        getMoney = 40;
        getScore[k] = 0;
      }
      else {
        getMoney = 0;
      }

      Score = Score + getMoney;

      upgradeJudge(getMoney);

    }

  }

  private void upgradeJudge(int getMoney) {

    // Detects crossing 500, 1500 or 3000 with this addition: Score 490 plus 20 gives 510, with 490
    // <= 500 < 510. A call with 0 points can never cross.
    if ((Score - getMoney <= 500 && Score > 500) ||
        (Score - getMoney <= 1500 && Score > 1500) ||
        (Score - getMoney <= 3000 && Score > 3000)) {
      upgrade = true;

      if (Score > 500 && Score <= 1500) {
        hatImage = getImage("hat1");
        gownImage = getImage("gown1");
      }

      if (Score > 1500 && Score <= 3000) {
        hatImage = getImage("hat2");
        gownImage = getImage("gown2");
      }

      if (Score > 3000) {
        hatImage = getImage("hat3");
        gownImage = getImage("gown3");
      }

      // The banner starts flush with the right edge.
      upgradeCur = screenWidth - Image1.getWidth();
    }
  }

  private void upgradeAction(Graphics g) {


    if (upgradeCur > 0) {
      g.drawImage(Image1, upgradeCur, (screenHeight - Image1.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
      upgradeCur -= 4;

      // Each frame asks for 31 stars just left of the banner; requests beyond the 60-slot pool are
      // dropped.
      for (int s = 30; s >= 0; s--)
        makeStar(upgradeCur - 5, 60, RD(20) - 10, RD(20) - 10);
      showStar(g);
    }
    else
      upgrade = false;

  }


  private void showScore(Graphics g){
    int iOne = 0;
    // Digits come from subtraction and division. Score 2730 gives tens 3, hundreds (730 - 30) /
    // 100 = 7, thousands (2730 - 730) / 1000 = 2, ten-thousands 0. The ones digit is drawn as 0
    // because points come in tens.
    int iTen = Score % 100 / 10;
    int iHun = (Score % 1000 - iTen * 10) / 100;
    int iThu = (Score % 10000 - iTen * 10 - iHun * 100) / 1000;
    int iWan = (Score - iTen * 10 - iHun * 100 - iThu * 1000) / 10000;

    g.drawImage(numImage[iOne], 119, 13, Graphics.TOP | Graphics.LEFT);

    g.drawImage(numImage[iTen], 112, 13, Graphics.TOP | Graphics.LEFT);


    g.drawImage(numImage[iHun], 105, 13, Graphics.TOP | Graphics.LEFT);

    g.drawImage(numImage[iThu], 98, 13, Graphics.TOP | Graphics.LEFT);

    g.drawImage(numImage[iWan], 91, 13, Graphics.TOP | Graphics.LEFT);

  }

  public void setNewGame(){
    gameMode = MAINGAME;
    counter = 0;

    // Filling with -1 and setting gameState to 0 makes the next showGameArea pass build a fresh
    // board without scoring.
    for(int i = 0; i < CanvasState.length; i++)
      for(int j = 0; j < CanvasState[0].length; j++)
        CanvasState[i][j] = -1;

    gameState=0;
    gameOver = false;
    boom = false;
    timer = 10;
    currentX = 0;
    currentY = 0;
    Score=0;
    overCount=0;
  }

  public void setExt(){
    gameMode = GAMEEND;
    // Stores the frame at which the end screen began, for paintGameEnd's 15-frame wait.
    endCount = counter;
  }

  public void makeStar(int x, int y, int stepX, int stepY){
    // Uses the first free slot and drops the request if all 60 are busy. The starting counter of 0
    // or 1 decides which frames the star is drawn on.
    for(int i = 0; i < 60; i++){
      if(!star[i].enabled){
        star[i].enabled = true;
        star[i].x = x;
        star[i].y = y;
        star[i].stepX = stepX;
        star[i].stepY = stepY;
        star[i].counter = RD(2);
        break;
      }
    }
  }
  public int RD(int max){
    // Returns 0..max-1; max must be positive, or the remainder throws ArithmeticException.
    return Math.abs(r.nextInt() % max);
  }

  public void killStar(){
    for(int i = 0; i < 60; i++)
      star[i].enabled = false;
  }

  public void loadSetting(boolean sound){
    // The argument is stored directly as mute, so true silences PCM.
    mute = sound;
  }

  protected void PCM(int id,int loop){

    if(!mute){

      // A repeated request with loop 0 for the sound already recorded is skipped, so music is not
      // restarted each frame; any other request stops the previous sound first. old_snd is updated
      // even when muted.
      if(old_snd != id || loop != 0){

        if (old_snd != -1)
          snd_stop();

        if (snd[id] != null) {
          snd[id].setGain(100);
          snd[id].play(loop);
        }

      }
    }
    old_snd = id;
  }

  private void snd_stop()
  {
    // old_snd returns to -1 only when that slot holds a sound; otherwise it keeps its index.
    if (old_snd != -1)
      if (snd[old_snd] != null) {
        if (snd[old_snd].getState() == Sound.SOUND_PLAYING)
        {
          snd[old_snd].stop();
        }
        old_snd = -1;
      }
  }

  private Sound setSound(String url, int type){

	    try{
	      // Reads the whole resource in 1 KB chunks. Any failure prints and returns null, and PCM
	      // skips null slots.
	      InputStream is =this.getClass().getResourceAsStream(url);
	      ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int m = 0;
			byte[] bs = new byte[1024];
			while((m = is.read(bs)) != -1)
				baos.write(bs, 0, m);
			is.close();
			return new Sound(baos.toByteArray(),type);
	      
    } catch (Exception e){
      e.printStackTrace();
    }
    return null;
  }

  /**
   * run ends once bPause is set or a newer drawing thread replaces it, so each show leaves one
   * drawing thread; hideNotify pauses.
   */
  protected void showNotify() {

	    System.out.println("showNotify");

	    bPause = false;

	    mainThd = new Thread(this);
	    mainThd.start();

	  }

  protected void hideNotify() {

    System.out.println("hideNotify");

    // Stops sound and sets bPause, which ends the current run loop.
    pause();

  }


  private Date dd;
  private long dday;
  private String subDate;

  // trial check: expires seven days after the first stored launch time
  public boolean expire(){

    boolean first= false;

    dd = new Date();
    dday = dd.getTime();
    subDate = dday + "";

    try {
      RecordStore rs = RecordStore.openRecordStore("time", true);
      // An existing record means an earlier launch. Its stored millisecond text is compared with
      // now; 604800000 is 7 × 24 × 3600 × 1000.
      if (rs.getNumRecords() > 0) {

        first = true;

        dd = new Date();
        dday = dd.getTime();
        byte[] raw = rs.getRecord(1);
        subDate = new String(raw);
        long d = System.currentTimeMillis();
        long c = Long.parseLong(subDate);

        if (d - c < 604800000L)
          return false;
        else
          return true;
      }
      rs.closeRecordStore();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // On first launch, the current time is stored as decimal text. In a new record store this is
    // record 1, which the check above reads, and the trial counts as not expired.
    if (!first) {
      try {
        RecordStore rs = RecordStore.openRecordStore("time", true);
        dd = new Date();
        dday = dd.getTime();
        byte[] data = Long.toString(dday).getBytes();
        rs.addRecord(data, 0, data.length);
        rs.closeRecordStore();

      }
      catch (RecordStoreException ex) {
        ex.printStackTrace();
      }

    }
    return false;
  }


  /**
   * counter is extra downward speed on top of stepY.
   */
  class NikaStar{
    /**
     * True while the slot is in use; showStar clears it once y reaches 108.
     */
    protected boolean enabled;
    protected int x;
    protected int y;
    protected int move;
    protected int counter;
    protected int mode;
    protected int stepX;
    protected int stepY;

    public NikaStar(){
      enabled = false;
      move = 0;
      mode = 0;
    }
  }

}
