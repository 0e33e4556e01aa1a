// Stand-in for the platform's session manager: the session of the current request.
package com.dralelor.beehive.core.capi.request;

public class SessionMgr {

    public Session getCurrentSession() {
        Request request = Request.getCurrent();
        return request == null ? null : request.getSession();
    }

    public boolean isStorefrontButNoBusinessManagerSession(Session session) {
        return session.isStorefrontButNoBusinessManager();
    }
}
