/*
 * Stand-in for the MD360Player4Android VR renderer, which no registry here serves: plain values,
 * no drawing.
 */
package com.asha.vrlib.plugins;

import com.asha.vrlib.model.MDHotspotBuilder;

/**
 * A hotspot with a checked state, which picks the second status's bitmap.
 */
public class MDWidgetPlugin extends MDHotspotPlugin {
    private boolean checked;

    public MDWidgetPlugin(MDHotspotBuilder builder) {
        super(builder);
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
