/*
 * Wraps a single parametric clock constraint as its negation. Visitors get this node through
 * accept and reach the inner constraint with getPCC, while toString uses PCCtoStringVisitor.
 */
package de.evdaro.parser.pcc;

import de.evdaro.parser.pcc.visitor.PCCVisitor;
import de.evdaro.parser.pcc.visitor.PCCtoStringVisitor;

/**
 * A PCC negation.
 */
public class NegatedPCC implements ParametricClockConstraint {

    private ParametricClockConstraint pcc;

    public NegatedPCC(ParametricClockConstraint pcc) {
        this.pcc = pcc;
    }

    @Override
    public <T> T accept(PCCVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return accept(new PCCtoStringVisitor());
    }

    public ParametricClockConstraint getPCC() {
        return pcc;
    }
    
    /**
     * Swaps the inner constraint in place, changing what this node negates.
     */
    public void setPCC(ParametricClockConstraint pcc) {
        this.pcc = pcc;
    }
}
