/*
 * Shows a non-cancellable dialog that promotes one of three games, chosen by PromoGame. show
 * stores the activity, applies any language saved under "Idioma", fills the image and texts for
 * the chosen game, and sets the links that the download button opens. Screens over 6.5 inches get
 * larger text, margins and image and a 75% width, while a height-to-width ratio above 1.8 restores
 * 90%, e.g. 1080 x 2160 gives 2.0 and a width of 972 px. Download tries the market link, falls
 * back to the web link, and then closes the dialog.
 */
package app.qualavik;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

public class PromoDialog {

    public enum PromoGame {
        EINSTEIN,
        SUPER_BRAIN_GAMES,
        DOORS;
    }
    /**
     * Set by show and read by dpToPx, so dpToPx works only after show has started.
     */
    private Activity activity;
    /**
     * Kept as fields so the download listener reads the links that the switch leaves.
     */
    private String marketUrl;
    private String webUrl;

    /**
     * Converts dp to pixels from the screen's horizontal physical dpi, e.g. 25 dp at 320 xdpi
     * gives round(25 * 2) = 50 px.
     */
    private int dpToPx(int dp) {
        float scale = activity.getApplicationContext().getResources().getDisplayMetrics().xdpi;
        return Math.round(dp * (scale / 160));
    }

    public void show(Activity activity, int screenWidth, int screenHeight, double screenSizeInches , PromoGame promoGame) {
        this.activity=activity;
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(2131427404);

        dialog.getWindow().getAttributes().windowAnimations = 2131887216;

        RelativeLayout layout = (RelativeLayout) dialog.findViewById(2131231353);
        // 90% width by default; large screens change it to 75% and tall screens set it back to 90%.
        layout.getLayoutParams().width = (int) (screenWidth * 0.90);
        View chLanguage;
        try {
            // A saved language code replaces the default locale and the activity's resource
            // configuration before any string is read, so the getString calls below use it; any
            // exception is ignored and leaves the current locale.
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
            String nameLanguage = sharedPref.getString("Idioma", "").toString(); // Cogemos el idioma por defecto

            // An empty value means no language was saved, so the system locale stays.
            if (!nameLanguage.equals("")) {
                Locale locDefault = new Locale(nameLanguage);
                Locale.setDefault(locDefault);
                Configuration confDef = new Configuration();
                confDef.locale = locDefault;
                activity.getResources().updateConfiguration(confDef, activity.getResources().getDisplayMetrics());
            }
        } catch (Exception e) {
        }
        chLanguage = (LinearLayout) dialog.findViewById(2131231162);
        final Button cancel = (Button) dialog.findViewById(2131230904);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final Button download = (Button) dialog.findViewById(2131230923);
        final ImageView image = (ImageView) dialog.findViewById(2131231080);
        final TextView title = (TextView) dialog.findViewById(2131231604);
        final TextView description = (TextView) dialog.findViewById(2131231605);
        final TextView descriptionText = (TextView) dialog.findViewById(2131231606);
        final TextView question = (TextView) dialog.findViewById(2131231568);

        if (screenSizeInches > 6.5) {
            // Adds a 25 dp top margin to the language row on large screens; its params are cast to
            // the RelativeLayout type.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chLanguage.getLayoutParams();
            params.setMargins(0,dpToPx(25),0,0);
            chLanguage.setLayoutParams(params);
            layout.getLayoutParams().width = (int) (screenWidth * 0.75);
            image.getLayoutParams().width = dpToPx(150);
            image.getLayoutParams().height = dpToPx(150);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
            description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            question.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
            download.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
            cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
        }

        final LinearLayout languages = (LinearLayout) dialog.findViewById(2131231170);

        // These are the EINSTEIN links; the other two cases overwrite them.
        marketUrl = "market://details?id=examplestudio.libro.secreto.einstein";
        webUrl = "https://play.google.com/store/apps/details?id=examplestudio.libro.secreto.einstein";
        // EINSTEIN and DOORS hide the language row, while SUPER_BRAIN_GAMES leaves it visible.
        switch (promoGame) {
            case EINSTEIN:
                languages.setVisibility(View.GONE);
                image.setImageResource(2131165459);
                title.setText(activity.getString(2131821013));
                description.setText(activity.getString(2131821014));
                descriptionText.setText(activity.getString(2131821015));
                question.setText(activity.getString(2131821022));
                break;
            case SUPER_BRAIN_GAMES:
                image.setImageResource(2131165570);
                title.setText(activity.getString(2131821016));
                description.setText(activity.getString(2131821017));
                descriptionText.setText(activity.getString(2131821018));
                question.setText(activity.getString(2131821023));
                marketUrl = "market://details?id=examplestudio.pasatiempos";
                webUrl = "https://play.google.com/store/apps/details?id=examplestudio.pasatiempos";
                break;
            case DOORS:
                languages.setVisibility(View.GONE);
                image.setImageResource(2131165460);
                title.setText(activity.getString(2131821013));
                description.setText(activity.getString(2131821019));
                descriptionText.setText(activity.getString(2131821020));
                question.setText(activity.getString(2131821021));
                marketUrl = "market://details?id=examplestudio.doors";
                webUrl = "https://play.google.com/store/apps/details?id=examplestudio.doors";
                break;

        }

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The market scheme needs an app that handles it; without one,
                    // ActivityNotFoundException sends the user to the web page instead.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(webUrl)));
                }
                dialog.dismiss();
            }
        });

        // Tall screens, height/width over 1.8, set the width back to 90% of the screen width, also
        // on large screens.
        if (Double.valueOf(screenHeight) / Double.valueOf(screenWidth) > 1.8) {
            // Pantalla alargada: relación alto/ancho mayor que 1.8
            layout.getLayoutParams().width = (int) (screenWidth * 0.90);
        }
        dialog.show();
    }
}
