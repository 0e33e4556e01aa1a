// Stand-in for the platform's verification result: the updated JSON (null when unchanged), or an error key with its parameters.
package com.dralelor.api.util;

import java.util.List;

public class Verification {

    private final String updatedJson;
    private final String error;
    private final List<String> errorParams;

    public Verification(String updatedJson, String error, List<String> errorParams) {
        this.updatedJson = updatedJson;
        this.error = error;
        this.errorParams = errorParams;
    }

    public String getUpdatedJson() {
        return updatedJson;
    }

    public String getError() {
        return error;
    }

    public List<String> getErrorParams() {
        return errorParams;
    }
}
