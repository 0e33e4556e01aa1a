package com.dralelor.pipelet.mail;

import com.dralelor.beehive.core.capi.localization.LocaleInformation;
import com.dralelor.beehive.core.capi.localization.LocaleMgr;
import com.dralelor.beehive.core.capi.log.LogScope;
import com.dralelor.beehive.core.capi.log.Logger;
import com.dralelor.beehive.core.capi.mail.Mail;
import com.dralelor.beehive.core.capi.mail.MailProvider;
import com.dralelor.beehive.core.capi.naming.NamingMgr;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.beehive.core.capi.pipeline.PipelineInitializationException;
import com.dralelor.beehive.core.capi.request.Request;
import com.dralelor.beehive.core.capi.template.TemplateIdentifier;
import com.dralelor.beehive.core.internal.environment.ServerEnvironment;

import org.springframework.beans.factory.annotation.Autowired;

/**                 
 * Sends a mail to a mail server.
 */
public class SendMail extends Pipelet
{
	/** Indicates, that the mail was sent. */
	public static final String MAIL_SENT = "ok";

	/** Indicates, that no mail was sent, because there is missing data. */
	public static final String MAIL_MISSING_DATA = "missingData";

	/** Indicates, that no mail was sent, because the mail provider is not available. */
	public static final String MAIL_PROVIDER_NOT_AVAILABLE = "mailProviderNotAvailable";

	/** Indicates, that the mail was not sent. */
	public static final String MAIL_NOT_SENT = "mailNotSent";

	/** Dictionary name: <code>result of mail sending</code> */
	public static final String DN_MAIL_RESULT = "MailResult";

	/** Dictionary name: <code>mail addressee carbon copy</code> */
	public static final String DN_MAIL_CC = "MailCC";

	/** Dictionary name: <code>mail addressee blind carbon copy</code> */
	public static final String DN_MAIL_BCC = "MailBCC";

	/** Dictionary name: <code>template used for mail</code>. The content of the mail. */
	public static final String DN_MAIL_TEMPLATE = "MailTemplate";

	/** Dictionary name: <code>mail subject line</code> */
	public static final String DN_MAIL_SUBJECT = "MailSubject";

	/** Dictionary name: <code>sender of mail</code> */
	public static final String DN_MAIL_FROM = "MailFrom";

	/** Dictionary name: <code>addressee of mail</code> */
	public static final String DN_MAIL_TO = "MailTo";

	/** Dictionary name: <code>LocaleID</code> The locale ID that is used to create the template. */
	public static final String DN_LOCALE_ID = "LocaleID";

	/** the mail server defined in server configuration */
	private String mailServer = null;

	@Autowired
	private LocaleMgr localeMgr;

	/**
	 * Initializes the mail server.
	 * 
	 * @throws PipelineInitializationException
	 *     if the initialization fails.
	 */
	public void init() throws PipelineInitializationException
	{
		// Read once per pipelet instance. If the property is absent, mailServer stays null and
		// every execute skips sending.
		ServerEnvironment env = ServerEnvironment.getInstance();
		mailServer = env.getProperty("dralelor.SMTPServer");
	}

	/**
	 * Sends the parameters of the dictionary as e-mail to the specified addressee.
	 *  
	 * @param pDictionary
	 *   the pipeline dictionary that must contain MailFrom and MailTemplate
	 *   and can contain the other values specified for constants.
	 * @return int
	 *   a result code; always <code>1</code>.
	 * @throws PipeletExecutionException
	 *   if MailFrom or MailTemplate is missing. 
	 */
	@Override
	public int execute(PipelineDictionary pDictionary) throws PipeletExecutionException
	{
		String from = (String) pDictionary.get(DN_MAIL_FROM);
		String to = (String) pDictionary.get(DN_MAIL_TO);
		String cc = (String) pDictionary.get(DN_MAIL_CC);
		String bcc = (String) pDictionary.get(DN_MAIL_BCC);
		String template = (String) pDictionary.get(DN_MAIL_TEMPLATE);
		String subject = (String) pDictionary.get(DN_MAIL_SUBJECT);

		String localeID = (String) pDictionary.get(DN_LOCALE_ID);
		// Without an explicit LocaleID, the URL language of the current request is used for the
		// template.
		if (localeID == null)
		{
			localeID = Request.getCurrent().getURLLanguageID();
		}

		// These are logged before the required-parameter check, so the values appear in the debug
		// log even when the call then fails.
		Logger.log(LogScope.DEBUG, "core.SendMail", this, "MailFrom: " + from);
		Logger.log(LogScope.DEBUG, "core.SendMail", this, "MailTo: " + to);
		Logger.log(LogScope.DEBUG, "core.SendMail", this, "MailCC: " + cc);
		Logger.log(LogScope.DEBUG, "core.SendMail", this, "MailBCC: " + bcc);
		Logger.log(LogScope.DEBUG, "core.SendMail", this, "MailTemplate: " + template);
		Logger.log(LogScope.DEBUG, "core.SendMail", this, "MailSubject: " + subject);
		Logger.log(LogScope.DEBUG, "core.SendMail", this, "LocaleID: " + localeID);

		// Only MailFrom and MailTemplate are required. MailTo, CC, BCC and subject may be null
		// here and can still be supplied by the template's headers.
		if (from == null || template == null)
		{
			throw new PipeletExecutionException("Pipelet SendMail needs MailFrom and MailTemplate parameter, (got MailFrom='" + from + "', MailTemplate='" + template + "').");
		}

		// Lookup the Mail Provider
		NamingMgr registry = NamingMgr.getInstance();
		MailProvider mailProvider = (MailProvider) registry.lookupProvider("MailProvider");
		if (mailServer == null || mailProvider == null)
		{
			Logger.log(LogScope.WARN, "core.SendMail", this, "Mail provider not available!");
			// Every outcome returns 1, including this skip. Failures can be told apart only from
			// the log.
			return PIPELET_NEXT;
		}

		// Get the locale of the current request.
		Request currentRequest = Request.getCurrent();
		// Captured before any locale change so the finally block can restore it. A null
		// CurrentDataLocale is put back as null.
		LocaleInformation currentLocale = currentRequest.getLocale();

		LocaleInformation currentDataLocale = (LocaleInformation) pDictionary.get("CurrentDataLocale");

		TemplateIdentifier mailTemplate = new TemplateIdentifier(template);
		// Both early returns inside this try still run the finally block, so the request locale
		// and CurrentDataLocale are always restored.
		try
		{
			// Set the locale to keep Resource Strings in mail template templates.
			mailTemplate.setLanguage(localeID);
			// The language is set on the template even when the locale ID is unknown. In that case
			// the request locale stays unchanged.
			LocaleInformation newLocale = localeMgr.getLocaleByID(localeID);
			// check if locale can be found
			if (newLocale != null)
			{
				// replace the locale in the request object
				currentRequest.setLocale(newLocale);
				// Also set the locale at the pipeline dictionary
				pDictionary.put("CurrentDataLocale", newLocale);
			}
			else
			{
				Logger.log(LogScope.ERROR, "core.SendMail", this, "The localeID '" + localeID + "' is invalid and is not applied!");
			}

			// The template is rendered after the locale swap so that its resource strings resolve
			// in the requested locale.
			Mail mail = mailProvider.processTemplate(mailTemplate);

			if (mail == null)
			{
				Logger.log(LogScope.ERROR, "core.SendMail", this, "Mail object for mail template " + mailTemplate + " could not be created!");
				return PIPELET_NEXT;
			}

			if (mail.getMailSubject() != null)
			{
				// if subject was set in the template, override it
				subject = mail.getMailSubject();
			}
			// Recipient and sender headers set by the template win over the dictionary values.
			// Each one is removed from the mail before sending.
			to = consumeHeaderOrUseDefault("DW_TO", mail, to);
			from = consumeHeaderOrUseDefault("DW_FROM", mail, from);
			cc = consumeHeaderOrUseDefault("DW_CC", mail, cc);
			bcc = consumeHeaderOrUseDefault("DW_BCC", mail, bcc);

			Logger.log(LogScope.DEBUG, "core.SendMail", this, "from: " + from);
			Logger.log(LogScope.DEBUG, "core.SendMail", this, "to: " + to);
			Logger.log(LogScope.DEBUG, "core.SendMail", this, "cc: " + cc);
			Logger.log(LogScope.DEBUG, "core.SendMail", this, "bcc: " + bcc);
			Logger.log(LogScope.DEBUG, "core.SendMail", this, "subject: " + subject);

			// A null subject is sent as an empty string.
			if (mailProvider.sendMail(mail, subject == null ? "" : subject, to, cc, bcc, from))
			{
				Logger.log(LogScope.DEBUG, "core.SendMail", this, "Mail successfully sent.");
			}
			else
			{
				Logger.log(LogScope.ERROR, "core.SendMail", this, "Mail could not be added to internal queue!");
				return PIPELET_NEXT;
			}
		}
		catch (Exception e)
		{
			// Any exception is only logged. The method still returns 1 after the locale is
			// restored.
			Logger.log(LogScope.ERROR, "core.SendMail", this, "Exception sending mail: " + e.getMessage(), e);
		}
		finally
		{
			// Reset locale to the locale of the start pipeline.
			currentRequest.setLocale(currentLocale);
			pDictionary.put("CurrentDataLocale", currentDataLocale);
		}
		
		return PIPELET_NEXT;
	}

	/**
	 * Gets a header value from mail or uses the default value if no header available. Additionally removes the header from the mail.
	 * 
	 * @param headerKey
	 *            the header key
	 * @param mail
	 *            the mail object
	 * @param defaultValue
	 *            the default value
	 * @return header value or default value
	 */
	private String consumeHeaderOrUseDefault(String headerKey, Mail mail, String defaultValue)
	{
		String result = (String) mail.getHeaderValue(headerKey);
		// Only a null header falls back to the default. An empty header value is kept and still
		// removed.
		if (result == null)
		{
			result = defaultValue;
		}
		else
		{
			mail.removeHeader(headerKey);
		}
		return result;
	}
}
