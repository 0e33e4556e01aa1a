package com.dralelor.pipelet.impex;

import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.component.impex.capi.helper.ExportOrdersPipeletHelper;
import com.dralelor.core.script.annotations.ScriptQuotaRef;

public class ExportOrders extends Pipelet {

	/**
	 * Exports orders by delegating to the export helper.
	 * 
	 * @param dict - The pipeline dictionary
	 * @return int - Pipelet status code
	 */
	@ScriptQuotaRef(name = "api.pipelet.ImportExport")
	public int execute(PipelineDictionary dict) throws PipeletExecutionException {

		// A new helper is built from the given dictionary on each call, so the pipelet keeps no
		// state between runs; the helper's status code is returned unchanged.
		ExportOrdersPipeletHelper helper = new ExportOrdersPipeletHelper(dict);
		return helper.execute();
	} 
}
