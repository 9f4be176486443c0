/*
 * Opens the Puntuaciones database on each call. Rows of puntuaciones are found by comparing the
 * encoded key, so every key and value must pass through the same encode and decode pair. Header
 * texts and rewards parse the stored values as integers, while records keep their text as is. The
 * static helpers cover vibration, a comma decimal format, and screen size in pixels, inches and
 * dp.
 */
package app.qualavik;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import evdavik.MathGames.R;

/**
 * Scores and coins kept in the "Puntuaciones" database (table puntuaciones), names and values
 * stored through encode(); plus the screen and vibration helpers the screens share.
 */
public class ScoreStore {

    // Key of the stored data's format: text XOR key, written as lowercase hex (safe in SQL literals).
    private static final String DATA_KEY = "qv#puntuaciones";

    /**
     * The key is fixed, so equal texts always encode to equal strings, which lets encoded keys be
     * matched in WHERE clauses.
     */
    public String encode(String text) {
        return encode(DATA_KEY, text);
    }

    public String decode(String data) {
        return decode(DATA_KEY, data);
    }

    /**
     * Each UTF-8 byte is XORed with the key byte at i modulo key length and with the low byte of
     * i, then written as two lowercase hex digits. For example "5" (0x35) at i=0 with 'q' (0x71)
     * gives 0x44, written "44". The output is always twice the byte length.
     */
    public String encode(String key, String text) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            int v = (b[i] ^ k[i % k.length] ^ i) & 0xff;
            sb.append(Character.forDigit(v >> 4, 16)).append(Character.forDigit(v & 15, 16));
        }
        return sb.toString();
    }

    /**
     * Reverses encode with the same per-byte XOR. An odd trailing digit is dropped by the halved
     * length, and a non-hex pair throws NumberFormatException.
     */
    public String decode(String key, String data) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        byte[] b = new byte[data.length() / 2];
        for (int i = 0; i < b.length; i++) {
            int v = Integer.parseInt(data.substring(2 * i, 2 * i + 2), 16);
            b[i] = (byte) (v ^ k[i % k.length] ^ i);
        }
        return new String(b, StandardCharsets.UTF_8);
    }

    /**
     * Each caller gets a fresh writable handle and must close it.
     */
    private SQLiteDatabase open(Context context) {
        return new ScoreDatabaseHelper(context, "Puntuaciones", null, ScoreDatabaseHelper.getDatabaseVersion()).getWritableDatabase();
    }

    // Decoded value of a row, or null when the row does not exist (the last row wins).
    private String read(SQLiteDatabase db, String key) {
        String value = null;
        // The key is encoded before matching because the column holds encoded text.
        Cursor c = db.rawQuery("SELECT max_punt FROM puntuaciones WHERE nom_juego=?", new String[]{encode(key)});
        if (c.moveToFirst()) {
            do {
                value = decode(c.getString(0));
            } while (c.moveToNext());
        }
        c.close();
        return value;
    }

    /**
     * Adds amount to the stored integer, or creates the row with amount when it is missing; a
     * stored "40" plus 5 writes encode("45"). A new row gets punt_subida 'true', and a stored
     * value that is not an integer throws.
     */
    private void add(SQLiteDatabase db, String key, int amount) {
        String value = read(db, key);
        if (value == null) {
            db.execSQL("INSERT INTO puntuaciones (nom_juego,max_punt,punt_subida) VALUES (?,?,'true')",
                    new Object[]{encode(key), encode(String.valueOf(amount))});
        } else {
            db.execSQL("UPDATE puntuaciones SET max_punt=? WHERE nom_juego=?",
                    new Object[]{encode(String.valueOf(Integer.parseInt(value) + amount)), encode(key)});
        }
    }

    // Throws when the row is missing or unreadable, so the caller restarts SplashActivity.
    private String headerText(Context context, int keyRes) {
        SQLiteDatabase db = open(context);
        try {
            String value = read(db, context.getString(keyRes));
            if (value == null) {
                throw new IllegalStateException("No row " + context.getString(keyRes));
            }
            // Parsing and printing again gives a plain integer string, so "007" gives "7"; a
            // non-integer value throws.
            return String.valueOf(Integer.parseInt(value));
        } finally {
            db.close();
        }
    }

    /** Global score (score row), shown in the left header slot. */
    public String getScoreText(Context context) {
        return headerText(context, R.string.skey_nombreJuegoBBDD);
    }

    /** Coin balance (coin row), shown in the right header slot. */
    public String getCoinsText(Context context) {
        return headerText(context, R.string.jugador);
    }

    /** Best score or time stored under key (in getName()), or null when there is none. */
    public ItemInfo getRecord(Context context, String key) {
        SQLiteDatabase db = open(context);
        String value = read(db, key);
        db.close();
        // Unlike headerText, a missing row gives null here instead of throwing.
        if (value == null) {
            return null;
        }
        ItemInfo info = new ItemInfo();
        // The value stays as stored text, so times with decimals keep their format.
        info.name = value;
        return info;
    }

    /** Writes the best of key: updates the row when exists, else inserts it. */
    public void saveRecord(Context context, boolean exists, String key, String value, boolean uploaded) {
        SQLiteDatabase db = open(context);
        // This method does not look the row up; exists alone decides between UPDATE and INSERT.
        if (exists) {
            db.execSQL("UPDATE puntuaciones SET max_punt=?, punt_subida=? WHERE nom_juego=?",
                    new Object[]{encode(value), String.valueOf(uploaded), encode(key)});
        } else {
            db.execSQL("INSERT INTO puntuaciones (nom_juego,max_punt,punt_subida) VALUES (?,?,?)",
                    new Object[]{encode(key), encode(value), String.valueOf(uploaded)});
        }
        db.close();
        // The game lists reload their best scores when this flag is false.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("not_actualiz", false).commit();
    }

    /** Credits coins to the coin row and, when withPoints, points to the global score row. */
    public void addReward(Context context, boolean withPoints, int coins, int points) {
        SQLiteDatabase db = open(context);
        // Both rows go through add, so a missing coin or score row is created holding the credited
        // amount.
        add(db, context.getString(R.string.jugador), coins);
        if (withPoints) {
            add(db, context.getString(R.string.skey_nombreJuegoBBDD), points);
        }
        db.close();
    }

    public static void vibrate(Context context, int milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            return;
        }
        // API 26 and later take a VibrationEffect; older versions use the plain duration overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(milliseconds);
        }
    }

    /** "#.##" with a comma as decimal separator whatever the default locale: 12.34 gives "12,34". */
    public static DecimalFormat timeFormat() {
        DecimalFormat format = new DecimalFormat("#.##");
        DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
        symbols.setDecimalSeparator(',');
        format.setDecimalFormatSymbols(symbols);
        return format;
    }

    /**
     * Fills the metrics from the default display of the activity's window manager, with sizes in
     * pixels.
     */
    private static DisplayMetrics metrics(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    public static int getScreenHeight(Activity activity) {
        return metrics(activity).heightPixels;
    }

    public static int getScreenWidth(Activity activity) {
        return metrics(activity).widthPixels;
    }

    public static double getScreenInches(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The diagonal comes from the pixel sizes divided by xdpi and ydpi: 1080 by 1920 at 480
        // dpi gives 2.25 and 4.0, about 4.59 inches.
        double x = Math.pow((double) dm.widthPixels / (double) dm.xdpi, 2.0D);
        double y = Math.pow((double) dm.heightPixels / (double) dm.ydpi, 2.0D);
        double screenInches = Math.sqrt(x + y);
        // When a screen under 800 px wide comes out above 6 inches, the size is recomputed with
        // densityDpi: 720 by 1280 at 320 gives 2.25 and 4.0, about 4.59.
        if (dm.widthPixels < 800 && screenInches > 6.0D) {
            x = Math.pow((double) dm.widthPixels / (double) dm.densityDpi, 2.0D);
            y = Math.pow((double) dm.heightPixels / (double) dm.densityDpi, 2.0D);
            screenInches = Math.sqrt(x + y);
        }
        return screenInches;
    }

    public static int dpToPx(Activity activity, int dp) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // Scales by xdpi over 160 rather than by the logical density, so 10 dp at xdpi 320 gives
        // 20 px.
        return Math.round((float) dp * (displayMetrics.xdpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }
}
