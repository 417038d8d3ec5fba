/*
 * Adds photo upload to the document screen it extends. The upload button checks that the inherited
 * job and attachment-type spinners both have a selection, keeps the two ids in fields and opens an
 * image picker. The picked content URI comes back to onActivityResult, is turned into a file path
 * and is handed to a new DoUpload task. That task stores the file over FTP under FTP_FOLDER/<job
 * id>/<type id>/, records it with a stored procedure over the inherited connectionClass, and its
 * result text is shown as a toast. The click must set the ids before the picker's result arrives,
 * because the task reads them from the fields.
 */
package velvitec.om;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class activity_document_emp extends activity_document {
    /**
     * Request code for the picker; onActivityResult ignores results that carry any other code.
     */
    private static final int PICK_PHOTO = 300;
    // the document server's FTP; runs and tests point these settings at another server
    String ftpHost = System.getProperty("velvitec.ftp.host", "203.0.113.10");
    /**
     * These settings are read once, when the activity is created, so a property set later has no
     * effect on a screen that is already open. Integer.getInteger falls back to 21 when the
     * property is absent or not a number.
     */
    int ftpPort = Integer.getInteger("velvitec.ftp.port", 21);
    String ftpUser = System.getProperty("velvitec.ftp.user", "anonymous");
    String ftpPassword = System.getProperty("velvitec.ftp.password", "");
    /**
     * The upload click sets these and DoUpload reads them later. The upload therefore goes to the
     * job and type that were selected when the picker opened, even if the spinners change in the
     * meantime.
     */
    Object UploadJobID, UploadATTID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle("Photo Upload");
        Button btnUpload = findViewById(R.id.BtnUpload);
        btnUpload.setVisibility(View.VISIBLE);
        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no jobs in the chosen dates a spinner has no selection, so the toast is
                // shown and no picker starts.
                if (JobInvNoView.getSelectedItem() == null || AttView.getSelectedItem() == null) {
                    Toast.makeText(activity_document_emp.this, "Please select Job and Attachment Type", Toast.LENGTH_SHORT).show();
                    return;
                }
                UploadJobID = ((DocumentTable) JobInvNoView.getSelectedItem()).JobID;
                UploadATTID = ((DocumentAttTypeTable) AttView.getSelectedItem()).AttTypeID;
                // Lets any app that serves images return one; its answer arrives in
                // onActivityResult under PICK_PHOTO.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_PHOTO);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_PHOTO) {
            return;
        }
        // A cancelled pick can come back with no Intent, so both data and its URI are checked
        // before use.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            Toast.makeText(this, "Please select a Photo", Toast.LENGTH_SHORT).show();
            return;
        }
        String path;
        // One of three RealPathUtil helpers resolves the URI, chosen by SDK level: below 11, 11 to
        // 18, and 19 or later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            path = RealPathUtil.getRealPathFromURI_BelowAPI11(this, data.getData());
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            path = RealPathUtil.getRealPathFromURI_API11to18(this, data.getData());
        } else {
            path = RealPathUtil.getRealPathFromURI_API19(this, data.getData());
        }
        // A fresh task is made for each upload, since an AsyncTask instance can be executed only
        // once.
        DoUpload doUpload = new DoUpload();
        doUpload.execute(path);
    }

    public class DoUpload extends AsyncTask<String, String, String> {
        /**
         * Holds the message from the database step or from an exception; the FTP failures return
         * their own text without using it.
         */
        String z = "";

        @Override
        protected void onPostExecute(String r) {
            Toast.makeText(activity_document_emp.this, r, Toast.LENGTH_SHORT).show();
        }

        @Override
        protected String doInBackground(String... params) {
            File photo = new File(params[0]);
            FTPClient ftp = new FTPClient();
            try {
                ftp.connect(ftpHost, ftpPort);
                if (!ftp.login(ftpUser, ftpPassword)) {
                    return "FTP Login Failed";
                }
                // Passive mode has the client open the data connection, and binary type sends the
                // image bytes unchanged.
                ftp.enterLocalPassiveMode();
                ftp.setFileType(FTP.BINARY_FILE_TYPE);
                // the folder activity_document opens files from: FTP_FOLDER/<JobID>/<attachment type id>/
                for (String dir : new String[]{"FTP_FOLDER", String.valueOf(UploadJobID), String.valueOf(UploadATTID)}) {
                    // Each segment is entered if it exists, otherwise created and then entered,
                    // starting from the login directory. For job 10 and type 1, the first upload
                    // creates FTP_FOLDER, 10 and 1 in turn; later uploads only change into them.
                    if (!ftp.changeWorkingDirectory(dir) && !(ftp.makeDirectory(dir) && ftp.changeWorkingDirectory(dir))) {
                        return "Upload Failed: " + ftp.getReplyString();
                    }
                }
                InputStream in = new FileInputStream(photo);
                boolean stored = ftp.storeFile(photo.getName(), in);
                in.close();
                if (!stored) {
                    return "Upload Failed: " + ftp.getReplyString();
                }
                // The row is recorded only after the file was stored, so a failed transfer adds
                // nothing. A null connection leaves the stored file without a row.
                Connection con = connectionClass.CONN();
                if (con == null) {
                    z = "Error in Connection with SQL";
                } else {
                    // The arguments are the job id, the attachment type id and the stored file
                    // name, all passed as text.
                    String query = "EXEC VELVITEC_WEBSITE_DOCUMENT_UPLOAD ?,?,?";
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, String.valueOf(UploadJobID));
                    stmt.setString(2, String.valueOf(UploadATTID));
                    stmt.setString(3, photo.getName());
                    stmt.execute();
                    z = "Photo Uploaded Successfull";
                }
            } catch (IOException | SQLException e) {
                // The exception message becomes the toast.
                z = e.getMessage();
            } finally {
                try {
                    // This runs on every path, including the early returns above. A failure while
                    // disconnecting is ignored so that it cannot replace the result.
                    if (ftp.isConnected()) {
                        ftp.disconnect();
                    }
                } catch (IOException e) {
                }
            }
            return z;
        }
    }
}
