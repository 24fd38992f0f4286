// Stand-in for AMap's UiSettings: which controls the map shows (none are drawn here).
package com.amap.api.maps;

public class UiSettings {

    public void setScaleControlsEnabled(boolean enabled) {
    }
}
