/*
 * Holds the parts of a keyboard theme as plain strings, which ThemeIO.saveTheme writes as XML
 * elements and ThemeIO.loadTheme reads back; any field whose element is absent from the file stays
 * null.
 */
package ir.allario.keyboard.DIY;

public class Theme2 {



    /**
     * Opacity and color are kept as text too, exactly as read from or written to the XML.
     */
    private String background;



    private String sound;
    private String font;



    private String name;
    private String keyBackground;
    private String opacity;

    /**
     * Fields are matched to XML elements by tag name on load, so the order they are declared or
     * written in does not matter.
     */
    private String preview;

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public String getBackground() {
        return background;
    }
    public void setBackground(String background) {
        this.background = background;
    }
    public String getKeyBackground() {
        return keyBackground;
    }
    public void setKeyBackground(String keyBackground) {
        this.keyBackground = keyBackground;
    }

    public String getFont() {
        return font;
    }
    public void setFont(String font) {
        this.font = font;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }


    private String color;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
    public String getOpacity() {
        return opacity;
    }

    public void setOpacity(String opacity) {
        this.opacity = opacity;
    }
}
