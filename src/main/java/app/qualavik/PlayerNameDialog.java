/*
 * Builds a dialog with a name field and a row of avatar images. The chosen avatar is kept in a
 * field that the image clicks, the highlighting and the save step all share. On OK it validates
 * the name and writes it to the database, and only then dismisses the dialog and notifies the
 * listener. An empty currentName means a new player; any other value is the name of the row being
 * renamed.
 */
package app.qualavik;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import evdavik.MathGames.R;

/**
 * Adds a two-player row (empty current name) or renames a player and changes the avatar, then
 * tells the listener the saved name. Avatars are the files under assets/avatares/.
 */
public class PlayerNameDialog {

    public interface NameSelectedListener {
        void onNameSelected(String name);
    }

    private NameSelectedListener listener;
    private String avatarFile;

    public void setListener(NameSelectedListener listener) {
        this.listener = listener;
    }

    public void show2(final Activity activity, int width, int height, double inches,
                      final String currentName, String currentAvatarFile) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_player_name);
        // The frame is at least 80% of the given width, so 600 px gives 480.
        dialog.findViewById(R.id.playerNameFrame).setMinimumWidth((int) (width * 0.8));

        final EditText nameEdit = (EditText) dialog.findViewById(R.id.playerNameEdit);
        nameEdit.setText(currentName);

        String[] files;
        try {
            // If listing fails, the avatar row stays empty and avatarFile keeps currentAvatarFile.
            files = activity.getAssets().list("avatares");
        } catch (IOException e) {
            files = new String[0];
        }
        // Sorting fixes the display order and makes files[0] the default avatar for a new player.
        Arrays.sort(files);
        avatarFile = currentAvatarFile.equals("") && files.length > 0 ? files[0] : currentAvatarFile;

        final LinearLayout row = (LinearLayout) dialog.findViewById(R.id.playerAvatarRow);
        // Images are a tenth of the height but never below 48 px, so 720 gives 72 and 400 gives
        // 48.
        int size = Math.max(height / 10, 48);
        for (final String file : files) {
            ImageView image = new ImageView(activity);
            // The tag holds the file name so that markAvatar can match each view to avatarFile.
            image.setTag(file);
            image.setPadding(6, 6, 6, 6);
            // An image that fails to load still appears, empty, and can still be chosen.
            try (InputStream in = activity.getAssets().open("avatares/" + file)) {
                image.setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (IOException ignored) {
            }
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    avatarFile = file;
                    markAvatar(row);
                }
            });
            row.addView(image, new LinearLayout.LayoutParams(size, size));
        }
        // This marks the initial choice; if avatarFile matches no file, nothing is highlighted.
        markAvatar(row);

        dialog.findViewById(R.id.playerNameCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.playerNameOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed, so a name of only spaces counts as empty.
                String name = nameEdit.getText().toString().trim();
                if (name.equals("")) {
                    Toast.makeText(activity, R.string.dj_name_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog stays open when the name is taken, so the user can change it.
                if (!save(activity, currentName, name)) {
                    Toast.makeText(activity, R.string.dj_name_taken, Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog.dismiss();
                if (listener != null) {
                    listener.onNameSelected(name);
                }
            }
        });
        dialog.show();
    }

    /**
     * Highlights the child whose tag equals avatarFile and clears all the others, so at most one
     * image is ever marked.
     */
    private void markAvatar(LinearLayout row) {
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            child.setBackgroundColor(child.getTag().equals(avatarFile) ? Color.parseColor("#FF1565C0") : Color.TRANSPARENT);
        }
    }

    /** Inserts or renames the player (and the player's duels); false when the name is taken. */
    private boolean save(Activity activity, String currentName, String name) {
        // Each call opens a new helper; the finally block closes the database on every path,
        // including the early return.
        ScoreDatabaseHelper helper = new ScoreDatabaseHelper(activity, "Puntuaciones", null, ScoreDatabaseHelper.getDatabaseVersion());
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            Cursor c = db.rawQuery("SELECT id_jug FROM puntDosJug WHERE nom_jugador=?", new String[]{name});
            // An existing row with this name is allowed only when it is the player's own current
            // name, so saving without renaming passes.
            boolean taken = c.moveToFirst() && !name.equals(currentName);
            c.close();
            if (taken) {
                return false;
            }
            // A new player starts with wins and losses of "0", stored as text.
            if (currentName.equals("")) {
                db.execSQL("INSERT INTO puntDosJug (nom_jugador,ganados,perdidos,avatar) VALUES (?,?,?,?)",
                        new Object[]{name, "0", "0", avatarFile});
            } else {
                db.execSQL("UPDATE puntDosJug SET nom_jugador=?, avatar=? WHERE nom_jugador=?",
                        new Object[]{name, avatarFile, currentName});
                // Duels are renamed in both player columns so that existing duels follow the new
                // name.
                db.execSQL("UPDATE duelos SET jug1=? WHERE jug1=?", new Object[]{name, currentName});
                db.execSQL("UPDATE duelos SET jug2=? WHERE jug2=?", new Object[]{name, currentName});
            }
            return true;
        } finally {
            db.close();
        }
    }
}
