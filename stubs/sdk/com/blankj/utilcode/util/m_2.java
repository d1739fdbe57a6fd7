// Stand-in for AndroidUtilCode's RomUtils, on the platform's own Build fields: each letter
// asks for one vendor by Build.MANUFACTURER or Build.BRAND.
package com.blankj.utilcode.util;

import android.os.Build;

public final class m_2 {

    public static final class RomInfo {
        private final String name;

        RomInfo(String name) {
            this.name = name;
        }

        /** The vendor's name. */
        public String d() {
            return name;
        }
    }

    public static RomInfo c() {
        return new RomInfo(Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase());
    }

    private static boolean is(String vendor) {
        return vendor.equalsIgnoreCase(Build.MANUFACTURER) || vendor.equalsIgnoreCase(Build.BRAND);
    }

    public static boolean n() { return is("huawei"); }
    public static boolean A() { return is("vivo"); }
    public static boolean B() { return is("xiaomi"); }
    public static boolean v() { return is("oppo"); }
    public static boolean o() { return is("lenovo"); }
    public static boolean i() { return is("asus"); }
    public static boolean C() { return is("zte"); }
    public static boolean u() { return is("oneplus"); }
    public static boolean t() { return is("nubia"); }
    public static boolean j() { return is("coolpad"); }
    public static boolean q() { return is("meizu"); }
    public static boolean l() { return is("htc"); }
    public static boolean x() { return is("sony"); }
    public static boolean r() { return is("samsung"); }
    public static boolean p() { return is("lg"); }
    public static boolean y() { return is("smartisan"); }
    public static boolean m() { return is("gionee"); }
    public static boolean z() { return is("motorola"); }
    public static boolean k() { return is("google"); }
    public static boolean s() { return is("leeco"); }
}
