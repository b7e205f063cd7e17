package loader;

/**
 * Loads the data of a server-side-rendered page.
 */
public interface DataLoader {
}
