/*
 * Hands a prepared image path and a tool name to the editor.
 */
package base;

/**
 * Takes an image a home-screen flow has prepared on to the editor, opening the tool that the flow
 * names (an editor extra such as "openMotion").
 */
public interface BitmapHandler {
    void openEditor(String path, String tool);
}
