/*
 * Builds the fifteen cards of a game menu list: each card shows a game's icon, its title and its
 * best score taken from a map of saved records, plus a play button and an options button. The
 * constructor first applies the language stored in the default shared preferences to the context's
 * resources, so every later getString call returns text in that language. getView measures the
 * screen once, inflates and sizes a row only when no recycled view is offered, and then binds
 * icon, title, score text, lock state and click listeners for the position. The play button opens
 * an ExplanationDialog for that position. The options button, when the activity reports a
 * signed-in user, submits the stored record to a leaderboard and then shows it; for positions with
 * several levels it first asks for the level in a popup menu.
 */
package app.language;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import evdavik.MathGames.MenuJuegosActivity;
import evdavik.MathGames.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

import app.qualavik.ItemInfo;
import app.qualavik.ScoreStore;

/**
 * List adapter whose positions 0 to 14 each stand for one game card; the same mode strings (such
 * as "calculadora" or "kakurasu_medio") act as keys both in the scores map and in
 * ScoreStore.getRecord, so a mode must be spelled identically in both places.
 */
public class GameMenuAdapter extends BaseAdapter {


    //Altura de pantalla
    private int screenHeight = 0;
    /**
     * Stays 0 until the first getView call; screenHeight being 0 is the test that triggers
     * measuring all three screen values together.
     */
    private int screenWidth = 0;
    //Pulgadas del emulador/dispositivo
    private double screenInches = 0;
    //Lista con las puntuaciones para mostrar
    private HashMap scores;
    //Contexto
    private Context context;
    //Métricas de pantalla, para dpi
    private DisplayMetrics displayMetrics;
    //Tipografía personalizada
    private Typeface titleFont;
    //Ruta a la tipografía si se necesitara
    private final String FONT_PATH = "fonts/Top_Secret.ttf";
    //Actividad de argumento
    private MenuJuegosActivity activity;

    /** CONSTRUCTOR */
    public GameMenuAdapter(MenuJuegosActivity activity, Context context, HashMap scores) {

        //Rellenamos contexto y puntuaciones
        this.context = context;
        // Raw map from mode string to best score; getView casts every value it reads to String, so
        // a value of any other type would throw ClassCastException while binding that card.
        this.scores = scores;
        // Kept for the sign-in check, score submission, leaderboards, popup menus and dialogs, all
        // of which need the concrete menu activity rather than a plain Context.
        this.activity = activity;

        // Any exception while reading preferences or applying the locale is swallowed, so the
        // adapter still builds with the device's language.
        try {



            //Leemos el idioma del usuario, lo instauramos
            //y cambiamos el contexto, para que se aplique en la vista

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

            // An empty default means no stored choice, in which case the locale is left untouched.
            String idioma = prefs.getString("Idioma", "");


            // Only a non-empty code is applied; a value such as "es" becomes a language-only
            // Locale with no country part.
            if(!idioma.equals("")) {
                Locale locale = new Locale(idioma);
                // Setting the JVM default as well matters later: the NumberFormat built in getView
                // uses Locale.getDefault, so grouping separators follow the chosen language too.
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                // A fresh Configuration carrying the locale is pushed into the context's resources
                // with the current display metrics, so strings resolved afterwards through this
                // context come from the chosen language.
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
            }

        }
        catch(Exception e)
        {

        }



    }

    /** Calcula pixeles de un valor en dpi **/
    private int dpToPx(int dp) {
        // Converts using the physical horizontal dpi (xdpi) instead of the density bucket;
        // DENSITY_DEFAULT is 160.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // For example, 10 dp on a screen with xdpi 320 gives round(10 * 320 / 160) = 20 px.
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    /** Devuelve la altura de pantalla  **/
    private int getScreenHeight(){
        // A new DisplayMetrics is filled from the default display each call, independent of the
        // resource metrics used elsewhere.
        final DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);

        // Pixel height of the default display; getView caches it on its first call.
        return dm.heightPixels;
    }

    /** Devuelve la anchura de pantalla  **/
    private int getScreenWidth(){
        // Same lookup as getScreenHeight, returning the pixel width instead.
        final DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);

        // Cached in screenWidth and later passed to ExplanationDialog to size the dialog.
        return dm.widthPixels;
    }


    /** Calcula las pulgadas de la diagonal de pantalla  **/
    private double getScreenInches(){
        // The diagonal is computed from the display's reported physical dpi on each axis.
        final DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);

        // Width in inches squared: for 720 px at xdpi 320 this is 2.25 squared, 5.0625.
        double x = Math.pow(dm.widthPixels/dm.xdpi,2);
        // Height in inches squared: 1280 px at ydpi 320 gives 4 squared, 16, so the diagonal is
        // sqrt(21.0625), about 4.59 inches.
        double y = Math.pow(dm.heightPixels/dm.ydpi,2);
        // This diagonal is compared against 6.5 throughout the adapter and dialog to choose the
        // large-screen layout.
        double screenInches = Math.sqrt(x+y);

        // Width as a double so it can be compared with the 800 px threshold.
        double xxx = dm.widthPixels;

        // Narrow screens (under 800 px wide) that still report more than 6 inches are recomputed
        // with densityDpi in place of xdpi/ydpi.
        if(xxx < 800) {
            if(screenInches > 6d) {
                double xx = dm.widthPixels;
                // Example: 480x800 with xdpi and ydpi of 100 gives 4.8 and 8 inches, a 9.33 inch
                // diagonal; with densityDpi 240 it becomes 2 and 3.33, about 3.89 inches.
                double tmpX = Math.pow(xx / dm.densityDpi, 2);
                // The cast keeps this division in floating point, as the width term already is
                // through the double xx.
                double tmpY = Math.pow(dm.heightPixels / ((double) dm.densityDpi), 2);
                screenInches = Math.sqrt(tmpX + tmpY);
            }

        }

        // A wide screen (800 px or more) always keeps the xdpi/ydpi result, however large it is.
        return screenInches;

    }

    /** Da formato y legibilidad al tiempo en ms **/
    private String formatTime(String miliseconds){

        // Returns minutes:seconds with a comma fraction when a minute or more has passed, and just
        // seconds with the fraction otherwise.
        String time = "";
        // "#.##" keeps at most two decimals and drops trailing zeros, so 65400 ms gives "65,4" and
        // the result ends in ",4". The decimal separator is set to a comma whatever the default
        // locale is.
        DecimalFormat df = ScoreStore.timeFormat();
        // Whole minutes by integer division; a string that is not an integer makes parseInt throw
        // NumberFormatException, which reaches getView uncaught.
        int minutos = Integer.parseInt(miliseconds) / 1000 / 60;
        // Remaining whole seconds: for "125430" this is 125 - 2*60 = 5.
        int segundos = (Integer.parseInt(miliseconds) / 1000) -(minutos*60);
        // Total seconds as a double, 125.43 for "125430", formatted only so its fractional part
        // can be cut off.
        Double miliFinal = Double.valueOf(miliseconds) / 1000.0;
        // Only the part from the last comma onward is kept; the whole-seconds part of time2 is
        // discarded in favour of minutos and segundos.
        String time2 = df.format(miliFinal);


        if(minutos < 1)
        {
            // The fraction is taken from the formatted total only when it contains a comma, which
            // happens when it has a fractional part. Otherwise ",00" is appended. For example,
            // 12340 ms gives "12,34" and 12000 ms gives "12,00".
            if(time2.contains(","))
                time = String.valueOf(segundos) + time2.substring(time2.lastIndexOf(","));
            else
                time = String.valueOf(segundos) + ",00";
        }
        else
        {
            // Seconds below 10 are padded to two digits: "125430" gives 2 minutes, 5 seconds and
            // "125,43", so the result is "2:05,43".
            if(segundos < 10)
            {
                if(time2.contains(","))
                    time = String.valueOf(minutos) + ":0"+String.valueOf(segundos) + time2.substring(time2.lastIndexOf(","));
                else
                    time = String.valueOf(minutos) + ":0"+String.valueOf(segundos) + ",00";
            }

            else {

                // Ten or more seconds need no padding: "75300" gives 1 minute, 15 seconds and
                // "75,3", so the result is "1:15,3".
                if(time2.contains(","))
                    time = String.valueOf(minutos) + ":"+String.valueOf(segundos) + time2.substring(time2.lastIndexOf(","));
                else
                    time = String.valueOf(minutos) + ":"+String.valueOf(segundos) + ",00";
            }
        }

        // Empty only if none of the branches assigned it, which cannot happen since every branch
        // sets time.
        return time;

    }

    /**
     * Returns the very map passed to the constructor, not a copy, so changes made through it show
     * up the next time a card is bound.
     */
    public HashMap getScores() {
        return scores;
    }



    /** ViewHolder */
    private class ViewHolder
    {
        /**
         * Child views looked up once when a row is inflated and then reused through the row's tag,
         * avoiding findViewById on every bind.
         */
        public RelativeLayout topLayout;
        public RelativeLayout contentLayout;
        public RelativeLayout badgeLayout;

        /**
         * Covers the card's top area while a game is locked; positions 11 to 14 show it when their
         * unlocking record is missing.
         */
        public RelativeLayout lockOverlay;

        public ImageView icon;

        /**
         * Both buttons carry the card position as their tag, which their click listeners read back
         * to decide what to open.
         */
        public ImageView optionsButton;
        public ImageView playButton;

        public TextView labelText;
        public TextView titleText;
        public TextView scoreText;

    }

    /** Devuelve el número total de items */
    @Override
    public int getCount() {
        // Fixed count; positions 0 to 14 each have their own branch in getView and in the options
        // listener or ExplanationDialog, so adding a game means updating all of these together.
        return 15;
    }

    /** Devuelve el item */
    @Override
    public Object getItem(int which) {
        // The position itself serves as the item, since card content is chosen by position rather
        // than from a data list.
        return which;
    }

    /** Devuelve el id del item */
    @Override
    public long getItemId(int which) {
        // Id equals position, so ids are stable only while the card order stays the same.
        return which;
    }

    /** Genera la vista */
    @Override
    public View getView(final int which,  View convertView, ViewGroup parent) {

        //Si no tenía dimensiones de pantalla o de diagonal, las saco

        if(screenHeight == 0) {
            // Measured once on the first bind and then reused for every row, including by the
            // listeners that open dialogs.
            screenHeight = getScreenHeight();
            // Width is only needed by ExplanationDialog, but it is cached here together with the
            // height.
            screenWidth = getScreenWidth();
            // The diagonal picks the large-screen sizes below and in ExplanationDialog.
            screenInches = getScreenInches();
        }

        //Si no tenía tipografía personalizada, la creo

        if(titleFont == null)
            titleFont = Typeface.createFromAsset(context.getAssets(),FONT_PATH);

        //Guardo las métricas de pantalla actuales
        displayMetrics = context.getResources().getDisplayMetrics();

        //Para dar formato localizado a los números
        NumberFormat formato = NumberFormat.getNumberInstance(Locale.getDefault());
        // Grouping separators are turned on; this formatter is used only for position 8, where
        // 12345 shows as "12,345" under an English default locale.
        formato.setGroupingUsed(true);


        //Holder
        ViewHolder holder = null;

        //Si el item no tenía vista, la creo

        if(convertView == null)
        {
            //Infloo layout
            convertView = View.inflate(context, R.layout.game_cover_view,null);

            //Creo holder para optimizar recursos y cargo datos en el
            holder = new ViewHolder();


            // Card top height is a fraction of the screen height: 1920 px / 4.5 gives 426 px.
            holder.topLayout = (RelativeLayout) convertView.findViewById(R.id.topLayout);
            holder.topLayout.getLayoutParams().height = (int)(screenHeight / 4.5);

            // The lock overlay gets the same height as the top area so it covers it exactly.
            holder.lockOverlay = (RelativeLayout) convertView.findViewById(R.id.lockOverlay);
            holder.lockOverlay.getLayoutParams().height = (int)(screenHeight / 4.5);

            holder.icon = (ImageView) convertView.findViewById(R.id.icon);

            holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.contentLayout);
            holder.badgeLayout = (RelativeLayout) convertView.findViewById(R.id.badgeLayout);

            holder.labelText = (TextView) convertView.findViewById(R.id.labelText);
            // Applied only at inflation, so recycled rows keep the font they were created with.
            holder.labelText.setTypeface(titleFont);

            holder.titleText = (TextView) convertView.findViewById(R.id.titleText);

            holder.scoreText = (TextView) convertView.findViewById(R.id.scoreText);

            holder.optionsButton = (ImageView) convertView.findViewById(R.id.optionsButton);
            holder.playButton = (ImageView) convertView.findViewById(R.id.playButton);

            // Screens over 6.5 inches use smaller fractions: with a 2560 px height the top area is
            // 2560 / 5.5 = 465 px, the icon 170 px, options 102 px and play 98 px.
            if(screenInches > 6.5)
            {
                holder.topLayout.getLayoutParams().height = (int)(screenHeight / 5.5);
                holder.lockOverlay.getLayoutParams().height = (int)(screenHeight / 5.5);

                holder.icon.getLayoutParams().width = (screenHeight / 15);
                holder.icon.getLayoutParams().height = (screenHeight / 15);

                holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP,26f);
                holder.scoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP,22f);

                holder.optionsButton.getLayoutParams().width = (screenHeight / 25);
                holder.optionsButton.getLayoutParams().height = (screenHeight / 25);


                holder.playButton.getLayoutParams().width = (screenHeight / 26);
                holder.playButton.getLayoutParams().height = (screenHeight / 26);


                // The cast requires contentLayout's parent to be a LinearLayout in
                // game_cover_view; any other parent type throws ClassCastException here.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.contentLayout.getLayoutParams();
                params.setMargins(0,dpToPx(10),0,0);
                holder.contentLayout.setLayoutParams(params);

                // Play button margins are 15 dp top and 20 dp right, converted with dpToPx, which
                // uses xdpi.
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)holder.playButton.getLayoutParams();
                params2.setMargins(0,dpToPx(15),dpToPx(20),0);
                holder.playButton.setLayoutParams(params2);


            }



            // All sizing happens only at inflation, so a recycled row keeps the sizes it was first
            // given; changing sizes per position would need moving them out of this block.
            convertView.setTag(holder);

        }
        //De lo contrario, la leo
        else
        {
            //Recupero el holder
            holder = (ViewHolder)convertView.getTag();
        }

        // The position is stored as a boxed Integer; the listener turns it into a string such as
        // "3" for ExplanationDialog.
        holder.playButton.setTag(which);




        // A new listener replaces the old one on every bind, so recycled rows never keep the
        // previous position's handler.
        holder.playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {



                // A new dialog object is created per click and given the cached screen values; the
                // position string picks the explanation shown.
                new ExplanationDialog().show3(activity,screenWidth,screenHeight,screenInches,v.getTag().toString());

            }
        });

        // The options listener reads this tag to decide which leaderboard or level menu applies.
        holder.optionsButton.setTag(which);
        // Final copy so the anonymous listener can anchor its popup on this row's options button.
        final ViewHolder holder3 = holder;
        holder.optionsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a signed-in user no score is submitted; the alert at the end of this
                // listener is shown instead.
                if(activity.isSignedIn()) {


                    // Positions 6, 9, 10 and 14 hold several levels and ask for one in a popup
                    // menu; all other positions go straight to a single leaderboard.
                    if (v.getTag().toString().equals("6")) {


                        // The popup is anchored to this row's options button.
                        PopupMenu popup = new PopupMenu(activity, holder3.optionsButton);
                        //Inflating the Popup using xml file
                        popup.getMenuInflater().inflate(R.menu.menu_magictriangulo, popup.getMenu());


                        //registering popup with OnMenuItemClickListener
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem item) {

                                // If the chosen title matches no item, both stay empty and the
                                // empty mode is still passed to getRecord.
                                String gamemode = "";
                                String label = "";

                                // Titles are compared with the literals "3x3" and "4x4", so
                                // menu_magictriangulo must use exactly these titles.
                                if(item.getTitle().equals("3x3"))
                                {
                                    label = context.getString(R.string.labelMagic3);
                                    gamemode = "magic_triangulo_3";
                                }

                                else if(item.getTitle().equals("4x4"))
                                {
                                    label = context.getString(R.string.labelMagic4);
                                    gamemode = "magic_triangulo_4";
                                }

                                // The stored record for the chosen mode; its name field holds the
                                // score as integer text.
                                ScoreStore store = new ScoreStore();
                                ItemInfo item2 = store.getRecord(context,gamemode);

                                try {
                                    // Only a parsable, non-zero score is submitted; a non-numeric
                                    // name throws here and falls into the catch, which shows the
                                    // alert.
                                    if (item2 != null && Integer.parseInt(item2.getName()) != 0) {
                                        activity.submitScore(label, Integer.parseInt(item2.getName()));
                                    }



                                    // Shown even when nothing was submitted, so a user with no
                                    // record still sees the board.
                                    activity.showLeaderboard(label);


                                } catch (Exception e) {
                                    //Crea ventana emergente
                                    AlertDialog alerta;
                                    // The alert's positive button has an empty handler and only
                                    // closes the dialog; with cancelable off, it is the only way
                                    // to close it.
                                    AlertDialog.Builder crearalerta = new AlertDialog.Builder(activity);
                                    crearalerta.setTitle(R.string.mensaje);
                                    crearalerta.setMessage(R.string.lanzarTorrent);
                                    crearalerta.setPositiveButton(R.string.now, new Dialog.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    crearalerta.setCancelable(false);
                                    alerta = crearalerta.create();
                                    alerta.show();
                                }


                                // Returning true marks the menu click as handled.
                                return true;
                            }
                        });

                        // The popup is shown only after its listener is registered, so any item
                        // picked is handled.
                        popup.show(); //showing popup menu

                    }

                    else if(v.getTag().toString().equals("9"))
                    {


                        // Position 9 reuses menu_calculomental, whose titles are checked against
                        // the localized level strings below.
                        PopupMenu popup = new PopupMenu(activity, holder3.optionsButton);
                        //Inflating the Popup using xml file
                        popup.getMenuInflater().inflate(R.menu.menu_calculomental, popup.getMenu());


                        //registering popup with OnMenuItemClickListener
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem item) {

                                String gamemode = "";
                                String label = "";

                                // Titles are matched against resource strings from the same
                                // context, so this works in any language as long as the menu uses
                                // those resources.
                                if(item.getTitle().equals(context.getString(R.string.labelNivelFacil)))
                                {
                                    label = context.getString(R.string.labelCalculoPuzzle_facil);
                                    gamemode = "calcuPuzle_facil";
                                }

                                else if(item.getTitle().equals(context.getString(R.string.labelNivelMedio)))
                                {
                                    label = context.getString(R.string.labelCalculoPuzzle_medio);
                                    gamemode = "calcuPuzle_medio";
                                }

                                else if(item.getTitle().equals(context.getString(R.string.labelNivelDificil)))
                                {
                                    label = context.getString(R.string.labelCalculoPuzzle_dificil);
                                    gamemode = "calcuPuzle_dificil";
                                }

                                ScoreStore store = new ScoreStore();
                                ItemInfo item2 = store.getRecord(context,gamemode);

                                try {
                                    if (item2 != null && Integer.parseInt(item2.getName()) != 0) {
                                        activity.submitScore(label, Integer.parseInt(item2.getName()));
                                    }



                                    activity.showLeaderboard(label);


                                } catch (Exception e) {
                                    //Crea ventana emergente
                                    AlertDialog alerta;
                                    AlertDialog.Builder crearalerta = new AlertDialog.Builder(activity);
                                    crearalerta.setTitle(R.string.mensaje);
                                    crearalerta.setMessage(R.string.lanzarTorrent);
                                    crearalerta.setPositiveButton(R.string.now, new Dialog.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    crearalerta.setCancelable(false);
                                    alerta = crearalerta.create();
                                    alerta.show();
                                }




                                return true;
                            }
                        });

                        popup.show(); //showing popup menu

                    }

                    else if(v.getTag().toString().equals("10"))
                    {


                        // Position 10 uses the same three-level menu and maps each level to its
                        // own leaderboard label and mode.
                        PopupMenu popup = new PopupMenu(activity, holder3.optionsButton);
                        //Inflating the Popup using xml file
                        popup.getMenuInflater().inflate(R.menu.menu_calculomental, popup.getMenu());


                        //registering popup with OnMenuItemClickListener
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem item) {

                                String gamemode = "";
                                String label = "";

                                if(item.getTitle().equals(context.getString(R.string.labelNivelFacil)))
                                {
                                    label = context.getString(R.string.labelKakurasu_facil);
                                    gamemode = "kakurasu_facil";
                                }

                                else if(item.getTitle().equals(context.getString(R.string.labelNivelMedio)))
                                {
                                    label = context.getString(R.string.labelKakurasu_medio);
                                    gamemode = "kakurasu_medio";
                                }

                                else if(item.getTitle().equals(context.getString(R.string.labelNivelDificil)))
                                {
                                    label = context.getString(R.string.labelKakurasu_dificil);
                                    gamemode = "kakurasu_dificil";
                                }

                                ScoreStore store = new ScoreStore();
                                ItemInfo item2 = store.getRecord(context,gamemode);

                                try {
                                    if (item2 != null && Integer.parseInt(item2.getName()) != 0) {
                                        activity.submitScore(label, Integer.parseInt(item2.getName()));
                                    }




                                    activity.showLeaderboard(label);


                                } catch (Exception e) {
                                    //Crea ventana emergente
                                    AlertDialog alerta;
                                    AlertDialog.Builder crearalerta = new AlertDialog.Builder(activity);
                                    crearalerta.setTitle(R.string.mensaje);
                                    crearalerta.setMessage(R.string.lanzarTorrent);
                                    crearalerta.setPositiveButton(R.string.now, new Dialog.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    crearalerta.setCancelable(false);
                                    alerta = crearalerta.create();
                                    alerta.show();
                                }




                                return true;
                            }
                        });

                        popup.show(); //showing popup menu

                    }

                    else if(v.getTag().toString().equals("14"))
                    {


                        // Position 14 also uses the three-level menu; its levels map to
                        // labelPiramide5, 6 and 7.
                        PopupMenu popup = new PopupMenu(activity, holder3.optionsButton);
                        //Inflating the Popup using xml file
                        popup.getMenuInflater().inflate(R.menu.menu_calculomental, popup.getMenu());


                        //registering popup with OnMenuItemClickListener
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem item) {

                                String gamemode = "";
                                String label = "";

                                if(item.getTitle().equals(context.getString(R.string.labelNivelFacil)))
                                {
                                    label = context.getString(R.string.labelPiramide5);
                                    gamemode = "piramide_facil";
                                }

                                else if(item.getTitle().equals(context.getString(R.string.labelNivelMedio)))
                                {
                                    label = context.getString(R.string.labelPiramide6);
                                    gamemode = "piramide_medio";
                                }

                                else if(item.getTitle().equals(context.getString(R.string.labelNivelDificil)))
                                {
                                    label = context.getString(R.string.labelPiramide7);
                                    gamemode = "piramide_dificil";
                                }

                                ScoreStore store = new ScoreStore();
                                ItemInfo item2 = store.getRecord(context,gamemode);

                                try {
                                    if (item2 != null && Integer.parseInt(item2.getName()) != 0) {
                                        activity.submitScore(label, Integer.parseInt(item2.getName()));
                                    }



                                    activity.showLeaderboard(label);


                                } catch (Exception e) {
                                    //Crea ventana emergente
                                    AlertDialog alerta;
                                    AlertDialog.Builder crearalerta = new AlertDialog.Builder(activity);
                                    crearalerta.setTitle(R.string.mensaje);
                                    crearalerta.setMessage(R.string.lanzarTorrent);
                                    crearalerta.setPositiveButton(R.string.now, new Dialog.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    crearalerta.setCancelable(false);
                                    alerta = crearalerta.create();
                                    alerta.show();
                                }




                                return true;
                            }
                        });

                        popup.show(); //showing popup menu

                    }


                    else {
                        // Single-leaderboard games: tags 1 to 5, 7, 8 and 11 to 13 each select one
                        // label and mode.
                        String label = "";
                        String gamemode = "";

                        if (v.getTag().toString().equals("1")) {
                            label = context.getString(R.string.labelCalculadoraJuego);
                            gamemode = "calculadora";
                        } else if (v.getTag().toString().equals("2")) {
                            label = context.getString(R.string.labelSignosJuego);
                            gamemode = "elegir_signo";
                        } else if (v.getTag().toString().equals("3")) {
                            label = context.getString(R.string.labelRaizJuego);
                            gamemode = "raiz_cuadrada";
                        } else if (v.getTag().toString().equals("4")) {
                            label = context.getString(R.string.labelParejasJuego);
                            gamemode = "calcuParejas";
                        } else if (v.getTag().toString().equals("5")) {
                            label = context.getString(R.string.labelRespuestaJuego);
                            gamemode = "elegir_respuesta";
                        }

                        else if (v.getTag().toString().equals("7")) {
                            label = context.getString(R.string.labelCalculoMental);
                            gamemode = "calcuMental";
                        }
                        else if (v.getTag().toString().equals("8")) {
                            label = context.getString(R.string.labelTipoDosMil);
                            gamemode = "calcuDosmil";
                        }

                        else if (v.getTag().toString().equals("11")) {
                            label = context.getString(R.string.labelPotenciacion);
                            gamemode = "potenciacion";
                        }

                        else if (v.getTag().toString().equals("12")) {
                            label = context.getString(R.string.labelRapidMath);
                            gamemode = "rapid_math";
                        }

                        else if (v.getTag().toString().equals("13")) {
                            label = context.getString(R.string.labelCalculoMaquina);
                            gamemode = "calcuMachine";
                        }

                        // Looked up at click time, so the latest stored record is submitted rather
                        // than the value shown on the card.
                        ScoreStore store = new ScoreStore();
                        ItemInfo item = store.getRecord(context, gamemode);

                        try {
                            // Zero or a missing record skips submission; a non-numeric name throws
                            // into the catch below.
                            if (item != null && Integer.parseInt(item.getName()) != 0) {
                                activity.submitScore(label, Integer.parseInt(item.getName()));
                            }


                            // Any exception from submitting or showing the leaderboard is turned
                            // into the same alert.
                            activity.showLeaderboard(label);
                        } catch (Exception e) {
                            //Crea ventana emergente
                            AlertDialog alerta;
                            // Same non-cancelable alert as in the level menus.
                            AlertDialog.Builder crearalerta = new AlertDialog.Builder(activity);
                            crearalerta.setTitle(R.string.mensaje);
                            crearalerta.setMessage(R.string.lanzarTorrent);
                            crearalerta.setPositiveButton(R.string.now, new Dialog.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            crearalerta.setCancelable(false);
                            alerta = crearalerta.create();
                            alerta.show();
                        }

                    }



                }

                else
                {
                    //Crea ventana emergente
                    AlertDialog alerta;
                    // Reached when isSignedIn returns false; the alert is the only feedback and
                    // the leaderboard is not opened.
                    AlertDialog.Builder crearalerta = new AlertDialog.Builder(activity);
                    crearalerta.setTitle(R.string.mensaje);
                    crearalerta.setMessage(R.string.lanzarTorrent);
                    crearalerta.setPositiveButton(R.string.now, new Dialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    crearalerta.setCancelable(false);
                    alerta = crearalerta.create();
                    alerta.show();
                }
            }
        });

        // Position 0 is a placeholder card showing labelProximamente with no score, no buttons and
        // no overlay.
        if(which == 0)
        {
            // Uses the game_calculadora drawable, unlike the math_ icons of the playable cards.
            holder.icon.setImageResource(R.drawable.game_calculadora);
            ((ViewHolder)holder).titleText.setText(context.getString(R.string.labelProximamente));
            ((ViewHolder)holder).scoreText.setText("");
            holder.playButton.setVisibility(View.GONE);
            holder.optionsButton.setVisibility(View.GONE);
            holder.lockOverlay.setVisibility(View.GONE);

        }

        else if(which == 1)
        {

            // Each playable branch sets visibility again because a recycled row may come from
            // position 0, where both buttons were hidden.
            holder.playButton.setVisibility(View.VISIBLE);
            holder.optionsButton.setVisibility(View.VISIBLE);

            // Icon and title are set on every bind, replacing whatever the recycled row showed.
            holder.icon.setImageResource(R.drawable.math_calculadora);
            ((ViewHolder)holder).titleText.setText(context.getString(R.string.labelCalculadora));

            // A missing key shows "0"; a present value is shown as stored, without time or number
            // formatting.
            if(scores.containsKey("calculadora"))
            ((ViewHolder)holder).scoreText.setText(context.getString(R.string.labelMejor)+": "+(String)scores.get("calculadora"));
            else
                ((ViewHolder)holder).scoreText.setText(context.getString(R.string.labelMejor)+": 0");

            // Overlay and enabled state are reset because the recycled row may come from a locked
            // position such as 11.
            holder.lockOverlay.setVisibility(View.GONE);
            holder.playButton.setEnabled(true);
            holder.optionsButton.setEnabled(true);

        }

        else if(which == 2)
        {
            // Position 2 follows the same pattern as position 1 with the elegir_signo record.
            holder.playButton.setVisibility(View.VISIBLE);
            holder.optionsButton.setVisibility(View.VISIBLE);

            holder.icon.setImageResource(R.drawable.math_calculadora2);
            ((ViewHolder)holder).titleText.setText(context.getString(R.string.labelSignos));

            if(scores.containsKey("elegir_signo"))
            ((ViewHolder)holder).scoreText.setText(context.getString(R.string.labelMejor)+": "+(String)scores.get("elegir_signo"));
            else
                ((ViewHolder)holder).scoreText.setText(context.getString(R.string.labelMejor)+": 0");

            holder.lockOverlay.setVisibility(View.GONE);
            holder.playButton.setEnabled(true);
            holder.optionsButton.setEnabled(true);

        }

        else if(which == 3)
        {
            // Position 3 shows the raiz_cuadrada record as stored.
            holder.playButton.setVisibility(View.VISIBLE);
            holder.optionsButton.setVisibility(View.VISIBLE);

            holder.icon.setImageResource(R.drawable.math_calculadora3);
            ((ViewHolder)holder).titleText.setText(context.getString(R.string.labelRaiz));

            if(scores.containsKey("raiz_cuadrada"))
            ((ViewHolder)holder).scoreText.setText(context.getString(R.string.labelMejor)+": "+(String)scores.get("raiz_cuadrada"));
            else
                ((ViewHolder)holder).scoreText.setText(context.getString(R.string.labelMejor)+": 0");

            holder.lockOverlay.setVisibility(View.GONE);
            holder.playButton.setEnabled(true);
            holder.optionsButton.setEnabled(true);

        }

        else if(which == 4)
        {
            // Position 4 shows the calcuParejas record as stored.
            holder.playButton.setVisibility(View.VISIBLE);
            holder.optionsButton.setVisibility(View.VISIBLE);

            holder.icon.setImageResource(R.drawable.math_calculadora5);
            ((ViewHolder)holder).titleText.setText(context.getString(R.string.labelParejas));

            if(scores.containsKey("calcuParejas"))
            ((ViewHolder)holder).scoreText.setText(context.getString(R.string.labelMejor)+": "+(String)scores.get("calcuParejas"));
            else
                ((ViewHolder)holder).scoreText.setText(context.getString(R.string.labelMejor)+": 0");

            holder.lockOverlay.setVisibility(View.GONE);
            holder.playButton.setEnabled(true);
            holder.optionsButton.setEnabled(true);


        }

        else if(which == 5)
        {
            // Position 5 shows the elegir_respuesta record as stored.
            holder.playButton.setVisibility(View.VISIBLE);
            holder.optionsButton.setVisibility(View.VISIBLE);

            holder.icon.setImageResource(R.drawable.math_calculadora2_blanco);
            ((ViewHolder)holder).titleText.setText(context.getString(R.string.labelRespuesta));

            if(scores.containsKey("elegir_respuesta"))
            ((ViewHolder)holder).scoreText.setText(context.getString(R.string.labelMejor)+": "+(String)scores.get("elegir_respuesta"));
            else
                ((ViewHolder)holder).scoreText.setText(context.getString(R.string.labelMejor)+": 0");


            holder.lockOverlay.setVisibility(View.GONE);
            holder.playButton.setEnabled(true);
            holder.optionsButton.setEnabled(true);


        }

        else if(which == 6)
        {
            // Position 6 shows two time records side by side, separated by " // ".
            holder.playButton.setVisibility(View.VISIBLE);
            holder.optionsButton.setVisibility(View.VISIBLE);

            holder.icon.setImageResource(R.drawable.math_calculadora7);
            ((ViewHolder)holder).titleText.setText(context.getString(R.string.labelTriangulo));

            // Built level by level; for example "83250" for 3x3 and no 4x4 record gives "1:23,25
            // // 0".
            String score = "";
            if(scores.containsKey("magic_triangulo_3"))
            {
                // Whole minutes and seconds are computed only to test whether the record reaches
                // one second.
                int minutos =  Integer.parseInt((String)scores.get("magic_triangulo_3")) / 1000 / 60;
                int segundos =  (Integer.parseInt((String)scores.get("magic_triangulo_3")) / 1000) -(minutos*60);

                // A 3x3 record under one second, such as "500", shows as plain "0" instead of a
                // formatted time.
                if(minutos != 0 || segundos != 0)
                    score += formatTime((String)scores.get("magic_triangulo_3"))+" // ";
                else
                    score += "0"+" // ";
            }

            else
            {
                // No 3x3 record also shows "0", keeping the separator so the 4x4 value stays in
                // second place.
                score += "0"+" // ";
            }

            // The 4x4 record gets no one-second check: a stored "0" is formatted as "0,00".
            if(scores.containsKey("magic_triangulo_4"))
            {
                score += formatTime((String)scores.get("magic_triangulo_4"));
            }

            else
            {
                // No 4x4 record shows "0".
                score += "0";
            }

            ((ViewHolder)holder).scoreText.setText(context.getString(R.string.labelMejor)+": "+score);


            // Position 6 is never locked; overlay and buttons are reset for recycled rows.
            holder.lockOverlay.setVisibility(View.GONE);
            holder.playButton.setEnabled(true);
            holder.optionsButton.setEnabled(true);
        }

        else if(which == 7)
        {
            // Position 7 shows the calcuMental record as stored.
            holder.playButton.setVisibility(View.VISIBLE);
            holder.optionsButton.setVisibility(View.VISIBLE);

            holder.icon.setImageResource(R.drawable.math_calculadora4);
            ((ViewHolder)holder).titleText.setText(context.getString(R.string.labelMentalTitulo));

            if(scores.containsKey("calcuMental"))
            ((ViewHolder)holder).scoreText.setText(context.getString(R.string.labelMejor)+": "+(String)scores.get("calcuMental"));
            else
                ((ViewHolder)holder).scoreText.setText(context.getString(R.string.labelMejor)+": 0");


            holder.lockOverlay.setVisibility(View.GONE);
            holder.playButton.setEnabled(true);
            holder.optionsButton.setEnabled(true);
        }

        else if(which == 8)
        {
            // Position 8 shows its record with locale grouping separators.
            holder.playButton.setVisibility(View.VISIBLE);
            holder.optionsButton.setVisibility(View.VISIBLE);

            holder.icon.setImageResource(R.drawable.math_calculadora8);
            ((ViewHolder)holder).titleText.setText(context.getString(R.string.labelTablero));

            // The score is shown only when the key exists; otherwise "0" is written.
            if(scores.containsKey("calcuDosmil")) {
                // Raw value kept as a fallback in case it cannot be parsed as an integer.
                String score = (String)scores.get("calcuDosmil");
                try
                {
                    // A non-integer value throws here; the empty catch keeps the raw string, so
                    // the card still shows something.
                    score = formato.format(Integer.valueOf((String)scores.get("calcuDosmil")));

                }

                catch(Exception e)
                {

                }
                ((ViewHolder) holder).scoreText.setText(context.getString(R.string.labelMejor) + ": " + score);
            }
            else
                ((ViewHolder)holder).scoreText.setText(context.getString(R.string.labelMejor)+": 0");


            // Position 8 is never locked.
            holder.lockOverlay.setVisibility(View.GONE);
            holder.playButton.setEnabled(true);
            holder.optionsButton.setEnabled(true);
        }

        else if(which == 9)
        {
            // Position 9 shows three time records, easy, medium and hard, separated by " // ".
            holder.playButton.setVisibility(View.VISIBLE);
            holder.optionsButton.setVisibility(View.VISIBLE);

            holder.icon.setImageResource(R.drawable.math_calculadora6);
            ((ViewHolder)holder).titleText.setText(context.getString(R.string.labelCalculoPuzzle));


            // For example, no easy record, "61000" for medium and no hard record gives "0 //
            // 1:01,00 // 0".
            String score = "";

            if(scores.containsKey("calcuPuzle_facil"))
            {
                // As at position 6, minutes and seconds only decide whether the easy record
                // reaches one second.
                int minutos =  Integer.parseInt((String)scores.get("calcuPuzle_facil")) / 1000 / 60;
                int segundos =  (Integer.parseInt((String)scores.get("calcuPuzle_facil")) / 1000) -(minutos*60);

                // An easy record under one second shows as "0".
                if(minutos != 0 || segundos != 0)
                    score += formatTime((String)scores.get("calcuPuzle_facil"))+" // ";
                else
                    score += "0"+" // ";
            }

            else
            {
                score += "0"+" // ";
            }

            // Medium and hard are formatted whenever present, with no one-second check.
            if(scores.containsKey("calcuPuzle_medio"))
            {
                score += formatTime((String)scores.get("calcuPuzle_medio"))+" // ";
            }
            else
            {
                // A missing medium record still writes the separator so positions stay aligned.
                score += "0 // ";
            }

            // The hard level is last, so no trailing separator follows it.
            if(scores.containsKey("calcuPuzle_dificil"))
            {
                score += formatTime((String)scores.get("calcuPuzle_dificil"));
            }

            else
            {
                score += "0";
            }


            ((ViewHolder)holder).scoreText.setText(context.getString(R.string.labelMejor)+": "+score);


            // Position 9 is never locked.
            holder.lockOverlay.setVisibility(View.GONE);
            holder.playButton.setEnabled(true);
            holder.optionsButton.setEnabled(true);
        }

        else if(which == 10)
        {
            // Position 10 repeats position 9's three-level layout with the kakurasu records.
            holder.playButton.setVisibility(View.VISIBLE);
            holder.optionsButton.setVisibility(View.VISIBLE);

            holder.icon.setImageResource(R.drawable.math_calculadora10);
            ((ViewHolder)holder).titleText.setText(context.getString(R.string.labelKakurasu));


            // The same one-second rule applies to the easy level only.
            String score = "";

            // Easy-level record, with the same minutes/seconds check as the other multi-level
            // cards.
            if(scores.containsKey("kakurasu_facil"))
            {
                int minutos =  Integer.parseInt((String)scores.get("kakurasu_facil")) / 1000 / 60;
                int segundos =  (Integer.parseInt((String)scores.get("kakurasu_facil")) / 1000) -(minutos*60);

                if(minutos != 0 || segundos != 0)
                    score += formatTime((String)scores.get("kakurasu_facil"))+" // ";
                else
                    score += "0"+" // ";
            }

            else
            {
                score += "0"+" // ";
            }

            // Medium level, always formatted when present.
            if(scores.containsKey("kakurasu_medio"))
            {
                score += formatTime((String)scores.get("kakurasu_medio"))+" // ";
            }
            else
            {
                score += "0 // ";
            }

            // Hard level, always formatted when present.
            if(scores.containsKey("kakurasu_dificil"))
            {
                score += formatTime((String)scores.get("kakurasu_dificil"));
            }

            else
            {
                score += "0";
            }


            ((ViewHolder)holder).scoreText.setText(context.getString(R.string.labelMejor)+": "+score);


            // Position 10 is never locked.
            holder.lockOverlay.setVisibility(View.GONE);
            holder.playButton.setEnabled(true);
            holder.optionsButton.setEnabled(true);
        }

        else if(which == 11)
        {

            // Positions 11 to 13 unlock only by the presence of their own key in scores; the value
            // itself does not matter.
            holder.playButton.setVisibility(View.VISIBLE);
            holder.optionsButton.setVisibility(View.VISIBLE);

            holder.icon.setImageResource(R.drawable.math_potenciacion);
            ((ViewHolder)holder).titleText.setText(context.getString(R.string.labelPotenciacionTitulo));

            // A key whose value is "0" still unlocks the card and shows "0".
            if(scores.containsKey("potenciacion"))
            {
                holder.lockOverlay.setVisibility(View.GONE);
                holder.playButton.setEnabled(true);
                holder.optionsButton.setEnabled(true);
                ((ViewHolder) holder).scoreText.setText(context.getString(R.string.labelMejor) + ": " + (String) scores.get("potenciacion"));
            }

            else {
                // Without a record the overlay covers the card and both buttons are disabled, so
                // neither dialog nor leaderboard can be opened.
                holder.lockOverlay.setVisibility(View.VISIBLE);
                holder.playButton.setEnabled(false);
                holder.optionsButton.setEnabled(false);
                ((ViewHolder) holder).scoreText.setText(context.getString(R.string.labelMejor) + ": 0");

            }

        }

        else if(which == 12)
        {
            // Position 12 locks and unlocks on the rapid_math key in the same way.
            holder.playButton.setVisibility(View.VISIBLE);
            holder.optionsButton.setVisibility(View.VISIBLE);

            holder.icon.setImageResource(R.drawable.math_rapidmath);
            ((ViewHolder)holder).titleText.setText(context.getString(R.string.labelRapid));

            // Present key: unlocked and showing the stored value.
            if(scores.containsKey("rapid_math"))
            {
                holder.lockOverlay.setVisibility(View.GONE);
                holder.playButton.setEnabled(true);
                holder.optionsButton.setEnabled(true);
                ((ViewHolder) holder).scoreText.setText(context.getString(R.string.labelMejor) + ": " + (String) scores.get("rapid_math"));
            }

            else {
                // Missing key: locked, disabled, showing "0".
                holder.lockOverlay.setVisibility(View.VISIBLE);
                holder.playButton.setEnabled(false);
                holder.optionsButton.setEnabled(false);
                ((ViewHolder) holder).scoreText.setText(context.getString(R.string.labelMejor) + ": 0");

            }

        }

        else if(which == 13)
        {
            // Position 13 locks and unlocks on the calcuMachine key in the same way.
            holder.playButton.setVisibility(View.VISIBLE);
            holder.optionsButton.setVisibility(View.VISIBLE);

            holder.icon.setImageResource(R.drawable.math_calculomaquina);
            ((ViewHolder)holder).titleText.setText(context.getString(R.string.labelMaquinaTitulo));

            // Present key: unlocked and showing the stored value.
            if(scores.containsKey("calcuMachine"))
            {
                holder.lockOverlay.setVisibility(View.GONE);
                holder.playButton.setEnabled(true);
                holder.optionsButton.setEnabled(true);
                ((ViewHolder) holder).scoreText.setText(context.getString(R.string.labelMejor) + ": " + (String) scores.get("calcuMachine"));
            }

            else {
                // Missing key: locked, disabled, showing "0".
                holder.lockOverlay.setVisibility(View.VISIBLE);
                holder.playButton.setEnabled(false);
                holder.optionsButton.setEnabled(false);
                ((ViewHolder) holder).scoreText.setText(context.getString(R.string.labelMejor) + ": 0");

            }

        }

        else if(which == 14)
        {
            // Position 14 shows three time records but bases its lock only on the easy level.
            holder.playButton.setVisibility(View.VISIBLE);
            holder.optionsButton.setVisibility(View.VISIBLE);

            holder.icon.setImageResource(R.drawable.math_sudokupiramide);
            ((ViewHolder)holder).titleText.setText(context.getString(R.string.labelPiramide));

            // Built the same way as positions 9 and 10.
            String score = "";
            // With an easy record the card is unlocked even if medium and hard are missing.
            if(scores.containsKey("piramide_facil"))
            {

                // Unlock steps are taken before formatting, so a parse failure below would leave
                // the card unlocked.
                holder.lockOverlay.setVisibility(View.GONE);
                holder.playButton.setEnabled(true);
                holder.optionsButton.setEnabled(true);
                // Minutes and seconds only decide whether the easy record reaches one second.
                int minutos =  Integer.parseInt((String)scores.get("piramide_facil")) / 1000 / 60;
                int segundos =  (Integer.parseInt((String)scores.get("piramide_facil")) / 1000) -(minutos*60);

                // Under one second the easy level shows as "0".
                if(minutos != 0 || segundos != 0)
                    score += formatTime((String)scores.get("piramide_facil"))+" // ";
                else
                    score += "0"+" // ";
            }

            else
            {
                // Without an easy record the card is locked, whatever the other two levels hold.
                holder.lockOverlay.setVisibility(View.VISIBLE);
                holder.playButton.setEnabled(false);
                holder.optionsButton.setEnabled(false);
                score += "0"+" // ";
            }

            // Medium and hard are shown regardless of lock state.
            if(scores.containsKey("piramide_medio"))
            {
                score += formatTime((String)scores.get("piramide_medio"))+" // ";
            }
            else
            {
                // Keeps the separator for a missing medium record.
                score += "0 // ";
            }

            // Hard level, formatted when present.
            if(scores.containsKey("piramide_dificil"))
            {
                score += formatTime((String)scores.get("piramide_dificil"));
            }

            else
            {
                // Missing hard record shows "0".
                score += "0";
            }


            ((ViewHolder)holder).scoreText.setText(context.getString(R.string.labelMejor)+": "+score);

        }

        else
        {
            // Only positions outside 0 to 14 reach this branch; it leaves visibility, lock and
            // enabled state as the recycled row had them and shows a fixed score text.
            holder.icon.setImageResource(R.drawable.math_sudokupiramide);
            ((ViewHolder)holder).titleText.setText(context.getString(R.string.labelRapid));
            ((ViewHolder)holder).scoreText.setText(context.getString(R.string.labelMejor)+": 128");
        }

        // The same view that came in is returned when recycling, now rebound to this position.
        return convertView;

    }


    /**
     * Inner class, so it reads the adapter's context and screenInches directly; show3 builds and
     * shows the dialog, and for position "10" it hands the content to buildExplanation, which uses
     * loadBitmap for each step image.
     */
    public class ExplanationDialog  {


        /**
         * Assigned at the start of show3; buildExplanation and loadBitmap use it, so they work
         * only after show3 has set it, which holds since show3 is their only caller.
         */
        private Activity activity;

        /**
         * The screen values come from the adapter's cache; which is the card position as text, "0"
         * to "14".
         */
        public void show3(Activity activity,final int screenWidth,final int screenHeight, final double screenInches,  String which)
        {
            this.activity = activity;
            // The dialog is tied to the activity passed in, not to the adapter's context.
            final Dialog dialog = new Dialog(activity);
            // Window features must be requested before setContentView, which is why this comes
            // first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Transparent window background so only the layout's own background shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Not cancelable, so touching outside does nothing; the key listener below still
            // closes it on back.
            dialog.setCancelable(false);

            dialog.setContentView(R.layout.dialog_generic);
            // The animation style is set on the window attributes before the dialog is shown.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation2;//setting the animation


            RelativeLayout rl = (RelativeLayout)dialog.findViewById(R.id.dialog);
            // Dialog box is 90% of screen width and 80% of height: 1080x1920 gives 972x1536 px.
            rl.getLayoutParams().width = (int)(screenWidth * 0.90);
            rl.getLayoutParams().height = (int)(screenHeight * 0.80);

            TextView text =(TextView) dialog.findViewById(R.id.TitleDialog);
            ImageView img = (ImageView) dialog.findViewById(R.id.imgDialog);
            // Square image a third of the screen height, 640 px for 1920; screens over 6.5 inches
            // use a quarter instead.
            img.getLayoutParams().width = screenHeight / 3;
            img.getLayoutParams().height = screenHeight / 3;

            if(screenInches > 6.5d)
            {
                img.getLayoutParams().width = screenHeight / 4;
                img.getLayoutParams().height = screenHeight / 4;

                // Larger title text for screens over 6.5 inches.
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP,30f);

            }



            // Each position string picks a text and an image; a string matching no branch leaves
            // the layout's defaults.
            if(which.equals("0")) {
                text.setText(activity.getString(R.string.labelCalculadoraText));
                img.setImageResource(R.drawable.explic_calculadora);

            }

            else if(which.equals("1")) {
                // This branch reads the string through the adapter's context, whose resources
                // carry the language set in the constructor.
                text.setText(context.getString(R.string.labelCalculadoraText));
                img.setImageResource(R.drawable.explic_calculadora);

            }

            else if(which.equals("2")) {
                text.setText(activity.getString(R.string.labelSigno));
                img.setImageResource(R.drawable.explic_calculadora2);

            }

            else if(which.equals("3")) {
                text.setText(activity.getString(R.string.labelSignosText));
                img.setImageResource(R.drawable.explic_calculadora7);

            }

            else if(which.equals("4")) {
                text.setText(activity.getString(R.string.labelRaizText));
                img.setImageResource(R.drawable.explic_calculadora5);

            }

            else if(which.equals("5")) {
                text.setText(activity.getString(R.string.labelSignosText));
                img.setImageResource(R.drawable.math_calculadora1);

            }

            else if(which.equals("6")) {
                // Position 6 shows labelParejasText with the explic_calculadora8 image.
                text.setText(activity.getString(R.string.labelParejasText));
                img.setImageResource(R.drawable.explic_calculadora8);

            }

            else if(which.equals("7")) {
                // No image is set for "7" or "8", so the image from dialog_generic stays.
                text.setText(activity.getString(R.string.labelMental));

            }

            else if(which.equals("8")) {
                text.setText(activity.getString(R.string.labelTipoNormal));

            }

            else if(which.equals("9")) {
                // Position 9 uses a taller image: 1920 / 2.5 = 768 px, or a third of the height on
                // screens over 6.5 inches, while the width keeps its earlier value.
                text.setText(activity.getString(R.string.labelPuzle));
                img.setImageResource(R.drawable.explic_calculadora3);
                img.getLayoutParams().height = (int)(screenHeight / 2.5);

                if(screenInches > 6.5d)
                {
                    img.getLayoutParams().height = screenHeight / 3;
                }
            }

            else if(which.equals("10")) {
                // Position 10 replaces the single image with a five-step explanation built in
                // code.
                text.setText(activity.getString(R.string.labelKakurasuText));
                // Called after the title text is set, and before the key listener and show.
                buildExplanation(dialog);

            }


            else if(which.equals("11")) {
                // Position 11 shows labelSignosText with the explic_potenciacion image.
                text.setText(activity.getString(R.string.labelSignosText));
                img.setImageResource(R.drawable.explic_potenciacion);

            }


            else if(which.equals("12")) {
                // Position 12 uses the explic_rapidmath image.
                text.setText(activity.getString(R.string.labelCalculoMentalText));
                img.setImageResource(R.drawable.explic_rapidmath);

            }

            else if(which.equals("13")) {
                // Position 13 uses the explic_calculomaquina image.
                text.setText(activity.getString(R.string.labelCalculoDos));
                img.setImageResource(R.drawable.explic_calculomaquina);

            }


            else if(which.equals("14")) {
                // Position 14 uses the explic_sudokupiramide image.
                text.setText(activity.getString(R.string.labelPiramideText));
                img.setImageResource(R.drawable.explic_sudokupiramide);

            }


            // Returning true consumes every key, so the back key only dismisses through this
            // listener and other keys are ignored.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event ) {
                    // Dismiss is called for each back key event delivered, both press and release.
                    if( keyCode == KeyEvent.KEYCODE_BACK ){
                        dialog.dismiss();
                    }
                    return true;
                }
            });

            // Shown last, after content, sizes and listeners are in place.
            dialog.show();



        }

        /**
         * Fills dialogContent with a title and five image/text pairs stacked vertically, using
         * hand-built ids to chain each view below the one before.
         */
        private void buildExplanation(Dialog dialog)
        {


            //Contenedor donde se añaden las vistas de la explicación
            RelativeLayout dialogMain =  (RelativeLayout) dialog.findViewById(R.id.dialogContent);
            // The layout's single image is hidden, since the steps bring their own images.
            ImageView img = (ImageView) dialog.findViewById(R.id.imgDialog);
            img.setVisibility(View.GONE);

            TextView titleView = new TextView(activity);
            // A generated id lets the first step image be placed below this title.
            titleView.setId(View.generateViewId());

            RelativeLayout.LayoutParams titleLpmts = new RelativeLayout.LayoutParams(    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            titleLpmts.addRule(RelativeLayout.CENTER_HORIZONTAL);
            titleLpmts.setMargins(0,ScoreStore.dpToPx(activity, 10),0,0);
            // The BELOW rule only takes effect when TitleDialog is a sibling inside dialogContent,
            // as RelativeLayout rules refer to siblings.
            titleLpmts.addRule(RelativeLayout.BELOW, R.id.TitleDialog);
            // Title text is upper-cased in the default locale.
            titleView.setText(activity.getString(R.string.labelKakurasuExplic).toUpperCase());
            titleView.setLayoutParams(titleLpmts);
            titleView.setTextColor(ContextCompat.getColor(activity,R.color.blanco));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,20f);

            if(screenInches > 6.5)
            {
                // Larger title on screens over 6.5 inches.
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,34f);
            }

            dialogMain.addView(titleView);

            // Screen width from ScoreStore, used as the base for image size: each step image is
            // half of it, 540 px on a 1080 px wide screen.
            int margenInferior = ScoreStore.getScreenWidth(activity);



            // Step counter used to build ids: step n gets image id "99n0" and text id "99n1", for
            // example 9910 and 9911 for the first step.
            int ultimoPadre = 1;

            // Five steps; each loads assets explic_kakurasu/img1.png to img5.png.
            for(int a = 1; a < 6; a++)
            {
                //Creo elemento
                ImageView imgView = new ImageView(activity);
                RelativeLayout.LayoutParams lpmts = new RelativeLayout.LayoutParams(    ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);


                // The params are set first and then read back from the view, so lpmts stays the
                // same object the view holds.
                imgView.setLayoutParams(lpmts);

                lpmts = (RelativeLayout.LayoutParams)imgView.getLayoutParams();

                lpmts.addRule(RelativeLayout.CENTER_HORIZONTAL);

                // Only the first image sits below the title; later ones hang below the previous
                // step's text.
                if(a==1)
                    lpmts.addRule(RelativeLayout.BELOW,titleView.getId());

                // Square image side of half the screen width.
                lpmts.height = lpmts.width = (int)(margenInferior * 0.50);
                lpmts.setMargins(0,ScoreStore.dpToPx(activity,15),0,0);


                if(a != 1) {
                    // For step 2 this is "99" + 1 + "1", id 9911, the first step's text, giving
                    // the chain title, 9910, 9911, 9920, 9921 and so on.
                    lpmts.addRule(RelativeLayout.BELOW, Integer.parseInt("99" + String.valueOf(ultimoPadre - 1) + String.valueOf(1)));
                }


                imgView.setLayoutParams(lpmts);

                Bitmap bitmap = null;
                //Recupero bitmap de assets
                try {
                    // If loading fails the stack trace is printed and bitmap stays null, so the
                    // step shows no image but the layout chain is kept.
                    bitmap = loadBitmap("explic_kakurasu/img"+String.valueOf(a)+".png");
                } catch (IOException e) {
                    e.printStackTrace();
                }

                //Asigno id a la imagen
                String id = "99"+String.valueOf(ultimoPadre)+String.valueOf(0);
                // The numeric id must be set before the text below refers to it with its BELOW
                // rule.
                imgView.setId(Integer.parseInt(id));
                imgView.setImageBitmap(bitmap);

                // Added before its text so the text's BELOW rule can resolve it.
                dialogMain.addView(imgView);

                TextView txtView = new TextView(activity);

                RelativeLayout.LayoutParams txtParams = new RelativeLayout.LayoutParams(    ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);


                txtView.setLayoutParams(txtParams);

                txtParams = (RelativeLayout.LayoutParams)txtView.getLayoutParams();

                txtParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                txtParams.setMargins(0,ScoreStore.dpToPx(activity,10),0,0);
                // Each text sits directly below its own step image.
                txtParams.addRule(RelativeLayout.BELOW,Integer.parseInt(id));

                //Separación extra a borde inferior para el elemento 10
                if(a == 10)
                    txtParams.setMargins(0,ScoreStore.dpToPx(activity,10),0,ScoreStore.dpToPx(activity, 15));
                else
                    txtParams.setMargins(0,ScoreStore.dpToPx(activity,10),0,0);

                // The margins chosen above are applied here; a has the values 1 to 5, so every
                // step takes the 10 dp top margin with no bottom margin.
                txtView.setLayoutParams(txtParams);
                txtView.setTextColor(ContextCompat.getColor(activity,R.color.blanco));
                // 17 sp normally, 30 sp on screens over 6.5 inches.
                txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP,17f);

                if(screenInches > 6.5)
                {
                    txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP,30f);
                }

                // Each step gets its own labelKakurasu string, 1 to 5.
                if(a == 1)
                    txtView.setText(activity.getString(R.string.labelKakurasu1));

                else if(a == 2)
                    txtView.setText(activity.getString(R.string.labelKakurasu2));

                else if(a == 3)
                    txtView.setText(activity.getString(R.string.labelKakurasu3));

                else if(a == 4)
                    txtView.setText(activity.getString(R.string.labelKakurasu4));

                else if(a == 5)
                    txtView.setText(activity.getString(R.string.labelKakurasu5));



                // Text id "99n1", which the next step's image uses as its anchor.
                txtView.setId(Integer.parseInt("99"+String.valueOf(ultimoPadre)+String.valueOf(1)));
                dialogMain.addView(txtView);
                // Advancing the counter makes the next image refer back to this text's id.
                ultimoPadre++;


            }





        }




        /**
         * Loads a bitmap from the assets folder.
         *
         * @param uri The path of the file inside the assets
         * @return The loaded Bitmap
         * @throws IOException if the file cannot be opened or decoded
         */
        private Bitmap loadBitmap(String uri) throws IOException{
            // Returned only if decoding succeeds; every failure leaves as an IOException.
            Bitmap bitmap = null;

            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // decodeStream returns null when the data cannot be decoded, and open throws
                // IOException when the asset is missing.
                bitmap =  BitmapFactory.decodeStream(activity.getAssets().open(uri), null, options);

                // The null result is turned into an IOException so callers handle undecodable
                // files like missing ones.
                if(bitmap == null)
                    throw new IOException("File cannot be opened: It's value is null");

            } catch (IOException e) {
                // Every IOException, including the one thrown just above, is rethrown with "File
                // cannot be opened: " prepended, so the null case ends up with that prefix twice.
                throw new IOException("File cannot be opened: "+e.getMessage());
            }

            // Never null here, since the null case has already thrown.
            return bitmap;
        }
    }




}
