/*
 * Checks that a Pipelet runs with its configuration and the given bindings, and that its failures
 * reach the caller. The run helper registers a new customer on the request and binds that customer
 * as CurrentCustomer before executing.
 */
package dw.system;

import static fixture.Fixture.values;
import static org.junit.Assert.*;

import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.component.foundation.customer.Customer;
import com.dralelor.core.script.capi.adapter.scriptobject.JSObject;

import dw.util.Map;
import fixture.Fixture;

import org.junit.Test;

public class PipeletTest {

    private static final JSObject CREATE = values("Create", "true");

    private static Map run(Pipelet pipelet) throws Exception {
        Customer customer = new Customer(false);
        Fixture.request(customer);
        return pipelet.execute(values("CurrentCustomer", customer));
    }

    @Test
    public void runsPipeletWithConfigurationAndBindings() throws Exception {
        Map out = run(new Pipelet("GetBasket", CREATE));
        assertEquals(1, out.get("result"));
        assertNotNull(out.get("Basket"));
    }

    @Test
    public void everyConstructorPassesItsConfiguration() throws Exception {
        JSObject scope = new JSObject("app_storefront");
        assertEquals(1, run(new Pipelet(scope, "GetBasket", CREATE)).get("result"));
        // Without the Create configuration the expected result is 2 instead of 1, with or without
        // the scope, so the result shows whether the configuration reached the pipelet.
        assertEquals(2, run(new Pipelet("GetBasket")).get("result"));
        assertEquals(2, run(new Pipelet(scope, "GetBasket")).get("result"));
    }

    @Test
    public void pipeletExceptionReachesCaller() throws Exception {
        Fixture.request(new Customer(false));
        try {
            // No bindings are passed, so CurrentCustomer is absent, and the test expects the
            // failure message to mention the customer.
            new Pipelet("GetBasket", CREATE).execute();
            fail();
        } catch (PipeletExecutionException e) {
            assertTrue(e.getMessage().contains("customer"));
        }
    }

    @Test
    public void unknownPipeletNameIsNamed() throws Exception {
        try {
            new Pipelet("NoSuchPipelet").execute(values());
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage().contains("NoSuchPipelet"));
        }
    }
}
