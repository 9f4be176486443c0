/*
 * Shows a non-cancellable privacy-policy dialog sized from the screen. Its OK button records
 * acceptance under the "aceptadoPrivacidad" preference and closes the dialog. The underlined
 * policy text opens the policy activity and leaves the dialog open. Text is larger on screens over
 * 6.5 inches, and the dialog appears only while the activity is not finishing.
 */
package app.qualavik;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import evdavik.MathGames.PoliticaPrivacidadActivity;

public class PrivacyPolicyDialog {

    private Activity activity;
    private SharedPreferences prefs;

    public PrivacyPolicyDialog(Activity activity) {
        this.activity = activity;
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    public void show() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Back and outside taps cannot close it, so the OK handler holds the only dismiss call
        // here.
        dialog.setCancelable(false);
        dialog.setContentView(2131427407);
        dialog.getWindow().getAttributes().windowAnimations = 2131887216;

        int screenHeight = ScoreStore.getScreenHeight(activity);
        int screenWidth = ScoreStore.getScreenWidth(activity);
        double screenSizeInches = ScoreStore.getScreenInches(activity);

        LinearLayout layout = (LinearLayout) dialog.findViewById(2131231181);
        Button ok = (Button) dialog.findViewById(2131230886);

        // Width is 90% of the screen and the OK button's height is 8%, e.g. 972 and 153 px on a
        // 1080 x 1920 screen.
        layout.getLayoutParams().width = (int) (screenWidth * 0.90);
        ok.getLayoutParams().height = (int) (screenHeight * 0.08);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("aceptadoPrivacidad", true);
                // commit writes synchronously, so the flag is stored before the dialog closes.
                editor.commit();
                dialog.dismiss();
            }
        });

        TextView viewPolitica = (TextView) dialog.findViewById(2131231553);
        viewPolitica.setClickable(true);
        viewPolitica.setPaintFlags(viewPolitica.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        viewPolitica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PoliticaPrivacidadActivity.class);
                activity.startActivity(intent);
            }
        });

        if (screenSizeInches > 6.5) {
            TextView txtSubtitle = (TextView)dialog.findViewById(2131231221);
            txtSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            viewPolitica.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }

        // Skips showing while the activity is finishing, since its window may already be going
        // away.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }
}
