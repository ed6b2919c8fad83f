/*
 * Empty marker interface with no methods for implementers to provide.
 */
package com.raltatia.datacollection.measurements.results;

public interface SummaryMarker {
}
