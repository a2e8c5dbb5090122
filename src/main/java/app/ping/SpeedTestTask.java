/*
 * Runs one network measurement in the background, chosen by the mode string: "host" fetches
 * provider details as JSON, "ping" times round trips, "download" saves a file and "upload" posts
 * one as multipart form data. doInBackground first checks that a fixed host accepts a TCP
 * connection on port 80 and runs no measurement otherwise. Results go into public fields whose
 * meaning depends on the mode, and onPostExecute reads them on the UI thread to update views of
 * the Speeds object passed as callback. onPreExecute clears Speeds.testing and onPostExecute sets
 * it again.
 */
package app.ping;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import app.netinfo.InfoItem;
import app.netinfo.IspInfoAdapter;
import app.netinfo.SpeedCalculator;

import com.garmetec.wifiadmin.R;
import com.garmetec.wifiadmin.layout.Speeds;
import com.garmetec.wifiadmin.libraries.ListViewHeight;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The AsyncTask is used as a raw type, so parameters and result are plain Objects; the callback
 * must be a Speeds instance because both UI-thread methods cast it.
 */
public class SpeedTestTask extends AsyncTask {

    // Context
    public Context context;

    // Instancia
    public final SpeedTestCallback callback;

    // Running
    public boolean running = false;

    // URL
    public String url;

    // Folder
    public String folder;

    // fileName
    public String fileName;

    // Mode
    public String mode;

    // Times
    public long firstResult;
    /**
     * With firstResult: minimum, average and maximum round trip in ms for ping, or start time,
     * finish time in epoch ms and byte count for download and upload; all stay 0 when the mode
     * does not complete.
     */
    public long secondResult;
    public long thirdResult;

    /**
     * Host details in the order ip, country, city, org; null until a host request yields the
     * array.
     */
    public String[] hostInfo;

    // Constructor
    public SpeedTestTask(Context context, SpeedTestCallback callback, String url, String folder, String fileName, String mode) {

        this.context = context;
        this.callback = callback;

        this.url = url;
        this.folder = folder;
        this.fileName = fileName;
        this.mode = mode;

    }

    @Override
    public void onPreExecute() {

        ((Speeds)callback).testing = false;

    }

    @Override
    public Object doInBackground(Object[] objects) {

        boolean connectionEnabled = false;

        try {

            // A TCP connect with a 2000 ms timeout, closed at once; any IOException, including a
            // timeout or unknown host, leaves connectionEnabled false, so no mode runs, yet
            // onPostExecute still runs with zero results.
            InetSocketAddress socketAddress = new InetSocketAddress("speedcheck.example", 80);
            Socket socket = new Socket();
            socket.connect(socketAddress, 2000);
            socket.close();

            connectionEnabled = true;

        } catch (IOException e) {

            connectionEnabled = false;

        }

        if (connectionEnabled) {

            if (mode.equals("host")) {

                running = true;

                String requestBody = "";
                JsonHttpClient client = new JsonHttpClient();

                String[] values = null;

                try {

                    JSONObject response = client.request(this.url, "POST", requestBody);

                    if (response != null) {

                        // The returned value is discarded; the call acts as a check, since a
                        // missing "Success" or one not readable as int throws JSONException before
                        // Data is read.
                        response.getInt("Success");

                        JSONObject objDataResponse = response.getJSONObject("Data");

                        // The array is sized by the number of keys in Data but filled at indexes 0
                        // to 3, so Data needs at least four keys.
                        values = new String[objDataResponse.length()];

                        values[0] = objDataResponse.getString("ip");
                        values[1] = objDataResponse.getString("country");
                        values[2] = objDataResponse.getString("city");
                        values[3] = objDataResponse.getString("org");

                    }

                } catch (JSONException e) {

                    // Values read before the failure are kept

                }

                // values is null when the client returned null or the exception came before the
                // array was created; onPostExecute then skips the host list.
                hostInfo = values;

            }

            if (mode.equals("ping")) {

                Pinger ping = new Pinger(this.url, 8, 56, 200);

                // When ping() is false no result is set; when it is true but the target is not
                // reachable, the HTTP request below is timed instead.
                if (ping.ping()) {

                    if (ping.reachable) {

                        ping.parseOutput(ping.reachable);

                        // Casting to long drops any fraction, so an average of 23.8 ms is stored
                        // as 23.
                        firstResult = (long) ping.minRtt;
                        secondResult = (long) ping.avgRtt;
                        thirdResult = (long) ping.maxRtt;

                    }

                    else {

                        boolean httpAnswered = false;
                        // The start is taken before the URL is built, so the time covers opening,
                        // connecting and waiting for the status code.
                        long startTime = System.currentTimeMillis();

                        try {

                            // ping.target is used as a full URL here; text without a scheme throws
                            // MalformedURLException, an IOException, and no result is set.
                            URL linkUrl = new URL(ping.target);
                            HttpURLConnection connection = (HttpURLConnection) linkUrl.openConnection();

                            connection.setDoInput(true);
                            connection.setDoOutput(true);
                            connection.setUseCaches(false);
                            connection.setRequestMethod("POST");

                            connection.setRequestProperty("connection", "Keep-Alive");

                            connection.connect();

                            int responseCode = connection.getResponseCode();

                            if (responseCode == 200) {
                                httpAnswered = true;
                            }
                            connection.disconnect();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (httpAnswered) {

                            // Round trip over HTTP, in ms, as all three results
                            firstResult = System.currentTimeMillis() - startTime;
                            secondResult = firstResult;
                            thirdResult = firstResult;

                        } // End response code

                    } // End ping.reachable

                } // End ping.ping()

            } // End Mode ping

            if (mode.equals("download")) {

                // Download
                boolean result = false;
                long startTime = 0;
                long finishTime = 0;
                long downloadSize = 0;

                String downloadUrl = this.url;
                String downloadPath = this.folder;

                startTime = System.currentTimeMillis();

                try {

                    URL url = new URL(downloadUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.connect();

                    int responseCode = connection.getResponseCode();

                    if (responseCode == 200) {
                        // Content length from the header; -1 when the server sends none, and that
                        // value is passed to computeSpeed.
                        downloadSize = connection.getContentLength();

                        InputStream inputStream = connection.getInputStream();

                        // The file goes under the app's external files directory; folder is
                        // created there if missing, mkdir making only the last level, and the file
                        // is written as folder/fileName.
                        File outputFile = context.getExternalFilesDir(null);

                        File f = new File(outputFile.getAbsoluteFile(), downloadPath);

                        if (!f.exists()) {
                            //Do create folder
                            f.mkdir();
                        }

                        downloadPath = f.toString() + "/";

                        OutputStream outputStream = new FileOutputStream(downloadPath + fileName);
                        byte[] buffer = new byte[1024];
                        int length = 0;

                        // The body is copied in reads of up to 1024 bytes until end of stream, so
                        // finishTime includes writing the file.
                        while ((length = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, length);
                        }

                        if (connection.getResponseCode() == 200) {

                            finishTime = System.currentTimeMillis();

                            try {
                                connection.disconnect();
                                inputStream.close();
                                outputStream.close();
                                result = true;
                            } catch (IOException ioe) {
                                result = false;
                            }
                        }
                    }
                } catch (IOException ioe) {
                    result = false;
                    downloadSize = 0;
                }

                // Results are stored only on success; a failed download leaves them at 0 and
                // computeSpeed receives zeros.
                if (result) {

                    // Time to download
                    firstResult = startTime;
                    secondResult = finishTime;
                    thirdResult = downloadSize;

                }

            } // End Mode download

            if (mode.equals("upload")) {

                // Upload
                boolean result = false;
                long startTime = 0;
                long finishTime = 0;
                long uploadSize = 0;

                String uploadUrl = this.url;
                String uploadPath = this.folder;

                startTime = System.currentTimeMillis();

                // folder and fileName are joined with no separator and used as given, not under
                // the external files directory, so folder must end with a separator.
                String fullPath = uploadPath + fileName;

                File file = new File(fullPath);

                if (file.isFile()) {

                    uploadSize = file.length();

                    try {

                        FileInputStream uploadInputStream = new FileInputStream(file);
                        URL connectUrl = new URL(uploadUrl);
                        HttpURLConnection connection = (HttpURLConnection) connectUrl.openConnection();
                        connection.setDoInput(true);
                        connection.setDoOutput(true);
                        connection.setUseCaches(false);
                        connection.setRequestMethod("POST");
                        connection.setRequestProperty("this.connection", "Keep-Alive");
                        connection.setRequestProperty("ENCTYPE", "multipart/form-data");
                        // The boundary "*****" must match the "--*****" delimiter lines written
                        // around the file data.
                        connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=*****");
                        connection.setRequestProperty("uploaded_file", fullPath);

                        DataOutputStream uploadDataStream = new DataOutputStream(connection.getOutputStream());
                        uploadDataStream.writeBytes("--" + "*****" + "\r\n");
                        uploadDataStream.writeBytes("Content-Disposition: form-data; name=" + "\"" + "uploaded_file" + "\"" + ";filename=" +
                                "\"" + fullPath + "\"" + "\r\n");
                        uploadDataStream.writeBytes("\r\n");

                        // bufferSize follows available() capped at 1024 while the buffer keeps its
                        // first size: for a 2500-byte file the loop writes 1024, 1024 and 452
                        // bytes, then available() is 0, a read of 0 bytes returns 0 and the loop
                        // ends; an empty file writes no data.
                        int bufferSize = Math.min(uploadInputStream.available(), 1024);
                        byte[] buffer = new byte[bufferSize];

                        while (uploadInputStream.read(buffer, 0, bufferSize) > 0) {
                            uploadDataStream.write(buffer, 0, bufferSize);
                            bufferSize = Math.min(uploadInputStream.available(), 1024);
                        }

                        uploadDataStream.writeBytes("\r\n");
                        uploadDataStream.writeBytes("--" + "*****" + "--" + "\r\n");

                        // getResponseCode sends the request and waits for the reply, so finishTime
                        // covers sending the whole body; any status other than 200 leaves result
                        // false.
                        if (connection.getResponseCode() == 200) {

                            finishTime = System.currentTimeMillis();

                            try {

                                uploadInputStream.close();

                                uploadDataStream.flush();
                                uploadDataStream.close();
                                result = true;

                            } catch (IOException ioex) {
                                result = false;
                            }

                        } // End response code

                    } catch (IOException ioe) {
                        result = false;
                    }

                } else {
                    result = false;
                    uploadSize = 0;
                }

                if (result) {

                    // Time to upload
                    firstResult = startTime;
                    secondResult = finishTime;
                    thirdResult = uploadSize;

                }

            } // End Mode upload

        }

        return null;

    }

    /**
     * Runs on the UI thread for every mode, including when the reachability check failed and no
     * results were set.
     */
    @Override
    public void onPostExecute(Object result) {

        super.onPostExecute(result);

        running = false;

        Speeds speeds = (Speeds) callback;
        speeds.testing = true;

        SpeedCalculator calculator = new SpeedCalculator();

        // The HTTP fallback makes all three values equal, e.g. 120, 120, 120 shows "120.00 ms",
        // while 10, 15, 30 shows "15 ms"; a failed check leaves zeros and shows "0.00 ms".
        // String.format uses the default locale, so the decimal separator can differ.
        if (mode.equals("ping")) {

            // Equal first and third values show the mean of all three, else the second value
            String text = firstResult == thirdResult
                    ? String.format("%.2f", (firstResult + secondResult + thirdResult) / 3.0) + " ms"
                    : secondResult + " ms";
            speeds.pingInfoView.setText(text);

        }

        if (mode.equals("download")) {

            speeds.downloadInfoView.setText(calculator.computeSpeed(firstResult, secondResult, thirdResult));

        }

        if (mode.equals("upload")) {

            speeds.uploadInfoView.setText(calculator.computeSpeed(firstResult, secondResult, thirdResult));

        }

        if (mode.equals("host") && hostInfo != null) {

            speeds.ispListLayout.setVisibility(View.VISIBLE);

            String[] labels = speeds.ispInfoLabels;

            ArrayList<InfoItem> items = new ArrayList<>();

            // Indexed by the label count, so hostInfo must have at least as many entries as
            // ispInfoLabels.
            for (int i = 0; i < labels.length; i++) {
                InfoItem item = new InfoItem();
                item.title = labels[i];
                item.info = hostInfo[i];
                items.add(item);
            }

            speeds.ispItems = items;
            speeds.ispList = (ListView) speeds.rootView.findViewById(R.id.isp_hostlist);

            speeds.ispAdapter = new IspInfoAdapter(context, speeds.ispItems);
            speeds.ispList.setAdapter(speeds.ispAdapter);

            ListViewHeight.fitRows(speeds.ispList);

        }

    }

    // Interface CallBack
    public interface SpeedTestCallback {
    }

}
