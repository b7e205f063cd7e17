package app.lansarex;

/**
 * The module loader that LansaRexManagerHolder installs once per process; callers only hold it.
 */
public interface LansaRexManager {
}
