/*
 * Describes one place: its code, name, information text, icon URL, contact details, a coordinate
 * string and a QR code string. Two flags record whether its information and its QR code have been
 * seen. Getters and setters store values as given, with no parsing or validation. Parcelable
 * support lets it move between Android components: writeToParcel writes the fields in one
 * sequence, and the Parcel constructor, called through CREATOR, reads the same sequence back.
 */
package com.brinenia.padovaurbspicta.DATABASE.TABELLE;

import android.os.Parcel;
import android.os.Parcelable;

public class Luogo implements Parcelable {

    private String codice;
    private String nome;
    private String informazioni;
    private String url_icona;
    private String telefono;
    private String email;
    private String sito_internet;
    /**
     * Kept as a single String; nothing in this class splits it or checks it as numbers.
     */
    private String coordinate;

    /**
     * Progress flags, both set to false at the start of each constructor.
     */
    private boolean informazioni_lette;
    private String qrcode;
    private boolean qrcode_letto;


    //COSTRUTTORI
    public Luogo() {
        this.informazioni_lette=false;
        this.qrcode_letto = false;
    }

    /**
     * The reads must mirror writeToParcel exactly: eight strings, the information flag byte, the
     * QR string, then the QR flag byte. The flag values read here replace the defaults set on the
     * first two lines.
     */
    protected Luogo(Parcel in) {
        this.informazioni_lette=false;
        this.qrcode_letto = false;
        this.codice = in.readString();
        this.nome = in.readString();
        this.informazioni = in.readString();
        this.url_icona = in.readString();
        this.telefono = in.readString();
        this.email = in.readString();
        this.sito_internet = in.readString();
        this.coordinate = in.readString();
        this.informazioni_lette= in.readByte() != 0;
        this.qrcode = in.readString();
        this.qrcode_letto= in.readByte() != 0;
    }

    /**
     * The public static CREATOR is the hook Android uses to rebuild Luogo objects and arrays from
     * a Parcel.
     */
    public static final Creator<Luogo> CREATOR = new Creator<Luogo>() {
        @Override
        public Luogo createFromParcel(Parcel in) {
            return new Luogo(in);
        }

        @Override
        public Luogo[] newArray(int size) {
            return new Luogo[size];
        }
    };

    public boolean isInformazioni_lette() {
        return informazioni_lette;
    }

    public void setInformazioni_lette(boolean informazioni_lette) {
        this.informazioni_lette = informazioni_lette;
    }

    public String getCodice() {
        return codice;
    }

    public void setCodice(String codice) {
        this.codice = codice;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getInformazioni() {
        return informazioni;
    }

    public void setInformazioni(String informazioni) {
        this.informazioni = informazioni;
    }

    public String getUrl_icona() {
        return url_icona;
    }

    public void setUrl_icona(String url_icona) {
        this.url_icona = url_icona;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSito_internet() {
        return sito_internet;
    }

    public void setSito_internet(String sito_internet) {
        this.sito_internet = sito_internet;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public boolean isQrcode_letto() {
        return qrcode_letto;
    }

    public void setQrcode_letto(boolean qrcode_letto) {
        this.qrcode_letto = qrcode_letto;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this sequence, or inserting a field, needs the same change in the Parcel
        // constructor, or later fields are read from the wrong slots.
        dest.writeString(this.codice);
        dest.writeString(this.nome);
        dest.writeString(this.informazioni);
        dest.writeString(this.url_icona);
        dest.writeString(this.telefono);
        dest.writeString(this.email);
        dest.writeString(this.sito_internet);
        dest.writeString(this.coordinate);
        // Booleans are written as a single byte, 1 or 0, and read back as true for any non-zero
        // byte.
        dest.writeByte(this.informazioni_lette ? (byte) 1 : (byte) 0);
        dest.writeString(this.qrcode);
        dest.writeByte(this.qrcode_letto ? (byte) 1 : (byte) 0);
    }
}
