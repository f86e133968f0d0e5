/*
 * Callbacks that report a picked double value, either final or intermediate.
 */
package com.dalvivik.proconnect.view.custom.frequencyscale;

public interface RulerValuePickerListener {

    void onValueChange(double selectedValue);

    void onIntermediateValueChange(double selectedValue);
}
