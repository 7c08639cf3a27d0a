package com.alderix.adaptiveicon;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class mipmap {
        public static final int ic_launcher=0x7f0a0002;
        public static final int ic_launcher_background=0x7f0a0003;
        public static final int ic_launcher_foreground=0x7f0a0004;
    }
}
