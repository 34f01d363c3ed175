/*
 * A picker-ready option entry loaded from assets/options.json by MyApplication. The picker shows
 * value, while key is the number stored for the user. Only occupation entries nest a second level.
 */
package com.sk.weichat.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * An entry of a profile option list: key is stored on the server, value is shown. Occupation
 * entries carry their second level in secondOccupation.
 */
public class AssetJsonBean implements IPickerViewData {
    private int key;
    private String value;
    /**
     * Null for every list except occupation, which supplies the second picker column.
     */
    private List<AssetJsonBean> secondOccupation;

    @Override
    public String getPickerViewText() {
        // The option picker displays this text for the entry.
        return value;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<AssetJsonBean> getSecondOccupation() {
        return secondOccupation;
    }

    public void setSecondOccupation(List<AssetJsonBean> secondOccupation) {
        this.secondOccupation = secondOccupation;
    }
}
