/*
 * Each public method wraps the string in a char stream, builds its grammar's lexer and parser with
 * the shared throwing listener on both, runs the start rule, checks that no token is left, and
 * hands the tree to the matching converter visitor. Nothing is kept between calls except the
 * stateless listener.
 */
package de.evdaro.parser;

import de.evdaro.parser.fc.FeatureConstraint;
import de.evdaro.parser.gen.fc.FeatureConstraintLexer;
import de.evdaro.parser.gen.fc.FeatureConstraintParser;
import de.evdaro.parser.gen.pc.ParameterConstraintLexer;
import de.evdaro.parser.gen.pc.ParameterConstraintParser;
import de.evdaro.parser.gen.pcc.ParametricClockConstraintLexer;
import de.evdaro.parser.gen.pcc.ParametricClockConstraintParser;
import de.evdaro.parser.intern.FCtoFC;
import de.evdaro.parser.intern.PCCtoPCC;
import de.evdaro.parser.intern.PCtoPC;
import de.evdaro.parser.pc.ParameterConstraint;
import de.evdaro.parser.pcc.ParametricClockConstraint;

import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.Parser;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.ParseTree;

/**
 * Parses feature constraints, parametric clock constraints and parameter constraints. Any syntax
 * error, and any input left over after a whole constraint, throws a ParseException.
 */
public class ConstraintParser {

	/**
	 * Stateless, so one instance serves every lexer and parser; throwing here replaces ANTLR's
	 * default recovery, which would report the error and then go on parsing.
	 */
	private static final BaseErrorListener THROWING_LISTENER = new BaseErrorListener() {
		@Override
		public void syntaxError(Recognizer<?, ?> recognizer, Object offendingSymbol, int line,
				int charPositionInLine, String msg, RecognitionException e) {
			// ANTLR counts lines from 1 and columns from 0, so a bad first character reads as
			// "1:0".
			throw new ParseException("Syntax error at " + line + ":" + charPositionInLine + ": " + msg);
		}
	};

	public FeatureConstraint parseFeatureConstraint(String constraint) {
		FeatureConstraintParser parser = throwing(new FeatureConstraintParser(
				tokens(new FeatureConstraintLexer(CharStreams.fromString(constraint)))));
		// The start rule runs before parseAll is entered, because Java evaluates arguments first,
		// so parseAll inspects the token where the rule stopped.
		return new FCtoFC().visit(parseAll(parser, parser.featureConstraint(), constraint));
	}

	public ParametricClockConstraint parseParametricClockConstraint(String constraint) {
		ParametricClockConstraintParser parser = throwing(new ParametricClockConstraintParser(
				tokens(new ParametricClockConstraintLexer(CharStreams.fromString(constraint)))));
		return new PCCtoPCC().visit(parseAll(parser, parser.parametricClockConstraint(), constraint));
	}

	public ParameterConstraint parseParameterConstraint(String constraint) {
		ParameterConstraintParser parser = throwing(new ParameterConstraintParser(
				tokens(new ParameterConstraintLexer(CharStreams.fromString(constraint)))));
		return new PCtoPC().visit(parseAll(parser, parser.parameterConstraint(), constraint));
	}

	private static CommonTokenStream tokens(Lexer lexer) {
		// If the default console listener stayed, each error would be printed before the throwing
		// listener is reached.
		lexer.removeErrorListeners();
		lexer.addErrorListener(THROWING_LISTENER);
		return new CommonTokenStream(lexer);
	}

	private static <P extends Parser> P throwing(P parser) {
		parser.removeErrorListeners();
		parser.addErrorListener(THROWING_LISTENER);
		return parser;
	}

	/** Checks that the parser has read the whole input. */
	private static ParseTree parseAll(Parser parser, ParseTree tree, String constraint) {
		if (parser.getCurrentToken().getType() != Token.EOF) {
			throw new ParseException("Unexpected '" + parser.getCurrentToken().getText() + "' in " + constraint);
		}
		return tree;
	}
}
