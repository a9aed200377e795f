/*
 * Tests how screen actions are logged to an HTTP server. avviaServer runs a separate Java process
 * on the port named by url_save_preference, writing to a temp file, and tearDown kills that
 * process. One test checks that a button press on Altro reaches that file, and that JSONParser
 * reads the error flag for complete and incomplete requests. The other checks that with no server,
 * JSONParser returns null and the app still moves on.
 */
package com.brinenia.padovaurbspicta;

import static com.brinenia.padovaurbspicta.Ambiente.*;
import static org.junit.Assert.*;

import com.brinenia.padovaurbspicta.LOG.JSONParser;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogTest {

    private Process server;
    private File fileLog;

    @Before
    public void setUp() throws Exception {
        nuovoProcesso();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.destroy();
        }
    }

    private String url() {
        return app().getString(R.string.url_save_preference);
    }

    /** Starts the log server stand-in as the README does, on the port that url_save_preference names. */
    private void avviaServer() throws Exception {
        int porta = URI.create(url()).getPort();
        // The temp file is deleted at once; only its unique path is passed to the server.
        fileLog = File.createTempFile("log_server", ".txt");
        fileLog.delete();
        // Runs LogServer.java with the same JDK as the tests, as a single source file, with its
        // output shown in the test's output.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/logserver/LogServer.java",
                String.valueOf(porta), fileLog.getPath()).inheritIO().start();
        // Tries to connect up to 300 times, 100 ms apart (about 30 s). It returns at the first
        // connection that succeeds.
        for (int i = 0; i < 300; i++) {
            try (Socket prova = new Socket("localhost", porta)) {
                return;
            } catch (java.io.IOException nonAncora) {
                Thread.sleep(100);
            }
        }
        throw new AssertionError("the log server did not start");
    }

    @Test
    public void bottoneDiUnaSchermata_arrivaAlFileDelServer() throws Exception {
        avviaServer();
        Home home = home();
        home.altro(null);
        Altro altro = segui(home);
        Thread.sleep(1_100);
        altro.crediti(null);

        String log = new String(Files.readAllBytes(fileLog.toPath()), "UTF-8");
        // Log lines are tab-separated key=value fields. The press must appear with method crediti
        // and position Altro.
        assertTrue(log, log.contains("call_method=crediti\tposition=Altro"));

        // A request with all five fields gets error false. One with only user gets error true and
        // a message containing missing.
        JSONObject risposta = new JSONParser().makeHttpRequest(url(), "POST", Arrays.<NameValuePair>asList(
                new BasicNameValuePair("user", "u"), new BasicNameValuePair("data", "d"),
                new BasicNameValuePair("call_method", "m"), new BasicNameValuePair("position", "p"),
                new BasicNameValuePair("time", "1500")));
        assertFalse(risposta.getBoolean("error"));
        List<NameValuePair> senzaTempo = Arrays.asList(new BasicNameValuePair("user", "u"));
        JSONObject errore = new JSONParser().makeHttpRequest(url(), "POST", senzaTempo);
        assertTrue(errore.getBoolean("error"));
        assertTrue(errore.getString("error_msg").contains("missing"));
    }

    @Test
    public void senzaServer_nessunaRispostaENessunErroreMostrato() throws Exception {
        // Nothing listens on the port in this test, so makeHttpRequest returns null rather than
        // throwing.
        assertNull(new JSONParser().makeHttpRequest(url(), "POST",
                Arrays.<NameValuePair>asList(new BasicNameValuePair("user", "u"))));
        Home home = home();
        Thread.sleep(1_100);
        home.altro(null);
        // altro still runs and finishes Home even though the log can't be sent.
        assertTrue(home.isFinishing());
    }
}
