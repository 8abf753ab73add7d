package com.lormetor.ui;

/** One choice of a list dialog: the name shown and the id it stands for. */
public class DiaItem {
    private String diaName;
    private String diaId;

    public String getDiaName() {
        return diaName;
    }

    public void setDiaName(String diaName) {
        this.diaName = diaName;
    }

    public String getDiaId() {
        return diaId;
    }

    public void setDiaId(String diaId) {
        this.diaId = diaId;
    }
}
