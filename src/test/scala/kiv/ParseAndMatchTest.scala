/*
 * Checks the parser, printer, matcher and substitution: printing a parsed lemma and reading it
 * back gives it again, syntax errors carry a position and a caret line, matching binds
 * metavariables that instantiation reuses, and substitution renames bound variables rather than
 * capture.
 */
package kiv

import org.junit.Assert._
import org.junit.Test

import kiv.basic.{KIVError, WithErrorPos}
import kiv.expr._
import kiv.mvmatch.Pat
import kiv.parser.Parse.parse_patexpr
import kiv.signature.globalsig
import kiv.util.{basicfuns, variables}

class ParseAndMatchTest {
  def p(s: String) = parse_patexpr(s).expr
  /**
   * Only basicfuns.fail counts as failing; any other exception escapes and errors the test.
   */
  def fails(f: => Any) = try { f; fail("no failure") } catch { case _: basicfuns.fail.type => }

  @Test def readsTheLemmasAndWhatItPrints() {
    val lemmas = List(
      """\A \G ((true -> $Phi1) -> (true -> $Phi2)) -> (($Env -> [ $alpha ] $Phi1) -> ($Env -> [ $alpha ] $Phi2))""",
      """\A \G ((true -> $Phi1) -> (true -> $Phi2)) -> (($Env -> \<| $alpha \|> $Phi1) -> ($Env -> \<| $alpha \|> $Phi2))""",
      """\< $alpha; $beta \> $phi <-> \< $alpha \> \< $beta \> $phi""",
      "\\< $alpha \\> $phi <-> ex $vl1. \\< $alpha \\> $psi and $chi",
      "[ $alpha ] $phi <-> all $vl1. [ $alpha ] $psi -> $chi",
      "\\<| $alpha \\|> $phi <-> \\<| $alpha \\|> true and all $vl1. \\<| $alpha \\|> $psi -> $chi",
      "\\< $parasg \\> $phi <-> $phi0",
      "\\< $parasg \\> $phi <-> ex $vl. $tau and $phi",
      "\\< $parasg \\> $phi <-> all $vl. $tau -> $phi",
      "\\< $parasg \\> $phi <-> ex $vl. $tau and $phi0",
      "\\< if $phi then $alpha else $beta \\> $psi <-> $phi and \\< $alpha \\> $psi or not $phi and \\< $beta \\> $psi",
      "\\< skip \\> $phi <-> $phi",
      "\\< x := y + 1, z := ? \\> f(x) = z",
      "[ if x = 0 then skip else x := x - 1 ] x' = x",
      "ex x, y. x = y and not \\G y = 1",
      "\\N \\G (x0 = x and x0' = x'') and lambda u. u * 2 = g(1.5, \"s\")",
      "(ex x. p(x)) -> a - (b - c) = (a - b) - c")
    // l is the message; the parsed form and the reparsed printed form must be equal.
    for (l <- lemmas) assertEquals(l, p(l), p(p(l).toString))
    // \A covers the whole implication, while \G covers only its left side.
    val Tl("\\A", Ap(Op("->"), List(Tl("\\G", _), _))) = p(lemmas.head)
    // The binder covers the conjunction, and not applies to the \G formula.
    val Bind("ex", List(_, _), Ap(Op("and"), List(_, Ap(Op("not"), List(Tl("\\G", _)))))) = p(lemmas(14))
  }

  @Test def aSyntaxErrorSaysWhere() {
    // The input has 17 characters, so its end is column 18 and the caret follows 17 spaces.
    try { p("\\< x := 1 \\> x = "); fail() } catch { case e: KIVError with WithErrorPos =>
      assertEquals(List("Syntax error at line 1, column 18: expected a variable, found the end",
                        "\\< x := 1 \\> x = ", "                 ^"), e.errorstringlist)
    }
  }

  @Test def matchesAndInstantiates() {
    // Binds $alpha to x := 1, $beta to y := x and $phi to y = 1.
    val mt = Pat.mtch(p("\\< $alpha; $beta \\> $phi"), p("\\< x := 1; y := x \\> y = 1"), Map())
    assertEquals(p("\\< x := 1 \\> \\< y := x \\> y = 1"), Pat.inst(p("\\< $alpha \\> \\< $beta \\> $phi"), mt))
    fails(Pat.mtch(p("\\< $parasg \\> $phi"), p("\\< skip \\> true"), Map()))
    // $vl binds the bound variable list u, v; $phi, bound twice, must match a both times.
    val mt2 = Pat.mtch(p("\\< $parasg \\> $phi and ex $vl. $phi"), p("\\< x := 1 \\> a and ex u, v. a"), Map())
    assertEquals(List(Xov("u"), Xov("v")), globalsig.vlmv.instantiate(mt2))
    assertEquals(p("a"), globalsig.phimv.instantiate(mt2))
    // A repeated metavariable needs equal parts, and a differs from b.
    fails(Pat.mtch(p("$phi and $phi"), p("a and b"), Map()))
    // An unbound metavariable throws KIVError, not fail.
    try { globalsig.phi0mv.instantiate(mt2); fail() } catch { case _: KIVError => }
  }

  @Test def substAvoidsCapture() {
    val x = Xov("x"); val y = Xov("y")
    // Bound y would capture the y in y + 1, so it becomes y0, primed uses included.
    assertEquals(p("ex y0. y0 = y + 1 and y0' = x'"), p("ex y. y = x and y' = x'").subst(List(x), List(p("y + 1")), false, false))
    // With the fourth flag true, the capture fails instead.
    fails(p("ex y. y = x").subst(List(x), List(y), false, true))
    assertEquals(p("x0' = y"), p("x' = y").replace(List(x), List(Xov("x0")), true))
    // Only the forbidden x is renamed.
    assertEquals(List(Xov("x0"), y), variables.get_new_vars_if_needed(List(x, y), List(x)))
    assertEquals(List(x), p("[ x := 1 ] x' = y''").futurevars.filter(_ == x))
  }
}
