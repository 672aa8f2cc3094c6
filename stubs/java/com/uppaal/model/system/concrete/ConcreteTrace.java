/*
 * Stand-in for ConcreteTrace of UPPAAL's Java library, which no registry serves; the project only passes it on.
 */
package com.uppaal.model.system.concrete;

public class ConcreteTrace {
}
