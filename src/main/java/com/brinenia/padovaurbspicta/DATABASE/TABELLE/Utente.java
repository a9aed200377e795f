/*
 * Stores one user's settings and progress: display preferences such as font size, light mode,
 * autoplay and language, and counters of completed activities and places. It also keeps flags for
 * screens already seen and for a clean shutdown, registration and last-access dates, a version
 * code and a random identifier. A new object is built either from an installation date and a
 * version code, which seed the defaults, or from a Parcel. Accessors read and write fields with no
 * checks. writeToParcel and the Parcel constructor share a field order that differs from the
 * declaration order, so the two must be edited together.
 */
package com.brinenia.padovaurbspicta.DATABASE.TABELLE;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public class Utente implements Parcelable {

    //CAMPI TABELLA
    private int id;
    private int dimensione_font;
    private int attivita_completate;
    private int luoghi_completati;
    private boolean crediti_visualizzati;
    private boolean mappa_visualizzata;
    private boolean app_chiusa_correttamente;
    private int bestia_assegnata;
    private boolean light_mode;
    private boolean play_home_attivo;
    private String data_registrazione;
    private String data_ultimo_accesso;
    private String ultima_attivita_attiva;
    private boolean autoplay;
    /**
     * A random UUID string assigned by the public constructor; the Parcel constructor copies it
     * instead of making a new one, so the identifier survives parcelling.
     */
    private String uniqueID;
    private int versionCode;
    private String language;



    //COSTRUTTORE/I
    public Utente(String data_installazione,int versionCode) {
        // Fills every preference with its default: font 16, light mode and home play on, autoplay
        // off, language "en", counters 0 and all seen flags false. The last-access date starts
        // equal to the installation date, and id stays 0 because nothing here sets it.
        this.data_registrazione=data_installazione;
        this.dimensione_font=16;
        this.attivita_completate=0;
        this.luoghi_completati=0;
        this.bestia_assegnata=0;
        this.crediti_visualizzati=false;
        this.mappa_visualizzata=false;
        this.app_chiusa_correttamente=false;
        this.light_mode=true;
        this.ultima_attivita_attiva=null;
        this.autoplay=false;
        this.play_home_attivo=true;
        this.ultima_attivita_attiva=null;
        this.data_ultimo_accesso=data_installazione;
        this.versionCode=versionCode;
        this.language="en";
        // randomUUID gives a random version-4 UUID whose string form is 36 characters with
        // hyphens, so each object built here gets its own value.
        this.uniqueID =  UUID.randomUUID().toString();

    }





    public boolean isApp_chiusa_correttamente() {
        return app_chiusa_correttamente;
    }

    public void setApp_chiusa_correttamente(boolean app_chiusa_correttamente) {
        this.app_chiusa_correttamente = app_chiusa_correttamente;
    }

    public boolean isMappa_visualizzata() {
        return mappa_visualizzata;
    }

    public void setMappa_visualizzata(boolean mappa_visualizzata) {
        this.mappa_visualizzata = mappa_visualizzata;
    }

    public boolean isCrediti_visualizzati() {
        return crediti_visualizzati;
    }

    public void setCrediti_visualizzati(boolean crediti_visualizzati) {
        this.crediti_visualizzati = crediti_visualizzati;
    }



    public void setData_registrazione(String data_registrazione) {
        this.data_registrazione = data_registrazione;
    }



    public String getData_ultimo_accesso() {
        return data_ultimo_accesso;
    }

    public void setData_ultimo_accesso(String data_ultimo_accesso) {
        this.data_ultimo_accesso = data_ultimo_accesso;
    }

    public boolean isLight_mode() {
        return light_mode;
    }

    public void setLight_mode(boolean light_mode) {
        this.light_mode = light_mode;
    }













    //GETTER E SETTER


    public static Creator<Utente> getCREATOR() {
        return CREATOR;
    }

    public boolean isAutoplay() {
        return autoplay;
    }

    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDimensione_font() {
        return dimensione_font;
    }

    public void setDimensione_font(int dimensione_font) {
        this.dimensione_font = dimensione_font;
    }

    public int getAttivita_completate() {
        return attivita_completate;
    }

    public void setAttivita_completate(int attivita_completate) {
        this.attivita_completate = attivita_completate;
    }

    public int getLuoghi_completati() {
        return luoghi_completati;
    }

    public void setLuoghi_completati(int luoghi_completati) {
        this.luoghi_completati = luoghi_completati;
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public String getUltima_attivita_attiva() {
        return ultima_attivita_attiva;
    }

    public void setUltima_attivita_attiva(String ultima_attivita_attiva) {
        this.ultima_attivita_attiva = ultima_attivita_attiva;
    }

    public String getData_registrazione() {
        return data_registrazione;
    }

    public boolean isPlay_home_attivo() {
        return play_home_attivo;
    }

    public void setPlay_home_attivo(boolean play_home_attivo) {
        this.play_home_attivo = play_home_attivo;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getBestia_assegnata() {
        return bestia_assegnata;
    }

    public void setBestia_assegnata(int bestia_assegnata) {
        this.bestia_assegnata = bestia_assegnata;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Overwrites the identifier drawn by the constructor; this class keeps no copy of the old
     * value.
     */
    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The wire order is: id, the two counters, the last active activity, three flags,
        // bestia_assegnata, both dates, two more flags, font size, light mode, version code,
        // uniqueID, language. The Parcel constructor reads exactly this sequence, so moving or
        // inserting one write without the matching read shifts every later field.
        dest.writeInt(this.id);
        dest.writeInt(this.attivita_completate);
        dest.writeInt(this.luoghi_completati);
        // writeString and readString carry null through, so an unset ultima_attivita_attiva comes
        // back as null.
        dest.writeString(this.ultima_attivita_attiva);
        // Each boolean becomes one byte, 1 or 0, and is read back as true for any non-zero byte.
        dest.writeByte(this.crediti_visualizzati ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mappa_visualizzata ? (byte) 1 : (byte) 0);
        dest.writeByte(this.app_chiusa_correttamente ? (byte) 1 : (byte) 0);
        dest.writeInt(this.bestia_assegnata);
        dest.writeString(this.data_registrazione);
        dest.writeString(this.data_ultimo_accesso);
        dest.writeByte(this.play_home_attivo ? (byte) 1 : (byte) 0);
        dest.writeByte(this.autoplay ? (byte) 1 : (byte) 0);
        dest.writeInt(this.dimensione_font);
        dest.writeByte(this.light_mode ? (byte) 1 : (byte) 0);
        dest.writeInt(this.versionCode);
        dest.writeString(this.uniqueID);
        dest.writeString(this.language);

    }

    /**
     * Does not run the defaulting constructor: every field, uniqueID included, comes from the
     * parcel, so no new UUID is drawn.
     */
    protected Utente(Parcel in) {
        this.id = in.readInt();
        this.attivita_completate = in.readInt();
        this.luoghi_completati = in.readInt();
        this.ultima_attivita_attiva = in.readString();
        this.crediti_visualizzati = in.readByte() != 0;
        this.mappa_visualizzata = in.readByte() != 0;
        this.app_chiusa_correttamente = in.readByte() != 0;
        this.bestia_assegnata = in.readInt();
        this.data_registrazione = in.readString();
        this.data_ultimo_accesso = in.readString();
        this.play_home_attivo = in.readByte() != 0;
        this.autoplay = in.readByte() != 0;
        // Read late in the sequence, after autoplay, matching where writeToParcel puts it rather
        // than where the field is declared.
        this.dimensione_font = in.readInt();
        this.light_mode = in.readByte() != 0;
        this.versionCode = in.readInt();
        this.uniqueID=in.readString();
        this.language = in.readString();
    }

    /**
     * Android finds this public static field by name to recreate Utente objects and arrays from a
     * Parcel.
     */
    public static final Creator<Utente> CREATOR = new Creator<Utente>() {
        @Override
        public Utente createFromParcel(Parcel source) {
            return new Utente(source);
        }

        @Override
        public Utente[] newArray(int size) {
            return new Utente[size];
        }
    };
}
