/*
 * Converts an ANTLR parse tree for a parametric clock constraint into a ParametricClockConstraint
 * object tree, following the same pattern as the feature constraint converter. visit starts at the
 * root; each rule method converts its child contexts through accept and wraps the results. The top
 * rule is a disjunction, so there is no implication level. Single-operand levels pass their
 * operand through, and clock atoms keep their clock name and bound as raw text.
 */
package de.evdaro.parser.intern;

import de.evdaro.parser.gen.pcc.ParametricClockConstraintParser;
import de.evdaro.parser.gen.pcc.ParametricClockConstraintVisitor;
import de.evdaro.parser.pcc.AndPCC;
import de.evdaro.parser.pcc.AtomarPCC;
import de.evdaro.parser.pcc.ClockOperator;
import de.evdaro.parser.pcc.EmptyPCC;
import de.evdaro.parser.pcc.NegatedPCC;
import de.evdaro.parser.pcc.OrPCC;
import de.evdaro.parser.pcc.ParametricClockConstraint;

import java.util.LinkedList;
import java.util.List;

import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.RuleNode;
import org.antlr.v4.runtime.tree.TerminalNode;

public class PCCtoPCC implements ParametricClockConstraintVisitor<ParametricClockConstraint> {

	/** Start with this function. */
	@Override
	public ParametricClockConstraint visit(ParseTree tree) {
		return tree.accept(this);
	}

	@Override
	public ParametricClockConstraint visitParametricClockConstraint(
			ParametricClockConstraintParser.ParametricClockConstraintContext ctx) {
		// The top rule is a disjunction: "x<3 | y>=p" yields an OrPCC of two atoms, while a single
		// operand is returned unwrapped.
		ParametricClockConstraint left = ctx.left.accept(this);
		if (ctx.right.isEmpty()) { // only one operand
			return left;
		} else { // more than one operand
			List<ParametricClockConstraint> elems = new LinkedList<>();
			elems.add(left);
			ctx.right.forEach(e -> elems.add(e.accept(this)));
			return new OrPCC(elems);
		}
	}

	@Override
	public ParametricClockConstraint visitAnd(ParametricClockConstraintParser.AndContext ctx) {
		ParametricClockConstraint left = ctx.left.accept(this);
		if (ctx.right.isEmpty()) { // only one operand
			return left;
		} else { // more than one operand
			// Operands are added in source order into one flat AndPCC; a lone operand is returned
			// unchanged.
			List<ParametricClockConstraint> elems = new LinkedList<>();
			elems.add(left);
			ctx.right.forEach(e -> elems.add(e.accept(this)));
			return new AndPCC(elems);
		}
	}

	@Override
	public ParametricClockConstraint visitNot(ParametricClockConstraintParser.NotContext ctx) {
		// The negation wrapper is added only when the notop token is present.
		ParametricClockConstraint pcc = ctx.term.accept(this);
		if (ctx.notop == null) { // no negation
			return pcc;
		} else { // negated term
			return new NegatedPCC(pcc);
		}
	}

	@Override
	public ParametricClockConstraint visitAtom(ParametricClockConstraintParser.AtomContext ctx) {
		if (ctx.clock != null) { // atom is a clock comparison
			// The operator text is mapped through ClockOperator.fromString, while the clock name
			// and bound stay as raw token text and are not parsed as numbers here.
			return new AtomarPCC(ctx.clock.getText(), ClockOperator.fromString(ctx.cmp_op.getText()),
					ctx.bound.getText());
		} else if (ctx.BOOL() != null) { // atom is just true or false
			// True maps to EmptyPCC and false to its negation; any other BOOL text throws Error.
			switch (ctx.BOOL().getText()) {
			case "true":
				return new EmptyPCC();
			case "false":
				return new NegatedPCC(new EmptyPCC());
			default:
				throw new Error();
			}
		} else { // parenthesis
			// Parenthesised sub-constraint, returned without a node of its own.
			return ctx.constraint.accept(this);
		}
	}

	/* No actions should apply by default. */
	@Override
	public ParametricClockConstraint visitChildren(RuleNode node) {
		// Nodes with no dedicated method, error nodes and tokens all yield null.
		return null;
	}

	@Override
	public ParametricClockConstraint visitErrorNode(ErrorNode node) {
		return null;
	}

	@Override
	public ParametricClockConstraint visitTerminal(TerminalNode node) {
		return null;
	}

}
