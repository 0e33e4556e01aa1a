// Stand-in for the platform's schema constants: the import schemas known by name.
package com.dralelor.component.impex.capi.common;

public class SchemaInformationConstants {

    public static final SchemaInformation PROMOTION_DEPRECATED = new SchemaInformation("promotion_deprecated.xsd");
}
