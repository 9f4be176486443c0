/*
 * Moves the four strings of one two-player row between screens as a Parcelable. writeToParcel and
 * the private Parcel constructor must keep the same order (name, avatar, country, language), or
 * values land in the wrong fields. CREATOR is what the platform uses to rebuild instances. Null
 * fields survive the round trip, because Parcel string writes and reads carry nulls.
 */
package app.qualavik;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A two-player row of puntDosJug as the screens read it by position: name, avatar (wins, or the
 * duel score on the duel screens), country (losses) and language (avatar file under avatares/).
 */
public class PlayerData implements Parcelable {

    private static final String DEFAULT_NAME = "Player";

    private String name;
    private String avatar;
    private String country;
    private String language;

    public PlayerData() {
    }

    private PlayerData(Parcel in) {
        name = in.readString();
        avatar = in.readString();
        country = in.readString();
        language = in.readString();
    }

    /** Name of the device's own player in the online tables. */
    public static String getDefaultName() {
        return DEFAULT_NAME;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language; }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are needed.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(avatar);
        out.writeString(country);
        out.writeString(language);
    }

    public static final Creator<PlayerData> CREATOR = new Creator<PlayerData>() {
        @Override
        public PlayerData createFromParcel(Parcel in) {
            return new PlayerData(in);
        }

        @Override
        public PlayerData[] newArray(int size) {
            return new PlayerData[size];
        }
    };
}
