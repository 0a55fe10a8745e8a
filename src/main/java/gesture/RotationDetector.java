/*
 * Keeps track of which two pointer ids form the gesture and their start positions. On every move
 * it recomputes the angle and calls the listener. When the second finger goes down it records the
 * baseline. Lifting either finger ends updates until a new second finger sets a fresh baseline,
 * and UP or CANCEL resets everything.
 */
package gesture;

import android.view.MotionEvent;

/**
 * Follows a two-finger gesture and reports the angle, in degrees, between the line through both
 * fingers now and that line when the second finger went down. Turning the fingers clockwise on
 * screen gives a negative angle.
 */
public class RotationDetector {
    private static final int INVALID_POINTER = -1;

    public interface RotationListener {
        void onRotation(RotationDetector rotationDetector);
    }

    private final RotationListener listener;
    /**
     * Pointer ids, not indices, because indices change as fingers go down and up.
     */
    private int firstPointer = INVALID_POINTER;
    private int secondPointer = INVALID_POINTER;
    private float startX1, startY1, startX2, startY2;
    private float angle;

    public RotationDetector(RotationListener listener) {
        this.listener = listener;
    }

    public float getAngle() {
        return angle;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                firstPointer = event.getPointerId(0);
                secondPointer = INVALID_POINTER;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the first extra finger counts; a third finger is ignored while two are
                // tracked.
                if (firstPointer != INVALID_POINTER && secondPointer == INVALID_POINTER) {
                    secondPointer = event.getPointerId(event.getActionIndex());
                    int first = event.findPointerIndex(firstPointer);
                    int second = event.findPointerIndex(secondPointer);
                    startX1 = event.getX(first);
                    startY1 = event.getY(first);
                    startX2 = event.getX(second);
                    startY2 = event.getY(second);
                    // Each new pair starts again at zero degrees.
                    angle = 0.0f;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (firstPointer != INVALID_POINTER && secondPointer != INVALID_POINTER) {
                    int first = event.findPointerIndex(firstPointer);
                    int second = event.findPointerIndex(secondPointer);
                    // findPointerIndex returns -1 for an id missing from this event, so the event
                    // is skipped rather than read.
                    if (first >= 0 && second >= 0) {
                        angle = angleBetweenLines(event.getX(first), event.getY(first),
                                event.getX(second), event.getY(second));
                        if (listener != null) {
                            listener.onRotation(this);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int lifted = event.getPointerId(event.getActionIndex());
                if (lifted == firstPointer) {
                    // The remaining finger becomes the first, but with no second the angle stays
                    // frozen until another finger goes down.
                    firstPointer = secondPointer;
                    secondPointer = INVALID_POINTER;
                } else if (lifted == secondPointer) {
                    secondPointer = INVALID_POINTER;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                firstPointer = INVALID_POINTER;
                secondPointer = INVALID_POINTER;
                break;
        }
        // Every event is claimed, so the caller keeps receiving the gesture.
        return true;
    }

    private float angleBetweenLines(float x1, float y1, float x2, float y2) {
        // atan2 of the first-minus-second vector gives each line's direction in degrees; start
        // minus now makes a clockwise turn on screen, with y pointing down, come out negative.
        double start = Math.toDegrees(Math.atan2(startY1 - startY2, startX1 - startX2));
        double now = Math.toDegrees(Math.atan2(y1 - y2, x1 - x2));
        // The result is folded into -180..180. For example, start 170 and now -170 gives 340,
        // which becomes -20.
        float degrees = (float) ((start - now) % 360.0);
        if (degrees < -180.0f) {
            degrees += 360.0f;
        } else if (degrees > 180.0f) {
            degrees -= 360.0f;
        }
        return degrees;
    }
}
