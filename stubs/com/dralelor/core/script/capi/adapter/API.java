// Stand-in for the platform's base class of script API objects.
package com.dralelor.core.script.capi.adapter;

public class API {
}
