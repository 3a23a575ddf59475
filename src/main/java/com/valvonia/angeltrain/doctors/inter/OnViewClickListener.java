/*
 * Callback that reports a click at a position, carrying a type string and the affected doctor.
 */
package com.valvonia.angeltrain.doctors.inter;

import com.valvonia.angeltrain.doctors.model.DoctorsInfo;

public interface OnViewClickListener {
    public void onItemClick(int position, String type, DoctorsInfo doctorsInfo);
}
