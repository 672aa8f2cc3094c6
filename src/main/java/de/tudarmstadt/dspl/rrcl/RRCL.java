/*
 * Turns text of the form [source >> target] followed by a requirement into
 * ReconfigurationConstraint objects. Both feature constraints are handed to ConstraintParser, and
 * the requirement is recognised by one of five patterns: a setup, reside or progress bound with a
 * comparison, false, or a distribution with one, two or three parameters. parse(File) reads all
 * lines, parse(Collection) filters them, and parse(String) builds one constraint or throws
 * ParseException when no pattern fits.
 */
package de.tudarmstadt.dspl.rrcl;

import de.evdaro.parser.ConstraintParser;
import de.evdaro.parser.ParseException;
import de.evdaro.parser.fc.FeatureConstraint;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parsing logic for reconfiguration constraints
 */
public class RRCL {
	/**
	 * Group 2 holds the source text, 4 the target, 5 the keyword, 6 the comparison and 7 the
	 * integer bound; because group 2 is greedy, a line with several '>>' is split at the last one.
	 */
	private static final Pattern RRCL = Pattern.compile("(\\[)(.*)(>>)(.*)\\](setup|reside|progress)(<|<=|>=|>)(\\d+)");
	private static final Pattern FALSE = Pattern.compile("(\\[)(.*)(>>)(.*)\\](false|FALSE)");
	private static final Pattern DIST1 = Pattern.compile("(\\[)(.*)(>>)(.*)\\](poisson)(\\()(\\d+\\.\\d+)(\\))");
	/**
	 * Parameters must contain a decimal point, so normal(1.0,2.0) matches but normal(1,2) fails
	 * every pattern.
	 */
	private static final Pattern DIST2 = Pattern.compile("(\\[)(.*)(>>)(.*)\\](normal|uniform)(\\()(\\d+\\.\\d+)(,)(\\d+\\.\\d+)(\\))");
	private static final Pattern DIST3 = Pattern.compile("(\\[)(.*)(>>)(.*)\\](triangular)(\\()(\\d+\\.\\d+)(,)(\\d+\\.\\d+)(,)(\\d+\\.\\d+)(\\))");

	/**
	 * Parses a file with reconfiguration constraints
	 */
	public List<ReconfigurationConstraint> parse(File file) {
		try {
			List<String> lines = Files.readAllLines(file.toPath());
			return parse(lines);
		} catch (IOException e) {
			// I/O failures are rethrown unchecked, so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Parses a list of strings
	 * 
	 * @param lines
	 * @return
	 */
	public List<ReconfigurationConstraint> parse(Collection<String> lines) {
		List<ReconfigurationConstraint> list = new ArrayList<>();
		for (String line : lines) {
			// A line is skipped if, after trimming, it starts with # or FeatureModel, or if it
			// holds only spaces. Any other line must parse, or the whole call throws.
			if (!(line.trim().startsWith("#") ||
					line.trim().startsWith("FeatureModel") ||
					line.replaceAll(" ", "").isEmpty()
			)) {
				list.add(parse(line));
			}
		}
		return list;
	}

	/**
	 * Parses one string
	 * 
	 * @param rrcl
	 * @return
	 */
	public ReconfigurationConstraint parse(String rrcl) {
		// All spaces are removed first because the patterns contain none, so '[a >> b] setup >= 3'
		// becomes '[a>>b]setup>=3'.
		rrcl = rrcl.replaceAll(" ", "");

		Matcher mRRCL = RRCL.matcher(rrcl);
		Matcher mFalse = FALSE.matcher(rrcl);
		Matcher mDist1 = DIST1.matcher(rrcl);
		Matcher mDist2 = DIST2.matcher(rrcl);
		Matcher mDist3 = DIST3.matcher(rrcl);
		if (mRRCL.matches()) {
			ConstraintParser p = new ConstraintParser();
			String fc1 = mRRCL.group(2);
			String fc2 = mRRCL.group(4);
			String type = mRRCL.group(5);
			String op = mRRCL.group(6);
			String t = mRRCL.group(7);
			int i = Integer.parseInt(t);
			// Only strictness is kept, not the operator's direction. For example, 'reside<5' gives
			// RESIDE, 5, strict, while 'setup>=3' gives SETUP, 3, not strict.
			boolean strict = op.equals("<") || op.equals(">");
			FeatureConstraint src = p.parseFeatureConstraint(fc1);
			FeatureConstraint target = p.parseFeatureConstraint(fc2);
			Requirement requirement = new Requirement(type, i, strict);
			return new ReconfigurationConstraint(src, target, requirement);
		} else if (mFalse.matches()) {
			ConstraintParser p = new ConstraintParser();
			String fc1 = mFalse.group(2);
			String fc2 = mFalse.group(4);
			FeatureConstraint src = p.parseFeatureConstraint(fc1);
			FeatureConstraint target = p.parseFeatureConstraint(fc2);
			return new ReconfigurationConstraint(src, target, Requirement.FALSE);
		} else if (mDist1.matches()) {
			ConstraintParser p = new ConstraintParser();
			String fc1 = mDist1.group(2);
			String fc2 = mDist1.group(4);
			String dist = mDist1.group(5);
			double p1 = Double.parseDouble(mDist1.group(7));

			FeatureConstraint src = p.parseFeatureConstraint(fc1);
			FeatureConstraint target = p.parseFeatureConstraint(fc2);
			double[] params = new double[]
					{
							p1
					};
			// The string constructor maps 'poisson' to POISSON and stores the one-element array as
			// its parameters.
			Requirement requirement = new Requirement(dist, params);
			return new ReconfigurationConstraint(src, target, requirement);
		} else if (mDist2.matches()) {
			ConstraintParser p = new ConstraintParser();
			String fc1 = mDist2.group(2);
			String fc2 = mDist2.group(4);
			String dist = mDist2.group(5);
			double p1 = Double.parseDouble(mDist2.group(7));
			double p2 = Double.parseDouble(mDist2.group(9));
			double[] params = new double[]
					{
							p1, p2
					};

			FeatureConstraint src = p.parseFeatureConstraint(fc1);
			FeatureConstraint target = p.parseFeatureConstraint(fc2);
			// Group 5 is either normal or uniform, and both take the two parameters in the order
			// they were written.
			Requirement requirement = new Requirement(dist, params);
			return new ReconfigurationConstraint(src, target, requirement);
		} else if (mDist3.matches()) {
			ConstraintParser p = new ConstraintParser();
			String fc1 = mDist3.group(2);
			String fc2 = mDist3.group(4);
			String dist = mDist3.group(5);
			double p1 = Double.parseDouble(mDist3.group(7));
			double p2 = Double.parseDouble(mDist3.group(9));
			double p3 = Double.parseDouble(mDist3.group(11));
			double[] params = new double[]
					{
							p1, p2, p3
					};
			FeatureConstraint src = p.parseFeatureConstraint(fc1);
			FeatureConstraint target = p.parseFeatureConstraint(fc2);
			Requirement requirement = new Requirement(dist, params);
			return new ReconfigurationConstraint(src, target, requirement);
		} else {
			// The message shows the input with its spaces already removed.
			throw new ParseException(rrcl + " is not a syntactically correct RRCL constraint");
		}
	}
}
