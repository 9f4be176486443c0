/*
 * Shows a dialog-styled store screen where the player gains coins either by buying one of five
 * one-time store products or by watching a rewarded ad. onCreate sizes the layout for the screen
 * and wires the buttons. It calls connectBilling last, which loads the products into the static
 * products_list and writes each price onto its button. A purchase button sets the 1-based
 * selectedProductIndex and calls purchaseSelectedProduct, which consumes the bought item, adds
 * coins through addCoins and finishes with RESULT_OK and a "monedas" extra. The continue button
 * runs mostrarRecompensada, which grants 10 coins when the ad pays out, and every showProgress
 * call replaces the shared progressDialog that the callbacks later dismiss.
 */
package evdavik.MathGames;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.ArrayList;
import java.util.List;

import app.games.BaseGameActivity;

import app.qualavik.ConnectivityChecker;
import app.qualavik.AppSettings;
import app.qualavik.BillingManager;
import app.qualavik.ScoreDatabaseHelper;
import app.qualavik.ScoreStore;
import app.qualavik.InterstitialAdManager;

public class DialogCompraActivity extends BaseGameActivity {

    /**
     * Screen diagonal in inches from getScreenDiagonal; above 6.5 onCreate switches to the larger
     * tablet sizing.
     */
    private double diag_pulg;
    /**
     * Replaced by every showProgress call, so callbacks always dismiss whichever dialog was shown
     * last.
     */
    private ProgressDialog progressDialog;
    /**
     * Set when the user cancels the progress dialog that has a cancel listener; onLoaded checks it
     * so an ad that finishes loading after the user backed out is never shown.
     */
    private boolean cancelled = false;
    private ScoreStore cipher;
    /**
     * 1-based: buttons one to five set 1 to 5, and purchaseSelectedProduct reads products_list at
     * this value minus one, so button3 buys entry 2.
     */
    private int selectedProductIndex = 2;

    private Button button1, button2, button3, button4, button5;
    private BillingManager billingManager;
    /**
     * Static, so the loaded product list is shared by every instance of this activity; each
     * successful query replaces it with a new list.
     */
    private static ArrayList products_list;
    /**
     * Set only after a consumption succeeds, so any later update reaching the same listener is
     * ignored and coins are not granted twice.
     */
    private boolean purchaseCompleted = false;
    /**
     * Lets onDismissed tell an ad that paid out from one closed before the reward.
     */
    private boolean recompensaOtorgada;

    private int ancho_pantalla;
    private int alto_pantalla;

    /**
     * Shows the loading dialog without a cancel listener, creates a new BillingManager and queries
     * the store; the listener dismisses the dialog and either fills the button prices or shows the
     * load-failure toast. It reads button1 to button5, so it must run after onCreate has assigned
     * them.
     */
    private void connectBilling() {
        showProgress(false);

        billingManager = new BillingManager(this);
        billingManager.queryInventory(new BillingManager.ProductsQueryListener() {
            @Override
            public void onProductsLoaded(List products)
            {
                // True means the failure toast is shown; it starts true so a null product list
                // falls straight through to the toast.
                boolean conexion = true;

                if (products != null) {
                    // A fresh ArrayList is built, so products_list never shares the list object
                    // handed to the callback.
                    products_list = new ArrayList();
                    products_list.addAll(products);

                    try {
                        // Show the store prices on the five purchase buttons
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                button1.setText(((com.android.billingclient.api.ProductDetails) products_list.get(0)).getOneTimePurchaseOfferDetails().getFormattedPrice());
                                button2.setText(((com.android.billingclient.api.ProductDetails) products_list.get(1)).getOneTimePurchaseOfferDetails().getFormattedPrice());
                                button3.setText(((com.android.billingclient.api.ProductDetails) products_list.get(2)).getOneTimePurchaseOfferDetails().getFormattedPrice());
                                button4.setText(((com.android.billingclient.api.ProductDetails) products_list.get(3)).getOneTimePurchaseOfferDetails().getFormattedPrice());
                                button5.setText(((com.android.billingclient.api.ProductDetails) products_list.get(4)).getOneTimePurchaseOfferDetails().getFormattedPrice());
                            }
                        }, 50);

                        // Cleared once the price update is posted, which suppresses the failure
                        // toast.
                        conexion = false;
                    } catch (Exception ex) {
                        conexion = true;
                    }
                }

                // Dismissed directly here, whereas onNoProducts dismisses inside a runnable posted
                // to the main looper.
                progressDialog.dismiss();

                if (conexion) {
                    // The failure toast is delayed 200 ms on the main looper, after the dialog is
                    // gone.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), getString(R.string.dialogcompra_mensaje3), Toast.LENGTH_LONG ).show();
                        }
                    },200);
                }
            }
            @Override
            public void onNoProducts() {
                // Both the dismissal and the toast run on the main looper after 200 ms.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), getString(R.string.dialogcompra_mensaje3), Toast.LENGTH_LONG ).show();
                    }
                },200);
            }
        });
    }

    /**
     * Starts the store purchase for entry selectedProductIndex minus one. If products_list is
     * still null or has too few entries, the lookup throws before any flow starts; each button
     * handler catches that and shows dialogcompra_mensaje1.
     */
    private void purchaseSelectedProduct() {
        purchaseCompleted = false;
        billingManager.launchPurchaseFlow((com.android.billingclient.api.ProductDetails) products_list.get(selectedProductIndex-1), new BillingManager.PurchaseUpdateListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List purchases)
            {
                // Once a consumption has granted coins, any further update for this listener does
                // nothing.
                if (!purchaseCompleted)
                {
                    if ((billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) && (purchases != null))
                    {
                        // Only the first purchase in the update is examined.
                        final Purchase purchase = (Purchase) purchases.get(0);
                        final Intent intent = getIntent();
                        String purchaseToken = purchase.getPurchaseToken();

                        // Items whose b() string contains monedas1 or monedas2 are consumed by
                        // token through consumeProduct; every other item goes through
                        // consumePurchase with the whole Purchase object.
                        if (purchase.b().contains("monedas1") || purchase.b().contains("monedas2"))
                        {
                            billingManager.consumeProduct(purchaseToken, new BillingManager.ConsumeListener() {
                                @Override
                                public void onConsumed(BillingResult billingResult, String purchaseToken)
                                {
                                    // Coins are added only after the store confirms the
                                    // consumption; a non-OK result leaves the screen open with
                                    // nothing granted and no message.
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                                    {
                                        // monedas1 adds 200 coins and tags the result mon200;
                                        // monedas2 adds 500 and tags mon500.
                                        if (purchase.b().contains("monedas1")) { addCoins(200); intent.putExtra("monedas", "mon200"); }
                                        else if (purchase.b().contains("monedas2")) { addCoins(500); intent.putExtra("monedas", "mon500"); }

                                        purchaseCompleted = true;
                                        billingManager.release();
                                        // The intent that launched this activity is returned as
                                        // its result, now carrying the tag in the "monedas" extra.
                                        setResult(RESULT_OK, intent);
                                        DialogCompraActivity.this.finish();
                                    }
                                }
                            });
                        }
                        else
                        {
                            billingManager.consumePurchase(purchase, new BillingManager.PurchaseConsumeListener() {
                                @Override
                                public void onPurchaseConsumed(BillingResult billingResult)
                                {
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                                    {
                                        // noads1, noads2 and noads3 add 200, 500 and 1000 coins
                                        // with tags ads200, ads500 and ads1000. An item matching
                                        // none of them still finishes with RESULT_OK, but adds no
                                        // coins and sets no tag.
                                        if (purchase.b().contains("noads1")) { addCoins(200); intent.putExtra("monedas", "ads200"); }
                                        else if (purchase.b().contains("noads2")) { addCoins(500); intent.putExtra("monedas", "ads500"); }
                                        else if (purchase.b().contains("noads3")) { addCoins(1000); intent.putExtra("monedas", "ads1000"); }

                                        purchaseCompleted = true;
                                        billingManager.release();
                                        setResult(RESULT_OK, intent);
                                        DialogCompraActivity.this.finish();
                                    }
                                }
                            });
                        }
                    } else {
                        // A user cancel closes the flow silently; any other failure, including an
                        // OK code with a null purchase list, shows dialogcompra_mensaje1.
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.USER_CANCELED) {
                            Toast.makeText(getApplicationContext(), getString(R.string.dialogcompra_mensaje1), Toast.LENGTH_LONG ).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Pixel height from the default display; onCreate uses it as the base for every height
     * fraction.
     */
    private int getScreenHeight()
    {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        return displayMetrics.heightPixels;
    }

    /**
     * Pixel width from the default display; the base for the frame, button and icon widths in
     * onCreate.
     */
    private int getScreenWidth()
    {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        return displayMetrics.widthPixels;
    }

    /**
     * Diagonal in inches from the per-axis physical dpi. For example, 1080x1920 at xdpi and ydpi
     * 400 gives 2.7 and 4.8 inches, and sqrt(7.29 + 23.04) is about 5.51.
     */
    private double getScreenDiagonal()
    {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        double x = Math.pow(dm.widthPixels/dm.xdpi,2);
        double y = Math.pow(dm.heightPixels/dm.ydpi,2);
        double scrdiag = Math.sqrt(x+y);

        int ancho_pant = dm.widthPixels;

        // A screen narrower than 800 px that still measures over 6 inches is recomputed with
        // densityDpi for both axes. For example, 720x1280 at densityDpi 320 gives 2.25 and 4, and
        // sqrt(5.0625 + 16) is about 4.59.
        if (ancho_pant < 800 && scrdiag>6.0) {
            x = Math.pow(ancho_pant/(double) dm.densityDpi, 2);
            y = Math.pow( dm.heightPixels / (double) dm.densityDpi, 2);
            scrdiag = Math.sqrt(x + y);
        }

        return scrdiag;
    }

    /**
     * Scales by xdpi over DENSITY_DEFAULT (160), not by the logical density; with xdpi 320 the
     * factor is 2, so 20 dp becomes 40 px, rounded to the nearest pixel.
     */
    private int dpToPx(int dp)
    {
        float density = getApplicationContext().getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;
        return Math.round(dp * density);
    }

    /**
     * Adds to the player's stored coin total in the puntuaciones table. The player row is matched
     * by nom_juego equal to the encoded R.string.jugador, and the value is decoded before the
     * addition and encoded again when written back.
     */
    private void addCoins(int cantidad)
    {
        SQLiteDatabase db1 = new ScoreDatabaseHelper(DialogCompraActivity.this, "Puntuaciones", null, ScoreDatabaseHelper.getDatabaseVersion()).getWritableDatabase();
        Cursor playerCursor1 = db1.rawQuery("SELECT max_punt FROM puntuaciones WHERE nom_juego='" + cipher.encode(getString(R.string.jugador)) + "'", null);
        int max_punt = 0;

        // With several matching rows the last one read wins. With none the total stays 0, and the
        // UPDATE below then changes nothing, so the coins are not stored. A decoded value that is
        // not an integer makes parseInt throw out of this method.
        if (playerCursor1.moveToFirst()) { do { max_punt = Integer.parseInt(cipher.decode(playerCursor1.getString(0))); } while (playerCursor1.moveToNext()); }

        // For example, a stored total that decodes to 150 plus a 200-coin purchase writes back the
        // encoded string "350".
        max_punt += cantidad;

        db1.execSQL("UPDATE puntuaciones SET max_punt='"+cipher.encode(String.valueOf(max_punt))+"' WHERE nom_juego='"+cipher.encode(getString(R.string.jugador))+"'");

        playerCursor1.close();
        db1.close();
    }

    /**
     * Plays a rewarded ad for 10 coins. It expects the cancelable progress dialog from
     * showProgress(true) to be showing, and every path dismisses it.
     */
    private void mostrarRecompensada() {
        ConnectivityChecker connectivityChecker = new ConnectivityChecker();
        boolean conexionInternet = connectivityChecker.isOnline(this);

        // Offline, no ad is requested: the dialog is dismissed and menuprincipal_mensaje5 is
        // shown.
        if (!conexionInternet) {
            progressDialog.dismiss();
            Toast.makeText(DialogCompraActivity.this,getString(R.string.menuprincipal_mensaje5),Toast.LENGTH_SHORT).show();
        } else {

            // Reset before each load so a reward from an earlier ad cannot suppress the error
            // dialog for this one.
            recompensaOtorgada = false;
            InterstitialAdManager adManager = new InterstitialAdManager(this);
            adManager.loadRewardedAd(new InterstitialAdManager.AdLoadListener() {
                @Override
                public void onLoaded() {
                    progressDialog.dismiss();
                    // Background music is paused while the ad plays; exceptions from the music
                    // service are swallowed here and in every resume call below.
                    try { if (isMusicEnabled()) { if (musicService != null) { musicService.pause(); } } } catch (Exception ex) {}

                    // If the user cancelled the dialog while loading, the ad is dropped and music
                    // stays paused.
                    if (!cancelled) {
                        adManager.showRewardedAd(new InterstitialAdManager.AdShowListener() {
                            @Override
                            public void onRewarded(RewardItem rewardItem) {
                                // Set before finishing so onDismissed, if it also runs, does not
                                // show the error dialog.
                                recompensaOtorgada = true;
                                addCoins(10);
                                Intent intent = getIntent();
                                // The caller receives "10" in the "monedas" extra, unlike the
                                // purchase tags such as mon200.
                                intent.putExtra("monedas", "10");

                                billingManager.release();
                                setResult(RESULT_OK, intent);
                                DialogCompraActivity.this.finish();
                            }

                            @Override
                            public void onDismissed() {
                                progressDialog.dismiss();
                                // Closing the ad without the reward shows the warning dialog;
                                // music resumes in either case.
                                if (!recompensaOtorgada) {
                                    showAdErrorDialog();
                                }
                                try { if (isMusicEnabled()) { if (musicService != null) { musicService.start(); } } } catch (Exception ex) {}
                            }

                            @Override
                            public void onFailedToShow(AdError error) {
                                // A failed show and a failed load below both resume music and show
                                // dialogo_mensaje4.
                                progressDialog.dismiss();
                                try { if (isMusicEnabled()) { if (musicService != null) { musicService.start(); } } } catch (Exception ex) {}
                                Toast.makeText(getApplicationContext(),getString(R.string.dialogo_mensaje4),Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }

                @Override
                public void onFailed() {
                    // The null check guards a load failure arriving when no dialog was ever
                    // created.
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    try {
                        if (isMusicEnabled()) {
                            if (musicService != null) {
                                musicService.start();
                            }
                        }
                    } catch (Exception ignored) {}
                    Toast.makeText(getApplicationContext(), getString(R.string.dialogo_mensaje4), Toast.LENGTH_LONG).show();
                }
            });

        }
    }

    /**
     * Warning for an ad closed before its reward; the OK button only closes the dialog.
     */
    private void showAdErrorDialog() {
        AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(this,R.style.AlertDialogCustom);

        alertDialogBuilder1.setTitle(R.string.aviso);
        alertDialogBuilder1.setMessage(R.string.dialogcompra_mensaje6);
        alertDialogBuilder1.setPositiveButton(R.string.aceptar,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        alertDialogBuilder1.show();
    }

    /**
     * With withCancel true, cancelling sets the cancelled flag read by mostrarRecompensada; the
     * billing load passes false, so cancelling that dialog changes no state.
     */
    private void showProgress(boolean withCancel) {
        progressDialog = new ProgressDialog(DialogCompraActivity.this,R.style.AlertDialogCustom);
        progressDialog.setTitle(getString(R.string.aviso_cargando));
        if (!withCancel) {
            progressDialog.setMessage(getString(R.string.aviso_cargando_mensaje));
        } else {
            progressDialog.setMessage(getString(R.string.aviso_cargando_mensaje2));
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelled = true;
                }
            });
        }
        // Both variants can be dismissed with back, but only the withCancel one records it.
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the right-exit animation while the activity closes.
        overridePendingTransition(R.anim.none,R.anim.derecha_salir);
    }

    /**
     * Builds the dialog-styled window, sizes it for the screen, wires every button and ends by
     * loading products.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked on every API level except Oreo (API 26).
        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.activity_dialog_compra);
        // Touches outside the frame do not close the activity, so only back, a purchase or a
        // reward ends it.
        this.setFinishOnTouchOutside(false);

        ancho_pantalla = getScreenWidth();
        alto_pantalla = getScreenHeight();
        diag_pulg = getScreenDiagonal();

        cipher = new ScoreStore();

        RelativeLayout marco1 = (RelativeLayout) findViewById(R.id.marco1);
        // The frame takes 90% of the width and 80% of the height; on 1080x1920 that is 972x1536
        // px. The tablet and tall-screen branches below may override it.
        marco1.getLayoutParams().width = (int) (ancho_pantalla * 0.90);
        marco1.getLayoutParams().height = (int)(alto_pantalla*0.80);

        Button botonSeguir = (Button) findViewById(R.id.boton_seguir);
        RelativeLayout fondo1 = (RelativeLayout) findViewById(R.id.fondo_bt1);
        RelativeLayout fondo2 = (RelativeLayout) findViewById(R.id.fondo_bt2);
        RelativeLayout fondo3 = (RelativeLayout) findViewById(R.id.fondo_bt3);

        botonSeguir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before the new dialog appears, so a cancel on an earlier ad
                // does not block this one.
                cancelled = false;
                showProgress(true);
                mostrarRecompensada();
            }
        });

        button1 = (Button) findViewById(R.id.boton1);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each purchase button stores its product number and converts any exception from
                // the purchase start into dialogcompra_mensaje1.
                selectedProductIndex = 1;
                try {
                    purchaseSelectedProduct();
                }
                catch (Exception ex)
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.dialogcompra_mensaje1), Toast.LENGTH_LONG).show();
                }

            }
        });

        button2 = (Button) findViewById(R.id.boton2);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedProductIndex = 2;
                try {

                    purchaseSelectedProduct();
                }
                catch (Exception ex)
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.dialogcompra_mensaje1), Toast.LENGTH_LONG).show();
                }

            }
        });

        button3 = (Button) findViewById(R.id.boton3);
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedProductIndex = 3;
                try {

                    purchaseSelectedProduct();
                }
                catch (Exception ex)
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.dialogcompra_mensaje1), Toast.LENGTH_LONG).show();
                }

            }
        });

        button4 = (Button) findViewById(R.id.boton4);
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedProductIndex = 4;
                try {

                    purchaseSelectedProduct();
                }
                catch (Exception ex)
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.dialogcompra_mensaje1), Toast.LENGTH_LONG).show();
                }

            }
        });

        // button5 is bound to the boton6 view and buys the fifth product.
        button5 = (Button) findViewById(R.id.boton6);
        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedProductIndex = 5;
                try {

                    purchaseSelectedProduct();
                }
                catch (Exception ex)
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.dialogcompra_mensaje1), Toast.LENGTH_LONG).show();
                }

            }
        });


        TextView textView1 = (TextView) findViewById(R.id.termsOfUse);
        // The terms text keeps its layout wording but is underlined over its full length; tapping
        // it opens a dialog with compra_mensaje2.
        SpannableString content = new SpannableString(textView1.getText().toString());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        textView1.setText(content);

        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(DialogCompraActivity.this,R.style.AlertDialogCustom).setTitle(getString(R.string.compra)).setMessage(getString(R.string.compra_mensaje2)).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            }
        });

        // When AppSettings.isSoundOn() returns true, the three fondo backgrounds are hidden.
        if (AppSettings.isSoundOn())
        {
            fondo1.setVisibility(View.GONE);
            fondo2.setVisibility(View.GONE);
            fondo3.setVisibility(View.GONE);
        }

        // TABLETS
        if (diag_pulg > 6.5) {
            // Tablets get a 75% by 75% frame with extra padding; on 1600x2560 that is 1200x1920
            // px.
            marco1.getLayoutParams().width = (int)(ancho_pantalla*0.75);
            marco1.getLayoutParams().height = (int)(alto_pantalla*0.75);
            marco1.setPadding(dpToPx(40),dpToPx(20),dpToPx(40),dpToPx(20));

            TextView texto1 = (TextView) findViewById(R.id.toptexto1);
            TextView texto2 = (TextView) findViewById(R.id.toptexto2);
            TextView texto3 = (TextView) findViewById(R.id.toptexto3);
            TextView texto4 = (TextView) findViewById(R.id.toptexto4);
            TextView texto5 = (TextView) findViewById(R.id.textototal);
            TextView texto6 = (TextView) findViewById(R.id.textototalmon);
            TextView texto7 = (TextView) findViewById(R.id.textototlads);

            texto1.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
            texto2.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
            texto3.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
            texto4.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
            texto5.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
            texto6.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
            texto7.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);

            ImageView imagen = (ImageView) findViewById(R.id.imagenbt1);
            ImageView imagen2 = (ImageView) findViewById(R.id.imagenbt2);
            ImageView imagen3 = (ImageView) findViewById(R.id.imagenbt3);
            ImageView imagen4 = (ImageView) findViewById(R.id.smallmon);
            ImageView imagen5 = (ImageView) findViewById(R.id.smallmon2);
            ImageView imagen6 = (ImageView) findViewById(R.id.smallmon3);

            // Icons become one eighteenth of the screen width, 88 px on a 1600 px screen. Only the
            // first icon also gets 20 dp left and 10 dp top margins.
            imagen.getLayoutParams().width = (int)(ancho_pantalla/18);
            imagen.getLayoutParams().height = (int)(ancho_pantalla/18);
            ViewGroup.MarginLayoutParams mlp1 = (RelativeLayout.LayoutParams) imagen.getLayoutParams();
            mlp1.setMargins(dpToPx(20),dpToPx(10),0,0);
            imagen.setLayoutParams(mlp1);
            imagen2.getLayoutParams().width = (int)(ancho_pantalla/18);
            imagen2.getLayoutParams().height = (int)(ancho_pantalla/18);
            imagen3.getLayoutParams().width = (int)(ancho_pantalla/18);
            imagen3.getLayoutParams().height = (int)(ancho_pantalla/18);
            imagen4.getLayoutParams().width = (int)(ancho_pantalla/18);
            imagen4.getLayoutParams().height = (int)(ancho_pantalla/18);
            imagen5.getLayoutParams().width = (int)(ancho_pantalla/18);
            imagen5.getLayoutParams().height = (int)(ancho_pantalla/18);
            imagen6.getLayoutParams().width = (int)(ancho_pantalla/18);
            imagen6.getLayoutParams().height = (int)(ancho_pantalla/18);

            // Buttons become a quarter of the width and 7% of the height, 400x179 px on 1600x2560,
            // all with 23 sp text.
            botonSeguir.getLayoutParams().width = (int)(ancho_pantalla/4);
            botonSeguir.getLayoutParams().height = (int)(alto_pantalla*0.07);
            botonSeguir.setTextSize(TypedValue.COMPLEX_UNIT_SP,23);

            button1.getLayoutParams().width = (int)(ancho_pantalla/4);
            button1.getLayoutParams().height = (int)(alto_pantalla*0.07);
            button1.setTextSize(TypedValue.COMPLEX_UNIT_SP,23);
            button2.getLayoutParams().width = (int)(ancho_pantalla/4);
            button2.getLayoutParams().height = (int)(alto_pantalla*0.07);
            button2.setTextSize(TypedValue.COMPLEX_UNIT_SP,23);
            button3.getLayoutParams().width = (int)(ancho_pantalla/4);
            button3.getLayoutParams().height = (int)(alto_pantalla*0.07);
            button4.getLayoutParams().width = (int)(ancho_pantalla/4);
            button4.getLayoutParams().height = (int)(alto_pantalla*0.07);
            button5.getLayoutParams().width = (int)(ancho_pantalla/4);
            button5.getLayoutParams().height = (int)(alto_pantalla*0.07);
            button3.setTextSize(TypedValue.COMPLEX_UNIT_SP,23);
            button4.setTextSize(TypedValue.COMPLEX_UNIT_SP,23);
            button5.setTextSize(TypedValue.COMPLEX_UNIT_SP,23);

            ImageView iconmon1 = (ImageView) findViewById(R.id.icono1);
            // The coin icons are one seventeenth of the width, 94 px on a 1600 px screen.
            iconmon1.getLayoutParams().width = (int)(ancho_pantalla/17);
            iconmon1.getLayoutParams().height = (int)(ancho_pantalla/17);
            ImageView iconmon2 = (ImageView) findViewById(R.id.icono2);
            iconmon2.getLayoutParams().width = (int)(ancho_pantalla/17);
            iconmon2.getLayoutParams().height = (int)(ancho_pantalla/17);
            ImageView iconmon3 = (ImageView) findViewById(R.id.icono3);
            iconmon3.getLayoutParams().width = (int)(ancho_pantalla/17);
            iconmon3.getLayoutParams().height = (int)(ancho_pantalla/17);

            textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);

            RelativeLayout filapeq1 = (RelativeLayout) findViewById(R.id.filapeq1);
            RelativeLayout filapeq2 = (RelativeLayout) findViewById(R.id.filapeq2);
            RelativeLayout filapeq3 = (RelativeLayout) findViewById(R.id.filapeq3);
            RelativeLayout filapeq4 = (RelativeLayout) findViewById(R.id.filapeq4);
            RelativeLayout filapeq5 = (RelativeLayout) findViewById(R.id.filapeq5);
            RelativeLayout filapeq6 = (RelativeLayout) findViewById(R.id.filapeq6);

            // Each of the six small rows gets a 23 dp top margin, replacing any other margins it
            // had.
            ViewGroup.MarginLayoutParams mlp11 = (RelativeLayout.LayoutParams) filapeq1.getLayoutParams();
            mlp11.setMargins(0,dpToPx(23),0,0);
            filapeq1.setLayoutParams(mlp11);
            ViewGroup.MarginLayoutParams mlp12 = (RelativeLayout.LayoutParams) filapeq2.getLayoutParams();
            mlp12.setMargins(0,dpToPx(23),0,0);
            filapeq2.setLayoutParams(mlp12);
            ViewGroup.MarginLayoutParams mlp13 = (RelativeLayout.LayoutParams) filapeq3.getLayoutParams();
            mlp13.setMargins(0,dpToPx(23),0,0);
            filapeq3.setLayoutParams(mlp13);
            ViewGroup.MarginLayoutParams mlp14 = (RelativeLayout.LayoutParams) filapeq4.getLayoutParams();
            mlp14.setMargins(0,dpToPx(23),0,0);
            filapeq4.setLayoutParams(mlp14);
            ViewGroup.MarginLayoutParams mlp15 = (RelativeLayout.LayoutParams) filapeq5.getLayoutParams();
            mlp15.setMargins(0,dpToPx(23),0,0);
            filapeq5.setLayoutParams(mlp15);
            ViewGroup.MarginLayoutParams mlp16 = (RelativeLayout.LayoutParams) filapeq6.getLayoutParams();
            mlp16.setMargins(0,dpToPx(23),0,0);
            filapeq6.setLayoutParams(mlp16);

        }

        // Runs after the tablet branch, so for screens taller than 1.8 times their width it
        // replaces either frame width with 90% of the height; the height set above is kept.
        if ((double) alto_pantalla / (double) ancho_pantalla > 1.8) {
            marco1.getLayoutParams().width = (int) (alto_pantalla * 0.90);
        }

        // Called last because the price runnable writes to button1 to button5, which are only
        // assigned above.
        connectBilling();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // connectBilling assigns billingManager synchronously in onCreate, so this reconnects only
        // if that field is still null.
        if (billingManager == null) {
            connectBilling();
        }
    }


}
