package com.dralelor.pipelet.util;

import com.dralelor.api.util.ConfigVerifier;
import com.dralelor.api.util.Verification;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Verifies the Customizable Site Context settings, checking that the entered Json string details are consistent with the imposed restrictions.
 * <p/>
 * Input Parameters:<br/>
 * <b>JsonString</b> - the SiteSettingsApplicationModel Json string. Mandatory.<br/>
 * <b>CustomizableArea</b> - the ID of the area the values should apply to. Mandatory.<br/>
 * <p/>
 * Output Parameters:<br/>
 * <b>JsonString</b> - the submitted Json string with corrected values<br/>
 * <b>ErrorKey</b> - the error key to output from the template<br/>
 * <b>ErrorParams</b> - the parameters referenced by the error key<br/>
 * <p/>
 * Return codes:<br/>
 * <ul>
 * <li><b>PIPELET_NEXT</b> - Customization string verified and possibly corrected,</li>
 * <li><b>PIPELET_ERROR</b> - Problem occurred and error parameters were set in the Dictionary</li>
 * </ul>
 */
public class VerifyCscSettings extends Pipelet {

    @Autowired
    ConfigVerifier verificator;

    public static final String DN_JSON_STRING = "JsonString";
    public static final String DN_CUSTOMIZABLE_AREA = "CustomizableArea";
    public static final String DN_ERROR_MESSAGE = "ErrorKey";
    public static final String DN_ERROR_PARAMS = "ErrorParams";

    /**
     * JsonString is both input and output. On return 1 it holds the corrected or unchanged JSON;
     * on return 2 it keeps the submitted value.
     */
    @Override
    public int execute(PipelineDictionary dict) throws PipeletExecutionException {

        // JsonString is read before CustomizableArea, so when both are missing the exception names
        // JsonString.
        String jsonString = getDictionaryValue(dict, DN_JSON_STRING);
        String customizableArea = getDictionaryValue(dict, DN_CUSTOMIZABLE_AREA);

        // Uses the same "csc" configuration key as MigrateCscCustomization.
        Verification verificationResult = verificator.verify("csc", customizableArea, jsonString);
        String error = verificationResult.getError();

        if (error != null) {
            dict.put(DN_ERROR_MESSAGE, error);
            // ErrorParams is stored exactly as the verification returns it, so the template must
            // handle a null value.
            dict.put(DN_ERROR_PARAMS, verificationResult.getErrorParams());
            return PIPELET_ERROR;

        } else {

            final String updatedJson = verificationResult.getUpdatedJson();

            // A null updated JSON means no correction was needed. The input is written back so
            // JsonString is always set on return 1.
            if (updatedJson != null) {
                dict.put(DN_JSON_STRING, updatedJson);
            } else {
                dict.put(DN_JSON_STRING, jsonString);
            }

            return PIPELET_NEXT;
        }
    }

    /**
     * Gets a String value from the specified dictionary using the specified key.
     *
     * @param dict          the pipeline dictionary
     * @param dictionaryKey the key to use for reading the dictionary entry
     * @return always a non-<code>null</code> value
     * @throws PipeletExecutionException if the dictionary value is <code>null</code>
     */
    private String getDictionaryValue(PipelineDictionary dict, String dictionaryKey) throws PipeletExecutionException {
        // A present value that is not a String throws ClassCastException, not
        // PipeletExecutionException.
        String value = (String)dict.get(dictionaryKey);
        if (null == value) {
            throw new PipeletExecutionException("Mandatory input parameter '" + dictionaryKey + "' not available in pipeline dictionary.");
        }

        return value;
    }
}
