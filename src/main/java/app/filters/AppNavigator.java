package app.filters;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;

public class AppNavigator {

    public static void finishActivity(Activity activity) {
        activity.finish();
    }

    public static int toPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
