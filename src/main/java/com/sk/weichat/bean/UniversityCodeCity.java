/*
 * Holds the same five string fields as UniversityCode but carries no database annotations, so it
 * is a plain object rather than a mapped table. It implements IPickerViewData, and in a picker
 * view its items are labelled by area name rather than by university name.
 */
package com.sk.weichat.bean;

import com.contrarywind.interfaces.IPickerViewData;

public class UniversityCodeCity implements IPickerViewData {

    private String fullValue;
    private String universityName;
    private String universityValue;
    private String areaName;
    private String areaValue;

    public String getFullValue() {
        return fullValue;
    }

    public void setFullValue(String fullValue) {
        this.fullValue = fullValue;
    }

    public String getUniversityName() {
        return universityName;
    }

    public void setUniversityName(String universityName) {
        this.universityName = universityName;
    }

    public String getUniversityValue() {
        return universityValue;
    }

    public void setUniversityValue(String universityValue) {
        this.universityValue = universityValue;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaValue() {
        return areaValue;
    }

    public void setAreaValue(String areaValue) {
        this.areaValue = areaValue;
    }

    /**
     * Returns areaName unchanged, so the label is null until setAreaName is called.
     */
    @Override
    public String getPickerViewText() {
        return areaName;
    }
}
