package dw.system;

import com.dralelor.beehive.core.internal.controller.ControllerPipeletAdapter;
import com.dralelor.core.script.capi.adapter.API;
import com.dralelor.core.script.capi.adapter.scriptobject.JSMirror;
import com.dralelor.core.script.capi.adapter.scriptobject.JSObject;
import com.dralelor.core.script.internal.module.ModuleUtil;

import dw.util.Map;

/**
 * The Pipelet class enables you to run Cartridge Pipelets directly from within JavaScript.
 *
 * <p>Each Pipelet instance corresponds to a single Cartridge pipelet. Instances can be created via the alternate constructor forms, with
 * pipelet name and configuration.</p>
 *
 * <p>Before the instance can be executed, optional configuration
 * parameters can be set at the Pipelet level or at the Pipelet execution level.
 * To set configuration parameters at the Pipelet level, they must be specified via one of the constructors taking a configuration.
 * To set configuration parameters at the Pipelet execution level, they are passed as bindings to Pipelet.execute(JSMirror bindings).</p>
 *
 * <p>
 * <dl>
 * <dt>Pipelet dictionary</dt>
 *    <dd>The dictionary of pipelet inputs and outputs, returned by Pipelet.execute().</dd>
 *
 * <dt>Configuration dictionary</dt>
 *    <dd>The optional configuration passed to the pipelet when it is created.</dd>
 *
 * <dt>Endpoints</dt>
 *    <dd>The named inputs and outputs of the pipelet within the Pipelet dictionary.</dd>
 * </dl>
 */
@Deprecated
public class Pipelet extends API
{
   /**
    * The adapter is built once in the constructor, and every execution of this instance goes
    * through it.
    */
   private final ControllerPipeletAdapter impl;

   /**
    * Create a Pipelet without scope or configuration
    * @param pipeletName - cartridge-specified pipelet name
    * @throws Exception - if the pipelet cannot be created
    */
   public Pipelet(String pipeletName) throws Exception{
      this(null, pipeletName, null);
   }

   /**
    * Create a Pipelet with a configuration dictionary; the configuration also serves as the scope used to determine the cartridge
    * @param pipeletName - cartridge-specified pipelet name
    * @param configuration - optional configuration dictionary for the particular pipelet
    * @throws Exception - if the pipelet cannot be created
    */
   public Pipelet(String pipeletName, JSMirror configuration) throws Exception{
	  // The configuration object doubles as the scope, so the cartridge is looked up from the
	  // configuration. With no configuration, the cartridge name stays null.
	  this(configuration, pipeletName, configuration);
   }

   /**
    * Create a Pipelet without a configuration dictionary
    * @param scope - the JavaScript scope in which this object exists, (required to determine the cartridge in which it resides)
    * @param pipeletName - cartridge-specified pipelet name
    * @throws Exception - if the pipelet cannot be created
    */
   public Pipelet(JSMirror scope, String pipeletName) throws Exception{
      this(scope, pipeletName, null);
   }

   /**
    * Create a Pipelet configured with a specified configuration dictionary.
    * @param scope - the JavaScript scope in which this object exists, (required to determine the cartridge in which it resides)
    * @param pipeletName - cartridge-specified pipelet name
    * @param configuration - optional Configuration JSON dictionary (optional to specify)
    * @throws Exception - if the pipelet cannot be created
    */
   public Pipelet(JSMirror scope, String pipeletName, JSMirror configuration) throws Exception{
      String cartridgeName = null;
      JSObject jsConfiguration = null;
      // A null or non-JSObject scope leaves the cartridge name null. That null is passed on to the
      // adapter unchanged.
      if (scope instanceof JSObject){
         cartridgeName = ModuleUtil.getCurrentCartridge((JSObject)scope);
      }

      // Any configuration that is not a JSObject, null included, is dropped silently, and the
      // adapter gets no configuration.
      if(configuration instanceof JSObject){
         jsConfiguration = (JSObject)configuration;
      }
      // Every instance passes the same fixed "bc_api" literal. Only the cartridge, pipelet name
      // and configuration vary between instances.
      impl = new ControllerPipeletAdapter(cartridgeName, "bc_api", pipeletName, jsConfiguration);
   }

   /**
    * Execute the pipelet without per-execution bindings
    * @return the resulting Pipelet dictionary
    * @throws Exception - Pipelet exceptions bubble up as a result.
    */

   public Map execute() throws Exception
   {
	   // Same as execute(null), so there are no per-execution bindings.
	   return impl.execute(null);
   }

   /**
    * Custom per-execution parameters
    * @param bindings - This ordinarily is set to an JavaScript object with attributes set to the name of the input / bidi endpoints
    * @return a Pipelet dictionary instance
    * @throws Exception - Pipelet exceptions bubble up as a result.
    */
   public Map execute(JSMirror bindings) throws Exception
   {
	   // Unlike the configuration, bindings are passed on without a JSObject check.
	   return impl.execute(bindings);
   }
}
