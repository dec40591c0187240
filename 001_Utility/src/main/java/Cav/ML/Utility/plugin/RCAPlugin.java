/*
 * Defines the contract for a plugin that fetches data described by a MetricInfo.
 */
package Cav.ML.Utility.plugin;

public interface RCAPlugin {

	public void callAPIs(MetricInfo info) throws Exception;
}
