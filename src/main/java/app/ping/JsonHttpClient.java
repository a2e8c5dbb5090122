package app.ping;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Sends one request and parses the whole reply as a JSON object.
 */
public class JsonHttpClient {

    public HttpURLConnection connection = null;

    /**
     * Static, so it is shared by all instances; a failed request returns the last good response
     * from any instance, or null if none succeeded.
     */
    public static JSONObject lastResponse = null;
    public static String lastBody = "";

    public JSONObject request(String urlString, String method, String body) {

        try {

            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();

            connection.setRequestMethod(method);
            connection.setDoOutput(true);
            connection.setDoInput(true);

            OutputStream outputStream = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));

            writer.write(body);
            writer.flush();

            InputStream inputStream = connection.getInputStream();
            // The request is written as UTF-8 but the reply is decoded as ISO-8859-1.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"));

            StringBuilder sb = new StringBuilder();

            String stream;

            while ((stream = reader.readLine()) != null) {

                // Every line gets a trailing newline, including the last one.
                sb.append(stream + "\n");

            }

            lastBody = sb.toString();

            lastResponse = new JSONObject(lastBody);

            writer.close();
            outputStream.close();

            reader.close();
            inputStream.close();

            connection.disconnect();

        } catch (Exception e) {

            // On failure the last parsed response is returned

        }

        return lastResponse;

    }

}
