// Stand-in for the platform's business manager extension manager: the system menu actions and the users granted them per site.
package com.dralelor.component.foundation.internal.bmextensions;

import com.dralelor.beehive.core.capi.user.User;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExtensionMgr {

    private final Map<String, MenuAction> menuActions = new HashMap<String, MenuAction>();
    private final Set<List<Object>> grants = new HashSet<List<Object>>();

    public void addSystemMenuAction(MenuAction menuAction) {
        menuActions.put(menuAction.getId(), menuAction);
    }

    public MenuAction getSystemMenuAction(String id) {
        return menuActions.get(id);
    }

    public void grant(String site, User user, MenuAction menuAction) {
        grants.add(List.of(site, user, menuAction));
    }

    public boolean authorize(String site, User user, MenuAction menuAction) {
        return grants.contains(List.of(site, user, menuAction));
    }
}
