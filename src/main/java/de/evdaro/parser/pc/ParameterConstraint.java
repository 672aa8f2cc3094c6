/*
 * Common type of all parameter constraint nodes, processed via accept with a PCVisitor.
 */
package de.evdaro.parser.pc;

import de.evdaro.parser.pc.visitor.PCVisitor;

public interface ParameterConstraint {
	<T> T accept(PCVisitor<T> visitor);
}
