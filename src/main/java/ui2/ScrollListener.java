package ui2;

public interface ScrollListener {
    void onScrolled(int dx, int dy);
}
