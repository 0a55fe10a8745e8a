package ads;

/**
 * Marks a screen that hosts the home ad row.
 */
public interface ViewCallback {
}
