// Stand-in for the platform's business manager menu action: a module that users are granted per site.
package com.dralelor.component.foundation.internal.bmextensions;

public class MenuAction {

    private final String id;

    public MenuAction(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
