// Stand-in for the platform's pipeline engine adapter: runs a pipelet bean by name as the engine does (configuration, init, execute).
package com.dralelor.beehive.core.internal.controller;

import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.core.script.capi.adapter.scriptobject.JSMirror;
import com.dralelor.core.script.capi.adapter.scriptobject.JSObject;
import com.dralelor.kernel.Kernel;

import java.util.HashMap;
import java.util.Map;

public class ControllerPipeletAdapter {

    private final String pipeletName;
    private final JSObject configuration;

    public ControllerPipeletAdapter(String cartridgeName, String apiName, String pipeletName, JSObject configuration) {
        if (!Kernel.getInstance().getApplicationContext().containsBean(pipeletName)) {
            throw new IllegalArgumentException("Unknown pipelet '" + pipeletName + "'.");
        }
        this.pipeletName = pipeletName;
        this.configuration = configuration;
    }

    public dw.util.Map execute(JSMirror bindings) throws Exception {
        Pipelet pipelet = (Pipelet) Kernel.getInstance().getBean(pipeletName);
        if (configuration != null) {
            for (String name : configuration.getPropertyNames()) {
                pipelet.getConfiguration().put(name, configuration.get(name));
            }
        }
        pipelet.init();

        PipelineDictionary dict = new PipelineDictionary();
        if (bindings instanceof JSObject) {
            JSObject values = (JSObject) bindings;
            for (String name : values.getPropertyNames()) {
                dict.put(name, values.get(name));
            }
        }
        int result = pipelet.execute(dict);

        Map<String, Object> out = new HashMap<String, Object>();
        for (String name : dict.keySet()) {
            out.put(name, dict.get(name));
        }
        out.put("result", result);
        return new dw.util.Map(out);
    }
}
