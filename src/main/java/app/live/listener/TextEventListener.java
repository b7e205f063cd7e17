/*
 * Callbacks for a text being shown or hidden and an index changing.
 */
package app.live.listener;

public interface TextEventListener {

    void onTextShown(String text);

    void onTextHidden(String text);

    void onIndexChanged(int index);
}
