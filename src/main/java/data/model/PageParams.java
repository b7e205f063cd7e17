package data.model;

/**
 * One item of the pull-up account switch-home query, sent inside an {@link ItemList}.
 */
public class PageParams {
}
