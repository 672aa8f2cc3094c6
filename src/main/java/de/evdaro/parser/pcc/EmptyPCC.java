package de.evdaro.parser.pcc;

import de.evdaro.parser.pcc.visitor.PCCVisitor;
import de.evdaro.parser.pcc.visitor.PCCtoStringVisitor;

/**
 * A ParametricClockConstraint (PCC) that represents a constraint without an actual input string.
 */
public class EmptyPCC implements ParametricClockConstraint {

    /**
     * Stands for a constraint with no input text; each visitor decides how to treat it.
     */
    @Override
    public <T> T accept(PCCVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return accept(new PCCtoStringVisitor());
    }
}
