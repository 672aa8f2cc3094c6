/*
 * Converts an ANTLR parse tree for parameter constraints into a ParameterConstraint tree. The top
 * rule is a list of implications; each implication pairs a feature name with a constraint built
 * from or, and, and atoms that compare a parameter with a bound. Like the other converters, levels
 * with one operand pass it through unwrapped. This visitor has no negation or true/false cases.
 */
package de.evdaro.parser.intern;

import de.evdaro.parser.gen.pc.ParameterConstraintParser;
import de.evdaro.parser.gen.pc.ParameterConstraintVisitor;
import de.evdaro.parser.pc.AndPC;
import de.evdaro.parser.pc.AtomarPC;
import de.evdaro.parser.pc.ImplyListPC;
import de.evdaro.parser.pc.ImplyPC;
import de.evdaro.parser.pc.OrPC;
import de.evdaro.parser.pc.ParameterConstraint;
import de.evdaro.parser.pcc.ClockOperator;

import java.util.LinkedList;
import java.util.List;

import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.RuleNode;
import org.antlr.v4.runtime.tree.TerminalNode;

public class PCtoPC implements ParameterConstraintVisitor<ParameterConstraint> {

	/** Start with this function. */
	@Override
	public ParameterConstraint visit(ParseTree tree) {
		return tree.accept(this);
	}

	@Override
	public ParameterConstraint visitParameterConstraint(ParameterConstraintParser.ParameterConstraintContext ctx) {
		// A single operand is returned as is, whatever its type. With two or more operands, every
		// one must evaluate to an ImplyPC, or the casts throw ClassCastException.
		ParameterConstraint left = ctx.left.accept(this);
		if (ctx.right.isEmpty()) { // only one operand
			return left;
		} else { // more than one operand
			List<ImplyPC> elems = new LinkedList<>();
			elems.add((ImplyPC) left);
			ctx.right.forEach(e -> elems.add((ImplyPC) e.accept(this)));
			return new ImplyListPC(elems);
		}
	}

	@Override
	public ParameterConstraint visitImply(ParameterConstraintParser.ImplyContext ctx) {
		// The feature name is taken verbatim from the token; the implied side is converted
		// recursively.
		String feature = ctx.feature.getText();
		return new ImplyPC(feature, ctx.right.accept(this));
	}

	@Override
	public ParameterConstraint visitOr(ParameterConstraintParser.OrContext ctx) {
		ParameterConstraint left = ctx.left.accept(this);
		if (ctx.right.isEmpty()) { // only one operand
			return left;
		} else { // more than one operand
			// Example: "p<2 | q>3" becomes an OrPC of two AtomarPC elements in source order.
			List<ParameterConstraint> elems = new LinkedList<>();
			elems.add(left);
			ctx.right.forEach(e -> elems.add(e.accept(this)));
			return new OrPC(elems);
		}
	}

	@Override
	public ParameterConstraint visitAnd(ParameterConstraintParser.AndContext ctx) {
		ParameterConstraint left = ctx.left.accept(this);
		if (ctx.right.isEmpty()) { // only one operand
			return left;
		} else { // more than one operand
			// Flattened the same way as visitOr, into one AndPC.
			List<ParameterConstraint> elems = new LinkedList<>();
			elems.add(left);
			ctx.right.forEach(e -> elems.add(e.accept(this)));
			return new AndPC(elems);
		}
	}

	@Override
	public ParameterConstraint visitAtom(ParameterConstraintParser.AtomContext ctx) {
		if (ctx.param != null) { // atom is a parameter
			// The operator text goes through ClockOperator.fromString; the bound is kept as raw
			// text and is not checked as a number.
			return new AtomarPC(ctx.param.getText(), ClockOperator.fromString(ctx.cmp_op.getText()), ctx.bound.getText());
		} else { // parenthesis
			// Parenthesised constraint: the nested result is returned with no wrapper node.
			return ctx.constraint.accept(this);
		}
	}

	/* No actions should apply by default. */
	@Override
	public ParameterConstraint visitChildren(RuleNode node) {
		// Any node without a dedicated method, including error and terminal nodes, yields null.
		return null;
	}

	@Override
	public ParameterConstraint visitErrorNode(ErrorNode node) {
		return null;
	}

	@Override
	public ParameterConstraint visitTerminal(TerminalNode node) {
		return null;
	}

}
