package ir.allario.keyboard.translator;

/** A row of the language spinners (SpinnerAdapter): the language's name and icon. */
public class SpinnerModel {
    private final String title;
    private final int iconResId;

    public SpinnerModel(String title, int iconResId) {
        this.title = title;
        this.iconResId = iconResId;
    }

    public String getTitle() {
        return title;
    }

    public int getIconResId() {
        return iconResId;
    }
}
