/*
 * Favorite toggle callback: add, remove, and report the current state.
 */
package group.menu;

public interface FavoriteAction {
    public void addFavorite();
    public void deleteFavorite();
    public boolean getFavoriteState();
}
