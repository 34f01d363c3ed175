// Stand-in for Android-PickerView (com.bigkoo.pickerview), written from its callers:
// called whenever another option is tapped in the options picker.
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
