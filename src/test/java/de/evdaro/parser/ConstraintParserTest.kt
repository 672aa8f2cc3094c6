/*
 * Exercises ConstraintParser on feature constraints, parametric clock constraints and parameter
 * constraints. Each test parses text, then checks the tree or the printed form and runs the
 * visitors that collect names, substitute parameters or pick constraints by feature value. The
 * last test checks that malformed text and trailing input raise ParseException.
 */
package de.evdaro.parser

import de.evdaro.parser.fc.AndFC
import de.evdaro.parser.fc.AtomarFC
import de.evdaro.parser.fc.EmptyFC
import de.evdaro.parser.fc.ImplyFC
import de.evdaro.parser.fc.NegatedFC
import de.evdaro.parser.fc.OrFC
import de.evdaro.parser.pc.visitor.ConstraintFinder
import de.evdaro.parser.pc.visitor.PCNameUsageVisitor
import de.evdaro.parser.pcc.visitor.PCCNameUsageVisitor
import de.evdaro.parser.pcc.visitor.PCCtoStringVisitor
import de.evdaro.parser.pcc.visitor.ParameterSubstitution
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class ConstraintParserTest {

    private val parser = ConstraintParser()

    @Test
    fun featureConstraintTreeAndItsTextParseBack() {
        // The expected tree shows that -> binds weaker than || and &&, so its right side is the
        // And of C and true.
        val fc = assertInstanceOf(ImplyFC::class.java, parser.parseFeatureConstraint("(A || !B) -> C && true"))
        val or = assertInstanceOf(OrFC::class.java, fc.left)
        assertEquals("A", assertInstanceOf(AtomarFC::class.java, or.elements[0]).feature)
        assertInstanceOf(AtomarFC::class.java, assertInstanceOf(NegatedFC::class.java, or.elements[1]).fc)
        val and = assertInstanceOf(AndFC::class.java, fc.right)
        assertInstanceOf(EmptyFC::class.java, and.elements[1])

        // Printing, parsing the result and printing again must give the same text. This is checked
        // for nested negations, constants and right-nested implications.
        for (text in listOf(fc.toString(), "!(!A) && !(B || false) && !true", "A -> (B -> C)")) {
            val printed = parser.parseFeatureConstraint(text).toString()
            assertEquals(printed, parser.parseFeatureConstraint(printed).toString())
        }
        assertEquals("(A || !B) -> (C && true)", fc.toString())
    }

    @Test
    fun parametricClockConstraintThroughItsVisitors() {
        val pcc = parser.parseParametricClockConstraint("x <= 5 && y > p || !(z == 3)")
        assertEquals("x<=5&&y>p||!(z==3)", pcc.toString())
        assertEquals("(x<1||y<2)&&z<3", parser.parseParametricClockConstraint("(x < 1 || y < 2) && z < 3").toString())

        val names = PCCNameUsageVisitor()
        pcc.accept(names)
        // Names left of a comparison and names right of it are collected separately. The constants
        // 5 and 3 appear in neither set.
        assertEquals(setOf("x", "y", "z"), names.identifiersLHS)
        assertEquals(setOf("p"), names.identifiersRHS)

        val substituted = pcc.accept(ParameterSubstitution(mapOf("p" to 7)))
        // The visitor prints with the and, or, not and equality symbols it is given, after p has
        // been replaced by 7.
        assertEquals("x<=5 & y>7 | ~(z=3)", substituted.accept(PCCtoStringVisitor(" & ", " | ", "~", "=")))
    }

    @Test
    fun parameterConstraintThroughItsVisitors() {
        val pc = parser.parseParameterConstraint("F -> ( x == 3 ) && G -> ( y < 2 && z >= p )")
        assertEquals("F -> ( x == 3 ) && G -> ( y<2 && z>=p )", pc.toString())
        assertEquals("F -> ( (x<1 || y<2) && z<3 )", parser.parseParameterConstraint("F -> ( (x < 1 || y < 2) && z < 3 )").toString())

        val names = PCNameUsageVisitor()
        pc.accept(names)
        assertEquals(setOf("x", "y", "z"), names.identifiersLHS)

        // With F false and G true, only G's constraint is kept, keyed by G.
        val finder = ConstraintFinder(mapOf("F" to false, "G" to true))
        pc.accept(finder)
        assertEquals(setOf("G"), finder.constraintMap.keys)
        assertEquals("y<2 && z>=p", finder.constraintMap["G"].toString())
    }

    @Test
    fun syntaxErrorsAndLeftOverInputAreRejected() {
        for (text in listOf("A &&", "A B", "(A || B", "A) || B", "A # B")) {
            assertThrows<ParseException>(text) { parser.parseFeatureConstraint(text) }
        }
        // A constant on the left, as in 3 < x, is rejected.
        for (text in listOf("x <", "x < 3 y", "3 < x")) {
            assertThrows<ParseException>(text) { parser.parseParametricClockConstraint(text) }
        }
        for (text in listOf("x < 3", "F -> ( x < 3 ) G")) {
            assertThrows<ParseException>(text) { parser.parseParameterConstraint(text) }
        }
    }
}
