/*
 * Inflates the download layout into the dialog and keeps its progress bar and text view in public
 * fields, so callers can update them through setProgress and setProgressText while the dialog
 * shows; setCancelListener hands the caller's handler to the negative button.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import sweet.snap.art.filters.snapchat.R;

/**
 * Download dialog: the message, a 0-100 progress bar, a size text and a cancel button.
 */
public class DownloadProgressDialog extends AlertDialog {
    public ProgressBar progressBar;
    public TextView progressText;

    public DownloadProgressDialog(Context context) {
        super(context);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ndialog_download_progress, null);
        progressBar = view.findViewById(R.id.progress_download);
        progressText = view.findViewById(R.id.txt_download_progress);
        setView(view);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setProgressText(String text) {
        progressText.setText(text);
    }

    public void setCancelListener(DialogInterface.OnClickListener listener) {
        // The label is the platform's own cancel string, so it follows the device language.
        setButton(BUTTON_NEGATIVE, getContext().getString(android.R.string.cancel), listener);
    }
}
