package com.brinenia.padovaurbspicta.LOG;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Sends the pairs form-encoded, as the body of a POST or as the query of a GET, and returns the
 * response body parsed as JSON, or null when the request or the parse fails.
 */
public class JSONParser {

    private static final int TIMEOUT_MS = 10000;

    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        HttpURLConnection connessione = null;
        try {
            String parametri = codifica(params);
            if (method.equals("POST")) {
                connessione = (HttpURLConnection) new URL(url).openConnection();
                connessione.setRequestMethod("POST");
                connessione.setDoOutput(true);
                connessione.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            } else {
                connessione = (HttpURLConnection) new URL(url + "?" + parametri).openConnection();
            }
            connessione.setConnectTimeout(TIMEOUT_MS);
            connessione.setReadTimeout(TIMEOUT_MS);
            if (method.equals("POST")) {
                try (OutputStream out = connessione.getOutputStream()) {
                    out.write(parametri.getBytes(StandardCharsets.UTF_8));
                }
            }

            StringBuilder risposta = new StringBuilder();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(connessione.getInputStream(), StandardCharsets.UTF_8))) {
                String riga;
                while ((riga = in.readLine()) != null) {
                    risposta.append(riga).append('\n');
                }
            }
            return new JSONObject(risposta.toString());
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connessione != null) {
                connessione.disconnect();
            }
        }
    }

    private String codifica(List<NameValuePair> params) throws IOException {
        StringBuilder corpo = new StringBuilder();
        for (NameValuePair coppia : params) {
            if (corpo.length() > 0) {
                corpo.append('&');
            }
            corpo.append(URLEncoder.encode(coppia.getName(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(coppia.getValue(), "UTF-8"));
        }
        return corpo.toString();
    }
}
