package app.filters;

/**
 * The remote configuration that AppState holds.
 */
public class ConfigHolder {
}
