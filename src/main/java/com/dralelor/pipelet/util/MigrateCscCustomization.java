package com.dralelor.pipelet.util;

import com.dralelor.api.util.ConfigVerifier;
import com.dralelor.api.util.Verification;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.google.common.base.MoreObjects;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Migrates a provided CSC customization configuration to the currently supported version.
 * <p/>
 * Input Parameters:<br/>
 * <b>AreaID</b> - ID of the area to get the CSC settings of. Mandatory.<br/>
 * <b>Json</b> - The CSC customization Json. Mandatory.<br/>
 * <p/>
 * Output Parameters:<br/>
 * <b>JsonUpdated</b> - output parameter with outdated CSC customizations migrated to the latest version<br/>
 * (or with out-of-range values corrected). If no such modifications are necessary, <br/>
 * then the input element is emitted on the output as provided<br/>
 * <p/>
 * Return codes:<br/>
 * <ul>
 * <li><b>PIPELET_NEXT</b> - Customization string was provided</li>
 * </ul>
 * A missing input parameter causes a {@link PipeletExecutionException}.
 */
public class MigrateCscCustomization extends Pipelet {

    public static final String DN_AREA_ID = "AreaID";
    public static final String DN_JSON_IN = "Json";
    public static final String DN_JSON_UPDATED = "JsonUpdated";

    @Autowired
    ConfigVerifier verificator;

    @Override
    public int execute(PipelineDictionary dict) throws PipeletExecutionException {

        // AreaID is checked before Json, so when both are missing the error names AreaID.
        String areaID = (String)dict.get(DN_AREA_ID);
        if (null == areaID) {
            throw new PipeletExecutionException("Mandatory input parameter 'AreaID' not available in pipeline dictionary.");
        }

        String json = (String)dict.get(DN_JSON_IN);
        if (null == json) {
            throw new PipeletExecutionException("Mandatory input parameter 'Json' not available in pipeline dictionary.");
        }

        // Only the updated JSON is read from the result. Any error it may carry does not change
        // the outcome, which is always 1.
        Verification verificationResult = verificator.verify("csc", areaID, json);
        // A null updated JSON means no migration was needed, so the input is emitted as is.
        // firstNonNull cannot fail here because json was checked for null above.
        String updatedJson = MoreObjects.firstNonNull(verificationResult.getUpdatedJson(), json);
        dict.put(DN_JSON_UPDATED, updatedJson);

        return PIPELET_NEXT;
    }

}
