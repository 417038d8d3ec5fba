package velvitec.om;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class DocumentTest extends ScreenTestBase {
    /**
     * Static because Robolectric creates Gallery itself, with no link to the test instance.
     */
    static File photo;
    FakeFtpServer ftp;

    @Override
    void data() throws SQLException {
        super.data();
        // Job 10 gets types 1 INVOICE and 2 PHOTOS. The last value of each document row is the
        // name that the viewer URL ends with.
        sql("INSERT INTO JOB_PICKUPLIST VALUES (10, 1, 'INVOICE'), (10, 2, 'PHOTOS')",
            "INSERT INTO JOB_DOCUMENT VALUES (10, 1, 'invoice.pdf', '10_1.pdf'), (10, 2, 'truck.jpg', '10_2.jpg')");
    }

    @After
    public void stopFtp() {
        // Only the upload test starts a server, and each test gets a fresh instance, so the field
        // is null in the other tests.
        if (ftp != null) {
            ftp.stop();
        }
    }

    static String[] items(Activity screen, int id) {
        android.widget.AdapterView<?> view = screen.findViewById(id);
        // A view with no adapter yields an empty array, which is how the tests detect a list that
        // the screen never filled.
        String[] items = new String[view.getAdapter() == null ? 0 : view.getAdapter().getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = view.getAdapter().getItem(i).toString();
        }
        return items;
    }

    @Test
    public void customerOpensAFileOfAJob() throws SQLException {
        // The count is compared again after the viewing steps, so a connection that the screen
        // leaves open fails the test.
        int open = sessions();
        Activity screen = submit(login("acme", "secret", false), R.id.BtnDocuments, "01-12-2026", "31-12-2026");
        assertEquals("Record Fetch Successfull", toast());
        assertArrayEquals(new String[]{"J-10 / INV-10"}, items(screen, R.id.spinnerJobInvNo));
        assertArrayEquals(new String[]{"INVOICE", "PHOTOS"}, items(screen, R.id.spinnerAttType));
        assertArrayEquals(new String[]{"invoice.pdf"}, items(screen, R.id.listImageDoc));

        ListView files = screen.findViewById(R.id.listImageDoc);
        files.performItemClick(null, 0, 0);
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The URL joins the host, FTP_FOLDER, the job id, the attachment type id and the stored
        // name, which is the same folder the upload writes to.
        assertEquals("http://203.0.113.10/FTP_FOLDER/10/1/10_1.pdf", viewer.getDataString());

        ((Spinner) screen.findViewById(R.id.spinnerAttType)).setSelection(1);
        // Lets the spinner's selection listener run and reload the file list before the click.
        idle();
        files.performItemClick(null, 0, 0);
        viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals("http://203.0.113.10/FTP_FOLDER/10/2/10_2.jpg", viewer.getDataString());
        assertEquals("image/*", viewer.getType());
        assertEquals(open, sessions());

        // the server goes away while the screen is open
        System.setProperty("velvitec.jdbc.url", "jdbc:h2:mem:absent;IFEXISTS=TRUE");
        ((activity_document) screen).connectionClass = new ConnectionClass();
        click(screen, R.id.BtnSubmit);
        assertEquals("Error in Connection with SQL", toast());
        ((Spinner) screen.findViewById(R.id.spinnerAttType)).setSelection(0);
        idle();
        // Changing the type also queries again, reports the same error and leaves the file list
        // empty.
        assertEquals("Error in Connection with SQL", toast());
        assertArrayEquals(new String[0], items(screen, R.id.listImageDoc));
    }

    /** The gallery's media provider: each image id stands for {@link #photo}. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Answers any query with one row holding the photo's path, in whatever columns were asked
         * for.
         */
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{photo.getPath()});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void employeeUploadsAPhotoThatTheCustomerThenSees() throws Exception {
        photo = File.createTempFile("gate", ".jpg");
        // The file holds three bytes, so the stored size can be checked afterwards.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        Robolectric.setupContentProvider(Gallery.class, "media");
        ftp = new FakeFtpServer();
        // Port 0 lets the server take a free port, which is read back below.
        ftp.setServerControlPort(0);
        // The home directory is the root, so the upload's relative folders become
        // /FTP_FOLDER/10/1.
        ftp.addUserAccount(new UserAccount("docs", "pw", "/"));
        ftp.setFileSystem(new UnixFakeFileSystem());
        ftp.getFileSystem().add(new DirectoryEntry("/"));
        ftp.start();
        // These are set before the upload screen is created, because it reads them in its field
        // initialisers.
        System.setProperty("velvitec.ftp.host", "127.0.0.1");
        System.setProperty("velvitec.ftp.port", String.valueOf(ftp.getServerControlPort()));
        System.setProperty("velvitec.ftp.user", "docs");
        System.setProperty("velvitec.ftp.password", "pw");

        Activity screen = submit(login("", "4321", true), R.id.BtnPhotoUpload, "01-12-2026", "31-12-2026");
        assertEquals("Photo Upload", screen.getTitle().toString());
        assertArrayEquals(new String[]{"J-10 / INV-10"}, items(screen, R.id.spinnerJobInvNo));
        click(screen, R.id.BtnUpload);
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Document id 5 resolves through Gallery to the temporary file.
        assertEquals(photo.getPath(), RealPathUtil.getRealPathFromURI_API19(screen,
            Uri.parse("content://com.android.providers.media.documents/document/5")));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
            new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/image%3A5")));
        idle();
        assertEquals("Photo Uploaded Successfull", toast());
        // Type 1 is the first attachment type, so it is what the spinner holds when Upload is
        // clicked.
        FileEntry stored = (FileEntry) ftp.getFileSystem().getEntry("/FTP_FOLDER/10/1/" + photo.getName());
        assertEquals(3, stored.getSize());

        screen = submit(login("acme", "secret", false), R.id.BtnDocuments, "01-12-2026", "31-12-2026");
        // The new file is listed before invoice.pdf.
        assertEquals(Arrays.asList(photo.getName(), "invoice.pdf"), Arrays.asList(items(screen, R.id.listImageDoc)));
    }

    @Test
    public void uploadAsksForAJobATypeAndAPhoto() {
        // No job falls in these dates, so the spinners are empty and no picker is started.
        Activity screen = submit(login("", "4321", true), R.id.BtnPhotoUpload, "01-01-2020", "02-01-2020");
        click(screen, R.id.BtnUpload);
        assertEquals("Please select Job and Attachment Type", toast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen = submit(login("", "4321", true), R.id.BtnPhotoUpload, "01-12-2026", "31-12-2026");
        click(screen, R.id.BtnUpload);
        // A cancelled pick that carries no data.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("Please select a Photo", toast());
    }
}
