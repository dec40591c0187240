/*
 * Declares one method, `create`, which returns a `MetricDataService` whose type argument is left
 * open by the wildcard.
 */
package com.dorrerio.spi.service;

public interface MetricDataServiceProvider {

    MetricDataService<?> create();


}
