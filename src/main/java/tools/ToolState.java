package tools;

/**
 * Held by the photo editor (FrameEditorActivity) as a field; the editor calls no member of it.
 */
public class ToolState {
}
