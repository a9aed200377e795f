/*
 * Sends one log record to the server in the background. The five values given through the setters
 * are posted as form fields to the URL in the url_save_preference string resource. The JSON reply
 * is only inspected, never returned. The setters must be called before execute, because
 * doInBackground reads the fields at that point, and as an AsyncTask each instance can run only
 * once.
 */
package com.brinenia.padovaurbspicta.LOG;

import android.content.Context;
import android.os.AsyncTask;

import com.brinenia.padovaurbspicta.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AddLog extends AsyncTask<Void,Void,Void> {

    JSONParser jsonParser = new JSONParser();

    private String url_logpage;
    private String user;
    private String data;
    private String call_method;
    private String position;
    private String time;

    /**
     * The reply's boolean flag is read under the key "error".
     */
    private static final String TAG_SUCCESS = "error";

    public AddLog(Context context) {
        url_logpage = context.getResources().getString(R.string.url_save_preference);

    }

    /** Metodi da usare prima di chiamare la execute **/

    public void setUser(String user){this.user=user;}
    public void setdata (String data){this.data=data;}
    public void setCall_method (String call_method){this.call_method = call_method;}
    public void setPosition (String position){this.position = position;}
    public void setTime (String time){this.time = time;}


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... args) {

        //-- prepariamo la connessione
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Concatenating with an empty string sends an unset field as the text "null" instead of
        // failing.
        params.add(new BasicNameValuePair("user", user+""));
        params.add(new BasicNameValuePair("data", data +""));
        params.add(new BasicNameValuePair("call_method", call_method +""));
        params.add(new BasicNameValuePair("position", position +""));
        params.add(new BasicNameValuePair("time", time +""));

        //-- invio della richiesta POST
        JSONObject json = jsonParser.makeHttpRequest(url_logpage, "POST", params);

        //-- Controllo della risposta JSON
        try {
            // A null reply from makeHttpRequest throws NullPointerException here, which is caught
            // together with JSON errors and only printed.
            boolean success = json.getBoolean(TAG_SUCCESS);
            if(success){
                // The message is read into a local and not used further.
                String JSONerror = json.getString("error_msg");
            }

        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void avoid) {
        super.onPostExecute(avoid);

    }

}
