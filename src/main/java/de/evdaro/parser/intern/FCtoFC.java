/*
 * Converts an ANTLR parse tree for a feature constraint into a FeatureConstraint object tree by
 * recursive descent. visit starts at the root, and each rule method calls accept on its child
 * contexts and wraps what they return. A level with only one operand passes that operand up
 * unchanged, so Imply, Or, And and Negated nodes appear only where the operator was actually
 * written. The literal true becomes EmptyFC and false becomes a negated EmptyFC.
 */
package de.evdaro.parser.intern;

import de.evdaro.parser.fc.AndFC;
import de.evdaro.parser.fc.AtomarFC;
import de.evdaro.parser.fc.EmptyFC;
import de.evdaro.parser.fc.FeatureConstraint;
import de.evdaro.parser.fc.ImplyFC;
import de.evdaro.parser.fc.NegatedFC;
import de.evdaro.parser.fc.OrFC;
import de.evdaro.parser.gen.fc.FeatureConstraintParser;
import de.evdaro.parser.gen.fc.FeatureConstraintVisitor;

import java.util.LinkedList;
import java.util.List;

import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.RuleNode;
import org.antlr.v4.runtime.tree.TerminalNode;

public class FCtoFC implements FeatureConstraintVisitor<FeatureConstraint> {

	/** Start with this function. */
	@Override
	public FeatureConstraint visit(ParseTree tree) {
		return tree.accept(this);
	}

	@Override
	public FeatureConstraint visitFeatureConstraint(FeatureConstraintParser.FeatureConstraintContext ctx) {
		// The right side is optional: "a" returns the converted left side alone, while "a" with a
		// right side becomes an ImplyFC of both.
		FeatureConstraint left = ctx.left.accept(this);
		if (ctx.right != null) { // implication
			return new ImplyFC(left, ctx.right.accept(this));
		} else { // no implication
			return left;
		}
	}

	@Override
	public FeatureConstraint visitOr(FeatureConstraintParser.OrContext ctx) {
		FeatureConstraint left = ctx.left.accept(this);
		if (ctx.right.isEmpty()) { //only one operand
			return left;
		} else { // more than one operand
			// Example: "a | b | c" has left a and right [b, c], collected in that order into one
			// flat OrFC of three elements rather than nested pairs.
			List<FeatureConstraint> elems = new LinkedList<>();
			elems.add(left);
			ctx.right.forEach(e -> elems.add(e.accept(this)));
			return new OrFC(elems);
		}
	}

	@Override
	public FeatureConstraint visitAnd(FeatureConstraintParser.AndContext ctx) {
		FeatureConstraint left = ctx.left.accept(this);
		if (ctx.right.isEmpty()) { //only one operand
			return left;
		} else { // more than one operand
			// Same flattening as visitOr: "a & b" becomes an AndFC of [a, b], while a lone operand
			// is returned unwrapped.
			List<FeatureConstraint> elems = new LinkedList<>();
			elems.add(left);
			ctx.right.forEach(e -> elems.add(e.accept(this)));
			return new AndFC(elems);
		}
	}

	@Override
	public FeatureConstraint visitNot(FeatureConstraintParser.NotContext ctx) {
		// The term is converted first; notop is set only when a negation token was parsed, and
		// only then is the result wrapped.
		FeatureConstraint fc = ctx.term.accept(this);
		if (ctx.notop == null) { // no negation
			return fc;
		} else { // negated term
			return new NegatedFC(fc);
		}
	}

	@Override
	public FeatureConstraint visitAtom(FeatureConstraintParser.AtomContext ctx) {
		if (ctx.feature != null) { // atom is a feature
			return new AtomarFC(ctx.feature.getText());
		} else if (ctx.BOOL() != null) { //atom is just true or false
			// True is the empty constraint and false is its negation; a BOOL token with any other
			// text throws Error.
			switch (ctx.BOOL().getText()) {
			case "true":
				return new EmptyFC();
			case "false":
				return new NegatedFC(new EmptyFC());
			default:
				throw new Error();
			}
		} else { //parenthesis
			// Parenthesised constraint: the inner result is returned directly, so parentheses
			// leave no node of their own.
			return ctx.constraint.accept(this);
		}
	}

	/* No actions should apply by default. */
	@Override
	public FeatureConstraint visitChildren(RuleNode node) {
		// Rule nodes without a dedicated method, error nodes and bare tokens all yield null, so
		// any path that reaches them returns null.
		return null;
	}

	@Override
	public FeatureConstraint visitErrorNode(ErrorNode node) {
		return null;
	}

	@Override
	public FeatureConstraint visitTerminal(TerminalNode node) {
		return null;
	}

}
