// Stand-in for the platform's source code provider: applies a source code to a session and gives it back for the request.
package com.dralelor.component.transaction.sourcecode;

import com.dralelor.beehive.bts.capi.orderprocess.basket.Basket;
import com.dralelor.beehive.core.capi.request.Session;
import com.dralelor.beehive.core.capi.sourcecode.SourceCodeGroup;
import com.dralelor.beehive.core.web.sourcecode.SourceCodeInfo;

public class SourceCodeProviderImpl {

    private static final String SESSION_KEY = "SourceCodeInfo";

    /** The host's part: the session's visitor came with this source code of this group (or of none). */
    public SourceCodeInfo applySourceCode(Session session, String code, SourceCodeGroup group) {
        SourceCodeInfo info = new SourceCodeInfo(code, group);
        session.putObject(SESSION_KEY, info);
        return info;
    }

    /** The source code applied to the session, or null. The stand-in keeps no source code on the basket. */
    public SourceCodeInfo getRequestSourceCodeInfo(Basket basket, Session session) {
        return session == null ? null : (SourceCodeInfo) session.getObject(SESSION_KEY);
    }
}
