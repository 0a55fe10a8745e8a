/*
 * Robolectric tests for FileDownloader against a local MockWebServer that serves a key request and
 * a pack request, the pack being a real encrypted zip. Each test reads the callback sequence in
 * calls, the files in loaded, and the progress dialog and toast left behind. The download runs off
 * the main thread and reports back through it, so tests poll the main looper before asserting.
 */
package app.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import download.ArchiveConfig;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;
import sweet.snap.art.filters.snapchat.R;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
    private final MockWebServer server = new MockWebServer();
    private final List<String> calls = new ArrayList<>();
    private final List<String> loaded = new ArrayList<>();
    private Activity activity;
    private byte[] pack;
    private MockResponse packResponse;

    /**
     * Records which callback fired, in order; onFailureWithFiles also keeps the reported paths.
     */
    private final FileDownloader.DownloadCallback callback = new FileDownloader.DownloadCallback() {
        @Override
        public void onSuccess() {
            calls.add("success");
        }

        @Override
        public void onFailure() {
            calls.add("failure");
        }

        @Override
        public void onFailureWithFiles(List<String> files) {
            calls.add("files");
            loaded.addAll(files);
        }
    };

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = Files.createTempDirectory("pack").toFile();
        File sticker = new File(dir, "sticker1.png");
        Files.write(sticker.toPath(), new byte[]{1, 2, 3});
        // The pack holds one 3-byte sticker1.png encrypted with zip standard encryption under
        // ArchiveConfig.key, so the downloader must unpack it with that same key.
        ZipParameters parameters = new ZipParameters();
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
        File zip = new File(dir, "pack.zip");
        new ZipFile(zip, ArchiveConfig.key.toCharArray()).addFile(sticker, parameters);
        pack = Files.readAllBytes(zip.toPath());
        packResponse = new MockResponse().setBody(new Buffer().write(pack));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // packResponse is read at request time, so a test may swap it before download().
                // Every other path, including /pack.key, gets the body key.
                if (request.getPath().equals("/pack.io")) return packResponse;
                return new MockResponse().setBody("key");
            }
        });
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void download() {
        new FileDownloader(activity).downloadFile(activity, server.url("/pack.key").toString(),
                server.url("/pack.io").toString(), "Stickers", "pack", callback, "stickers");
    }

    private void waitFor(int count, int rounds) throws InterruptedException {
        // Idles the main looper every 20 ms until count callbacks have arrived or the rounds run
        // out; 500 rounds allow about 10 s.
        for (int i = 0; i < rounds && calls.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void servedPackIsDownloadedUnpackedAndItsFilesReported() throws Exception {
        download();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The progress dialog is up while the download runs.
        assertTrue(dialog.isShowing());
        waitFor(1, 500);

        // A served pack is reported through onFailureWithFiles with its unpacked paths, not
        // through onSuccess.
        assertEquals("[files]", calls.toString());
        assertEquals(1, loaded.size());
        File unpacked = new File(loaded.get(0));
        assertEquals("sticker1.png", unpacked.getName());
        assertEquals(new File(activity.getFilesDir(), "stickerspack"), unpacked.getParentFile());
        assertEquals(3, unpacked.length());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void failedDownloadReportsFailureWithToast() throws Exception {
        // A 404 on the pack ends in one failure, the download_failure toast and a closed dialog.
        packResponse = new MockResponse().setResponseCode(404);
        download();
        waitFor(1, 500);

        assertEquals("[failure]", calls.toString());
        assertEquals(activity.getString(R.string.download_failure), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void archiveThatCannotBeUnpackedReportsFailure() throws Exception {
        // A body that is not a zip fails at unpacking and is reported once as a failure.
        packResponse = new MockResponse().setBody("not an archive");
        download();
        waitFor(1, 500);

        assertEquals("[failure]", calls.toString());
    }

    @Test
    public void cancelStopsTheRequestsAndReportsSuccess() throws Exception {
        // NO_RESPONSE keeps the pack request hanging, so only the dialog's negative button ends
        // it.
        packResponse = new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE);
        download();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Waits up to about 1 s for a second callback; cancelling must report success once and
        // nothing else.
        waitFor(2, 50);

        assertEquals("[success]", calls.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void missingFolderNameReportsFailureWithoutDialog() {
        // An empty folder name fails at once, on the calling thread, before any dialog or request.
        new FileDownloader(activity).downloadFile(activity, "k", "u", "t", "pack", callback, "");

        assertEquals("[failure]", calls.toString());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
