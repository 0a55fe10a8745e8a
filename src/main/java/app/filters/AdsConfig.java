package app.filters;

/**
 * Whether ad slots are laid out. The ads themselves are stand-ins (see stubs/), so none is shown.
 */
public class AdsConfig {
    public static boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }
}
