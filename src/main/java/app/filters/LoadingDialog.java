/*
 * Wraps a non-cancelable AlertDialog that plays the Lottie asset loading.json. show starts the
 * animation and then displays the dialog; dismiss cancels the dialog and then pauses the
 * animation, so the animation runs only while the dialog is open.
 */
package app.filters;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.airbnb.lottie.LottieAnimationView;

import sweet.snap.art.filters.snapchat.R;

public class LoadingDialog {

    public AlertDialog dialog;
    public LottieAnimationView animationView;

    public LoadingDialog(Activity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = context.getLayoutInflater().inflate( R.layout.nlayout_dialog_loading, null );
        builder.setView(view);

        animationView = view.findViewById(R.id.animation_view);
        animationView.setVisibility(View.VISIBLE);
        animationView.setAnimation("loading.json");

        // Back presses and outside taps cannot close the dialog, so dismiss must be called to
        // close it.
        builder.setCancelable(false);
        dialog = builder.create();
    }

    public void dismiss() {
        if(dialog != null) {
            dialog.cancel();
            animationView.pauseAnimation();
        }
    }

    public void show() {
        if(dialog != null) {
            animationView.playAnimation();
            dialog.show();
            // The window exists once show has run; clearing its background leaves only the
            // inflated layout visible, without the dialog's default frame.
            dialog.getWindow().setBackgroundDrawable(null);
        }
    }
}
