/*
 * Holds one log entry that pairs a date string and an activity code with an integer time value
 * under a numeric id. It is a plain bean with direct getters and setters, made Parcelable so it
 * can be handed between Android components. writeToParcel and the Parcel constructor share one
 * fixed field order.
 */
package com.brinenia.padovaurbspicta.DATABASE.TABELLE;

import android.os.Parcel;
import android.os.Parcelable;

public class Log_GiornoAttivita implements Parcelable {

    //CAMPI TABELLA
    private int id;
    /**
     * Package-private, unlike the other fields, so classes in this package can read or set it
     * without the accessors.
     */
    String data;
    private String codice_attivita;
    private int tempo;


    /**
     * Leaves id and tempo at 0 and both strings null until the setters fill them.
     */
    public Log_GiornoAttivita() {
    }

    @Override
    public String toString() {
        return "Log_GiornoAttivita{" +
                "id=" + id +
                ", data='" + data + '\'' +
                ", codice_attivita='" + codice_attivita + '\'' +
                ", tempo=" + tempo +
                '}';
    }



    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getCodice_attivita() {
        return codice_attivita;
    }

    public void setCodice_attivita(String codice_attivita) {
        this.codice_attivita = codice_attivita;
    }

    public int getTempo() {
        return tempo;
    }

    public void setTempo(int tempo) {
        this.tempo = tempo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, data, codice_attivita, tempo must match the reads in the Parcel
        // constructor one for one.
        dest.writeInt(this.id);
        dest.writeString(this.data);
        dest.writeString(this.codice_attivita);
        dest.writeInt(this.tempo);
    }

    protected Log_GiornoAttivita(Parcel in) {
        this.id = in.readInt();
        this.data = in.readString();
        this.codice_attivita = in.readString();
        this.tempo = in.readInt();
    }

    public static final Creator<Log_GiornoAttivita> CREATOR = new Creator<Log_GiornoAttivita>() {
        @Override
        public Log_GiornoAttivita createFromParcel(Parcel source) {
            return new Log_GiornoAttivita(source);
        }

        @Override
        public Log_GiornoAttivita[] newArray(int size) {
            return new Log_GiornoAttivita[size];
        }
    };
}
