/*
 * Runs a custom arithmetic quiz screen. On a menu the player picks any mix of six operations, one
 * difficulty, keypad or four-choice answers, and a round of 10, 15 or 20 questions or of 1 or 2
 * minutes. empezarClicked leads to startGame, which rebuilds the operation list and resets
 * counters, slides the board and input panel in, and then runs startCountdown's 3-2-1. From there
 * nextQuestion and prepareQuestion pick a generator by difficulty, and that generator either arms
 * the keypad or fills the choice buttons. Answers go through checkAnswer or the btnResp handlers,
 * which update score and progress and either ask the next question or call endGame, which leads to
 * showResult. The flags roundEnded, gameOver, questionShown and paused coordinate that flow with
 * pause, resume and back navigation.
 */
package evdavik.MathGames;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;
import java.util.Random;

import app.games.BaseGameActivity;
import app.qualavik.AppSettings;
import app.qualavik.GameStats;
import app.qualavik.InterstitialAdManager;
import app.qualavik.ScoreStore;

/**
 * Extends BaseGameActivity, from which it inherits adContainer, musicService,
 * interstitialAdManager, the ad calls and the sound, vibration and music preference checks used
 * below; every other piece of round state lives in the fields of this class and is reset by
 * startGame.
 */
public class CalcuPersonalizadoActivity extends BaseGameActivity {

	private String modeName = "personalizado";
	
	/**
	 * One flag per operation, each true while its radio button shows checked. The radios toggle
	 * independently, so any mix is allowed. startGame and the retry path of prepareQuestion turn
	 * the true flags into the operations list, and empezarClicked refuses to start while all six
	 * are false.
	 */
	private boolean sumaEnabled;
	private boolean restaEnabled;
	private boolean multiplicacionEnabled;
	private boolean divisionEnabled;
	private boolean exponentesEnabled;
	private boolean raizEnabled;
	
	/**
	 * Difficulty. setupOptions starts with easyMode true and each difficulty listener clears the
	 * other two, so exactly one is true. prepareQuestion picks the generator from it, the choice
	 * generators widen their wrong answers when medium or hard is set, and showResult uses it for
	 * the label and the reward divisor.
	 */
	private boolean easyMode;
	private boolean mediumMode;
	private boolean hardMode;
	
	/**
	 * Round type. questionsMode enables the 10/15/20 radios and timeMode the 1/2-minute radios;
	 * their two listeners always flip both flags together, so they stay opposites.
	 */
	private boolean questionsMode;
	private boolean timeMode;
	
    /**
     * Checked state of these buttons is set explicitly by the click listeners in setupOptions from
     * the matching boolean field, not by a RadioGroup, so the flags and the visible state must be
     * changed together.
     */
    private RadioButton sumaRadio;
    private RadioButton restaRadio;
    private RadioButton multiplicacionRadio;
    private RadioButton divisionRadio;
    private RadioButton exponentesRadio;
    private RadioButton raizRadio;
    
    private RadioButton easyRadio;
    private RadioButton mediumRadio;
    private RadioButton hardRadio;
    
    private RadioButton questionModeRadio;
    private RadioButton timeModeRadio;
    
    private RadioButton keypadRadio;
    private RadioButton choicesRadio;
    
    private RadioButton questions10Radio;
    private RadioButton questions15Radio;
    private RadioButton questions20Radio;
    
    private RadioButton time1MinRadio;
    private RadioButton time2MinRadio;
    
	/**
	 * Answer input. keypadMode uses typed digits judged by buildKeypad and checkAnswer, and
	 * choicesMode uses four buttons judged by btnResp1Pressed to btnResp4Pressed. The listeners
	 * keep exactly one true, with keypad as the default.
	 */
	private boolean keypadMode;
	private boolean choicesMode;
	
	/**
	 * Round-length flags, of which the listeners keep one true. Every reader tests them in the
	 * order 10, 15, 20 questions, then 1 and 2 minutes, so the first true flag decides the round
	 * limit, the progress text, the result label and the level reward.
	 */
	private boolean questions10Selected;
	private boolean questions15Selected;
	private boolean questions20Selected;
	
	private boolean time1MinSelected;
	private boolean time2MinSelected;
    
    /**
     * Names of the enabled operations, each added once in a fixed order, so every enabled
     * operation has the same chance of being drawn by the generators.
     */
    private ArrayList operations;
    
    private Button startButton;
    private RelativeLayout gameLayout;
    private RelativeLayout endLayout;
    private RelativeLayout resultLayout;
    private RelativeLayout pauseLayout;
    private TextView countdownText;
    private RelativeLayout boardLayout;
    private RelativeLayout keypadPanel;
    private RelativeLayout choicesPanel;
    private RelativeLayout keypadHeader;
    private RelativeLayout statusLayout;
    
    private TextView plusScoreText;
    private TextView plusLevelText;
    private TextView modeLabel;
    private TextView timeValueText;
    private TextView correctCountText;
    private TextView wrongCountText;

    
    private TextView scoreText;
    private TextView answerText;
    private TextView problemText;
    private TextView exponentText;
    private TextView progressText;
    private TextView finalText;
    private RelativeLayout menuLayout;
    
    /**
     * Length of the intro countdown in ms. 2999 rather than 3000 makes the first displayed value
     * (2999/1000)+1 = 3; with 3000 it would be 3+1 = 4.
     */
    private int countdownTimerLength = 2999;
    
    /**
     * Set when a round finishes, by a limit check, the round timer or the last wrong choice, and
     * cleared when the countdown or a resume from pause shows the first question. The keypad
     * ignores digits while it is true, and onBackPressed only cancels timers and handles ads when
     * it is false.
     */
    private boolean gameOver;
    /**
     * True between onPause and onResume. The round timer's onFinish reads it to skip sound and
     * vibration when time runs out while the screen is in the background.
     */
    private boolean paused;
    /**
     * While true, the countdown animation does not create its timer and startRoundTimer does
     * nothing. pausar, onPause, endGame and the last wrong choice set it, and startGame and
     * continuarJugando clear it.
     */
    private boolean roundEnded;
    /**
     * Marks that the current round has displayed a question. continuarJugando uses false to show
     * the first question itself when a pause interrupted the intro countdown before it finished.
     */
    private boolean questionShown;
    
    /**
     * countdownTimer drives the 3-2-1 intro and roundTimer the 1- or 2-minute limit. Each is null
     * until first created, so every cancel is guarded.
     */
    private CountDownTimer countdownTimer;
    private CountDownTimer roundTimer;
    
    private Button choiceButton1;
    private Button choiceButton2;
    private Button choiceButton3;
    private Button choiceButton4;
    
    /**
     * 1-based index of the choice button that holds the right answer, assigned whenever four
     * choices are filled; any other button press counts as wrong.
     */
    private int correctChoice;
    
    /**
     * Shown on the result screen; correctCount also sets the bonus points there.
     */
    private int correctCount;
    private int wrongCount;
    
    /**
     * Previous power problem (base and exponent), or for a root problem the previous square,
     * stored in lastBase. The generators redraw while a new problem equals it, so the same power
     * or root never appears twice in a row.
     */
    private int lastBase;
    private int lastExponent;
    
    /**
     * Digits entered on the keypad for the current question and their count. prepareQuestion, the
     * Clear key and a wrong answer reset both.
     */
    private String typedText = "";
    private int typedLength = 0;
    
    /**
     * Root sign shown only beside a square-root problem; prepareQuestion and showResult hide it
     * again.
     */
    private ImageView rootImage;
    
    /**
     * One animation instance, played on answerText for a wrong typed answer and on the pressed
     * button for a wrong choice.
     */
    private Animation wrongAnimation;
    private ScoreStore rewardHelper;
    
    /**
     * Score rises by 100 per right answer and falls by 50 per wrong one, never below 0.
     * timeLimitMs is the full timed-round length and timeLeftMs the time still left, refreshed on
     * every tick so a resumed round continues from there. startGame overwrites the initial 7000 in
     * timed modes.
     */
    private int score;
    private int timeLimitMs;
    private long timeLeftMs = 7000L;
    /**
     * 1-based number of the question being asked; it passes the limit (e.g. 11 in a 10-question
     * round) once the last answer is in.
     */
    private int questionIndex;
   
	/**
	 * Pixel size of the default display, used for every proportional size in applyLayoutSizes.
	 */
	private int screenWidth;
	private int screenHeight;
	
    /**
     * Diagonal size in inches; above 6.5 the layout switches to larger text and margins and
     * endGame uses larger final text.
     */
    private double screenInches;
    
     
	/**
	 * Estimates the physical diagonal in inches by Pythagoras on the width and height in inches.
	 * For example, 1080 × 1920 px at 440 dpi gives 2.45 and 4.36 in, so about 5.0 in.
	 */
	private double getScreenInches() {
		    
		        // Compute screen size
		        DisplayMetrics dm = getResources().getDisplayMetrics();
		        // These locals are in inches and shadow the pixel-size fields: pixel count divided
		        // by the physical dots per inch on that axis.
		        double screenWidth = dm.widthPixels / dm.xdpi;
		        double screenHeight = dm.heightPixels / dm.ydpi;
		        double size = Math.sqrt(Math.pow(screenWidth, 2) +
		                                Math.pow(screenHeight, 2));
		 
		        double sizeAux = size;
		 
		        // Correction for screens with a too small height (resolution)
		        if (dm.widthPixels < 800  &&  sizeAux > 6 ){
		       
		            double screenDensity = dm.densityDpi;
		            screenHeight = dm.heightPixels / screenDensity;
		            screenWidth = dm.widthPixels / screenDensity;
		            size = Math.sqrt(Math.pow(screenWidth, 2) +
		                             Math.pow(screenHeight, 2));
		   

		        }
		        return size;
		    
		}

    
    


    /**
     * Binds the views and builds the option menu; nothing starts until empezarClicked.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_calcu_personalized);
	    
	    // Kept for showResult, which records the reward through it; vibration elsewhere goes
	    // through ScoreStore's static method.
	    rewardHelper = new ScoreStore();
	  	 
	    // Cargar animación cuando responde mal
	    wrongAnimation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.zoom_out_normal);
	    

	    // Read before applyLayoutSizes, which scales views by these pixel values and by
	    // screenInches.
	    screenWidth = getScreenWidth();
	    screenHeight = getScreenHeight();
	    
	    // Obtener tamaño pulgadas pantalla
		screenInches = getScreenInches();
		
		startButton = (Button)findViewById(R.id.startButton);
		gameLayout = (RelativeLayout)findViewById(R.id.gameLayout);
		endLayout = (RelativeLayout)findViewById(R.id.endLayout); 
		resultLayout = (RelativeLayout)findViewById(R.id.resultLayout);
		pauseLayout = (RelativeLayout)findViewById(R.id.pauseLayout);
		countdownText = (TextView)findViewById(R.id.countdownText);
		boardLayout = (RelativeLayout)findViewById(R.id.boardLayout);
		keypadPanel = (RelativeLayout)findViewById(R.id.keypadPanel);
		choicesPanel = (RelativeLayout)findViewById(R.id.choicesPanel);
		keypadHeader = (RelativeLayout)findViewById(R.id.keypadHeader);
		statusLayout = (RelativeLayout)findViewById(R.id.statusLayout);
		
		plusScoreText = (TextView)findViewById(R.id.plusScoreText);
		plusLevelText = (TextView)findViewById(R.id.plusLevelText);
		
		modeLabel = (TextView)findViewById(R.id.modeLabel);
		timeValueText = (TextView)findViewById(R.id.timeValueText);
		correctCountText = (TextView)findViewById(R.id.correctCountText);
		wrongCountText = (TextView)findViewById(R.id.wrongCountText);
		
		progressText = (TextView)findViewById(R.id.progressText);
		scoreText = (TextView)findViewById(R.id.scoreText);
		answerText = (TextView)findViewById(R.id.answerText);
		problemText = (TextView)findViewById(R.id.problemText);
		exponentText = (TextView)findViewById(R.id.exponentText);
		rootImage = (ImageView)findViewById(R.id.rootImage);
		menuLayout = (RelativeLayout)findViewById(R.id.menuLayout);
		finalText = (TextView)findViewById(R.id.finalText);

		// The inherited adContainer is bound to the game-over layout and stays hidden until
		// startCountdown shows it when AppSettings.isSoundOn() is false.
		adContainer = (RelativeLayout)findViewById(R.id.gameOverLayout);
		adContainer.setVisibility(View.GONE);
		
			
	    choiceButton1 = (Button)findViewById(R.id.choiceButton1);
	    choiceButton2 = (Button)findViewById(R.id.choiceButton2);
	    choiceButton3 = (Button)findViewById(R.id.choiceButton3);
	    choiceButton4 = (Button)findViewById(R.id.choiceButton4);
	    

		
	    // setupOptions must run before applyLayoutSizes, because on large screens the latter sets
	    // text sizes on the radio fields that only setupOptions assigns.
	    setupOptions();
	    applyLayoutSizes();
	
	}
	
	
	
    /**
     * Width in pixels from the default display's metrics; getScreenHeight reads the height the
     * same way.
     */
    private int getScreenWidth(){
    	
    	DisplayMetrics metrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	return metrics.widthPixels;
    	
    	}
    

    
	private int getScreenHeight(){
    	
    	DisplayMetrics metrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	return metrics.heightPixels;
    	
    	}
	
    /**
     * Shows the menu, sets the default choices (addition, easy, keypad, 10 questions) in both
     * flags and radios, and installs a listener per radio that keeps flag and checked state in
     * step.
     */
    private void setupOptions(){
    	
    	
    	menuLayout.setVisibility(View.VISIBLE);
    	

		sumaEnabled = true;
    	easyMode = true; 
    	keypadMode = true;
    	questionsMode = true;
    	questions10Selected = true;    	
    	
       	sumaRadio = (RadioButton)findViewById(R.id.sumaRadio);
       	sumaRadio.setChecked(true);
    	// Clicking toggles addition on or off, so a second click unchecks it, unlike a plain
    	// RadioButton; the flag is the source of truth and the checked state is set from it.
    	sumaRadio.setOnClickListener(new View.OnClickListener() {
    	    @Override
    	    public void onClick(View v)
    	    {
    	    	
    	    	if (sumaEnabled) {
    	    		sumaRadio.setChecked(false);
    	    		sumaEnabled = false;
    	    		
    	    	} else{
    	    		
    	    		sumaRadio.setChecked(true);
    	    		sumaEnabled = true;
    	    	}
    	    
    	    }
    	});

    	
       	// The other five operation radios use the same toggle and start unchecked, so a new menu
       	// offers addition only.
       	restaRadio = (RadioButton)findViewById(R.id.restaRadio);
    	restaRadio.setOnClickListener(new View.OnClickListener() {
    	    @Override
    	    public void onClick(View v)
    	    {
    	    	
    	    	if (restaEnabled) {
    	    		restaRadio.setChecked(false);
    	    		restaEnabled = false;
    	    		
    	    	} else{
    	    		
    	    		restaRadio.setChecked(true);
    	    		restaEnabled = true;
    	    	}
    	    	
    	    	
    	    }
    	});
    	
       	multiplicacionRadio = (RadioButton)findViewById(R.id.multiplicacionRadio);
    	multiplicacionRadio.setOnClickListener(new View.OnClickListener() {
    	    @Override
    	    public void onClick(View v)
    	    {
    	    	
    	    	if (multiplicacionEnabled) {
    	    		multiplicacionRadio.setChecked(false);
    	    		multiplicacionEnabled = false;
    	    		
    	    	} else{
    	    		
    	    		multiplicacionRadio.setChecked(true);
    	    		multiplicacionEnabled = true;
    	    	}
    	    	
    	    	
    	    }
    	});
    	
       	divisionRadio = (RadioButton)findViewById(R.id.divisionRadio);
    	divisionRadio.setOnClickListener(new View.OnClickListener() {
    	    @Override
    	    public void onClick(View v)
    	    {
    	    	
    	    	if (divisionEnabled) {
    	    		divisionRadio.setChecked(false);
    	    		divisionEnabled = false;
    	    		
    	    	} else{
    	    		
    	    		divisionRadio.setChecked(true);
    	    		divisionEnabled = true;
    	    	}
   	    	
    	    	
    	    	
    	    }
    	});
    	
       	exponentesRadio = (RadioButton)findViewById(R.id.exponentesRadio);
    	exponentesRadio.setOnClickListener(new View.OnClickListener() {
    	    @Override
    	    public void onClick(View v)
    	    {
    	    	
    	    	if (exponentesEnabled) {
    	    		exponentesRadio.setChecked(false);
    	    		exponentesEnabled = false;
    	    		
    	    	} else{
    	    		
    	    		exponentesRadio.setChecked(true);
    	    		exponentesEnabled = true;
    	    	}

    	    	
    	    }
    	});
    	
       	raizRadio = (RadioButton)findViewById(R.id.raizRadio);
    	raizRadio.setOnClickListener(new View.OnClickListener() {
    	    @Override
    	    public void onClick(View v)
    	    {
    	    	
    	    	if (raizEnabled) {
    	    		raizRadio.setChecked(false);
    	    		raizEnabled = false;
    	    		
    	    	} else{
    	    		
    	    		raizRadio.setChecked(true);
    	    		raizEnabled = true;
    	    	}
    	    	
    	    	
    	    }
    	});
       	
       	
      	// Difficulty radios act as a group of three: choosing one checks it and clears the other
      	// two, in both the radios and the flags.
      	easyRadio = (RadioButton)findViewById(R.id.easyRadio);
      	easyRadio.setChecked(true);
      	easyRadio.setOnClickListener(new View.OnClickListener() {
    	    @Override
    	    public void onClick(View v)
    	    {
    	    	
    	    	
    	    	// Acts only when easy is not already active, so clicking the active difficulty
    	    	// leaves it checked rather than clearing it.
    	    	if (easyMode == false) {
    	    		easyRadio.setChecked(true);
    	    		mediumRadio.setChecked(false); 		
    	    		hardRadio.setChecked(false);
    	    		
    	    		easyMode = true;
    	    		mediumMode = false; 		
    	    		hardMode = false;
    	    	}   	

    	    }
    	});
     
      	
      	mediumRadio = (RadioButton)findViewById(R.id.mediumRadio);
      	mediumRadio.setOnClickListener(new View.OnClickListener() {
    	    @Override
    	    public void onClick(View v)
    	    {
    	    	
    	    	
    	    	if (mediumMode == false) {
    	    		easyRadio.setChecked(false);
    	    		mediumRadio.setChecked(true); 
    	    		hardRadio.setChecked(false);
    	    		
    	    		easyMode = false;
	    			mediumMode = true; 
	    			hardMode = false;
    	    	}   	

    	    }
    	});
     
      	hardRadio = (RadioButton)findViewById(R.id.hardRadio);
      	hardRadio.setOnClickListener(new View.OnClickListener() {
    	    @Override
    	    public void onClick(View v)
    	    {
    	    	
    	    	
    	    	if (hardMode == false) {
    	    		easyRadio.setChecked(false);
    	    		mediumRadio.setChecked(false); 		
    	    		hardRadio.setChecked(true);
    	    		
    	    		easyMode = false;
    	    		mediumMode = false; 		
    	    		hardMode = true;
    	    	}   	

    	    }
    	});
     
      	
       	// Keypad and choices form a two-way group with the same only-if-inactive rule.
       	keypadRadio = (RadioButton)findViewById(R.id.keypadRadio);
       	keypadRadio.setChecked(true);
    	keypadRadio.setOnClickListener(new View.OnClickListener() {
    	    @Override
    	    public void onClick(View v)
    	    {
    	    	
    	    	if (keypadMode == false) {
    	    		keypadRadio.setChecked(true);
    	    		choicesRadio.setChecked(false);
    	    		
    	    		keypadMode = true;
                	choicesMode = false;
    	    	}
    	    	

    	    	
    	    }
    	});
    	
       	choicesRadio = (RadioButton)findViewById(R.id.choicesRadio);
    	choicesRadio.setOnClickListener(new View.OnClickListener() {
    	    @Override
    	    public void onClick(View v)
    	    {
    	    	
    	    	if (choicesMode == false) {
    	    		keypadRadio.setChecked(false);
    	    		choicesRadio.setChecked(true);
    	    		
    	    		keypadMode = false;
                	choicesMode = true;
    	    	}
    	    	
    	    }
    	});
    	
    	
    	// Switching to a question-count round highlights and enables the three count radios, greys
    	// and disables the time radios, clears both time flags and restores the count flag from
    	// whichever count radio is still checked.
    	questionModeRadio = (RadioButton)findViewById(R.id.questionModeRadio);
    	questionModeRadio.setChecked(true);
    	questionModeRadio.setOnClickListener(new View.OnClickListener() {
    	    @Override
    	    public void onClick(View v)
    	    {
    	    	
    	    	if (questionsMode == false) {
    	    		timeModeRadio.setChecked(false);
    	    		questionModeRadio.setChecked(true);
    	    		
    	    		timeMode = false;
    	    		questionsMode = true;
              		
              		// white2 marks the group that is enabled and white the one that is disabled;
              		// the time listener swaps them back.
              		questions10Radio.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white2));
              		questions15Radio.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white2));
              		questions20Radio.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white2));
              		
              		time1MinRadio.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
              		time2MinRadio.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
              		
              		questions10Radio.setEnabled(true);
              		questions15Radio.setEnabled(true);
              		questions20Radio.setEnabled(true);
              		
              		time1MinRadio.setEnabled(false);
              		time2MinRadio.setEnabled(false);
              		
              		time1MinSelected = false;    	
              		time2MinSelected = false;
              		
	    			// The count radios keep their checked state while disabled, and
	    			// questions10Radio starts checked, so one of these branches sets a flag.
	    			if (questions10Radio.isChecked()) {
	    				questions10Selected = true;    	
	    			} else if (questions15Radio.isChecked()) {
	    				questions15Selected = true;    	
	    			} else if (questions20Radio.isChecked()) {
	    				questions20Selected = true;    	
	    			} 
    	    	}
    	    	    	    		
   	    }
    	});
    	
    	
    	// Mirror of the question-mode listener for timed rounds.
    	timeModeRadio = (RadioButton)findViewById(R.id.timeModeRadio);
    	timeModeRadio.setOnClickListener(new View.OnClickListener() {
    	    @Override
    	    public void onClick(View v)
    	    {
    	    	
    	    	if (timeMode == false) {
    	    		timeModeRadio.setChecked(true);
    	    		questionModeRadio.setChecked(false);
    	    		
    	    		timeMode = true;
    	    		questionsMode = false;
              		
              		questions10Radio.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
              		questions15Radio.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
              		questions20Radio.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
              		
              		time1MinRadio.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white2));
              		time2MinRadio.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white2));
              		
              		questions10Radio.setEnabled(false);
              		questions15Radio.setEnabled(false);
              		questions20Radio.setEnabled(false);
              		
              		time1MinRadio.setEnabled(true);
              		time2MinRadio.setEnabled(true);
              		
              		questions10Selected = false;    	
              		questions15Selected = false;
              		questions20Selected = false;
              		

	    			// On the first switch to time mode neither time radio is checked, so 1 minute
	    			// becomes the default; later switches restore the earlier pick.
	    			if (!time1MinRadio.isChecked() && !time2MinRadio.isChecked()) {
	    				time1MinRadio.setChecked(true);    
	    				time1MinSelected = true;    	
	    			} else if (time1MinRadio.isChecked()) {    	
	    				time1MinSelected = true;    	
	    			} else if (time2MinRadio.isChecked()) {     	
	    				time2MinSelected = true;    	
	    			} 
    	    	}
    	    		 		

	    }
    	});
    	
    	
       	// Count and time radios behave as one five-way group: picking any of them sets its flag
       	// and clears the other four.
       	questions10Radio = (RadioButton)findViewById(R.id.questions10Radio);
       	questions10Radio.setChecked(true);
    	questions10Radio.setOnClickListener(new View.OnClickListener() {
    	    @Override
    	    public void onClick(View v)
    	    {
    	    	
    	    	// Both time flags are cleared too, so only one round-length flag stays true
    	    	// whichever group was active before.
    	    	if (questions10Selected == false) {
    	    		questions10Radio.setChecked(true);
    	    		questions15Radio.setChecked(false);
    	    		questions20Radio.setChecked(false);
    	    		
    	    		questions10Selected = true;    	
    	    		questions15Selected = false;
    	    		questions20Selected = false;

    	    		time1MinSelected = false;    	
    	    		time2MinSelected = false;

    	    	}
    	    	

    	    }
    	});
    	
    	questions15Radio = (RadioButton)findViewById(R.id.questions15Radio);
    	questions15Radio.setOnClickListener(new View.OnClickListener() {
    	    @Override
    	    public void onClick(View v)
    	    {
    	    	
    	    	if (questions15Selected == false) {
    	    		questions10Radio.setChecked(false);
    	    		questions15Radio.setChecked(true);
    	    		questions20Radio.setChecked(false);
    	    		
    	    		questions10Selected = false;    	
    	    		questions15Selected = true;
    	    		questions20Selected = false;
    	    		
    	    		time1MinSelected = false;    	
    	    		time2MinSelected = false;
    	    	}
    	    	

    	    }
    	});
    	
    	questions20Radio = (RadioButton)findViewById(R.id.questions20Radio);
    	questions20Radio.setOnClickListener(new View.OnClickListener() {
    	    @Override
    	    public void onClick(View v)
    	    {
    	    	
    	    	if (questions20Selected == false) {
    	    		questions10Radio.setChecked(false);
    	    		questions15Radio.setChecked(false);
    	    		questions20Radio.setChecked(true);
    	    		
    	    		questions10Selected = false;    	
    	    		questions15Selected = false;
    	    		questions20Selected = true;
    	    		
    	    		time1MinSelected = false;    	
    	    		time2MinSelected = false;
    	    	}
    	    	

	    }
    	});
    	
       	time1MinRadio = (RadioButton)findViewById(R.id.time1MinRadio);
    	time1MinRadio.setOnClickListener(new View.OnClickListener() {
    	    @Override
    	    public void onClick(View v)
    	    {
    	    	
    	    	if (time1MinSelected == false) {
    	    		time1MinRadio.setChecked(true);
    	    		time2MinRadio.setChecked(false);
    	    		
    	    		questions10Selected = false;    	
    	    		questions15Selected = false;
    	    		questions20Selected = false;
    	    		
    	    		time1MinSelected = true;    	
    	    		time2MinSelected = false;
    	    	}
    	    	
    	    	
    	    }
    	});
    	
       	time2MinRadio = (RadioButton)findViewById(R.id.time2MinRadio);
    	time2MinRadio.setOnClickListener(new View.OnClickListener() {
    	    @Override
    	    public void onClick(View v)
    	    {
    	    	
    	    	if (time2MinSelected == false) {
    	    		time1MinRadio.setChecked(false);
    	    		time2MinRadio.setChecked(true);
    	    		
    	    		questions10Selected = false;    	
    	    		questions15Selected = false;
    	    		questions20Selected = false;
    	    		
    	    		time1MinSelected = false;    	
    	    		time2MinSelected = true;
    	    	}
    	    	

    	    }
    	});
    	
    	
		// Initial enabled state matches the default question-count round; time radios stay
		// disabled until timeModeRadio is clicked.
		questions10Radio.setEnabled(true);
		questions15Radio.setEnabled(true);
		questions20Radio.setEnabled(true);
		
		// Bloquear time
		time1MinRadio.setEnabled(false);
		time2MinRadio.setEnabled(false);
			
		
    }
    
    
    
    


    /**
     * Start handler for the menu. It needs at least one operation; otherwise it shows a warning
     * whose OK button only closes the dialog, and the menu stays up.
     */
    public void empezarClicked(View view){
    	
 	    if(!sumaEnabled && !restaEnabled && !multiplicacionEnabled &&
 	    		!divisionEnabled && !exponentesEnabled && !raizEnabled){
	    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
	    alertDialog.setTitle(R.string.warning);
	    alertDialog.setMessage(R.string.warningMessage2);
	    alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){
	    @Override
	    public void onClick(DialogInterface dialog, int which){
	    }
	    });
	    alertDialog.show();
 	    }else{
    	
    	menuLayout.setVisibility(View.GONE);
 		startGame();
 	    }
    	
    }
    
    
    /**
     * Returns from the result screen to the option menu and hides the ad area, so the player can
     * change settings before starting again.
     */
    public void configClicked(View view) {
    	resultLayout.setVisibility(View.GONE);
    	menuLayout.setVisibility(View.VISIBLE);
    	adContainer.setVisibility(View.GONE);
    }
    
    
    
    /**
     * Plays again with the current settings; startGame rebuilds the operation list from the flags.
     */
    public void ReiniciarClicked(View view) {
		resultLayout.setVisibility(View.GONE);
		startGame();
    }
    

    
	/**
	 * Resets all per-round state, builds the operation list and shows the game layout, then after
	 * 500 ms slides the board and answer panel in. The panel animation's end starts the countdown,
	 * so the 3-2-1 appears about 1.4 s (500 + 900 ms) after this call.
	 */
	private void startGame() {
		
		// Interstitial requested only when AppSettings.isSoundOn() is false and
		// GameStats.getLevel() is at least 2.
		if (!AppSettings.isSoundOn()) {
			if (GameStats.getLevel() >= 2) {
				requestInterstitial();
			}
		}
		
		questionIndex = 1;
		score = 0;
		correctCount = 0; 
		wrongCount = 0; 
		roundEnded = false;
		questionShown = false;
		
		// Stays disabled through the intro until the countdown finishes or play resumes from the
		// pause screen.
		startButton.setEnabled(false); // Bloquear mientras se ejecuta
		
	    // Rebuilt every round in a fixed order, so changes made on the menu between rounds take
	    // effect.
	    operations = new ArrayList();
	    
	    if (sumaEnabled) {
	    	operations.add("suma");
	    }
	    if (restaEnabled) {
	    	operations.add("resta");
	    }
	    if (multiplicacionEnabled) {
	    	operations.add("multiplicacion");
	    }
	    if (divisionEnabled) {
	    	operations.add("division");
	    }
	    
	    if (exponentesEnabled) {
	    	operations.add("exponentes");
	    }
	    if (raizEnabled) {
	    	operations.add("raizCuadrada");
	    }
	    
	    // Zero never matches a generated base (at least 1) or square, so the first power or root
	    // of the round is unrestricted.
	    lastBase = 0;
	    lastExponent = 0;
	    
	    typedText = "";
	    typedLength = 0;
	    
	    
	    // Choice buttons start blank, black and disabled; the countdown's onFinish enables them
	    // once the first question is up.
	    choiceButton1.setText("");
	    choiceButton2.setText("");
	    choiceButton3.setText("");
	    choiceButton4.setText("");
	    
	    
		choiceButton1.setBackgroundResource(R.drawable.answerbg_black);
		choiceButton2.setBackgroundResource(R.drawable.answerbg_black);
		choiceButton3.setBackgroundResource(R.drawable.answerbg_black);
		choiceButton4.setBackgroundResource(R.drawable.answerbg_black);
		
		
	    choiceButton1.setEnabled(false);
	    choiceButton2.setEnabled(false);
	    choiceButton3.setEnabled(false);
	    choiceButton4.setEnabled(false);
	    
	    // Question rounds show "1/N". Timed rounds set both timeLimitMs and timeLeftMs to 60000 or
	    // 120000 ms and show the start time.
	    if (questions10Selected) {  
	        progressText.setText("1/10");
	    } else if (questions15Selected) {
	        progressText.setText("1/15");
	    } else if (questions20Selected) {
	        progressText.setText("1/20");
	    } else if (time1MinSelected) {
	    	timeLimitMs = 60000;
	    	timeLeftMs = 60000L;
		    progressText.setText("01:00");
	    } else if (time2MinSelected) {
	    	timeLimitMs = 120000;
	    	timeLeftMs = 120000L;
		    progressText.setText("02:00");
	    }
	    
	    	
		scoreText.setText(String.valueOf(score));
		answerText.setText("");
		problemText.setText("");
		gameLayout.setVisibility(View.VISIBLE);
	    
		// Mostrar el tablero tras una breve espera
		final Handler handler = new Handler(); 
	    handler.postDelayed(new Runnable() { 
	         @Override 
	         public void run() { 
	  		    boardLayout.setVisibility(View.VISIBLE);
	  		    YoYo.with(Techniques.SlideInDown)
	            .duration(900)
	            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
	            .playOn(findViewById(R.id.boardLayout));	 
	       	    
	  			// Only the panel for the chosen input is shown, and its slide-in listener is the
	  			// one that calls startCountdown.
	  			if (keypadMode) {		
	  		   
	  		   		 keypadHeader.setVisibility(View.VISIBLE);
	  		   		 keypadPanel.setVisibility(View.VISIBLE);
	  		   		 choicesPanel.setVisibility(View.GONE);
	  		   		 
		  		     YoYo.with(Techniques.SlideInUp)
		             .duration(900)
		             .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
			         .withListener(new Animator.AnimatorListener() {
		             	    @Override
		    	            public void onAnimationStart(Animator animation) {} 
		  		            @Override
		    				public void onAnimationRepeat(Animator animation) {} 
	    					@Override
	    					public void onAnimationEnd(Animator animation) {
	    		    			
	    		    		    startCountdown();

	    					}
		    				@Override
		    				public void onAnimationCancel(Animator animation) {} 
		    	        
		             })  
		             .playOn(findViewById(R.id.keypadPanel));
		              
		  			   
	    	    } else if (choicesMode) {
	    	         
	    	    	 keypadHeader.setVisibility(View.GONE);
		  		     keypadPanel.setVisibility(View.GONE);
		  		     choicesPanel.setVisibility(View.VISIBLE);
	    	    	  
		  		     YoYo.with(Techniques.SlideInUp)
		             .duration(900)
		             .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
		             .withListener(new Animator.AnimatorListener() {
			             	@Override
			                public void onAnimationStart(Animator animation) {} 
				            @Override
				            public void onAnimationRepeat(Animator animation) {} 
				            @Override
				            public void onAnimationEnd(Animator animation) {
			    			
			    		    startCountdown();
			    		    }
			    		    @Override
			    			public void onAnimationCancel(Animator animation) {} 
			                    	        
		              })   				 
		              .playOn(findViewById(R.id.choicesPanel));
		             	 
	    	    }
				
	
	        } 
	    }, 500); 
	    
	}
	

	
	/**
	 * Shows the 3-2-1 over a 700 ms fade-in. When the fade ends and the round was not paused
	 * meanwhile, a timer counts it down and on finish unlocks the input, starts the round timer
	 * for timed rounds and asks the first question.
	 */
	private void startCountdown(){
		
		// Ad area shown for the round only when AppSettings.isSoundOn() is false.
		if (!AppSettings.isSoundOn()) {
			adContainer.setVisibility(View.VISIBLE);
		}
		
		countdownText.setVisibility(View.VISIBLE);
	    countdownText.setText("3");
	    
	    
	    YoYo.with(Techniques.FadeIn)
        .duration(700)
        .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
        .withListener(new Animator.AnimatorListener() {
               @Override
               public void onAnimationStart(Animator animation) {
  		              
               } 
  		       @Override
    		   public void onAnimationRepeat(Animator animation) {} 
    		   @Override
    		   public void onAnimationEnd(Animator animation) {
    			    	
    			// A pause or onPause during the fade sets roundEnded, so no timer starts and
    			// continuarJugando later shows the first question instead.
    			if (!roundEnded){
                	countdownTimer = new CountDownTimer(countdownTimerLength, 1) {

                	public void onTick(long millisUntilFinished) {
                			
                			// Remaining whole seconds plus one: 2999 ms shows 3, 1999 shows 2, 999
                			// shows 1.
                			String t = String.valueOf((millisUntilFinished/1000)+1);
                			countdownText.setText(t);		   
 			   
                		}

                		// Cancelling inside onFinish is harmless, since the timer has already run
                		// out.
                		public void onFinish() {
                			countdownTimer.cancel();
                			
                    	    countdownText.setVisibility(View.GONE);
                    	    
                        	startButton.setEnabled(true); //Desbloquear tras ejecutar 3...2...1	 
                        	
            				if (keypadMode) {        	    			     		
                        	    answerText.setVisibility(View.VISIBLE);
                        	} else {
                      	
                        	    choiceButton1.setEnabled(true);
                        	    choiceButton2.setEnabled(true);
                        	    choiceButton3.setEnabled(true);
                        	    choiceButton4.setEnabled(true);
                         	  
                        	}

                			

                			// In a timed round the clock starts only now, after the intro, from
                			// the full limit.
                			if (time1MinSelected || time2MinSelected) {
                				startRoundTimer(timeLimitMs);
                			}
                			
            				statusLayout.setVisibility(View.VISIBLE);	

                			// First question of the round; gameOver is cleared right after so
                			// keypad digits are accepted from here on.
                			nextQuestion();

                			gameOver = false;

                		}
                	}.start();
                }
               
    		   }
    		   @Override
      		    public void onAnimationCancel(Animator animation) {} 
  		              
        })   				 
        .playOn(findViewById(R.id.countdownText));
		
	}


    
	/**
	 * Choice button 1. A right pick scores via awardPoints; a wrong one goes to answerChoice with
	 * this button so it can be marked. Buttons 2 to 4 work the same with their own index.
	 */
	public void btnResp1Pressed(View v){
		
		if (correctChoice == 1) {
			awardPoints();
		} else {	
			answerChoice(choiceButton1);
		}
	}
	
	


	public void btnResp2Pressed(View v){

		if (correctChoice == 2) {
			awardPoints();
		} else {
			answerChoice(choiceButton2);
		}
	}
	

	
	public void btnResp3Pressed(View v){

		if (correctChoice == 3) {
			awardPoints();
		} else {
			answerChoice(choiceButton3);
		}
		
	}
	

	
	public void btnResp4Pressed(View v){	
		
		if (correctChoice == 4) {
			awardPoints();
		} else {
			answerChoice(choiceButton4);
		}
	}

	
	/**
	 * Handles a right choice: +100, one more correct and the next question index. In question
	 * rounds, passing the limit ends the round at once; otherwise the progress text shows "n/N"
	 * and the next question is asked. Timed rounds skip the limit check and end only by the timer.
	 */
	private void awardPoints(){
		
		score = score + 100;
		correctCount++;
		questionIndex++;
		
		scoreText.setText(String.valueOf(score));
		
  	     
		// For example, in a 10-question round a right tenth answer makes questionIndex 11 > 10, so
		// endGame runs and no new question is generated.
		if (questions10Selected) {   
            if (questionIndex > 10) {
          	    gameOver = true;	
          	    endGame();
          	    return;
            } else {
            	progressText.setText(String.valueOf(questionIndex)+"/10" );
            }
            
	    } else if (questions15Selected) {
            if (questionIndex > 15) {
          	    gameOver = true;	
          	    endGame();	
          	    return;
     		} else {	
     			progressText.setText(String.valueOf(questionIndex)+"/15");              	
            }
            
	    } else if (questions20Selected) {
            if (questionIndex > 20) {
          	    gameOver = true;	 
          	    endGame();
          	    return;
      		} else {	
      			progressText.setText(String.valueOf(questionIndex)+"/20"); 	
	        }
	    }    
		
	 	nextQuestion();
		
	}
	

	/**
	 * Handles a wrong choice: marks the pressed button red and the right one green, locks all
	 * four, applies −50 (floored at 0) and advances the index. The next question or the end of the
	 * round waits so the player can see the correction.
	 */
	private void answerChoice(Button button){

		
		button.setBackgroundResource(R.drawable.answerbg_red);
		
		// Animation
		button.startAnimation(wrongAnimation);
	
        // Vibrates for 200 ms only when the vibration setting is on.
        if (isVibrationEnabled()) {
	         ScoreStore.vibrate(getApplicationContext(), 200);  
	    }	  
		
		// Remarcar respuesta correcta
		if (correctChoice == 1) {
			choiceButton1.setBackgroundResource(R.drawable.answerbg_green);
		} else if (correctChoice == 2) {
			choiceButton2.setBackgroundResource(R.drawable.answerbg_green);
		} else if (correctChoice == 3) {
			choiceButton3.setBackgroundResource(R.drawable.answerbg_green);
		} else {
			choiceButton4.setBackgroundResource(R.drawable.answerbg_green);
		}
		
		
	    // Locking all four buttons stops further taps while the colours are shown; the delayed
	    // runnable below unlocks them.
	    choiceButton1.setEnabled(false);
	    choiceButton2.setEnabled(false);
	    choiceButton3.setEnabled(false);
	    choiceButton4.setEnabled(false);
		
		// Floor at zero: a score of 30 becomes −20 and then 0.
		score = score - 50;
        if (score<0) {
	    		score=0;
	    }
		
		wrongCount++;
		scoreText.setText(String.valueOf(score));     
	    questionIndex++;
	    	    
  	     
       // On the last question the round is closed at once (flags set, start button locked, timer
       // stopped) but endGame waits 1500 ms so the green answer stays visible.
       if (questions10Selected) {  
            if (questionIndex > 10) {
          	    gameOver = true;	
          	    roundEnded = true;	
          	    startButton.setEnabled(false);  
          	    
                	if (roundTimer != null) {
          		       roundTimer.cancel();
          	    }
              	
          	    // Esperar un poco para que marque la respuesta correcta
          		final Handler endHandler = new Handler(); 
           	    endHandler.postDelayed(new Runnable() { 
           	         @Override 
           	         public void run() {
           	        	 endGame();
           	         }
          	    },1500); 
          	    
          	 return;
            }
            
      		progressText.setText(String.valueOf(questionIndex)+"/10" );      	     
            
	    } else if (questions15Selected) {
     		
         	if (questionIndex > 15) {
    			gameOver = true;	
    			roundEnded = true;	
         	    startButton.setEnabled(false);  
         	    
                	if (roundTimer != null) {
          		       roundTimer.cancel();
          	    }
              	
          	    // Esperar un poco para que marque la respuesta correcta
          		final Handler endHandler = new Handler(); 
           	    endHandler.postDelayed(new Runnable() { 
           	         @Override 
           	         public void run() {
           	        	 endGame();
           	         }
          	    },1500); 
         		    
         	 return;
			} 
		
			progressText.setText(String.valueOf(questionIndex)+"/15" );  
 
		} else if (questions20Selected) {
		    	
      		if (questionIndex > 20) {
    			gameOver = true;
    			roundEnded = true;	
         	    startButton.setEnabled(false);  
         	    
                	if (roundTimer != null) {
          		       roundTimer.cancel();
          	    }
              	
          	    // Esperar un poco para que marque la respuesta correcta
          		final Handler endHandler = new Handler(); 
           	    endHandler.postDelayed(new Runnable() { 
           	         @Override 
           	         public void run() {
           	        	 endGame();
           	         }
          	    },1500); 
  	    
      		 return;
      		} 
  		
      		progressText.setText(String.valueOf(questionIndex)+"/20");    	
	    }    
    		
		    

		// Esperar a que se note la respuesta correcta
		// antes de la siguiente pregunta
		final Handler handler = new Handler(); 
   	    // After 2500 ms the next question is generated, then the buttons are unlocked and turned
   	    // black again; both happen in the same UI-thread run.
   	    handler.postDelayed(new Runnable() { 
   	         @Override 
   	         public void run() {  
   	           nextQuestion();
  		    choiceButton1.setEnabled(true);
			choiceButton2.setEnabled(true);
			choiceButton3.setEnabled(true);
			choiceButton4.setEnabled(true);
			choiceButton1.setBackgroundResource(R.drawable.answerbg_black);
			choiceButton2.setBackgroundResource(R.drawable.answerbg_black);
			choiceButton3.setBackgroundResource(R.drawable.answerbg_black);
			choiceButton4.setBackgroundResource(R.drawable.answerbg_black);
   	           
   	         }
   	    },2500); 
		
		
	}
	

	
	/**
	 * Marks that a question is on screen before generating it, so continuarJugando does not ask
	 * again.
	 */
	private void nextQuestion(){
		
	  	 questionShown = true;
	  	 
	     problemText.setText("");
 
		 prepareQuestion();
			
		
	}

	
	/**
	 * Clears the previous question's extras and typed input, then generates by difficulty: easy
	 * uses the simple generator at level 1, medium generateRandomProblem and hard the complex
	 * generator at level 3. If a generator throws, the operation list is rebuilt from the flags
	 * and the same generator is tried once more.
	 */
	private void prepareQuestion(){


		questionShown = true;
		rootImage.setVisibility(View.GONE);
		exponentText.setText("");
		answerText.setText("");
		typedText = "";
		typedLength = 0;

		if (easyMode) {
			try {
				generateSimpleProblem(1);  

			}catch(Exception e) {

				// The retry rebuilds the list from the flags in case it is stale or missing.
				operations = new ArrayList();

				if (sumaEnabled) {operations.add("suma");}
				if (restaEnabled) {operations.add("resta");}
				if (multiplicacionEnabled) {operations.add("multiplicacion");}
				if (divisionEnabled) {operations.add("division");}
				if (exponentesEnabled) {operations.add("exponentes");}
				if (raizEnabled) {operations.add("raizCuadrada");}

				// si inicia la actividad sin seleccionar una operacion
				if (operations.size() == 0) {
					finish();
					startActivity(getIntent());
				}

				generateSimpleProblem(1);  		                

			}

		}	

		if (mediumMode) {
			try {
				generateRandomProblem(); 

			}catch(Exception e) {

				operations = new ArrayList();
				if (sumaEnabled) {operations.add("suma");}
				if (restaEnabled) {operations.add("resta");}
				if (multiplicacionEnabled) {operations.add("multiplicacion");}
				if (divisionEnabled) {operations.add("division");}
				if (exponentesEnabled) {operations.add("exponentes");}
				if (raizEnabled) {operations.add("raizCuadrada");}

				// si inicia la actividad sin seleccionar una operacion
				if (operations.size() == 0) {
					finish();
					startActivity(getIntent());
				}

				generateRandomProblem();  		                

			}
		}

		if (hardMode) {
			try {
				generateComplexProblem(3);  

			}catch(Exception e) {
   
				operations = new ArrayList();

				if (sumaEnabled) {operations.add("suma");}
				if (restaEnabled) {operations.add("resta");}
				if (multiplicacionEnabled) {operations.add("multiplicacion");}
				if (divisionEnabled) {operations.add("division");}
				if (exponentesEnabled) {operations.add("exponentes");}
				if (raizEnabled) {operations.add("raizCuadrada");}

				// si inicia la actividad sin seleccionar una operacion
				if (operations.size() == 0) {
					finish();
					startActivity(getIntent());
				}

				generateComplexProblem(3);  		                

			}

		}	

	}
	
	
	
	/**
	 * Builds one single-step problem from a randomly drawn enabled operation, shows it, and hands
	 * the answer to the keypad or to the four choices. Level 1 uses small operands; any other
	 * level uses the larger ranges in the else branches.
	 */
	private void generateSimpleProblem(int level){

		Random rand = new Random();
		// Drawn uniformly over the operation list; an empty list makes nextInt throw, which
		// prepareQuestion catches.
		int opIndex = rand.nextInt(operations.size());
		String operation = (String)operations.get(opIndex);
		
	    int answer = 0;
	       
		if (operation.equals("suma")) {
			
			int n1;
			int n2;
			if (level == 1) {
	    	 // nextInt(29)+1 gives 1..29; the other level uses 1..130 and 1..119.
	    	 n1 = rand.nextInt(29) + 1;
			 n2 = rand.nextInt(29)+1;		
			} else {
		    n1 = rand.nextInt(130) + 1;
			n2 = rand.nextInt(119)+1;
			}
			answer = n1 + n2;
			
			problemText.setText(n1+" + "+n2);
			
		}else if (operation.equals("resta")) {
			
			int n1;
			int n2;
			if (level == 1) {
	    	 n1 = rand.nextInt(29) +1;
			 n2 = rand.nextInt(29)+1;		
			} else {
		    n1 = rand.nextInt(130) + 1;
			n2 = rand.nextInt(119)+1;
			}

			// Larger operand first keeps the answer non-negative: 7 and 12 show "12 - 7" with
			// answer 5. Equal operands give 0.
			if (n1>n2) {
			problemText.setText(n1+" - "+n2);
			answer = n1 - n2;
			} else{
				problemText.setText(n2+" - "+n1);
				answer = n2 - n1;
			}
			
		}else if (operation.equals("multiplicacion")) {
			
			int n1;
			int n2;
			if (level == 1) {
	    	 // Level 1 operands are 1..9 and 1..6; the other level 1..19 and 1..14. They are shown
	    	 // in swapped order, which does not change the product.
	    	 n1 = rand.nextInt(9) + 1;
			 n2 = rand.nextInt(6)+1;		
			} else {
			 n1 = rand.nextInt(19) + 1;
			 n2 = rand.nextInt(14)+1;
			}
			answer = n1 * n2;	
			
			problemText.setText(n2+" x "+n1);
			
			
		}else if (operation.equals("division")) {
			
			int n1 = 0;
			int n2;
			if (level == 1) {
	    	 n1 = rand.nextInt(14) + 1;
			 n2 = rand.nextInt(6)+1;		
			} else {
			 n1 = rand.nextInt(24) + 1;
			 n2 = rand.nextInt(19)+1;
			}
			// The dividend is built as a product so the division is exact: n1 = 4, n2 = 3 shows
			// "12 / 3" with answer 4, which always equals n1.
			int nTemp = n1* n2;
			answer = nTemp/n2;
						
		   problemText.setText(nTemp+" / "+n2);
			


		}else if (operation.equals("exponentes")) {
			 
			int base = 0;
			int exponent = 0;
			 
			// Level 1: base 1..5 and exponent 0..2. The other level: squares of 6..10 or cubes of
			// 3..7. Each draw repeats while it matches the previous power.
			if (level == 1) {
				do {
					base = rand.nextInt(5) + 1;
					exponent =  rand.nextInt(3);
				}
			    while (lastBase == base && lastExponent == exponent);			
			} else {
				do {
					exponent = rand.nextInt(2) + 2;	

					if (exponent == 2) {
						base = rand.nextInt(5) + 6;
					} else {
						base = rand.nextInt(5) + 3;
					}
				}
				while (lastBase == base && lastExponent == exponent);
			}
			
			lastBase = base;
			lastExponent = exponent;
			
			// Power by repeated multiplication, with 0 handled on its own: for 4^3, 4 → 16 → 64,
			// and 3^0 = 1. The base goes in problemText and the exponent in exponentText.
			if (exponent == 0) { // Excepcion exponente 0
				answer = 1;
			} else {
			answer = base;
			for (int i=1; i<exponent; i++) { // Calcular exponente
			    answer = answer * base;
			}
		    }
			
			problemText.setText(String.valueOf(base));
  			exponentText.setText(String.valueOf(exponent));
			

	
		}else if (operation.equals("raizCuadrada")) {
			
			int square = 0;
			
			// The root is drawn first and squared for display: 1..10 at level 1 (squares 1..100),
			// 10..19 otherwise (100..361). lastBase stores the square so the same one is not asked
			// twice in a row.
			if (level == 1) {
				do {
					answer = rand.nextInt(10) + 1;
					square = answer * answer;
				}
				while (lastBase == square);		
			} else {
				do {
					answer = rand.nextInt(10) + 10;
					square = answer * answer;
				}
				while (lastBase == square);
			}
			
			lastBase = square;
			
			problemText.setText(String.valueOf(square));
			rootImage.setVisibility(View.VISIBLE);
			
		}

		if (keypadMode) {
			buildKeypad(answer);
		
		} else if (choicesMode) {
			
			
		    // The right answer goes to a random button 0..3 (choice 1..4), and the three wrong
		    // answers fill the others in their generated order.
		    int correctPosition = rand.nextInt(4);
		    int question2 = 0;
	    	int question3 = 0;
	    	int question4 = 0;
					    
		    for (int i=0; i<3; i++) {

		    	if (i==0) {
		    	    do {
						// In medium or hard, each wrong answer has an even chance of being exactly
						// ±10 from the answer; in easy only the small offsets below are used.
						if ((mediumMode || hardMode) && rand.nextBoolean()) {
							if (rand.nextBoolean()) {
								question2 = answer + 10;
							} else {
								question2 = answer - 10;
							}
						
						} else {

							
							if (rand.nextBoolean()) {
								// answer + (0..4) + 1 gives answer+1..answer+5; the other branch,
								// answer − (0..4) + 1, gives answer−3..answer+1. For answer 20
								// that is 21..25 or 17..21. The loop redraws any value equal to
								// the answer.
								question2 = answer + rand.nextInt(5) + 1;
							} else {
								question2 = answer - rand.nextInt(5) + 1;
							}

						}
		    		} while (question2==answer);
		    		
		    	} else if (i==1) {
		    	    // Each later wrong answer also redraws until it differs from the ones already
		    	    // chosen, so all four buttons show different numbers.
		    	    do {
						if ((mediumMode || hardMode) && rand.nextBoolean()) {
							if (rand.nextBoolean()) {
								question3 = answer + 10;
							} else {
								question3 = answer - 10;
							}
						
						} else {

							if (rand.nextBoolean()) {
								question3 = answer + rand.nextInt(5) + 1;
							} else {
								question3 = answer - rand.nextInt(5) + 1;
							}

						}
		    		} while (question3==answer || question3==question2);
		    		
		    	} else if (i==2) {    	
		    	    do {
						if ((mediumMode || hardMode) && rand.nextBoolean()) {
							if (rand.nextBoolean()) {
								question4 = answer + 10;
							} else {
								question4 = answer - 10;
							}
						
						} else {
							if (rand.nextBoolean()) {
								// Here the ±(0..4) offset gets +1 afterwards, so again
								// answer−3..answer+5.
								question4 = answer + rand.nextInt(5);
							} else {
								question4 = answer - rand.nextInt(5);
							}
	    		   
							question4 = question4 + 1;
						}
		    		} while (question4==answer || question4==question2 || question4==question3);
		    		
		    	}	    	
		    } 
		    	    

		    // Position 0 puts the answer on button 1, position 3 on button 4; the wrong answers
		    // keep their order around it.
		    if (correctPosition == 0) {
				correctChoice = 1;
				choiceButton1.setText(String.valueOf(answer));	
				choiceButton2.setText(String.valueOf(question2));
				choiceButton3.setText(String.valueOf(question3));
				choiceButton4.setText(String.valueOf(question4));
			} else if (correctPosition == 1) {
				correctChoice = 2;
				choiceButton1.setText(String.valueOf(question2));	
				choiceButton2.setText(String.valueOf(answer));
				choiceButton3.setText(String.valueOf(question3));
				choiceButton4.setText(String.valueOf(question4));
		    } else if (correctPosition == 2) {
				correctChoice = 3;
				choiceButton1.setText(String.valueOf(question2));	
				choiceButton2.setText(String.valueOf(question3));
				choiceButton3.setText(String.valueOf(answer));
				choiceButton4.setText(String.valueOf(question4));
		    } else {
				correctChoice = 4;
				choiceButton1.setText(String.valueOf(question2));	
				choiceButton2.setText(String.valueOf(question3));
				choiceButton3.setText(String.valueOf(question4));
				choiceButton4.setText(String.valueOf(answer));
		    }  	
		}

	}
	
	
	/**
	 * Builds a harder problem at level 2 (medium) or 3 (hard). A random bit, accumQ (0 or 1),
	 * decides whether the first term is bare or in brackets. A drawn power or root gives a single
	 * larger problem; a list without addition and subtraction gives one larger multiplication or
	 * division; otherwise a two-step expression is built in a and accum. The result goes to the
	 * keypad or the choices as in the simple generator.
	 */
	private void generateComplexProblem(int level){

		
		Random rand = new Random();
		
		int accum = 0; 
	
		String question = null;

		// Obtener 0 o 1
		int accumQ = rand.nextInt(2);
		      
		// m is the first operation, drawn uniformly from the enabled list.
		int opIndex1 = rand.nextInt(operations.size());
		String m = (String)operations.get(opIndex1);
       	
		   // Power and root problems ignore the two-step logic and use their own ranges.
		   if (m.equals("exponentes")) {
	   
			   int base;
			   int exponent;
			   
				if (level == 2) {
					do {
						exponent = rand.nextInt(2) + 2;	
					
						if (exponent == 2) {
							base = rand.nextInt(5) + 6;
						} else {
							base = rand.nextInt(5) + 3;
						}
					}
					while (lastBase == base && lastExponent == exponent);

				} else {
					// Level 3: exponent 2..4 with squares of 15..24, cubes of 7..11 or fourth
					// powers of 4..8. For example 5^4 = 625.
					do {
						exponent = rand.nextInt(3) + 2;	
  
						if (exponent == 2) {
							base = rand.nextInt(10) + 15;
						} else if (exponent == 3) {
							base = rand.nextInt(5) + 7;
						} else {
							base = rand.nextInt(5) + 4;
						}
					}
					while (lastBase == base && lastExponent == exponent);
		        }
				
				lastBase = base;
				lastExponent = exponent;
							
				if (exponent == 0) { // Excepcion exponente 0
					accum = 1;
				} else {
					accum = base;
					for (int i=1; i<exponent; i++) { // Calcular exponente
					    accum = accum * base;
					}
			    }
			 
				
				question = String.valueOf(base);
				
				exponentText.setText(String.valueOf(exponent));
				
			} 
			
		   else if (m.equals("raizCuadrada")) {
			   
			   int square;  
			   
				// Roots 10..19 at level 2 and 20..29 at level 3, shown as their squares.
				if (level == 2) {
					do {
						accum = rand.nextInt(10) + 10;	
						square = accum * accum;			
					}
					while (lastBase == square);
				} else {
					do {
						accum = rand.nextInt(10) + 20;	
						square = accum * accum;			
					}
					while (lastBase == square);
		        }
				
				lastBase = square;
	 
				question = String.valueOf(square);
				
				rootImage.setVisibility(View.VISIBLE);
				
			} else if (!operations.contains("suma") && !operations.contains("resta")) {
				
				// Solo multiplicacion y division: se consumen tres valores aleatorios sin usarlos
				if (level == 2) {
					rand.nextInt(29);
					rand.nextInt(19);
					rand.nextInt(19);
				} else {
					rand.nextInt(45);
					rand.nextInt(45);
					rand.nextInt(45);
				}
				
				// Level 2: 1..19 × 1..14. Level 3: 10..19 × 5..14, e.g. "12 x 7" = 84.
				if (m.equals("multiplicacion")) {
					int n1;
					int n2;
					if (level == 2) {
						n1 = rand.nextInt(19) + 1;
						n2 = rand.nextInt(14) + 1;
					} else {
						n1 = rand.nextInt(10) + 10;
						n2 = rand.nextInt(10) + 5;
					}
					accum = n1 * n2;
					question = String.valueOf(n1) + " x " + String.valueOf(n2);
				} else {
					int n1;
					int n2;
					if (level == 2) {
						n1 = rand.nextInt(24) + 1;
						n2 = rand.nextInt(19) + 1;
					} else {
						n1 = rand.nextInt(10) + 10;
						n2 = rand.nextInt(10) + 5;
					}
					// Built from a product so it divides exactly; the answer equals n1, e.g. n1 =
					// 15, n2 = 8 shows "120 / 8" = 15.
					int nTemp = n1 * n2;
					accum = nTemp / n2;
					question = nTemp + " / " + String.valueOf(n2);
				}
				
			} else {
				
				// Elegir la segunda operacion (solo suma o resta si la primera es multi-div)
				String m2;
				// A multiplication or division first term may only be followed by addition or
				// subtraction. The loop ends because this branch is only reached when addition or
				// subtraction is enabled; otherwise the branch above handled the problem.
				if (m.equals("multiplicacion") || m.equals("division")) {
								
					do {
						int opIndexNM = rand.nextInt(operations.size());
                    
						m2 = (String)operations.get(opIndexNM);
					}			
					while (m2.equals("exponentes") || m2.equals("raizCuadrada") || m2.equals("multiplicacion") || m2.equals("division")) ;
						
				} else {
				
					// After addition or subtraction any non-power, non-root operation may follow,
					// including a second addition.
					do  {
						int opIndexNM = rand.nextInt(operations.size());
                    
						m2 = (String)operations.get(opIndexNM);
					}			
					while (m2.equals("exponentes") || m2.equals("raizCuadrada"));
				
				}          
				
		   
				// Operands shared by both steps: level 2 gives a in 1..29 and b, c in 1..19; level
				// 3 gives all three in 1..45.
				int a; int b; int c;
				if (level == 2) {
					a = rand.nextInt(29) + 1;
					b = rand.nextInt(19) + 1;
					c = rand.nextInt(19) + 1;
				} else {
					a = rand.nextInt(45) + 1;
					b = rand.nextInt(45) + 1;
					c = rand.nextInt(45) + 1;
				}
		  		
		  		 

		  		 // Pass i = 0 builds the first term from m in question and accum, and pass i = 1
		  		 // extends it with m2. Each block tests its own i and operation, so each pass
		  		 // changes the problem through at most one of the i = 0 blocks and one of the i =
		  		 // 1 blocks.
		  		 for (int i=0; i<2; i++) {
		  			    

		  			    // accumQ 0 gives "a + b" and 1 gives "(a + b)"; both store a + b.
		  			    if (i==0 && m.equals("suma")) {
			  		 
		  			    	if (accumQ == 0) {
				  				accum = a + b;
				  				question = String.valueOf(a) + " + "+ String.valueOf(b);
		  			    	} else if (accumQ == 1) {
		  			    		question = "("+String.valueOf(a) + " + "+ String.valueOf(b) +")";
				  				accum = a + b;			    		
		  			    	} else {
		  			    		question = String.valueOf(a) + " + ";			    		
				  				accum = a;
		  			    	}
	  			
		  			    } else if (i==1 && m2.equals("suma")) {
		  			    	
		  			    	// Appends "+ c" to whatever first term exists: "12 + 5 + 7" = 24, or
		  			    	// after a product "3 x 4 + 5" = 17, which matches normal operator
		  			    	// precedence.
		  			    	if (accumQ == 0) {
			  			    	accum = accum + c;		  			    	
			  				    question = question + " + " + String.valueOf(c);
		  			    	} else if (accumQ == 1) {
			  			    	accum = accum + c;
			  				    question = question + " + " + String.valueOf(c);
			  				    
		  			    	} else {
		  			    		if (m.equals("suma")) {
			  			    		accum = accum + b + c;			    		
				  				    question = question + "("+String.valueOf(b) + " + "+ String.valueOf(c)+")";
		  			    		} if (m.equals("resta")) {
		  			    			if (accum > b + c) {		
					  			    	accum = accum - (b + c);		  			    	
					  				    question = question + "("+String.valueOf(b) + " + "+ String.valueOf(c)+")";
					  				
		  			    			} else {
		  			    				accum = (b + c) - accum;			    		
		  			    				question = "("+String.valueOf(b) + " + "+ String.valueOf(c)+") - " +String.valueOf(a);
		  			    			}
		  			    		} if (m.equals("multiplicacion")) {
			  			    		accum = (b + c) * accum;			    		
				  				    question = question + "("+String.valueOf(b) + " + "+ String.valueOf(c)+")";
		  						} if (m.equals("division")) { 
		  						    int d;
									if (level == 2) {
										d = rand.nextInt(4);
									} else {
										d = rand.nextInt(6);
									}
				  				    d = d + 1;
		  			    			int e = (b + c);
			  			    		a = d * e;			    		
			  			    		accum = a / e;
			  				    	question = a + " / "+"("+String.valueOf(b) + " + "+ String.valueOf(c)+")";
		  			    		}
		  			    	}       	    	
		  			    }
	
		  			    // Larger of a and b first, so the first difference is never negative: a =
		  			    // 4, b = 9 gives "9 - 4" = 5.
		  			    if (i==0 && m.equals("resta")) {
		  			    	
		  			    	if (accumQ == 0) {
		  			    		if (a > b) {
			  			    		accum = a - b;
			  				    	question = String.valueOf(a) + " - "+String.valueOf(b);		  			    			
		  			    		} else {
		  			    			accum = b - a;
			  				    	question = String.valueOf(b) + " - "+String.valueOf(a);		  	
		  			    		}	  				  
		  			    	} else if (accumQ == 1) {
		  			    		if (a > b) {
			  			    		question = "("+String.valueOf(a) + " - "+String.valueOf(b)+")";
			  			    		accum = a - b;			  			    				  		  			    			
		  			    		} else {
		  			    			question = "("+String.valueOf(b) + " - "+String.valueOf(a)+")";
		  			    			accum = b - a;
		  			    		}
		  			    	} else {
		  			    		question = String.valueOf(a) + " - ";			    		
		  			    		accum = a;
		  			    	}
	  			
		  			    } else if (i==1 && m2.equals("resta")) {
		  			    	
		  			    	if (accumQ == 0) {
		  			    		// Without brackets, writing "c - 4 + 6" would not mean c − 10, so
		  			    		// when accum ≤ c the code adds instead and puts c in front: accum
		  			    		// 10, c 15 gives "15 + 4 + 6" = 25. When accum > c it appends "-
		  			    		// c".
		  			    		if (accum > c) {
				  			    	accum = accum - c;		  			    	
			  				    	question = question + " - " + String.valueOf(c);	
		  			    		} else {
				  			    	accum = accum + c;
				  			    	question = String.valueOf(c) + " + " + question;
		  			    		}	 
		  			    	} else if (accumQ == 1) {
		  			    		// With brackets the subtraction can run either way: "(4 + 6) - 3"
		  			    		// = 7, or for c = 15 "15 - (4 + 6)" = 5. If accum equals c the
		  			    		// second form gives 0.
		  			    		if (accum > c) {
			  			    		question = question + " - "+String.valueOf(c);
			  			    		accum = accum - c;
		  			    		} else {
		  			    			accum = c - accum;
		  			    			question = String.valueOf(c)+ " - " + question;
		  			    		}
		  			    	} else {
		  			    		if (b > c) { 
		  			    			if (m.equals("suma")) {
		  			    				accum = accum + (b - c);
				  				   	question = question + "("+String.valueOf(b) + " - "+ String.valueOf(c)+")";
		  			    			} if (m.equals("resta")) {
			  			    			if (accum > b - c) {		
	    		      			    		accum = accum - (b - c);		  			    	
			  				   	    question = question + "("+String.valueOf(b) + " - "+ String.valueOf(c)+")";
			  				
			  			    			} else {
			  			    				accum = (b - c) - accum;			    		
	    			  			    		question = "("+String.valueOf(b) + " - "+ String.valueOf(c)+") - " +String.valueOf(a);
			  			    			}
			  			    		} if (m.equals("multiplicacion")) {
			  			    			accum = (b - c) * accum;			    		
	    		      			    	question = question + "("+String.valueOf(b) + " - "+ String.valueOf(c)+")";
			  						} if (m.equals("division")) { 
	    		      					int d;
	    			  					if (level == 2) {
	    			  						d = rand.nextInt(4);
	    			  					} else {
	    			  						d = rand.nextInt(6);
	    			  					}
			      				    d = d + 1;
	    		      					int e = (b-c);
	    		      			    	a = d * e;			    		
	    		      			    	accum = a / e;
	    		      				    question = a + " / "+"("+String.valueOf(b) + " - "+ String.valueOf(c)+")";
			  			    		}
			  			    	} else {	
			  			    		
			  			    		if (m.equals("suma")) {
		  			    				question = question + "("+String.valueOf(c) + " - "+ String.valueOf(b)+")";
	  			    			    accum = accum + (c - b);
			  			    		} if (m.equals("resta")) {
		  			    				if (accum > c - b) {		
		      			     			    accum = accum - (c - b);		  			    	
				  				   	question = question + "("+String.valueOf(c) + " - "+ String.valueOf(b)+")";
				  				
		  			    				} else {
		  			    					accum = (c - b) - accum;			    		
		  			    					question = "("+String.valueOf(c) + " - "+ String.valueOf(b)+") - " +String.valueOf(a);
		  			    				}
		  			    			} if (m.equals("multiplicacion")) {	
		  			    				accum = (c - b) * accum;			    		
		      			     		 question = question + "("+String.valueOf(c) + " - "+ String.valueOf(b)+")";
			  						} if (m.equals("division")) { 
			  							
			  							int d;
			  		  					if (level == 2) {
			  		  						d = rand.nextInt(4);
			  		  					} else {
			  		  						d = rand.nextInt(6);
			  		  					}
				      				    d = d + 1;
			  			    			int e = (c-b);
				  			    		a = e*d;			    		
				  			    		accum = a / e;
	  						 		    question = a + " / "+"("+String.valueOf(c) + " - "+ String.valueOf(b)+")";
			  			    		}
			  			    	}
			  			    	
		  			    	}	    
		  			    } 
		    
		  			    // First factor 1..9 (level 2) or 1..12 (level 3) and second factor 1..7,
		  			    // since the +1 shifts nextInt(7) from 0..6.
		  			    if (i==0 && m.equals("multiplicacion")) {	
		  			    	
		  			    	
		  			    	int n1;
		  			    	int n2;
		  			    	if (level == 2) {
		  			    		n1 = rand.nextInt(9) + 1;
		  			    		n2 = rand.nextInt(7);
		  			    	} else {
		  			    		n1 = rand.nextInt(12) + 1;
		  			    		n2 = rand.nextInt(7);
		  			    	}
		  			    	n2 = n2+1;
		  			    	
		  			    	if (accumQ == 0) {
		  			    		accum = n1 * n2;	
				  				question = String.valueOf(n1) + " x "+ String.valueOf(n2);
		  			    	} else if (accumQ == 1) {
		  			    		question = "("+String.valueOf(n1) + " x "+ String.valueOf(n2) +")";
				  				accum = n1 * n2;			    		
		  			    	} else {
		  			    		question = String.valueOf(n1) + " x ";			    		
				  				accum = n1;
		  			    	}
	  			
		  			    } else if (i==1 && m2.equals("multiplicacion")) {
		  			    	
		  			    	int n3;
		  			    	if (level == 2) {
		  			    		n3 = rand.nextInt(4)+1;	  			    				
		  			    	} else {
		  			    		n3 = rand.nextInt(9)+1;
		  			    	}
		  			    	// accumQ 0 replaces the first term by a precedence-based form built
		  			    	// from a and b: a = 7, b = 3, n3 = 4 gives "7 + 3 x 4" = 19.
		  			    	// Subtraction puts the larger side first: a = 5 gives "3 x 4 - 5" = 7.
		  			    	if (accumQ == 0) {
			  			    	if (m.equals("suma")) {
	  					 			  accum = a + (b * n3);
		  					 			question = String.valueOf(a) + " + "+ String.valueOf(b) + " x "+ String.valueOf(n3);
		  			    		}  if (m.equals("resta")) {	
	  								 if (a > (b * n3)){
	  	  					 			  accum = a - (b * n3);
	  			  					 			question = String.valueOf(a) + " - "+ String.valueOf(b) + " x "+ String.valueOf(n3);
		  								 } else {
	  	  					 			  accum = (b * n3) - a;
	  			  					 			question = String.valueOf(b) + " x "+ String.valueOf(n3) + " - " + String.valueOf(a);
		  								 }
	  							}	
		  			    	} else if (accumQ == 1) {
			  			    		// accumQ 1 multiplies the bracketed first term: "(7 + 3) x 4"
			  			    		// = 40.
			  			    		accum = accum * n3;
		  					 		question = question + " x "+ String.valueOf(n3);
		  			    	} else {
		  			    		if (m.equals("suma")) {
	  					 			  accum = accum + (b * n3);
		  					 			question = question + "("+String.valueOf(b) + " x "+ String.valueOf(n3)+")";
		  			    		}  if (m.equals("resta")) {	
	  								 if (accum > (b * n3)){
			  			    			accum = accum - (b * n3);
			  					 		question = question + "("+String.valueOf(b) + " x "+ String.valueOf(n3)+")";
		  								 } else {
			  			    			 accum = (b * n3) - accum;
			  					 		question = "("+String.valueOf(b) + " x "+ String.valueOf(n3)+")" + " - " + String.valueOf(a);
		  								 }
	  							}  if (m.equals("multiplicacion")) {
	  					 			  accum = accum * (b * n3);
		  					 			question = question + "("+String.valueOf(b) + " x "+ String.valueOf(n3)+")";
		  			    		} if (m.equals("division")) { 
				      			    	int d;
				  			  			if (level == 2) {
				  			  				d = rand.nextInt(4)+1;
				  			  			} else {
				  			  				d = rand.nextInt(6)+1;
				  			  			}
			  			    			int e = (b * n3);
		  			    			    a = d*e;			    		
		  			    			    accum = a / e;
		  			    			    question = a + " / "+"("+String.valueOf(b) + " + "+ String.valueOf(n3)+")";	
		  			    		}
		  			    	}
	  			
		  			    } 
		  			
		  			    // Dividend n1 × n2 with n1 1..14 (level 2) or 1..17 (level 3) and n2 1..7.
		  			    // The divisor is the smaller factor, so the answer is the larger one: n1 =
		  			    // 3, n2 = 6 shows "18 / 3" = 6.
		  			    if (i==0 && m.equals("division")) { 
		  			    	
		  			      int n1;
		  			      int n2;
		  				  if (level == 2) {
		  					  n1 = rand.nextInt(14) +1;
		  					  n2 = rand.nextInt(7);
								  				
		  				  } else {
		  					  n1 = rand.nextInt(17) +1;
		  					  n2 = rand.nextInt(7);
		  				  }
		  				  
		  				  n2 = n2+1;
		  				  int nTemp = n1* n2;
		  					  
		  			    	if (accumQ == 0) {
		  			    		if (n1 > n2) {
				  			    	accum = nTemp / n2;
					  				question = String.valueOf(nTemp) + " / "+ String.valueOf(n2);		    			
		  			    		} else {
		  			    			accum = nTemp / n1;
					  				question = String.valueOf(nTemp) + " / "+ String.valueOf(n1);	
		  			    		}
		  			    	} else if (accumQ == 1) {
		  			    		if (n1 > n2) {
				  			    	accum = nTemp / n2;
			  				    	question = "("+String.valueOf(nTemp) + " / "+ String.valueOf(n2)+")";		    			
		  			    		} else {
		  			    			accum = nTemp / n1;
	  				    			question = "("+String.valueOf(nTemp) + " / "+ String.valueOf(n1)+")";	
		  			    		}
		  			    	} else {
		  			    		question = String.valueOf(n1) + " / ";			    		
				  				accum = n1;
		  			    	}
	  			
		  			    } else if (i==1 && m2.equals("division")) {
		  			    	
		  			    	int n3;
		  			  			if (level == 2) {
		  			  				n3 = rand.nextInt(4)+1;	
		  			  			} else {
		  			  				n3 = rand.nextInt(9)+1;
		  			  			}
		  			    	// d = b × n3, so "d / n3" equals b exactly: a = 9, b = 4, n3 = 3 gives
		  			    	// "9 + 12 / 3" = 13. Subtraction again puts the larger side first.
		  			    	if (accumQ == 0) {
		  				    	int d = (b * n3);
			  			    	if (m.equals("suma")) {      	
			  			    		accum = a + (d / n3);		  			    	
		  					 		question = String.valueOf(a) + " + "+ String.valueOf(d) + " / "+ String.valueOf(n3);
			  			    	} if (m.equals("resta")) {	
	  			    				if (a > (d / n3)) {		
	      			   		    		accum = a - (d / n3);		  			    	
			  				   	question = String.valueOf(a)+ " - "+ String.valueOf(d) + " / "+ String.valueOf(n3);
			  				
	  			    				} else {
	      			     			    accum = (d/n3) - a;			    		
	  	  			    		      question = String.valueOf(d) + " / "+ String.valueOf(n3)+ " - " +String.valueOf(a);
	  			    				}
	  			    			} 
		  			    	} else if (accumQ == 1) {
		  			    		// accumQ 1 replaces the question by a numerator over the bracketed
		  			    		// first sum, so the answer is n3: a = 5, b = 7, n3 = 2 gives "24 /
		  			    		// (5 + 7)" = 2.
		  			    		if (m.equals("suma")) {      	
		  			    			int sum = a + b;
		  			    			int numerator = sum * n3;
			  			    		accum = numerator / sum;
	      				 			question = String.valueOf(numerator) + " / ("+ String.valueOf(a) + " + "+ String.valueOf(b) + ")";
			  			    	} if (m.equals("resta")) {
			  			    		// Same pattern with a difference: a = 9, b = 4, n3 = 3 gives
			  			    		// "15 / (9 - 4)" = 3.
			  			    		int diff = a - b;
			  			    		int numerator = diff * n3;
	      			  			    // When a equals b the difference is 0, so a fixed problem
	      			  			    // whose answer is 12 is used instead of dividing by zero.
	      			  			    if (numerator == 0) {
	      			  			    	accum = 12;
	      			  	                question = "60" + " / ("+ String.valueOf(10) + " - "+ String.valueOf(5) + ")";
	      			  			    } else {
	      			  			    	accum = numerator / diff;
	      			  			    	question = String.valueOf(numerator) + " / ("+ String.valueOf(a) + " - "+ String.valueOf(b) + ")";
	      			  			    }
			  			    	}
		  			    	} else {
		  			    		int d = (b * n3);
			  			    	if (m.equals("suma")) {      	
			  			    		accum = a + (d / n3);		  			    	
		  					 		question = String.valueOf(a) + " + ("+ String.valueOf(d) + " / "+ String.valueOf(n3)+")";
			  			    	} if (m.equals("resta")) {	
	  			    				if (a > (d / n3)) {		
	      			     			    accum = a - (d / n3);		  			    	
			  				   	    question = String.valueOf(a)+ " - ("+ String.valueOf(d) + " / "+ String.valueOf(n3)+")";		
	  			    				} else {
	      			     			    accum = (d/n3) - a;			    		
	  	  			    		      question = "("+String.valueOf(d) + " / "+ String.valueOf(n3)+") - " +String.valueOf(a);
	  			    				}
	  			    			} 
		  			    	}
	  			
		  			    } 
		  		 }		

		  }
		  
		 // The finished expression is shown as one string; for a power the exponent was already
		 // placed in exponentText.
		 problemText.setText(question);

		 if (keypadMode) {
		    	buildKeypad(accum);

		 } else if (choicesMode) {   
		
			    // Same placement and wrong-answer rules as in the simple generator, applied to
			    // accum.
			    int correctPosition2 = rand.nextInt(4);
		    	
			    int question2 = 0;
		    	int question3 = 0;
		    	int question4 = 0;
		    		
		    	for (int i=0; i<3; i++) {
		    		
		    		if (i==0) {
		    			
		    	    	do {
							// Medium or hard is set whenever this generator runs, so each wrong
							// answer can be accum ± 10: for accum 40, 30 or 50.
							if ((mediumMode || hardMode) && rand.nextBoolean()) {
								if (rand.nextBoolean()) {
									question2 = accum + 10;
								} else {
									question2 = accum - 10;
								}
					    	
							} else {
								

								// Otherwise accum ± (0..4) then +1, i.e. accum−3..accum+5 (37..45
								// for 40); a draw equal to accum is redrawn.
								if (rand.nextBoolean()) {
									question2 = accum + rand.nextInt(5);
								} else {
									question2 = accum - rand.nextInt(5);
								}
							
    		   
								question2 = question2 + 1;
							}
		    			} while (question2==accum);
		    			
		    		} else if (i==1) {
		    	    	// Each later wrong answer must also differ from the earlier ones, so the
		    	    	// four buttons show distinct values.
		    	    	do {
							if ((mediumMode || hardMode) && rand.nextBoolean()) {
								if (rand.nextBoolean()) {
									question3 = accum + 10;
								} else {
									question3 = accum - 10;
								}
					    	
							} else {


								if (rand.nextBoolean()) {
									question3 = accum + rand.nextInt(5);
								} else {
									question3 = accum - rand.nextInt(5);
								}
							
    		   
								question3 = question3 + 1;
							}
		    			} while (question3==accum || question3==question2);
		    			
		    		} else if (i==2) {   	   	
		    	    	do {
							if ((mediumMode || hardMode) && rand.nextBoolean()) {
								if (rand.nextBoolean()) {
									question4 = accum + 10;
								} else {
									question4 = accum - 10;
								}
					    	
							} else {

    		   
								if (rand.nextBoolean()) {
									question4 = accum + rand.nextInt(5);
								} else {
									question4 = accum - rand.nextInt(5);
								}

								question4 = question4 + 1;
							} 
						} while (question4==accum || question4==question2 || question4==question3);
		    			
		    		}
		    		    
		    	}
		    
		    	// Position 0 puts the answer on button 1 and 3 on button 4, with correctChoice set
		    	// to match.
		    	if (correctPosition2 == 0) {
					correctChoice = 1;
					choiceButton1.setText(String.valueOf(accum));	
					choiceButton2.setText(String.valueOf(question2));
					choiceButton3.setText(String.valueOf(question3));
					choiceButton4.setText(String.valueOf(question4));
				} else if (correctPosition2 == 1) {
					correctChoice = 2;
					choiceButton1.setText(String.valueOf(question2));	
					choiceButton2.setText(String.valueOf(accum));
					choiceButton3.setText(String.valueOf(question3));
					choiceButton4.setText(String.valueOf(question4));
			    } else if (correctPosition2 == 2) {
					correctChoice = 3;
					choiceButton1.setText(String.valueOf(question2));	
					choiceButton2.setText(String.valueOf(question3));
					choiceButton3.setText(String.valueOf(accum));
					choiceButton4.setText(String.valueOf(question4));
			    } else {
					correctChoice = 4;
					choiceButton1.setText(String.valueOf(question2));	
					choiceButton2.setText(String.valueOf(question3));
					choiceButton3.setText(String.valueOf(question4));
					choiceButton4.setText(String.valueOf(accum));
			    }
	
		 }
	}
	
	
	
	/**
	 * Medium difficulty: an even chance of a level-2 simple problem or a level-2 two-step problem.
	 */
	private void generateRandomProblem(){
		
		Random rand = new Random();
		int number = rand.nextInt(2)+1;
	    if (number == 1){
	    	generateSimpleProblem(2);
	    }else{
	    	generateComplexProblem(2);
	    }
	    
	}

	
	/**
	 * Sets up keypad buttons btn1..btn11 for one question. Each listener captures this question's
	 * answer and digit count, and installing new listeners on the next question replaces them.
	 * Input is judged automatically as soon as as many digits as the answer has are typed.
	 */
	private void buildKeypad(int answer){
		
		int digits = 0;
		
        // Digit count via log10: 7 gives 0.85 + 1 → 1, 64 gives 1.81 + 1 → 2, 625 gives 2.80 + 1 →
        // 3. Zero is special-cased because log10(0) is negative infinity.
        if (answer == 0) {
	       digits = 1;
        } else {
	       digits = (int) (Math.log10(answer) + 1);
        }
 
		answerText.setVisibility(View.VISIBLE);
		
		// Buttons are found by the resource names "btn1" to "btn11", so layout ids must keep that
		// pattern.
		for (int i=1; i<12; i++) {
			
			String nButton = "btn"+i; 
	        final Button button = (Button)findViewById((getResources().getIdentifier(nButton,
	                "id", getPackageName())));
	        button.setVisibility(View.VISIBLE);
	        button.setClickable(true);
	        
	        final int finalDigits = digits;
	        final int finalAnswer = answer;
	        button.setOnClickListener(new View.OnClickListener() {
	        		
	        	@Override
	        	public void onClick(View v) {

	        		// A key whose label reads "Clear" empties the typed input without judging it;
	        		// every other key appends its label.
	        		if (button.getText().toString().equals("Clear")) {
	        			answerText.setText("");
	        			typedText = "";
	    	            typedLength = 0;
	        		} else {

	    	            // After the round ends, digits are ignored so no late answer is judged.
	    	            if (!gameOver) {
			            	
			            	answerText.setText(typedText + button.getText().toString());
		        			typedText = typedText + button.getText().toString();
		        			typedLength = typedLength + 1;
	
		        			// There is no enter key: for answer 64, typing "6" waits, and typing
		        			// "4" calls checkAnswer; typing "65" is judged wrong right away.
		        			if (typedLength == finalDigits) {
		        				checkAnswer(finalAnswer);
		        			}  
	    	            }
		        					
	        		}
		        			    	       		
		    	}
		    });

				
		}

	}
	
	/**
	 * Leaving the screen stops both timers and sets roundEnded, so a countdown animation finishing
	 * in the background starts nothing. timeLeftMs keeps the last tick for a later resume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		paused = true;
		roundEnded = true; 
		
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		
		if (roundTimer != null) {
			roundTimer.cancel();
	    }
		

	}


	@Override
	protected void onResume() {
		super.onResume();
		
		paused = false;

		// A round interrupted by onPause is paused through startButton, unless it already ended
		// or the pause or menu screen is showing. gameOver stays set from the last round until
		// the new countdown ends, so it tells an ended round only once a question was shown.
		if (roundEnded && (!gameOver || !questionShown) && pauseLayout.getVisibility() != View.VISIBLE && menuLayout.getVisibility() != View.VISIBLE) {
		   startButton.performClick();
		}
		
		// When AppSettings.isSoundOn() is false the interstitial manager is created once and a
		// banner is loaded; any exception from that setup is swallowed so resuming continues.
		if (!AppSettings.isSoundOn()) {
			try {
			if (interstitialAdManager == null) {
				interstitialAdManager = new InterstitialAdManager(this);
			}
			
			loadBanner();
			}catch(Exception ex) {}
		}
		
	}
	
	/**
	 * Leaves the screen. If a round is running its timers are stopped, and when
	 * AppSettings.isSoundOn() is false either an interstitial is shown after 50 ms (level 2 or
	 * more) or the level is stored one higher.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		if (!gameOver) {
			if (roundTimer != null) {
				roundTimer.cancel();
			}
			if (countdownTimer != null) {
				countdownTimer.cancel();
			}

			if (!AppSettings.isSoundOn()) {
				if (GameStats.getLevel() >= 2) { 
					
					// Pequeño retraso
					final Handler h0 = new Handler(); 
					h0.postDelayed(new Runnable() { 
					     @Override 
					     public void run() { 
								showInterstitial();
					     }
					}, 50); 
				} else {
			        // Stores GameStats.getLevel() + 1 through a new GameStats instance, the same
			        // step endGame takes.
			        int currentLevel = GameStats.getLevel();
			    	GameStats lStats = new GameStats();
			    	lStats.setLevel(currentLevel + 1);
				}
		    }
		}
	     
		// Custom exit transition, then the activity finishes.
		overridePendingTransition(R.anim.stay, R.anim.blur_it);	
		finish();

	}
	
	

	
	
	/**
	 * Pause screen handler: sets roundEnded so no countdown or round timer starts, locks the start
	 * button, swaps the game layout for the pause layout, stops the round timer (timeLeftMs keeps
	 * the last tick) and pauses the music service if present.
	 */
	public void pausar(View v) {
		roundEnded = true; 
		startButton.setEnabled(false);
	    pauseLayout.setVisibility(View.VISIBLE);
		gameLayout.setVisibility(View.GONE);
		
		
		if (roundTimer != null) {
	       roundTimer.cancel();
	    }
		
		
		if (musicService != null) {
			musicService.pause();
		}
		
		

	}
	
	/**
	 * Continue handler: clears roundEnded, unlocks the start button and restores the game layout.
	 * It restarts the clock for timed rounds and restarts music only if the music setting is on.
	 */
	public void continuarJugando(View v) {
		roundEnded = false; 
		startButton.setEnabled(true);
	    pauseLayout.setVisibility(View.GONE);
		gameLayout.setVisibility(View.VISIBLE);
		
		
		// If the pause came during the intro, the countdown's finishing steps never ran, so the
		// first question, status bar and choice buttons are brought up here.
		if (!questionShown) {
		    nextQuestion();
		    countdownText.setVisibility(View.GONE);
    	    
			statusLayout.setVisibility(View.VISIBLE);
			gameOver = false;
			if (choicesMode) {
				choiceButton1.setEnabled(true);
				choiceButton2.setEnabled(true);
				choiceButton3.setEnabled(true);
				choiceButton4.setEnabled(true);
			}
		}

		// Timed rounds restart from the remaining time: paused at 43,210 ms left, a new 43.21 s
		// timer starts.
		if (time1MinSelected || time2MinSelected) {
			startRoundTimer(timeLeftMs);
		}
		
		
		if (isMusicEnabled()) {
			if (musicService != null) {
				musicService.start();
			}
		}
  	    
	}
	

	/**
	 * Exit button takes the same path as the system back button.
	 */
	public void SalirClicked(View view) {
		onBackPressed();
	}
	
	
	

	
	/**
	 * Judges a typed keypad answer. Right: +100 and sound; wrong: −50 (floored at 0), input
	 * cleared, shake, vibration and sound. Either way the question index advances, so each
	 * question gets one attempt, and the round ends past the question limit or moves to the next
	 * question. Unlike the choice path there is no delay before the next question.
	 */
	private void checkAnswer(int finalAnswer) {

		
		// The typed text holds only digit-key labels and exactly as many digits as the answer, so
		// it parses as an integer.
		if (finalAnswer == Integer.valueOf(answerText.getText().toString())) {

			if (isSoundEnabled()) {
				playSound(true);
			}
			
			score = score + 100;
			correctCount++;
			questionIndex++;
			
			scoreText.setText(String.valueOf(score));
			
  	     
			if (questions10Selected) {   
	            if (questionIndex > 10) {
	          	    gameOver = true;	  
	          	    endGame();
	          	    return;
	            }
	            
	            progressText.setText(String.valueOf(questionIndex)+"/10" );
	            
		    } else if (questions15Selected) {
	            if (questionIndex > 15) {
	          	    gameOver = true;
	          	    endGame();
	          	    return;
	     		}
	    		
	    		progressText.setText(String.valueOf(questionIndex)+"/15" );              	
	            
		    } else if (questions20Selected) {
	            if (questionIndex > 20) {
	          	    gameOver = true;	
	          	    endGame();
	          	    return;
	      		} 
	      			
	      		progressText.setText(String.valueOf(questionIndex)+"/20");
		    }    
			
		 	nextQuestion();
			

		} else {

			// Same floor at zero as the choice path: 30 − 50 gives 0.
			score = score - 50;
            if (score<0) {
            	score=0;
            }
			wrongCount++;
            scoreText.setText(String.valueOf(score));
            
            answerText.setText("");
            typedText = "";
			typedLength = 0;
			
			// Animation
			answerText.startAnimation(wrongAnimation);

			if (isVibrationEnabled()) {
				ScoreStore.vibrate(getApplicationContext(), 200);  
			}
			
			if (isSoundEnabled()) {
				playSound(false);
			}
	  	    
			
		    // A wrong typed answer still uses up the question, like a right one; timed rounds skip
		    // the limit checks and just continue.
		    questionIndex++;
   	    		      	     
	       if (questions10Selected) {  
	            if (questionIndex > 10) {
	          	    gameOver = true;
		            endGame();
		            return;
	            } 
	            
	      		progressText.setText(String.valueOf(questionIndex)+"/10" );           	     
	            
		    } else if (questions15Selected) {
	     		
	         	if (questionIndex > 15) {
	    			gameOver = true;
		            endGame();		    		
	         	 return;
				}
	         	
				progressText.setText(String.valueOf(questionIndex)+"/15" );  	 

			} else if (questions20Selected) {
			    	
	      		if (questionIndex > 20) {
	    			gameOver = true;
		            endGame();
	      		 return;
	      		} 
	      			
	      		progressText.setText(String.valueOf(questionIndex)+"/20");    	
		    }    
	       
	       nextQuestion();
	       
		}

		
	}
	
	/**
	 * Plays the right or wrong sound on a new MediaPlayer each time; a null from create is skipped
	 * and any exception is swallowed so a sound problem never interrupts play.
	 */
	private void playSound (boolean soundType){
		
		try
		{
			MediaPlayer mediaPlayer = null;
			if (soundType) {
		        mediaPlayer = MediaPlayer.create(this, R.raw.correct1);
			} else {
				mediaPlayer = MediaPlayer.create(this, R.raw.wrong3);
			}
			
			if (mediaPlayer != null) {
		        mediaPlayer.start();   
		    			    			        			    
		        // Each player is stopped and released when its sound completes, so overlapping
		        // sounds each free their own player.
		        mediaPlayer.setOnCompletionListener (new MediaPlayer.OnCompletionListener(){
		        	@Override
		        	public void onCompletion (MediaPlayer mediaPlayer) {
		        		mediaPlayer.stop();
		        		mediaPlayer.release();
		        	}
		       	});  
			}     
			
			
		} catch (Exception e) {}

	}
	 /**
	  * Fills the result screen with score, difficulty, round length and counts, works out the
	  * bonus points and levels and passes them to rewardHelper.addReward.
	  */
	 private void showResult()
	    {
		    
	    	endLayout.setVisibility(View.INVISIBLE);
	    	YoYo.with(Techniques.FadeIn)
            .duration(100)
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
		    .playOn(findViewById(R.id.endLayout));
		    
	    	resultLayout.setVisibility(View.VISIBLE);
	    	rootImage.setVisibility(View.GONE);
	    	exponentText.setText("");
	    	
			TextView pointsTextView = (TextView)findViewById(R.id.pointsText);
			pointsTextView.setText(String.valueOf(score));
				
			if (easyMode) {
				modeLabel.setText(getString(R.string.easy));
			} else if (mediumMode) {
				modeLabel.setText(getString(R.string.medium));
			} else if (hardMode) {
				modeLabel.setText(getString(R.string.hard));
			}
			
			TextView timeLabel = (TextView)findViewById(R.id.timeLabel);
			

		    if (questions10Selected) {   
		    	timeLabel.setText(getString(R.string.question));
		    	timeValueText.setText("10");
		    } else if (questions15Selected) {
		    	timeLabel.setText(getString(R.string.question));
		    	timeValueText.setText("15");
		    } else if (questions20Selected) {
		    	timeLabel.setText(getString(R.string.question));
		    	timeValueText.setText("20");
		    } else if (time1MinSelected) {
	    	    timeLabel.setText(getString(R.string.time));
		        timeValueText.setText("01:00");
		    } else if (time2MinSelected) {
	    	    timeLabel.setText(getString(R.string.time));
		        timeValueText.setText("02:00");
		    }    
		    
			correctCountText.setText(String.valueOf(correctCount));
			wrongCountText.setText(String.valueOf(wrongCount));
	    			
			int plusPoints = 0;
			int plusLevels = 0;
			
		    // Bonus points from right answers divided by 4, 3 or 2 for easy, medium or hard: 10
		    // right on medium gives 10/3 = 3.
		    if (easyMode) {
		    	plusPoints = correctCount/4;
		    } else if (mediumMode) {
		    	plusPoints = correctCount/3;
		    } else if (hardMode) {
		    	plusPoints = correctCount/2;
		    } 
		    
		    // Bonus levels grow with round length: 1, 2 or 3 for 10, 15 or 20 questions, and 2 or
		    // 3 for 1 or 2 minutes.
		    if (questions10Selected) {   
		    	plusLevels = 1;
		    } else if (questions15Selected) {
		    	plusLevels = 2;
		    } else if (questions20Selected) {
		    	plusLevels = 3;
		    } else if (time1MinSelected) {
		    	plusLevels = 2;
		    } else if (time2MinSelected) {
		    	plusLevels = 3;
		    }
		    
		    // A round ending with score 0 is overridden to a single bonus level.
		    if (score == 0) {
		    	plusLevels = 1;
		    }
		    
		    plusScoreText.setText("+" + String.valueOf(plusPoints));
		    plusLevelText.setText("+" + String.valueOf(plusLevels));
	    
		    rewardHelper.addReward(this, true, plusLevels, plusPoints); // Mostrar recompensa
		    
		    
	    }	
	    
	    /**
	     * Closes the round: locks the start button, shows "time is up" or "questions done" sized
	     * for the screen, hides the game views and bounces the end text in. After 1600 ms the end
	     * layout fades out over 1100 ms and then showResult runs, so the results appear about 2.7
	     * s after this call.
	     */
	    private void endGame(){
	    			
	    	roundEnded = true;
	    	startButton.setEnabled(false);  
		    
	    	// Timed rounds get the time-up message, and question rounds the other one; text sizes
	    	// step up above 6.5 in.
	    	if (time1MinSelected || time2MinSelected) {
	    		finalText.setText(getString(R.string.timeIsUp));
	    		if (screenInches > 6.5) {
		    		finalText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 80);
	    		} else {
		    		finalText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
	    		}   		
	    	} else {
	    		finalText.setText(getString(R.string.questionsWereHit));
	    		if (screenInches > 6.5) {
		    		finalText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);	
	    		} else {   
		    		finalText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
	    		}
	    	}
	    	
	    	gameLayout.setVisibility(View.GONE);
	    	boardLayout.setVisibility(View.GONE);
		  	keypadPanel.setVisibility(View.GONE);
		  	choicesPanel.setVisibility(View.GONE);
	    	answerText.setVisibility(View.INVISIBLE);
	    	endLayout.setVisibility(View.VISIBLE);
	    	answerText.clearAnimation();
	    	problemText.clearAnimation();

	    		
			YoYo.with(Techniques.BounceIn)
            .duration(1000)
            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
            .withListener(new Animator.AnimatorListener() {
	             	@Override
	             	public void onAnimationStart(Animator animation) {} 
                    @Override
                    public void onAnimationRepeat(Animator animation) {} 
            		@Override
            		public void onAnimationEnd(Animator animation) {

            			// Once the bounce ends, with AppSettings.isSoundOn() false, an
            			// interstitial is shown at level 2 or more; below that the level is stored
            			// one higher instead.
            			if (!AppSettings.isSoundOn()) {
	            			if (GameStats.getLevel() >= 2) {
		    					showInterstitial();
	            			} else {
	            		        int currentLevel = GameStats.getLevel();
	            		    	GameStats lStats = new GameStats();
	            		    	lStats.setLevel(currentLevel + 1);
	                		}		      	
            			}
            			
            		}
                    @Override
                    public void onAnimationCancel(Animator animation) {} 
	            	        
              })  
            .playOn(findViewById(R.id.finalText));
			
			final Handler handler = new Handler(); 
		    // Delay measured from the start of the bounce, so the final text stays visible for 600
		    // ms after its 1000 ms bounce.
		    handler.postDelayed(new Runnable() { 
		         @Override 
		         public void run() { 
		   		 
					YoYo.with(Techniques.FadeOut)
		            .duration(1100)
		            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
				     .withListener(new Animator.AnimatorListener() {
				             	@Override
				                public void onAnimationStart(Animator animation) {} 
					            @Override
					            public void onAnimationRepeat(Animator animation) {} 
					            @Override
					            public void onAnimationEnd(Animator animation) {
				    			
				                  showResult();    	  
					    		  
					    		}
				    			@Override
				    			public void onAnimationCancel(Animator animation) {} 
				                    	        
			              })  
		            .playOn(findViewById(R.id.endLayout));
			    
		         } 
		    }, 1600); 
			

	    }
	    

	
	/**
	 * Sizes buttons, panels and texts as fractions of the screen's pixel size, with a separate set
	 * of sizes for screens over 6.5 in. For example, on 1080 × 2160 the exit button becomes 540 ×
	 * 172.
	 */
	private void applyLayoutSizes() {
		
		 Button exitButton = (Button)findViewById(R.id.exitButton);

		 exitButton.getLayoutParams().width = (int) (screenWidth * .50);
		 exitButton.getLayoutParams().height = (int) (screenHeight * .08);
		 
	     // Integer division happens first: 1080/10 = 108, so the answer field is 108 × 8.5 = 918
	     // wide and 108 high.
	     answerText.getLayoutParams().width = (int)(((screenWidth/10)*8.5));
	     answerText.getLayoutParams().height = (int)((screenWidth/10));
	     
	     boardLayout.getLayoutParams().width = (int) (screenWidth * .90);
	     
		 Button startPauseButton = (Button)findViewById(R.id.startPauseButton);

		 startPauseButton.getLayoutParams().width = (int) (screenWidth * .60);
		 startPauseButton.getLayoutParams().height = (int) (screenHeight * .10); 
		 
		 float shadowOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.6f, getResources().getDisplayMetrics()) ;
		 startPauseButton.setShadowLayer(shadowOffset, shadowOffset, shadowOffset, Color.BLACK);
	     
		 RelativeLayout pauseHeader = (RelativeLayout)findViewById(R.id.pauseHeader);

		 pauseHeader.getLayoutParams().width = (int) (screenWidth * .85);
		 pauseHeader.getLayoutParams().height = (int) (screenHeight * .08);
		 
		 Button pauseButton = (Button)findViewById(R.id.pauseButton);

		 pauseButton.getLayoutParams().width = (int) (screenWidth * .40);
		 pauseButton.getLayoutParams().height = (int) (screenHeight * .08);
		 
		 Button continueButton = (Button)findViewById(R.id.continueButton);

		 continueButton.getLayoutParams().width = (int) (screenWidth * .40);
		 continueButton.getLayoutParams().height = (int) (screenHeight * .08); 
		 
		 DisplayMetrics metrics = getResources().getDisplayMetrics();
		    				    
		    
		 // Tall screens (height/width above 1.8) size the choice buttons from the width: 1080 wide
		 // gives 432 × 324.
		 if (((double)screenHeight/(double)screenWidth) > 1.8) {
                   
			choiceButton1.getLayoutParams().width = (int) (screenWidth * .40);
			choiceButton1.getLayoutParams().height = (int) (screenWidth * .30);
			choiceButton2.getLayoutParams().width = (int) (screenWidth * .40);
			choiceButton2.getLayoutParams().height = (int) (screenWidth * .30);  				
			choiceButton3.getLayoutParams().width = (int) (screenWidth * .40);
			choiceButton3.getLayoutParams().height = (int) (screenWidth * .30);  
			choiceButton4.getLayoutParams().width = (int) (screenWidth * .40);
			choiceButton4.getLayoutParams().height = (int) (screenWidth * .30);
			     
		 } else {
			     
		  	 // Other screens use the height instead: 1280 high gives 320 × 213.
		  	 choiceButton1.getLayoutParams().width = (int) (this.screenHeight / 4);	
		  	 choiceButton1.getLayoutParams().height = (int) (this.screenHeight / 6);	 
		  	 choiceButton2.getLayoutParams().width = (int) (this.screenHeight / 4);	
		  	 choiceButton2.getLayoutParams().height = (int) (this.screenHeight / 6);		    		
		  	 choiceButton3.getLayoutParams().width = (int) (this.screenHeight / 4);	
		  	 choiceButton3.getLayoutParams().height = (int) (this.screenHeight / 6);	
		  	 choiceButton4.getLayoutParams().width = (int) (this.screenHeight / 4);	
		  	 choiceButton4.getLayoutParams().height = (int) (this.screenHeight / 6);		 
			     
		 }
		 
		 
		 // Screens over 6.5 in get margins from dimension resources, smaller buttons and larger
		 // text; these values replace some of the sizes set above.
		 if (screenInches > 6.5) {
	
	        	// Bajar un poco choice
	       	   	RelativeLayout choiceView = (RelativeLayout)findViewById(R.id.choicesPanel);
				ViewGroup.MarginLayoutParams vp10 = (RelativeLayout.LayoutParams)choiceView.getLayoutParams();
				vp10.setMargins(0, (int)getResources().getDimension(R.dimen._46dp), 0, 0);
				choiceView.setLayoutParams(vp10);
	        	
				// Reducir campo respuesta
	 	    	answerText.getLayoutParams().width = (int)(((screenWidth/10)*6.5));
	 	    	answerText.getLayoutParams().height = (int)((screenWidth/11));
		    	
	 	    	// Bajar un poco cabecera keypad
				ViewGroup.MarginLayoutParams vp2 = (RelativeLayout.LayoutParams)keypadHeader.getLayoutParams();
				vp2.setMargins(0, (int)getResources().getDimension(R.dimen._31dp), 0, 0);
				keypadHeader.setLayoutParams(vp2);
	 	 	    
		    	// Bajar un poco contador
			    countdownText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 90); 
				ViewGroup.MarginLayoutParams vp3 = (RelativeLayout.LayoutParams)countdownText.getLayoutParams();
				vp3.setMargins(0, (int)getResources().getDimension(R.dimen._22dp), 0, 0);
				countdownText.setLayoutParams(vp3);
			    
			    // Aumentar un poco texto problema
			    problemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 65);
			    answerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
	
			    // Bajar un poco gameLayout
				ViewGroup.MarginLayoutParams vp4 = (RelativeLayout.LayoutParams)gameLayout.getLayoutParams();
				vp4.setMargins(0, (int)getResources().getDimension(R.dimen._35dp), 0, 0);
				gameLayout.setLayoutParams(vp4);
			    
			    // Reducir un poco botones
		        startPauseButton.getLayoutParams().width = (int) (this.screenWidth * .50);
		        startPauseButton.getLayoutParams().height = (int) (this.screenHeight / 10.5);		    		
				startPauseButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45);
		     
	            // Reducir boardLayout
			    boardLayout.getLayoutParams().width = (int) (screenWidth * .80);
			    
				// Reducir icono resultado
				ImageView resultIcon = (ImageView)findViewById(R.id.resultIcon);
				resultIcon.getLayoutParams().width = (int)getResources().getDimension(R.dimen._45dp);
				resultIcon.getLayoutParams().height = (int)getResources().getDimension(R.dimen._55dp);
				
	        	// Reducir ampliar empezarButton
				Button empezarButton = (Button)findViewById(R.id.startButton);			
			    empezarButton.getLayoutParams().width = (int)getResources().getDimension(R.dimen._55dp);
			    empezarButton.getLayoutParams().height = (int)getResources().getDimension(R.dimen._55dp);
			    
			    // Aumentar un poco progressText
			    progressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);    
			    
			    // Aumentar un poco finalText
			    finalText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 80);            
			    
			    // Aumentar un poco scoreLabel
			    TextView scoreLabel = (TextView)findViewById(R.id.scoreLabel);
				scoreLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);            
			    
			    // Aumentar un poco scoreText
			    scoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);            
			    
			    // Aumentar un poco pointsLabel
			    TextView pointsLabel = (TextView)findViewById(R.id.pointsLabel);
				pointsLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 55);
			    
			    // Aumentar un poco puntos
			    TextView pointsTextView = (TextView)findViewById(R.id.pointsText);
				pointsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 65);
				
				// Mover panel izquierdo
			    RelativeLayout leftView = (RelativeLayout)findViewById(R.id.leftPanel);
				ViewGroup.MarginLayoutParams vp11 = (RelativeLayout.LayoutParams)leftView.getLayoutParams();
				vp11.setMargins((int)getResources().getDimension(R.dimen._35dp), (int)getResources().getDimension(R.dimen._26dp), 0, 0);
				leftView.setLayoutParams(vp11);
				
				// Mover panel derecho
			    RelativeLayout rightView = (RelativeLayout)findViewById(R.id.rightPanel);
				ViewGroup.MarginLayoutParams vp13 = (RelativeLayout.LayoutParams)rightView.getLayoutParams();
				vp13.setMargins((int)getResources().getDimension(R.dimen._35dp), (int)getResources().getDimension(R.dimen._45dp), 0, 0);
				rightView.setLayoutParams(vp13);
				
				// Aumentar un poco
			    TextView operationLabel = (TextView)findViewById(R.id.operationLabel);
			    operationLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
			    modeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
			    TextView timeLabel = (TextView)findViewById(R.id.timeLabel);
			    timeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
			    timeValueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
			    TextView correctCountLabel = (TextView)findViewById(R.id.correctCountLabel);
			    correctCountLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
			    correctCountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
			    TextView wrongCountLabel = (TextView)findViewById(R.id.wrongCountLabel);
			    wrongCountLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
			    wrongCountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
			    
				// Bajar cabecera de pausa
				ViewGroup.MarginLayoutParams vp15 = (RelativeLayout.LayoutParams)pauseHeader.getLayoutParams();
				vp15.setMargins(0, (int)getResources().getDimension(R.dimen._54dp), 0, 0);
				pauseHeader.setLayoutParams(vp15);
				pauseHeader.getLayoutParams().width = (int) (screenWidth * .75);
				pauseHeader.getLayoutParams().height = (int) (screenHeight * .07);	    
				
				// Reducir plus icon
				ImageView plusIcon = (ImageView)findViewById(R.id.plusIcon);
				plusIcon.getLayoutParams().width = this.screenHeight / 30;
				plusIcon.getLayoutParams().height = this.screenHeight / 30;
				
				// Aumentar savedLabel
			    TextView savedLabel = (TextView)findViewById(R.id.savedLabel);
			    savedLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
			    
			    // Reducir botones
		        exitButton.getLayoutParams().width = (int) (screenWidth * .35);
		        exitButton.getLayoutParams().height = (int) (screenHeight * .07);		    		
		        continueButton.getLayoutParams().width = (int) (screenWidth * .35);
		        continueButton.getLayoutParams().height = (int) (screenHeight * .07);		    		
		        pauseButton.getLayoutParams().width = (int) (screenWidth * .35);
		        pauseButton.getLayoutParams().height = (int) (screenHeight * .07);		    			
				
				// Aumentar tamaño texto botones
				exitButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
				continueButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
				pauseButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
			    
			    // Aumentar un poco textos saveLayout
			    plusScoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
			    plusLevelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
			    
			    // Aumentar etiquetas leftLayout
			    TextView level = (TextView)findViewById(R.id.level);
			    level.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
			    TextView exercisesLabel = (TextView)findViewById(R.id.exercisesLabel);
			    exercisesLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
			    TextView levelsLabel = (TextView)findViewById(R.id.levelsLabel);
			    levelsLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
			    TextView scoresLabel = (TextView)findViewById(R.id.scoresLabel);
			    scoresLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
			    TextView rewardsLabel = (TextView)findViewById(R.id.rewardsLabel);
			    rewardsLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);

			    // Aumentar textos condiciones
			    sumaRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			    restaRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			    multiplicacionRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			    divisionRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			    exponentesRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			    raizRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);

			    easyRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			    mediumRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			    hardRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			    
			    keypadRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			    choicesRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			    
			    questionModeRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			    timeModeRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			    
			    questions10Radio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			    questions15Radio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			    questions20Radio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			    time1MinRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			    time2MinRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			    
		 }
		   
		 // Keypad keys btn1..btn11 are a quarter of a keypad strip that is 65%, 78% or 85% of the
		 // screen width, by screen size and height; btn10 and btn11 are 1.5 times taller than the
		 // rest.
		 for (int i=1; i<12; i++) {
			 
            String nButton = "btn"+i; 
            Button button = (Button)findViewById((getResources().getIdentifier(nButton,
                    "id", getPackageName())));

            if (screenInches > 6.5) {
  		   		 button.getLayoutParams().width = (int) ((((screenWidth/10)*6.5)))/4;	
                  if (i==10 || i==11) {
                	 button.getLayoutParams().height = ((int) ((((screenWidth/10)*6.5)))/4)*3/2;
                  } else {
			         button.getLayoutParams().height = ((int) ((((screenWidth/10)*6.5)))/4);
                  } 	
		    } else {
		    	// Screens under 800 px high use the 78% strip.
		    	if (screenHeight<800){
	  		   		 button.getLayoutParams().width = (int) ((((screenWidth/10)*7.8)))/4;	
	                  if (i==10 || i==11) {
	                	 button.getLayoutParams().height = ((int) ((((screenWidth/10)*7.8)))/4)*3/2;
	                  } else {
				         button.getLayoutParams().height = ((int) ((((screenWidth/10)*7.8)))/4);
	                  }
		    	} else {
		   		 // Here the width uses 8.5 tenths and the height 8: at 1080 wide that is 229 wide
		   		 // and 216 high, 324 for the two tall keys.
		   		 button.getLayoutParams().width = (int) ((((screenWidth/10)*8.5)))/4;	
		                  if (i==10 || i==11) {
		                	 button.getLayoutParams().height = ((screenWidth/10)*8/4)*3/2;
		                  } else {
					         button.getLayoutParams().height = ((screenWidth/10)*8/4);
		                  }
		    	}
		    }
		                                 
            // btn10 gets smaller text than the other keys in every size class.
            if (screenInches > 6.5) {
		        if (i==10) {
		         	button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);	
		        } else {
		         	button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 37);
		        }
		    } else {
		    	
		    	// Dense small screens get 14/22 sp, screens under 4 in 15/28 sp and under 4.5 in
		    	// 17/29 sp; other screens keep the layout's text sizes.
		    	if (((screenHeight<500) && (metrics.densityDpi > DisplayMetrics.DENSITY_MEDIUM)) ||
                		((screenHeight<1000) && (metrics.densityDpi >= DisplayMetrics.DENSITY_XHIGH)) ||
        	    		((screenWidth<1000) && (metrics.densityDpi > DisplayMetrics.DENSITY_400))){
                    
			                  if (i==10) {
				        		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);	
			                  } else {
			                	button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			                  }
		    	} else if (screenInches < 4 ) {
                 
			                  if (i==10) {
			        		    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);	
			                  } else {
			            	    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
			                  }
		    	} else if (screenInches < 4.5 ) {
		    		
			                  if (i==10) {
			        		    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);	
			                  } else {
			            	    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
			                  }
		    	}
        	
		    }
                   
        }
		   
	
	}
	
	
	
	/**
	 * Runs the clock for a timed round from roundTime ms, unless the round has been paused or
	 * ended. Each tick shows mm:ss and saves the time left; on finish the round ends.
	 */
	private void startRoundTimer(long roundTime){
		
		if (!roundEnded) {
		
		roundTimer = new CountDownTimer(roundTime, 1) {

			 public void onTick(long millisUntilFinished) {
				 long millis = millisUntilFinished;
				 
				 // Splits the remaining ms into minutes and seconds: 83,400 ms gives 83 s, 1 min
				 // and 23 s, shown as "01:23"; 65,000 ms shows "01:05".
				 long seconds = (millis / 1000);
                 int minutes = (int) (seconds / 60);
                 seconds = seconds - (minutes * 60);
                 
                 // Minutes are at most 2 here, so a single "0" prefix always gives two digits.
                 if (seconds < 10) {
			         progressText.setText("0"+minutes+":"+"0"+String.valueOf(seconds));
                 } else {
			         progressText.setText("0"+minutes+":"+String.valueOf(seconds));
                 }
                 
                 // Saved on every tick so continuarJugando can restart from here after a pause.
                 timeLeftMs = millisUntilFinished;
			 }

			 // Out of time: gameOver is set and endGame runs, with sound and vibration only if the
			 // activity was not paused.
			 public void onFinish() {
				 roundTimer.cancel();
				 gameOver = true;
					if (!paused) {
						if (isSoundEnabled()) {
							playSound(false);
						}
	                   	if (isVibrationEnabled()) {
			                ScoreStore.vibrate(getApplicationContext(), 300);  
						}
					}
				 endGame();
			 }
		  }.start();    
		}     
	}
		
}
