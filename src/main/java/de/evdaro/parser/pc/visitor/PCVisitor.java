package de.evdaro.parser.pc.visitor;

import de.evdaro.parser.pc.AndPC;
import de.evdaro.parser.pc.AtomarPC;
import de.evdaro.parser.pc.EmptyPC;
import de.evdaro.parser.pc.ImplyListPC;
import de.evdaro.parser.pc.ImplyPC;
import de.evdaro.parser.pc.OrPC;

/**
 * Visitor Pattern for the Parameter Constraint (PC)
 * and all of its specific constraint types.
 *
 * @param <T> The type to be returned from the visitor
 */
public interface PCVisitor<T> {

    /**
     * Visits an implication list of parameter constraints.
     * 
     * @param implyList The ImplyList object
     * @return            A specific type that may be returned
     */
    public T visit(ImplyListPC implyList);

    /**
     * Visits an implication for a parameter constraint.
     * 
     * @param imply The ImplyPC object
     * @return            A specific type that may be returned
     */
    public T visit(ImplyPC imply);

    /**
     * Visits a list of disjunct parameter constraints.
     * 
     * @param or The OrPC object
     * @return      A specific type that may be returned
     */
    public T visit(OrPC or);

    /**
     * Visits a conjunction of parameter constraints.
     * 
     * @param and The AndPC object
     * @return      A specific type that may be returned
     */
    public T visit(AndPC and);

    /**
     * Visits a single parameter constraint.
     * 
     * @param atom The AtomarPC object
     * @return      A specific type that may be returned
     */
    public T visit(AtomarPC atom);

    /**
     * Visits an empty PC.
     * 
     * @param emptyPC The EmptyPC object
     * @return        A specific type that may be returned
     */
    public T visit(EmptyPC emptyPC);
}
