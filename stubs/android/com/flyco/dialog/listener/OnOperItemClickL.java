// Stand-in for FlycoDialog (com.flyco.dialog), written from its callers: the click listener of an
// action sheet's items.
package com.flyco.dialog.listener;

import android.view.View;
import android.widget.AdapterView;

public interface OnOperItemClickL {
    void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
