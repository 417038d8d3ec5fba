package velvitec.om;

import android.os.StrictMode;

import java.sql.Connection;
import java.sql.DriverManager;

public class ConnectionClass {
    // the firm's SQL Server; runs and tests point these settings at the stand-in
    String driver = System.getProperty("velvitec.jdbc.driver", "net.sourceforge.jtds.jdbc.Driver");
    String url = System.getProperty("velvitec.jdbc.url", "jdbc:jtds:sqlserver://203.0.113.10:1433");

    public Connection CONN() {
        // the screens ask for their divisions on the UI thread
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        try {
            Class.forName(driver);
            return DriverManager.getConnection(url);
        } catch (Exception e) {
            return null;
        }
    }
}
