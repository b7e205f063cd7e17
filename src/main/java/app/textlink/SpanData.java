/*
 * Plain holder for a piece of text and its start and end offsets.
 */
package app.textlink;

public class SpanData {
    public String text;
    public int start;
    public int end;
}
