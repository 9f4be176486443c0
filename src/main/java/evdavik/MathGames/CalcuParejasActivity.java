/*
 * Runs a timed matching game in which cards showing arithmetic expressions must be paired with
 * cards showing their answers, two taps at a time. onCreate sizes the layout and calls startRound,
 * which slides the board in and hands off to showReadyCountdown for a 3-2-1 count; buildBoard, fed
 * by generateCards, then lays out the cards, and startTimer runs the round clock. Each cleared
 * board raises level, adds ten seconds to the clock and rebuilds the board. When the clock runs
 * out, endRound chooses between a paid continuation offer and the retry panel, pays rewards
 * through awardBonus and leads to showRoundResult. Fields such as score, level, paused, roundOver
 * and roundTimeMillis carry state between these callbacks and the pause, resume and back handlers.
 */
package evdavik.MathGames;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import app.games.BaseGameActivity;
import app.qualavik.AppSettings;
import app.qualavik.GameStats;
import app.qualavik.InterstitialAdManager;
import app.qualavik.ItemInfo;
import app.qualavik.ScoreDatabaseHelper;
import app.qualavik.ScoreStore;

public class CalcuParejasActivity extends BaseGameActivity {

	/**
	 * Key under which dataStore looks up and saves this game's best score in getRecord and
	 * saveRecord.
	 */
	private String gameKey = "calcuParejas";

	private Typeface typeface;

	/**
	 * Created in onCreate and used for the coin label text, record lookup and storage, rewards,
	 * and the encode and decode applied to database values in usarMonedasClicked.
	 */
	private ScoreStore dataStore;

	/**
	 * Read once in onCreate; a screenInches value above 6.5 switches the layout and the card sizes
	 * to their large-screen values.
	 */
	private int screenWidth;
	private int screenHeight;
	private double screenInches;

	/**
	 * Both animation instances are shared by every card, so setting a listener on matchAnimation
	 * replaces the listener left by the previous match.
	 */
	private Animation mismatchAnimation;
	private Animation matchAnimation;

	/**
	 * cardGrid holds the card views that buildBoard adds, and boardLayout is the container that
	 * slides in at round start and is hidden at round end.
	 */
	RelativeLayout cardGrid;
	RelativeLayout boardLayout;

	private RelativeLayout summaryPanel;
	private RelativeLayout resultsPanel;
	private RelativeLayout pausePanel;
	private RelativeLayout coinOfferPanel;
	private RelativeLayout retryPanel;

	/**
	 * roundTimer counts down the round and countdownTimer drives the 3-2-1 count before it;
	 * onPause and onBackPressed cancel both.
	 */
	private CountDownTimer roundTimer;
	CountDownTimer countdownTimer;

	private TextView timerText;
	private TextView scoreText;
	/**
	 * Card that opened the pending pair; firstCardTag holds its tag, which is its index in
	 * cardLabels.
	 */
	private TextView firstSelectedCard;
	private TextView bonusPointsText;
	private TextView bonusTimeText;
	private TextView coinsText;
	TextView countdownText;
	/**
	 * cardLabels holds the text of every card in shuffled order, indexed by card tag; matchKeys
	 * holds one "i-j" string of label indices for each matching pair.
	 */
	private ArrayList cardLabels;
	private ArrayList matchKeys;

	private String firstCardTag;

	/**
	 * score gains 100 per match and loses 50 per miss, never going below 0; pairsLeft counts pairs
	 * still on the board, selectedCount counts taps toward the current pair, and level picks the
	 * board size.
	 */
	private int score = 0;
	private int pairsLeft = 0;
	private int selectedCount = 0;
	private int level = 1;

	/**
	 * boardBuilt lets continuarJugando build the board when a pause came before the countdown did;
	 * needsCoins marks a deferred reward while the continuation offer is open; coinsUsed blocks a
	 * second offer once a continuation was bought.
	 */
	private boolean boardBuilt;
	private boolean needsCoins;
	private boolean coinsUsed;

	/**
	 * paused is set by pausar and onPause and is checked by startTimer and showReadyCountdown
	 * before either starts a timer; pauseCount counts pausar calls since the last fresh round.
	 */
	boolean paused = false;
	private boolean unusedFlag = false;
	private int pauseCount = 0;

	/**
	 * timeLeftMillis is the length handed to startTimer after the countdown or after a cleared
	 * board; roundTimeMillis is refreshed on every tick and used to resume after a pause.
	 */
	long timeLeftMillis;
	private long roundTimeMillis;

	/**
	 * Set by endRound and cleared by startRound; while set, onResume does not pause and
	 * onBackPressed skips its timer and ad handling.
	 */
	private boolean roundOver;

	/**
	 * True between onPause and onResume, and keeps the round-end sound and vibration from firing
	 * while the activity is not in front.
	 */
	private boolean inBackground;

	Button pauseButton;

	/**
	 * Pixel width of the default display, read through getMetrics.
	 */
	private int getScreenWidth() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics mMetrics = new DisplayMetrics();
		display.getMetrics(mMetrics);
		return mMetrics.widthPixels;
	}

	private int getScreenHeight() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics mMetrics = new DisplayMetrics();
		display.getMetrics(mMetrics);
		return mMetrics.heightPixels;
	}

	/**
	 * Diagonal in inches from the pixel sizes over xdpi and ydpi. When the width is under 800 px
	 * but the result exceeds 6 inches, it is recomputed with densityDpi. Example: 720x1280 at xdpi
	 * and ydpi of 100 gives about 14.7 inches, so with densityDpi 320 it becomes sqrt(2.25² + 4²),
	 * about 4.59.
	 */
	private double getScreenDiagonalInches() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		double inches = Math.sqrt(
				Math.pow(metrics.widthPixels / metrics.xdpi, 2) +
						Math.pow(metrics.heightPixels / metrics.ydpi, 2));
		if (metrics.widthPixels < 800 && inches > 6.0) {
			double effectiveWidth = metrics.widthPixels / (double) metrics.densityDpi;
			double effectiveHeight = metrics.heightPixels / (double) metrics.densityDpi;
			inches = Math.sqrt(Math.pow(effectiveWidth, 2) + Math.pow(effectiveHeight, 2));
		}
		return inches;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The metrics and view references below must be set before adjustLayoutForScreen and
		// startRound run, since both read them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calcuparejasactivity);
		this.dataStore = new ScoreStore();
		this.typeface = Typeface.createFromAsset(getAssets(), "fonts/Arial-Rounded-Regular.ttf");
		this.screenWidth = getScreenWidth();
		this.screenHeight = getScreenHeight();
		this.screenInches = getScreenDiagonalInches();
		this.mismatchAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
		this.matchAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_fade);
		this.pauseButton = (Button) findViewById(R.id.btnPause);
		this.cardGrid = (RelativeLayout) findViewById(R.id.Cuadricula);
		this.summaryPanel = (RelativeLayout) findViewById(R.id.areaResumen);
		this.resultsPanel = (RelativeLayout) findViewById(R.id.areaResultados);
		this.pausePanel = (RelativeLayout) findViewById(R.id.pausaPanel);
		this.countdownText = (TextView) findViewById(R.id.txtRegresiva);
		this.boardLayout = (RelativeLayout) findViewById(R.id.areaJuegoDeMesa);
		this.timerText = (TextView) findViewById(R.id.TimerText);
		this.scoreText = (TextView) findViewById(R.id.txtPuntajeParejas);
		this.bonusPointsText = (TextView) findViewById(R.id.txtVary_5);
		this.bonusTimeText = (TextView) findViewById(R.id.txtDisminucion);
		this.coinOfferPanel = (RelativeLayout) findViewById(R.id.areaFraseMonedas);
		this.retryPanel = (RelativeLayout) findViewById(R.id.areaSinMonedas);
		this.coinsText = (TextView) findViewById(R.id.textScore);
		this.coinsText.setText(this.dataStore.getCoinsText(this));
		adjustLayoutForScreen();
		startRound(false);
	}

	/**
	 * Sizes the board, countdown margin and buttons as fractions of the screen. Example: a 1080 px
	 * wide screen gives a 972 px board and a 648 px back button. Screens over 6.5 inches get
	 * larger text and sdp-based sizes on top of this.
	 */
	private void adjustLayoutForScreen() {
		this.boardLayout.getLayoutParams().width = (int) (this.screenWidth * 0.9d);
		RelativeLayout.LayoutParams textLayout = (RelativeLayout.LayoutParams) this.countdownText.getLayoutParams();
		textLayout.setMargins(0, this.screenHeight / 5, 0, 0);
		this.countdownText.setLayoutParams(textLayout);
		Button backButton = (Button) findViewById(R.id.atrasButton);
		backButton.getLayoutParams().width = (int) (this.screenWidth * 0.6d);
		backButton.getLayoutParams().height = (int) (this.screenHeight * 0.1d);
		float shadowRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.6f, getResources().getDisplayMetrics());
		backButton.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, Color.BLACK);
		Button skipCoinsButton = (Button) findViewById(R.id.btnNoUsarMonedas);
		skipCoinsButton.getLayoutParams().width = (int) (this.screenWidth * 0.4d);
		skipCoinsButton.getLayoutParams().height = (int) (this.screenHeight * 0.08d);
		Button retryButton = (Button) findViewById(R.id.btnReiniciar);
		retryButton.getLayoutParams().width = (int) (this.screenWidth * 0.4d);
		retryButton.getLayoutParams().height = (int) (this.screenHeight * 0.08d);
		getResources().getDisplayMetrics();
		// The large-screen branch overwrites several values set above, such as the board, back
		// button, skip and retry sizes; for a 1080 px width the board becomes 864 px.
		if (this.screenInches > 6.5d) {
			this.countdownText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 90.0f);
			RelativeLayout.LayoutParams gridLayout = (RelativeLayout.LayoutParams) this.cardGrid.getLayoutParams();
			gridLayout.setMargins(0, (int) getResources().getDimension(R.dimen._60sdp), 0, 0);
			this.cardGrid.setLayoutParams(gridLayout);
			backButton.getLayoutParams().width = (int) (this.screenWidth * 0.5d);
			backButton.getLayoutParams().height = (int) (this.screenHeight / 10.5d);
			backButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45.0f);
			this.boardLayout.getLayoutParams().width = (int) (this.screenWidth * 0.8d);
			ImageView svgView = (ImageView) findViewById(R.id.imageViewSvg);
			svgView.getLayoutParams().width = (int) getResources().getDimension(R.dimen._220sdp);
			svgView.getLayoutParams().height = (int) getResources().getDimension(R.dimen._280sdp);
			Button pauseButtonView = (Button) findViewById(R.id.btnPause);
			pauseButtonView.getLayoutParams().width = (int) getResources().getDimension(R.dimen._280sdp);
			pauseButtonView.getLayoutParams().height = (int) getResources().getDimension(R.dimen._280sdp);
			this.timerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40.0f);
			((TextView) findViewById(R.id.textFinJuego)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 80.0f);
			((TextView) findViewById(R.id.txtPuntaje)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 32.0f);
			this.scoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32.0f);
			((TextView) findViewById(R.id.txtHeading)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 55.0f);
			((TextView) findViewById(R.id.txtPuntajeFinal)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 65.0f);
			LinearLayout recordGroup = (LinearLayout) findViewById(R.id.mostrarPuntaje);
			RelativeLayout.LayoutParams recordGroupParams = (RelativeLayout.LayoutParams) recordGroup.getLayoutParams();
			recordGroupParams.setMargins(0, (int) getResources().getDimension(R.dimen._230sdp), 0, 0);
			recordGroup.setLayoutParams(recordGroupParams);
			((TextView) findViewById(R.id.label1)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 40.0f);
			((TextView) findViewById(R.id.textScoreJuego)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 43.0f);
			TextView newRecordText = (TextView) findViewById(R.id.txtNuevoRecord);
			newRecordText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40.0f);
			LinearLayout.LayoutParams recordLabel = (LinearLayout.LayoutParams) newRecordText.getLayoutParams();
			recordLabel.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen._22sdp));
			newRecordText.setLayoutParams(recordLabel);
			Button shareResultsButton = (Button) findViewById(R.id.btnCompartir);
			shareResultsButton.getLayoutParams().width = (int) getResources().getDimension(R.dimen._320sdp);
			shareResultsButton.getLayoutParams().height = (int) getResources().getDimension(R.dimen._300sdp);
			((TextView) findViewById(R.id.textFraseMonedas)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 28.0f);
			LinearLayout monetizationPanel = (LinearLayout) findViewById(R.id.linearLayoutMonetizacion);
			RelativeLayout.LayoutParams monetizationParams = (RelativeLayout.LayoutParams) monetizationPanel.getLayoutParams();
			monetizationParams.setMargins(0, (int) getResources().getDimension(R.dimen._70sdp), 0, 0);
			monetizationPanel.setLayoutParams(monetizationParams);
			skipCoinsButton.getLayoutParams().width = (int) (this.screenWidth * 0.35d);
			skipCoinsButton.getLayoutParams().height = (int) (this.screenHeight * 0.07d);
			retryButton.getLayoutParams().width = (int) (this.screenWidth * 0.35d);
			retryButton.getLayoutParams().height = (int) (this.screenHeight * 0.07d);
			skipCoinsButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35.0f);
			retryButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35.0f);
			this.bonusPointsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33.0f);
			this.bonusTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33.0f);
			((TextView) findViewById(R.id.lalbel4)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 28.0f);
			LinearLayout msgBox1 = (LinearLayout) findViewById(R.id.panelMensaje1);
			msgBox1.getLayoutParams().width = (int) (this.screenWidth * 0.45d);
			msgBox1.getLayoutParams().height = (int) (this.screenHeight * 0.07d);
			ImageView timerIcon = (ImageView) findViewById(R.id.imageViewSVG3);
			timerIcon.getLayoutParams().width = this.screenHeight / 30;
			timerIcon.getLayoutParams().height = this.screenHeight / 30;
			((TextView) findViewById(R.id.labelTimePlus)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
			this.coinsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32.0f);
			ImageView coinIcon = (ImageView) findViewById(R.id.imageCoins2);
			coinIcon.getLayoutParams().width = this.screenHeight / 25;
			coinIcon.getLayoutParams().height = this.screenHeight / 25;
			ImageView greenCoinsIcon = (ImageView) findViewById(R.id.imageGreenCoins);
			greenCoinsIcon.getLayoutParams().width = this.screenHeight / 25;
			greenCoinsIcon.getLayoutParams().height = this.screenHeight / 25;
			LinearLayout msgBox2 = (LinearLayout) findViewById(R.id.panelMensaje2);
			msgBox2.getLayoutParams().width = (int) (this.screenWidth * 0.45d);
			msgBox2.getLayoutParams().height = (int) (this.screenHeight * 0.07d);
			RelativeLayout.LayoutParams msgBox2Params = (RelativeLayout.LayoutParams) msgBox2.getLayoutParams();
			msgBox2Params.setMargins(0, dpToPx(40), 0, 0);
			msgBox2.setLayoutParams(msgBox2Params);
			ImageView coinIcon2 = (ImageView) findViewById(R.id.imageCoins3);
			coinIcon2.getLayoutParams().width = this.screenHeight / 30;
			coinIcon2.getLayoutParams().height = this.screenHeight / 30;
			((TextView) findViewById(R.id.labelCoinsOfferPlus)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
		}
	}

	/**
	 * MediaPlayer.create returns null when the player cannot be made, so the null check skips
	 * playback then. The completion listener stops and releases the player once the sound ends.
	 * Any exception is caught here, so endRound still runs after the timer's onFinish.
	 */
	private void playSound() {
		try {
			MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.urgent);
			if (mediaPlayer != null) {
				mediaPlayer.start();
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						mp.stop();
						mp.release();
					}
				});
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Scales by xdpi / 160 rather than by the display density. Example: 40 dp at an xdpi of 320
	 * gives 80 px.
	 */
	private int dpToPx(int dp) {
		DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
		return Math.round(dp * (metrics.xdpi / 160.0f));
	}

	/**
	 * While a round is running, both timers are cancelled so that no tick or finish callback fires
	 * after finish(). A reward still held back by needsCoins is paid here, so leaving at the
	 * continuation offer still pays it.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (!this.roundOver) {
			if (this.roundTimer != null) {
				this.roundTimer.cancel();
			}
			if (this.countdownTimer != null) {
				this.countdownTimer.cancel();
			}
			// When AppSettings.isSoundOn() is false, GameStats level 2 or more shows the
			// interstitial after 50 ms. A lower level is raised by one instead, so repeated exits
			// eventually reach the interstitial branch.
			if (!AppSettings.isSoundOn()) {
				if (GameStats.getLevel() >= 2) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							showInterstitial();
						}
					}, 50L);
				} else {
					int currentLevel = GameStats.getLevel();
					new GameStats().setLevel(currentLevel + 1);
				}
			}
		}
		if (this.needsCoins) {
			awardBonus();
		}
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		finish();
	}

	/**
	 * Only while fewer than three pauses have been used does this set paused and cancel the
	 * timers; roundTimeMillis keeps the time left for continuarJugando. From the third pause on,
	 * the timers keep running in the background.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		this.inBackground = true;
		if (this.pauseCount < 3) {
			this.paused = true;
			CountDownTimer countDownTimer = this.roundTimer;
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
			CountDownTimer countDownTimer2 = this.countdownTimer;
			if (countDownTimer2 != null) {
				countDownTimer2.cancel();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.inBackground = false;
		// Routing through the button's click runs pausar, so this pause also counts
		// toward the limit.
		if (this.paused && !this.roundOver && this.pausePanel.getVisibility() != View.VISIBLE) {
			pauseButton.performClick();
		}
		// When AppSettings.isSoundOn() is false, creates the InterstitialAdManager once and calls
		// loadBanner; any exception from either is ignored.
		if (!AppSettings.isSoundOn()) {
			try {
				if (interstitialAdManager == null)
					interstitialAdManager = new InterstitialAdManager(this);
				loadBanner();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Lays out rowCount rows of 3 cards, one per cardLabels entry. rowCount is 4, 6 or 8 by level,
	 * the same pairCount that generateCards uses, so there are exactly rowCount * 3 labels.
	 * Example: a 1080 px width gives cardSize 300 and margin (int)(327.27 - 300) = 27.
	 */
	final void buildBoard() {
		int rowCount;
		this.boardBuilt = true;
		generateCards();
		int cardSize = (int) (this.screenWidth / 3.6d);
		int margin = (int) ((this.screenWidth / 3.3d) - (this.screenWidth / 3.6d));
		if (this.screenInches > 6.5d) {
			cardSize = (int) (this.screenWidth / 3.7d);
			margin = (int) ((this.screenWidth / 3.3d) - (this.screenWidth / 3.7d));
		}
		// Card height is a fraction of the screen height minus the margin, so that the rows and
		// their gaps fit. Example: height 1920 on a small screen gives 1920 / 10.5 - 27, truncated
		// to 155.
		int cardHeight = (int) (this.screenInches > 6.5d ? (this.screenHeight / 11.9d) - margin : this.screenHeight < 800 ? (this.screenHeight / 11.5d) - margin : (this.screenHeight / 10.5d) - margin);
		if (this.level == 3 || this.level == 4) {
			rowCount = 6;
		} else if (this.level == 1 || this.level == 2) {
			rowCount = 4;
		} else {
			rowCount = 8;
		}
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(cardSize, cardHeight);
		// labelIndex runs from 0 to rowCount * 3 - 1 in cardLabels order, and the tag set from it
		// is the index that matchKeys refers to.
		int labelIndex = -1;
		for (int row = 0; row < rowCount; row++) {
			for (int col = 0; col < 3; col++) {
				labelIndex++;
				final TextView card = new TextView(this);
				if (this.screenInches > 6.5d) {
					card.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28.0f);
				} else if (this.screenHeight < 950) {
					card.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
				} else if (this.screenHeight < 800) {
					card.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
				} else {
					card.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
				}
				card.setText((CharSequence) this.cardLabels.get(labelIndex));
				card.setTypeface(this.typeface);
				card.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
				card.setGravity(Gravity.CENTER);
				card.setTag(String.valueOf(labelIndex));
				// The view id joins the row and column digits, so row 2, column 3 gets id 23.
				String cardId = String.valueOf(row + 1) + String.valueOf(col + 1);
				card.setBackgroundResource(R.drawable.skincard);
				card.setId(Integer.parseInt(cardId));
				// Margins place each card absolutely inside the RelativeLayout. Example: with
				// cardSize 300 and margin 27, column 2 sits at left 2 * 300 + 2 * 27 = 654.
				layoutParams.setMargins((cardSize * col) + (margin * col), (cardHeight * row) + (margin * row), 0, 0);
				card.setLayoutParams(layoutParams);
				card.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Tapping a selected card deselects it and lowers selectedCount. Otherwise
						// the first selection records firstSelectedCard and firstCardTag, and the
						// second settles the pair.
						if (card.isSelected()) {
							selectedCount = selectedCount - 1;
							card.setSelected(false);
							card.setBackgroundResource(R.drawable.skincard);
						} else {
							card.setSelected(true);
							card.setBackgroundResource(R.drawable.skincardup);
							selectedCount = selectedCount + 1;
							if (selectedCount == 2) {
								selectedCount = 0;
								// Both orders are tried because matchKeys stores the expression
								// index first, while the player may tap the answer first. Example:
								// with "3-7" stored, tapping card 7 then card 3 builds "7-3" and
								// "3-7", and the second matches.
								String pairKey1 = firstCardTag + "-" + card.getTag().toString();
								String pairKey2 = card.getTag().toString() + "-" + firstCardTag;
								if (matchKeys.contains(pairKey1) || matchKeys.contains(pairKey2)) {
									// A match adds 100 and disables both cards so they cannot be
									// picked again during the fade.
									score = score + 100;
									scoreText.setText(String.valueOf(score));
									pairsLeft = pairsLeft - 1;
									firstSelectedCard.setEnabled(false);
									firstSelectedCard.startAnimation(matchAnimation);
									card.startAnimation(matchAnimation);
									card.setEnabled(false);
									final TextView matchedCard = firstSelectedCard;
									// The listener captures this pair's two cards and hides them
									// once the shared fade ends.
									matchAnimation.setAnimationListener(new Animation.AnimationListener() {
										@Override
										public void onAnimationEnd(Animation animation) {
											card.clearAnimation();
											matchedCard.clearAnimation();
											// The card keeps its place, and the
											// others are positioned by margins anyway.
											card.setVisibility(View.INVISIBLE);
											matchedCard.setVisibility(View.INVISIBLE);
											// With the board cleared, the level rises and the
											// clock restarts at the last tick's remaining time
											// plus 10 s. Example: 23.4 s left becomes 33.4 s. The
											// board is then emptied and rebuilt at the new size.
											if (pairsLeft == 0) {
												level++;
												if (roundTimer != null) {
													roundTimer.cancel();
												}
												timeLeftMillis = roundTimeMillis + 10000;
												startTimer(timeLeftMillis);
												cardGrid.removeAllViews();
												buildBoard();
											}
										}

										@Override
										public void onAnimationRepeat(Animation animation) {
										}

										@Override
										public void onAnimationStart(Animation animation) {
										}
									});
								} else {
									selectedCount = 0;
									// A miss costs 50, with a floor at 0. Example: a score of 30
									// drops to -20 and is clamped to 0. Both cards shake and go
									// back to unselected.
									score = score - 50;
									if (score <= 0) {
										score = 0;
									}
									scoreText.setText(String.valueOf(score));
									firstSelectedCard.startAnimation(mismatchAnimation);
									card.startAnimation(mismatchAnimation);
									card.setBackgroundResource(R.drawable.skincard);
									firstSelectedCard.setBackgroundResource(R.drawable.skincard);
									card.setSelected(false);
									firstSelectedCard.setSelected(false);
								}
							} else {
								firstSelectedCard = card;
								firstCardTag = card.getTag().toString();
							}
						}
					}
				});
				this.cardGrid.addView(card);
				layoutParams = new RelativeLayout.LayoutParams(cardSize, cardHeight);
			}
		}
	}

	/**
	 * Hides the results and starts a fresh round, which resets score, level, board and pause
	 * count.
	 */
	public void ReiniciarClicked(View view) {
		this.resultsPanel.setVisibility(View.GONE);
		startRound(false);
	}

	/**
	 * After the offer panel fades out, needsCoins is cleared before awardBonus runs, so awardBonus
	 * also refreshes the coin label. The retry panel then fades in.
	 */
	public void NoUsarMonedasClicked(View view) {
		YoYo.with(Techniques.FadeOut).duration(1100L).pivot(Float.MAX_VALUE, Float.MAX_VALUE).withListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(Animator animator) {
			}
			@Override
			public void onAnimationEnd(Animator animator) {
				needsCoins = false;
				awardBonus();
				((RelativeLayout) findViewById(R.id.areaSinMonedas)).setVisibility(View.VISIBLE);
				YoYo.with(Techniques.FadeIn).duration(1100L).pivot(Float.MAX_VALUE, Float.MAX_VALUE).playOn(findViewById(R.id.areaSinMonedas));
			}
			@Override
			public void onAnimationRepeat(Animator animator) {
			}
			@Override
			public void onAnimationStart(Animator animator) {
			}
		}).playOn(findViewById(R.id.areaFraseMonedas));
	}

	/**
	 * onNoResult shows an error dialog. onResult hides adContainer when the returned "monedas"
	 * extra contains "ads", then refreshes the coin label after 50 ms.
	 */
	public void addMonedasClicked(View view) {
		startPurchase(new PurchaseCallback() {
			@Override
			public void onNoResult() {
				new AlertDialog.Builder(CalcuParejasActivity.this).setTitle(getString(R.string.txtError)).setMessage(getString(R.string.txtErrorMonedas)).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
			}

			@Override
			public void onResult(ActivityResult activityResult) {
				if (activityResult.getData().getExtras().getString("monedas").contains("ads")) {
					if (adContainer != null) {
						adContainer.setVisibility(View.GONE);
					}
				}
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							coinsText.setText(dataStore.getCoinsText(CalcuParejasActivity.this));
						} catch (Exception e) {
						}
					}
				}, 50L);
			}
		});
	}

	/**
	 * pauseCount rises on every call, but only the first three calls pause: they hide the grid,
	 * cancel roundTimer and pause the music, and the third call also shows a warning dialog. Later
	 * calls change nothing else.
	 */
	public void pausar(View view) {
		this.pauseCount++;
		if (this.pauseCount < 4) {
			this.paused = true;
			this.pauseButton.setEnabled(false);
			this.pausePanel.setVisibility(View.VISIBLE);
			this.cardGrid.setVisibility(View.GONE);
			this.countdownText.setVisibility(View.GONE);
			if (this.roundTimer != null) {
				this.roundTimer.cancel();
			}
			if (this.musicService != null) {
				this.musicService.pause();
			}
			if (this.pauseCount == 3) {
				new AlertDialog.Builder(this).setTitle(getString(R.string.titleAdvertencia)).setMessage(getString(R.string.txtAdvertencia)).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
			}
		}
	}

	/**
	 * Restarts the clock from roundTimeMillis. When no board was built yet this round, it builds
	 * one here and hides the countdown text.
	 */
	public void continuarJugando(View view) {
		this.paused = false;
		this.pauseButton.setEnabled(true);
		this.pausePanel.setVisibility(View.GONE);
		this.cardGrid.setVisibility(View.VISIBLE);
		startTimer(this.roundTimeMillis);
		if (isMusicEnabled()) {
			if (this.musicService != null) {
				this.musicService.start();
			}
		}
		if (!this.boardBuilt) {
			buildBoard();
			this.countdownText.setVisibility(View.GONE);
		}
	}

	/**
	 * The leaderboard opens only when isSignedIn is true. Both the signed-out case and a failing
	 * showLeaderboard show the same warning dialog.
	 */
	public void verRanking(View view) {
		if (isSignedIn()) {
			String leaderboardId = getString(R.string.leaderboard_calcuparejas);
			try {
				showLeaderboard(leaderboardId);
			} catch (Exception e) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.titleAdvertencia);
				builder.setMessage(R.string.txtAdvertenciaRanking);
				builder.setPositiveButton(R.string.txtOk, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.show();
			}
		} else {
			AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
			builder2.setTitle(R.string.titleAdvertencia);
			builder2.setMessage(R.string.txtAdvertenciaRanking);
			builder2.setPositiveButton(R.string.txtOk, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder2.show();
		}
	}

	/**
	 * Takes the same path as the back button.
	 */
	public void SalirClicked(View view) {
		onBackPressed();
	}

	/**
	 * Reads the stored value for this game's encoded title from the puntuaciones table, and if
	 * several rows match, the last one wins. It then subtracts 60: a stored 100 writes back 40 and
	 * continues the round, while 50 would give -10, so only the alert is shown. The database is
	 * closed on both paths.
	 */
	public void usarMonedasClicked(View view) {
		this.coinsUsed = true;
		SQLiteDatabase database = new ScoreDatabaseHelper(this, "Puntuaciones", null, ScoreDatabaseHelper.getDatabaseVersion()).getWritableDatabase();
		Cursor scoreCursor = database.rawQuery("SELECT max_punt FROM puntuaciones WHERE nom_juego=?", new String[]{this.dataStore.encode(getString(R.string.txtTituloCalcu))});
		int remainingCoins = 0;
		if (scoreCursor.moveToFirst()) {
			do {
				remainingCoins = Integer.valueOf(this.dataStore.decode(scoreCursor.getString(0)));
			} while (scoreCursor.moveToNext());
		}
		int newCoins = remainingCoins - 60;
		if (newCoins < 0) {
			AlertDialog.Builder insufficientCoinsDialog = new AlertDialog.Builder(this);
			insufficientCoinsDialog.setTitle(R.string.txtError);
			insufficientCoinsDialog.setMessage(R.string.txtAlertaMonedas);
			insufficientCoinsDialog.setPositiveButton(R.string.txtOk, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			insufficientCoinsDialog.show();
		} else {
			database.execSQL("UPDATE puntuaciones SET max_punt=? WHERE nom_juego=?", new Object[]{this.dataStore.encode(String.valueOf(newCoins)), this.dataStore.encode(getString(R.string.txtTituloCalcu))});
			this.coinsText.setText(this.dataStore.getCoinsText(this));
			this.resultsPanel.setVisibility(View.GONE);
			startRound(true);
		}
		database.close();
	}

	/**
	 * With continueFlag true, the round is a paid continuation: 30 s on the clock, keeping score,
	 * level, board, pause count and coinsUsed. With it false, everything is reset for a fresh
	 * round. Both paths disable the pause button until the countdown ends, then slide the board in
	 * after 500 ms and call showReadyCountdown.
	 */
	private void startRound(boolean continueFlag) {
		if (continueFlag) {
			// cardGrid is not cleared on a continuation, so the same board returns with its
			// matched cards still hidden, and showReadyCountdown shows the grid again instead of
			// rebuilding it.
			this.timeLeftMillis = 30000L;
			this.roundTimeMillis = 30000L;
			this.timerText.setText("00:30");
		} else {
			// The interstitial is only requested when AppSettings.isSoundOn() is false and
			// GameStats level is 2 or more.
			if (!AppSettings.isSoundOn()) {
				if (GameStats.getLevel() >= 2) {
					this.requestInterstitial();
				}
			}
			this.level = 1;
			this.score = 0;
			this.timeLeftMillis = 60000L;
			this.roundTimeMillis = 60000L;
			this.timerText.setText("01:00");
			this.cardGrid.removeAllViews();
			this.boardBuilt = false;
			this.pauseCount = 0;
			this.cardGrid.setVisibility(View.VISIBLE);
			this.coinsUsed = false;
		}
		this.paused = false;
		// The held-back bonus is paid with the next round's end, so it is no longer pending.
		this.needsCoins = false;
		this.pauseButton.setEnabled(false);
		this.roundOver = false;
		this.scoreText.setText(String.valueOf(this.score));
		this.coinOfferPanel.setVisibility(View.VISIBLE);
		this.retryPanel.setVisibility(View.GONE);
		// A 20 ms fade-in restores the coin offer panel, which NoUsarMonedasClicked may have faded
		// out.
		YoYo.with(Techniques.FadeIn).duration(20L).pivot(Float.MAX_VALUE, Float.MAX_VALUE).playOn(findViewById(R.id.areaFraseMonedas));
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				boardLayout.setVisibility(View.VISIBLE);
				YoYo.with(Techniques.SlideInDown).duration(900L).pivot(Float.MAX_VALUE, Float.MAX_VALUE).withListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationCancel(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						showReadyCountdown(continueFlag);
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationStart(Animator animation) {
					}
				}).playOn(findViewById(R.id.areaJuegoDeMesa));
			}
		}, 500L);
	}

	/**
	 * Shows "3" and fades it in over 700 ms, then runs a 2999 ms timer unless paused. Each tick
	 * shows whole seconds left plus one: 2999 ms gives 3, 1500 ms gives 2 and 400 ms gives 1. When
	 * paused at the end of the fade, no timer starts, and continuarJugando builds the board later.
	 */
	final void showReadyCountdown(final boolean continueFlag) {
		this.countdownText.setVisibility(View.VISIBLE);
		this.countdownText.setText("3");
		YoYo.with(Techniques.FadeIn).duration(700L).pivot(Float.MAX_VALUE, Float.MAX_VALUE).withListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!paused) {
					countdownTimer = new CountDownTimer(2999L, 1L) {
						@Override
						public void onFinish() {
							countdownTimer.cancel();
							countdownText.setVisibility(View.GONE);
							pauseButton.setEnabled(true);
							if (!continueFlag) {
								buildBoard();
							} else {
								cardGrid.setVisibility(View.VISIBLE);
							}
							startTimer(timeLeftMillis);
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
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationStart(Animator animation) {
			}
		}).playOn(findViewById(R.id.txtRegresiva));
	}

	/**
	 * Does nothing while paused. Each tick stores the time left in roundTimeMillis so that a pause
	 * can resume from it.
	 */
	final void startTimer(long timeInMillis) {
		if (!this.paused) {
			this.roundTimer = new CountDownTimer(timeInMillis, 1L) {
				@Override
				public void onFinish() {
					// Sound and vibration play only when the activity is in front and their
					// settings are on; endRound then runs in every case.
					roundTimer.cancel();
					if (!inBackground) {
						if (isSoundEnabled()) {
							playSound();
						}
						if (isVibrationEnabled()) {
							ScoreStore.vibrate(getApplicationContext(), 300);
						}
					}
					endRound();
				}

				@Override
				public void onTick(long millisUntilFinished) {
					// Formats as mm:ss with a single leading zero on the minutes. Example: 75400
					// ms is 75 s, which is 1 minute and 15 seconds, shown as "01:15"; 8000 ms
					// shows as "00:08".
					long secondsUntilFinished = millisUntilFinished / 1000;
					int minutes = (int) (secondsUntilFinished / 60);
					long seconds = secondsUntilFinished - (minutes * 60);
					if (seconds < 10) {
						timerText.setText("0" + minutes + ":0" + String.valueOf(seconds));
					} else {
						timerText.setText("0" + minutes + ":" + String.valueOf(seconds));
					}
					roundTimeMillis = millisUntilFinished;
				}
			};
			this.roundTimer.start();
		}
	}

	/**
	 * Makes pairCount * 3 / 2 pairs: levels 1-2 give 6 pairs and 12 cards, levels 3-4 give 9 pairs
	 * and 18 cards, and higher levels give 12 pairs and 24 cards, matching buildBoard's rows times
	 * 3. Each pair is an expression card and its answer card, with the operator picked at random
	 * from +, -, * and /.
	 */
	private void generateCards() {
		int pairCount;
		this.cardLabels = new ArrayList();
		ArrayList pairExpressions = new ArrayList();
		Random random = new Random();
		if (this.level == 1 || this.level == 2) {
			pairCount = 4;
		} else if (this.level == 3 || this.level == 4) {
			pairCount = 6;
		} else {
			pairCount = 8;
		}
		this.pairsLeft = (pairCount * 3) / 2;
		for (int i = 0; i < this.pairsLeft; i++) {
			int value;
			int value2;
			int result;
			int expressionType = random.nextInt(4) + 1;
			if (expressionType == 1) {
				// Operands are drawn again while the answer string is already a label, so all
				// answers differ. Because of this, every label is unique, which indexOf relies on
				// further below.
				do {
					if (this.level <= 3) {
						value = random.nextInt(99) + 1;
						value2 = random.nextInt(99) + 1;
					} else {
						value = random.nextInt(130) + 1;
						value2 = random.nextInt(119) + 1;
					}
					result = value + value2;
				} while (this.cardLabels.contains(String.valueOf(result)));
				this.cardLabels.add(value + " + " + value2);
				pairExpressions.add(value + " + " + value2);
			} else if (expressionType == 2) {
				do {
					if (this.level <= 3) {
						value = random.nextInt(99) + 1;
						value2 = random.nextInt(99) + 1;
					} else {
						value = random.nextInt(130) + 1;
						value2 = random.nextInt(119) + 1;
					}
					result = value > value2 ? value - value2 : value2 - value;
				} while (this.cardLabels.contains(String.valueOf(result)));
				// The larger operand is written first so the answer is never negative; equal
				// operands give an answer of 0.
				if (value > value2) {
					this.cardLabels.add(value + " - " + value2);
					pairExpressions.add(value + " - " + value2);
				} else {
					this.cardLabels.add(value2 + " - " + value);
					pairExpressions.add(value2 + " - " + value);
				}
			} else if (expressionType == 3) {
				do {
					if (this.level <= 3) {
						value = random.nextInt(14) + 1;
						value2 = random.nextInt(9) + 1;
					} else {
						value = random.nextInt(19) + 1;
						value2 = random.nextInt(14) + 1;
					}
					result = value * value2;
				} while (this.cardLabels.contains(String.valueOf(result)));
				this.cardLabels.add(value2 + " * " + value);
				pairExpressions.add(value2 + " * " + value);
			} else {
				// The dividend is built as a product, so the division is always exact. Example:
				// value 7 and value2 3 give "21 / 3", with answer 7.
				do {
					if (this.level <= 3) {
						value = random.nextInt(19) + 1;
						value2 = random.nextInt(9) + 1;
					} else {
						value = random.nextInt(24) + 1;
						value2 = random.nextInt(19) + 1;
					}
					result = (value * value2) / value2;
				} while (this.cardLabels.contains(String.valueOf(result)));
				this.cardLabels.add((value * value2) + " / " + value2);
				pairExpressions.add((value * value2) + " / " + value2);
			}
			this.cardLabels.add(String.valueOf(result));
			pairExpressions.add(String.valueOf(result));
		}
		// Only cardLabels is shuffled; pairExpressions keeps generation order, with each
		// expression at an even index and its answer right after it.
		Collections.shuffle(this.cardLabels);
		this.matchKeys = new ArrayList();
		String currentKey = null;
		// Each key is the shuffled index of the expression, then "-", then the shuffled index of
		// its answer. Example: "12 + 5" at index 4 and "17" at index 9 give "4-9".
		for (int i2 = 0; i2 < pairExpressions.size(); i2++) {
			if (i2 % 2 == 0) {
				currentKey = String.valueOf(this.cardLabels.indexOf(pairExpressions.get(i2)));
			} else {
				// Separator keeps keys like "1"+"12" and "11"+"2" apart
				this.matchKeys.add(currentKey + "-" + String.valueOf(this.cardLabels.indexOf(pairExpressions.get(i2))));
			}
		}
	}

	/**
	 * Shows the final score and compares it with the record from getRecord. With no record and a
	 * score of 0, it shows 0 without saving. With no record and a positive score, it saves through
	 * saveRecord with false and shows the new-record label. A stored record below the score is
	 * saved over with true; otherwise the stored best is shown. The score is submitted when signed
	 * in.
	 */
	private void showRoundResult() {
		this.summaryPanel.setVisibility(View.INVISIBLE);
		YoYo.with(Techniques.FadeIn).duration(100L).pivot(Float.MAX_VALUE, Float.MAX_VALUE).playOn(findViewById(R.id.areaResumen));
		this.resultsPanel.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txtPuntajeFinal)).setText(String.valueOf(this.score));
		TextView title = (TextView) findViewById(R.id.label1);
		// This local scoreText hides the field of the same name and refers to the best-score
		// label.
		TextView scoreText = (TextView) findViewById(R.id.textScoreJuego);
		TextView record = (TextView) findViewById(R.id.txtNuevoRecord);
		ItemInfo itemInfo = this.dataStore.getRecord(this, this.gameKey);
		if (itemInfo == null) {
			if (this.score == 0) {
				title.setVisibility(View.VISIBLE);
				scoreText.setVisibility(View.VISIBLE);
				record.setVisibility(View.GONE);
				scoreText.setText(String.valueOf(this.score));
			} else {
				this.dataStore.saveRecord(this, false, this.gameKey, String.valueOf(this.score), true);
				title.setVisibility(View.GONE);
				scoreText.setVisibility(View.GONE);
				record.setVisibility(View.VISIBLE);
				float shadowRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.6f, getResources().getDisplayMetrics());
				record.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, Color.BLACK);
			}
		} else if (Integer.valueOf(itemInfo.getName()) < this.score) {
			this.dataStore.saveRecord(this, true, this.gameKey, String.valueOf(this.score), true);
			title.setVisibility(View.GONE);
			scoreText.setVisibility(View.GONE);
			record.setVisibility(View.VISIBLE);
			float shadowRadius2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.6f, getResources().getDisplayMetrics());
			record.setShadowLayer(shadowRadius2, shadowRadius2, shadowRadius2, Color.BLACK);
		} else {
			title.setVisibility(View.VISIBLE);
			scoreText.setVisibility(View.VISIBLE);
			record.setVisibility(View.GONE);
			scoreText.setText(itemInfo.getName());
		}
		if (this.isSignedIn()) {
			this.submitScore();
		}
	}

	/**
	 * Marks the round over and swaps the board for the summary. The continuation offer appears
	 * only when none was bought, a record exists and the score is at least half of it in integer
	 * division. Example: a record of 1500 needs 750, so 800 qualifies. In that case the reward is
	 * held back through needsCoins; otherwise it is paid now and the retry panel shows.
	 */
	private void endRound() {
		this.roundOver = true;
		this.cardGrid.setVisibility(View.GONE);
		this.boardLayout.setVisibility(View.GONE);
		this.summaryPanel.setVisibility(View.VISIBLE);
		if (!this.coinsUsed) {
			ItemInfo itemInfo = this.dataStore.getRecord(this, this.gameKey);
			if (itemInfo != null) {
				if (this.score >= Integer.valueOf(itemInfo.getName()).intValue() / 2) {
					this.needsCoins = true;
					this.coinOfferPanel.setVisibility(View.VISIBLE);
					this.retryPanel.setVisibility(View.GONE);
				} else {
					awardBonus();
					this.coinOfferPanel.setVisibility(View.GONE);
					this.retryPanel.setVisibility(View.VISIBLE);
				}
			} else {
				awardBonus();
				this.coinOfferPanel.setVisibility(View.GONE);
				this.retryPanel.setVisibility(View.VISIBLE);
			}
		} else {
			awardBonus();
			this.coinOfferPanel.setVisibility(View.GONE);
			this.retryPanel.setVisibility(View.VISIBLE);
		}
		YoYo.with(Techniques.BounceIn).duration(1000L).pivot(Float.MAX_VALUE, Float.MAX_VALUE).withListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// When AppSettings.isSoundOn() is false, GameStats level 2 or more shows the
				// interstitial; a lower level is raised by one instead.
				if (!AppSettings.isSoundOn()) {
					if (GameStats.getLevel() >= 2) {
						showInterstitial();
					} else {
						int currentLevel = GameStats.getLevel();
						new GameStats().setLevel(currentLevel + 1);
					}
				}
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationStart(Animator animation) {
			}
		}).playOn(findViewById(R.id.textFinJuego));
		// After 1600 ms, the summary fades out and showRoundResult fills in the results panel.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				YoYo.with(Techniques.FadeOut).duration(1100L).pivot(Float.MAX_VALUE, Float.MAX_VALUE).withListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationCancel(Animator animator) {
					}

					@Override
					public void onAnimationEnd(Animator animator) {
						showRoundResult();
					}

					@Override
					public void onAnimationRepeat(Animator animator) {
					}

					@Override
					public void onAnimationStart(Animator animator) {
					}
				}).playOn(findViewById(R.id.areaResumen));
			}
		}, 1600L);
	}

	private void submitScore() {
		submitScore(getString(R.string.leaderboard_calcuparejas), this.score);
	}

	/**
	 * The minutes value is score / 100 and coins is score / 500, each raised to at least 1 for any
	 * nonzero score, while a score of 0 gives 0 for both. Example: 1250 gives 12 and 2, and 80
	 * gives 1 and 1. The minutes value goes to bonusPointsText and coins to bonusTimeText.
	 */
	private void awardBonus() {
		int coins;
		int minutes;
		if (this.score == 0) {
			minutes = 0;
			coins = 0;
		} else {
			minutes = this.score / 100;
			coins = this.score / 500;
			if (minutes == 0) {
				minutes = 1;
			}
			if (coins == 0) {
				coins = 1;
			}
		}
		this.bonusPointsText.setText("+" + String.valueOf(minutes));
		this.bonusTimeText.setText("+" + String.valueOf(coins));
		this.dataStore.addReward(this, true, coins, minutes);
		// The coin label is not refreshed while needsCoins is still set, as on the back path,
		// where the activity finishes right afterwards.
		if (!this.needsCoins) {
			this.coinsText.setText(this.dataStore.getCoinsText(this));
		}
	}
}
