// Stand-in for the wheel view of Android-PickerView (com.contrarywind), written from its callers:
// an item that gives its own text to show in a picker.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
