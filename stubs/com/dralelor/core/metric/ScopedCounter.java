// Stand-in for the platform's scoped counter: a count that the host reads.
package com.dralelor.core.metric;

import java.util.concurrent.atomic.AtomicLong;

public class ScopedCounter {

    private final AtomicLong count = new AtomicLong();

    public void inc() {
        count.incrementAndGet();
    }

    public long getCount() {
        return count.get();
    }
}
