/*
 * Scans QR codes with the back camera and matches each scanned text to one of the places passed in
 * through the starting intent. Frames go from a CameraX analysis use case into
 * QRCodeImageAnalyzer, whose callback stores the text in qrCode and passes it to checkQRCode. If
 * the text contains the configured URL and a place's own code, the place's activity list opens.
 * When that place was already read this happens at once; otherwise the place is first marked read
 * in the Room database and a badge dialog is shown. Navigation and unknown codes are logged
 * through salvaLog, which times each step from the activity's creation or from the previous log.
 */
package com.brinenia.padovaurbspicta;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Size;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;
import com.brinenia.padovaurbspicta.ACCESSORI.QRCodeFoundListener;
import com.brinenia.padovaurbspicta.ACCESSORI.QRCodeImageAnalyzer;
import com.brinenia.padovaurbspicta.DATABASE.DatabaseClient;
import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Luogo;
import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Utente;
import com.brinenia.padovaurbspicta.LOG.AddLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class QrCodeReader extends AppCompatActivity {
    /**
     * Places from the starting intent; each scan is checked against them in list order, so the
     * first place whose code appears in the scan wins.
     */
    private ArrayList<Luogo> lista_luoghi = new ArrayList<>();
    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    private PreviewView previewView;
    private Button qrCodeFoundButton;
    /**
     * Last decoded text; getLuogobyQRCode and the button toast read this field rather than a
     * parameter, so it must be set before checkQRCode runs.
     */
    private String qrCode = "";
    private static final int PERMISSION_REQUEST_CAMERA = 0;
    /**
     * Place chosen by the latest successful isQRCodeValido call; the dialog and navigation methods
     * all read it.
     */
    private Luogo luogo;
    private Utente utente;
    /**
     * Start of the span measured by salvaLog; set when the activity object is built and reset
     * after every log call.
     */
    private Long time_activity = System.currentTimeMillis();

    Resources res;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_reader);
        res = getResources();

        // Extras are read before the camera starts, because every analysed frame is matched
        // against lista_luoghi.
        reperimento_parametri_ingresso();

        previewView = findViewById(R.id.activity_main_previewView);
        qrCodeFoundButton = findViewById(R.id.activity_main_qrCodeFoundButton);
        qrCodeFoundButton.setVisibility(View.INVISIBLE);
        qrCodeFoundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), qrCode, Toast.LENGTH_SHORT).show();
            }
        });
        // The provider future exists before requestCamera, so startCamera can attach its listener
        // whether it is reached directly or from the permission result.
        cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        requestCamera();
    }

    private void reperimento_parametri_ingresso(){
        Intent intent_di_start = getIntent();
        lista_luoghi = intent_di_start.getParcelableArrayListExtra("lista_luoghi");
        utente=getIntent().getParcelableExtra("utente");
    }

    private void startCamera() {
        // The listener runs on the main thread after the future has completed, so get() returns at
        // once without blocking; a failure only shows a toast and leaves the preview empty.
        cameraProviderFuture.addListener(() -> {
            try {
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                bindCameraPreview(cameraProvider);
            } catch (ExecutionException | InterruptedException e) {
                Toast.makeText(this, "Error starting camera " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }, ContextCompat.getMainExecutor(this));
    }

    private void bindCameraPreview(@NonNull ProcessCameraProvider cameraProvider) {
        previewView.setPreferredImplementationMode(PreviewView.ImplementationMode.SURFACE_VIEW);
        Preview cameraPreview = new Preview.Builder().build();
        CameraSelector cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                .build();
        cameraPreview.setSurfaceProvider(previewView.createSurfaceProvider());
        // Frames are analysed at about 1280 by 720, and STRATEGY_KEEP_ONLY_LATEST drops frames
        // that arrive while one is still being decoded, so slow decoding never builds a backlog.
        ImageAnalysis imageAnalysis =
                new ImageAnalysis.Builder()
                        .setTargetResolution(new Size(1280, 720))
                        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                        .build();
        // The analyzer runs on the main executor, so its callbacks can change views and start
        // activities directly.
        imageAnalysis.setAnalyzer(ContextCompat.getMainExecutor(this), new QRCodeImageAnalyzer(new QRCodeFoundListener() {
            @Override
            public void onQRCodeFound(String _qrCode) {
                qrCode = _qrCode;
                // Detaching the analyzer on a place's code makes each scan act only once. Without
                // it, every following frame would call checkQRCode again and stack dialogs or start
                // the next activity repeatedly. Any other code leaves the scanner reading.
                if (isQRCodeValido(qrCode)) imageAnalysis.clearAnalyzer();
                checkQRCode(qrCode);
            }

            @Override
            public void qrCodeNotFound() {
                qrCodeFoundButton.setVisibility(View.INVISIBLE);
            }
        }));
        // Binding to the activity lifecycle lets CameraX open and close the camera along with the
        // screen, so no explicit release is needed.
        cameraProvider.bindToLifecycle(this, cameraSelector, imageAnalysis, cameraPreview);
    }

    /**
     * Routes a scan: an unread place gets the badge dialog, a place already read goes straight to
     * its activity list, and any other code is only logged. The place is looked up again through
     * the qrCode field, which the analyzer callback sets to this same text just before the call.
     */
    private void checkQRCode(String _qrCode){
        if(isQRCodeValido(_qrCode)){
            if (!getLuogobyQRCode().isQrcode_letto()){
                avvisoBadge();
            }
            else{
                avviaListaAttivita();
            }
        }
        else{
            avvisoQRCodeEsterno();
        }
    }

    /**
     * Returns true when the scan contains the url_qrcode string and some place's code, and stores
     * that place in the luogo field as a side effect. For example, with places coded A12 and B07,
     * a scan holding the URL and B07 skips A12, matches B07 and sets luogo to it; an empty list
     * gives false.
     */
    private boolean isQRCodeValido(String _qrCode){
        boolean esisto_qrcode_nel_db = false;
        for (Luogo luogo: lista_luoghi){
            if (_qrCode.contains( res.getString(R.string.url_qrcode))){
                if (_qrCode.contains(luogo.getQrcode())){
                    esisto_qrcode_nel_db = true;
                    this.luogo = luogo;
                    break;
                }
            }
        }
        return esisto_qrcode_nel_db;
    }

    /**
     * Repeats the matching of isQRCodeValido on the qrCode field without setting luogo, and
     * returns null when nothing matches. Callers reach it only after a successful match on the
     * same text, so it returns the same place.
     */
    private Luogo getLuogobyQRCode(){
        Luogo l = null;
        for (Luogo luogo: lista_luoghi){
            if (qrCode.contains( res.getString(R.string.url_qrcode))){
                if (qrCode.contains(luogo.getQrcode())){
                    l = luogo;
                    break;
                }
            }
        }
        return l;
    }

    /**
     * With permission already granted the camera starts at once; otherwise both remaining branches
     * ask for it, and the camera starts later in onRequestPermissionsResult.
     */
    private void requestCamera() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CAMERA);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CAMERA) {
            // Only a single granted result starts the camera; a refusal or an empty result array
            // just shows a toast and leaves the scanner idle.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                Toast.makeText(this, "Camera Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void avvisoBadge(){
        String titolo = getResources().getString(R.string.badge_info_titolo);
        String testo = getResources().getString(R.string.badge_info_testo);
        avvisoDialog(titolo, testo);
    }

    /**
     * Marks the place read and saves it before showing the badge, so a later scan of the same code
     * takes the already-read path in checkQRCode. The place coded "intro" gets no badge and is not
     * marked read; it opens its activity list directly. A place that is already read matches
     * neither branch, and nothing happens.
     */
    public void avvisoDialog(String titolo, String testo) {
        if (!luogo.isQrcode_letto() && !luogo.getCodice().equals("intro")) {
            luogo.setQrcode_letto(true);
            // The update blocks the calling thread until the Room write finishes or 60 seconds
            // pass, so the row is saved before either button can leave the screen.
            update_LUOGO_Room();
            AlertDialog.Builder builder = new  AlertDialog.Builder(QrCodeReader.this, R.style.MyDialogTheme);
            builder.setTitle(titolo);
            builder.setMessage(testo);
            builder.setPositiveButton(getResources().getString(R.string.chiudi), (dialog, which) -> avviaListaAttivita());
            // The other button opens the goals screen instead of the activity list.
            builder.setNegativeButton(getResources().getString(R.string.testo_obiettivi), (dialog, which) -> obiettivi(getCurrentFocus()));
            AlertDialog dialog = builder.create();
            dialog.setView(getLayoutInflater().inflate(R.layout.badge_dialog_layout, null)); // inflating the view with the custom layout
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // to make the default title not appear

            // The image width is read once the dialog is showing, and the height is then set to
            // keep the bitmap's aspect ratio: a 300-pixel-wide view and a 512 by 256 bitmap give a
            // height of 150.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    ImageView img = dialog.findViewById(R.id.goProDialogImage);
                    Bitmap bitmap = BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.ic_003_pawprint); // retrieving the bitmap using its original size
                    float width = img.getWidth();
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Math.round(width), Math.round(width * bitmap.getHeight() / bitmap.getWidth()));
                    img.setLayoutParams(layoutParams);
                }
            });
            dialog.show();
        }
        else if(!luogo.isQrcode_letto() && luogo.getCodice().equals("intro")){
            avviaListaAttivita();
        }
    }

    private void update_LUOGO_Room(){
        // A single-thread executor runs the Room update off the calling thread, as Room requires
        // by default, while the wait below still makes the whole call synchronous.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> DatabaseClient.getInstance(getApplicationContext()).getAppDatabase().luogo_dao().updateLuogo(luogo));
        awaitTerminationAfterShutdown(executor);
    }

    /**
     * Stops new tasks, then waits up to 60 seconds for queued ones; on timeout it cancels them
     * with shutdownNow, and if the wait is interrupted it cancels them too and restores the
     * thread's interrupt flag so callers can still see it.
     */
    public void awaitTerminationAfterShutdown(ExecutorService threadPool) {
        threadPool.shutdown();
        try {
            if (!threadPool.awaitTermination(60, TimeUnit.SECONDS)) {
                threadPool.shutdownNow();
            }
        } catch (InterruptedException ex) {
            threadPool.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }

    public void obiettivi(View view) {
        // The anonymous class's enclosing method supplies the name obiettivi for the log entry.
        salvaLog(new Object(){}.getClass().getEnclosingMethod().getName(), getClass().getSimpleName());
        Intent intent_obiettivi = new Intent(this, Obiettivi.class);
        startActivity(intent_obiettivi);
        // Closing the scanner means Back from the goals screen does not return to it.
        finish();
    }

    private void avviaListaAttivita(){
        // The log entry joins the method name and the matched place's code.
        salvaLog(new Object(){}.getClass().getEnclosingMethod().getName() + " --- " + luogo.getCodice(), getClass().getSimpleName());
        Intent lista_attivita = new Intent(this,ListaAttivita.class);
        // The next screen receives the matched place and the user that this screen was started
        // with.
        lista_attivita.putExtra("luogo",luogo);
        lista_attivita.putExtra("utente",utente);
        startActivity(lista_attivita);
        finish();
    }

    /**
     * A code that matches no place is only logged; the analyzer stays attached, so scanning goes
     * on.
     */
    private void avvisoQRCodeEsterno(){
        salvaLog(new Object(){}.getClass().getEnclosingMethod().getName(), getClass().getSimpleName());
    }

    private void salvaLog(String metodo, String nome_classe){
        // Turns the start time into an elapsed span: a call 3500 ms after the last reset records
        // "3500", while one after 800 ms writes nothing but still restarts the timer.
        time_activity = System.currentTimeMillis() - time_activity;
        // As in the other screens: only spans over one second are logged, and the timer restarts.
        if (time_activity > 1000) {
            AddLog addLog = new AddLog(getBaseContext());
            addLog.setCall_method(metodo);
            // Timestamps carry milliseconds and the numeric zone offset.
            addLog.setdata(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z").format(new Date()));
            addLog.setPosition(nome_classe);
            addLog.setTime("" + time_activity);
            addLog.execute();
        }
        time_activity = System.currentTimeMillis();
    }

}
