/*
 * Holds one promoted app as read from the stored list: its title, image url, package name and url,
 * all fixed at construction. PromotionManager uses the package name to check whether the app is
 * installed.
 */
package ir.allario.keyboard.Promotion;

/** One promoted app of the stored "promotionApps" list. */
public class PromotionItem {
    private final String title;
    private final String imageUrl;
    private final String packageName;
    private final String url;

    public PromotionItem(String title, String imageUrl, String packageName, String url) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.packageName = packageName;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUrl() {
        return url;
    }
}
