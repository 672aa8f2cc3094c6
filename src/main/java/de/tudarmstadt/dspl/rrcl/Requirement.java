package de.tudarmstadt.dspl.rrcl;

import java.util.Arrays;
import java.util.Objects;

/**
 * Requirements part of reconfiguration constraints
 */
public class Requirement {
	/**
	 * Shared constants. Their parameters stay null.
	 */
	public static final Requirement FALSE = new Requirement(Type.FALSE, 0, false);
	public static final Requirement NORMAL_TASK = new Requirement(Type.NORMAL_TASK, 0, false);

	public static enum Type {
		FALSE,
		SETUP,
		RESIDE,
		PROGRESS,
		NORMAL,
		NORMAL_TASK,
		UNIFORM,
		TRIANGULAR,
		POISSON
	}

	public final Type type;
	public final boolean strict;
	public final int n;

	/**
	 * Set only by the distribution constructor and null otherwise. The array is stored as passed,
	 * so later changes by the caller show through.
	 */
	public double[] parameters;

	/**
	 * Constructor to create a new requirement for a given type
	 * 
	 * @param type type of the requirement
	 * @param n amount of the requirement
	 * @param strict if "true" the requirement is strict
	 */
	public Requirement(String type, int n, boolean strict) {
		this.strict = strict;
		// Accepts only the lowercase keywords the RRCL pattern allows. Any other string throws.
		switch (type) {
		case "setup":
			this.type = Type.SETUP;
			break;
		case "reside":
			this.type = Type.RESIDE;
			break;
		case "progress":
			this.type = Type.PROGRESS;
			break;
		default:
			throw new IllegalArgumentException(type);
		}
		this.n = n;
	}

	/**
	 * Constructor to create a new requirement for a given type
	 */
	public Requirement(Type type, int n, boolean strict) {
		this.type = type;
		this.n = n;
		this.strict = strict;
	}

	/**
	 * Constructor to create a new requirement for a given type
	 */	
	public Requirement(String type, double[] params) {
		// Distribution requirements always have n = 0 and are non-strict.
		strict = false;
		n = 0;
		switch (type) {
		case "normal":
			this.type = Type.NORMAL;
			parameters = params;
			break;
		case "uniform":
			this.type = Type.UNIFORM;
			parameters = params;
			break;
		case "triangular":
			this.type = Type.TRIANGULAR;
			parameters = params;
			break;
		case "poisson":
			this.type = Type.POISSON;
			parameters = params;
			break;
		default:
			throw new IllegalArgumentException(type);
		}
	}

	/**
	 * Returns a string representation of the requirement
	 */
	@Override
	public String toString() {
		// The printed direction is fixed per type: ">" for setup, "<" for progress and reside.
		// Distribution cases expect 1, 2 or 3 parameters, and NORMAL_TASK reaches the default and
		// throws.
		switch (type) {
			case SETUP:
				return "setup " + (strict ? "> " : ">= ") + n;
			case PROGRESS:
				return "progress " + (strict ? "< " : "<= ") + n;
			case RESIDE:
				return "reside " + (strict ? "< " : "<= ") + n;
			case FALSE:
				return "false";
			case NORMAL:
				return "normal(" + parameters[0] + "," + parameters[1] + ")";
			case UNIFORM:
				return "uniform(" + parameters[0] + "," + parameters[1] + ")";
			case TRIANGULAR:
				return "triangular(" + parameters[0] + "," + parameters[1] + "," + parameters[2] + ")";
			case POISSON:
				return "poisson(" + parameters[0] + ")";
			default:
				throw new RuntimeException();
		}
	}

	/**
	 * Two requirements are equal when they agree in type, strictness, amount and parameters
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Requirement)) {
			return false;
		}
		Requirement other = (Requirement) o;
		return type == other.type && strict == other.strict && n == other.n && Arrays.equals(parameters, other.parameters);
	}

	/**
	 * Hashes the requirement
	 */
	@Override
	public int hashCode() {
		// Arrays.hashCode returns 0 for null, so requirements without parameters still hash.
		return Objects.hash(type, strict, n, Arrays.hashCode(parameters));
	}
}
