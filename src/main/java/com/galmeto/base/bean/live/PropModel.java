/*
 * Wraps a list of PropBean items, each described by pid, desctxt, img, sub_img, svga, num, cateid,
 * prid, newer and is_used strings, plus a select flag. Every class here only stores and returns
 * values.
 */
package com.galmeto.base.bean.live;

import java.io.Serializable;
import java.util.List;

/**
 * 道具
 */
public class PropModel implements Serializable {

    /**
     * Null until setProp is called; getProp hands back the stored list itself, so edits through it
     * change this model.
     */
    private List<PropBean> prop;

    public List<PropBean> getProp() {
        return prop;
    }

    public void setProp(List<PropBean> prop) {
        this.prop = prop;
    }

    /**
     * Every field except select is a String, so values such as is_used and num come back unparsed
     * and callers must convert them.
     */
    public static class PropBean implements Serializable {

        private String pid;
        private String desctxt;
        /**
         * A String field that shares its name with the outer prop list but belongs to each item.
         */
        private String prop;
        private String newer;
        private String img;
        private String svga;
        private String is_used;
        private String num;
        private String cateid;
        private String sub_img;
        private String prid;
        /**
         * Not derived from any other field; starts false and changes only through setSelect.
         */
        private boolean select;

        public String getIs_used() {
            return is_used;
        }

        public void setIs_used(String is_used) {
            this.is_used = is_used;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getDesctxt() {
            return desctxt;
        }

        public void setDesctxt(String desctxt) {
            this.desctxt = desctxt;
        }

        public String getProp() {
            return prop;
        }

        public void setProp(String prop) {
            this.prop = prop;
        }

        public String getNewer() {
            return newer;
        }

        public void setNewer(String newer) {
            this.newer = newer;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getSvga() {
            return svga;
        }

        public void setSvga(String svga) {
            this.svga = svga;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getCateid() {
            return cateid;
        }

        public void setCateid(String cateid) {
            this.cateid = cateid;
        }

        public String getSub_img() {
            return sub_img;
        }

        public void setSub_img(String sub_img) {
            this.sub_img = sub_img;
        }

        public String getPrid() {
            return prid;
        }

        public void setPrid(String prid) {
            this.prid = prid;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
