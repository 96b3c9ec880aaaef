// Stand-in for the GDT ad SDK's signature constants (the SDK is not served). No signed plugin
// ships with this build, so the built-in plugin's signature is empty.
package com.qq.e.comm.constants;

public class Sig {
    public static final String ASSET_PLUGIN_SIG = "";
}
