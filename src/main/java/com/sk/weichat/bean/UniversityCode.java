/*
 * Describes one university as an ORMLite table row with five string columns: a full value, the
 * university's name and value, and an area's name and value. It implements IPickerViewData, so the
 * same objects can be listed directly in a picker view, where each row is labelled by its
 * university name.
 */
package com.sk.weichat.bean;

import com.contrarywind.interfaces.IPickerViewData;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 大学Code数据库
 */
@DatabaseTable
public class UniversityCode implements IPickerViewData {


    // 大学Code
    @DatabaseField
    private String fullValue;
    /**
     * Like the other fields, this column takes its name and type from the field because the
     * annotation sets no options.
     */
    @DatabaseField
    private String universityName;
    @DatabaseField
    private String universityValue;
    @DatabaseField
    private String areaName;
    @DatabaseField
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
     * Returns universityName unchanged, so the label is null until setUniversityName is called.
     */
    @Override
    public String getPickerViewText() {
        return universityName;
    }
}
