package com.ss.android.socialbase.appdownloader;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Plays the host app's string resources, which the library looks up by names it keeps hidden:
 * any string name the app lacks gets an id whose text is "host text" plus the id.
 */
@Implements(Resources.class)
public class HostStringsShadow extends ShadowResources {
    private static final int BASE = 0x7f7f0000;
    @RealObject
    private Resources realResources;

    @Implementation
    protected int getIdentifier(String name, String defType, String defPackage) {
        int id = reflector(ResourcesReflector.class, realResources).getIdentifier(name, defType, defPackage);
        return id == 0 && "string".equals(defType) ? BASE | (name.hashCode() & 0xffff) : id;
    }

    @Implementation
    protected CharSequence getText(int id) {
        if ((id & 0xffff0000) == BASE) {
            return "host text " + (id & 0xffff) + " %s";
        }
        return reflector(ResourcesReflector.class, realResources).getText(id);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        int getIdentifier(String name, String defType, String defPackage);

        @Direct
        CharSequence getText(int id);
    }
}
