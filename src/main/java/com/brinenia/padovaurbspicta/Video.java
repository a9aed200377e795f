/*
 * Plays a place's video from a path built from a string resource and the place's code, and closes
 * the screen when the video ends. When the player is prepared, a start is scheduled for a tenth of
 * the video's length later. That start shows the title and duration, switches the button to the
 * pause icon and begins playback; until then the play/pause button does nothing. Back and the
 * on-screen back action cancel that pending start and stop playback before finishing.
 */
package com.brinenia.padovaurbspicta;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brinenia.padovaurbspicta.DATABASE.TABELLE.Luogo;
import com.sprylab.android.widget.TextureVideoView;

public class Video extends AppCompatActivity {
    TextureVideoView videoView;
    TextView testo_video;
    ImageView bottone_play;
    Luogo luogo;
    /**
     * True while the video should be playing; play_pausa flips it after each tap.
     */
    private boolean onplay = false;
    /**
     * Created only when the player is prepared, so it stays null if the screen is left before
     * that.
     */
    private Handler handler;
    /**
     * Set by the delayed start; play_pausa ignores taps until it is true.
     */
    boolean video_caricato = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        reperimento_parametri_ingresso();
        associaIdLayout();
        caricaVideo();

    }

    private void associaIdLayout(){
        videoView = findViewById(R.id.video_emozionale);
        testo_video = findViewById(R.id.testo_video);
        bottone_play = findViewById(R.id.bottone_play);
    }

    private void reperimento_parametri_ingresso(){
        Intent intent = getIntent();
        luogo = intent.getParcelableExtra("luogo");
    }

    private void caricaVideo(){
        // For a place coded P3 the path is the url_video string followed by P3.mp4.
        String video_nome = getResources().getString(R.string.url_video)+luogo.getCodice()+".mp4";
        videoView.setVideoPath(video_nome);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Duration is in milliseconds and integer division drops the remainder:
                        // 45900 ms is shown as 45 sec., and the start was delayed by 4590 ms.
                        String testo_in_alto = luogo.getNome() + " - " + videoView.getDuration()/1000  + " sec.";
                        testo_video.setText(testo_in_alto);
                        bottone_play.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_bianco));
                        video_caricato = true;
                        videoView.start();
                        // the video starts automatically, so the next tap must pause it
                        onplay = true;
                    }
                }, videoView.getDuration()/10);
            }
        });
        // Reaching the end of the video closes the screen.
        videoView.setOnCompletionListener(mp -> {
            finish();
        });
    }

    /**
     * Toggles pause and play, switching the icon to the action that the next tap will perform.
     */
    public void play_pausa(View view) {
        if (video_caricato){
            if (onplay){
                videoView.pause();
                bottone_play.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_bianco));
            }
            else {
                videoView.start();
                bottone_play.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_bianco));
            }
            onplay = !onplay;
        }
    }

    public void onBackPressed() {
        indietro(getCurrentFocus());
    }

    public void indietro(View view) {
        // A delayed start still pending must not run after the screen has closed.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        if(videoView.isPlaying()){
            videoView.stopPlayback();
        }
        finish();
    }

}
