// Stand-in for the platform's script module helper: the cartridge that a script scope belongs to.
package com.dralelor.core.script.internal.module;

import com.dralelor.core.script.capi.adapter.scriptobject.JSObject;

public class ModuleUtil {

    public static String getCurrentCartridge(JSObject scope) {
        return scope.getCartridge();
    }
}
