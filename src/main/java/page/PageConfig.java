package page;

/**
 * Per-page settings an activity may supply through getPageConfig(); null means none.
 */
public class PageConfig {
}
