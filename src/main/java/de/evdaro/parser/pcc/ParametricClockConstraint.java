package de.evdaro.parser.pcc;

import de.evdaro.parser.pcc.visitor.PCCVisitor;

/**
 * Each PCC type dispatches to its own PCCVisitor overload through accept, so a new type needs a
 * matching visit method.
 */
public interface ParametricClockConstraint {

    /**
     * Accepts a visitor for a PCC.
     * 
     * @param visitor A visitor object for visiting clock constraints
     * @param <T>     The type of the element returned by the visitor
     * @return        Returns the element (potentially) returned by the visitor.
     */
    public <T> T accept(PCCVisitor<T> visitor);

}
