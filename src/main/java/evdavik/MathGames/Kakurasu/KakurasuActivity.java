/*
 * Runs one Kakurasu session: a difficulty button sets difficulty and difficultyKey, startCountdown
 * shows a 3-2-1 count, and the count's finish reveals the board, loads a random puzzle from a
 * local SQLite table through loadPuzzle and starts the chronometer. When the KakurasuGame reports
 * it is solved, showWin locks the board and stores the elapsed time, then after a delay fades the
 * game out into showResult. showResult formats the time, works out points and coins, updates the
 * stored best time and submits a score when signed in. ReiniciarClicked returns through resetGame
 * to the menu, back navigation cancels a running countdown and chronometer before finishing, and
 * interstitial ads and the GameStats level counter are touched only while AppSettings.isSoundOn()
 * returns false.
 */
package evdavik.MathGames.Kakurasu;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.text.DecimalFormat;

import app.games.BaseGameActivity;
import database.DatabaseHelper;
import app.qualavik.AppSettings;
import app.qualavik.GameStats;
import app.qualavik.InterstitialAdManager;
import app.qualavik.ItemInfo;
import app.qualavik.ScoreStore;
import evdavik.MathGames.R;

public class KakurasuActivity extends BaseGameActivity  {
    /**
     * Record key for the best time; FacilClicked, MedioClicked and DificilClicked set it together
     * with difficulty, so the two always name the same level.
     */
    private String difficultyKey = "kakurasu_facil";
    private Chronometer timer;
    private ScoreStore scoreManager;
    /**
     * Difficulty level 1, 2 or 3; any value other than 1 or 2 is treated as level 3 by showWin,
     * submitScore, verRanking and the points penalty in showResult.
     */
    private int difficulty=1;
    private CountDownTimer countdownTimer;
    /**
     * Set by showWin once the puzzle is solved and cleared by resetGame; onBackPressed cancels
     * timers and touches the ad and level logic only while this is false.
     */
    private boolean gameOver;
    private RelativeLayout gamePanel;
    private RelativeLayout menuLayout;
    private RelativeLayout boardContainer;
    private RelativeLayout hudLayout;
    private RelativeLayout solvedLayout;
    private RelativeLayout resultLayout;
    private TextView countdownView;
    /**
     * Current puzzle, replaced by loadBoard each round; onBackPressed detaches its solved listener
     * so a late solve cannot start the win sequence.
     */
    private KakurasuGame game;
    private TextView pointsView;
    private TextView coinsView;
    private KakurasuBoardView boardView;
    private TextView titleView;

    /**
     * Solve time in milliseconds, measured from the chronometer base in showWin and read by
     * showResult and submitScore.
     */
    private long elapsedTime;
    private int screenWidth;
    private int screenHeight;
    /**
     * Screen diagonal in inches from getScreenDiagonalInches; adjustLayout enlarges text and
     * controls when it exceeds 6.5.
     */
    private double screenSize;
    /**
     * Name of the SQLite file opened both in onCreate and in each loadPuzzle call.
     */
    private String databaseName="kakurasu_encript.db";
    /**
     * Checked when the countdown fade-in ends; the three-second count starts only while this is
     * false, and resetGame sets it back to false.
     */
    private boolean countdownCancelled=false;

    /**
     * Hides the menu and fades in the count view; only after the 700 ms fade ends does the real
     * three-second count start, and its finish is what loads the board and starts timing.
     */
    private void startCountdown() {
        menuLayout.setVisibility(View.GONE);
        countdownView.setVisibility(View.VISIBLE);
        countdownView.setText("3");

        YoYo.with(Techniques.FadeIn)
                .duration(700)
                .pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if(!countdownCancelled) {
                            // With a 2999 ms span and 1 ms ticks, millisUntilFinished / 1000 + 1
                            // shows 3 from 2999 down to 2000, 2 from 1999 to 1000 and 1 below
                            // that.
                            countdownTimer=new CountDownTimer(2999,1) {
                                public void onTick(long millisUntilFinished) {
                                    countdownView.setText(String.valueOf(millisUntilFinished / 1000 + 1));
                                }

                                public void onFinish() {
                                    countdownView.setVisibility(View.GONE);

                                    // The board and HUD are made visible before loadBoard so the
                                    // board view is on screen when it receives the game.
                                    boardContainer.setVisibility(View.VISIBLE);
                                    hudLayout.setVisibility(View.VISIBLE);

                                    loadBoard();

                                    // The chronometer base is set after loadBoard so that database
                                    // loading time is not counted in the solve time.
                                    timer.setBase(SystemClock.elapsedRealtime());
                                    timer.start();

                                    // The timer has already finished here; clearing the field
                                    // leaves onBackPressed with nothing to cancel once play has
                                    // begun.
                                    if(countdownTimer!=null) {
                                        countdownTimer.cancel();
                                        countdownTimer = null;
                                    }
                                }
                            }.start();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .playOn(findViewById(R.id.countDownTV));
    }
    /**
     * Bound from the layout; picks level 1 with its record key and starts the countdown.
     */
    public void FacilClicked(View v){
        difficulty=1;
        difficultyKey="kakurasu_facil";
        startCountdown();
    }
    /**
     * Bound from the layout; picks level 2 with its record key and starts the countdown.
     */
    public void MedioClicked(View v){
        difficulty=2;
        difficultyKey="kakurasu_medio";
        startCountdown();
    }
    /**
     * Bound from the layout; picks level 3 with its record key and starts the countdown.
     */
    public void DificilClicked(View v){
        difficulty=3;
        difficultyKey="kakurasu_dificil";
        startCountdown();
    }


    /**
     * Scales by the horizontal physical dpi over the default 160 rather than by the logical
     * density, so 20 dp at an xdpi of 320 gives 40 px.
     */
    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }


    /**
     * Runs from the solved listener: it records the time, shows the solved overlay with a 1000 ms
     * bounce, and 1600 ms later fades out the panel and board, the board fade's end calling
     * showResult.
     */
    private void showWin() {
        gameOver=true;
        String text=null;
        if(difficulty==1)
            text=getString(R.string.easy);
        else if(difficulty==2)
            text=getString(R.string.medium);
        else
            text=getString(R.string.hard);
        titleView.setText(text);

        // Time is taken from the chronometer base before stopping it; stop() only halts the
        // display, so the base still reflects when play started.
        elapsedTime=SystemClock.elapsedRealtime()-timer.getBase();
        timer.stop();

        solvedLayout.setVisibility(View.VISIBLE);

        YoYo.with(Techniques.BounceIn)
                .duration(1000)
                .pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // With ads enabled, levels 2 and above show the interstitial requested in
                        // resetGame, while lower levels only raise the GameStats level by one.
                        if(!AppSettings.isSoundOn()) {
                            if (GameStats.getLevel() >= 2) {
                                showInterstitial();
                            } else {
                                int level = GameStats.getLevel();
                                new GameStats().setLevel(level + 1);
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .playOn(findViewById(R.id.timeTextView1));

        // Bound to the main looper, so the delayed fades run on the UI thread after the bounce has
        // started.
        Handler handler= new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                YoYo.with(Techniques.FadeOut)
                        .duration(1100)
                        .pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT)
                        .playOn(findViewById(R.id.gamePanel));

                // Only this fade has a listener, so showResult runs once, when the board fade
                // ends; the panel fade uses the same 1100 ms duration and finishes alongside it.
                YoYo.with(Techniques.FadeOut)
                        .duration(1100)
                        .pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT)
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                showResult();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        })
                        .playOn(findViewById(R.id.boardContainer));
            }
        },1400+200);
    }
    /**
     * Hides the result screen and goes back to the menu through resetGame; the next puzzle is
     * loaded only after another difficulty button is pressed.
     */
    public void ReiniciarClicked(View view){
        resultLayout.setVisibility(View.GONE);
        resetGame();
    }
    /**
     * Leaves through onBackPressed so the same cleanup and ad handling run as for the system back
     * button.
     */
    public void SalirClicked(View view){
        onBackPressed();
    }
    /**
     * Caches the views used across the screen; it has to run after setContentView and before
     * adjustLayout, which reads these fields.
     */
    private void bindViews(){
        boardContainer=findViewById(R.id.boardContainer);
        solvedLayout=findViewById(R.id.solvedLayout);
        resultLayout=findViewById(R.id.resultLayout);
        countdownView=findViewById(R.id.countDownTV);
        gamePanel=findViewById(R.id.gamePanel);
        titleView=findViewById(R.id.difficultyTextView);
        menuLayout=findViewById(R.id.menuLayout);
        timer=findViewById(R.id.chronometer);
        pointsView = findViewById(R.id.puntosEarned1);
        coinsView = findViewById(R.id.monedasEarned);
        hudLayout=findViewById(R.id.hudLayout);
        boardView=findViewById(R.id.boardView);
    }
    /**
     * Height in pixels of the default display, read once in onCreate for layout fractions.
     */
    private int getScreenHeight(){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        return screenHeight;
    }
    /**
     * Width in pixels of the default display, read once in onCreate for layout fractions.
     */
    private int getScreenWidth(){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        return screenWidth;
    }
    /**
     * Computes the diagonal in inches from pixels over the physical dpi on each axis, using the
     * Pythagorean sum.
     */
    private double getScreenDiagonalInches() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);

        // When a narrow screen yields an implausibly large diagonal, the reported xdpi/ydpi are
        // replaced by densityDpi; for example 720x1280 at a reported 100 dpi gives about 14.7 in,
        // but at densityDpi 320 it gives 2.25 by 4.0, about 4.6 in.
        if (dm.widthPixels < 800 && screenInches > 6.0) {
            x = Math.pow(dm.widthPixels / (double) dm.densityDpi, 2);
            y = Math.pow(dm.heightPixels / (double) dm.densityDpi, 2);
            screenInches = Math.sqrt(x + y);
        }

        return screenInches;
    }


    /**
     * Prepares a fresh round: clears the flags and elapsed time, blanks the chronometer, and 500
     * ms later slides the panel in, showing the menu only when that slide ends.
     */
    private void resetGame(){
        // The interstitial is requested here, well before showWin or onBackPressed may show it,
        // and only at levels 2 and above.
        if(!AppSettings.isSoundOn()) {
            if (GameStats.getLevel() >= 2) {
                requestInterstitial();
            }
        }

        countdownCancelled=false;
        gameOver=false;
        elapsedTime=0;
        timer.setText("00:00");
        // A Handler built without a looper uses the calling thread's looper; both callers run on
        // the UI thread.
        Handler handler= new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gamePanel.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideInDown)
                        .duration(900)
                        .pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT)
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                menuLayout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        })
                        .playOn(findViewById(R.id.gamePanel));
            }
        },500);

    }

    /**
     * Picks a random puzzle at the given difficulty whose jugado column is 'false', builds its
     * board, and sets that row's jugado to 'true', so puzzles are not repeated until all at that
     * level are used.
     */
    private KakurasuGame loadPuzzle(int difficulty) {
        KakurasuGame game = null;
        SQLiteDatabase db = null;
        DatabaseHelper helper=new DatabaseHelper(this, databaseName, null, DatabaseHelper.getVersion());

        db = helper.getWritableDatabase();

        String query = "SELECT * FROM kakurasu WHERE dificultad='"+difficulty+"' AND jugado='false' ORDER BY RANDOM()";
        Cursor c=db.rawQuery(query,null);
        //if a not played puzzle is left, use it.
        if (c.moveToFirst()){
            game = new KakurasuGame(difficulty);
            // Column 2 holds the stored board text, passed through ScoreStore.decode with the
            // R.string.k7 resource before KakurasuBoard.parse; column 0 is the row id used for the
            // update.
            game.setBoard(KakurasuBoard.parse(scoreManager.decode(getString(R.string.k7), c.getString(2))));
            //mark the puzzle as played.
            db.execSQL("UPDATE kakurasu SET jugado='true' WHERE id='"+c.getString(0)+"'");
        }else{//or reset played = false for this difficulty and select again
            // Once every puzzle at this difficulty is used, all are reset and the same query runs
            // again; if the table has no rows at this difficulty, the method returns null.
            db.execSQL("UPDATE kakurasu SET jugado='false' WHERE dificultad='"+difficulty+"'");
            query = "SELECT * FROM kakurasu WHERE dificultad='"+difficulty+"' AND jugado='false' ORDER BY RANDOM()";
            c=db.rawQuery(query,null);
            if (c.moveToFirst()){
                game = new KakurasuGame(difficulty);
                game.setBoard(KakurasuBoard.parse(scoreManager.decode(getString(R.string.k7), c.getString(2))));
                //mark the puzzle as played.
                db.execSQL("UPDATE kakurasu SET jugado='true' WHERE id='"+c.getString(0)+"'");
            }
        }
        c.close();
        db.close();
        return game;
    }

    /**
     * Sizes controls as fractions of the screen: on a 1080x1920 screen the panel is 972 px wide,
     * the play button 648x192 px and each difficulty button 432x153 px; screens larger than 6.5 in
     * then override many of these values.
     */
    private void adjustLayout(){
        gamePanel.getLayoutParams().width= (int) (screenWidth*0.9);

        // The countdown is pushed down a fifth of the screen height and the menu a sixth, so both
        // sit near the upper third whatever the screen height.
        RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams) countdownView.getLayoutParams();
        layoutParams.setMargins(0, screenHeight / 5, 0, 0);

        countdownView.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams2 =(RelativeLayout.LayoutParams) menuLayout.getLayoutParams();
        layoutParams2.setMargins(0, screenHeight / 6, 0, 0);

        menuLayout.setLayoutParams(layoutParams2);

        Button play=findViewById(R.id.playButton);
        play.getLayoutParams().width= (int) (screenWidth*0.6);
        play.getLayoutParams().height= (int) (screenHeight*0.1);

        float shadowRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.6f,getResources().getDisplayMetrics());
        play.setShadowLayer(shadowRadius,shadowRadius,shadowRadius, Color.BLACK);

        Button facil=findViewById(R.id.facilButton);
        facil.getLayoutParams().width= (int) (screenWidth*0.4);
        facil.getLayoutParams().height= (int) (screenHeight*0.08);

        Button medio=findViewById(R.id.medioButton);
        medio.getLayoutParams().width= (int) (screenWidth*0.4);
        medio.getLayoutParams().height= (int) (screenHeight*0.08);

        Button dificil=findViewById(R.id.dificilButton);
        dificil.getLayoutParams().width= (int) (screenWidth*0.4);
        dificil.getLayoutParams().height= (int) (screenHeight*0.08);

        Button bonito=findViewById(R.id.bonitoButton);
        bonito.getLayoutParams().width= (int) (screenWidth*0.4);
        bonito.getLayoutParams().height= (int) (screenHeight*0.08);

        Button demente=findViewById(R.id.dementeButton);
        demente.getLayoutParams().width= (int) (screenWidth*0.4);
        demente.getLayoutParams().height= (int) (screenHeight*0.08);

        Button clear=findViewById(R.id.clearButton);
        clear.getLayoutParams().height= (int) (screenHeight*0.07);


        // On large screens the panel narrows to 0.8 of the width, buttons to 0.35 by 0.07, and
        // text sizes are set in sp so they still follow the user's font scale.
        if (screenSize>6.5){
            countdownView.setTextSize(TypedValue.COMPLEX_UNIT_SP,90);

            RelativeLayout.LayoutParams relativeLayoutParams =(RelativeLayout.LayoutParams) boardContainer.getLayoutParams();
            relativeLayoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.space_30) , 0, 0);

            boardContainer.setLayoutParams(relativeLayoutParams);

            play.getLayoutParams().width = (int) (screenWidth * 0.5);
            play.getLayoutParams().height = (int) ((screenHeight / 10.5));
            play.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45);

            gamePanel.getLayoutParams().width = (int) (screenWidth * 0.8) ;

            RelativeLayout.LayoutParams marginParams = (RelativeLayout.LayoutParams) gamePanel.getLayoutParams();
            marginParams.setMargins(0, dpToPx( 20), 0, 0);

            gamePanel.setLayoutParams(marginParams);

            ImageView imagen = findViewById(R.id.imageView2);
            imagen.getLayoutParams().width = (int) getResources().getDimension(R.dimen.space_100);
            imagen.getLayoutParams().height = (int) getResources().getDimension(R.dimen.space_182);

            timer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);

            TextView titulo2 = findViewById(R.id.timeTextView1);
            titulo2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 80);

            TextView titulo3= findViewById(R.id.puntosTextView1);
            titulo3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 55);

            TextView tiempoFinal= findViewById(R.id.timeTextView);
            tiempoFinal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 65);

            LinearLayout relativeLayout1 = findViewById(R.id.finalBest);
            RelativeLayout.LayoutParams relativeLayoutParams2 = (RelativeLayout.LayoutParams) relativeLayout1.getLayoutParams();
            relativeLayoutParams2.setMargins(0, (int) getResources().getDimension(R.dimen.space_30), 0, 0);

            relativeLayout1.setLayoutParams(relativeLayoutParams2);

            TextView titulo5 = findViewById(R.id.bestTextView);
            titulo5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);

            TextView bestTime = findViewById(R.id.bestTimeTextView);
            bestTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 43);

            TextView nuevoRecord=findViewById(R.id.newBestTextView);
            nuevoRecord.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) nuevoRecord.getLayoutParams();
            params.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.space_15));
            nuevoRecord.setLayoutParams(params);

            TextView titulo7 = findViewById(R.id.conseguistePuntosTextView);
            titulo7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);

            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);

            Button continuar = findViewById(R.id.reiniciarButton);
            continuar.getLayoutParams().width = (int) getResources().getDimension(R.dimen.space_257);
            continuar.getLayoutParams().height = (int) getResources().getDimension(R.dimen.space_72);

            TextView titulo8 = findViewById(R.id.cisneTextView1);
            titulo8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);

            LinearLayout relativeLayout2 = findViewById(R.id.finalCoins);
            ViewGroup.MarginLayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) relativeLayout2.getLayoutParams();
            marginLayoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.space_107), 0, 0);

            relativeLayout2.setLayoutParams(marginLayoutParams);

            TextView titulo9 = findViewById(R.id.finalCoinsTextView1);
            titulo9.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);

            facil.getLayoutParams().width = (int) (screenWidth * 0.35);
            facil.getLayoutParams().height = (int) (screenHeight * 0.07);

            medio.getLayoutParams().width = (int) (screenWidth * 0.35);
            medio.getLayoutParams().height = (int) (screenHeight * 0.07);

            dificil.getLayoutParams().width = (int) (screenWidth * 0.35);
            dificil.getLayoutParams().height = (int) (screenHeight * 0.07);

            facil.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
            medio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
            dificil.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
            clear.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);

            bonito.getLayoutParams().width = (int) (screenWidth * 0.35);
            bonito.getLayoutParams().height = (int) (screenHeight * 0.07);

            demente.getLayoutParams().width = (int) (screenWidth * 0.35);
            demente.getLayoutParams().height = (int) (screenHeight * 0.07);

            bonito.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
            demente.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);

            pointsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
            coinsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
        }

    }

    /**
     * super.onBackPressed() runs first, and the remaining cleanup runs on the same call before
     * finish() closes the activity with the back animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Detaching the listener and clearing the board container keep a pending solve from
        // starting the win animations while the activity closes.
        if(game!=null)
            game.setSolvedListener(null);
        if(boardContainer!=null)
            boardContainer.removeAllViews();
        // Leaving mid-round cancels the countdown and chronometer and, with ads enabled, shows an
        // interstitial after 50 ms at level 2 or above, or otherwise raises the level by one.
        if(!gameOver){
            if(countdownTimer!=null) {
                countdownTimer.cancel();
            }
            if(timer!=null)
                timer.stop();


            if(!AppSettings.isSoundOn()) {

                if (GameStats.getLevel() >= 2) {
                    Handler handler= new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showInterstitial();
                        }
                    },50);

                } else {
                    int level = GameStats.getLevel();
                    new GameStats().setLevel(level + 1);
                }
            }
        }
        overridePendingTransition(R.anim.back_in,R.anim.back_out);
        finish();
    }
    /**
     * Loads a puzzle for the current difficulty, registers the solved callback, and unlocks the
     * board before handing it the game.
     */
    private void loadBoard(){
        Log.d("zzzADSPedirIntertitial","recuperarKakurasu dificultad: " +String.valueOf(difficulty));
        game=loadPuzzle(difficulty);
        // On solve the board becomes read-only before showWin, so no more edits reach the game
        // while the result animations run.
        game.setSolvedListener(new KakurasuGame.SolvedListener(){
            @Override
            public void onSolved(){
                boardView.setReadOnly(true);
                showWin();
            }
        });
        boardView.setReadOnly(false);
        boardView.setGame(game);
    }
    /**
     * The screen metrics are read before bindViews and adjustLayout because adjustLayout sizes
     * everything from them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kakurasu);

        scoreManager=new ScoreStore();

        screenWidth=getScreenWidth();
        screenHeight=getScreenHeight();
        screenSize=getScreenDiagonalInches();

        bindViews();
        adjustLayout();
        // The helper makes the puzzle database on first use; resetGame brings in the panel and
        // the menu.
        try(DatabaseHelper helper = new DatabaseHelper(this, databaseName,null,DatabaseHelper.getVersion())) {
            helper.getWritableDatabase();
        }
        resetGame();
    }

    /**
     * Sends the solve time in milliseconds to the leaderboard for the level: level 1 uses leaderB,
     * level 2 leaderB3 and level 3 leaderB2, the same mapping as in verRanking.
     */
    private void submitScore(){
        if(difficulty==1)
            submitScore(getString(R.string.leaderB),elapsedTime);
        else if(difficulty==2){
            submitScore(getString(R.string.leaderB3),elapsedTime);
        }else{
            submitScore(getString(R.string.leaderB2),elapsedTime);
        }
    }

    /**
     * Bound from the layout; resets the current puzzle through game.reload only while the board is
     * editable, so it does nothing after a solve.
     */
    public void clearClicked(View v)
    {
        if(!boardView.isReadOnly())
            game.reload();
    }

    /**
     * With ads enabled, creates the interstitial manager once per activity and loads the banner;
     * any exception from this setup is caught and ignored so the resume continues.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(!AppSettings.isSoundOn()) {
            try {
                if (interstitialAdManager == null) {
                    interstitialAdManager = new InterstitialAdManager(this);
                }
                loadBanner();
            } catch (Exception ex) {

            }
        }
    }


    /**
     * Opens the leaderboard for the last chosen level, using the same mapping as submitScore, and
     * shows an error dialog when not signed in or when showing fails.
     */
    public void verRanking(View view) {
        if (isSignedIn()) {
            String leaderboard=null;
            if(difficulty==1)
                leaderboard=getString(R.string.leaderB);
            else if(difficulty==2){
                leaderboard=getString(R.string.leaderB3);
            }else{
                leaderboard=getString(R.string.leaderB2);
            }
            try {
                showLeaderboard(leaderboard);
            } catch (Exception ex) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(R.string.show_leaderboard).setMessage(R.string.error);
                alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alert.show();
            }
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(R.string.show_leaderboard).setMessage(R.string.error);
            alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alert.show();
        }

    }
    /**
     * Hides the game views and lays out the result screen: formatted solve time, points and coins,
     * and either the stored best time or the new-record label.
     */
    private void showResult() {
        solvedLayout.setVisibility(View.INVISIBLE);
        gamePanel.setVisibility(View.INVISIBLE);
        boardContainer.setVisibility(View.INVISIBLE);
        hudLayout.setVisibility(View.INVISIBLE);
        // The solved overlay and board are faded back to full opacity after the earlier fade-outs,
        // so they are not left transparent when shown again in the next round.
        YoYo.with(Techniques.FadeIn)
                .duration(100)
                .pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT)
                .playOn(findViewById(R.id.solvedLayout));
        YoYo.with(Techniques.FadeIn)
                .duration(100)
                .pivot(YoYo.CENTER_PIVOT, YoYo.CENTER_PIVOT)
                .playOn(findViewById(R.id.boardContainer));
        resultLayout.setVisibility(View.VISIBLE);

        TextView timeValueTextView = findViewById(R.id.timeTextView);

        // The fraction comes from DecimalFormat "#.##", with a comma as its decimal separator, and
        // is appended only when the formatted text contains a comma. 75430 ms shows "1:15,43", and
        // 75000 ms "1:15,00".
        double f = (double) elapsedTime/1000;
        // Whole minutes and leftover seconds come from integer division; 75430 ms gives 1 minute
        // and 15 seconds.
        int minutes = (int) (elapsedTime/1000) / 60;
        int seconds = (int) ((elapsedTime/1000) - (minutes * 60));

        DecimalFormat df = ScoreStore.timeFormat();

        String temp=df.format(f);

        if(minutes<1){
            if(temp.contains(",")) {
                timeValueTextView.setText(String.valueOf(seconds) + temp.substring(temp.lastIndexOf(",")));
            }else{
                timeValueTextView.setText(String.valueOf(seconds) +",00");
            }
        }else{
            if(seconds<10){
                if(temp.contains(",")) {
                    timeValueTextView.setText(String.valueOf(minutes) + ":0" + String.valueOf(seconds) + temp.substring(temp.lastIndexOf(",")));
                }else{
                    timeValueTextView.setText(String.valueOf(minutes) + ":0" + String.valueOf(seconds) +",00");
                }
            }else{
                if(temp.contains(",")) {
                    timeValueTextView.setText(String.valueOf(minutes) + ":" + String.valueOf(seconds) + temp.substring(temp.lastIndexOf(",")));
                }else{
                    timeValueTextView.setText(String.valueOf(minutes) + ":" + String.valueOf(seconds) +",00");
                }
            }
        }
        TextView bestTimeTextView1 = findViewById(R.id.bestTextView);
        TextView bestTimeTextView2 = findViewById(R.id.bestTimeTextView);
        TextView newTimeTextView = findViewById(R.id.newBestTextView);

        // Whole seconds drive the penalty, so 99.9 s counts as 99.
        int elapsedSeconds = (int) elapsedTime / 1000;
        int puntos = 0;

        // score: 5000 minus a per-second penalty that depends on the difficulty
        {
            int puntosNum = 0;
            if (difficulty == 1)
                puntosNum = 30;
            else if (difficulty == 2)
                puntosNum = 15;
            else
                puntosNum = 8;
            // At level 1, 100 s gives 5000 - 3000 = 2000 points; at level 3, 620 s gives 5000 -
            // 4960 = 40; anything below zero is held at 0.
            puntos = 5000 - elapsedSeconds * puntosNum;
            if (puntos < 0)
                puntos = 0;
        }

        // 2000 points give 2000 / 350 = 5 for the points award and 2000 / 650 = 3 coins.
        int puntosTiempo = puntos / 350;
        int puntosMonedas = puntos / 650;

        // A zero score gives nothing, but any positive score is rounded up to at least 1 of each,
        // so 40 points give 1 and 1 rather than 0 and 0.
        if (puntos == 0) {
            puntosTiempo = 0;
            puntosMonedas = 0;
        } else {
            if (puntosTiempo == 0)
                puntosTiempo = 1;
            if (puntosMonedas == 0)
                puntosMonedas = 1;
        }

        pointsView.setText("+" + String.valueOf(puntosTiempo));
        coinsView.setText("+" + String.valueOf(puntosMonedas));
        // The rewards are added on every solve, before the record check, whatever the time.
        scoreManager.addReward(this, true, puntosMonedas, puntosTiempo);
        // The stored record holds the best time in milliseconds as text, read back through
        // getName().
        ItemInfo bestTime = scoreManager.getRecord(this, difficultyKey);

        // With no stored record, the current time is saved and the new-record label replaces the
        // best-time views.
        if (bestTime == null) {//no hay dato
            scoreManager.saveRecord(this, false, difficultyKey, String.valueOf(elapsedTime), true);
            bestTimeTextView1.setVisibility(View.GONE);
            bestTimeTextView2.setVisibility(View.GONE);
            newTimeTextView.setVisibility(View.VISIBLE);
            float shadowRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.6f, getResources().getDisplayMetrics());
            newTimeTextView.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, Color.BLACK);
        } else if(Integer.parseInt(bestTime.getName())!=0 && Integer.parseInt(bestTime.getName()) <= elapsedTime) {
            //hay dato, no nuevo record
            bestTimeTextView1.setVisibility(View.VISIBLE);
            bestTimeTextView2.setVisibility(View.VISIBLE);
            newTimeTextView.setVisibility(View.GONE);

            // The stored best time is formatted with the same minute, second and comma-fraction
            // rules as the current time above.
            int minutes2=(Integer.parseInt(bestTime.getName())/1000)/60;
            int secondes2=(Integer.parseInt(bestTime.getName())/1000)-(minutes2*60);

            f = Double.valueOf(bestTime.getName()) / 1000;
            String temp2=df.format(f);

            if(bestTime.getName().equals("0")){
                bestTimeTextView2.setText("0");
            }else{
                if(minutes2<1){
                    if(temp2.contains(",")) {
                        bestTimeTextView2.setText(String.valueOf(secondes2) + temp2.substring(temp2.lastIndexOf(",")));
                    }else{
                        bestTimeTextView2.setText(String.valueOf(secondes2) +",00");
                    }
                }else{
                    if(secondes2<10){
                        if(temp2.contains(",")) {
                            bestTimeTextView2.setText(String.valueOf(minutes2) + ":0" + String.valueOf(secondes2) + temp2.substring(temp2.lastIndexOf(",")));
                        }else{
                            bestTimeTextView2.setText(String.valueOf(minutes2) + ":0" + String.valueOf(secondes2) +",00");
                        }
                    }else{
                        if(temp2.contains(",")) {
                            bestTimeTextView2.setText(String.valueOf(minutes2) + ":" + String.valueOf(secondes2) + temp2.substring(temp2.lastIndexOf(",")));
                        }else{
                            bestTimeTextView2.setText(String.valueOf(minutes2) + ":" + String.valueOf(secondes2) +",00");
                        }
                    }
                }
            }
        } else {
            //hay dato, nuevo record
            scoreManager.saveRecord(this, true, difficultyKey, String.valueOf(elapsedTime), true);
            bestTimeTextView1.setVisibility(View.GONE);
            bestTimeTextView2.setVisibility(View.GONE);
            newTimeTextView.setVisibility(View.VISIBLE);
            float shadowRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.6f, getResources().getDisplayMetrics());
            newTimeTextView.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, Color.BLACK);
        }

        // Scores are submitted only when signed in, and this happens after the record has been
        // saved locally.
        if (isSignedIn()) {
            submitScore();
        }
    }

}
