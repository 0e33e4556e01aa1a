package com.dralelor.pipelet.impex;

import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.job.JobProcessMonitor;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.beehive.core.internal.security.appids.SecurityEventPublisher;
import com.dralelor.beehive.core.internal.security.appids.SecurityEventType;
import com.dralelor.component.impex.capi.common.ActiveDataCSVStatistics;
import com.dralelor.component.impex.capi.helper.ActiveDataValidationHelper;
import com.dralelor.component.impex.internal.common.ImpexFileLogger;
import com.dralelor.component.impex.internal.common.ImpexStatus;
import com.dralelor.core.script.annotations.ScriptQuotaRef;

import org.springframework.beans.factory.annotation.Autowired;

public class ValidateActiveDataFile extends Pipelet
{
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

	/**
	 * Dictionary: Statistic object
	 */
	public static final String DN_STATISTICS = "Statistics";
	
	@Autowired
	private SecurityEventPublisher appIDS;
	
	
	/**
	 * Validates an ACTIVE data file.
	 * @param dict - The pipeline dictionary
	 * @return int - Pipelet status code
	 */
	@ScriptQuotaRef(name = "api.pipelet.ImportExport")
	public int execute(PipelineDictionary dict) throws PipeletExecutionException
	{
		// The file name is required; a missing entry stops the pipeline with an exception rather
		// than a status code.
		final String fileName = (String) dict.get(DN_FILE);
		if (fileName == null)
		{
			throw new PipeletExecutionException("Mandatory input parameter '" + DN_FILE + "' not available in pipeline dictionary.");
		}
		
		// do not allow path traversal
		if (fileName.contains("..")) {
			// write audit log and reject
			this.appIDS.publish(SecurityEventType.ATTEMPT_TO_UPLOAD_OR_ACCESS_FILE_IN_ILLEGAL_LOCATION, "validateActiveData=" + fileName);
			// Any name containing "..", even inside a plain file name such as "a..csv", is
			// rejected. The security event is published before the exception so the attempt is
			// still recorded.
			throw new PipeletExecutionException("The given file name contains an invalid path.");
		}

		// setup validation logfile and set log name to monitor
		final ImpexFileLogger logger = new ImpexFileLogger(ImpexFileLogger.LogPrefix.VALIDATION_PREFIX);
		// The monitor is optional. It gets the log name before validation starts, so it is set
		// even when validation fails.
		JobProcessMonitor jobProcessMonitor = (JobProcessMonitor) dict.uncheckedGet("CurrentJobProgressMonitor");
		if (jobProcessMonitor != null)
		{
			jobProcessMonitor.setLogFileName(logger.getLogFileName());
		}
		
		// The file is validated against the site data domain of the current context.
		final Domain siteDataDomain = DomainProvider.getInstance().getSiteDataDomain();
		
		final ActiveDataValidationHelper helper = new ActiveDataValidationHelper(logger, fileName, siteDataDomain);
		try
		{
			boolean validated = helper.execute();
			// On failure only Status is written and 2 is returned. The log name, counts and
			// statistics are output only on success (return 1).
			if (!validated)
			{
				dict.put(DN_STATUS, helper.getStatus());
				return PIPELET_ERROR;
			}
			ImpexStatus status = helper.getStatus();
			ActiveDataCSVStatistics statistics = helper.getStatistics();
			
			dict.put(DN_LOG_FILE_NAME, logger.getLogFileName());
			dict.put(DN_ERROR_COUNT, status.getDetail("ValidationErrorCount"));
			dict.put(DN_WARNING_COUNT, status.getDetail("ValidationWarningCount"));
			dict.put(DN_STATUS, status);
			dict.put(DN_STATISTICS, statistics);
			return PIPELET_NEXT;
		}
		finally
		{
			// Closing in finally covers both returns and any exception thrown by the helper.
			if (logger != null)
			{
				logger.close();
			}
		}
	}
}
