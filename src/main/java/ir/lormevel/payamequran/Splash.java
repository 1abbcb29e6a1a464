/*
 * Shows a splash screen and, on the app's first run, fills the local SQLite database from a SOAP
 * web service before opening Main. onCreate opens the database through DBHandler and reads the
 * "second" column of setting row 1, where "0" means the first download is still pending. If it is
 * pending and a network is up, four AsyncTasks run in a fixed chain, each started from the
 * previous one's onPostExecute. Each task replaces one table (books, authors, groups, related),
 * and all four share the progress dialog pd, the database handle sql and the downloadFailed flag.
 * The last task marks the first run done only if no step failed, then starts splashThread; with no
 * network, connectionThread opens Connection instead.
 */
package ir.lormevel.payamequran;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class Splash extends Activity {
    /**
     * Pauses about one second, then closes this screen and opens Main. It is started either
     * directly from onCreate when the first run is already done, or by GetReleated at the end of
     * the download chain.
     */
    private Thread splashThread;
    /**
     * Pauses about three seconds, then opens Connection. It is used only when the first download
     * is pending and isOnline reports no active network.
     */
    private Thread connectionThread;
    /**
     * Filled by HideNav and compared there against KITKAT.
     */
    private int currentApiVersion;
    /**
     * Created and shown by GetBookProfile, given new step text by the next three tasks and
     * dismissed only by GetReleated, so the chain must always begin with GetBookProfile.
     */
    ProgressDialog pd;
    /**
     * Set once in onCreate. All four download tasks write to it from their background threads, and
     * GetReleated updates the setting row through it.
     */
    SQLiteDatabase sql;
    Cursor cursor;
    DBHandler db = new DBHandler();
    // Set when a call of the download fails or its rows can't be read. The first run then stays
    // undone, so the next start downloads again.
    boolean downloadFailed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    synchronized (this) {
                        // wait is called on the Thread object itself and nothing notifies it, so
                        // this is only a timed pause; an interrupt ends it early and is ignored.
                        wait(1000);
                    }
                } catch (InterruptedException ex) {
                }

                // Finishing before starting Main keeps this screen out of the back stack.
                finish();

                    Intent i = new Intent();
                    i.setClass(Splash.this, Main.class);
                    startActivity(i);


            }
        };
        connectionThread = new Thread() {
            @Override
            public void run() {
                try {
                    synchronized (this) {
                        wait(3000);
                    }
                } catch (InterruptedException ex) {
                }

                finish();

                Intent i = new Intent();
                i.setClass(Splash.this, Connection.class);
                startActivity(i);


            }
        };
        try {
            // An IOException here is only printed and onCreate continues, so the query below runs
            // against whatever database openDataBase can reach.
            db.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            db.openDataBase();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        // This handle is the one all the download tasks insert into and delete from, not only
        // read.
        sql = db.getReadableDatabase();
        HideNav();
       // Precondition: setting holds a row with id 1. The result of moveToFirst is not checked, so
       // an empty result makes getString throw.
       cursor = sql.rawQuery("select second from setting where id = 1", null);
        cursor.moveToFirst();
        String sec=cursor.getString(0);
        cursor.close();
        // "0" means the first download is still pending; any other text skips the network entirely
        // and goes straight to Main.
        if (sec.equals("0")) {
   // Connectivity is checked only once, before the chain starts. A network lost later shows up
   // only as failed calls, which set downloadFailed.
   if (isOnline(Splash.this)) {
            new GetBookProfile().execute();

   } else {
       connectionThread.start();
   }
        }
        else {
            splashThread.start();
        }

    }
  /**
   * Hides the status and navigation bars in sticky immersive mode on API 19 and up, and does
   * nothing on older versions. It is called from both onCreate and onResume so the bars are hidden
   * again when the activity returns.
   */
  public void HideNav(){
      currentApiVersion = android.os.Build.VERSION.SDK_INT;
      final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
              | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
              | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_FULLSCREEN
              | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
      if (currentApiVersion >= android.os.Build.VERSION_CODES.KITKAT) {
          // This work only for android 4.4+
          getWindow().getDecorView().setSystemUiVisibility(flags);
          final View decorView = getWindow().getDecorView();
          decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
              @Override
              public void onSystemUiVisibilityChange(int visibility) {
                  // When the system shows the bars again it clears the FULLSCREEN bit; that is the
                  // signal to set the full flag set once more.
                  if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                      decorView.setSystemUiVisibility(flags);
                  }
              }
          });
      }

  }
    @Override
    protected void onResume() {
        super.onResume();
        HideNav();
    }

    /**
     * First step of the chain. It shows a dialog the user cannot cancel, calls GetBookProfile with
     * Scode and LateUpdate and replaces the books table. It then starts GetAuthors whatever the
     * outcome.
     */
    private class GetBookProfile extends
            AsyncTask<Void, Void, Void> {
        String SOAP_ADDRESS = "http://webservice.library.example/mobilewebservice/Library.asmx";
        String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
        String METHOD_NAME = "GetBookProfile";
        /**
         * The action is the namespace followed directly by the method name, with no separator
         * added.
         */
        String SOAP_ACTION = WSDL_TARGET_NAMESPACE + METHOD_NAME;
        SoapObject checkRequest;
        // Stays empty when no response comes, and the JSON parse below then fails.
        String checkStrResponse = "";

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(Splash.this);
            // With cancel disabled, the dialog stays on screen until GetReleated dismisses it
            // after all four steps.
            pd.setCancelable(false);
            pd.setMessage("بررسی بروزرسانی (1/4)");
            pd.show();


        }

        @Override
        protected Void doInBackground(Void... params) {
            checkRequest = new SoapObject(WSDL_TARGET_NAMESPACE,
                    METHOD_NAME);
            PropertyInfo p0 = new PropertyInfo();
            p0.setName("Scode");
            p0.setType(String.class);
            p0.setValue("SCODE_PLACEHOLDER");
            checkRequest.addProperty(p0);
            PropertyInfo p1 = new PropertyInfo();
            p1.setName("LateUpdate");
            p1.setType(String.class);
            // LateUpdate is a fixed value, so every first run sends exactly the same request.
            p1.setValue("2007-01-01");
            checkRequest.addProperty(p1);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // dotNet makes ksoap2 encode the request the way an ASP.NET asmx service reads it.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(checkRequest);
            HttpTransportSE httpTransport = new HttpTransportSE(
                    SOAP_ADDRESS);
            try {
                // Transport or parse errors are only logged, and the code goes on to read whatever
                // the envelope holds.
                httpTransport.call(SOAP_ACTION, envelope);
            } catch (XmlPullParserException e2) {

                e2.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            Object response = null;
            try {
                response = envelope.getResponse();
            } catch (IOException e1) {

                e1.printStackTrace();
                // doInBackground runs off the UI thread, so the toast must be posted to it. Only
                // this first step shows one.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Splash.this,
                                "سرور با مشکل مواجه شده است", Toast.LENGTH_LONG)
                                .show();
                    }
                });
            }
            // The response text is read as a JSON object whose "Rows" field carries the list of
            // records.
            if (response != null)
                checkStrResponse = response.toString();

            try {
                JSONObject response1 = new JSONObject(checkStrResponse);
                // getString also accepts an array value and returns its text, which is parsed
                // again here; for example {"Rows":"[{...}]"} and {"Rows":[{...}]} both give the
                // same JSONArray.
                JSONArray posts = new JSONArray(response1.getString("Rows"));
                // Rows left by an earlier first run that was cut off are replaced.
                sql.delete("books", null, null);

                // Each record is copied field by field. A key missing partway throws
                // JSONException, which keeps the rows already inserted and sets downloadFailed.
                for (int x = 0; x < posts.length(); x++) {
                    JSONObject c = posts.getJSONObject(x);

                    ContentValues values = new ContentValues();
                    values.put("BookID", c.getString("BookID"));
                    values.put("Title", c.getString("Title"));
                    // Html.fromHtml is used to strip the markup, so only the plain text of
                    // Abstract and Comment is stored.
                    values.put("Abstract", Html.fromHtml(c.getString("Abstract")).toString());
                    values.put("Comment", Html.fromHtml(c.getString("Comment")).toString());
                    values.put("TotalPage", c.getString("TotalPage"));
                    values.put("TotalVolumes", c.getString("TotalVolumes"));
                    values.put("YearPublication", c.getString("YearPublication"));
                    values.put("TypePiece", c.getString("TypePiece"));
                    values.put("TypePieceName", c.getString("TypePieceName"));
                    values.put("Circulation", c.getString("Circulation"));
                    values.put("CountVisit", c.getString("CountVisit"));
                    values.put("MinLike", c.getString("MinLike"));
                    values.put("MaxLike", c.getString("MaxLike"));
                    values.put("CreateDate", c.getString("CreateDate"));
                    values.put("UpdateDate", c.getString("UpdateDate"));
                    values.put("LogoID", c.getString("LogoID"));
                    values.put("Logo", c.getString("Logo"));
                    values.put("Jeld", c.getString("Jeld"));
                    values.put("Pdf", c.getString("Pdf"));
                    values.put("ISBN", c.getString("ISBN"));
                    values.put("Rate", c.getString("Rate"));
                    values.put("LanguageID", c.getString("LanguageID"));
                    values.put("Hidden", c.getString("Hidden"));
                    values.put("Deleted", c.getString("Deleted"));
                    // Only JSON errors set downloadFailed; the row id returned by insert is not
                    // examined.
                    sql.insert("books", null, values);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                downloadFailed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the UI thread after doInBackground returns, even when it
            // failed, so every later step still runs.
            new GetAuthors().execute();
        }
    }

    /**
     * Second step of the chain. It sends only Scode, replaces the authors table and reuses the
     * dialog that GetBookProfile created.
     */
    private class GetAuthors extends
            AsyncTask<Void, Void, Void> {
        String SOAP_ADDRESS = "http://webservice.library.example/mobilewebservice/Library.asmx";
        String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
        String METHOD_NAME = "GetAuthors";
        String SOAP_ACTION = WSDL_TARGET_NAMESPACE + METHOD_NAME;
        SoapObject checkRequest;
        String checkStrResponse = "";

        @Override
        protected void onPreExecute() {
            // pd already exists at this point only because GetBookProfile created it in its own
            // onPreExecute.
            pd.setMessage("بارگزاری کتب (2/4)");
        }

        @Override
        protected Void doInBackground(Void... params) {
            checkRequest = new SoapObject(WSDL_TARGET_NAMESPACE,
                    METHOD_NAME);
            PropertyInfo p0 = new PropertyInfo();
            p0.setName("Scode");
            p0.setType(String.class);
            p0.setValue("SCODE_PLACEHOLDER");
            checkRequest.addProperty(p0);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(checkRequest);
            HttpTransportSE httpTransport = new HttpTransportSE(
                    SOAP_ADDRESS);
            try {
                httpTransport.call(SOAP_ACTION, envelope);
            } catch (XmlPullParserException e2) {

                e2.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            Object response = null;
            try {
                response = envelope.getResponse();
            } catch (IOException e1) {

                // Unlike the first step, a failure here shows no toast; it only ends up setting
                // downloadFailed through the failed parse below.
                e1.printStackTrace();
            }
            if (response != null)
                checkStrResponse = response.toString();

            try {
                JSONObject response1 = new JSONObject(checkStrResponse);
                JSONArray posts = new JSONArray(response1.getString("Rows"));
                // The delete runs only after the response has parsed and "Rows" was found. A
                // failed call therefore keeps the old authors rows.
                sql.delete("authors", null, null);

                for (int x = 0; x < posts.length(); x++) {
                    JSONObject c = posts.getJSONObject(x);

                    ContentValues values = new ContentValues();
                    values.put("AuthorsID", c.getString("AuthorsID"));
                    values.put("AuthorName", c.getString("AuthorName"));
                    values.put("AuthorType", c.getString("AuthorType"));
                    values.put("Comment", Html.fromHtml(c.getString("Comment")).toString());
                    values.put("AttachedID", c.getString("AttachedID"));
                    values.put("CreateDate", c.getString("CreateDate"));
                    values.put("UpdateDate", c.getString("UpdateDate"));
                    values.put("Hidden", c.getString("Hidden"));
                    values.put("Deleted", c.getString("Deleted"));
                    values.put("Latinname", c.getString("Latinname"));
                    sql.insert("authors", null, values);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                downloadFailed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            new GetGroups().execute();
        }
    }

    /**
     * Third step of the chain. It sends only Scode, replaces the groups table and then starts
     * GetReleated.
     */
    private class GetGroups extends
            AsyncTask<Void, Void, Void> {
        String SOAP_ADDRESS = "http://webservice.library.example/mobilewebservice/Library.asmx";
        String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
        String METHOD_NAME = "GetGroups";
        String SOAP_ACTION = WSDL_TARGET_NAMESPACE + METHOD_NAME;
        SoapObject checkRequest;
        String checkStrResponse = "";

        @Override
        protected void onPreExecute() {
            pd.setMessage("بارگزاری موضوعات (3/4)");


        }

        @Override
        protected Void doInBackground(Void... params) {
            checkRequest = new SoapObject(WSDL_TARGET_NAMESPACE,
                    METHOD_NAME);
            PropertyInfo p0 = new PropertyInfo();
            p0.setName("Scode");
            p0.setType(String.class);
            p0.setValue("SCODE_PLACEHOLDER");
            checkRequest.addProperty(p0);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(checkRequest);
            HttpTransportSE httpTransport = new HttpTransportSE(
                    SOAP_ADDRESS);
            try {
                httpTransport.call(SOAP_ACTION, envelope);
            } catch (XmlPullParserException e2) {

                e2.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            Object response = null;
            try {
                response = envelope.getResponse();
            } catch (IOException e1) {

                e1.printStackTrace();
            }
            if (response != null)
                checkStrResponse = response.toString();

            try {
                JSONObject response1 = new JSONObject(checkStrResponse);
                JSONArray posts = new JSONArray(response1.getString("Rows"));
                // As in the other steps, the old rows are removed only once the new list has
                // parsed.
                sql.delete("groups", null, null);

                for (int x = 0; x < posts.length(); x++) {
                    JSONObject c = posts.getJSONObject(x);

                    ContentValues values = new ContentValues();
                    values.put("CategoryID", c.getString("CategoryID"));
                    values.put("Title", c.getString("Title"));
                    values.put("Comment", Html.fromHtml(c.getString("Comment")).toString());
                    values.put("Hidden", c.getString("Hidden"));
                    values.put("TypeInfo", c.getString("TypeInfo"));
                    values.put("CreateDate", c.getString("CreateDate"));
                    values.put("UpdateDate", c.getString("UpdateDate"));
                    values.put("OwnerID", c.getString("OwnerID"));
                    values.put("OrderView", c.getString("OrderView"));
                    values.put("ParentID", c.getString("ParentID"));
                    values.put("CountVisite", c.getString("CountVisite"));
                    values.put("CountChild", c.getString("CountChild"));
                    values.put("LanguageID", c.getString("LanguageID"));
                    values.put("Rating", c.getString("Rating"));
                    values.put("UniqueTitle", c.getString("UniqueTitle"));
                    sql.insert("groups", null, values);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                downloadFailed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // This step always hands over to GetReleated, which closes the dialog, so the dialog
            // closes even after failures.
            new GetReleated().execute();
        }
    }

    /**
     * Last step of the chain. It replaces the related table, then closes the dialog, records a
     * successful first run and opens Main through splashThread.
     */
    private class GetReleated extends
            AsyncTask<Void, Void, Void> {
        String SOAP_ADDRESS = "http://webservice.library.example/mobilewebservice/Library.asmx";
        String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
        String METHOD_NAME = "GetReleated";
        String SOAP_ACTION = WSDL_TARGET_NAMESPACE + METHOD_NAME;
        SoapObject checkRequest;
        String checkStrResponse = "";

        @Override
        protected void onPreExecute() {
            pd.setMessage("بارگزاری برنامه (4/4)");
        }

        @Override
        protected Void doInBackground(Void... params) {
            checkRequest = new SoapObject(WSDL_TARGET_NAMESPACE,
                    METHOD_NAME);
            PropertyInfo p0 = new PropertyInfo();
            p0.setName("Scode");
            p0.setType(String.class);
            p0.setValue("SCODE_PLACEHOLDER");
            checkRequest.addProperty(p0);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(checkRequest);
            HttpTransportSE httpTransport = new HttpTransportSE(
                    SOAP_ADDRESS);
            try {
                httpTransport.call(SOAP_ACTION, envelope);
            } catch (XmlPullParserException e2) {
                e2.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            Object response = null;
            try {
                response = envelope.getResponse();
            } catch (IOException e1) {

                e1.printStackTrace();
            }
            if (response != null)
                checkStrResponse = response.toString();

            try {
                JSONObject response1 = new JSONObject(checkStrResponse);
                JSONArray posts = new JSONArray(response1.getString("Rows"));
                // As in the other steps, the old rows are removed only once the new list has
                // parsed.
                sql.delete("related", null, null);
                for (int x = 0; x < posts.length(); x++) {
                    JSONObject c = posts.getJSONObject(x);

                    ContentValues values = new ContentValues();
                    values.put("ReleatedID", c.getString("ReleatedID"));
                    values.put("Item1ID", c.getString("Item1ID"));
                    values.put("Item2ID", c.getString("Item2ID"));
                    values.put("RelatedType", c.getString("RelatedType"));
                    values.put("CreateDate", c.getString("CreateDate"));
                    values.put("AdminID", c.getString("AdminID"));
                    values.put("Limited", c.getString("Limited"));
                    sql.insert("related", null, values);
                }


            } catch (JSONException e) {
                e.printStackTrace();
                downloadFailed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The dialog is dismissed here because this is the only point where the whole chain is
            // known to have finished.
            pd.dismiss();
            // The first run counts as done only once every call has brought its rows.
            if (!downloadFailed) {
                ContentValues values = new ContentValues();
                values.put("second","1");
                // Writing "1" to row 1 makes the next onCreate see a value other than "0" and skip
                // the download.
                sql.update("setting", values, "id = 1", null);
            }
            // Main opens even after a failed step, showing whatever rows were stored. Because the
            // flag stays "0", the next start runs the whole chain again.
            splashThread.start();
        }
    }

    /**
     * Returns true when an active network exists and is connected or connecting.
     * getActiveNetworkInfo returns null when there is no active network, which gives false.
     */
    @SuppressWarnings("deprecation")
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo
                .isConnectedOrConnecting();
    }
}
