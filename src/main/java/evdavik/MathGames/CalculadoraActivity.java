/*
 * Runs a timed mental-arithmetic game on one Android screen. A question appears, the player taps
 * digits on eleven buttons, and the answer is checked as soon as it has as many digits as the
 * correct result. Control runs from resetRound through the board animations to showCountdown, then
 * nextQuestion and beginRound; each correct answer in checkAnswer draws a question whose
 * difficulty follows roundCount and restarts the CountDownTimer, while a wrong answer costs a
 * point. When the timer expires, endRound shows the solution and either pays points through
 * ScoreStore or offers to continue by spending coins; showScore then stores and submits any new
 * record. A background thread fills the progress bar alongside the CountDownTimer, and the pause,
 * lifecycle and back handlers stop and resume both through shared fields.
 */
package evdavik.MathGames;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.Random;

import app.qualavik.GameStats;
import app.qualavik.AppSettings;
import app.qualavik.ScoreDatabaseHelper;
import app.qualavik.InterstitialAdManager;
import app.qualavik.ItemInfo;
import app.qualavik.ScoreStore;
import app.games.BaseGameActivity;

public class CalculadoraActivity extends BaseGameActivity {

	/**
	 * Key passed to ScoreStore.getRecord and saveRecord, so this game's best score is read and
	 * written under it.
	 */
	private String gameKey = "calculadora";

	// Elementos del Layout
	private RelativeLayout mainLayout, resultLayout, gameOverLayout, pauseLayout, countdownLayout;
	/**
	 * Large "3, 2, 1" label that showCountdown animates before the first question of a round.
	 */
	private TextView countdownText;

	/**
	 * Holds the progress bar and answer area; resetRound shows it and endRound hides it.
	 */
	private RelativeLayout boardLayout;

	// timers y cuentas regresivas
	private CountDownTimer countdownTimer;
	/**
	 * Per-question countdown built by startRoundTimer. Its onFinish ends the round, and it is
	 * cancelled whenever a correct answer, a pause, onPause or back restarts or stops play.
	 */
	private CountDownTimer time;

	/**
	 * Fills from 0 to 1000 as the background thread in startTimer counts up, so it runs alongside
	 * the CountDownTimer.
	 */
	private ProgressBar progressBar;
	private TextView pointsText, scoreText, questionText, bonusText, answerText, timeText, resultText;

	/**
	 * Shake animation loaded in onCreate and played on the question and answer views after a wrong
	 * answer.
	 */
	private Animation shakeAnimation;

	// Recuadro que ofrece usar monedas para seguir jugando despues de perder
	private RelativeLayout adPromptLayout;

	/**
	 * Panel with the restart and exit choices. endRound shows it when points are paid at once, and
	 * NoUsarMonedasClicked shows it once the coin offer is declined.
	 */
	private RelativeLayout bottomLayout;

	/**
	 * Coin balance label. awardPoints, usarMonedasClicked and the purchase callback refresh it
	 * from ScoreStore.getCoinsText.
	 */
	private TextView coinsText;

	// datos del juego
	private int score;
	/**
	 * Disabled from resetRound until the countdown finishes, so a pause cannot be requested while
	 * the board is still animating.
	 */
	private Button pauseButton;
	/**
	 * Correct result as text, set by both question generators. endRound prints it after the
	 * question so the player sees the solution.
	 */
	private String expectedAnswer;
	/**
	 * False from resetRound until nextQuestion runs. continuarJugando reads it to know whether a
	 * pause interrupted the countdown and no question exists yet.
	 */
	private boolean questionShown;
	/**
	 * Set by endRound. It blocks digit input, stops onResume from reopening the pause menu and
	 * stops onBackPressed from treating the exit as mid-round.
	 */
	private boolean roundOver;
	/**
	 * True while the continue-with-coins offer is open; the round's points are held back until the
	 * player declines, restarts or leaves.
	 */
	private boolean coinsOffered;

    //TIEMPOOOOOO
	private int roundTimeMs = 7000;
	/**
	 * startRoundTimer writes the remaining milliseconds here on every tick. continuarJugando
	 * restarts the timer from this value, so a pause does not give the player fresh time.
	 */
	private long remainingMs = roundTimeMs; // Se actualiza en cada tick para poder reanudar la ronda
	/**
	 * Ticks the progress bar shows, between 0 and 1000. checkAnswer, beginRound and
	 * continuarJugando reset it when a new question's timing starts.
	 */
	private int progress = 0;
	/**
	 * Tick counter of the background thread; progress copies it after each step. onFinish forces
	 * both to 1000 so the bar shows full.
	 */
	private int durationInSeconds = 0;
	/**
	 * Volatile because the UI thread clears it to stop the startTimer loop and that loop reads it
	 * on its own thread. Digit input is also ignored while it is false.
	 */
	volatile boolean timerRunning = true;
	/**
	 * Created on the UI thread, so the background timer posts its progress bar updates through it
	 * instead of touching views from its own thread.
	 */
	private Handler uiHandler = new Handler();

	/**
	 * Single ScoreStore used for coins, rewards, stored records and the encode/decode of database
	 * values.
	 */
	private ScoreStore pointsManager;

	/**
	 * Diagonal size from measureScreenInches. applyScreenLayout compares it with 6.5, 4.5 and 4.0
	 * to pick sizes.
	 */
	private double screenInches;
	private int screenWidth;
	/**
	 * True between onPause and onResume. A round that times out in the background then ends
	 * without sound or vibration.
	 */
	private boolean inBackground;


	/**
	 * Digits typed so far for the current question; answerText shows the same string.
	 */
	private String typedAnswer = "";
	/**
	 * Count of digits typed. When it equals the digit count of the correct answer, the answer is
	 * checked automatically.
	 */
	private int typedLength = 0;

	/**
	 * Set by pausar and by onPause, cleared by continuarJugando and resetRound. It stops
	 * showCountdown and beginRound from starting timers while the game is paused.
	 */
	private boolean paused;
	/**
	 * Pauses used in the current run, including the ones onResume triggers after the app returns.
	 * pausar allows three, and onPause stops pausing once three have been used.
	 */
	private int pauseCount = 0;

	/**
	 * Current display width in pixels. onCreate stores it once and applyScreenLayout sizes the
	 * views from it.
	 */
	private int readScreenWidth() {

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.widthPixels;
	}

	private int screenHeight;

	/**
	 * Current display height in pixels, read once in onCreate like the width.
	 */
	private int readScreenHeight() {

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.heightPixels;
	}

	/**
	 * Diagonal in inches as sqrt((width/xdpi)² + (height/ydpi)²). If the width is under 800 px but
	 * the result is over 6 inches, it recomputes with densityDpi for both axes. Example: 720×1280
	 * px with xdpi = ydpi = 160 gives sqrt(4.5² + 8²) ≈ 9.18; with densityDpi 320 the fallback
	 * gives sqrt(2.25² + 4²) ≈ 4.59.
	 */
	private double measureScreenInches() {

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

		double screenWidth = displayMetrics.widthPixels / displayMetrics.xdpi;
		double screenHeight = displayMetrics.heightPixels / displayMetrics.ydpi;

		screenWidth = Math.pow(screenWidth, 2);
		screenHeight = Math.pow(screenHeight, 2);
		double screenInches = screenWidth + screenHeight;

		screenInches = Math.sqrt(screenInches);

		if (displayMetrics.widthPixels < 800 && screenInches > 6) {

			screenWidth = displayMetrics.widthPixels / ((double) displayMetrics.densityDpi);
			screenHeight = displayMetrics.heightPixels / ((double) displayMetrics.densityDpi);

			screenWidth = Math.pow(screenWidth, 2);
			screenHeight = Math.pow(screenHeight, 2);

			screenInches = screenWidth + screenHeight;

			screenInches = Math.sqrt(screenInches);
		}

		return screenInches;
	}

	/**
	 * Pays out the finished round. The bonus is a fifth of the score, raised to 1 for any non-zero
	 * score: 12 gives 2, 3 gives 1 and 0 gives 0. Both values are shown and passed to
	 * ScoreStore.addReward.
	 */
	private void awardPoints()
	{
		int bonusPoints = score / 5;

		if (score == 0)
			bonusPoints = 0;
		else if (bonusPoints == 0)
			bonusPoints = 1;

		pointsText.setText("+" + String.valueOf(score));
		bonusText.setText("+" + String.valueOf(bonusPoints));

		pointsManager.addReward(this, true, bonusPoints, score);

		// While the continue offer is open, the coin label is left as it is. Callers that decline
		// the offer clear coinsOffered first, so the label is refreshed with the new balance.
		if (coinsOffered == false)
			coinsText.setText(pointsManager.getCoinsText(this));
	}

	// Valores Necesarios para el resto del juego
    private int roundCount = 1;

	/**
	 * Prepares a round and starts its intro animations. With keepContinuing false it starts a new
	 * run; with true, as after paying coins, it keeps score, roundCount, pauseCount and
	 * roundTimeMs so play resumes at the same difficulty and speed.
	 */
	private void resetRound(boolean keepContinuing)
	{
		// Only a new run may request an interstitial and reset the counters. When
		// AppSettings.isSoundOn() returns false and GameStats.getLevel() is at least 2, an ad is
		// requested first.
		if (keepContinuing != true) {
            if (AppSettings.isSoundOn() == false) {
                if (GameStats.getLevel() >= 2) {
                    Log.d("zzzChekMstrarIntrtitial", "cargar Anuncio interstitial");
                    requestInterstitial();
                }
			}

			roundCount = 1;
			score = 0;
			pauseCount = 0;
			roundTimeMs = 7000;
		}

		paused = false;
		questionShown = false;
		// Clearing this without calling awardPoints means a paid continuation does not pay out the
		// held points; the score carries on and is paid when the run finally ends.
		coinsOffered = false;
		pauseButton.setEnabled(false);
		roundOver = false;
		typedAnswer = "";
		typedLength = 0;
		durationInSeconds = 0;
		progress = 0;
		// The saved remaining time is reset for the new round, so a pause during the countdown
		// later resumes from this value.
		remainingMs = 7000;
		// Shows the whole seconds of the current round length, e.g. 6000 ms shows 6.
		timeText.setText(String.valueOf(roundTimeMs / 1000));

		// Score Changes
		scoreText.setText(String.valueOf(score));
		answerText.setText("");
		questionText.setText("");

		mainLayout.setVisibility(View.VISIBLE);
        adPromptLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);

        YoYo.with(Techniques.FadeIn).duration(20).pivot(
                YoYo.CENTER_PIVOT,
                YoYo.CENTER_PIVOT).playOn(findViewById(R.id.relativeMsgLost));

        // Waits 500 ms, then slides the progress bar down and the board up over 900 ms. The
        // countdown starts only when the board's slide-in ends, so no timer runs while views are
        // still moving.
        new Handler().postDelayed(new Runnable(){
			public void run() {

				boardLayout.setVisibility(View.VISIBLE);
				countdownLayout.setVisibility(View.VISIBLE);

				// Animaciones del tablero
				YoYo.with(Techniques.SlideInDown).duration(900).pivot(
						YoYo.CENTER_PIVOT,
						YoYo.CENTER_PIVOT).playOn(findViewById(R.id.barrasLayout));

				YoYo.with(Techniques.SlideInUp).duration(900).pivot(
						YoYo.CENTER_PIVOT,
						YoYo.CENTER_PIVOT).withListener(new AnimatorListener() {
							@Override
							public void onAnimationCancel(Animator arg0) {

							}

							@Override
							public void onAnimationEnd(Animator arg0) {

								showCountdown();
							}

							@Override
							public void onAnimationRepeat(Animator arg0) {

							}

							@Override
							public void onAnimationStart(Animator arg0) {

							}
						}).playOn(findViewById(R.id.tableroLayout));
			}
		}, 500);
	}

	/**
	 * Starts a background thread that advances progress by one every roundTimeMs/1000 ms until
	 * progress reaches 1000 or timerRunning is cleared. With integer division, 7000 ms sleeps 7 ms
	 * per step, so 1000 steps take about the length of the round; 6000 and 5000 give 6 ms and 5
	 * ms.
	 */
	private void startTimer() {

		timerRunning = true;

		Thread seconds = new Thread(new Runnable() {

			@Override
			public void run() {

				// Progress is reset to 0 after each correct answer while this loop is still
				// running, so one thread keeps driving the bar across questions until the flag
				// drops or progress reaches 1000.
				while (progress < 1000 && timerRunning == true) {

					try {

						// An interrupt is only logged and the loop carries on counting.
						Thread.sleep(roundTimeMs / 1000);
					} catch (InterruptedException e) {

						e.printStackTrace();
					}

					durationInSeconds++;
					progress = durationInSeconds;

					// Views may only be changed on the UI thread, so each new value is posted
					// through uiHandler.
					uiHandler.post(new Runnable() {
						public void run() {
							progressBar.setProgress(progress);
						}
					});
				}

				// Clearing the flag here also makes the digit buttons ignore taps once the bar is
				// full.
				timerRunning = false;
			}
		});

		seconds.start();
	}

    /**
     * Converts a dp value to pixels using the horizontal physical dpi rather than the density
     * bucket, rounding the result: 40 with xdpi 320 gives 80 px.
     */
    private int scaleDp(int value){

        Context context = getApplicationContext();
        Resources r = context.getResources();

        DisplayMetrics metrics = r.getDisplayMetrics();

        float realDpi = metrics.xdpi;

        return Math.round(value * (realDpi / 160));
    }

	/**
	 * Ends the round after a timeout. It shows the question with its answer, then decides whether
	 * to hold the points for a continue offer or pay them at once, and after about 1.6 s plus a
	 * fade hands over to showScore.
	 */
	private void endRound() {

		roundOver = true;
        resultText.setText(questionText.getText().toString() + " = " + expectedAnswer);

        mainLayout.setVisibility(View.GONE);

        boardLayout.setVisibility(View.GONE);
        countdownLayout.setVisibility(View.GONE);
        answerText.setVisibility(View.INVISIBLE);
        resultLayout.setVisibility(View.VISIBLE);

        answerText.clearAnimation();
        questionText.clearAnimation();

		// A stored record exists once any score above zero has been saved by showScore. Its name
		// holds the best score as text and is parsed with Integer.valueOf.
		ItemInfo item = pointsManager.getRecord(this, gameKey);

		if (item != null) {

			int score = Integer.valueOf(item.getName());

			// The local variable shadows the field, so this.score is the current score and score
			// is the record. Reaching at least half the record opens the coin offer and holds the
			// points: record 20 with score 10 offers, score 9 pays at once.
			if (this.score >= score / 2) {

				coinsOffered = true;
                adPromptLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
			} else {

				awardPoints();
                adPromptLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
			}

		} else {
			awardPoints();
            adPromptLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
		}

		// Plays a bounce on the "try again" text. When it ends and AppSettings.isSoundOn() returns
		// false, it shows an interstitial if GameStats.getLevel() is at least 2; otherwise it
		// calls setLevel with the current level plus one instead.
		YoYo.with(Techniques.BounceIn).duration(1000).pivot(
				YoYo.CENTER_PIVOT,
				YoYo.CENTER_PIVOT).withListener(new AnimatorListener() {
					@Override
					public void onAnimationCancel(Animator arg0) {

					}

					@Override
					public void onAnimationEnd(Animator arg0) {

						if (AppSettings.isSoundOn() == false) {

							if (GameStats.getLevel() >= 2) {

								Log.d("zzzChekMstrarIntrtitial", "mostrarAnuncioInterstitial");

								showInterstitial();
							}
							else {
								Log.d("zzzChekPedirIntertitial", "Juegos jugados: " + GameStats.getLevel());
								int jugados = GameStats.getLevel();
								GameStats obj = new GameStats();
								obj.setLevel(jugados + 1);
								Log.d("zzzChekMstrarIntrtitial", "Sumo uno. Juegos jugados: " + GameStats.getLevel());
							}
						}
					}

					@Override
					public void onAnimationRepeat(Animator arg0) {

					}

					@Override
					public void onAnimationStart(Animator arg0) {

					}
		}).playOn(findViewById(R.id.textIntentaDeNuevoCal));

		// After 1600 ms the result panel fades out over 1100 ms, and showScore runs only when that
		// fade finishes, so the two panels never overlap.
		new Handler().postDelayed(new Runnable(){
			public void run() {

				YoYo.with(Techniques.FadeOut).duration(1100).pivot(
						YoYo.CENTER_PIVOT,
						YoYo.CENTER_PIVOT).withListener(new AnimatorListener() {
							@Override
							public void onAnimationCancel(Animator arg0) {

							}

							@Override
							public void onAnimationEnd(Animator arg0) {

                                showScore();
							}

							@Override
							public void onAnimationRepeat(Animator arg0) {

							}

							@Override
							public void onAnimationStart(Animator arg0) {

							}
                }).playOn(findViewById(R.id.resultLayout));
				}
		}, 1600);
	}

	/**
	 * Shows the game-over panel and compares the score with the stored record. A higher score is
	 * saved and labelled a new record; an equal or lower one shows the stored best.
	 */
	private void showScore()
	{
		resultLayout.setVisibility(View.INVISIBLE);

		YoYo.with(Techniques.FadeIn).duration(100).pivot(
				YoYo.CENTER_PIVOT,
				YoYo.CENTER_PIVOT).playOn(findViewById(R.id.resultLayout));

		gameOverLayout.setVisibility(View.VISIBLE);
		TextView scoreText = (TextView) findViewById(R.id.gameOverPointsText);
		scoreText.setText(String.valueOf(score));

		TextView bestText = (TextView) findViewById(R.id.gameOverBestText);
		TextView bestPointsText = (TextView) findViewById(R.id.gameOverBestPointsText);
		TextView newRecordText = (TextView) findViewById(R.id.gameOverNewRecordText);
		ItemInfo item = pointsManager.getRecord(this, gameKey);

		// With a record present, only a strictly higher score replaces it, so a tie shows the old
		// best rather than "new record".
		if (item != null) {
			int previousScore = Integer.valueOf(item.getName());

			if (previousScore < score) {

				pointsManager.saveRecord(this, true, gameKey, String.valueOf(score), true);
				bestText.setVisibility(View.GONE);
				bestPointsText.setVisibility(View.GONE);
				newRecordText.setVisibility(View.VISIBLE);

				float strokeRadius = 0.6f;
				float strokeRadiusPx = TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP,
						strokeRadius,
						getResources().getDisplayMetrics());

				newRecordText.setShadowLayer(strokeRadiusPx, strokeRadiusPx, strokeRadiusPx, Color.BLACK);
			} else {

				bestText.setVisibility(View.VISIBLE);
				bestPointsText.setVisibility(View.VISIBLE);
				newRecordText.setVisibility(View.GONE);
				
				bestPointsText.setText(item.getName());
			}
		} else if (score == 0) {

			bestText.setVisibility(View.VISIBLE);
			bestPointsText.setVisibility(View.VISIBLE);
			newRecordText.setVisibility(View.GONE);

			bestPointsText.setText(String.valueOf(score));

		} else {

			// First record for this game. saveRecord gets false as its second argument here, where
			// the update branch above passes true.
			pointsManager.saveRecord(this, false, gameKey, String.valueOf(score), true);
			bestText.setVisibility(View.GONE);
			bestPointsText.setVisibility(View.GONE);
			newRecordText.setVisibility(View.VISIBLE);

			float strokeRadius = 0.6f;
			float strokeRadiusPx = TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP,
					strokeRadius,
					getResources().getDisplayMetrics());

			newRecordText.setShadowLayer(strokeRadiusPx, strokeRadiusPx, strokeRadiusPx, Color.BLACK);
		}

		// The score is sent to the leaderboard only when isSignedIn() reports a signed-in player;
		// otherwise nothing is submitted.
		if (isSignedIn())
			submitScore();
	}

	private void submitScore()
	{
		submitScore(getString(R.string.leaderboard_calculando___matematico), score);
	}

	// Methods that handle the user's answers
	// Handles Sound
	private void playFeedbackSound(boolean isCorrect)
	{
		// Plays the right or wrong sound on a new MediaPlayer that releases itself on completion.
		// MediaPlayer.create can return null, and any exception is swallowed, so a sound failure
		// never stops the game.
		try
		{
			MediaPlayer mp;

			if (isCorrect)
				mp = MediaPlayer.create(this, R.raw.acierto);
			else
				mp = MediaPlayer.create(this, R.raw.error);

			if (mp != null) {
				mp.start(); // no need to call prepare(); create() does that for you
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer arg0) {
						arg0.stop();
						arg0.release();
					}
				});
			}
		} catch(Exception e) {
			// ignore
		}
	}

	/**
	 * Starts the question's CountDownTimer for the given milliseconds with a 1 ms tick. Each tick
	 * shows the whole seconds left and stores the remainder in remainingMs; the finish ends the
	 * round.
	 */
	private void startRoundTimer(long time)
	{
		this.time = new CountDownTimer(time, 1) {

			@Override
			public void onFinish() {

				// Forces the bar to full and clears timerRunning before endRound, so the
				// background loop stops and late digit taps are ignored.
				CalculadoraActivity.this.time.cancel();

				durationInSeconds = 1000;
				progress = 1000;
				progressBar.setProgress(progress);
				timerRunning = false;

				// Sound and vibration for the timeout are skipped while the activity is in the
				// background.
				if (inBackground == false) {

					if (isSoundEnabled()) {

						playFeedbackSound(false);
					}

					if (isVibrationEnabled()) {

						ScoreStore.vibrate(getApplicationContext(), 300);
					}
				}

				endRound();
			}

			@Override
			public void onTick(long millisUntilFinished) {

				// Callers add 999 ms to the round length, so the label starts at the full second
				// count and shows 0 only during the last second: 7999 ms shows 7, 999 ms shows 0.
				timeText.setText(String.valueOf(millisUntilFinished / 1000));
				remainingMs = millisUntilFinished;
			}
		};

		this.time.start();
	}

	/**
	 * Rebinds all eleven buttons btn1 to btn11 for a new answer. The required digit count comes
	 * from log10: 0 gives 1, 45 gives (int)(1.65 + 1) = 2 and 100 gives 3.
	 */
	private void setupNumberButtons(int answer)
	{
		int digits;

        int resID;

        if (answer == 0)
            digits = 1;
        else
            digits = ((int) (Math.log10(answer) + 1));

        answerText.setVisibility(View.VISIBLE);

        // Button IDs are looked up by the names "btn1" to "btn11", so layout IDs must keep that
        // pattern.
        for (int i = 1; i < 12; i++) {

			final String buttonID = "btn" + i;

			resID = getResources().getIdentifier(buttonID, "id", getPackageName());
			final Button numberButton = ((Button) findViewById(resID));

			numberButton.setVisibility(View.VISIBLE);
			numberButton.setClickable(true);

			// Copied into a final local so each new listener captures this question's digit count.
			// Calling this method again replaces every listener, and taps then check against the
			// newest answer.
			final int requiredLength = digits;
			numberButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

					// The button whose label reads exactly "Clear" resets the typed input instead
					// of adding a digit; it works even after the round is over.
					if (numberButton.getText().toString().equals("Clear")) {

						answerText.setText("");
						typedAnswer = "";
						typedLength = 0;

						return;
					}

					// Digits are accepted only while the round is running and the progress thread
					// has not stopped, which blocks input during pause, after the timeout and once
					// the bar is full.
					if (roundOver == false && timerRunning == true) {

						answerText.setText(typedAnswer + numberButton.getText().toString());
						typedAnswer += numberButton.getText().toString();
						typedLength++;

						// No separate submit step exists: the answer is checked once the typed
						// length equals the answer's digit count, so a wrong answer of the right
						// length is rejected at once.
						if (typedLength == requiredLength)
							checkAnswer(answer);
					}
				}
			});
		}
	}

	/**
	 * Compares the typed number with the correct answer. A correct answer scores, advances
	 * roundCount, draws the next question and restarts the timer; a wrong one clears the input and
	 * lets the running timer continue.
	 */
	private void checkAnswer(int correctAnswer)
	{
		int typedAnswerNumber = Integer.parseInt(answerText.getText().toString());

		// answerText holds only digits, since the handler either appends a button label or clears
		// the text.
		if (correctAnswer == typedAnswerNumber) {

			if (isSoundEnabled())
				playFeedbackSound(true);

			score++;

			scoreText.setText(String.valueOf(score));

			durationInSeconds = 0;
			progress = 0;
			// roundCount is raised before nextQuestion, so the new count picks the difficulty:
			// after the 9th correct answer it becomes 10 and medium questions start.
			roundCount++;

			// The old CountDownTimer is cancelled just after the question is replaced, so its
			// onFinish cannot end the new question's round.
			nextQuestion();
			if (time != null)
			    time.cancel();

			// Round length drops to 6000 ms from round 31 and to 5000 ms from round 41, and stays
			// there until a new run resets it to 7000.
			if (roundCount > 40)
			{
                roundTimeMs = 5000;
            }
			else if (roundCount > 30)
            {
                roundTimeMs = 6000;
            }
            // TIEMPOOOOOOO DE RONDA ACA
			startRoundTimer(roundTimeMs + 999);
			return;
		}

		// A wrong answer takes one point but never pushes the score below zero.
		if (score != 0)
			score--;

		scoreText.setText(String.valueOf(score));
		answerText.setText("");
		typedAnswer = "";
		typedLength = 0;

		// Animacion si se equivoca
		answerText.startAnimation(shakeAnimation);
		// The same Animation object is started on both views so they shake together.
		questionText.startAnimation(shakeAnimation);

		// vibracion si se equivoca
		if (isVibrationEnabled())
		{
			ScoreStore.vibrate(getApplicationContext(), 200);
		}

		if (isSoundEnabled())
			playFeedbackSound(false);
	}

	// Se actualiza el UI antes de cargar los niveles
	private void applyScreenLayout()
	{
		// Sizes views from the screen size in pixels. Integer division happens before the factor:
		// a 1080 px width gives answer box (1080/10)·8.5 = 918 px wide and 108 px high.
		DisplayMetrics metrics = getResources().getDisplayMetrics();

		// La caja de la respuesta ocupa 8.5/10 del ancho de la pantalla
		answerText.getLayoutParams().width = (int) ((screenWidth / 10) * 8.5);
		answerText.getLayoutParams().height = screenWidth / 10;

		// The board and progress bar take 90% of the width; the bar's height is a twentieth of the
		// screen height.
		boardLayout.getLayoutParams().width = (int) (screenWidth * 0.9);
		progressBar.getLayoutParams().width = (int) (screenWidth * 0.9);
		progressBar.getLayoutParams().height = screenHeight / 20;

		Button rankingButton = (Button) findViewById(R.id.btnRankingCal);
		rankingButton.getLayoutParams().width = (int) (screenWidth * 0.6);
		rankingButton.getLayoutParams().height = (int) (screenHeight * 0.1);
        float strokeRadius = 0.6f;
        float strokeRadiusPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                strokeRadius,
                getResources().getDisplayMetrics());

        rankingButton.setShadowLayer(strokeRadiusPx, strokeRadiusPx, strokeRadiusPx, Color.BLACK);

        Button reiniciarButton = (Button) findViewById(R.id.btnReiniciar);
		reiniciarButton.getLayoutParams().width = (int) (screenWidth * 0.4);
		reiniciarButton.getLayoutParams().height = (int) (screenHeight * 0.08);

		Button salirButton = (Button) findViewById(R.id.btnSalir);
		salirButton.getLayoutParams().width = (int) (screenWidth * 0.4);
		salirButton.getLayoutParams().height = (int) (screenHeight * 0.08);

		// Pantallas de mas de 6.5 pulgadas
        if (screenInches > 6.5) {
            // El ancho del cuadrito de la respuesta es 6.5/10 del ancho de la pantalla
            answerText.getLayoutParams().width = (int) ((screenWidth / 10) * 6.5);
            // Inside the over-6.5-inch branch the answer box shrinks to 6.5/10 of the width and
            // its height to a width/11, e.g. 1080 px gives 702 by 98. Text sizes, margins and
            // panel sizes in this branch are likewise enlarged or narrowed for tablets.
            answerText.getLayoutParams().height = screenWidth / 11;

            RelativeLayout.LayoutParams answerParams = (RelativeLayout.LayoutParams) answerText.getLayoutParams();
            answerParams.setMargins(0, (int) getResources().getDimension(R.dimen.horizontalCal640dpScreenMarginPx), 0, 0);
            answerText.setLayoutParams(answerParams);

            countdownText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 90);
            RelativeLayout.LayoutParams countdownParams = (RelativeLayout.LayoutParams) countdownText.getLayoutParams();
            countdownParams.setMargins(0, (int) getResources().getDimension(R.dimen.horizontalCalMargin80dpPx), 0, 0);
            countdownText.setLayoutParams(countdownParams);

            questionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 65);
            answerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 40);

            RelativeLayout.LayoutParams mainLayoutParams = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
            mainLayoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.horizontalCal1280Screen480dpPx), 0, 0);
            mainLayout.setLayoutParams(mainLayoutParams);


            rankingButton.getLayoutParams().width = (int) (screenWidth * 0.5);
            rankingButton.getLayoutParams().height = (int) (screenHeight / 10.5);
            rankingButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 45);

            boardLayout.getLayoutParams().width = (int) (screenWidth * 0.8);
            progressBar.getLayoutParams().width = (int) (screenWidth * 0.8);
            progressBar.getLayoutParams().height = screenHeight / 25;

            ImageView clockImage = (ImageView) findViewById(R.id.relojcalc);
            clockImage.getLayoutParams().width = (int) getResources().getDimension(R.dimen.clockCalPx);
            clockImage.getLayoutParams().height = (int) getResources().getDimension(R.dimen.pausaCalPx);

            Button pauseButton = (Button) findViewById(R.id.buttonPauseCal);
            pauseButton.getLayoutParams().width = (int) getResources().getDimension(R.dimen.pausaCalPx);
            pauseButton.getLayoutParams().height = (int) getResources().getDimension(R.dimen.pausaCalPx);

            timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 40);

            TextView txtVwGameOverMessage = (TextView) findViewById(R.id.textIntentaDeNuevoCal);
            txtVwGameOverMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 80);

            TextView txtVwRoundOverMessage = (TextView) findViewById(R.id.finRondaText);
            txtVwRoundOverMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 32);

            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 32);

            TextView gameOverText = (TextView) findViewById(R.id.gameOverText);
            gameOverText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 55);

            TextView gameOverPointsText = (TextView) findViewById(R.id.gameOverPointsText);
            gameOverPointsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 65);

            LinearLayout bottomTables = (LinearLayout) findViewById(R.id.bottomTables);
            RelativeLayout.LayoutParams bottomTablesParams = (RelativeLayout.LayoutParams) bottomTables.getLayoutParams();
            bottomTablesParams.setMargins(0, (int) getResources().getDimension(R.dimen.android640x480borderTableTwoLabelsPx), 0, 0);
            bottomTables.setLayoutParams(bottomTablesParams);

            TextView gameOverBestText = (TextView) findViewById(R.id.gameOverBestText);
            gameOverBestText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 40);

            TextView gameOverBestPointsText = (TextView) findViewById(R.id.gameOverBestPointsText);
            gameOverBestPointsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 43);

            TextView gameOverNewRecordText = (TextView) findViewById(R.id.gameOverNewRecordText);
            gameOverNewRecordText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 40);

            LinearLayout.LayoutParams gameOverNewRecordParams = (LinearLayout.LayoutParams) gameOverNewRecordText.getLayoutParams();
            gameOverNewRecordParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.android640x480botomSpaceLayoutRecord));
            gameOverNewRecordText.setLayoutParams(gameOverNewRecordParams);

            TextView gameOverBonusRoundText = (TextView) findViewById(R.id.gameOverBonusRoundText);
            gameOverBonusRoundText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 33);

            resultText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 33);

            Button margenBoxButton = (Button) findViewById(R.id.btnOkCal);
            margenBoxButton.getLayoutParams().width = (int) getResources().getDimension(R.dimen.margenHIzqRecuadroPuntos);
            margenBoxButton.getLayoutParams().height = (int) getResources().getDimension(R.dimen.margenVerticalRecuadroPuntos);

            TextView continuaText = (TextView) findViewById(R.id.continuaTextoCal);
            continuaText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 28);

            LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.bottomLayoutCal);
            RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
            bottomLayoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.cBMrelativeMsgPadre), 0, 0);
            bottomLayout.setLayoutParams(bottomLayoutParams);

            reiniciarButton.getLayoutParams().width = (int) (screenWidth * 0.35);
            reiniciarButton.getLayoutParams().height = (int) (screenHeight * 0.07);

            salirButton.getLayoutParams().width = (int) (screenWidth * 0.35);
            salirButton.getLayoutParams().height = (int) (screenHeight * 0.07);

            reiniciarButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 35);
            salirButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 35);

            pointsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 33);
            bonusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 33);

            TextView bonusLabelText = (TextView) findViewById(R.id.bonusLabelText);
            bonusLabelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 28);

            LinearLayout pointsLayoutMonedas = (LinearLayout) findViewById(R.id.pointsLayoutCal);
            pointsLayoutMonedas.getLayoutParams().width = (int) (screenWidth * 0.45);
            pointsLayoutMonedas.getLayoutParams().height = (int) (screenHeight * 0.07);

            ImageView img = (ImageView) findViewById(R.id.imageView1);
            img.getLayoutParams().width = screenHeight/30;
            img.getLayoutParams().height = screenHeight/30;

            TextView TxtVwMonedas  = (TextView) findViewById(R.id.textMonedasCal);
            TxtVwMonedas.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 24);

            coinsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 32);

            img = (ImageView) findViewById(R.id.imageView2);
            img.getLayoutParams().width = screenHeight/25;
            img.getLayoutParams().height = screenHeight/25;

            img = (ImageView) findViewById(R.id.imageView3);
            img.getLayoutParams().width = screenHeight/25;
            img.getLayoutParams().height = screenHeight/25;

            LinearLayout newRecordLayout = (LinearLayout) findViewById(R.id.newRecordLayoutCal);
            newRecordLayout.getLayoutParams().width = (int) (screenWidth * 0.45);
            newRecordLayout.getLayoutParams().height = (int) (screenHeight * 0.07);

            RelativeLayout.LayoutParams newRecordLayoutParams = (RelativeLayout.LayoutParams) newRecordLayout.getLayoutParams();
            // This margin goes through scaleDp, which uses the physical xdpi, while the other
            // margins here come from dimension resources.
            newRecordLayoutParams.setMargins(0, scaleDp(40), 0, 0);
            newRecordLayout.setLayoutParams(newRecordLayoutParams);

            img = (ImageView) findViewById(R.id.trophyImageView);
            img.getLayoutParams().width = screenHeight/30;
            img.getLayoutParams().height = screenHeight/30;

            TextView textNuevoRecordCal  = (TextView) findViewById(R.id.textNuevoRecordCal);
            textNuevoRecordCal.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 24);
        }

		// Number pad sizing: each button is a quarter of the chosen pad width, and buttons 10 and
		// 11 are made 1.5 times as tall.
		for (int i = 1; i < 12; i++) {

			String buttonID = "btn" + i;
			int resID = getResources().getIdentifier(buttonID, "id", getPackageName());

			Button numberButton = ((Button) findViewById(resID));

			// Over 6.5 inches the pad width is 6.5/10 of the screen: 720 px gives 468/4 = 117 px
			// squares and 175 px tall keys for 10 and 11. Under 800 px of height it uses 7.8/10;
			// otherwise it is 8.5/10 wide but 8/10 high, e.g. 1080 px gives 229 px wide by 216 px
			// high.
			if (screenInches > 6.5) {
				
				// Los botones ocupan 6.5/10 del ancho, en 4 columnas
                numberButton.getLayoutParams().width = (int) ((screenWidth / 10) * 6.5) / 4;

                if (i == 10 || i == 11)
                    numberButton.getLayoutParams().height = ((int) ((screenWidth / 10) * 6.5) / 4) * 3 / 2;
                else
                    numberButton.getLayoutParams().height = (int) ((screenWidth / 10) * 6.5) / 4;
			} else if (screenHeight<800){
				
				// El ancho es 7.8/10 * ancho
                numberButton.getLayoutParams().width = (int) ((screenWidth / 10) * 7.8) / 4;

                if (i == 10 || i == 11)
                    numberButton.getLayoutParams().height = ((int) ((screenWidth / 10) * 7.8) / 4) * 3 / 2;
                else
                    numberButton.getLayoutParams().height = (int) ((screenWidth / 10) * 7.8) / 4;
			} else {
				
				// El ancho es 8.5/10 * ancho
                numberButton.getLayoutParams().width = (int) ((screenWidth / 10) * 8.5) / 4;

                if (i == 10 || i == 11)
                    numberButton.getLayoutParams().height = ((screenWidth / 10 * 8) / 4) * 3 / 2;
                else
                    numberButton.getLayoutParams().height = ((((screenWidth / 10 * 8) / 4)));
            }

            // Tamaños del texto de los botones
			if (screenInches > 6.5) {

				// Text size follows the first matching case: tablets, then listed height, density
				// and width combinations, then under 4.0 and under 4.5 inches. Button 10 always
				// gets the smaller size. A screen matching no case keeps the layout's text size.
				if (i == 10) {

                    numberButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 30);
                } else {

                    numberButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 37);
                }
            } else if ((screenHeight < 500 && metrics.densityDpi > 160) ||
                    (screenHeight < 1000 && metrics.densityDpi >= 320) ||
                    (screenWidth < 1000 && metrics.densityDpi > 400)) {

				if (i == 10) {

                    numberButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 14);
                } else {
                    numberButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 22);
                }
			} else if (screenInches < 4.0) {

				if (i == 10) {

                    numberButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 15);
                } else {
                    numberButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 28);
                }
			} else if (screenInches < 4.5) {

				if (i == 10) {

                    numberButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 17);
                } else {
                    numberButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 29);
                }
			}
		}
	}

	/**
	 * Resets the progress bar to 0 of 1000 and, unless a pause arrived meanwhile, starts the
	 * progress thread and the first question's timer with the extra 999 ms.
	 */
	private void beginRound()
	{
		durationInSeconds = 0;
		progress = 0;
		progressBar.setMax(1000);
		progressBar.setProgress(0);

		if (paused == false) {

			startTimer();
            startRoundTimer(roundTimeMs + 999);
        }
	}

	/**
	 * Shows "3", fades it in over 700 ms, then counts down for 2999 ms. Each tick shows whole
	 * seconds plus one: 2999 ms shows 3, 1500 ms shows 2 and 500 ms shows 1.
	 */
	private void showCountdown()
	{
		countdownText.setVisibility(View.VISIBLE);
		countdownText.setText("3");

		YoYo.with(Techniques.FadeIn).duration(700).pivot(
				YoYo.CENTER_PIVOT,
				YoYo.CENTER_PIVOT).withListener(new AnimatorListener() {

					@Override
					public void onAnimationCancel(Animator arg0) {

					}

					@Override
					public void onAnimationEnd(Animator arg0) {

						// A pause during the fade-in means the countdown never starts;
						// continuarJugando then draws the question and starts the timers without
						// it.
						if (paused == false) {

							countdownTimer = new CountDownTimer(2999, 1) {

								@Override
								public void onFinish() {

									// The pause button is enabled and the first question drawn
									// only after the countdown ends, and beginRound starts timing
									// it right away.
									countdownTimer.cancel();
									countdownText.setVisibility(View.GONE);
									answerText.setVisibility(View.VISIBLE);
									pauseButton.setEnabled(true);
									nextQuestion();
									beginRound();
								}

								@Override
								public void onTick(long millisUntilFinished) {

									countdownText.setText(String.valueOf((millisUntilFinished / 1000) + 1));
								}
							};

							countdownTimer.start();
						}
					}

					@Override
					public void onAnimationRepeat(Animator arg0) {

					}

					@Override
					public void onAnimationStart(Animator arg0) {

					}
		}).playOn(findViewById(R.id.countdownText));
	}

	// Genera la question sencilla
	private void generateSimpleQuestion(int dificulty)
	{
		// Draws one two-number question with a random operator from 1 to 4. dificulty 1 uses small
		// ranges and any other value larger ones, and it clears the typed input first.
		answerText.setText("");
		typedAnswer = "";
		typedLength = 0;

		Random random = new Random();
		int operatorAux = random.nextInt(4) + 1;
		int numberAux1;
		int numberAux2;
		int result = 0;

		// Suma
		if (operatorAux == 1) {

			if (dificulty == 1) {

				numberAux1 = random.nextInt(29) + 1;
				numberAux2 = random.nextInt(29) + 1;
			} else {

				numberAux1 = random.nextInt(130) + 1;
				numberAux2 = random.nextInt(119) + 1;
			}

			questionText.setText(numberAux1 + " + " + numberAux2);
			result = numberAux1 + numberAux2;
		}

		// Resta
		if (operatorAux == 2) {

			if (dificulty == 1) {

				numberAux1 = random.nextInt(29) + 1;
				numberAux2 = random.nextInt(29) + 1;
			} else {

				numberAux1 = random.nextInt(130) + 1;
				numberAux2 = random.nextInt(119) + 1;
			}

			// The larger number is put first so the result is never negative; equal numbers give 0
			// through the else branch.
			if (numberAux1 > numberAux2) {

				result = numberAux1 - numberAux2;
				questionText.setText(numberAux1 + " - " + numberAux2);
            } else {
				result = numberAux2 - numberAux1;
				questionText.setText(numberAux2 + " - " + numberAux1);
			}
		}

		// Multiplicacion
		if (operatorAux == 3) {

			if (dificulty == 1) {

				numberAux1 = random.nextInt(9) + 1;
				numberAux2 = random.nextInt(6) + 1;
			} else {

				numberAux1 = random.nextInt(19) + 1;
				numberAux2 = random.nextInt(14) + 1;
			}

			// The factors are shown second one first, which does not change the product.
			questionText.setText(numberAux2 + " x " + numberAux1);
			result = numberAux1 * numberAux2;
		}

		// Division
		if (operatorAux == 4)
		{
			if (dificulty == 1) {

				numberAux1 = random.nextInt(14) + 1;
				numberAux2 = random.nextInt(6) + 1;
			} else {

				numberAux1 = random.nextInt(24) + 1;
				numberAux2 = random.nextInt(19) + 1;
			}

			// The dividend is built as quotient times divisor so the division is exact: 7 and 4
			// show "28 / 4" with answer 7.
			result = numberAux1 * numberAux2;
			questionText.setText(result + " / " + numberAux2);
			result = numberAux1;
		}

        setupNumberButtons(result);
        expectedAnswer = String.valueOf(result);
    }

	/**
	 * Medium questions are a 50/50 choice between a two-number question and a three-number
	 * expression, both at difficulty 2.
	 */
	private void generateMediumQuestion()
	{
		Random rand = new Random();
		int opcion = rand.nextInt(2) + 1;

		if (opcion == 1)
			generateSimpleQuestion(2);
		else
			generateMixedQuestion(2);
	}

	/**
	 * Builds an expression of three numbers and two operators as display text and its integer
	 * result. The loop handles the first operator when i is 0 and the second when i is 1, and each
	 * later step reads and extends the text and result left by the first.
	 */
	private void generateMixedQuestion(int dificulty)
	{
		answerText.setText("");
		final String MULTIPLICATION = " x ", DIVISION = " / ";
		String operator1 = null;
		int operatorAux1, operatorAux2;
		int numberAux1, numberAux2, numberAux3;
		int resultAux = 0;
		typedAnswer = "";
		typedLength = 0;

		Random random = new Random();
		// Estilo de la expresion
		int operatorIntAux1;
		// Chooses the expression style: 0 gives a plain expression such as a + b + c, and 1 puts
		// parentheses around the first operation.
		operatorIntAux1 = random.nextInt(2);
		operatorAux1 = random.nextInt(4) + 1;

		// After a multiplication or division first, the second operator is limited to + or −; only
		// + or − first can be followed by × or /.
		if (operatorAux1 != 3 && operatorAux1 != 4)
			operatorAux2 = random.nextInt(4) + 1;
		else
			operatorAux2 = random.nextInt(2) + 1;

        // Difficulty 2 draws the first number from 1–29 and the others from 1–19; any other value
        // uses 1–45 for all three. The × and / cases below redraw smaller operands.
        if (dificulty == 2) {

            numberAux3 = random.nextInt(29) + 1;
            numberAux1 = random.nextInt(19) + 1;
            numberAux2 = random.nextInt(19) + 1;
        }
        else {

            numberAux3 = random.nextInt(45) + 1;
            numberAux1 = random.nextInt(45) + 1;
            numberAux2 = random.nextInt(45) + 1;
        }

        // Para cada operacion. Como hay 2
        for (int i = 0; i < 2; i ++)
        {
            // PRIMER OPERADOR
            if (i == 0 && operatorAux1 == 1) {

                // First operator +: the running result is numberAux3 + numberAux1, with
                // parentheses added in style 1.
                if (operatorIntAux1 == 0){ // primer estilo(numero + numero + numero)

                    resultAux = numberAux3 + numberAux1;
                    operator1 = String.valueOf(numberAux3) + " + " + String.valueOf(numberAux1);
                }
                else {

                    if ((operatorIntAux1 == 1)){ // segundo estilo((numero + numero) + numero)

                        operator1 = "(" + String.valueOf(numberAux3) + " + " + String.valueOf(numberAux1) +")";
                        resultAux = numberAux3 + numberAux1;
                    }
                    else { // tercer estilo(numero + (numero + numero))

                        operator1 = String.valueOf(numberAux3) + " + ";
                        resultAux = numberAux3;
                    }
                }
            }

            else if (i == 1 && operatorAux2 == 1) {

                // Second operator + appends "+ numberAux2". Because + binds loosest, "a x b + c"
                // or "a / b + c" still gives the stored result.
                if (operatorIntAux1 == 0){

                    resultAux = resultAux + numberAux2;
                    operator1 = operator1 + " + " + String.valueOf(numberAux2);
                }

                if (operatorIntAux1 == 1){

                    resultAux = resultAux + numberAux2;
                    operator1 = operator1 + " + " + String.valueOf(numberAux2);
                }

                if (operatorIntAux1 == 2){

                    if (operatorAux1 == 1) {

                        resultAux = resultAux + numberAux1 + numberAux2;
                        operator1 = operator1 + "(" + String.valueOf(numberAux1) + " + " + String.valueOf(numberAux2) +")";
                    }
                    if (operatorAux1 == 2) {

                        if (resultAux > (numberAux1 + numberAux2)) {

                            resultAux = resultAux - (numberAux1 + numberAux2);
                            operator1 = operator1 + "(" + String.valueOf(numberAux1) + " + " + String.valueOf(numberAux2) +")";
                        }
                        else {

                            resultAux =  (numberAux1 + numberAux2) - resultAux;
                            operator1 = "(" + String.valueOf(numberAux1) + " + " + String.valueOf(numberAux2) +") - " + String.valueOf(numberAux3);
                        }
                    }
                    if (operatorAux1 == 3) {

                            resultAux = resultAux * (numberAux1 + numberAux2);
                            operator1 = operator1 + "(" + String.valueOf(numberAux1) + " + " + String.valueOf(numberAux2) +")";
                    }
                    if (operatorAux1 == 4) {

                        int quotient, denominador;

                        if(dificulty == 2)
                            quotient = random.nextInt(4);
                        else
                            quotient= random.nextInt(6);

                        quotient = quotient + 1;
                        denominador= (numberAux1 + numberAux2);
                        numberAux3 = quotient * denominador;
                        resultAux = numberAux3 / denominador;
                        operator1 =  numberAux3 + DIVISION + "(" + String.valueOf(numberAux1) + " + " + String.valueOf(numberAux2) +")";
                    }
                }
            }

            // SEGUNDO OPERADOR
            if (i == 0 && operatorAux1 == 2) {

                // First operator −: the larger number goes first so the running result is never
                // negative.
                if (operatorIntAux1 == 0){ //primer estilo(numero - numero - numero)

                    if (numberAux3 > numberAux1) {

                        resultAux = numberAux3 - numberAux1;
                        operator1 = String.valueOf(numberAux3) + " - " + String.valueOf(numberAux1);
                    }
                    else {

                        resultAux = numberAux1 - numberAux3;
                        operator1 = String.valueOf(numberAux1) + " - " + String.valueOf(numberAux3);
                    }
                }
                else {

                    if ((operatorIntAux1 == 1)){//segundo estilo((numero - numero) - numero)

                        if (numberAux3 > numberAux1) {

                            resultAux= numberAux3 - numberAux1;
                            operator1 = "(" + String.valueOf(numberAux3) + " - " + String.valueOf(numberAux1) + ")";
                        }
                        else {

                            resultAux= numberAux1 - numberAux3;
                            operator1 = "(" + String.valueOf(numberAux1) + " - " + String.valueOf(numberAux3) + ")";
                        }
                    }
                    else{ //tercer estilo(numero - (numero - numero))

                        operator1 = String.valueOf(numberAux3) + " - ";
                        resultAux = numberAux3;
                    }
                }
            }
            else if (i == 1 && operatorAux2 == 2) {

                // Plain style: if the running result is not larger than numberAux2, the
                // subtraction becomes addition with numberAux2 put in front, e.g. "8 + 3" and 15
                // become "15 + 8 + 3" = 26, so the answer is never negative.
                if (operatorIntAux1 == 0){

                    if (resultAux > numberAux2) {

                        resultAux = resultAux - numberAux2;
                        operator1 = operator1 + " - " + String.valueOf(numberAux2);
                    }
                    else{

                        resultAux =  resultAux + numberAux2;
                        operator1 = String.valueOf(numberAux2) + " + " + operator1 ;
                    }
                }

                // Parenthesised style: the group is subtracted from numberAux2 when numberAux2 is
                // larger or equal, e.g. "(4 x 5)" and 25 give "25 - (4 x 5)" = 5.
                if (operatorIntAux1 == 1){

                    if (resultAux > numberAux2) {

                        resultAux = resultAux - numberAux2;
                        operator1 = operator1 + " - " + String.valueOf(numberAux2);
                    }
                    else{

                        resultAux =  numberAux2 - resultAux;
                        operator1 =  String.valueOf(numberAux2) + " - " + operator1;
                    }
                }
                if (operatorIntAux1 == 2){
                    if (numberAux1 > numberAux2) {

                        if (operatorAux1 == 1) {

                            resultAux = resultAux + (numberAux1 - numberAux2);
                            operator1 = operator1 + "(" + String.valueOf(numberAux1) + " - " + String.valueOf(numberAux2) +")";
                        }
                        if (operatorAux1 == 2) {

                            if (resultAux > (numberAux1 - numberAux2)) {

                                resultAux = resultAux - (numberAux1 - numberAux2);
                                operator1 = operator1 + "(" + String.valueOf(numberAux1) + " - " + String.valueOf(numberAux2) +")";
                            }
                            else {

                                resultAux =  (numberAux1 - numberAux2) - resultAux;
                                operator1 = "(" + String.valueOf(numberAux1) + " - " + String.valueOf(numberAux2) +") - " + String.valueOf(numberAux3);
                            }
                        }
                        if (operatorAux1 == 3) {

                            resultAux = resultAux * (numberAux1 - numberAux2);
                            operator1 = operator1 + "(" + String.valueOf(numberAux1) + " - " + String.valueOf(numberAux2) +")";
                        }
                        if (operatorAux1 == 4) {
                            int quotient, denominador;

                            if(dificulty == 2)
                                quotient = random.nextInt(4);
                            else
                                quotient= random.nextInt(6);

                            quotient = quotient + 1;
                            denominador= (numberAux1 - numberAux2);
                            numberAux3 = quotient * denominador;
                            resultAux= numberAux3 / denominador;
                            operator1 =  numberAux3 + DIVISION + "(" + String.valueOf(numberAux1) + " - " + String.valueOf(numberAux2) +")";
                        }
                    }
                    else {

                        if (operatorAux1 == 1) {

                            resultAux = resultAux + (numberAux2 - numberAux1);
                            operator1 = operator1 + "(" + String.valueOf(numberAux2) + " - " + String.valueOf(numberAux1) +")";
                        }
                        if (operatorAux1 == 2) {

                            if (resultAux > (numberAux2 - numberAux1)) {

                                resultAux = resultAux - (numberAux2 - numberAux1);
                                operator1 = operator1 + "(" + String.valueOf(numberAux2) + " - " + String.valueOf(numberAux1) +")";
                            }
                            else {

                                resultAux =  (numberAux2 - numberAux1) - resultAux;
                                operator1 = "(" + String.valueOf(numberAux2) + " - " + String.valueOf(numberAux1) +") - " + String.valueOf(numberAux3);
                            }
                        }
                        if (operatorAux1 == 3) {

                            resultAux = resultAux * (numberAux2 - numberAux1);
                            operator1 = operator1 + "(" + String.valueOf(numberAux2) + " - " + String.valueOf(numberAux1) +")";
                        }
                        if (operatorAux1 == 4) {

                            int quotient, denominador;

                            if(dificulty == 2)
                                quotient = random.nextInt(4) + 1;
                            else
                                quotient = random.nextInt(6) + 1;

                            denominador= (numberAux2 - numberAux1);
                            numberAux3 = quotient * denominador;
                            resultAux= numberAux3 / denominador;
                            operator1 =  numberAux3 + DIVISION + "(" + String.valueOf(numberAux2) + " - " + String.valueOf(numberAux1) +")";
                        }
                    }
                }
            }

            // TERCER OPERADOR
            if (i == 0 && operatorAux1 == 3) {

				// First operator ×: the factors are redrawn from 1–9 (difficulty 2) or 1–12, each
				// times 1–7, to keep products small.
				if (dificulty == 2){

					numberAux3 = random.nextInt(9) + 1;
					numberAux1 = random.nextInt(7) + 1;
				}
				else {

					numberAux3 = random.nextInt(12) + 1;
                    numberAux1 = random.nextInt(7) + 1;
				}

				if (operatorIntAux1 == 0) {

					resultAux = numberAux3 * numberAux1;
					operator1 = String.valueOf(numberAux3) + MULTIPLICATION + String.valueOf(numberAux1);
				}
				else if (operatorIntAux1 == 1){

					operator1 = "(" + String.valueOf(numberAux3) + MULTIPLICATION + String.valueOf(numberAux1) + ")";
					resultAux = numberAux3 * numberAux1;
				}
				else {

					operator1 = String.valueOf(numberAux3) + MULTIPLICATION;
					resultAux = numberAux3;
				}
			}
			else if (i == 1 && operatorAux2 == 3)
			{
				// Second operator × occurs only after + or −, with a redrawn factor of 1–4 or 1–9.
				if (dificulty == 2)
					numberAux2 = random.nextInt(4);
				else
					numberAux2 = random.nextInt(9);

				numberAux2 = numberAux2 + 1;

				// Plain style rebuilds the whole text so the multiplication comes first as
				// precedence requires. For −, the larger side is put first: 5, 3 and 4 give
				// product 12, so "3 x 4 - 5" = 7.
				if (operatorIntAux1 == 0){

					if (operatorAux1 == 1) {

						resultAux = numberAux3 + numberAux1 * numberAux2;
						operator1 = String.valueOf(numberAux3) + " + " + String.valueOf(numberAux1) + MULTIPLICATION + String.valueOf(numberAux2);
					}
					if (operatorAux1 == 2) {

						int product = numberAux1 * numberAux2;

						if (numberAux3 > product) {
							resultAux = numberAux3 - product;
							operator1 = String.valueOf(numberAux3) + " - " + String.valueOf(numberAux1) + MULTIPLICATION + String.valueOf(numberAux2);
						}
						else {
							resultAux = product - numberAux3;
							operator1 = String.valueOf(numberAux1) + MULTIPLICATION + String.valueOf(numberAux2) + " - " + String.valueOf(numberAux3);
						}
					}
				}

				else if (operatorIntAux1 == 1){

					// Parenthesised style multiplies the whole group: "(8 + 3) x 2" = 22.
					resultAux = resultAux * numberAux2;
					operator1 = operator1 + MULTIPLICATION + String.valueOf(numberAux2);
				}

				else {
					if (operatorAux1 == 1){

						resultAux = resultAux + (numberAux1 * numberAux2);
						operator1 = operator1 + "(" + String.valueOf(numberAux1) + MULTIPLICATION + String.valueOf(numberAux2) +")";
					}
					if (operatorAux1 == 2){

						if (resultAux > (numberAux1 * numberAux2)){
							resultAux = resultAux - (numberAux1 * numberAux2);
							operator1 = operator1 + "(" + String.valueOf(numberAux1) + MULTIPLICATION + String.valueOf(numberAux2) +")";
						}
						else {
							resultAux =  (numberAux1 * numberAux2) - resultAux;
							operator1 = "(" + String.valueOf(numberAux1) + MULTIPLICATION + String.valueOf(numberAux2) +") - " + String.valueOf(numberAux3);
						}
					}

					if (operatorAux1 == 3){
						resultAux = resultAux * (numberAux1 * numberAux2);
						operator1 = operator1 + "(" + String.valueOf(numberAux1) + MULTIPLICATION + String.valueOf(numberAux2) +")";
					}

					if (operatorAux1 == 4){
						int quotient, denominador;

						if(dificulty == 2)
							quotient= random.nextInt(4);
						else
							quotient= random.nextInt(6);

						quotient = quotient + 1;
						denominador = (numberAux1 * numberAux2);
						numberAux3 = quotient * denominador;
						resultAux= numberAux3 / denominador;
						operator1 =  numberAux3 + DIVISION + "(" + String.valueOf(numberAux1) + " + " + String.valueOf(numberAux2) +")";
					}
				}
			}

			// CUARTO OPERADOR
			if (i == 0 && operatorAux1 == 4){

				// First operator /: divisor numberAux1 is 1–7, and the dividend is built as
				// numberAux3 times numberAux1 so the division is exact.
				if (dificulty == 2) {

					numberAux3 = random.nextInt(14) + 1;
					numberAux1 = random.nextInt(7);
				} else {

					numberAux3 = random.nextInt(17) + 1;
					numberAux1 = random.nextInt(7);
				}

				numberAux1 = numberAux1 + 1;
				int aux;
				aux = numberAux3 * numberAux1;

				if (operatorIntAux1 == 0) {

					// The dividend is divided by the smaller of the two factors, so the answer is
					// the larger: 6 and 4 give "24 / 4" = 6.
					if (numberAux3 > numberAux1) {

						resultAux = aux / numberAux1;
						operator1 = String.valueOf(aux) + DIVISION + String.valueOf(numberAux1);
					} else {

						resultAux = aux / numberAux3;
						operator1 = String.valueOf(aux) + DIVISION + String.valueOf(numberAux3);
					}
				}
				else if (operatorIntAux1 == 1) {

					if (numberAux3 > numberAux1) {

						resultAux = aux / numberAux1;
						operator1 =  "(" + String.valueOf(aux) + DIVISION + String.valueOf(numberAux1) + ")";
					} else {

						resultAux = aux / numberAux3;
						operator1 = "(" + String.valueOf(aux) + DIVISION + String.valueOf(numberAux3) + ")";
					}
				}
				else {

					operator1 = String.valueOf(numberAux3) + DIVISION;
					resultAux = numberAux3;
				}
			}
			else if (i == 1 && operatorAux2 == 4) {

				// Second operator / occurs only after + or −, with a redrawn divisor of 1–4 or
				// 1–9.
				if (dificulty == 2)
					numberAux2 = random.nextInt(4);
				else
					numberAux2 = random.nextInt(9);

                numberAux2 = numberAux2 + 1;

                // Plain style shows numberAux1·numberAux2 divided by numberAux2, which is exactly
                // numberAux1, and combines it with numberAux3. For − the larger side goes first.
                if (operatorIntAux1 == 0) {

                    int aux = numberAux1 * numberAux2;

                    if (operatorAux1 == 1) {

                        resultAux = numberAux3 + aux / numberAux2;
                        operator1 = String.valueOf(numberAux3) + " + " + String.valueOf(aux) + DIVISION + String.valueOf(numberAux2);
                    }

                    if (operatorAux1 == 2) {

                        int quotient = aux / numberAux2;

                        if (numberAux3 > quotient) {

                            resultAux = numberAux3 - quotient;
                            operator1 = String.valueOf(numberAux3) + " - " + String.valueOf(aux) + DIVISION + String.valueOf(numberAux2);
                        }
                        else {

                            resultAux = quotient - numberAux3;
                            operator1 = String.valueOf(aux) + DIVISION + String.valueOf(numberAux2) + " - " + String.valueOf(numberAux3);
                        }
                    }
                }

                else if (operatorIntAux1 == 1) {

                    // Parenthesised style rebuilds the text as a dividend over the first group:
                    // denominator numberAux3 + numberAux1, dividend that times numberAux2, answer
                    // numberAux2.
                    if (operatorAux1 == 1) {

                        int denominador = numberAux3 + numberAux1;
                        int aux = denominador * numberAux2;

                        resultAux = aux / denominador;
                        operator1 = String.valueOf(aux) + DIVISION + "(" + String.valueOf(numberAux3) + " + " + String.valueOf(numberAux1) + ")";
                    }

                    if (operatorAux1 == 2) {

                        // For − the denominator may be negative, which still divides exactly, e.g.
                        // "-8 / (3 - 5)" = 4.
                        int denominador = numberAux3 - numberAux1;
                        int aux = denominador * numberAux2;

                        // Equal numbers would give a zero denominator, so a fixed expression with
                        // result 12 is used instead.
                        if (aux == 0) {

                            operator1 = "60 / (10 - 5)";
                            resultAux = 12;
                        }
                        else {

                            resultAux = aux / denominador;
                            operator1 = String.valueOf(aux) + DIVISION + "(" + String.valueOf(numberAux3) + " - " + String.valueOf(numberAux1) + ")";
                        }
                    }
                }

                else {

                    int aux = numberAux1 * numberAux2;

                    if (operatorAux1 == 1) {

                        resultAux = numberAux3 + aux / numberAux2;
                        operator1 = String.valueOf(numberAux3) + " + (" + String.valueOf(aux) + DIVISION + String.valueOf(numberAux2) + ")";
                    }

                    if (operatorAux1 == 2) {

                        int quotient = aux / numberAux2;

                        if (numberAux3 > quotient) {

                            operator1 = String.valueOf(numberAux3) + " - (" + String.valueOf(aux) + DIVISION + String.valueOf(numberAux2) + ")";
                            resultAux = numberAux3 - quotient;
                        }
                        else {

                            operator1 = "(" + String.valueOf(aux) + DIVISION + String.valueOf(numberAux2) + ") - " + String.valueOf(numberAux3);
                            resultAux = quotient - numberAux3;
                        }
                    }
                }
            }
        }
        // Stores the text and result and rebinds the number pad for this answer's digit count.
        questionText.setText(operator1);
        expectedAnswer = String.valueOf(resultAux);
        setupNumberButtons(resultAux);
    }

    /**
     * Picks difficulty from roundCount: rounds 1–9 simple, 10–19 medium, 20 onward mixed at
     * difficulty 3. It also marks that a question is on screen.
     */
    private void nextQuestion()
	{
		questionShown = true;

        if (roundCount < 10)
            generateSimpleQuestion(1);

        else if (roundCount < 20)
            generateMediumQuestion();

        else
            generateMixedQuestion(3);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calculadora);

		pointsManager = new ScoreStore();

		shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);

		// Screen sizes are read once here, and applyScreenLayout uses them before the first round
		// begins.
		screenWidth = readScreenWidth();
		screenHeight = readScreenHeight();

		screenInches = measureScreenInches();

		pauseButton = (Button) findViewById(R.id.buttonPauseCal);
		mainLayout = (RelativeLayout) findViewById(R.id.backAndAnswerLayout);

		resultLayout = (RelativeLayout) findViewById(R.id.resultLayout);
		gameOverLayout = (RelativeLayout) findViewById(R.id.gameOverLayout);

		pauseLayout = (RelativeLayout) findViewById(R.id.pauseLayout);
		countdownText = (TextView) findViewById(R.id.countdownText);
		boardLayout = (RelativeLayout) findViewById(R.id.barrasLayout);
		countdownLayout = (RelativeLayout) findViewById(R.id.tableroLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressBarCal);

		pointsText = (TextView) findViewById(R.id.pointsText);
		bonusText = (TextView) findViewById(R.id.bonusText);

		timeText = (TextView) findViewById(R.id.timeText);
		scoreText = (TextView) findViewById(R.id.scoreText);

		answerText = (TextView) findViewById(R.id.answerTextCal);
		questionText = (TextView) findViewById(R.id.questionTextCal);
		resultText = (TextView) findViewById(R.id.textOperacion);

		adPromptLayout = (RelativeLayout) findViewById(R.id.relativeMsgLost);
		bottomLayout = (RelativeLayout) findViewById(R.id.relativeMsgFinal);

		coinsText = (TextView) findViewById(R.id.coinsTextCal);

		coinsText.setText(pointsManager.getCoinsText(this));

		// The layout must be sized after every view reference is bound and before resetRound
		// starts the animations.
		applyScreenLayout();

		// Aqui empieza el juego
		resetRound(false);
	}

	// Cuando se tapa la app
	@Override
	protected void onPause()
	{
		// Marks the game as in the background so a timeout plays no sound or vibration.
		super.onPause();

		inBackground = true;

		// While fewer than three pauses are used, leaving the app pauses the game: both timers are
		// cancelled and the progress thread stops. After that the round keeps running in the
		// background.
		if (pauseCount < 3)
		{
			paused = true;

			if (countdownTimer != null)
				countdownTimer.cancel();

			if (time != null)
				time.cancel();

			timerRunning = false;
		}

	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Clears the background flag so timeouts again give sound and vibration.
		inBackground = false;

		// If onPause paused an unfinished round and the pause menu is not yet showing, a simulated
		// tap on the pause button opens it, which also uses one of the three pauses.
		if (paused == true && roundOver == false && pauseLayout.getVisibility() != View.VISIBLE)
			pauseButton.performClick();

        // When AppSettings.isSoundOn() returns false, the interstitial manager is created if
        // needed and a banner is loaded; any failure there is ignored.
        if (AppSettings.isSoundOn() == false) {

			try {

                if (interstitialAdManager == null)
                    interstitialAdManager = new InterstitialAdManager(this);

                loadBanner();
            } catch (Exception e) {
            }
        }
	}

	@Override
	public void onBackPressed()
	{
		// Leaves the game. Mid-round it stops all timers and handles the interstitial as endRound
		// does; if a coin offer was open, the held points are paid before the activity finishes.
		super.onBackPressed();

		if (roundOver != true) {

			if (time != null)
				time.cancel();

			if (countdownTimer != null)
				countdownTimer.cancel();

			timerRunning = false;

			if (AppSettings.isSoundOn() == false) {
			    if (GameStats.getLevel() >= 2){

					Handler handler = new Handler();
					handler.postDelayed(new Runnable(){
						public void run() {
							Log.d("zzzChekMstrarIntrtitial", "mostrarAnuncioInterstitial");

							showInterstitial();
						}
					}, 50);		
				}
				else{
					Log.d("zzzChekPedirIntertitial", "Juegos jugados: " + GameStats.getLevel());
					int jugados = GameStats.getLevel();
					GameStats obj = new GameStats();
					obj.setLevel(jugados+1);
					Log.d("zzzChekMstrarIntrtitial", "Sumo uno. Juegos jugados: " + GameStats.getLevel());
				}
			}
		}

		// coinsOffered stays true here, so awardPoints pays the points but leaves the coin label
		// as it is while the screen closes.
		if (coinsOffered == true)
			awardPoints();

		// Animacion de salida
		overridePendingTransition(R.anim.nothing, R.anim.none);
		finish();
	}

	// Methods that handle UI Button Clicks -> Menu items de Pausa
	public void pausar(View view)
	{
		// The count rises on every call, but only calls 1 to 3 pause; later taps change nothing
		// else.
		pauseCount++;

		// Solo se permiten tres pausas por partida
        if (pauseCount < 4) {
            // Stopping the thread and cancelling the timer keeps progress and remainingMs as they
            // were, so continuarJugando can resume from the same point.
            paused = true;
            timerRunning = false;
            pauseButton.setEnabled(false);
            pauseLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);

            if (time != null)
                time.cancel();

            if (musicService != null)
                musicService.pause();

            // On the third pause a dialog tells the player this is the last one allowed.
            if (pauseCount == 3) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.pausa));
                builder.setMessage(getString(R.string.ultima_posible_cal));

                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });

                builder.show();
            }
        }
    }

    /**
     * Exit reuses the back-press path, so timers, ads and held points are handled the same way.
     */
    public void SalirClicked(View v)
	{
		onBackPressed();
	}

	/**
	 * Restart pays any held points first, clearing the flag so the coin label updates, then starts
	 * a fresh run that resets score and counters.
	 */
	public void ReiniciarClicked(View v)
	{
		if (coinsOffered == true) {
			coinsOffered = false;
			awardPoints();
		}

		gameOverLayout.setVisibility(View.GONE);

		resetRound(false);
	}

	// Methods that handle actions on the UI
	public void verRanking(View view)
	{
		// The leaderboard opens only when isSignedIn() reports a signed-in player. A failure to
		// open it and the not-signed-in case show the same connection dialog.
		if (isSignedIn() == true) {

            String leaderboardId = getString(R.string.leaderboard_calculando___matematico);

            try {

                showLeaderboard(leaderboardId);
            }
            catch (Exception e) {

                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.pausa);
                builder.setMessage(R.string.checkConnection);

                builder.setPositiveButton(R.string.BotonEntEnviaMensajeOk, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });

                builder.show();
            }
        }
        else {

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.pausa);
            builder.setMessage(R.string.checkConnection);

            builder.setPositiveButton(R.string.BotonEntEnviaMensajeOk, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });

            builder.show();
        }
	}

	/**
	 * Declining the coin offer fades out the offer panel. When the fade ends it pays the held
	 * points, refreshes the coin label and fades in the restart/exit panel.
	 */
	public void NoUsarMonedasClicked(View view)
	{
        YoYo.with(Techniques.FadeOut).duration(1100).pivot(
                YoYo.CENTER_PIVOT,
                YoYo.CENTER_PIVOT).withListener(new AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {

				coinsOffered = false;
				awardPoints();

                RelativeLayout abc = (RelativeLayout) findViewById(R.id.relativeMsgFinal);
				abc.setVisibility(View.VISIBLE);

				YoYo.with(Techniques.FadeIn).duration(1100).pivot(
						YoYo.CENTER_PIVOT,
						YoYo.CENTER_PIVOT).playOn(findViewById(R.id.relativeMsgFinal));
            }
            @Override
            public void onAnimationRepeat(Animator arg0) {
            }
            @Override
            public void onAnimationStart(Animator arg0) {
            }
        }).playOn(findViewById(R.id.relativeMsgLost));
	}

	/**
	 * Spends 60 coins to continue. The balance is read from the puntuaciones row whose nom_juego
	 * matches the encoded coin key, and the stored value is decoded from text.
	 */
	public void usarMonedasClicked(View view)
	{
		ScoreDatabaseHelper dataManager = new ScoreDatabaseHelper(this, "Puntuaciones", null, ScoreDatabaseHelper.getDatabaseVersion());
		SQLiteDatabase db = dataManager.getWritableDatabase();

		Cursor cursor = db.rawQuery("SELECT max_punt FROM puntuaciones WHERE nom_juego=?",
				new String[] { pointsManager.encode(getString(R.string.nombreBdRecuadroMonedas)) });
		int monedas = 0;

		// If several rows match, the last one read wins; with no row the balance stays 0, so the
		// purchase is refused.
		if (cursor.moveToFirst()) {

			do {

				monedas = Integer.parseInt(pointsManager.decode(cursor.getString(0)));
			} while (cursor.moveToNext());
		}

		// 75 coins leave 15 and the game continues; 50 would leave −10 and only the error dialog
		// appears, with nothing written.
		monedas = monedas - 60;

		if (monedas < 0) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.aviso);
			builder.setMessage(R.string.errorCreditos);

			builder.setPositiveButton(R.string.BotonEntEnviaMensajeOk, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {

			    		}
					});

			builder.show();
		} else {

			// The new balance is encoded the same way before being written back under the same
			// key.
			db.execSQL("UPDATE puntuaciones SET max_punt=? WHERE nom_juego=?",
					new Object[] { pointsManager.encode(String.valueOf(monedas)), pointsManager.encode(getString(R.string.nombreBdRecuadroMonedas)) });
			coinsText.setText(pointsManager.getCoinsText(this));
			gameOverLayout.setVisibility(View.GONE);

			// Continuing keeps score, round count, pauses and round length, so the run goes on at
			// the same difficulty.
			resetRound(true);
		}
		
		// The database is closed in both branches, after the dialog is built or the update is
		// written.
		db.close();
	}

	public void addMonedasClicked(View view)
	{
		// Opens the purchase flow through BaseGameActivity. A missing result shows a store
		// connection error, and a result refreshes the coin label.
		startPurchase(new BaseGameActivity.PurchaseCallback() {

			@Override
			public void onNoResult() {

				AlertDialog.Builder builder = new AlertDialog.Builder(CalculadoraActivity.this);
				builder.setTitle(getString(R.string.aviso));
		    	builder.setMessage(getString(R.string.errorConexionTienda));

				builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {
				    		
				    	}
					});

		    	builder.show();
			}

			@Override
			public void onResult(ActivityResult result) {

				Bundle responseBundle = result.getData().getExtras();
				// The "monedas" extra of the result is a string. If it contains "ads", the banner
				// view is hidden.
				String mensajeJSON = responseBundle.getString("monedas");

				// Esto es para que cuando se compre suscribirse se elimine el recuadro
				if (mensajeJSON.contains("ads")) {

					if (adView != null)
						adView.setVisibility(View.GONE);
				}

				// The coin label is refreshed after 50 ms, and any error while reading the balance
				// is ignored.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					public void run() {
						try
						{
							coinsText.setText(pointsManager.getCoinsText(CalculadoraActivity.this));
						} catch (Exception e) {
						}
					}
				}, 50);
			}
		});
	}

	/**
	 * Resumes from the pause menu. If the pause came during the countdown, it resets the bar and
	 * draws the first question here, skipping the countdown.
	 */
	public void continuarJugando(View view)
	{
		paused = false;
		pauseButton.setEnabled(true);
		pauseLayout.setVisibility(View.GONE);
		mainLayout.setVisibility(View.VISIBLE);

		if (questionShown == false) {

            durationInSeconds = 0;
            progress = 0;
            progressBar.setMax(1000);
            progressBar.setProgress(0);

			nextQuestion();
			countdownText.setVisibility(View.GONE);
		}

		// The flag is set before the thread starts so its loop does not exit at once, and digit
		// taps are accepted again.
		timerRunning = true;

		startTimer();
        // The timer resumes from the last value saved on a tick: a pause with 4300 ms left
        // continues from 4300 ms. If no question had started, remainingMs still holds the 7000 set
        // by resetRound.
        startRoundTimer(remainingMs);

		if (isMusicEnabled() == true && musicService != null)
			musicService.start();
	}
}
