/*
 * Holds one hot-news entry's id, title and picture name, all fixed at construction; the adapter
 * reads only the title and picture.
 */
package ir.allario.keyboard.News.HotNews;

/** One news item of the hot-news list. */
public class HotNewsItem {
    private final String id;
    private final String title;
    private final String picture;

    public HotNewsItem(String id, String title, String picture) {
        this.id = id;
        this.title = title;
        this.picture = picture;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPicture() {
        return picture;
    }
}
