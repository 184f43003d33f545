/*
 * Holds one history entry, the points used and its date as a string, both fixed when it is
 * constructed.
 */
package com.example.teraspinisi_dev;

public class HistoryItem {
    private int poinDigunakan;
    private String tanggal;

    public HistoryItem(int poinDigunakan, String tanggal) {
        this.poinDigunakan = poinDigunakan;
        this.tanggal = tanggal;
    }

    public int getPoinDigunakan() {
        return poinDigunakan;
    }

    public String getTanggal() {
        return tanggal;
    }
}
