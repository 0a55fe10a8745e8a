/*
 * Callback with one method for each answer the permission dialog gives.
 */
package permission;

/**
 * Answers of the permission dialog.
 */
public interface DialogCallback {
    void proceed();

    void cancel();
}
