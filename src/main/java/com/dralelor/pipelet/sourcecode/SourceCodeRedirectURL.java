/*
 * Chooses where to redirect a request based on its source code, and puts the resulting URL in the
 * pipeline dictionary. execute reads the source code info for the current basket and session. If
 * there is no info, or the info has no group, it uses the fixed "home" redirect. Otherwise it uses
 * the group's own redirect info, falling back to the site domain's default for active or inactive
 * groups. The resolver turns the chosen info into the Location entry, and PIPELET_ERROR is
 * returned if preferences cannot be loaded or the info is rejected.
 */
package com.dralelor.pipelet.sourcecode;

import com.dralelor.beehive.bts.capi.orderprocess.basket.BasketProvider2;
import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.beehive.core.capi.request.Request;
import com.dralelor.beehive.core.capi.sourcecode.SourceCodeGroup;
import com.dralelor.beehive.core.capi.sourcecode.redirect.InvalidRedirectInfoException;
import com.dralelor.beehive.core.capi.sourcecode.redirect.SourceCodeRedirectInfo;
import com.dralelor.beehive.core.capi.sourcecode.redirect.SourceCodeRedirectResolver;
import com.dralelor.beehive.core.web.sourcecode.SourceCodeInfo;
import com.dralelor.beehive.core.web.sourcecode.SourceCodePreferences;
import com.dralelor.beehive.core.web.sourcecode.SourceCodePreferencesProvider;
import com.dralelor.beehive.core.web.sourcecode.SourceCodePreferencesUnavailableException;
import com.dralelor.component.transaction.sourcecode.SourceCodeProviderImpl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class SourceCodeRedirectURL extends Pipelet {

    /**
     * Shared fallback used whenever no source code or no group is known for the request.
     */
    private static final SourceCodeRedirectInfo HOME_INFO = new SourceCodeRedirectInfo("home");

    public static final String DN_LOCATION = "Location";

    public static final String DN_SOURCE_CODE_INFO = "SourceCodeInfo";

    @Autowired
    private SourceCodeProviderImpl sourceCodeProvider;
    @Autowired
    private SourceCodeRedirectResolver redirectResolver;
    @Autowired
    private SourceCodePreferencesProvider preferencesProvider;
    @Autowired
    @Qualifier("basketNonTouchProvider2")
    private BasketProvider2 basketProvider;


    @Override
    public int execute(PipelineDictionary dict) {

        // The basket comes from the provider qualified as "basketNonTouchProvider2"; the session
        // is the one of the current request.
        SourceCodeInfo requestInfo = sourceCodeProvider.getRequestSourceCodeInfo(basketProvider.getBasket(), Request.getCurrent().getSession());

        SourceCodeRedirectInfo redirectInfo = null;
        if (requestInfo == null) {
            redirectInfo = HOME_INFO;
        } else {
            SourceCodeGroup group = requestInfo.getGroup();
            if (group == null) {
                redirectInfo = HOME_INFO;
            } else {
                redirectInfo = group.getRedirectInfo();
                // A null here means the group defers to the domain-wide default, chosen by the
                // group's active state.
                if (redirectInfo == null) {
                    // the group does not have a specific redirect info; obtain
                    // the default setting
                    // for the current domain
                    Domain domain = DomainProvider.getInstance().getSitePreferenceDomain();
                    SourceCodePreferences preferences;
                    try {
                        preferences = preferencesProvider.getSourceCodePreferences(domain);
                    } catch (SourceCodePreferencesUnavailableException e) {
                        // Returning here leaves neither SourceCodeInfo nor Location in the
                        // dictionary.
                        e.printStackTrace();
                        // if this happens, direct to an error template
                        return PIPELET_ERROR;
                    }
                    // now determine the source code state and extract the
                    // corresponding default setting
                    if (group.isActive()) {
                        redirectInfo = preferences.getDefaultActiveRedirectInfo();
                    } else {
                        redirectInfo = preferences.getDefaultInactiveRedirectInfo();
                    }
                }
            }
        }

        // write out the SourceCodeInfo to the dictionary
        dict.put(DN_SOURCE_CODE_INFO, requestInfo);

        // SourceCodeInfo is already written even if resolving fails below, and it may be null when
        // no source code was found.
        try {
            String url = redirectResolver.getRedirectUrl(redirectInfo);
            // Location is set only when the resolver accepts the redirect info.
            dict.put(DN_LOCATION, url);
            return PIPELET_NEXT;
        } catch (InvalidRedirectInfoException e) {
            return PIPELET_ERROR;
        }

    }

}
