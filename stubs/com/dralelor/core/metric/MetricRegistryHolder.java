// Stand-in for the platform's metric registry holder: the registry bean of the kernel's context.
package com.dralelor.core.metric;

import com.codahale.metrics.MetricRegistry;
import com.dralelor.kernel.Kernel;

public class MetricRegistryHolder {

    public static MetricRegistry getRegistry() {
        return Kernel.getInstance().getApplicationContext().getBean(MetricRegistry.class);
    }
}
