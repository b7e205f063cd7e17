package render;

/**
 * Renders the page of a server-side-rendered (SSR) call, as SsrCallContext carries it.
 */
public interface Renderer {
}
