// Stand-in for the platform's active-data validation helper: checks an active-data CSV file of the impex folder (-Ddralelor.impex.dir, default target/impex).
package com.dralelor.component.impex.capi.helper;

import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.component.impex.capi.common.ActiveDataCSVStatistics;
import com.dralelor.component.impex.internal.common.ImpexFileLogger;
import com.dralelor.component.impex.internal.common.ImpexStatus;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The file: a header "ID,attribute,..." then one record per line, fields split at commas. Errors: a
 * header that does not start with ID, a record with another number of fields than the header, a
 * value of a numeric attribute that is not a number. Warning: an ID that came before (the later
 * record wins). Empty values are allowed.
 */
public class ActiveDataValidationHelper {

    /** The active-data attributes that the stand-in defines as numeric; other columns hold text. */
    private static final Set<String> NUMERIC_ATTRIBUTES = new HashSet<String>(
            Arrays.asList("revenue", "orders", "units", "views", "conversionRate"));

    private final ImpexFileLogger logger;
    private final String fileName;
    private final Domain domain;
    private ImpexStatus status;
    private ActiveDataCSVStatistics statistics;

    public ActiveDataValidationHelper(ImpexFileLogger logger, String fileName, Domain domain) {
        this.logger = logger;
        this.fileName = fileName;
        this.domain = domain;
    }

    /** True when the file could be read (the status counts its errors and warnings); false when not. */
    public boolean execute() {
        List<String> lines;
        try {
            lines = Files.readAllLines(new File(System.getProperty("dralelor.impex.dir", "target/impex"), fileName).toPath(),
                    StandardCharsets.UTF_8);
        } catch (IOException e) {
            logger.error("File " + fileName + " can't be read: " + e);
            status = new ImpexStatus("FILE_NOT_READABLE");
            return false;
        }
        int errors = 0;
        int warnings = 0;
        int records = 0;
        String[] header = lines.isEmpty() ? new String[] {""} : lines.get(0).split(",", -1);
        if (!"ID".equals(header[0].trim())) {
            logger.error("line 1: the header must start with the ID column.");
            errors++;
        } else {
            Set<String> ids = new HashSet<String>();
            for (int i = 1; i < lines.size(); i++) {
                if (lines.get(i).trim().isEmpty()) {
                    continue;
                }
                records++;
                String[] fields = lines.get(i).split(",", -1);
                if (fields.length != header.length) {
                    logger.error("line " + (i + 1) + ": " + fields.length + " fields, the header has " + header.length + ".");
                    errors++;
                    continue;
                }
                if (!ids.add(fields[0].trim())) {
                    logger.warn("line " + (i + 1) + ": ID " + fields[0] + " came before.");
                    warnings++;
                }
                for (int j = 1; j < fields.length; j++) {
                    String value = fields[j].trim();
                    if (!value.isEmpty() && NUMERIC_ATTRIBUTES.contains(header[j].trim()) && !isNumber(value)) {
                        logger.error("line " + (i + 1) + ": " + header[j].trim() + " '" + value + "' is not a number.");
                        errors++;
                    }
                }
            }
        }
        statistics = new ActiveDataCSVStatistics(records, header.length - 1);
        status = new ImpexStatus(errors == 0 ? "OK" : "VALIDATION_ERROR");
        status.setDetail("ValidationErrorCount", errors);
        status.setDetail("ValidationWarningCount", warnings);
        logger.info("Validated " + fileName + " for site " + domain + ": " + statistics + ", " + errors + " errors, "
                + warnings + " warnings.");
        return true;
    }

    public ImpexStatus getStatus() {
        return status;
    }

    public ActiveDataCSVStatistics getStatistics() {
        return statistics;
    }

    private static boolean isNumber(String value) {
        try {
            new BigDecimal(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
