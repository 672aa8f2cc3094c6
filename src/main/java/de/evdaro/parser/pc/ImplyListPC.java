/*
 * Ordered list of implications; PCtoPC builds one when the top-level rule has several operands.
 * Both iteration and getList expose the stored list directly, without copying.
 */
package de.evdaro.parser.pc;

import de.evdaro.parser.pc.visitor.PCVisitor;
import de.evdaro.parser.pc.visitor.PCtoStringVisitor;

import java.util.Iterator;
import java.util.List;

public class ImplyListPC implements ParameterConstraint, Iterable<ImplyPC> {
	private final List<ImplyPC> list;

	public ImplyListPC(List<ImplyPC> list) {
		this.list = list;
	}

	@Override
	public <T> T accept(PCVisitor<T> visitor) {
		return visitor.visit(this);
	}

	@Override
	public String toString() {
		return this.accept(new PCtoStringVisitor());
	}

	@Override
	public Iterator<ImplyPC> iterator() {
		return list.iterator();
	}

	public List<ImplyPC> getList() {
		return list;
	}
}
