/*
 * Only name can be read back. It is package-private, so ScoreStore sets it directly, while the
 * other three setters store values this class never returns.
 */
package app.qualavik;

/**
 * A stored item; getName() holds a record's value (best score or time) as text.
 */
public class ItemInfo {

    String name;
    private String imageUrl;
    private String description;
    private String url;

    public String getName() {
        return name;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
