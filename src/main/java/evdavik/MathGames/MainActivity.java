/*
 * Runs the app's main menu screen. It sizes the menu widgets from the screen's pixel size and
 * estimated diagonal, animates them in and out with YoYo, and opens other activities only after
 * the exit animation has played. onCreate must store screenWidth and screenHeight before
 * layoutMainButtons and setupViews read them, and animateEntrance uses the views those steps
 * looked up. Coin totals and an ad-free flag live as ScoreStore-encoded rows in the local
 * puntuaciones table. Restored billing purchases and results from the purchase screen both update
 * those rows and end in onActivityResult, which shows a confirmation dialog. Preferences decide
 * whether the privacy dialog, a one-time promo and a rate prompt appear.
 */
package evdavik.MathGames;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.app.AlertDialog.Builder;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import evdavik.MathGames.multijugador.MenuOnlineActivity;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import app.games.BaseGameActivity;
import app.qualavik.AppSettings;
import app.qualavik.BillingManager;
import app.qualavik.ConnectivityChecker;
import app.qualavik.GameStats;
import app.qualavik.PrivacyPolicyDialog;
import app.qualavik.PromoDialog;
import app.qualavik.PromoDialog.PromoGame;
import app.qualavik.ScoreDatabaseHelper;
import app.qualavik.ScoreStore;

public class MainActivity extends BaseGameActivity {
    private ImageView titleImage;
    private Button onePlayerButton;
    private Button twoPlayersButton;
    private LinearLayout menuLayout;
    private TextView versionText;
    private TextView infoText;

    private ImageButton tool1Button;
    private ImageButton tool2Button;
    private ImageButton tool3Button;
    private ImageButton tool4Button;

    /**
     * Navigation gate: it becomes true only when the tool2 bounce ends, about 2000 ms after
     * animateEntrance starts (1000 ms delay plus 1000 ms duration), and animateExit clears it.
     * While it is false the menu tap handlers do nothing.
     */
    private boolean animationsDone;
    /**
     * Handles returned by playOn for the four tool buttons. They are replaced on every entrance
     * and exit.
     */
    private YoYo.YoYoString tool1Anim;
    private YoYo.YoYoString tool2Anim;
    private YoYo.YoYoString tool3Anim;
    private YoYo.YoYoString tool4Anim;
    /**
     * The tap handlers that play the exit animation set this to true, so onResume knows the views
     * were slid or faded away and must replay the entrance. Handlers that leave the views in place
     * set it to false.
     */
    private boolean returningFromMenu = false;

    private int screenWidth;
    private int screenHeight;
    private BillingManager billingHelper;
    private FirebaseAnalytics analytics;

    /**
     * Starts false and is only ever set to true in this class, by the restored-purchase scan in
     * queryPurchases. saveAdFreePurchase persists it as "1" or "0".
     */
    boolean adsRemoved = false;

    private SharedPreferences prefs;

    /**
     * Called on every onCreate. It reassigns prefs to the same default preferences and writes
     * not_actualiz with commit, which writes synchronously before returning.
     */
    private void setNotUpdatedFlag() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("not_actualiz", true);
        editor.commit();
    }

    /**
     * versionText shows ScoreStore's score text and infoText its coin text. Any exception while
     * reading them sends the user to SplashActivity with FLAG_ACTIVITY_CLEAR_TOP instead of
     * leaving the menu half filled. Called from onResume and after a coin pack is credited.
     */
    private void refreshInfoTexts() {
        try {
            ScoreStore store = new ScoreStore();
            versionText.setText(store.getScoreText(this));
            infoText.setText(store.getCoinsText(this));
        } catch (Exception e) {
            Intent i = new Intent(this.getApplicationContext(), SplashActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(i);
        }
    }

    private void layoutMainButtons() {
        RelativeLayout rlButtons = findViewById(R.id.rl_botonesMenu);
        RelativeLayout.LayoutParams paramsButtons = (RelativeLayout.LayoutParams) rlButtons.getLayoutParams();
        // Keeps the tool button row 20 dp above the bottom of its parent. dpToPx converts using
        // the physical xdpi.
        paramsButtons.setMargins(0, 0, 0, this.dpToPx(20));
        rlButtons.setLayoutParams(paramsButtons);

        // Default icon size is a seventh of the screen width. For example, a 1080 px wide screen
        // gives 154 px icons.
        int iconSize = this.screenWidth / 7;
        int safePadding = this.dpToPx(12);
        int regularPadding = this.dpToPx(13);
        // Screens over 6.5 inches get smaller icons. Tall ones (height/width above 1.8) use
        // width/8. Others use width/11, so a 1600x2560 tablet (ratio 1.6) gets 145 px icons with
        // 15 dp padding.
        if (this.getScreenDiagonalInches() > 6.5) {
            if ((double) this.screenHeight / this.screenWidth > 1.8) {
                iconSize = this.screenWidth / 8;
                safePadding = this.dpToPx(13);
                regularPadding = this.dpToPx(13);
            } else {
                iconSize = this.screenWidth / 11;
                safePadding = this.dpToPx(15);
                regularPadding = this.dpToPx(15);
            }
        }

        // The outer buttons (tool1, tool4) use safePadding and the inner ones use regularPadding.
        // The two differ only in the default case, 12 dp against 13 dp.
        this.tool1Button = findViewById(R.id.btn_Pistas);
        this.tool1Button.getLayoutParams().width = iconSize;
        this.tool1Button.getLayoutParams().height = iconSize;
        this.tool1Button.setPadding(safePadding, safePadding, safePadding, safePadding);
        RelativeLayout.LayoutParams paramsPistas = (RelativeLayout.LayoutParams) this.tool1Button.getLayoutParams();
        // Five equal gaps share the width left over by four icons: a gap before each icon and one
        // after the last. With width 1080 and icon 154: (1080-616)/5 = 92 by integer division, so
        // left margins are 92, 338, 584 and 830, and the last icon ends at 984.
        int gaps = (this.screenWidth - iconSize * 4) / 5;
        paramsPistas.setMargins(gaps, 0, 0, 0);

        this.tool1Button.setLayoutParams(paramsPistas);

        this.tool2Button = findViewById(R.id.btn_PistasGordas);
        this.tool2Button.getLayoutParams().width = iconSize;
        this.tool2Button.getLayoutParams().height = iconSize;
        this.tool2Button.setPadding(regularPadding, regularPadding, regularPadding, regularPadding);
        RelativeLayout.LayoutParams paramsPistasGordas = (RelativeLayout.LayoutParams) this.tool2Button.getLayoutParams();
        // Each button's left margin is its index times the gap plus the widths of the icons to its
        // left. The margin is relative to the RelativeLayout parent.
        paramsPistasGordas.setMargins(gaps * 2 + iconSize, 0, 0, 0);
        this.tool2Button.setLayoutParams(paramsPistasGordas);

        this.tool3Button = findViewById(R.id.btn_VerRespuesta);
        this.tool3Button.getLayoutParams().width = iconSize;
        this.tool3Button.getLayoutParams().height = iconSize;
        this.tool3Button.setPadding(regularPadding, regularPadding, regularPadding, regularPadding);
        RelativeLayout.LayoutParams paramsVer = (RelativeLayout.LayoutParams) this.tool3Button.getLayoutParams();
        paramsVer.setMargins(gaps * 3 + iconSize * 2, 0, 0, 0);
        this.tool3Button.setLayoutParams(paramsVer);

        this.tool4Button = findViewById(R.id.btn_OtraOportunidad);
        this.tool4Button.getLayoutParams().width = iconSize;
        this.tool4Button.getLayoutParams().height = iconSize;
        this.tool4Button.setPadding(safePadding, safePadding, safePadding, safePadding);
        RelativeLayout.LayoutParams paramsOtraOp = (RelativeLayout.LayoutParams) this.tool4Button.getLayoutParams();
        paramsOtraOp.setMargins(gaps * 4 + iconSize * 3, 0, 0, 0);
        this.tool4Button.setLayoutParams(paramsOtraOp);
    }

    private void animateEntrance() {
        // The player buttons are enabled at once but become visible only after the 500 ms delay.
        // Taps before that still do nothing while animationsDone is false.
        this.onePlayerButton.setEnabled(true);
        this.twoPlayersButton.setEnabled(true);
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                MainActivity.this.onePlayerButton.setVisibility(View.VISIBLE);
                MainActivity.this.twoPlayersButton.setVisibility(View.VISIBLE);
                MainActivity.this.menuLayout.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideInLeft).duration(500L).pivot(Float.MAX_VALUE, Float.MAX_VALUE).playOn(MainActivity.this.findViewById(R.id.btn_1_jugador));
                YoYo.with(Techniques.SlideInRight).duration(500L).pivot(Float.MAX_VALUE, Float.MAX_VALUE).playOn(MainActivity.this.findViewById(R.id.btn_2_jugadores));
                YoYo.with(Techniques.SlideInLeft).duration(500L).pivot(Float.MAX_VALUE, Float.MAX_VALUE).playOn(MainActivity.this.findViewById(R.id.ll_MenuScores));
            }
        }, 500);
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                MainActivity.this.titleImage.setVisibility(View.VISIBLE);
                MainActivity.this.tool1Button.setVisibility(View.VISIBLE);
                MainActivity.this.tool2Button.setVisibility(View.VISIBLE);
                MainActivity.this.tool3Button.setVisibility(View.VISIBLE);
                MainActivity.this.tool4Button.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeIn).duration(500L).pivot(Float.MAX_VALUE, Float.MAX_VALUE).playOn(MainActivity.this.findViewById(R.id.img_Title));
                // The tool icons bounce in with staggered durations of 800, 1000, 1200 and 1400
                // ms, so they settle one after another from left to right.
                MainActivity.this.tool1Anim = YoYo.with(Techniques.BounceIn).duration(800L).playOn(MainActivity.this.findViewById(R.id.btn_Pistas));
                // Only this animation has a listener, so the menu unlocks when tool2 finishes,
                // before tool3 and tool4 have settled.
                MainActivity.this.tool2Anim = YoYo.with(Techniques.BounceIn).duration(1000L).withListener(new AnimatorListener() {
                    public void onAnimationStart(Animator animation) {
                    }

                    public void onAnimationEnd(Animator animation) {
                        MainActivity.this.animationsDone = true;
                    }

                    public void onAnimationCancel(Animator animation) {
                    }

                    public void onAnimationRepeat(Animator animation) {
                    }
                }).playOn(MainActivity.this.findViewById(R.id.btn_PistasGordas));
                MainActivity.this.tool3Anim = YoYo.with(Techniques.BounceIn).duration(1200L).playOn(MainActivity.this.findViewById(R.id.btn_VerRespuesta));
                MainActivity.this.tool4Anim = YoYo.with(Techniques.BounceIn).duration(1400L).playOn(MainActivity.this.findViewById(R.id.btn_OtraOportunidad));
            }
        }, 1000);
    }

    private void animateExit() {
        // The gate is cleared before anything animates, so a second tap during the 500 ms exit
        // cannot schedule a second activity launch.
        this.animationsDone = false;
        this.onePlayerButton.setEnabled(false);
        this.twoPlayersButton.setEnabled(false);
        // Every exit animation lasts 500 ms, matching the postDelayed delay in the tap handlers
        // that start the next activity.
        YoYo.with(Techniques.FadeOut).duration(500L).pivot(Float.MAX_VALUE, Float.MAX_VALUE).playOn(this.findViewById(R.id.img_Title));
        YoYo.with(Techniques.SlideOutLeft).duration(500L).pivot(Float.MAX_VALUE, Float.MAX_VALUE).playOn(this.findViewById(R.id.btn_1_jugador));
        YoYo.with(Techniques.SlideOutRight).duration(500L).pivot(Float.MAX_VALUE, Float.MAX_VALUE).playOn(this.findViewById(R.id.btn_2_jugadores));
        YoYo.with(Techniques.SlideOutLeft).duration(500L).pivot(Float.MAX_VALUE, Float.MAX_VALUE).playOn(this.findViewById(R.id.ll_MenuScores));
        this.tool1Anim = YoYo.with(Techniques.FadeOut).duration(500L).playOn(this.findViewById(R.id.btn_Pistas));
        this.tool2Anim = YoYo.with(Techniques.FadeOut).duration(500L).playOn(this.findViewById(R.id.btn_PistasGordas));
        this.tool3Anim = YoYo.with(Techniques.FadeOut).duration(500L).playOn(this.findViewById(R.id.btn_VerRespuesta));
        this.tool4Anim = YoYo.with(Techniques.FadeOut).duration(500L).playOn(this.findViewById(R.id.btn_OtraOportunidad));
    }

    private void showPrivacyPolicy() {
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(this);
        dialog.show();
    }

    // Restores ad-free purchases and consumes any pending coin packs.
    private void queryPurchases() {
        // A new BillingManager is made on each call and kept in billingHelper so the consume
        // callback below can reach it.
        this.billingHelper = new BillingManager(this);

        try {
            this.billingHelper.connect(new BillingManager.SetupListener() {
                public void onSetupFinished(BillingResult result, BillingClient billingClient) {
                    // A response code of 0 is the billing library's OK code. Any other setup
                    // result skips both queries silently.
                    if (result.getResponseCode() == 0) {
                        // "inapp" selects one-time products. The same query runs twice, once for
                        // ad removal and once for coin packs, and the two callbacks may arrive in
                        // either order.
                        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType("inapp").build();
                        billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
                            public void onQueryPurchasesResponse(BillingResult billingResult, List purchasesList) {
                                if (billingResult.getResponseCode() == 0) {
                                    Iterator iterator = purchasesList.iterator();

                                    while (iterator.hasNext()) {
                                        Purchase purchase = (Purchase) iterator.next();
                                        // Any purchase whose purchase.b() string contains noads1,
                                        // noads2 or noads3 sets the flag. The loop does not stop
                                        // early, and no match leaves the flag as it was.
                                        if (purchase.b().contains("noads1") || purchase.b().contains("noads2") || purchase.b().contains("noads3")) {
                                            MainActivity.this.adsRemoved = true;
                                        }
                                    }

                                    // After the scan, the current flag is handed to
                                    // AppSettings.setSoundOn and written to the pruebaJuego row.
                                    // This happens even when the list is empty, which stores "0"
                                    // unless the flag was already true.
                                    AppSettings settings = new AppSettings();
                                    settings.setSoundOn(MainActivity.this.adsRemoved);
                                    MainActivity.this.saveAdFreePurchase();
                                }
                            }
                        });
                        params = QueryPurchasesParams.newBuilder().setProductType("inapp").build();
                        billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
                            public void onQueryPurchasesResponse(BillingResult billingResult, List purchasesList) {
                                if (billingResult.getResponseCode() == 0) {
                                    Iterator iterator = purchasesList.iterator();

                                    while (iterator.hasNext()) {
                                        final Purchase purchase = (Purchase) iterator.next();
                                        // Coin packs are consumed first so they can be bought
                                        // again. Coins are credited only in the consume callback,
                                        // and only when it reports success.
                                        if (purchase.b().contains("monedas1") || purchase.b().contains("monedas2")) {
                                            String token = purchase.getPurchaseToken();
                                            MainActivity.this.billingHelper.consumeProduct(token, new BillingManager.ConsumeListener() {
                                                public void onConsumed(BillingResult billingResult, String purchaseToken) {
                                                    if (billingResult.getResponseCode() == 0) {
                                                        // Reuses this activity's own launch intent as a
                                                        // carrier for the "monedas" extra, then calls
                                                        // onActivityResult directly with request code 1 and
                                                        // RESULT_OK (-1). This shows the same confirmation
                                                        // dialog as a purchase made through
                                                        // DialogCompraActivity.
                                                        Intent i = MainActivity.this.getIntent();
                                                        if (purchase.b().contains("monedas1")) {
                                                            // monedas1 credits 200 coins and is reported as
                                                            // "mon200". monedas2 credits 500 and is reported as
                                                            // "mon500".
                                                            MainActivity.this.addScore(200);
                                                            i.putExtra("monedas", "mon200");
                                                        } else if (purchase.b().contains("monedas2")) {
                                                            MainActivity.this.addScore(500);
                                                            i.putExtra("monedas", "mon500");
                                                        }

                                                        // Refreshes the header texts so the new coin total
                                                        // shows at once.
                                                        MainActivity.this.refreshInfoTexts();
                                                        MainActivity.this.onActivityResult(1, -1, i);
                                                    }

                                                }
                                            });
                                        }
                                    }
                                }

                            }
                        });
                    }

                }

                // Disconnection is ignored. The next onCreate while online builds a new
                // connection.
                public void onDisconnected() {
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Counts every row in puntuaciones, so the coin row and the pruebaJuego row are counted too
     * when present. onCreate compares the result with 5 to decide on the rate prompt.
     */
    private int countPlayedGames() {
        int cant = 0;
        ScoreDatabaseHelper admin = new ScoreDatabaseHelper(this, "Puntuaciones", null, ScoreDatabaseHelper.getDatabaseVersion());
        SQLiteDatabase BaseDeDatos = admin.getWritableDatabase();
        Cursor fila = BaseDeDatos.rawQuery("SELECT COUNT(*) FROM puntuaciones", null);
        if (fila.moveToFirst()) {
            cant = fila.getInt(0);
            Log.d("zzzMathGames", "juegos jugados: " + String.valueOf(cant));
        }

        BaseDeDatos.close();
        return cant;
    }

    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        // Converts with the physical horizontal dpi divided by 160, not the logical density. For
        // example, xdpi 320 turns 20 dp into 40 px.
        int px = Math.round((float) dp * (displayMetrics.xdpi / (float) DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    private int getScreenHeight() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // Both getters read the default display's metrics at call time. onCreate caches the
        // results in screenWidth and screenHeight for the layout code.
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        return height;
    }

    private int getScreenWidth() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        return width;
    }

    private double getScreenDiagonalInches() {
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        // The diagonal is Pythagoras on the width and height in inches. For example, 1080x1920 at
        // 480 dpi gives 2.25 and 4.0 inches, so sqrt(5.06+16) is about 4.59 inches.
        double x = Math.pow((double) dm.widthPixels / (double) dm.xdpi, 2.0D);
        double y = Math.pow((double) dm.heightPixels / (double) dm.ydpi, 2.0D);
        double screenInches = Math.sqrt(x + y);
        // A width under 800 px paired with a diagonal over 6 inches triggers a recount with the
        // bucketed densityDpi. For example, 720x1280 reporting xdpi and ydpi of 160 gives 9.18
        // inches, but densityDpi 320 gives 4.59.
        if (dm.widthPixels < 800 && screenInches > 6.0D) {
            x = Math.pow((double) dm.widthPixels / (double) dm.densityDpi, 2.0D);
            y = Math.pow((double) dm.heightPixels / (double) dm.densityDpi, 2.0D);
            screenInches = Math.sqrt(x + y);
        }

        return screenInches;
    }

    private void addScore(int scoreToAdd) {
        ScoreStore store = new ScoreStore();
        ScoreDatabaseHelper admin = new ScoreDatabaseHelper(this, "Puntuaciones", null, ScoreDatabaseHelper.getDatabaseVersion());
        SQLiteDatabase db = admin.getWritableDatabase();
        // The coin row is keyed by the encoded key_monedasBBDD string, and its value is stored
        // encoded, so both must pass through ScoreStore.
        Cursor fila = db.rawQuery("SELECT max_punt FROM puntuaciones WHERE nom_juego='" + store.encode(this.getString(R.string.key_monedasBBDD)) + "'", null);
        int maxPuntuacion = 0;
        if (fila.moveToFirst()) {
            // If several rows match, the last one's value is used. With no row, the total stays 0
            // and the UPDATE below matches nothing, so nothing is stored.
            do {
                maxPuntuacion = Integer.valueOf(store.decode(fila.getString(0)));
            } while (fila.moveToNext());
        }

        // Writes back the encoded sum. For example, a stored 150 plus a 200-coin pack is stored as
        // encode("350").
        db.execSQL("UPDATE puntuaciones SET max_punt='" + store.encode(String.valueOf(maxPuntuacion + scoreToAdd)) + "' WHERE nom_juego='" + store.encode(this.getString(R.string.key_monedasBBDD)) + "'");
        db.close();
    }

    // The "pruebaJuego" row stores whether ads were removed ("1") or not ("0").
    private void saveAdFreePurchase() {
        ScoreStore store = new ScoreStore();
        ScoreDatabaseHelper admin = new ScoreDatabaseHelper(this, "Puntuaciones", null, ScoreDatabaseHelper.getDatabaseVersion());
        SQLiteDatabase db = admin.getWritableDatabase();
        Cursor fila = db.rawQuery("SELECT max_punt FROM puntuaciones WHERE nom_juego='" + store.encode("pruebaJuego") + "'", null);
        String dato_a_guardar = "0";
        if (this.adsRemoved) {
            dato_a_guardar = "1";
        }

        // Updates the existing pruebaJuego row, or inserts one with punt_subida 'true' on first
        // use.
        if (fila.moveToFirst()) {
            db.execSQL("UPDATE puntuaciones SET max_punt='" + store.encode(dato_a_guardar) + "' WHERE nom_juego='" + store.encode("pruebaJuego") + "'");
        } else {
            db.execSQL("INSERT INTO puntuaciones (nom_juego,max_punt,punt_subida)" + "VALUES ('" + store.encode("pruebaJuego") + "','" + store.encode(dato_a_guardar) + "','true')");
            db.close();
        }

    }

    private void showInterstitial(PromoDialog.PromoGame promoGame) {
        // Passes the cached screen size and the computed diagonal to PromoDialog together with the
        // chosen promo.
        new PromoDialog().show(this, this.screenWidth, this.screenHeight, this.getScreenDiagonalInches(), promoGame);
    }

    private void showRateDialog() {
        (new Builder(this)).setTitle(this.getString(R.string.valorar_valorar)).setMessage(Html.fromHtml(this.getString(R.string.msg_valorar))).setPositiveButton(this.getString(R.string.valorar_valorar_rate), new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Editor editor = MainActivity.this.prefs.edit();
                editor.putBoolean("msg_valorar", false);
                editor.commit();

                try {
                    // Tries the store app's scheme first. If no activity handles it, it opens the
                    // store's web page for the same package.
                    MainActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + MainActivity.this.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    MainActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + MainActivity.this.getPackageName())));
                }

            }
        }).setNegativeButton(this.getString(R.string.valorar_no_volver_mostrar), new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Editor editor = MainActivity.this.prefs.edit();
                editor.putBoolean("msg_valorar", false);
                editor.commit();
            }
        }).show();
    }

    private void setupViews() {
        // Converts 0.6 dp to pixels with the logical density and uses that value for the shadow's
        // radius and both offsets.
        float shadowDelta = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.6F, this.getResources().getDisplayMetrics());
        this.onePlayerButton.setShadowLayer(shadowDelta, shadowDelta, shadowDelta, Color.BLACK);
        this.twoPlayersButton.setShadowLayer(shadowDelta, shadowDelta, shadowDelta, Color.BLACK);
        ImageView imgLeft = findViewById(R.id.img_Left);
        // The two corner icons repeat the header texts' actions: the left one submits the score
        // and the right one opens the purchase screen.
        imgLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MainActivity.this.submitScore();
            }
        });
        ImageView imgRight = findViewById(R.id.img_Right);
        imgRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MainActivity.this.comprar(v);
            }
        });

        RelativeLayout rlMenuTitle = findViewById(R.id.rl_MenuTitle);
        // The title bar is screenHeight/17 high on screens over 6.5 inches and /14 otherwise. For
        // example, 2560/17 = 150 px, and 1920/14 = 137 px.
        if (this.getScreenDiagonalInches() > 6.5D) {
            rlMenuTitle.getLayoutParams().height = this.screenHeight / 17;
        } else {
            rlMenuTitle.getLayoutParams().height = this.screenHeight / 14;
        }

        // Large screens get bigger text and player buttons at 52% of the width. This overrides the
        // 60% width that onCreate set before calling this method.
        if (this.getScreenDiagonalInches() > 6.5D) {
            this.onePlayerButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 37.0F);
            this.twoPlayersButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 37.0F);
            this.onePlayerButton.getLayoutParams().width = (int) (this.screenWidth * 0.52D);
            this.twoPlayersButton.getLayoutParams().width = (int) (this.screenWidth * 0.52D);
            this.titleImage.getLayoutParams().width = (int) this.getResources().getDimension(R.dimen.IconWidth);
            this.titleImage.getLayoutParams().height = (int) this.getResources().getDimension(R.dimen.IconWidth);
            // The corner icons are square, with a side of one thirtieth of the screen height.
            imgLeft.getLayoutParams().width = this.screenHeight / 30;
            imgLeft.getLayoutParams().height = this.screenHeight / 30;
            imgRight.getLayoutParams().width = this.screenHeight / 30;
            imgRight.getLayoutParams().height = this.screenHeight / 30;
            RelativeLayout.LayoutParams imgLeftParams = (RelativeLayout.LayoutParams) imgLeft.getLayoutParams();
            imgLeftParams.setMargins(this.dpToPx(15), this.dpToPx(8), 0, 0);
            imgLeft.setLayoutParams(imgLeftParams);
            RelativeLayout.LayoutParams imgRightParams = (RelativeLayout.LayoutParams) imgRight.getLayoutParams();
            imgRightParams.setMargins(0, this.dpToPx(8), this.dpToPx(15), 0);
            imgRight.setLayoutParams(imgRightParams);
            RelativeLayout.LayoutParams versionTextParams = (RelativeLayout.LayoutParams) this.versionText.getLayoutParams();
            versionTextParams.setMargins(this.dpToPx(15), this.dpToPx(8), 0, 0);
            this.versionText.setLayoutParams(versionTextParams);
            RelativeLayout.LayoutParams infoTextParams = (RelativeLayout.LayoutParams) this.infoText.getLayoutParams();
            infoTextParams.setMargins(0, this.dpToPx(8), this.dpToPx(15), 0);
            this.infoText.setLayoutParams(infoTextParams);
            this.versionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27.0F);
            this.infoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27.0F);
            TextView tvMenuScores = findViewById(R.id.tv_MenuScores);
            tvMenuScores.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
            this.menuLayout.getLayoutParams().width = (int) (this.screenWidth * 0.8D);
            TextView tvRemoveAds = findViewById(R.id.tvRemoveAds);
            tvRemoveAds.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
        }

    }

    private void submitScore() {
        ScoreDatabaseHelper admin = new ScoreDatabaseHelper(this, "Puntuaciones", null, ScoreDatabaseHelper.getDatabaseVersion());
        SQLiteDatabase db = admin.getWritableDatabase();
        ScoreStore scoreStore = new ScoreStore();
        // Reads this game's best-score row, keyed by the encoded skey_nombreJuegoBBDD, and decodes
        // its second column.
        Cursor fila = db.rawQuery("SELECT nom_juego,max_punt FROM puntuaciones WHERE nom_juego='" + scoreStore.encode(this.getString(R.string.skey_nombreJuegoBBDD)) + "'", null);
        int maxscore = 0;
        if (fila.moveToFirst()) {
            // The last matching row wins. With no row, 0 is submitted.
            do {
                maxscore = Integer.parseInt(scoreStore.decode(fila.getString(1)));
            } while (fila.moveToNext());
        }

        db.close();
        // The score is submitted only when signed in. The leaderboard then opens right away.
        boolean signedIn = this.isSignedIn();
        if (signedIn) {
            String leaderboardId = this.getString(R.string.leaderboard_id);

            try {
                this.submitScore(leaderboardId, (long) maxscore);
                this.showLeaderboard(leaderboardId);
            } catch (Exception e) {
                Builder builder = new Builder(this);
                builder.setTitle(R.string.str_Error);
                builder.setMessage(R.string.title_recordname);
                builder.setPositiveButton(R.string.str_Ok, new OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        } else {
            Builder builder = new Builder(this);
            builder.setTitle(R.string.str_Error);
            builder.setMessage(R.string.title_recordname);
            builder.setPositiveButton(R.string.str_Ok, new OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }

    }

    public void UnJugadorClicked(View view) {
        // Taps are ignored until the entrance animation has unlocked the menu. This also stops
        // repeated taps during the exit.
        if (this.animationsDone) {
            // Setting the flag makes onResume replay the entrance when the user comes back.
            this.returningFromMenu = true;
            this.animateExit();
            (new Handler()).postDelayed(new Runnable() {
                public void run() {
                    Intent i = new Intent(MainActivity.this.getApplicationContext(), MenuJuegosActivity.class);
                    MainActivity.this.startActivity(i);
                    MainActivity.this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                }
            }, 500);
        }

    }

    /**
     * Same gated exit-then-launch sequence as UnJugadorClicked, opening the settings screen.
     */
    public void ajustes(View view) {
        if (this.animationsDone) {
            this.returningFromMenu = true;
            this.animateExit();
            (new Handler()).postDelayed(new Runnable() {
                public void run() {
                    Intent i = new Intent(MainActivity.this.getApplicationContext(), AjustesActivity.class);
                    MainActivity.this.startActivity(i);
                    MainActivity.this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                }
            }, 500);
        }

    }

    public void comprar(View view) {
        // This handler has no animation gate and no exit animation, so the flag is cleared to stop
        // onResume from replaying an entrance over views that are still visible.
        this.returningFromMenu = false;
        ConnectivityChecker checker = new ConnectivityChecker();
        boolean online = checker.isOnline(this);
        // Offline users get a short toast and nothing opens.
        if (!online) {
            Toast.makeText(this, this.getString(R.string.cant_connect), Toast.LENGTH_SHORT).show();
        } else {
            Intent i = new Intent(this.getApplicationContext(), DialogCompraActivity.class);
            // Request code 1 is the only code that onActivityResult handles.
            this.startActivityForResult(i, 1);
            this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        }
    }

    /**
     * Same gated exit-then-launch sequence as UnJugadorClicked, opening the two-player menu.
     */
    public void dosJugadoresClicked(View view) {
        if (this.animationsDone) {
            this.returningFromMenu = true;
            this.animateExit();
            (new Handler()).postDelayed(new Runnable() {
                public void run() {
                    Intent i = new Intent(MainActivity.this.getApplicationContext(), MenuDosJugadoresActivity.class);
                    MainActivity.this.startActivity(i);
                    MainActivity.this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                }
            }, 500);
        }

    }

    /**
     * Opens the publisher's listing in the store app, or its web page if no activity can handle
     * the store scheme. The flag is cleared because the menu stays visible.
     */
    public void moreApps(View view) {
        this.returningFromMenu = false;

        try {
            this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pub:Acme Games")));
        } catch (ActivityNotFoundException e) {
            this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/developer?id=Acme+Games")));
        }

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with non-null data is handled, and resultCode is not checked. The
        // data must carry a "monedas" string extra, because the bundle and the string are used
        // without null checks.
        if (requestCode == 1 && data != null) {
            Bundle extras = data.getExtras();
            String valMonedas = extras.getString("monedas");
            String msg = "";
            // Accepted values are "10" (the coins-already-owned message), "monNNN" and "adsNNN".
            // Any "mon" value other than 200 gets the second coin-pack message.
            if (valMonedas.equals("10")) {
                msg = this.getString(R.string.titulo_tienes_monedas);
            } else if (valMonedas.contains("mon")) {
                if (valMonedas.replace("mon", "").equals("200")) {
                    msg = this.getString(R.string.compra_msg_monedas1);
                } else {
                    msg = this.getString(R.string.compra_msg_monedas2);
                }
            } else if (valMonedas.contains("ads")) {
                // The text after "ads" picks the follow-up line. For example, "ads500" gives "500"
                // and the second coin-pack message, and a value with no known number gives the
                // ads-only message.
                String tipoPack = valMonedas.replace("ads", "");

                if (tipoPack.equals("200")) {
                    msg = this.getString(R.string.compra_msg_ads) + "\n" + this.getString(R.string.compra_msg_monedas1);
                } else if (tipoPack.equals("500")) {
                    msg = this.getString(R.string.compra_msg_ads) + "\n" + this.getString(R.string.compra_msg_monedas2);
                } else {
                    msg = this.getString(R.string.compra_msg_ads) + "\n" + this.getString(R.string.compra_msg_adsOnly);
                }

                // Ad-removal results also store the encoded "1" in the pruebaJuego row, updating
                // it or inserting it like saveAdFreePurchase does.
                ScoreDatabaseHelper admin = new ScoreDatabaseHelper(this, "Puntuaciones", null, ScoreDatabaseHelper.getDatabaseVersion());
                SQLiteDatabase db = admin.getWritableDatabase();
                ScoreStore scoreStore = new ScoreStore();
                Cursor fila = db.rawQuery("SELECT max_punt FROM puntuaciones WHERE nom_juego='" + scoreStore.encode("pruebaJuego") + "'", null);
                if (fila.moveToFirst()) {
                    db.execSQL("UPDATE puntuaciones SET max_punt='" + scoreStore.encode("1") + "' WHERE nom_juego='" + scoreStore.encode("pruebaJuego") + "'");
                } else {
                    db.execSQL("INSERT INTO puntuaciones (nom_juego,max_punt,punt_subida)" + "VALUES ('" + scoreStore.encode("pruebaJuego") + "','" + scoreStore.encode("1") + "','true')");
                    db.close();
                }

                AppSettings settings = new AppSettings();
                // Any ad-removal result passes true to AppSettings.setSoundOn, matching what
                // queryPurchases does when it finds an ad purchase.
                settings.setSoundOn(true);
            }

            (new Builder(this)).setTitle(this.getString(R.string.msg_compras_title2)).setMessage(msg).setPositiveButton(android.R.string.ok, new OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.analytics = FirebaseAnalytics.getInstance(this);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        this.setContentView(R.layout.activity_main);
        // prefs is already set above, and this call reassigns the same preferences before writing
        // the flag.
        this.setNotUpdatedFlag();
        // Screen sizes must be cached before layoutMainButtons and setupViews, which read them.
        this.screenWidth = this.getScreenWidth();
        this.screenHeight = this.getScreenHeight();
        this.layoutMainButtons();
        this.titleImage = findViewById(R.id.img_Title);
        this.onePlayerButton = findViewById(R.id.btn_1_jugador);
        // Player buttons are 60% of the width and 8% of the height. For example, 1080x1920 gives
        // 648x153 px, and setupViews may narrow them on large screens.
        this.onePlayerButton.getLayoutParams().width = (int) (this.screenWidth * 0.6D);
        this.onePlayerButton.getLayoutParams().height = (int) (this.screenHeight * 0.08D);
        this.twoPlayersButton = findViewById(R.id.btn_2_jugadores);
        this.twoPlayersButton.getLayoutParams().width = (int) (this.screenWidth * 0.6D);
        this.twoPlayersButton.getLayoutParams().height = (int) (this.screenHeight * 0.08D);
        this.menuLayout = findViewById(R.id.ll_MenuScores);
        this.versionText = findViewById(R.id.tvVersion);
        this.versionText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MainActivity.this.submitScore();
            }
        });
        this.infoText = findViewById(R.id.tv_infoText);
        this.infoText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MainActivity.this.comprar(v);
            }
        });
        this.setupViews();
        // Starts the entrance directly. onResume skips its own replay on this first resume because
        // returningFromMenu is still false.
        this.animateEntrance();

        // Resets the shared level and score to 0 each time the menu is created.
        GameStats gameStats = new GameStats();
        gameStats.setLevel(0);
        gameStats.setScore(0);
        ConnectivityChecker cChecker = new ConnectivityChecker();
        boolean online = cChecker.isOnline(this.getApplicationContext());
        // Purchases are restored only when a connection is available, so offline launches keep the
        // stored ad-free flag.
        if (online) {
            this.queryPurchases();
        }

        boolean aceptadoPrivacidad = this.prefs.getBoolean("aceptadoPrivacidad", false);
        // The privacy dialog shows on every launch until the aceptadoPrivacidad preference becomes
        // true.
        if (!aceptadoPrivacidad) {
            this.showPrivacyPolicy();
        }

        // Registers these test device identifiers with the Mobile Ads SDK before initialisation.
        // The completion callback does nothing.
        List<String> testDeviceIds = Arrays.asList("3ED35ED8B6C75075173E8A3E1CA00BAC", "B0ACCC7831DC41944B9E4E8C362B3194");
        RequestConfiguration configuration = (new RequestConfiguration.Builder()).setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        String AppName = "puertas";
        // The preference key written below is the literal form of this same key, so a change to
        // AppName must be made in both places.
        boolean mostrado = this.prefs.getBoolean("mostrado_descarg_" + AppName, false);
        if (!mostrado) {
            int numJugado = this.prefs.getInt("numJugado", 0);
            Log.d("zzzADSPedirIntertitial", "numJugado: " + numJugado);
            // The counter starts at 0 and goes up once per launch. Launches one to three store 1,
            // 2 and 3, and the fourth launch (value 3) shows the promo once and sets the shown
            // flag.
            if (numJugado > 2) {
                this.showInterstitial(PromoGame.DOORS);
                Editor editor = this.prefs.edit();
                editor.putBoolean("mostrado_descarg_puertas", true);
                editor.apply();
            } else {
                Editor editor = this.prefs.edit();
                editor.putInt("numJugado", numJugado + 1);
                editor.apply();
            }
        } else {
            // Once the promo has been shown, later launches offer the rate prompt while
            // msg_valorar is true and puntuaciones holds more than 5 rows.
            boolean muestra_msg_valorar = this.prefs.getBoolean("msg_valorar", true);
            if (muestra_msg_valorar) {
                int juegosJugados = this.countPlayedGames();
                if (juegosJugados > 5) {
                    this.showRateDialog();
                }
            }
        }

    }

    public void onDestroy() {
        super.onDestroy();

        try {
            // The player is released only when music is enabled and the service is bound. Any
            // exception is ignored so the activity can still be destroyed.
            boolean music = this.isMusicEnabled();
            if (music && this.musicService != null) {
                this.musicService.releasePlayer();
            }
        } catch (Exception e) {
        }

    }

    protected void onResume() {
        super.onResume();
        // After returning from a menu that played the exit animation, the entrance is replayed
        // after 400 ms and the flag is cleared so it runs only once.
        if (this.returningFromMenu) {
            (new Handler()).postDelayed(new Runnable() {
                public void run() {
                    MainActivity.this.animateEntrance();
                }
            }, 400);
            this.returningFromMenu = false;
        }

        // Runs on every resume, so coin or score changes made in other screens show up here.
        this.refreshInfoTexts();
    }

    public void onlineClicked(View view) {
        // Requires sign-in first, then a connection. Any exception while opening the online menu
        // shows the same sign-in error as not being signed in.
        boolean mGameHelper = this.isSignedIn();
        if (mGameHelper) {
            try {
                ConnectivityChecker cChecker = new ConnectivityChecker();
                boolean online = cChecker.isOnline(this);
                if (!online) {
                    Toast.makeText(this.getApplicationContext(), this.getString(R.string.cant_connect), Toast.LENGTH_SHORT).show();
                } else {
                    Intent i = new Intent(this.getApplicationContext(), MenuOnlineActivity.class);
                    this.startActivity(i);
                    this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                }
            } catch (Exception e) {
                Builder builder = new Builder(this);
                builder.setTitle(R.string.str_Error);
                builder.setMessage(R.string.title_iniciarsession);
                builder.setPositiveButton(R.string.str_Ok, new OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        } else {
            Builder builder = new Builder(this);
            builder.setTitle(R.string.str_Error);
            builder.setMessage(R.string.title_iniciarsession);
            builder.setPositiveButton(R.string.str_Ok, new OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }

    }

    public void rateApp(View view) {
        // Opens this app's store listing like the rate dialog's positive button, but leaves
        // msg_valorar unchanged.
        this.returningFromMenu = false;

        try {
            this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + this.getPackageName())));
        } catch (ActivityNotFoundException e) {
            this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName())));
        }

    }
}
