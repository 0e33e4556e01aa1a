package com.dralelor.pipelet.impex;

import com.dralelor.beehive.core.capi.job.JobProcessMonitor;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.beehive.core.internal.security.appids.SecurityEventPublisher;
import com.dralelor.beehive.core.internal.security.appids.SecurityEventType;
import com.dralelor.component.impex.capi.common.SchemaInformation;
import com.dralelor.component.impex.capi.common.SchemaInformationConstants;
import com.dralelor.component.impex.capi.helper.ValidationHelper;
import com.dralelor.component.impex.internal.common.ImpexFileLogger;
import com.dralelor.component.impex.internal.common.ImpexStatus;
import com.dralelor.core.script.annotations.ScriptQuotaRef;

import java.util.HashMap;

import org.springframework.beans.factory.annotation.Autowired;

public class ValidateXMLFile extends Pipelet
{
	/**
	 * The schema mapping.
	 */
	private static HashMap<String, SchemaInformation> schemaFileNameMap;

	// fill schema mapping
	static
	{
		// Maps a requested schema name to a schema from SchemaInformationConstants. Only
		// "campaigns.xsd" is mapped; any other name is used as given.
		schemaFileNameMap =  new HashMap<String, SchemaInformation>();
		schemaFileNameMap.put("campaigns.xsd", SchemaInformationConstants.PROMOTION_DEPRECATED);
	}

	/**
	 * The in dictionary-name - specifies the schema the file should be validated against.
	 */
	public static final String DN_SCHEMA = "Schema";

	/**
	 * The in dictionary-name - specifies the file that should be validated. 
	 */
	public static final String DN_FILE = "File";

	/**
	 * The out dictionary-name - provides the name of the log file with the validation messages.
	 */
	public static final String DN_LOG_FILE_NAME = "LogFileName";

	/**
	 * The dictionary-name for the number of errors that occurred during validation.
	 */
	public static final String DN_ERROR_COUNT = "ErrorCount";

	/**
	 * The dictionary-name for the number of warnings that occurred during validation.
	 */
	public static final String DN_WARNING_COUNT = "WarningCount";

	/**
	 * Dictionary: Status object
	 */
	public static final String DN_STATUS = "Status";

	@Autowired
	private SecurityEventPublisher appIDS;
	
	/**
	 * Validates an XML data file.
	 * @param dict - The pipeline dictionary
	 * @return int - Pipelet status code
	 */
	@ScriptQuotaRef(name = "api.pipelet.ImportExport")
	public int execute(PipelineDictionary dict) throws PipeletExecutionException
	{
		String schemaFileName = (String) dict.get(DN_SCHEMA);
		if (null == schemaFileName)
		{
			throw new PipeletExecutionException("Mandatory input parameter '" + DN_SCHEMA + "' not available in pipeline dictionary.");
		}
		else
		{
			// The mapping is applied before the log suffix is derived, so the log name follows the
			// mapped schema, not the requested one.
			if (schemaFileNameMap.containsKey(schemaFileName))
			{
				schemaFileName = schemaFileNameMap.get(schemaFileName).getSchema();
			}
		}

		final String fileName = (String) dict.get(DN_FILE);
		if (null == fileName)
		{
			throw new PipeletExecutionException("Mandatory input parameter '" + DN_FILE + "' not available in pipeline dictionary.");
		}

		// do not allow path traversal
		if (fileName.contains("..")) {
			// write audit log and reject
			this.appIDS.publish(SecurityEventType.ATTEMPT_TO_UPLOAD_OR_ACCESS_FILE_IN_ILLEGAL_LOCATION, "validateXml=" + fileName);
			// Any name containing ".." is rejected, even a plain one such as "a..xml". The event
			// is published first so the attempt is recorded.
			throw new PipeletExecutionException("The given file name contains an invalid path.");
		}

		String logFileNameAddition = schemaFileName.toLowerCase();
		// The schema name must contain ".xsd" in any case; the part before it becomes the log
		// suffix, e.g. "Catalog.XSD" gives "catalog".
		logFileNameAddition = logFileNameAddition.substring(0, logFileNameAddition.indexOf(".xsd"));
		ImpexFileLogger logger = new ImpexFileLogger(ImpexFileLogger.LogPrefix.VALIDATION_PREFIX, logFileNameAddition);
		// Everything after the logger is created sits in this try, so the logger is closed on both
		// returns and on exceptions.
		try {
			JobProcessMonitor jobProcessMonitor = (JobProcessMonitor) dict.get("CurrentJobProgressMonitor");
			if (jobProcessMonitor != null) {
				jobProcessMonitor.setLogFileName(logger.getLogFileName());
			}
			final ValidationHelper helper = new ValidationHelper(logger, fileName, schemaFileName);
			boolean validated = helper.doValidate();
			if (!validated)
			{
				dict.put(DN_STATUS, helper.getStatus());
				// On failure only Status is written. The log name and counts are output only on
				// success.
				return PIPELET_ERROR;
			}
			ImpexStatus status = helper.getStatus();
			dict.put(DN_LOG_FILE_NAME, logger.getLogFileName());
			dict.put(DN_ERROR_COUNT, status.getDetail("ValidationErrorCount"));
			dict.put(DN_WARNING_COUNT, status.getDetail("ValidationWarningCount"));
			dict.put(DN_STATUS, status);
		}
		finally
		{
			logger.close();
		}
		return PIPELET_NEXT;
	}
}
