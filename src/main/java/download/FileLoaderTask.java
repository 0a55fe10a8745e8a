/*
 * Opens the archive params[2] inside folder params[1] on a background thread and uses params[0] as
 * the password only when the archive is encrypted. It extracts everything into that same folder
 * and returns the absolute paths of the extracted files. onPostExecute then runs on the main
 * thread and passes the list to onFilesLoaded, or reports onComplete. setCancelFlag can share one
 * flag with the downloader; the flag is checked before unpacking and again before reporting.
 */
package download;

import android.os.AsyncTask;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Unpacks an archive into its own folder. execute(key, folder, fileName): folder ends with a
 * separator, key opens a password archive. The listener hears onFilesLoaded with the unpacked
 * files, or onComplete when the download was cancelled or the archive could not be unpacked.
 */
public class FileLoaderTask extends AsyncTask<String, Void, List<String>> {
    public AtomicBoolean cancelFlag = new AtomicBoolean(false);
    public Listener listener;

    public void setCancelFlag(AtomicBoolean cancelFlag) {
        this.cancelFlag = cancelFlag;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public List<String> doInBackground(String... params) {
        if (cancelFlag.get()) return null;
        String folder = params[1];
        try (ZipFile zipFile = new ZipFile(new File(folder, params[2]))) {
            if (zipFile.isEncrypted()) zipFile.setPassword(params[0].toCharArray());
            zipFile.extractAll(folder);
            List<String> files = new ArrayList<>();
            for (FileHeader header : zipFile.getFileHeaders()) {
                // Directory entries are skipped, so only file paths reach the listener.
                if (!header.isDirectory()) files.add(new File(folder, header.getFileName()).getAbsolutePath());
            }
            return files;
        } catch (IOException e) {
            // A failed open, a wrong password or an extraction error all return null, which the
            // listener hears as onComplete.
            return null;
        }
    }

    @Override
    public void onPostExecute(List<String> files) {
        if (listener == null) return;
        if (files != null && !cancelFlag.get()) {
            listener.onFilesLoaded(files);
        } else {
            listener.onComplete();
        }
    }

    public interface Listener {
        void onComplete();

        void onFilesLoaded(List<String> files);
    }
}
