package app.jsbridge2;

/**
 * Simple holder for a text value.
 * */
public class TextHolder {
    public String value;
    public String description;
    public String label;

    /**
     * Only value is set here; description and label start as null.
     */
    public TextHolder(String value) {
        this.value = value;
    }
}
