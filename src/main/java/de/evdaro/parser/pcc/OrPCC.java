package de.evdaro.parser.pcc;

import de.evdaro.parser.pcc.visitor.PCCVisitor;
import de.evdaro.parser.pcc.visitor.PCCtoStringVisitor;

import java.util.ArrayList;
import java.util.List;

public class OrPCC implements ParametricClockConstraint {

	private final List<ParametricClockConstraint> elements;
	
	/**
	 * Starts with an empty mutable list for add().
	 */
	public OrPCC() {
		this.elements = new ArrayList<ParametricClockConstraint>();
	}
	
	/**
	 * The given list is stored directly, so later add() calls modify it, and its add() decides the
	 * result.
	 */
	public OrPCC(List<ParametricClockConstraint> elements) {
		this.elements = elements;
	}

    @Override
    public <T> T accept(PCCVisitor<T> visitor) {
        return visitor.visit(this);

    }
	
	@Override
	public String toString() {
	    return accept(new PCCtoStringVisitor());
	}
	
	/**
	 * Adds a PCC to a list of disjunct clock constraints as alternative.
	 * 
	 * @param pcc The PCC
	 * @return    <b>True</b> if the PCC has been successfully included, otherwise <b>False</b>.
	 */
	public boolean add(ParametricClockConstraint pcc) {
		// With the default ArrayList this always returns true.
		return this.elements.add(pcc);
	}
	
	/**
	 * Returns a list of disjunct alternative clock constraints.
	 * 
	 * @return A list of {@code ParametricClockConstraint}s
	 */
	public List<ParametricClockConstraint> getElements() {
		return this.elements;
	}
}
