package de.evdaro.parser;

/**
 * Thrown when a constraint is not syntactically correct.
 */
public class ParseException extends RuntimeException {

	public ParseException(String message) {
		super(message);
	}
}
