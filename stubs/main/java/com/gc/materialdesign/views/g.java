// Stand-in for the Slider widget library (com.github.navasmdc:MaterialDesign), which no registry
// serves: the value-changed listener interface under the name the app calls.
package com.gc.materialdesign.views;

public interface g {
    void a(Slider slider, int value);
}
