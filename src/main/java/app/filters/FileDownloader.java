/*
 * Downloads an archive into app storage while a progress dialog tracks it, then hands the file to
 * FileLoaderTask and reports the result through DownloadCallback. downloadFile checks the folder,
 * builds the target files, shows the dialog and starts two RestClient requests. The second request
 * drives the progress, the failure path and the loader. A shared AtomicBoolean links the dialog's
 * cancel button, the loader's cancel flag and the branch onComplete takes. Each dismiss ignores
 * IllegalArgumentException, which Dialog throws when its window is no longer attached.
 */
package app.filters;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import dialog.DownloadProgressDialog;
import download.ArchiveConfig;
import download.FileLoaderTask;
import download.RestClient;
import sweet.snap.art.filters.snapchat.R;
import utils.FileUtils;

public class FileDownloader {
  public Context context;

  public FileDownloader(Context context) {
    this.context = context;
  }

  /**
   * The instance field context resolves the archive path; the context parameter is used for the
   * unzip path, the dialog, the requests and the toasts. An invalid folder fails at once through
   * the callback. When the archive or its parent directory is missing, the method returns and no
   * callback fires.
   */
  public void downloadFile(final Context context, String urlKey, String url, final String title, final String type, final DownloadCallback callback, String folder) {
    if (FileUtils.isInvalid(folder)) {
      if (callback != null) callback.onFailure();
      return;
    }

    // For example, type "hearts" gives the file hearts.io inside folder + "hearts".
    final File file = FileUtils.getFile(type + ".io", this.context, folder + type, "");
    // Set by the cancel button; the loader gets it as its cancel flag, and onComplete reads it to
    // choose its branch.
    final AtomicBoolean cancelDownloads = new AtomicBoolean(false);
    if (file != null && file.getParentFile().isDirectory()) {
      final File unzipFolder = FileUtils.getFile(ArchiveConfig.fileName(type), context, folder, "");

      final DownloadProgressDialog dialog = new DownloadProgressDialog(context);
      dialog.setMessage(title);
      dialog.setProgress(0);
      dialog.setCancelListener(new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // Only the first tap cancels the requests tied to this context, but every tap calls
          // callback.onSuccess again.
          if (!cancelDownloads.get()) RestClient.cancelRequests(context);
          cancelDownloads.set(true);
          if (callback != null) callback.onSuccess();
        }
      });
      dialog.show();

      RestClient.get(context, urlKey, null, new FileAsyncHttpResponseHandler(unzipFolder) {
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, File response) {

        }
      });

      RestClient.get(context, url, null, new FileAsyncHttpResponseHandler(file) {
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
          if (callback != null) {
            callback.onFailure();
          }
          if (context != null) Toast.makeText(context, R.string.download_failure, Toast.LENGTH_SHORT).show();
          try {
            dialog.dismiss();
          } catch (IllegalArgumentException ignored) {
          }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, File response) {
          String absolutePath = response.getAbsolutePath();
          // Keeps the directory with its trailing separator; for example, /x/hearts/hearts.io
          // gives /x/hearts/.
          final String filePath = absolutePath.substring(0, absolutePath.lastIndexOf(File.separator) + 1);

          FileLoaderTask fileLoader = new FileLoaderTask();
          fileLoader.setCancelFlag(cancelDownloads);
          fileLoader.setListener(new FileLoaderTask.Listener() {
            @Override
            public void onComplete() {
              // A set flag copies the unzip target into filePath and reports success; a clear flag
              // reports failure and shows a toast.
              if (cancelDownloads.get()) {
                FileUtils.copyFile(unzipFolder, filePath);
                if (callback != null) callback.onSuccess();
              } else {
                if (callback != null) {
                  callback.onFailure();
                }
                if (context != null) Toast.makeText(context, R.string.download_failure, Toast.LENGTH_SHORT).show();
              }

              try {
                dialog.dismiss();
              } catch (IllegalArgumentException ignored) {
              }
            }

            @Override
            public void onFilesLoaded(List<String> files) {
              if (callback != null) {
                // A null list reports plain failure; any list, even an empty one, goes to
                // onFailureWithFiles.
                if (files == null) {
                  callback.onFailure();
                } else {
                  callback.onFailureWithFiles(files);
                }
              }

              try {
                dialog.dismiss();
              } catch (IllegalArgumentException ignored) {
              }
            }
          });
          // Passes a String copy of ArchiveConfig.key, the archive's folder and its file name.
          fileLoader.execute(new String(ArchiveConfig.key), filePath, type + ".io");
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
          float written = bytesWritten;
          float total = totalSize;
          // A total of zero or less leaves the bar where it is but still updates the text; for
          // example, 512 of 2048 bytes sets 25.
          if (totalSize > 0) dialog.setProgress((int) (100f * written / total));

          String sizeInfo = FileUtils.formatProgress(written, total);
          dialog.setProgressText(sizeInfo);
        }
      });
    }
  }

  /**
   * Callers must handle a repeated onSuccess, because every cancel tap fires it.
   */
  public interface DownloadCallback {
    void onSuccess();

    void onFailure();
    void onFailureWithFiles(List<String> files);
  }

}
