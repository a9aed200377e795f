/*
 * Mutable holder for one record of a numeric code, a name and six text fields, filled through
 * setters.
 */
package com.brinenia.padovaurbspicta.ACCESSORI;

public class BestiaAssociata {

    private int codice;
    private String nome;
    private String presentazione;
    private String descrizione_affresco;
    private String immagine_url;
    private String storia_1;
    private String storia_2;
    private String storia_3;

    /**
     * The no-argument constructor leaves codice at 0 and every string field null until its setter
     * runs, so readers must allow for null text.
     */
    public BestiaAssociata() {}

    /**
     * Each getter returns the field as last set, and each setter overwrites it with no check. Null
     * and empty strings are stored as given.
     */
    public int getCodice() {
        return codice;
    }

    public void setCodice(int codice) {
        this.codice = codice;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getPresentazione() {
        return presentazione;
    }

    public void setPresentazione(String presentazione) {
        this.presentazione = presentazione;
    }

    public String getDescrizione_affresco() {
        return descrizione_affresco;
    }

    public void setDescrizione_affresco(String descrizione_affresco) {
        this.descrizione_affresco = descrizione_affresco;
    }

    public String getImmagine_url() {
        return immagine_url;
    }

    public void setImmagine_url(String immagine_url) {
        this.immagine_url = immagine_url;
    }

    public String getStoria_1() {
        return storia_1;
    }

    public void setStoria_1(String storia_1) {
        this.storia_1 = storia_1;
    }

    /**
     * The storia_3 accessors come before storia_2's, but order in the class has no effect.
     */
    public String getStoria_3() {
        return storia_3;
    }

    public void setStoria_3(String storia_3) {
        this.storia_3 = storia_3;
    }

    public String getStoria_2() {
        return storia_2;
    }

    public void setStoria_2(String storia_2) {
        this.storia_2 = storia_2;
    }
}
