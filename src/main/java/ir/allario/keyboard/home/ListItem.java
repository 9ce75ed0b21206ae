/*
 * Holds one row's text, a label and a detail string, or the text, an integer index and a detail
 * string; each constructor leaves the other field at its default, a null label or index 0.
 */
package ir.allario.keyboard.home;

public class ListItem {

    private String text;
    private String label;
    private String detail;
    private int index;

    public ListItem(String text, String label, String detail) {
        this.text = text;
        this.label = label;
        this.detail = detail;

    }

    public ListItem(String text, int index, String detail) {
        this.text = text;
        this.index = index;
        this.detail = detail;

    }

    public String getText() {
        return this.text;
    }
    public String getLabel() {
        return this.label;
    }

    public int getIndex() {
        return this.index;
    }

    public String getDetail() {
        return this.detail;
    }

}
