/*
 * Backs a list of two-player score rows read from the puntDosJug table, drawing each player's
 * name, two stat values and an asset avatar, and letting up to two rows be marked as first and
 * second selection. getView sizes rows from screen metrics cached on first use and attaches
 * per-row listeners that capture the row's position and player. The delete path asks for
 * confirmation, removes the player's rows from puntDosJug and duelos, shifts the stored selection
 * indexes, and then reloads the list from the database. Selection changes are reported as strings
 * through SelectionListener, which must be set before a delete or challenge result arrives.
 */
package evdavik.MathGames;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EventListener;

import app.qualavik.PlayerData;
import app.qualavik.PlayerNameDialog;
import app.qualavik.ScoreDatabaseHelper;

public class ScoreAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds PlayerData objects; getView casts each element to PlayerData.
     */
    private ArrayList items;

    private Typeface typeface;
    private final String fontPath = "fonts/Arial-Rounded-Regular.ttf";

    private DisplayMetrics metrics;

    /**
     * Row indexes of the two selected players, with -1 meaning that slot is empty. They are
     * positions in items, so any removal above them must shift them down by one.
     */
    int  firstSelected = -1,
            secondSelected = -1;

    Activity activity;
    SelectionListener listener = null;

    /**
     * Zero means not yet measured; getView fills these three once and the challenge dialog reuses
     * them.
     */
    int screenHeight = 0;
    int screenWidth = 0;
    double screenInches = 0;

    public ScoreAdapter(Activity activity, Context context, ArrayList items) {
        this.context = context;
        this.items = items;
        this.activity = activity;
    }

    /**
     * Converts density-independent units to pixels as dips * xdpi / 160, rounded; for example 15
     * dips at an xdpi of 320 gives 30 px.
     */
    private int toPixels(int dips) {
        return (int) Math.round(dips*(context.getResources().getDisplayMetrics().xdpi/160.0f));
    }

    /**
     * Deletes the player by name, then adjusts selections so they still point at the same rows
     * after the list shrinks. For example, with first=3 and second=5, removing unselected row 1
     * gives first=2 and second=4, while removing row 3 clears first and moves second to 4. Indexes
     * below the removed row are left as they are.
     */
    final void removeScore(String selectedPlayer, int index) {
        ScoreDatabaseHelper dbHelper = new ScoreDatabaseHelper(activity, "Puntuaciones", null, ScoreDatabaseHelper.getDatabaseVersion());
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        db.execSQL("DELETE FROM puntDosJug WHERE nom_jugador=?", new Object[]{selectedPlayer});

        /* removed row was the first selected player */
        if (firstSelected == index) {
            firstSelected = -1;

            // An empty "jug1=" value tells the listener the first slot was cleared.
            listener.onSelectionChanged("jug1=");

            /* adjust selection indexes */
            if (secondSelected != 0 && index < secondSelected)
                --secondSelected;
        }
        /* removed row was the second selected player */
        else if (secondSelected == index) {
            secondSelected = -1;

            listener.onSelectionChanged("jug2=");

            /* adjust selected indexes */
            if (firstSelected != 0 && index < firstSelected)
                --firstSelected;
        }
        /* removed row was not selected */
        else {
            /* Adjust selection indexes */
            if (firstSelected != 0 && index < firstSelected)
                --firstSelected;
            if (secondSelected != 0 && index < secondSelected)
                --secondSelected;

            // Sent whenever a row that held neither selection is removed, even if selections are
            // still set.
            listener.onSelectionChanged("SinSeleccionar");
        }

        /* Delete all duel relations */
        db.execSQL("DELETE FROM duelos WHERE jug1=? OR jug2=?", new Object[]{selectedPlayer, selectedPlayer});

        db.close();
    }

    private int getScreenHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);

        return metrics.heightPixels;
    }

    private int getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);

        return metrics.widthPixels;
    }

    private double getScreenInches() {

        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);

        // Diagonal in inches from the pixel sizes divided by the per-axis dpi; for example
        // 1080x1920 at 400 dpi gives sqrt(2.7² + 4.8²) ≈ 5.5.
        double inches = Math.sqrt(Math.pow(metrics.widthPixels / metrics.xdpi, 2) + Math.pow(metrics.heightPixels / metrics.ydpi, 2));

        // Narrow screens reporting a large size: recompute from densityDpi instead of xdpi/ydpi
        if (metrics.widthPixels < 800 && inches > 6) {
            // For example, 720x1280 with a reported xdpi of 100 gives about 14.7 inches; with a
            // densityDpi of 320 this gives sqrt(2.25² + 4²) ≈ 4.6.
            inches = Math.sqrt(Math.pow(metrics.widthPixels / (double) metrics.densityDpi, 2) + Math.pow(metrics.heightPixels / (double) metrics.densityDpi, 2));
        }

        return inches;
    }

    /**
     * Replaces items with a new list built from every row of puntDosJug, and an empty table gives
     * an empty list. Columns 1 to 4 go to name, avatar, country and language in that order.
     */
    private void loadScores() {
        items = new ArrayList();

        ScoreDatabaseHelper dbHelper = new ScoreDatabaseHelper(this.activity, "Puntuaciones", null, ScoreDatabaseHelper.getDatabaseVersion());
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM puntDosJug", null);

        if (cursor.moveToFirst()) {
            do {
                PlayerData player = new PlayerData();
                player.setName(cursor.getString(1));
                player.setAvatar(cursor.getString(2));
                player.setCountry(cursor.getString(3));
                player.setLanguage(cursor.getString(4));

                items.add(player);

            } while(cursor.moveToNext());
        }
        db.close();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the PlayerData; callers that need the player must read
        // getItems().
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // screenHeight acts as the marker that the metrics have been measured, so the window
        // manager is queried only on the first bind.
        if (screenHeight == 0) {
            screenHeight = getScreenHeight();
            screenWidth = getScreenWidth();
            screenInches = getScreenInches();
        }

        if (typeface == null) {
            typeface = Typeface.createFromAsset(this.context.getAssets(), fontPath);
        }

        ViewHolder holder;
        metrics = context.getResources().getDisplayMetrics();

        // Sizing and margins are applied only when a row is inflated. Recycled rows keep them
        // through the holder because the screen values do not change.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.top_score_item, null);

            holder = new ViewHolder();

            holder.rowLayout = convertView.findViewById(R.id.relLayout);
            // For example, a 1920 px tall screen gives rows of 376 px, about five rows per screen.
            holder.rowLayout.getLayoutParams().height = (int) (screenHeight/5.1);

            holder.topLayout = convertView.findViewById(R.id.topLayout);
            holder.statsLayout = convertView.findViewById(R.id.statsLayout);

            holder.avatarView = convertView.findViewById(R.id.avatarImg);
            holder.challengeButton = convertView.findViewById(R.id.challengeButton);
            holder.deleteButton = convertView.findViewById(R.id.imageButton1);

            holder.nameView = convertView.findViewById(R.id.nameView);
            holder.winsView = convertView.findViewById(R.id.globalScore);
            holder.scoreView = convertView.findViewById(R.id.maxScore);

            // Screens with a diagonal over 6.5 inches get shorter rows, larger text and controls
            // sized as fractions of the screen height.
            if (screenInches > 6.5) {
                holder.rowLayout.getLayoutParams().height = (int) (screenHeight/6.5);

                holder.statsLayout.getLayoutParams().width = screenHeight/15;
                holder.statsLayout.getLayoutParams().height= screenHeight/15;

                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                holder.winsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                holder.scoreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

                holder.deleteButton.getLayoutParams().width = screenHeight/32;
                holder.deleteButton.getLayoutParams().height = screenHeight/32;

                holder.challengeButton.getLayoutParams().width = screenHeight/23;
                holder.challengeButton.getLayoutParams().height = screenHeight/23;

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.topLayout.getLayoutParams();
                params.setMargins(0, toPixels(15), 0, 0);
                holder.topLayout.setLayoutParams(params);

                LinearLayout.LayoutParams secondParams = (LinearLayout.LayoutParams)holder.winsView.getLayoutParams();
                secondParams.setMargins(0, toPixels(10), 0, 0);
                holder.winsView.setLayoutParams(secondParams);

                RelativeLayout.LayoutParams thirdParams = (RelativeLayout.LayoutParams)holder.challengeButton.getLayoutParams();
                thirdParams.setMargins(0, toPixels(10), toPixels(10), 0);
                holder.challengeButton.setLayoutParams(thirdParams);

                RelativeLayout.LayoutParams fourthParams = (RelativeLayout.LayoutParams)holder.deleteButton.getLayoutParams();
                fourthParams.setMargins(0, 0, toPixels(15), 0);
                holder.deleteButton.setLayoutParams(fourthParams);
            }

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Every branch sets a background, so a recycled row never keeps the highlight of the row
        // it showed before.
        if (position == firstSelected) {
            holder.rowLayout.setBackgroundColor(Color.parseColor("#aad6f2"));
        }
        else if (position == secondSelected) {
            holder.rowLayout.setBackgroundColor(Color.parseColor("#f2aaaa"));
        }
        else
            holder.rowLayout.setBackgroundResource(R.drawable.rounded_rectangle);

        final PlayerData item = (PlayerData)items.get(position);

        Bitmap avatar = null;

        holder.nameView.setText(item.getName());
        // The value stored through setAvatar (column 2) is shown after the firstWins label, and
        // the country value (column 3) after the maxScore label.
        holder.winsView.setText(this.activity.getString(R.string.firstWins) + " " + item.getAvatar());
        holder.scoreView.setText(this.activity.getString(R.string.maxScore) + " " + item.getCountry());

        try {
            // The language value (column 4) is used as the file name under avatares/ in the
            // assets.
            avatar = loadAvatar("avatares/" + item.getLanguage());
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        // A failed load leaves avatar null, which clears any image left on a recycled row.
        holder.avatarView.setImageBitmap(avatar);

        holder.challengeButton.setTag(Integer.valueOf(position));
        // New listeners are attached on every bind because the position and player they capture
        // change when a view is recycled.
        holder.challengeButton.setOnClickListener(new ChallengeClickListener(this, item, position));

        holder.deleteButton.setTag(Integer.valueOf(position));
        holder.deleteButton.setOnClickListener(new DeleteClickListener(this, item, position));

        return convertView;
    }

    private class ViewHolder {
        public RelativeLayout rowLayout;
        public RelativeLayout topLayout;
        public RelativeLayout statsLayout;

        public ImageView avatarView;
        public ImageView challengeButton;
        public ImageView deleteButton;

        public TextView nameView;
        public TextView winsView;
        public TextView scoreView;
    }

    /**
     * Shows a yes/no dialog and removes the captured player only on confirmation.
     */
    class DeleteClickListener implements View.OnClickListener {

        private final ScoreAdapter adapter;
        private final PlayerData player;
        private final int position;

        DeleteClickListener(ScoreAdapter adapter, PlayerData data, int position) {
            this.adapter = adapter;
            this.player = data;
            this.position = position;
        }

        class DeleteConfirmListener implements DialogInterface.OnClickListener {

            final private ScoreAdapter.DeleteClickListener deleteClickListener;

            DeleteConfirmListener(ScoreAdapter.DeleteClickListener delClk) {
                this.deleteClickListener = delClk;
            }

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // removeScore must run before refresh because it uses the bound position to shift
                // the selections, and that position is only valid against the list as it was
                // before the reload.
                this.deleteClickListener.adapter.removeScore(this.deleteClickListener.player.getName(), this.deleteClickListener.position);
                this.deleteClickListener.adapter.refresh();
            }
        }

        class DeleteCancelListener implements DialogInterface.OnClickListener {

            final private ScoreAdapter.DeleteClickListener deleteClickListener;

            DeleteCancelListener(ScoreAdapter.DeleteClickListener delClk) {
                this.deleteClickListener = delClk;
            }

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        }

        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.activity);
            builder.setTitle(R.string.delete);
            builder.setMessage(R.string.deleteQuestion);

            builder.setPositiveButton(R.string.yes, new DeleteConfirmListener(this));
            builder.setNegativeButton(R.string.no, new DeleteCancelListener(this));

            AlertDialog addDialog = builder.create();

            addDialog.show();
        }
    }

    /**
     * Opens a name dialog for the captured player and reports the chosen name for that row's
     * selection slot.
     */
    class ChallengeClickListener implements  View.OnClickListener {

        class ChallengeResultListener implements PlayerNameDialog.NameSelectedListener {

            final private ScoreAdapter.ChallengeClickListener clickListener;

            ChallengeResultListener(ScoreAdapter.ChallengeClickListener clkListener) {
                this.clickListener = clkListener;
            }

            @Override
            public void onNameSelected(String searchText) {

                ScoreAdapter adapter = clickListener.adapter;

                // The name is reported only when this row holds the first or second slot;
                // otherwise the list is just reloaded.
                if (adapter.firstSelected == clickListener.position) {
                    adapter.listener.onSelectionChanged("jug1=" + searchText);
                }
                else if (adapter.secondSelected == clickListener.position) {
                    adapter.listener.onSelectionChanged("jug2=" + searchText);
                }

                adapter.refresh();

            }
        }

        private final ScoreAdapter adapter;
        private final PlayerData player;
        private final int position;

        ChallengeClickListener(ScoreAdapter adapter, PlayerData data, int position) {
            this.adapter = adapter;
            this.player = data;
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            PlayerNameDialog dialog = new PlayerNameDialog();

            // Passes the cached screen size and diagonal, plus the player's name and language
            // value, to the dialog.
            dialog.show2(this.adapter.activity, this.adapter.screenWidth, this.adapter.screenHeight, this.adapter.screenInches, this.player.getName(), this.player.getLanguage());
            dialog.setListener(new ChallengeResultListener(this));
        }
    }

    /**
     * Empties the list object the adapter held, which can be the one given to the constructor.
     * loadScores then assigns a fresh list from the database, and the view is told to redraw.
     */
    public void refresh() {
        this.getItems().clear();
        this.loadScores();
        this.setItems(this.items);

        this.notifyDataSetChanged();
    }

    public ArrayList getItems() {
        return this.items;
    }

    /**
     * Decodes an asset image and reports a null decode as an IOException. Any IOException is
     * rethrown with the "File cannot be opened" prefix, so callers see a single kind of failure.
     */
    public Bitmap loadAvatar(String filePath) throws IOException {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;

            Bitmap bmp = BitmapFactory.decodeStream(this.activity.getAssets().open(filePath), null, options);

            if (bmp == null)
                throw new IOException("File cannot be opened: It's value is null");

            return bmp;
        }
        catch (IOException e) {
            throw new IOException("File cannot be opened: " + e.getMessage());
        }
    }

    /**
     * Clicking a selected row clears its slot. Otherwise the row fills the first empty slot,
     * checking first before second. When both slots are taken, nothing changes, but the list still
     * redraws.
     */
    public void toggleSelection(int index) {
        if (firstSelected == index) {
            firstSelected = -1;
        }
        else if (secondSelected == index) {
            secondSelected = -1;
        }
        else {
            if (firstSelected == -1) {
                firstSelected = index;
            }
            else if (secondSelected == -1) {
                secondSelected = index;
            }
        }

        this.notifyDataSetChanged();
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }
    /**
     * Receives "jug1=" or "jug2=" followed by a name, which is empty when a slot is cleared, or
     * "SinSeleccionar".
     */
    public interface SelectionListener extends EventListener {
        void onSelectionChanged(String selectedString);
    }
}
