/*
 * Runs a timed arithmetic game in which numbers and a result are shown and the player must press
 * the operator buttons that make the equation true. onCreate binds the views and sizes them to the
 * screen, then resetGame animates the layouts in and hands over to startCountdown, which generates
 * the first problem and starts the round. Each round is driven by two clocks: a worker thread that
 * fills the progress bar and a CountDownTimer whose finish ends the game. The operator handlers
 * compare against expectedResult; a correct answer raises score and correctCount, builds the next
 * problem and restarts the round clock. When time runs out, showRoundResult and then
 * showFinalScore store the record and pay or hold back the coin reward, while pausar,
 * continuarJugando, onPause and onResume stop and restart the clocks around the shared flags
 * paused, timerRunning and gameOver.
 */
package evdavik.MathGames;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.Random;

import app.games.BaseGameActivity;
import app.qualavik.AppSettings;
import app.qualavik.GameStats;
import app.qualavik.InterstitialAdManager;
import app.qualavik.ItemInfo;
import app.qualavik.ScoreDatabaseHelper;
import app.qualavik.ScoreStore;

/**
 * Members used here but not declared in this class, such as musicService, adContainer,
 * interstitialAdManager, startPurchase, showLeaderboard, isSignedIn and the sound, music and
 * vibration checks, are inherited from BaseGameActivity.
 */
public class CalcuElegSignoActivity extends BaseGameActivity {
	//Screen size and proportions
	private int screenWidth;
	/**
	 * Pixel height of the default display; besides sizing views, the operator handlers use it as
	 * an 800 px threshold when choosing the operator text size.
	 */
	private int screenHeight;
	/**
	 * Diagonal in inches from getScreenDiagonalInches; above 6.5 the large-screen sizes in
	 * adjustLayoutSizes apply and the chosen operator is drawn at 42 sp.
	 */
	private double screenDiagonal;
	//Score storage
	private ScoreStore scoreStore;
	//Game items
	private Button startButton;
	/**
	 * The five image buttons are enabled and disabled together; the fifth is hidden by resetGame,
	 * shown by the medium and hard generators, and sized shorter than the other four.
	 */
	private ImageButton answerButton1;
	private ImageButton answerButton2;
	private ImageButton answerButton3;
	private ImageButton answerButton4;
	private ImageButton answerButton5;
	/**
	 * The number views carry two spaces of padding on the side that faces an operator, so the
	 * blanks sit apart from the digits.
	 */
	private TextView firstNumberView;
	private TextView secondNumberView;
	private TextView thirdNumberView;
	/**
	 * First operator blank: limpiarRespuestas shows it as four spaces on the fondo8 background,
	 * and the first press in two-operation mode replaces that with the pressed symbol.
	 */
	private TextView operatorView;
	/**
	 * Second operator blank, shown only in two-operation problems; easy problems and
	 * single-operation medium problems set it to an empty string.
	 */
	private TextView secondOperatorView;
	/**
	 * Shows the expected result as "  =  " followed by the number, written by each generator after
	 * expectedResult is final.
	 */
	private TextView resultView;
	// Possible answers
	private LinearLayout answerLayout;
	// Main layout
	private RelativeLayout mainLayout;
	// Layout of the game
	private RelativeLayout gameLayout;
	// Layout of the end of the game
	private RelativeLayout endLayout;
	// Layout at the end of the game
	private RelativeLayout restartLayout;
	// Layout when paused
	private RelativeLayout pauseLayout;
	// Layout of the title
	private RelativeLayout titleLayout;
	// The countdown
	private TextView countdownView;
	// The timer
	private TextView timerText;
	// The current score
	private TextView attemptsView;
	// The bar of time
	private ProgressBar progressBar;
	// The animation Shake
	private Animation shakeAnimation;
	// The layout of coins
	private RelativeLayout coinsLayout;
	// The layout without coins
	private RelativeLayout noCoinsLayout;
	//The coins
	private TextView coinsView;
	//The question
	private TextView problemView;
	// The plus if the attempt is fine
	private TextView plusScoreView;
	// The plus if the attempt is fine
	private TextView plusCoinsView;
	//Whether the thread that makes the bar of time advance keeps running
	volatile boolean timerRunning = true;
	//The handler
	private Handler handler = new Handler();
	//The countdown timer
	private CountDownTimer countdownTimer;
	//The current progress
	private int progress = 0;
	//The elapsed progress steps
	private int elapsedSeconds = 0;
	// The score
	private int score = 0;
	// The number of correct answers
	private int correctCount;
	// The current difficulty level
	private int difficulty = 1; // 1: easy, 2: average, 3: hard
	//The current operation mode
	private int operationMode = 1; // 1: one operation, 2: two operations
	//The problem
	private String problemText;
	//First number
	private int firstNumber;
	//Second number
	private int secondNumber;
	//Third number
	private int thirdNumber;
	// The operator presses on the current problem
	private int attemptCount;
	//The pending operator
	private String pendingOperator = "";
	//The expected result
	private int expectedResult;
	// Indicates if it is paused
	private boolean paused = false;
	//Indicates the number of pauses
	private int pauseCount = 0;
	// Indicates if the problem was generated
	private boolean problemReady;
	// Indicates the duration of the round
	private int roundDurationMs = 6000;
	// Indicates the remaining time
	private long remainingMs = roundDurationMs;
	//The Round timer
	private CountDownTimer roundTimer;
	// Indicates the key of the game
	private String gameKey = "elegir_signo";
	// Indicates if the game is over
	private boolean gameOver;
	// The background indicator
	private boolean inBackground;
	// Indicates if it is allowed to use coins
	private boolean canUseCoins;
	
	/**
	 * Starts a background thread that moves the progress bar from its current value to 1000; it
	 * keeps going only while timerRunning is true, so setting that flag on the UI thread is how
	 * pausing, leaving and the round timer's finish stop it.
	 */
	private void startTimerThread(){
		timerRunning = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Both progress and elapsedSeconds can be reset from the UI thread while this loop
				// runs, so a correct answer that zeroes them makes this same thread start counting
				// again from 0.
				while (progress < 1000 && timerRunning) {
				    // Update the progress bar
					progress = advanceSecond();
					// The ProgressBar may only be touched on the main thread, so each new value is
					// posted through the handler created with the activity.
					handler.post(new Runnable() {
						@Override
						public void run() {
							progressBar.setProgress(progress);
						}
					});
				}
				// Clearing the flag on exit lets onCorrectAnswer see that no thread is alive and
				// start a new one instead of running two at once.
				timerRunning = false;
			}
			
			private int advanceSecond() {
				try {
					// Each of the 1000 steps sleeps roundDurationMs/1000 ms, so the bar fills in
					// about one round: with 6000 ms that is 6 ms per step, and with 10000 ms it is
					// 10 ms.
					Thread.sleep(roundDurationMs/1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Pre-increment, so the first step returns 1 and the loop ends once the counter
				// reaches 1000.
				return ++elapsedSeconds;
			}
		}).start();
	}
	
	/**
	 * Sets view sizes as fractions of the measured screen, with one branch for tall screens and a
	 * second block for screens over 6.5 inches; it must run after onCreate has bound the view
	 * fields and measured the screen.
	 */
	private void adjustLayoutSizes()
	{
		//Screen and layouts
		mainLayout.getLayoutParams().width = (int) (screenWidth * 0.9);
		//Progress bar
		progressBar.getLayoutParams().width = (int) (screenWidth * 0.9);
		// One twentieth of the height, for example 96 px on a 1920 px tall screen.
		progressBar.getLayoutParams().height = screenHeight/20;
		//Start button
		Button startGameButton = (Button)findViewById(R.id.start_button);
		startGameButton.getLayoutParams().width = (int) (screenWidth * 0.6);
		startGameButton.getLayoutParams().height = (int) (screenHeight* 0.1);
		// A 0.6 dp shadow converted to pixels, for example 1.8 px at a density of 3; the same
		// value is used for radius and both offsets.
		float shadowRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.6f, getResources().getDisplayMetrics());	
		startGameButton.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, 0xff000000);
		//Folder button
		Button folderButton = (Button)findViewById(R.id.folder_button);
		folderButton.getLayoutParams().width = (int) (screenWidth * 0.4);
		folderButton.getLayoutParams().height = (int) (screenHeight* 0.08);
		//Ranking button
		Button rankingButton = (Button)findViewById(R.id.rankig_button);
		rankingButton.getLayoutParams().width = (int) (screenWidth * 0.4);
		rankingButton.getLayoutParams().height = (int) (screenHeight* 0.08);
		//Answer buttons
		if((double)screenHeight/(double)screenWidth > 1.8){
			answerButton1.getLayoutParams().width = (int) (screenWidth * 0.3);
			answerButton1.getLayoutParams().height = (int) (screenWidth * 0.3);
			answerButton2.getLayoutParams().width = (int) (screenWidth * 0.3);
			answerButton2.getLayoutParams().height = (int) (screenWidth * 0.3);
			answerButton3.getLayoutParams().width = (int) (screenWidth * 0.3);
			answerButton3.getLayoutParams().height = (int) (screenWidth * 0.3);
			answerButton4.getLayoutParams().width = (int) (screenWidth * 0.3);
			answerButton4.getLayoutParams().height = (int) (screenWidth * 0.3);
			answerButton5.getLayoutParams().width = (int) (screenWidth * 0.3);
			// The fifth button is as wide as the others but less than half as tall: 324x140 px at
			// 1080 px width.
			answerButton5.getLayoutParams().height = (int) (screenWidth * 0.13);
		}else{
			// On the other screens the buttons are a fifth of the height square, for example 384
			// px at 1920 px, with the fifth button 384x160 px.
			answerButton1.getLayoutParams().width = screenHeight/5;
			answerButton1.getLayoutParams().height = screenHeight/5;
			answerButton2.getLayoutParams().width = screenHeight/5;
			answerButton2.getLayoutParams().height = screenHeight/5;
			answerButton3.getLayoutParams().width = screenHeight/5;
			answerButton3.getLayoutParams().height = screenHeight/5;
			answerButton4.getLayoutParams().width = screenHeight/5;
			answerButton4.getLayoutParams().height = screenHeight/5;
			answerButton5.getLayoutParams().width = screenHeight/5;
			answerButton5.getLayoutParams().height = screenHeight/12;
		}
		//Icon
		getResources().getDisplayMetrics();
		RelativeLayout iconLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
		// Large screens override several sizes set above (main layout and progress bar drop from
		// 90% to 80% width, start button and folder and ranking buttons shrink) and set text sizes
		// and margins for the other views.
		if(screenDiagonal > 6.5)
		{
			// The width is divided by 10 as an int before scaling, so 1205 px gives 120 * 6.5 =
			// 780 px.
			iconLayout.getLayoutParams().width = (int) ((int) (screenWidth/10) * 6.5);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iconLayout.getLayoutParams();
			params.setMargins(0, (int) getResources().getDimension(R.dimen.text_margin40), 0, 0);
			iconLayout.setLayoutParams(params);
			countdownView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 90);
			RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) countdownView.getLayoutParams();
			params2.setMargins(0, (int) getResources().getDimension(R.dimen.text_margin25), 0, 0);
			countdownView.setLayoutParams(params2);
			firstNumberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 42);
			operatorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 42);
			secondNumberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 42);
			secondOperatorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 42);
			thirdNumberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 42);
			resultView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 42);
			RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) gameLayout.getLayoutParams();
			params3.setMargins(0, (int) getResources().getDimension(R.dimen.text_margin75), 0, 0);
			gameLayout.setLayoutParams(params3);
			startGameButton.getLayoutParams().width = (int) (screenWidth * 0.5);
			// Height is a tenth-and-a-half fraction, for example 1920/10.5 gives 182 px after
			// truncation.
			startGameButton.getLayoutParams().height = (int) (screenHeight/10.5);
			startGameButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45);
			mainLayout.getLayoutParams().width = (int) (screenWidth * 0.8);
			progressBar.getLayoutParams().width = (int) (screenWidth * 0.8);
			progressBar.getLayoutParams().height = screenHeight/25;
			ImageView iconImage = (ImageView)findViewById(R.id.imageView1);
			iconImage.getLayoutParams().width = (int) getResources().getDimension(R.dimen.text_medida65);
			iconImage.getLayoutParams().height = (int) getResources().getDimension(R.dimen.text_medida90);
			Button menuButton = (Button)findViewById(R.id.home_button);
			menuButton.getLayoutParams().width = (int) getResources().getDimension(R.dimen.text_medida90);
			menuButton.getLayoutParams().height = (int) getResources().getDimension(R.dimen.text_medida90);
			timerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			TextView attemptsIcon = (TextView)findViewById(R.id.attempts_icon);
			attemptsIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 80);
			TextView attemptsText = (TextView)findViewById(R.id.attempts_label);
			attemptsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
			attemptsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
			TextView problemTitle = (TextView)findViewById(R.id.textView1);
			problemTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 55);
			TextView finalScoreView = (TextView)findViewById(R.id.final_score);
			finalScoreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 65);
			LinearLayout layoutProblemProof = (LinearLayout) findViewById(R.id.problem_proof_layout);
			RelativeLayout.LayoutParams params13 = (RelativeLayout.LayoutParams) layoutProblemProof.getLayoutParams();
			params13.setMargins(0, (int) getResources().getDimension(R.dimen.text_margin50), 0, 0);
			layoutProblemProof.setLayoutParams(params13);
			TextView gameOverText = (TextView)findViewById(R.id.game_over_text);
			gameOverText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			TextView lastScoreText = (TextView)findViewById(R.id.last_score_text);
			lastScoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 43);
			TextView bestScoreText = (TextView)findViewById(R.id.best_score);
			bestScoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
			LinearLayout.LayoutParams params14 = (LinearLayout.LayoutParams) bestScoreText.getLayoutParams();
			params14.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.text_margin45));
			bestScoreText.setLayoutParams(params14);
			TextView problemText2 = (TextView)findViewById(R.id.text_problem);
			problemText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
			problemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
			Button closeButton = (Button)findViewById(R.id.close_proof_button);
			closeButton.getLayoutParams().width = (int) getResources().getDimension(R.dimen.text_medida115);
			closeButton.getLayoutParams().height = (int) getResources().getDimension(R.dimen.text_medida105);
			TextView newRecordText = (TextView)findViewById(R.id.record_text);
			newRecordText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
			LinearLayout layoutRestart = (LinearLayout) findViewById(R.id.restart_buttons_layout);
			RelativeLayout.LayoutParams params15 = (RelativeLayout.LayoutParams) layoutRestart.getLayoutParams();
			params15.setMargins(0, (int) getResources().getDimension(R.dimen.text_margin60), 0, 0);
			layoutRestart.setLayoutParams(params15);
			folderButton.getLayoutParams().width = (int) (screenWidth * 0.35);
			folderButton.getLayoutParams().height = (int) (screenHeight* 0.07);
			rankingButton.getLayoutParams().width = (int) (screenWidth * 0.35);
			rankingButton.getLayoutParams().height = (int) (screenHeight* 0.07);
			folderButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
			rankingButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
			plusScoreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
			plusCoinsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
			TextView noCoinsText = (TextView)findViewById(R.id.coins_question);
			noCoinsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
			LinearLayout addCoins = (LinearLayout) findViewById(R.id.add_coins);
			addCoins.getLayoutParams().width = (int) (screenWidth * 0.45);
			addCoins.getLayoutParams().height = (int) (screenHeight* 0.07);
			ImageView coinImage = (ImageView)findViewById(R.id.coin_image);
			coinImage.getLayoutParams().width =  screenHeight/30;
			coinImage.getLayoutParams().height =  screenHeight/30;
			TextView symbolCoins = (TextView)findViewById(R.id.coins_label);
			symbolCoins.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			coinsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
			ImageView soundImage = (ImageView)findViewById(R.id.sound_image);
			soundImage.getLayoutParams().width =  screenHeight/25;
			soundImage.getLayoutParams().height =  screenHeight/25;
			ImageView musicImage = (ImageView)findViewById(R.id.music_image);
			musicImage.getLayoutParams().width =  screenHeight/25;
			musicImage.getLayoutParams().height =  screenHeight/25;
			LinearLayout pauseButton = (LinearLayout) findViewById(R.id.pause_button);
			pauseButton.getLayoutParams().width = (int) (screenWidth * 0.45);
			pauseButton.getLayoutParams().height = (int) (screenHeight* 0.07);
			RelativeLayout.LayoutParams params18 = (RelativeLayout.LayoutParams) pauseButton.getLayoutParams();
			// Uses the xdpi-based conversion below, so 40 dp becomes 80 px on a screen reporting
			// 320 xdpi.
			params18.setMargins(0, dpToPx(40), 0, 0);
			pauseButton.setLayoutParams(params18);
			ImageView pauseImage = (ImageView)findViewById(R.id.pause_image);
			pauseImage.getLayoutParams().width =  screenHeight/30;
			pauseImage.getLayoutParams().height =  screenHeight/30;
			TextView symbolPause = (TextView)findViewById(R.id.symbol_pause);
			symbolPause.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		}
		// Runs after the large-screen block, so on a screen that is both tall and over 6.5 inches
		// this top margin replaces the one set there.
		if((double)screenHeight/(double)screenWidth > 1.8)
		{
			RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) iconLayout.getLayoutParams();
			params3.setMargins(0, (int) getResources().getDimension(R.dimen.text_margin100), 0, 0);
			iconLayout.setLayoutParams(params3);
		}
	}
	
	// Converts dp to pixels using the horizontal dpi of the screen
	private int dpToPx(int dp)
	{
		// For example 10 dp at 480 xdpi gives 10 * 3.0 = 30 px; Math.round rounds half up.
		return Math.round(dp * (getApplicationContext().getResources().getDisplayMetrics().xdpi / 160.0f));
	}
		
	/**
	 * Restart handler on the end screen. When the reward is still held back it is paid first, and
	 * the flag is cleared before updateScoreDisplay so that the coin text is refreshed; then
	 * resetGame(false) starts a full new run.
	 */
	public void ReiniciarClicked(final View view){
		if(canUseCoins){
			canUseCoins = false;
			updateScoreDisplay();
		}
		restartLayout.setVisibility(View.GONE);
		//Restart the game
		resetGame(false);
	}
	
	/**
	 * Goes through onBackPressed so leaving here cancels the timers and pays any held reward
	 * exactly as the back key does.
	 */
	public void SalirClicked(final View view){
		onBackPressed();
	}
	
	/**
	 * Lets the player continue the run by spending 60 coins: it reads the stored max_punt value
	 * for the R.string.menu_item31 entry, subtracts 60, and either shows a dialog when the balance
	 * is short or writes the new value and restarts with resetGame(true), which keeps score and
	 * correctCount.
	 */
	public void usarMonedasClicked(final View view){
		//Get the stored coins
		SQLiteDatabase db = new ScoreDatabaseHelper(this,
				"Puntuaciones", null, ScoreDatabaseHelper.getDatabaseVersion()).getWritableDatabase();
		// Both the lookup key and the stored value pass through scoreStore.encode and decode, so
		// the query must use the encoded name.
		Cursor c = db.rawQuery(
				"SELECT max_punt FROM puntuaciones WHERE nom_juego=?",
				new String[]{scoreStore.encode(getString(R.string.menu_item31))});
		// With no matching row the value stays 0, the subtraction gives -60 and the dialog path is
		// taken.
		int maxScore = 0;
		// If several rows match, the value of the last one wins.
		if (c.moveToFirst()) {
			do {
				// Passing values
				String columnReturned = c.getString(0);
				// Integer.valueOf throws if the decoded text is not a number.
				maxScore = Integer.valueOf(scoreStore.decode(columnReturned));
			} while(c.moveToNext());
		}
		//Spend 60 coins
		int numAdsSeen = maxScore - 60;
		if(numAdsSeen < 0){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.menu_item32);
			builder.setMessage(R.string.menu_item117);
			builder.setPositiveButton(R.string.menu_item112, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton){
				}
			});
			builder.show();
		}else{
			//Write the new results in database
			db.execSQL("UPDATE puntuaciones SET max_punt=? WHERE nom_juego=?",
					new Object[]{scoreStore.encode(String.valueOf(numAdsSeen)), scoreStore.encode(getString(R.string.menu_item31))});
			//Update coins text
			coinsView.setText(scoreStore.getCoinsText(this));
			restartLayout.setVisibility(View.GONE);
			// true keeps score, correctCount and pauseCount, so the run continues at its current
			// difficulty and round duration schedule.
			resetGame(true);
		}
		// Reached on both branches, so the database is closed whether or not coins were spent.
		db.close();
	}
	
	/**
	 * Opens the purchase flow through the inherited startPurchase and reacts to its callback.
	 */
	public void addMonedasClicked(final View view)
	{
		startPurchase(new PurchaseCallback(){
			@Override
			public void onNoResult() {
				// Shown when the flow returns no result.
				AlertDialog.Builder bld = new AlertDialog.Builder(CalcuElegSignoActivity.this);
		         bld.setTitle(getString(R.string.menu_item32));
		         bld.setMessage(getString(R.string.menu_item33));
		         bld.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
		          public void onClick(DialogInterface dialog, int which) {
		           }
		          });
		         bld.show();
			}

			@Override
			public void onResult(ActivityResult result) {
				// Reads the "monedas" extra from the returned intent.
				Bundle dataresult = result.getData().getExtras();
				String coins = dataresult.getString("monedas");
				// A value containing "ads" hides the ad container, when there is one.
				if (coins.contains("ads")){
					if(adContainer != null){
						adContainer.setVisibility(View.GONE);
					}
				}
				// The coin text is reread from scoreStore 50 ms later; any exception while doing
				// so is ignored.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							coinsView.setText(scoreStore.getCoinsText(CalcuElegSignoActivity.this));
						} catch (Exception e) {}
					}
				}, 50);
			}
		});
	}
	
	/**
	 * Handles the + button. In easy problems and single-operation problems one press decides the
	 * answer. In two-operation problems the first press only fills the first blank and stores
	 * pendingOperator, and the second press is taken as the second operator and the whole
	 * expression is checked. Any operator whose value matches is accepted, so with 2 and 2 and
	 * result 4 both + and x count as correct.
	 */
	public void btnMasPressed(View v){
		// Counts presses on the current problem; limpiarRespuestas sets it back to 0 whenever a
		// problem is generated or a two-operation answer fails.
		attemptCount += 1;
		if(difficulty == 1)
		{
			// expectedResult is compared as an int, so negative results from subtraction are
			// checked the same way.
			if(firstNumber + secondNumber == expectedResult)
			{
				onCorrectAnswer();
			}else{
				onWrongAnswer(false);
			}
		}else{
			if(operationMode == 1)
			{
				if(firstNumber + secondNumber == expectedResult)
				{
					onCorrectAnswer();
				}else{
					onWrongAnswer(false);
				}
			}else{
				// Second press of a two-operation problem; the first press went through the else
				// branch below.
				if(attemptCount == 2)
				{
					// Java operator precedence gives the same value the generators computed, for
					// example 6, 2, 3 with x pending: 6*2+3 = 15.
					if(pendingOperator.equals("+"))
					{
						if(expectedResult == firstNumber + secondNumber + thirdNumber)
						{
							onCorrectAnswer();
						}else{
							// true clears both blanks, so after a wrong pair the player enters
							// both operators again.
							onWrongAnswer(true);
						}
					}
					if(pendingOperator.equals("-"))
					{
						if(expectedResult == firstNumber - secondNumber + thirdNumber)
						{
							onCorrectAnswer();
						}else{
							onWrongAnswer(true);
						}
					}
					if(pendingOperator.equals("x"))
					{		
						if(expectedResult == firstNumber * secondNumber + thirdNumber)
						{
							onCorrectAnswer();
						}else{
							onWrongAnswer(true);
						}
					}
					if(pendingOperator.equals("/"))
					{		
						// Integer division truncates, matching generators that build the dividend
						// as an exact multiple of the divisor.
						if(expectedResult == firstNumber / secondNumber + thirdNumber)
						{
							onCorrectAnswer();
						}else{
							onWrongAnswer(true);
						}
					}
				}else{
					// First press: removes the blank background and sizes the text for the screen
					// before showing the chosen symbol.
					operatorView.setBackgroundResource(0);
					if(screenDiagonal > 6.5)
					{
						operatorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 42);
					}else{
						// Phones under 800 px tall get 25 sp, others 32 sp; screens over 6.5
						// inches get 42 sp regardless of height.
						if(screenHeight < 800){
							operatorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
						}else{
							operatorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
						}
					}
					operatorView.setText("+");
					// Stored so the second press knows which first operator to combine with.
					pendingOperator = "+";
				}
			}
		}
	}
	/**
	 * Handles the - button with the same one-press or two-press logic as the + handler, checking
	 * firstNumber - secondNumber or, on the second press, the expression with - in the second
	 * position.
	 */
	public void btnMenosPressed(View v){
		attemptCount += 1;
		if(difficulty == 1)
		{
			if(firstNumber - secondNumber == expectedResult)
			{
				onCorrectAnswer();
			}else{
				onWrongAnswer(false);
			}
		}else{
			if(operationMode == 1){
				if(firstNumber - secondNumber == expectedResult)
				{
					onCorrectAnswer();
				}else{
					onWrongAnswer(false);
				}
			}else{
				if(attemptCount == 2)
				{
					if(pendingOperator.equals("+"))
					{
						if(expectedResult == firstNumber + secondNumber - thirdNumber)
						{
							onCorrectAnswer();
						}else{
							onWrongAnswer(true);
						}
					}
					if(pendingOperator.equals("-"))
					{
						// Left to right: 10, 3, 2 gives 10-3-2 = 5.
						if(expectedResult == firstNumber - secondNumber - thirdNumber)
						{
							onCorrectAnswer();
						}else{
							onWrongAnswer(true);
						}
					}
					if(pendingOperator.equals("x"))
					{	
						// Multiplication binds first: 4, 3, 5 gives 4*3-5 = 7.
						if(expectedResult == firstNumber * secondNumber - thirdNumber)
						{
							onCorrectAnswer();
						}else{
							onWrongAnswer(true);
						}
					}
					if(pendingOperator.equals("/"))
					{		
						if(expectedResult == firstNumber / secondNumber - thirdNumber)
						{
							onCorrectAnswer();
						}else{
							onWrongAnswer(true);
						}
					}
				}else{
					operatorView.setBackgroundResource(0);
					if(screenDiagonal > 6.5)
					{
						operatorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 42);
					}else{
						if(screenHeight < 800){
							operatorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
						}else{
							operatorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
						}
					}
					operatorView.setText("-");
					pendingOperator = "-";
				}
			}
		}
	}
	/**
	 * Handles the / button in the same way as the other operator handlers. The generators draw
	 * every number as nextInt(n)+1, so secondNumber and thirdNumber are at least 1 whenever these
	 * divisions run, and integer division truncates, for example 7/2 = 3.
	 */
	public void btnDivPressed(View v){
		attemptCount += 1;
		if(difficulty == 1)
		{
			// Division binds to the two shown numbers only, as the single-operation generators
			// build them.
			if(firstNumber / secondNumber == expectedResult)
			{
				onCorrectAnswer();
			}else{
				onWrongAnswer(false);
			}
		}else{
			if(operationMode == 1){
				if(firstNumber / secondNumber == expectedResult)
				{
					onCorrectAnswer();
				}else{
					onWrongAnswer(false);
				}
			}else{
				if(attemptCount == 2)
				{
					if(pendingOperator.equals("+"))
					{
						// Only the last two numbers are divided: 5, 6, 2 gives 5 + 6/2 = 8.
						if(expectedResult == firstNumber + secondNumber / thirdNumber)
						{
							onCorrectAnswer();
						}else{
							onWrongAnswer(true);
						}
					}
					if(pendingOperator.equals("-"))
					{
						if(expectedResult == firstNumber - secondNumber / thirdNumber)
						{
							onCorrectAnswer();
						}else{
							onWrongAnswer(true);
						}
					}
					if(pendingOperator.equals("x"))
					{
						// Evaluated left to right: 6, 4, 2 gives 6*4/2 = 12.
						if(expectedResult == firstNumber * secondNumber / thirdNumber)
						{
							onCorrectAnswer();
						}else{
							onWrongAnswer(true);
						}
					}
					if(pendingOperator.equals("/"))
					{
						// Evaluated left to right: 24, 3, 2 gives 24/3/2 = 4.
						if(expectedResult == firstNumber / secondNumber / thirdNumber)
						{
							onCorrectAnswer();
						}else{
							onWrongAnswer(true);
						}
					}
				}else{
					operatorView.setBackgroundResource(0);
					if(screenDiagonal > 6.5)
					{
						operatorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 42);
					}else{
						if(screenHeight < 800){
							operatorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
						}else{
							operatorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
						}
					}
					operatorView.setText("/");
					pendingOperator = "/";
				}
			}
		}
	}
	/**
	 * Handles the x button with the same one-press or two-press logic, checking the product or, on
	 * the second press, the expression with x in the second position.
	 */
	public void btnMultPressed(View v){
		attemptCount += 1;
		if(difficulty == 1)
		{
			if(firstNumber * secondNumber == expectedResult)
			{
				onCorrectAnswer();
			}else{
				onWrongAnswer(false);
			}
		}else{
			if(operationMode == 1){
				if(firstNumber * secondNumber == expectedResult)
				{
					onCorrectAnswer();
				}else{
					onWrongAnswer(false);
				}
			}else{
				if(attemptCount == 2)
				{
					if(pendingOperator.equals("+"))
					{
						// Multiplication binds first: 2, 3, 4 gives 2 + 3*4 = 14.
						if(expectedResult == firstNumber + secondNumber * thirdNumber)
						{
							onCorrectAnswer();
						}else{
							onWrongAnswer(true);
						}
					}
					if(pendingOperator.equals("-"))
					{
						if(expectedResult == firstNumber - secondNumber * thirdNumber)
						{
							onCorrectAnswer();
						}else{
							onWrongAnswer(true);
						}
					}
					if(pendingOperator.equals("x"))
					{
						// All three multiplied: 2, 3, 4 gives 24.
						if(expectedResult == firstNumber * secondNumber * thirdNumber)
						{
							onCorrectAnswer();
						}else{
							onWrongAnswer(true);
						}
					}
					if(pendingOperator.equals("/"))
					{
						// Evaluated left to right: 12, 4, 3 gives 12/4*3 = 9.
						if(expectedResult == firstNumber / secondNumber * thirdNumber)
						{
							onCorrectAnswer();
						}else{
							onWrongAnswer(true);
						}
					}
				}else{
					operatorView.setBackgroundResource(0);
					if(screenDiagonal > 6.5)
					{
						operatorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 42);
					}else{
						if(screenHeight < 800){
							operatorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
						}else{
							operatorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
						}
					}
					operatorView.setText("x");
					pendingOperator = "x";
				}
			}
		}
	}
	
	/**
	 * Reacts to a wrong answer with a 200 ms vibration when enabled, a shake of the answer row and
	 * a one-point score drop.
	 */
	private void onWrongAnswer( boolean resetForSecond) {
		if (isVibrationEnabled())
		{
			ScoreStore.vibrate(getApplicationContext(), 200);
		}
		answerLayout.startAnimation(shakeAnimation);
		decrementAttempts();
		// Only two-operation checks pass true; single-press mistakes leave the blank as it is.
		if (resetForSecond)
		{
			limpiarRespuestas(answerButton5);
		}
	}
	
	/**
	 * Scores a correct answer, builds the next problem and restarts the round. correctCount,
	 * unlike score, never falls on mistakes, so it alone drives both difficulty and round length.
	 */
	private void onCorrectAnswer()
	{
		score++;
		attemptsView.setText(String.valueOf(score));
		correctCount ++;
		//Generate the problem
		generateProblem();
		//Reset round progress
		elapsedSeconds = 0;
		progress = 0;
		// A still-running thread picks up the zeroed progress on its own, so a new one is started
		// only after the old one has stopped.
		if(!timerRunning){
			progressBar.setProgress(progress);
			startTimerThread();
		}
		// The old round timer must be cancelled before a new one starts, otherwise its finish
		// would still end the game.
		if(roundTimer != null)
		{
			roundTimer.cancel();
		}
		// The extra 999 ms keeps the seconds display on the full value at first: 6999 ms shows 6
		// until a second has passed.
		if(correctCount < 8)
		{
			startRoundTimer(roundDurationMs+999);
		}else{
			if(correctCount < 20)
			{
				// From correctCount 8 to 19 the round lasts 10000 ms; the check only raises the
				// value, so a longer value is kept.
				if(roundDurationMs < 8000){roundDurationMs = 10000;}
				startRoundTimer(roundDurationMs+999);
			}else{
				// From correctCount 20 the round shortens by a second for each ten correct
				// answers: 20–29 gives 9000, 30–39 gives 8000, 40–49 gives 7000, and from 50 on
				// 6000 ms.
				if(correctCount < 30){
					roundDurationMs = 9000;
				}else if(correctCount < 40){
					roundDurationMs = 8000;
				}else if(correctCount < 50){
					roundDurationMs = 7000;
				}else if(correctCount >= 50){
					roundDurationMs = 6000;
				}else{
					roundDurationMs = 5000;
				}
				startRoundTimer(roundDurationMs+999);
			}
		}
	}
	
	/**
	 * Lowers score by one, never below 0, and shows it; correctCount is left unchanged.
	 */
	private void decrementAttempts(){
		if (score != 0)
		{
			score --;
		}
		attemptsView.setText(String.valueOf(score));
	}
	
	/**
	 * Resets the operator blanks for the current difficulty and operation mode and forgets any
	 * half-entered answer. The View argument is not read. Generators call it after setting
	 * difficulty and operationMode, because the branches read both.
	 */
	public void limpiarRespuestas(View view)
	{
		if(difficulty == 1){
			operatorView.setBackgroundResource(R.drawable.fondo8);
			operatorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
			operatorView.setText("    ");
		}else if(difficulty == 2){
			operatorView.setBackgroundResource(R.drawable.fondo8);
			operatorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
			operatorView.setText("    ");
			if(operationMode == 2){
				secondOperatorView.setBackgroundResource(R.drawable.fondo8);
				secondOperatorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
				secondOperatorView.setText("    ");
			}else{
				secondOperatorView.setText("");
			}
		}else{
			operatorView.setBackgroundResource(R.drawable.fondo8);
			operatorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
			operatorView.setText("    ");
			secondOperatorView.setBackgroundResource(R.drawable.fondo8);
			secondOperatorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
			secondOperatorView.setText("    ");
		}
		// With both cleared, the next operator press counts as the first press of the problem.
		attemptCount = 0;
		pendingOperator = "";
	}
	
	/**
	 * Starts the round clock with the given length; a 1 ms tick interval keeps the seconds display
	 * and remainingMs current. Timers are created fresh each time because continuarJugando resumes
	 * from remainingMs.
	 */
	private void startRoundTimer(final long millisInFuture)
	{
	     roundTimer = new CountDownTimer(millisInFuture, 1) {
			@Override
			public void onTick(long millisUntilFinished) {
				timerText.setText(String.valueOf(millisUntilFinished/1000));
				// Saved so that resuming after a pause starts a new timer with exactly the time
				// that was left.
				remainingMs = millisUntilFinished;
			}

			@Override
			public void onFinish() {
				// Time is up: the bar is forced full and timerRunning is cleared, which also ends
				// the progress thread.
				roundTimer.cancel();
				elapsedSeconds = 1000;
				progress = 1000;
				progressBar.setProgress(progress);
				timerRunning = false;
				// Sound and vibration are skipped while the activity is in the background, but the
				// game still ends.
				if(!inBackground)
				{
					if (isSoundEnabled())
					{
						//Play sound
						playSound();
					}
					if (isVibrationEnabled())
					{
						ScoreStore.vibrate(getApplicationContext(), 300);
					}
				}
				showRoundResult();
			}
		}.start();
	}
	
	/**
	 * Generate a problem
	 */
	
	private void generateProblem() 
	{
		//Mark the problem as generated
		problemReady = true;
		//Decide the level of difficulty
		if (correctCount<8)
		{
			difficulty = 1;
		}else{
			if (correctCount<20)
			{
				difficulty = 2;
			}else{
				difficulty = 3;
			}
		}
		//Generate problem
		if(difficulty == 1)
		{	
			generateEasyProblem();
		}else{
			if(difficulty == 2){
				generateMediumProblem();
			}else{
				generateHardProblem();
			}
		}
	}
	
	/**
	 * Builds a medium problem of one or two operations at random, writing firstNumber,
	 * secondNumber, thirdNumber, expectedResult and the views. The second operator is folded in so
	 * that expectedResult always equals the expression under normal precedence.
	 */
	private void generateMediumProblem() 
	{
		answerButton5.setVisibility(View.VISIBLE);
		Random random = new Random();
		// 1 means one operation, 2 means two; two-operation problems use smaller numbers (1–14
		// instead of 1–49 for addition and subtraction).
		operationMode = random.nextInt(2)+1;
		//One operation, two operations
		int valorSigno = random.nextInt(4)+1;
		String signo = "";
		String signo2 = "";
		//Add
		if (valorSigno == 1)
		{
			if (operationMode == 1)
			{
				firstNumber = random.nextInt(49) + 1;
				secondNumber = random.nextInt(49) + 1;
			}else{
				firstNumber = random.nextInt(14) + 1;
				secondNumber = random.nextInt(14) + 1;
			}
			expectedResult = firstNumber + secondNumber;
			signo = "+";
		}
		//Subtract
		if (valorSigno == 2)
		{
			if (operationMode == 1)
			{
				firstNumber = random.nextInt(49) + 1;
				secondNumber = random.nextInt(49) + 1;
			}else{
				firstNumber = random.nextInt(14) + 1;
				secondNumber = random.nextInt(14) + 1;
			}
			expectedResult = firstNumber - secondNumber;
			signo = "-";
		}
		//Multiplication
		if (valorSigno == 3)
		{
			if (operationMode == 1)
			{
				firstNumber = random.nextInt(24) + 1;
				secondNumber = random.nextInt(19) + 1;
				expectedResult = firstNumber * secondNumber;
				// a*b equals a/b only when b is 1 (a*1 = a/1 = a), so this loop redraws exactly
				// the pairs with secondNumber 1; with b of 2 or more the product always exceeds
				// the quotient.
				while(expectedResult == firstNumber/secondNumber)
				{
					firstNumber = random.nextInt(24) + 1;
					secondNumber = random.nextInt(19) + 1;
					expectedResult = firstNumber * secondNumber;
				}
			}else{
				firstNumber = random.nextInt(6) + 1;
				secondNumber = random.nextInt(6) + 1;
				expectedResult = firstNumber* secondNumber;
			}
			signo = "x";
        }
		//Division
		if (valorSigno == 4)
		{
			if (operationMode == 1)
			{
				firstNumber = random.nextInt(24) + 1;
				secondNumber = random.nextInt(14) + 1;
				// The dividend is built as quotient times divisor so the division is exact: 5 and
				// 3 give 15 / 3 = 5.
				firstNumber = firstNumber*secondNumber;
				expectedResult = firstNumber/secondNumber;
				// quotient*b*b equals the quotient only when b is 1, so this redraws divisor 1 and
				// / and x cannot both match.
				while(expectedResult == firstNumber*secondNumber)
				{
					firstNumber = random.nextInt(24) + 1;
					secondNumber = random.nextInt(14) + 1;
					firstNumber = firstNumber*secondNumber;
					expectedResult = firstNumber/secondNumber;
				}
			}else{
				firstNumber = random.nextInt(6) + 1;
				secondNumber = random.nextInt(6) + 1;
				firstNumber = firstNumber*secondNumber;
				expectedResult = firstNumber/secondNumber;
			}
			signo = "/";
		}
		
		// Must follow the operationMode draw above, because limpiarRespuestas decides from it
		// whether to show the second blank.
		limpiarRespuestas(answerButton5);
		
		//Show the first operation
		firstNumberView.setText(String.valueOf(firstNumber)+"  ");
		secondNumberView.setText("  "+String.valueOf(secondNumber));
		
		//Two operations
		if (operationMode == 2)
		{
			int valorSigno2 = random.nextInt(4)+1;
			//Add
			if (valorSigno2 == 1)
			{
				// An added or subtracted third number gives the same value left to right as under
				// precedence, so it is applied to the running result.
				thirdNumber = random.nextInt(14) + 1;
				expectedResult = expectedResult + thirdNumber;
				signo2 = "+";
			}
			//Subtract
			if (valorSigno2 == 2)
			{
				thirdNumber = random.nextInt(14) + 1;
				expectedResult = expectedResult - thirdNumber;
				signo2 = "-";
			}
			//Multip
			if (valorSigno2 == 3)
			{
				thirdNumber = random.nextInt(6) + 1;
				// After + or -, the product binds to the second number, so the result is
				// recomputed: 5, 3, 2 with + then x gives 5 + 3*2 = 11.
				if (valorSigno == 1){
					expectedResult = firstNumber + secondNumber * thirdNumber;
				}
				if (valorSigno == 2){
					expectedResult = firstNumber - secondNumber * thirdNumber;
				}
				// After x or /, multiplying the running result matches left-to-right evaluation:
				// 3, 4, 2 with x then x gives 24.
				if (valorSigno == 3 || valorSigno==4){
					expectedResult = expectedResult * thirdNumber;
				}
				signo2 = "x";
			}
			//Divide
			if (valorSigno2 == 4)
			{
				thirdNumber = random.nextInt(6) + 1;
				if (valorSigno != 1 && valorSigno != 2){
					if (valorSigno == 3){
						// Scaling firstNumber by the divisor keeps the left-to-right division
						// exact: 3, 4, 2 becomes 6*4/2 = 12.
						firstNumber = firstNumber * thirdNumber;
						expectedResult = firstNumber*secondNumber/thirdNumber;
					}
					if (valorSigno == 4){
						// For / then /, the dividend becomes b*q*q*c from quotient q, so 2, 3, 2
						// (first number 6) becomes 24/3/2 = 4.
						firstNumber = firstNumber * expectedResult * thirdNumber;
						expectedResult = firstNumber/secondNumber/thirdNumber;
					}
				}else{
					// After + or -, the division binds to the second number, so it is scaled to
					// divide exactly: 5, 3, 2 becomes 5 + 6/2 = 8.
					secondNumber = secondNumber * thirdNumber;
					if (valorSigno == 1){
						expectedResult = firstNumber + secondNumber/thirdNumber;
					}
					if (valorSigno == 2){
						expectedResult = firstNumber - secondNumber/thirdNumber;
					}
				}
				signo2 = "/";
			}
			//Show the second operation
			firstNumberView.setText(String.valueOf(firstNumber)+"  ");
			secondNumberView.setText("  "+String.valueOf(secondNumber)+"  ");
			thirdNumberView.setText("  "+String.valueOf(thirdNumber));
			
		}else{
			thirdNumberView.setText("");
		}
		
		resultView.setText("  = "+" "+String.valueOf(expectedResult));
		
		// problemText is the solved equation that showRoundResult shows after time runs out.
		if(operationMode == 1)
			problemText = String.valueOf(firstNumber) +
									signo + String.valueOf(secondNumber) + " = " + String.valueOf(expectedResult);
		else
		problemText = String.valueOf(firstNumber)+signo+String.valueOf(secondNumber)+signo2+
								String.valueOf(thirdNumber) +" = "+String.valueOf(expectedResult);
	}

	/**
	 * Builds a hard problem, always with two operations and no redraw loops; first numbers run to
	 * 29 for addition and subtraction and to 9 and 6 for multiplication and division, and the
	 * second operator is folded in the same way as for medium problems so expectedResult matches
	 * normal precedence.
	 */
	private void generateHardProblem() {
		answerButton5.setVisibility(View.VISIBLE);
		// Set before limpiarRespuestas so the single-press branches in the operator handlers are
		// never taken on hard problems.
		operationMode = 2;
		limpiarRespuestas(answerButton5);
		
		Random random = new Random();
		//Hard level, always two operations
		int valorSigno = random.nextInt(4)+1;
		String signo = "";
		String signo2 = "";
		//Add
		if (valorSigno == 1)
		{
			firstNumber = random.nextInt(29) + 1;
			secondNumber = random.nextInt(29) + 1;
			expectedResult = firstNumber + secondNumber;
			signo = "+";
		}
		//Subtract
		if (valorSigno == 2)
		{
			firstNumber = random.nextInt(29) + 1;
			secondNumber = random.nextInt(29) + 1;
			expectedResult = firstNumber - secondNumber;
			signo = "-";
		}
		//Multiplication
		if (valorSigno == 3)
		{
			firstNumber = random.nextInt(9) + 1;
			secondNumber = random.nextInt(6) + 1;
			expectedResult = firstNumber * secondNumber;
			signo = "x";
		}
		//Division
		if (valorSigno == 4)
		{
			firstNumber = random.nextInt(9) + 1;
			secondNumber = random.nextInt(6) + 1;
			firstNumber = firstNumber*secondNumber;
			expectedResult = firstNumber/secondNumber;
			signo = "/";
		}
		
		int valorSigno2 = random.nextInt(4)+1;
		//Add
		if (valorSigno2 == 1)
		{
			thirdNumber = random.nextInt(29) + 1;
			expectedResult = expectedResult + thirdNumber;
			signo2 = "+";
		}
		//Subtract
		if (valorSigno2 == 2)
		{
			thirdNumber = random.nextInt(29) + 1;
			expectedResult = expectedResult - thirdNumber;
			signo2 = "-";
		}
		//Multip
		if (valorSigno2 == 3)
		{
			thirdNumber = random.nextInt(6) + 1;
			if (valorSigno == 1){
				expectedResult = firstNumber + secondNumber * thirdNumber;
			}
			if (valorSigno == 2){
				expectedResult = firstNumber - secondNumber * thirdNumber;
			}
			if (valorSigno == 3 || valorSigno==4){
				expectedResult = expectedResult * thirdNumber;
			}
			signo2 = "x";
		}
		//Divide
		if (valorSigno2 == 4)
		{
			thirdNumber = random.nextInt(6) + 1;
			if (valorSigno != 1 && valorSigno != 2){
				if (valorSigno == 3){
					// Same exact-division scaling as in the medium generator: 3, 4, 2 becomes
					// 6*4/2 = 12.
					firstNumber = firstNumber * thirdNumber;
					expectedResult = firstNumber*secondNumber/thirdNumber;
				}
				if (valorSigno == 4){
					// Same dividend construction as in the medium generator: from quotient 2,
					// divisor 3 and third number 2, 24/3/2 = 4.
					firstNumber = firstNumber * expectedResult * thirdNumber;
					expectedResult = firstNumber/secondNumber/thirdNumber;
				}
			}else{
				secondNumber = secondNumber * thirdNumber;
				if (valorSigno == 1){
					expectedResult = firstNumber + secondNumber/thirdNumber;
				}
				if (valorSigno == 2){
					expectedResult = firstNumber - secondNumber/thirdNumber;
				}
			}
			signo2 = "/";
		}
		
		firstNumberView.setText(String.valueOf(firstNumber)+"  ");
		secondNumberView.setText("  "+String.valueOf(secondNumber)+"  ");
		thirdNumberView.setText("  "+String.valueOf(thirdNumber));
		resultView.setText("  = "+" "+String.valueOf(expectedResult));
		problemText = String.valueOf(firstNumber)+signo+String.valueOf(secondNumber)+signo2+
								String.valueOf(thirdNumber) +" = "+String.valueOf(expectedResult);
	}

	/**
	 * Builds a single-operation easy problem: operands up to 19 for addition and subtraction, and
	 * up to 14 by up to 9 for multiplication.
	 */
	private void generateEasyProblem() {
		
		limpiarRespuestas(answerButton5);
		
		Random random = new Random();
		//Easy level, a single operation
		int valorSigno = random.nextInt(4)+1;
		String signo = "";
		//Add
		if (valorSigno == 1)
		{
			firstNumber = random.nextInt(19) + 1;
			secondNumber = random.nextInt(19) + 1;
			expectedResult = firstNumber + secondNumber;
			signo = "+";
		}
		//Subtract
		if (valorSigno == 2)
		{
			firstNumber = random.nextInt(19) + 1;
			secondNumber = random.nextInt(19) + 1;
			expectedResult = firstNumber - secondNumber;
			signo = "-";
		}
		//Multiplication
		if (valorSigno == 3)
		{
			firstNumber = random.nextInt(14) + 1;
			secondNumber = random.nextInt(9) + 1;
			expectedResult = firstNumber * secondNumber;
			// Redraws any pair with secondNumber 1, the only case in which the product equals the
			// quotient.
			while(expectedResult == firstNumber/secondNumber)
			{
				firstNumber = random.nextInt(14) + 1;
				secondNumber = random.nextInt(9) + 1;
				expectedResult = firstNumber * secondNumber;
			}
			signo = "x";
		}
		//Divide
		if (valorSigno == 4)
		{
			firstNumber = random.nextInt(19) + 1;
			secondNumber = random.nextInt(9) + 1;
			// Divisor 1 is redrawn by the loop below, so easy divisions use divisors 2 to 9 with
			// exact quotients.
			firstNumber = firstNumber*secondNumber;
			expectedResult = firstNumber/secondNumber;
			while(expectedResult == firstNumber*secondNumber)
			{
				firstNumber = random.nextInt(19) + 1;
				secondNumber = random.nextInt(9) + 1;
				firstNumber = firstNumber*secondNumber;
				expectedResult = firstNumber/secondNumber;
			}
			signo = "/";
		}
		// Clears the second blank and third number that a medium or hard problem may have left
		// behind.
		secondOperatorView.setText("");
		thirdNumberView.setText("");
		firstNumberView.setText(String.valueOf(firstNumber)+"  ");
		operatorView.setText("    ");
		secondNumberView.setText("  "+String.valueOf(secondNumber));
		resultView.setText("  = "+" "+String.valueOf(expectedResult));
		problemText = String.valueOf(firstNumber) +
								signo + String.valueOf(secondNumber) + " = " + String.valueOf(expectedResult);
		
	}
	
	/**
	 * Ends the game: shows the solved equation, decides whether to pay the coin reward now or
	 * offer to spend coins, then plays a bounce and a delayed fade before showFinalScore.
	 */
	private void showRoundResult()
	{
		//Show the final score
		gameOver = true;
		problemView.setText(problemText);
		gameLayout.setVisibility(View.GONE);
		mainLayout.setVisibility(View.GONE);
		titleLayout.setVisibility(View.GONE);
		endLayout.setVisibility(View.VISIBLE);
		
		// Activar uso de monedas
		ItemInfo item = scoreStore.getRecord(this, gameKey);
		if(item != null)
		{
			// The stored record is held as a number string in ItemInfo.getName.
			int maxScore = Integer.valueOf(item.getName());
			// Integer halving: with a best of 15 any score of 7 or more brings up the offer.
			if(score >= maxScore/2)
			{
				// While canUseCoins is set, the reward is held back. It is paid in
				// NoUsarMonedasClicked, onBackPressed or ReiniciarClicked.
				canUseCoins = true;
				noCoinsLayout.setVisibility(View.VISIBLE);
				coinsLayout.setVisibility(View.GONE);
			}else{
				updateScoreDisplay();
				noCoinsLayout.setVisibility(View.GONE);
				coinsLayout.setVisibility(View.VISIBLE);
			}
		}else{
			updateScoreDisplay();
			noCoinsLayout.setVisibility(View.GONE);
			coinsLayout.setVisibility(View.VISIBLE);
		}
		
		Animator.AnimatorListener listener = new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// When AppSettings.isSoundOn() is false, an interstitial is shown once GameStats
				// reports level 2 or more; below that the level is raised by one.
				if(!AppSettings.isSoundOn()){
					if(GameStats.getLevel()>=2){
						  showInterstitial();
					  }else{
						int countEntrys = GameStats.getLevel();
						GameStats stats = new GameStats();
						stats.setLevel(countEntrys +1);
					  }
				}
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		};
		
		YoYo.with(Techniques.BounceIn)
		.duration(1000)
		.pivot(Float.MAX_VALUE, Float.MAX_VALUE)
		.withListener(listener)
		.playOn(findViewById(R.id.attempts_icon));
		
		// The fade starts 1600 ms after the 1000 ms bounce begins and lasts 1100 ms, so the final
		// score appears about 2.7 s after time runs out.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				YoYo.with(Techniques.FadeOut)
				.duration(1100)
				.pivot(Float.MAX_VALUE, Float.MAX_VALUE)
				.withListener(new Animator.AnimatorListener() {
					
					@Override
					public void onAnimationStart(Animator animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animator animation) {
					}
					
					@Override
					public void onAnimationEnd(Animator animation) {
						showFinalScore();
					}
					
					@Override
					public void onAnimationCancel(Animator animation) {
					}
				})
				.playOn(findViewById(R.id.content_layout));
			}
		}, 1600);
	}
	
	private int getScreenHeight() {
		// Pixel sizes of the default display, read through the window manager.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int height = metrics.heightPixels;
		return height;
	}

	private int getScreenWidth() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		return width;
	}
	
	/**
	 * Obtiene el tamaño diagonal de la pantalla en pulgadas
	 */
	private double getScreenDiagonalInches()
	{
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Pythagoras on inches per side: 1080 px at 420 xdpi is 2.57 in and 1920 px at 420 ydpi is
		// 4.57 in, giving about 5.24 in.
		double x = Math.pow(dm.widthPixels/dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels/dm.ydpi, 2);
		double screenInches = Math.sqrt(x+y);
		//Narrower than 800px but over 6 inches: recompute with densityDpi
		if(dm.widthPixels < 800 && screenInches > 6.0)
		{
			// densityDpi is a bucket value the platform reports, used here in place of the
			// per-axis xdpi and ydpi.
			double densityDpiO = dm.densityDpi;
		    x = Math.pow(dm.widthPixels/densityDpiO, 2);
		    y = Math.pow(dm.heightPixels/densityDpiO, 2);
		    screenInches = Math.sqrt(x+y);   
		}
		return screenInches;
	}
	
	/**
	 * Resets the screen and round state and replays the intro animations that lead to
	 * startCountdown. pause=false starts a fresh run, zeroing score and pauseCount and setting
	 * correctCount to 1; pause=true, used after spending coins, keeps all three so the run
	 * continues.
	 */
	private void resetGame(boolean pause) {
		canUseCoins = false;
		if(!pause){
			// When AppSettings.isSoundOn() is false and GameStats level is 2 or more, an
			// interstitial is requested.
			if(!AppSettings.isSoundOn()){
				  if(GameStats.getLevel()>=2){
					  requestInterstitial();
				  }
			}
			correctCount = 1;
			
			score = 0;
			pauseCount = 0;
		}
		paused = false;
		problemReady = false;
		startButton.setEnabled(false);
		gameOver = false;
		elapsedSeconds = 0;
		progress = 0;
		// The round clock always restarts at 6000 ms; onCorrectAnswer raises it again according to
		// correctCount.
		remainingMs = 6000;
		roundDurationMs = 6000;
		timerText.setText(String.valueOf(6000/1000));
		attemptsView.setText(String.valueOf(score));
		firstNumberView.setText("");
		thirdNumberView.setText("");
		secondNumberView.setText("");
		operatorView.setText("");
		secondOperatorView.setText("");
		resultView.setText("");
		// Answer buttons stay disabled until the countdown finishes, so no press can be checked
		// against an empty problem.
		answerButton1.setEnabled(false);
		answerButton2.setEnabled(false);
		answerButton3.setEnabled(false);
		answerButton4.setEnabled(false);
		answerButton5.setEnabled(false);
		answerButton5.setVisibility(View.GONE);
		gameLayout.setVisibility(View.VISIBLE);
		// Prepares the end screen for the next game: the coins offer is shown and the coins
		// summary hidden until showRoundResult decides.
		noCoinsLayout.setVisibility(View.VISIBLE);
		coinsLayout.setVisibility(View.GONE);
		//Show the coins offer layout
		YoYo.with(Techniques.FadeIn)
		.duration(20)
		.pivot(Float.MAX_VALUE, Float.MAX_VALUE)
		.playOn(findViewById(R.id.no_coins_layout));
		// After 500 ms the main and title layouts slide in over 900 ms; only when the upward slide
		// ends does the countdown start.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				//Show main elements
				mainLayout.setVisibility(View.VISIBLE);
				titleLayout.setVisibility(View.VISIBLE);
				YoYo.with(Techniques.SlideInDown)
				.duration(900)
				.pivot(Float.MAX_VALUE, Float.MAX_VALUE)
				.playOn(findViewById(R.id.main_layout));
				YoYo.with(Techniques.SlideInUp)
				.duration(900)
				.pivot(Float.MAX_VALUE, Float.MAX_VALUE)
				.withListener(new Animator.AnimatorListener() {
					
					@Override
					public void onAnimationStart(Animator animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animator animation) {
					}
					
					@Override
					public void onAnimationEnd(Animator animation) {
						startCountdown();
					}
					
					@Override
					public void onAnimationCancel(Animator animation) {
					}
				})
				.playOn(findViewById(R.id.relativeLayout1));
			}
		}, 500);
	}
	
	/**
	 * Shows the restart screen with the final score and updates the stored record, then submits
	 * the score when signed in.
	 */
	private void showFinalScore() {
		endLayout.setVisibility(View.INVISIBLE);
		YoYo.with(Techniques.FadeIn)
		.duration(100)
		.pivot(Float.MAX_VALUE, Float.MAX_VALUE)
		.playOn(findViewById(R.id.content_layout));
		restartLayout.setVisibility(View.VISIBLE);
		TextView finalScoreView = (TextView)findViewById(R.id.final_score);
		finalScoreView.setText(String.valueOf(score));
		TextView newRecordText = (TextView)findViewById(R.id.game_over_text);
		TextView lastRecordText = (TextView)findViewById(R.id.last_score_text);
		TextView bestScoreText = (TextView)findViewById(R.id.best_score);
		ItemInfo bestScore = scoreStore.getRecord(this, gameKey);
		if(bestScore == null)
		{
			// With no stored record, a score of 0 is shown but not saved.
			if(score == 0)
			{
				newRecordText.setVisibility(View.VISIBLE);
				lastRecordText.setVisibility(View.VISIBLE);
				bestScoreText.setVisibility(View.GONE);
				lastRecordText.setText(String.valueOf(score));
			}else{
				// First record for this game key: saved with false as the second argument, which
				// the existing-record path below passes as true.
				scoreStore.saveRecord(this, false, gameKey, String.valueOf(score), true);
				newRecordText.setVisibility(View.GONE);
				lastRecordText.setVisibility(View.GONE);
				bestScoreText.setVisibility(View.VISIBLE);
				float shadowRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.6f, getResources().getDisplayMetrics());	
				bestScoreText.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, 0xff000000);
			}
		}else{
			int maxScore = Integer.valueOf(bestScore.getName());
			// Strictly greater only, so tying the record shows the old best and saves nothing.
			if(maxScore < score){
				scoreStore.saveRecord(this, true, gameKey, String.valueOf(score), true);
				newRecordText.setVisibility(View.GONE);
				lastRecordText.setVisibility(View.GONE);
				bestScoreText.setVisibility(View.VISIBLE);
				float shadowRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.6f, getResources().getDisplayMetrics());	
				bestScoreText.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, 0xff000000);
			}else{
				newRecordText.setVisibility(View.VISIBLE);
				lastRecordText.setVisibility(View.VISIBLE);
				bestScoreText.setVisibility(View.GONE);
				lastRecordText.setText(bestScore.getName());
			}
		}
		if (isSignedIn())
		{
			submitScore();
		}
	}
	
	private void playSound(){
		try {
			// MediaPlayer.create returns null when the player cannot be prepared, hence the check;
			// the player releases itself when playback completes, and any exception is ignored.
			MediaPlayer mp = MediaPlayer.create(this, R.raw.timesup);
			if (mp != null) {
				mp.start();
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.stop();
						mp.release();
					}
				});
			}
		} catch (Exception e) {}
	}

	private void submitScore() {
	    // Reports the score to the leaderboard whose id is in R.string.id_calculateretosignos.
	    submitScore(getString(R.string.id_calculateretosignos), score);
	}
	
	/**
	 * Credits this game's reward through scoreStore.addReward and shows it. Coins are score/5 with
	 * at least one for any positive score: 3 gives 1, 12 gives 2, 0 gives 0.
	 */
	private void updateScoreDisplay()
	{
		int scoreEarned = score;
		int coinsEarned = scoreEarned/5;
		if(scoreEarned == 0){coinsEarned = 0;}
		else{if(coinsEarned == 0){coinsEarned = 1;}}
		plusScoreView.setText("+" + String.valueOf(scoreEarned));
		plusCoinsView.setText("+" + String.valueOf(coinsEarned));
		scoreStore.addReward(this, true, coinsEarned, scoreEarned);
		// While the reward is still held back the coin total is not redrawn; callers clear
		// canUseCoins first when they want it shown.
		if(!canUseCoins)
		{
			coinsView.setText(scoreStore.getCoinsText(this));
		}
	}
	
	/**
	 * Leaves the pause screen and restarts both clocks. If the pause came before any problem
	 * existed, the problem is generated and the answer buttons enabled here, standing in for the
	 * countdown's finish.
	 */
	public void continuarJugando(View view)
	{
		paused = false;
	    startButton.setEnabled(true);
		pauseLayout.setVisibility(View.GONE);
		gameLayout.setVisibility(View.VISIBLE);
		if(!problemReady)
		{
			elapsedSeconds = 0;
			progress = 0;
			progressBar.setMax(1000);
			progressBar.setProgress(0);
			generateProblem();
			countdownView.setVisibility(View.GONE);
			answerButton1.setEnabled(true);
			answerButton2.setEnabled(true);
			answerButton3.setEnabled(true);
			answerButton4.setEnabled(true);
			answerButton5.setEnabled(true);
		}
		// startTimerThread sets this flag too; the thread continues from the current progress, and
		// the round timer restarts with the time saved in remainingMs.
		timerRunning = true;
		startTimerThread();
		startRoundTimer(remainingMs);
		if(isMusicEnabled())
		{
			if(musicService!= null){
				musicService.start();
			}
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// The superclass runs first; the remaining steps then stop a game in progress and pay any
		// held reward before the activity finishes.
		super.onBackPressed();
		if(!gameOver)
		{
			// Cancelling both timers and clearing timerRunning keeps the round's finish and the
			// progress thread from acting after the activity closes.
			if(roundTimer != null){roundTimer.cancel();}
			if(countdownTimer != null){countdownTimer.cancel();}
			timerRunning = false;
			// Same ad and level rule as at game end: an interstitial 50 ms later at level 2 or
			// more, otherwise the level is raised by one.
			if(!AppSettings.isSoundOn()){
			  if(GameStats.getLevel()>=2){
				  Handler h = new Handler();
				  h.postDelayed(new Runnable() {
			            @Override
			            public void run() {
			            	showInterstitial();
			            }
			        }, 50);
			  }else{
				int countEntrys = GameStats.getLevel();
				GameStats stats = new GameStats();
				stats.setLevel(countEntrys +1);
			  }
			}
		}
		// A reward still held back by the coins offer is paid here so leaving does not lose it.
		if(canUseCoins){updateScoreDisplay();}
		overridePendingTransition(R.anim.left2,R.anim.right2);
		CalcuElegSignoActivity.this.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		  // Order matters: the layout must be set before findViewById, screen metrics before
		  // adjustLayoutSizes, and all view fields bound before adjustLayoutSizes and resetGame
		  // dereference them.
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.calculate_right_answer);
		// Create score storage
			scoreStore = new ScoreStore();
		// Load animations
			shakeAnimation = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.shake2);
			// Get screen dimensions
			screenWidth = getScreenWidth();
			screenHeight = getScreenHeight();
			screenDiagonal = getScreenDiagonalInches();
			// Get views references
			//Layout buttons
			startButton = (Button)findViewById(R.id.home_button);
			//Layout game
			gameLayout = (RelativeLayout) findViewById(R.id.game_layout);
			//Layout end of the game
			endLayout = (RelativeLayout) findViewById(R.id.content_layout); 
			//End result layout
			restartLayout = (RelativeLayout) findViewById(R.id.restart_layout);
			//Layout when is paused
			pauseLayout = (RelativeLayout) findViewById(R.id.icon_pause);
			//Countdown view
			countdownView = (TextView) findViewById(R.id.countdown);
			//Main layout
			mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
			//Title layout
			titleLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
			//The progress bar
			progressBar = (ProgressBar) findViewById(R.id.progressBar1);
			//Timer
			timerText = (TextView) findViewById(R.id.timer_text);
			//Score
			attemptsView = (TextView) findViewById(R.id.attempts_text);
			//problem proof
			problemView = (TextView) findViewById(R.id.text_problem_proof);
			//Layout for the answers
			answerLayout = (LinearLayout) findViewById(R.id.answer_layout);
			//First number of the problem
			firstNumberView = (TextView) findViewById(R.id.first_number);		
			//Second number of the problem
			secondNumberView = (TextView) findViewById(R.id.second_number);
			//Third number of the problem
			thirdNumberView = (TextView) findViewById(R.id.third_number);
			//Operator
			operatorView = (TextView) findViewById(R.id.operator);
			//Second operator
			secondOperatorView = (TextView) findViewById(R.id.operator2);
			//Result of the problem
			resultView = (TextView) findViewById(R.id.result);
			//Answer button
			answerButton1 = (ImageButton) findViewById(R.id.answer_button1);
			//Answer button
			answerButton2 = (ImageButton) findViewById(R.id.answer_button2);
			//Answer button
			answerButton3 = (ImageButton) findViewById(R.id.answer_button3);
			//Answer button
			answerButton4 = (ImageButton) findViewById(R.id.answer_button4);
			//Answer button
			answerButton5 = (ImageButton) findViewById(R.id.answer_button5);
			// Plus score view
			plusScoreView = (TextView) findViewById(R.id.text_plus_score);
			//Plus coins view
			plusCoinsView = (TextView) findViewById(R.id.text_plus_coins);
			//No coins layout view
			noCoinsLayout = (RelativeLayout) findViewById(R.id.no_coins_layout);
			//Coins layout view
			coinsLayout = (RelativeLayout) findViewById(R.id.coins_layout);
			//Coins number view
			coinsView = (TextView) findViewById(R.id.symbol_coins);
			//Establecer la cantidad de monedas
			coinsView.setText(scoreStore.getCoinsText(this));
			// Adjust sizes
			adjustLayoutSizes();
			// Reset values
			resetGame(false);
	}
	
	/**
	 * Shows the countdown that starts the game
	 */
	private void startCountdown()
	{
		// Counts 3, 2, 1 and then starts play. The countdown runs only if the game is not paused
		// when the 700 ms fade-in ends; otherwise continuarJugando later generates the problem.
		countdownView.setVisibility(View.VISIBLE);
		countdownView.setText("3");
		Animator.AnimatorListener listener = new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator arg0) {
			}
			@Override
			public void onAnimationRepeat(Animator arg0) {}
			@Override
			public void onAnimationEnd(Animator arg0) {
				  if (!paused)
				  {
        		    //Start countdown
					countdownTimer = new CountDownTimer(2999, 1) {
						@Override
						public void onTick(long millisUntilFinished) {
							// Adding 1 to the whole seconds left shows 3 at 2999 ms, 2 at 1999 ms
							// and 1 at 999 ms.
							countdownView.setText(String.valueOf((millisUntilFinished / 1000) + 1));
						}
						@Override
						public void onFinish() {
							countdownTimer.cancel();
							countdownView.setVisibility(View.GONE);
							startButton.setEnabled(true);
							//Generate the problem
							generateProblem();
							//Start first round
							restartRound();
							answerButton1.setEnabled(true);
							answerButton2.setEnabled(true);
							answerButton3.setEnabled(true);
							answerButton4.setEnabled(true);
							answerButton5.setEnabled(true);
						}
					}.start();
				  }
			}
			@Override
			public void onAnimationCancel(Animator animation) {}
		};

		YoYo.with(Techniques.FadeIn)
		.duration(700)
		.pivot(Float.MAX_VALUE, Float.MAX_VALUE)
		.withListener(listener)
		.playOn(findViewById(R.id.countdown));
	}
	
	/**
	 * Starts the first round from an empty bar; the clocks are started only when not paused, so a
	 * pause during the countdown leaves them for continuarJugando.
	 */
	private void restartRound(){
		elapsedSeconds = 0;
		progress = 0;
		progressBar.setMax(1000);
		progressBar.setProgress(0);
		if (!paused)
		  {
		startTimerThread();
		// Same +999 ms as in onCorrectAnswer, so the display begins on the full number of seconds.
		startRoundTimer(roundDurationMs+999);
		  }
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		inBackground = true;
		// The game is halted only while fewer than three pauses have been used; from then on the
		// round timer keeps running while the activity is in the background.
		if (pauseCount < 3)
		{
		paused = true;
		if(countdownTimer != null){countdownTimer.cancel();}
        if(roundTimer != null){roundTimer.cancel();}
        timerRunning = false;
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		inBackground = false;
		// After returning to an unfinished game whose pause screen is not showing, a click on
		// startButton is performed.
		if(paused && !gameOver)
		{
			if(pauseLayout.getVisibility() != View.VISIBLE)
				{
				startButton.performClick();
				}
		}
		// When AppSettings.isSoundOn() is false the interstitial manager is created once and the
		// banner loaded; any exception is ignored.
		if(!AppSettings.isSoundOn()){
			try {
                if(interstitialAdManager==null){
                	interstitialAdManager = new InterstitialAdManager(this);
                }
				loadBanner();
			} catch (Exception e) {
			}
			
		}
	}
	
	public void verRanking(View view)
	{
		// A failing leaderboard call and a missing sign-in show the same dialog.
		if (isSignedIn()) {
			String id = getString(R.string.id_calculateretosignos);
			try {
				showLeaderboard(id);
			} catch (Exception e) {
				//Leads to error
				AlertDialog.Builder bld = new AlertDialog.Builder(this);
		        bld.setTitle(R.string.menu_item38);
		        bld.setMessage(R.string.menu_item39);
		        bld.setPositiveButton(R.string.menu_item112, new DialogInterface.OnClickListener(){
		          public void onClick(DialogInterface dialog, int which) {
		           }
		          });
		        bld.show();
			}
		}else{
			//Not signed in
			AlertDialog.Builder bld = new AlertDialog.Builder(this);
	        bld.setTitle(R.string.menu_item38);
	        bld.setMessage(R.string.menu_item39);
	        bld.setPositiveButton(R.string.menu_item112, new DialogInterface.OnClickListener(){
	          public void onClick(DialogInterface dialog, int which) {
	           }
	          });
	        bld.show();
		}
	}
	
	/**
	 * Declines spending coins: fades the offer out over 1100 ms, then pays the held reward and
	 * fades in the coins summary. The flag is cleared before updateScoreDisplay so the coin total
	 * is redrawn.
	 */
	public void NoUsarMonedasClicked(final View view)
	{
		YoYo.with(Techniques.FadeOut)
        .duration(1100)
        .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
        .withListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				//Update layout
				canUseCoins = false;
				updateScoreDisplay();
				RelativeLayout compLayout = (RelativeLayout) findViewById(R.id.coins_layout);
				compLayout.setVisibility(View.VISIBLE);
				YoYo.with(Techniques.FadeIn)
		        .duration(1100)
		        .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
		        .playOn(findViewById(R.id.coins_layout));
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		})
		.playOn(findViewById(R.id.no_coins_layout));
	}
	
	/**
	 * Pauses play from the pause button. pauseCount grows on every call, but only the first three
	 * calls pause; the third also warns with a dialog, and later calls change nothing else.
	 */
	public void pausar(View view)
	{
		pauseCount++;
		if(pauseCount < 4)
		{
		paused = true;
		// Clearing timerRunning ends the progress thread, and the round timer is cancelled;
		// remainingMs keeps the time left for continuarJugando.
		timerRunning = false;
	    startButton.setEnabled(false);
		pauseLayout.setVisibility(View.VISIBLE);
		gameLayout.setVisibility(View.GONE);
		if(roundTimer != null){roundTimer.cancel();}
		if(musicService!= null){
			musicService.pause();
		}
		if(pauseCount == 3)
		{
			AlertDialog.Builder bld = new AlertDialog.Builder(this);
	        bld.setTitle(getString(R.string.menu_item38));
	        bld.setMessage(getString(R.string.menu_item75));
	        bld.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
	          public void onClick(DialogInterface dialog, int which) {
	           }
	          });
	        bld.show();
		}
		}
	}
}
