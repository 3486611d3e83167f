/*
 * Models a reply shaped as code plus data, where data holds a medal with chat_img and an
 * entry_effect with svga, numColor and nameColor, all strings. MedalEntryEffectModel reuses the
 * nested MedalBean and EntryEffectBean types, so changing them changes both. Every nested class is
 * Serializable so the whole tree can be serialized.
 */
package com.galmeto.base.bean.live;

import java.io.Serializable;

public class MedalEntryEffectBean implements Serializable {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private MedalBean medal;
        private EntryEffectBean entry_effect;

        public MedalBean getMedal() {
            return medal;
        }

        public EntryEffectBean getEntry_effect() {
            return entry_effect;
        }

        public static class MedalBean implements Serializable {
            private String chat_img;

            public String getChat_img() {
                return chat_img;
            }
        }

        public static class EntryEffectBean implements Serializable {
            private String svga;
            /**
             * Colours are kept as raw strings; any parsing is left to the caller.
             */
            private String numColor;
            private String nameColor;

            public String getSvga() {
                return svga;
            }

            public String getNumColor() {
                return numColor;
            }

            public String getNameColor() {
                return nameColor;
            }
        }
    }
}
