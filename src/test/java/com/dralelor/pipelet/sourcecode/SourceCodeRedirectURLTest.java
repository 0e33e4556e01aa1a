/*
 * Tests the SourceCodeRedirectURL pipelet, which picks a redirect Location from the source code
 * group applied to the session and reports result 1, or result 2 when no target can be resolved.
 * setUp gives the site two default redirects, apply() stores a group through the provider, and
 * location() runs the pipelet and keeps only Location. The group's own target is tried first, then
 * the site default that matches whether the group is active, then "/home".
 */
package com.dralelor.pipelet.sourcecode;

import static fixture.Fixture.bean;
import static fixture.Fixture.run;
import static fixture.Fixture.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.dralelor.beehive.core.capi.sourcecode.SourceCodeGroup;
import com.dralelor.beehive.core.capi.sourcecode.redirect.SourceCodeRedirectInfo;
import com.dralelor.beehive.core.web.sourcecode.SourceCodeInfo;
import com.dralelor.beehive.core.web.sourcecode.SourceCodePreferences;
import com.dralelor.component.foundation.customer.Customer;
import com.dralelor.component.transaction.sourcecode.SourceCodeProviderImpl;

import dw.util.Map;
import fixture.Fixture;

import org.junit.Before;
import org.junit.Test;

public class SourceCodeRedirectURLTest {

    @Before
    public void setUp() {
        Fixture.request(new Customer(false));
        Fixture.site().setSourceCodePreferences(new SourceCodePreferences(
                new SourceCodeRedirectInfo("page:welcome"), new SourceCodeRedirectInfo("url:https://shop/expired")));
    }

    private static SourceCodeInfo apply(String redirect, boolean active) {
        // A null redirect yields a group with no target, so the site defaults decide.
        SourceCodeGroup group = new SourceCodeGroup("G", active, redirect == null ? null : new SourceCodeRedirectInfo(redirect));
        return bean(SourceCodeProviderImpl.class).applySourceCode(Fixture.session(), "S1", group);
    }

    private static Object location() throws Exception {
        return run("SourceCodeRedirectURL", null, values()).get("Location");
    }

    @Test
    public void redirectsToTheGroupsOwnTarget() throws Exception {
        SourceCodeInfo info = apply("product:shirt", true);
        Map result = run("SourceCodeRedirectURL", null, values());
        assertEquals(1, result.get("result"));
        assertEquals("/product/shirt", result.get("Location"));
        // Besides Location, the pipelet hands back the very SourceCodeInfo the provider stored.
        assertSame(info, result.get("SourceCodeInfo"));
    }

    @Test
    public void fallsBackToSiteDefaultsOrHome() throws Exception {
        assertEquals("/home", location());
        apply(null, true);
        assertEquals("/page/welcome", location());
        apply(null, false);
        assertEquals("https://shop/expired", location());
        // Applying a null group replaces the earlier one, so the answer drops back to "/home".
        bean(SourceCodeProviderImpl.class).applySourceCode(Fixture.session(), "S2", null);
        assertEquals("/home", location());
    }

    @Test
    public void returnsErrorWithoutPreferencesOrForAnUnknownTarget() throws Exception {
        // A target without a prefix such as "page:" or "product:" cannot be resolved, giving
        // result 2 and no Location.
        apply("nowhere", true);
        Map result = run("SourceCodeRedirectURL", null, values());
        assertEquals(2, result.get("result"));
        assertFalse(result.containsKey("Location"));

        apply(null, true);
        // Without preferences, even a group with no target of its own ends in result 2 rather than
        // "/home".
        Fixture.site().setSourceCodePreferences(null);
        assertEquals(2, run("SourceCodeRedirectURL", null, values()).get("result"));
    }
}
