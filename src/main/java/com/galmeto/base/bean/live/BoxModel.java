/*
 * Models the box reply as a code plus a DataBean that holds three lists, one per item kind.
 * PropBean has accessors. MedalBean and EntryEffectBean declare the same eleven String fields with
 * no accessors at all, so their field names are the whole contract that the reflective copy into
 * PropBean depends on.
 */
package com.galmeto.base.bean.live;

import java.io.Serializable;
import java.util.List;

/**
 * The user's box: props, medals and entry effects. The gift panel copies every item into a
 * PropBean by reflection, reading the eleven String fields that each item class declares under
 * the same names.
 */
public class BoxModel implements Serializable {
    /**
     * A String here, unlike the int code of CommonParseModel, so compare it as text.
     */
    private String code;
    /**
     * Stays null if never set, so getData can return null.
     */
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Every nested class must stay Serializable. Serializing a BoxModel whose data holds a
     * non-serializable item throws NotSerializableException.
     */
    public static class DataBean implements Serializable {
        private List<PropBean> prop;
        private List<MedalBean> medal;
        /**
         * Field names mirror the reply's keys, underscores included. A name-based deserializer
         * would stop filling a field that was renamed.
         */
        private List<EntryEffectBean> entry_effect;

        public List<PropBean> getProp() {
            return prop;
        }

        public List<MedalBean> getMedal() {
            return medal;
        }

        public List<EntryEffectBean> getEntry_effect() {
            return entry_effect;
        }

        /**
         * Every field is a String, counts and flags such as num and is_used included. Callers must
         * parse them and deal with null or non-numeric text before doing arithmetic.
         */
        public static class PropBean implements Serializable {
            private String pid;
            private String prid;
            private String cateid;
            private String prop;
            private String img;
            private String sub_img;
            private String desctxt;
            private String num;
            private String newer;
            private String is_used;
            private String svga;

            public String getPid() {
                return pid;
            }

            public String getImg() {
                return img;
            }

            public void setPid(String pid) {
                this.pid = pid;
            }

            public String getPrid() {
                return prid;
            }

            public void setPrid(String prid) {
                this.prid = prid;
            }

            public String getCateid() {
                return cateid;
            }

            public void setCateid(String cateid) {
                this.cateid = cateid;
            }

            public String getProp() {
                return prop;
            }

            public void setProp(String prop) {
                this.prop = prop;
            }

            /**
             * sub_img, desctxt and newer have setters but no getters, so outside reflection their
             * values cannot be read back from this class.
             */
            public void setImg(String img) {
                this.img = img;
            }

            public void setSub_img(String sub_img) {
                this.sub_img = sub_img;
            }

            public void setDesctxt(String desctxt) {
                this.desctxt = desctxt;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public void setNewer(String newer) {
                this.newer = newer;
            }

            public String getIs_used() {
                return is_used;
            }

            public void setIs_used(String is_used) {
                this.is_used = is_used;
            }

            public String getSvga() {
                return svga;
            }

            public void setSvga(String svga) {
                this.svga = svga;
            }
        }

        /**
         * Without getters or setters, these fields are reachable only by reflection under the same
         * eleven names as PropBean. Adding, removing or renaming one breaks the name-for-name
         * copy.
         */
        public static class MedalBean implements Serializable {
            private String pid;
            private String prid;
            private String cateid;
            private String prop;
            private String img;
            private String sub_img;
            private String desctxt;
            private String num;
            private String newer;
            private String is_used;
            private String svga;
        }

        /**
         * Mirrors MedalBean field for field, and must stay in step with PropBean's names for the
         * same reason.
         */
        public static class EntryEffectBean implements Serializable {
            private String pid;
            private String prid;
            private String cateid;
            private String prop;
            private String img;
            private String sub_img;
            private String desctxt;
            private String num;
            private String newer;
            private String is_used;
            private String svga;
        }
    }
}
