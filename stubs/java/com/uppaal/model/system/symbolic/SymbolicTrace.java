/*
 * Stand-in for SymbolicTrace of UPPAAL's Java library, which no registry serves; the project only passes it on.
 */
package com.uppaal.model.system.symbolic;

public class SymbolicTrace {
}
