/*
 * Models one activity together with the user's progress on it. The content part holds codes, a
 * sequence number, title, text, audio and icon URLs and the audio length. The progress part holds
 * an unlock flag, an access counter, a viewed flag and the elapsed time. Getters and setters read
 * and write the fields directly, with no checks. Parcelable support lets an instance cross Android
 * component boundaries: writeToParcel flattens the fields in a fixed order, and CREATOR rebuilds
 * the object through the protected Parcel constructor, which reads them back in exactly that
 * order.
 */
package com.brinenia.padovaurbspicta.DATABASE.TABELLE;

import android.os.Parcel;
import android.os.Parcelable;

public class Attivita implements Parcelable {

    private String codice;
    private String codice_luogo;
    private int progressivo;
    private String titolo;
    private String testo;
    private String url_audio;
    private String url_icona;
    private int durata_audio;

    /**
     * Progress state, kept apart from the content fields above; the no-argument constructor sets
     * it to locked, zero accesses, zero elapsed time and not viewed.
     */
    private boolean sbloccata;
    private int conta_accessi;
    private boolean info_turistiche_visualizzate;

    /**
     * A boxed Long rather than long, so it can hold null; that is why it goes through the parcel
     * with writeValue/readValue instead of a typed write.
     */
    private Long tempo_trascorso;





    /**
     *  COSTRUTTORE/I
     */
    public Attivita() {

        // Content fields stay null or 0 until a setter fills them.
        sbloccata=false;
        conta_accessi=0;
        tempo_trascorso=0L;
        info_turistiche_visualizzate=false;
       }


    public boolean isInfo_turistiche_visualizzate() {
        return info_turistiche_visualizzate;
    }

    public void setInfo_turistiche_visualizzate(boolean info_turistiche_visualizzate) {
        this.info_turistiche_visualizzate = info_turistiche_visualizzate;
    }

    public String getCodice() {
        return codice;
    }

    public void setCodice(String codice) {
        this.codice = codice;
    }

    public String getCodice_luogo() {
        return codice_luogo;
    }

    public void setCodice_luogo(String codice_luogo) {
        this.codice_luogo = codice_luogo;
    }

    public int getProgressivo() {
        return progressivo;
    }

    public void setProgressivo(int progressivo) {
        this.progressivo = progressivo;
    }

    public String getTitolo() {
        return titolo;
    }

    public void setTitolo(String titolo) {
        this.titolo = titolo;
    }

    public String getTesto() {
        return testo;
    }

    public void setTesto(String testo) {
        this.testo = testo;
    }

    public String getUrl_audio() {
        return url_audio;
    }

    public void setUrl_audio(String url_audio) {
        this.url_audio = url_audio;
    }

    public String getUrl_icona() {
        return url_icona;
    }

    public void setUrl_icona(String url_icona) {
        this.url_icona = url_icona;
    }

    public int getDurata_audio() {
        return durata_audio;
    }

    public void setDurata_audio(int durata_audio) {
        this.durata_audio = durata_audio;
    }

    public boolean isSbloccata() {
        return sbloccata;
    }

    public void setSbloccata(boolean sbloccata) {
        this.sbloccata = sbloccata;
    }

    public int getConta_accessi() {
        return conta_accessi;
    }

    public void setConta_accessi(int conta_accessi) {
        this.conta_accessi = conta_accessi;
    }

    /**
     * May return null if null was set or came in from a parcel, so unboxing the result without a
     * check throws NullPointerException.
     */
    public Long getTempo_trascorso() {
        return tempo_trascorso;
    }

    public void setTempo_trascorso(Long tempo_trascorso) {
        this.tempo_trascorso = tempo_trascorso;
    }

    @Override
    public String toString() {
        return "Attivita{" +
                "codice='" + codice + '\'' +
                ", codice_luogo='" + codice_luogo + '\'' +
                ", progressivo=" + progressivo +
                ", titolo='" + titolo + '\'' +
                ", testo='" + testo + '\'' +
                ", url_audio='" + url_audio + '\'' +
                ", url_icona='" + url_icona + '\'' +
                ", durata_audio=" + durata_audio +
                ", sbloccata=" + sbloccata +
                ", conta_accessi=" + conta_accessi +
                ", tempo_trascorso=" + tempo_trascorso +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 tells the framework that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format, and the Parcel constructor reads the same
        // sequence. A new field must be added at the same position in both, or every later read
        // picks up the wrong value.
        dest.writeString(this.codice);
        dest.writeString(this.codice_luogo);
        dest.writeInt(this.progressivo);
        dest.writeString(this.titolo);
        dest.writeString(this.testo);
        dest.writeString(this.url_audio);
        dest.writeString(this.url_icona);
        dest.writeInt(this.durata_audio);
        // Booleans go out as one byte, 1 or 0, and the reader turns any non-zero byte back into
        // true.
        dest.writeByte(this.sbloccata ? (byte) 1 : (byte) 0);
        dest.writeInt(this.conta_accessi);
        dest.writeValue(this.tempo_trascorso);
        // Written last, after tempo_trascorso, although it is declared earlier; the reader follows
        // this order, not the declaration order.
        dest.writeByte(this.info_turistiche_visualizzate ? (byte) 1 : (byte) 0);
    }

    protected Attivita(Parcel in) {
        this.codice = in.readString();
        this.codice_luogo = in.readString();
        this.progressivo = in.readInt();
        this.titolo = in.readString();
        this.testo = in.readString();
        this.url_audio = in.readString();
        this.url_icona = in.readString();
        this.durata_audio = in.readInt();
        this.sbloccata = in.readByte() != 0;
        this.conta_accessi = in.readInt();
        // readValue returns Object, so the cast restores the Long, and a null written by
        // writeValue comes back as null.
        this.tempo_trascorso = (Long) in.readValue(Long.class.getClassLoader());
        this.info_turistiche_visualizzate = in.readByte() != 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild Attivita objects
     * and arrays from a Parcel.
     */
    public static final Creator<Attivita> CREATOR = new Creator<Attivita>() {
        @Override
        public Attivita createFromParcel(Parcel source) {
            return new Attivita(source);
        }

        @Override
        public Attivita[] newArray(int size) {
            return new Attivita[size];
        }
    };
}
