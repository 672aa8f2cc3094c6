/*
 * Stand-in for QueryResult of UPPAAL's Java library, which no registry serves; the project only passes it on.
 */
package com.uppaal.model.core2;

public class QueryResult {
}
