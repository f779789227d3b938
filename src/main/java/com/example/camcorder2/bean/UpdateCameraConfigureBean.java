/*
 * Carries a set of camera image settings (IR, brightness, contrast and mirror), each paired with a
 * flag saying whether that value should be applied. A caller sets a value together with its flag,
 * and a reader checks the matching isIs_update_* flag before using the getInt_* value. Because it
 * is Serializable, the whole object can be written and restored through Java serialization.
 */
package com.example.camcorder2.bean;

import java.io.Serializable;

public class UpdateCameraConfigureBean implements Serializable {
    /**
     * Every flag starts false, so a fresh instance asks for no change to any setting.
     */
    boolean is_update_ir = false;
    boolean is_update_brightness = false;
    boolean is_update_contrast = false;
    boolean is_update_mirror = false;

    /**
     * Each value defaults to 0 and matters only when its flag is set; the setters accept any int
     * and enforce no range.
     */
    int int_brightness = 0;
    int int_contrast = 0;
    int int_mirror = 0;
    int int_ir = 0;

    public int getInt_ir() {
        return int_ir;
    }

    public void setInt_ir(int int_ir) {
        this.int_ir = int_ir;
    }

    public boolean isIs_update_ir() {
        return is_update_ir;
    }

    public void setIs_update_ir(boolean is_update_ir) {
        this.is_update_ir = is_update_ir;
    }

    public boolean isIs_update_mirror() {
        return is_update_mirror;
    }

    public void setIs_update_mirror(boolean is_update_mirror) {
        this.is_update_mirror = is_update_mirror;
    }

    public int getInt_mirror() {
        return int_mirror;
    }

    public void setInt_mirror(int int_mirror) {
        this.int_mirror = int_mirror;
    }

    public boolean isIs_update_brightness() {
        return is_update_brightness;
    }

    public void setIs_update_brightness(boolean is_update_brightness) {
        this.is_update_brightness = is_update_brightness;
    }

    public boolean isIs_update_contrast() {
        return is_update_contrast;
    }

    public void setIs_update_contrast(boolean is_update_contrast) {
        this.is_update_contrast = is_update_contrast;
    }

    public int getInt_brightness() {
        return int_brightness;
    }

    public void setInt_brightness(int int_brightness) {
        this.int_brightness = int_brightness;
    }

    public int getInt_contrast() {
        return int_contrast;
    }

    public void setInt_contrast(int int_contrast) {
        this.int_contrast = int_contrast;
    }
}
