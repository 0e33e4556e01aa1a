// Stand-in for the platform's XML validation helper: validates a file of the impex folder (-Ddralelor.impex.dir, default target/impex) against a schema of the schemas folder (-Ddralelor.impex.schema.dir, default target/impex/schemas).
package com.dralelor.component.impex.capi.helper;

import com.dralelor.component.impex.internal.common.ImpexFileLogger;
import com.dralelor.component.impex.internal.common.ImpexStatus;

import java.io.File;
import java.io.IOException;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ValidationHelper {

    private final ImpexFileLogger logger;
    private final String fileName;
    private final String schemaFileName;
    private ImpexStatus status;

    public ValidationHelper(ImpexFileLogger logger, String fileName, String schemaFileName) {
        this.logger = logger;
        this.fileName = fileName;
        this.schemaFileName = schemaFileName;
    }

    /**
     * True when the file could be validated; the status then counts the errors and warnings, each
     * of which stands in the log. False, with the status saying why, when the schema or the file
     * can't be read.
     */
    public boolean doValidate() {
        File schemaFile = new File(System.getProperty("dralelor.impex.schema.dir", "target/impex/schemas"), schemaFileName);
        File file = new File(System.getProperty("dralelor.impex.dir", "target/impex"), fileName);
        Schema schema;
        try {
            schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(schemaFile);
        } catch (SAXException e) {
            return fail("SCHEMA_NOT_READABLE", "Schema " + schemaFileName + " can't be read: " + e.getMessage());
        }
        if (!file.isFile()) {
            return fail("FILE_NOT_READABLE", "File " + fileName + " can't be read.");
        }
        final int[] counts = new int[2];
        Validator validator = schema.newValidator();
        validator.setErrorHandler(new ErrorHandler() {
            public void warning(SAXParseException e) {
                counts[1]++;
                logger.warn(message(e));
            }

            public void error(SAXParseException e) {
                counts[0]++;
                logger.error(message(e));
            }

            public void fatalError(SAXParseException e) throws SAXException {
                counts[0]++;
                logger.error(message(e));
                throw e;
            }
        });
        try {
            validator.validate(new StreamSource(file));
        } catch (SAXException e) {
            // a fatal error (the file is not well-formed) ends the validation; it is counted already
        } catch (IOException e) {
            return fail("FILE_NOT_READABLE", "File " + fileName + " can't be read: " + e.getMessage());
        }
        status = new ImpexStatus(counts[0] == 0 ? "OK" : "VALIDATION_ERROR");
        status.setDetail("ValidationErrorCount", counts[0]);
        status.setDetail("ValidationWarningCount", counts[1]);
        logger.info("Validated " + fileName + " against " + schemaFileName + ": " + counts[0] + " errors, "
                + counts[1] + " warnings.");
        return true;
    }

    public ImpexStatus getStatus() {
        return status;
    }

    private boolean fail(String code, String message) {
        logger.error(message);
        status = new ImpexStatus(code);
        return false;
    }

    private static String message(SAXParseException e) {
        return "line " + e.getLineNumber() + ", column " + e.getColumnNumber() + ": " + e.getMessage();
    }
}
