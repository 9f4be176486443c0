/*
 * Supplies a two-row list of languages (Spanish, then English) for an Android list view, and
 * applies the language saved under the preference key "Idioma" to the app's resources when the
 * adapter is built. The first getView call measures the screen and caches its height, width and
 * diagonal in fields. Those cached values size each row and are passed to InfoDialog. Rows reuse
 * inflated views through a ViewHolder kept in the view's tag. Tapping a row's action icon opens
 * InfoDialog, which picks its text and picture from the row position stored in the icon's tag.
 */
package app.language;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import evdavik.MathGames.R;

public class LanguageAdapter extends BaseAdapter{

    private Activity activity;
    private Context context;
    private Typeface typeface;
    private DisplayMetrics displayMetrics;
    private final String fontPath = "fonts/Arial-Rounded-Regular.ttf";
    private int screenHeight = 0;
    private int screenWidth = 0;
    private double screenDiagonal = 0.0;

    /**
     * When a saved language exists, it sets the default locale and updates the resource
     * configuration, so the later getString calls in getView return text in that language. Any
     * exception is swallowed, which leaves the current locale in place.
     */
    public LanguageAdapter(Activity activity, Context context) {
        this.context = context;
        this.activity = activity;

        try {
            SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(activity);
            String language = mPref.getString("Idioma", "");
            if (!language.equals("")) {
                Locale locale = new Locale(language);
                Locale.setDefault(locale);
                final Resources resources = context.getResources();
                Configuration configuration = new Configuration();
                configuration.locale = locale;
                resources.updateConfiguration(configuration, context.getResources().getDisplayMetrics());
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Scales by horizontal dpi over the 160 dpi baseline and rounds. For example, with xdpi 320,
     * 10 dp gives 20 px.
     */
    private int toPixels(int dips){
        float scalingFactor = context.getResources().getDisplayMetrics().xdpi / 160.0F;
        float pixels = dips * scalingFactor;
        return Math.round(pixels);
    }

    private int getScreenHeight(){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    private int getScreenWidth(){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Gives the physical diagonal in inches by dividing each axis in pixels by its dpi and
     * applying Pythagoras. For example, 1080x1920 at 480 dpi gives 2.25 and 4, so the diagonal is
     * about 4.59.
     */
    private double getScreenDiagonal() {
        double _screenDiagonal = 0.0;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        _screenDiagonal = Math.sqrt(Math.pow((displayMetrics.widthPixels / displayMetrics.xdpi),2) + Math.pow((displayMetrics.heightPixels / displayMetrics.ydpi),2));
        //Corrige diagonal para celulares muy pequeños
        int min = 800;
        // If a screen narrower than 800 px reports more than 6 inches, the diagonal is recomputed
        // with densityDpi. For example, 480x800 with a reported dpi of 80 gives about 11.66, but
        // with densityDpi 240 it gives 2 and 3.33, so about 3.89.
        if (displayMetrics.widthPixels < min && _screenDiagonal > 6){
            _screenDiagonal = Math.sqrt(Math.pow(displayMetrics.widthPixels/(double) displayMetrics.densityDpi, 2) +
                    Math.pow(displayMetrics.heightPixels/(double) displayMetrics.densityDpi, 2));
        }
        return _screenDiagonal;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups.
     */
    private class ViewHolder{
        public RelativeLayout row;
        public ImageView icon;
        public RelativeLayout contentLayout;
        public TextView label;
        public ImageView actionIcon;
    }

    /**
     * Shows a title-less dialog with a transparent background that the user cannot cancel. It
     * fills 90% of the screen width and 80% of its height. This inner class uses the enclosing
     * adapter's context for its strings.
     */
    public class InfoDialog {
        public void show(Activity activity, int screenWidth, int screenHeight, double screenDiagonal, String info){
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_view);
            WindowManager.LayoutParams wm = dialog.getWindow().getAttributes();
            wm.windowAnimations = R.style.DialogWindowTheme;

            RelativeLayout rlDialog = (RelativeLayout) dialog.findViewById(R.id.dialogView);
            rlDialog.getLayoutParams().width = (int) (screenWidth * 0.9);
            rlDialog.getLayoutParams().height = (int) (screenHeight * 0.8);

            TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.dialogTitle);
            ImageView ivInfo = (ImageView) dialog.findViewById(R.id.ivInfo);
            // The picture's side is a third of the screen height, or a quarter above 6.5 inches.
            // On a 1920 px tall screen that is 640 or 480 px.
            ivInfo.getLayoutParams().width = ivInfo.getLayoutParams().height = screenHeight / 3;
            if (screenDiagonal > 6.5) {//7 pulgadas
                ivInfo.getLayoutParams().width = ivInfo.getLayoutParams().height = screenHeight / 4;
                tvDialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            }
            // Only "0" and "1" set the title and image; any other value leaves the layout's
            // defaults.
            if (info.equals("0")){
                tvDialogTitle.setText(context.getString(R.string.scaleShortInfo));
                ivInfo.setImageResource(R.drawable.scale_landscape);
            } else if (info.equals("1")){
                tvDialogTitle.setText(context.getString(R.string.scaleLargeInfo));
                ivInfo.setImageResource(R.drawable.scale_large_landscape);
            }

            // setCancelable(false) turns off the default back handling, so this listener dismisses
            // the dialog on back. It returns true, so every key event is consumed here.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (keyCode == android.view.KeyEvent.KEYCODE_BACK){
                        dialog.dismiss();
                    }
                    return true;
                }
            });
            dialog.show();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A screen height of zero means the screen has not been measured yet, so the three
        // measurements happen once and are reused for every row and dialog.
        if (screenHeight == 0){
            screenHeight = getScreenHeight();
            screenWidth = getScreenWidth();
            screenDiagonal = getScreenDiagonal();
        }
        if (typeface == null){
            typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
        }
        displayMetrics = context.getResources().getDisplayMetrics();
        context.getResources().getDisplayMetrics();
        // The sizes and margins are set only when a row is first inflated. A recycled row keeps
        // the sizes it got when it was created.
        if (convertView == null) {
            View inflater = View.inflate(context, R.layout.language_row, null);
            holder = new ViewHolder();
            holder.row = (RelativeLayout) inflater.findViewById(R.id.language_row);
            // The row is a sixth of the screen height, or an eighth on larger screens. On a 1920
            // px tall screen that is 320 or 240 px.
            holder.row.getLayoutParams().height = screenHeight / 6;
            holder.icon = (ImageView) inflater.findViewById(R.id.language_icon);
            holder.contentLayout = (RelativeLayout) inflater.findViewById(R.id.contentLayoutLanguage);
            holder.label = (TextView) inflater.findViewById(R.id.language_label);
            holder.actionIcon = (ImageView) inflater.findViewById(R.id.actionIcon);
            if (screenDiagonal > 6.5) {//7 pulgadas y tablets
                holder.row.getLayoutParams().height = screenHeight / 8;
                holder.icon.getLayoutParams().width = holder.icon.getLayoutParams().height = screenHeight / 15;
                holder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);

                holder.actionIcon.getLayoutParams().width = holder.actionIcon.getLayoutParams().height = screenHeight / 26;

                // These casts depend on the layout's structure: contentLayout must sit inside a
                // LinearLayout, and actionIcon inside a RelativeLayout.
                LinearLayout.LayoutParams lpContentLayout = (LinearLayout.LayoutParams) holder.contentLayout.getLayoutParams();
                lpContentLayout.setMargins(0, toPixels(10), 0, 0);
                holder.contentLayout.setLayoutParams(lpContentLayout);

                RelativeLayout.LayoutParams lpActionIcon = (RelativeLayout.LayoutParams) holder.actionIcon.getLayoutParams();
                lpActionIcon.setMargins(0, toPixels(15), toPixels(20), 0);
                holder.actionIcon.setLayoutParams(lpActionIcon);
            }
            inflater.setTag(holder);
            convertView = inflater;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position is written again on every bind because a recycled view may now show a
        // different row. The click listener reads it back as the string "0" or "1", which
        // InfoDialog matches.
        holder.actionIcon.setTag(position);
        holder.actionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoDialog infoDialog = new InfoDialog();
                infoDialog.show(activity, screenWidth, screenHeight, screenDiagonal, v.getTag().toString());
            }
        });
        // The flag and label are set on every bind, since a recycled view may have shown the other
        // language.
        if (position == 0) {
            holder.icon.setImageResource(R.drawable.spanish_flag);
            holder.label.setText(context.getString(R.string.spanish));
        } else {
            holder.icon.setImageResource(R.drawable.usflag);
            holder.label.setText(context.getString(R.string.english));
        }
        return convertView;
    }
}
