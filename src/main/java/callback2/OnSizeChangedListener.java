package callback2;

/**
 * Only the new width and height are passed; the previous size is not.
 */
public interface OnSizeChangedListener {
    /**
     * notify the new size of the view that has changed size.
     * @param w
     * @param h
     */
    public void onSizeChanged(int w, int h);
}
