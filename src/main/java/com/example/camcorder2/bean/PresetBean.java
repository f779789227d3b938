/*
 * One preset slot of a camera: whether it is set, the camera uid, the slot number and an image
 * URL. It is Serializable, so a list of slots can be serialized whole.
 */
package com.example.camcorder2.bean;

import java.io.Serializable;

/**
 * String fields start as empty strings rather than null, so the getters return non-null until a
 * setter is given null.
 */
public class PresetBean implements Serializable {
        /**
         * False means PresetView.operating records the slot on a tap; true means it recalls it.
         */
        private boolean isset = false;
        private String str_uid = "";
        private  int num = 0;
        private String str_img_url = "";
        public boolean isIsset() {
            return isset;
        }
        public void setIsset(boolean isset) {
            this.isset = isset;
        }
        public String getStr_uid() {
            return str_uid;
        }
        public void setStr_uid(String str_uid) {
            this.str_uid = str_uid;
        }
        public int getNum() {
            return num;
        }
        public void setNum(int num) {
            this.num = num;
        }
        public String getStr_img_url() {
            return str_img_url;
        }
        public void setStr_img_url(String str_img_url) {
            this.str_img_url = str_img_url;
        }
    }
