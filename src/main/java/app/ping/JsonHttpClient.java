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
     * Static, so it is shared by all instances: the last good response from any instance. A failed
     * request returns null, not this.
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
            // The request is written and the reply decoded as UTF-8.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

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

            // A failed request or a reply that is not JSON gives no response
            return null;

        }

        return lastResponse;

    }

}
