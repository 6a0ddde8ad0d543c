/*
 * Runs the temporal-logic rules on small sequents, comparing each rule's options with its function
 * form and with expected sequents read through the parser. A state is built from a formula, an
 * environment and the dnf flag with a fresh Devinfo, and fails accepts only basicfuns.fail.
 */
package kiv

import org.junit.Assert._
import org.junit.Test

import kiv.expr.Expr
import kiv.parser.Parse.parse_patexpr
import kiv.signature.globalsig
import kiv.tl._
import kiv.tl.dl._
import kiv.tl.ax._
import kiv.util.basicfuns

class RulesTest {
  type Fun = Tlstate[Tlseq] => Tlstate[Tlseq]
  def p(s: String) = parse_patexpr(s).expr
  def st(fma: String, env: String, dnf: Boolean) = Tlstate(Tlseq(p(env), p(fma)), new Devinfo, dnf)
  def fails(f: => Any) = try { f; fail("applies") } catch { case _: basicfuns.fail.type => }
  /** The options' resulting sequents, each read back from the printed form. */
  def run(rule: Tlrule[Tlseq, Tlseq], fma: String, env: String = "true", dnf: Boolean = true) =
    // Forces each option's application in turn, all from the same starting state.
    rule.r_func(st(fma, env, dnf)).map { case (_, apply) => seq(apply()) }
  def runf(f: Fun, fma: String, env: String = "true", dnf: Boolean = true) = seq(f(st(fma, env, dnf)))
  /**
   * The environment is compared by its printed form, the formula as an expression.
   */
  def seq(s: Tlstate[Tlseq]) = (s.st_obj.tlseq_env.toString, s.st_obj.tlseq_expr)
  def check(expected: String, got: (String, Expr), env: String = "true") = assertEquals((p(env).toString, p(expected)), got)

  @Test def axRules() {
    val env = "a = 1 and not b = 2"
    for ((rule, f) <- List[(Tlrule[Tlseq, Tlseq], Fun)]((ax_true, ax_true_fun), (ax_false, ax_false_fun), (prop_ax, prop_ax_fun))) {
      // ax_false turns b = 2, negated in the environment, into false; the others turn a = 1 into
      // true.
      val (fma, result) = if (rule == ax_false) ("b = 2", "false") else ("a = 1", "true")
      assertEquals(List(runf(f, fma, env)), run(rule, fma, env))
      check(result, runf(f, fma, env), env)
      // A formula equal to the whole environment, or true, is refused.
      for (refused <- List(env, "true")) { fails(run(rule, refused, env)); fails(runf(f, refused, env)) }
    }
    // prop_ax_fun also turns the negated b = 2 into false.
    check("false", runf(prop_ax_fun, "b = 2", env), env)
  }

  @Test def lemmasWithAPrecondition() {
    val pre = ax_primmlem_pre("pre", parse_patexpr("$phi -> ($phi and $psi <-> $psi)"))
    val ppre = ax_primpmlem_pre("ppre", parse_patexpr("$phi -> ($phi and $psi <-> $phi0)"),
      param.mksparam_app(globalsig.psimv, globalsig.phi0mv, (e: Expr) => e))
    for (r <- List(pre, ppre)) {
      // Under environment a = 1 the precondition a = 1 holds, so c is the match thunk the
      // application forces; under true the test fails.
      val c = r.primr_testfunc(st("a = 1 and b = 2", "a = 1", true))
      check("b = 2", seq(r.primr_appfunc(st("a = 1 and b = 2", "a = 1", true), c)), "a = 1")
      fails(r.primr_testfunc(st("a = 1 and b = 2", "true", true)))
    }
    assertEquals("ppre", ppre.primr_name)
  }

  @Test def monotonyStrategiesApplyTheInnerRule() {
    for ((strategy, f, m) <- List[(Strategy, Fun => Fun, String)]((dl_box_lem, dl_box_lem_fun, "[ x := 1 ]"),
        (dl_sdia_lem, dl_sdia_lem_fun, "\\<| x := 1 \\|>"), (dl_dia_lem, dl_dia_lem_fun, "\\< x := 1 \\>"))) {
      // Each strategy applies dl_dia_skp below its own modality and keeps the environment; it
      // fails with no skip below, or where the inner rule refuses.
      check(s"$m x = 1", run(strategy.strat_fun(dl_dia_skp), s"$m \\< skip \\> x = 1", "a = 1").head, "a = 1")
      check(s"$m x = 1", runf(f(dl_dia_skp_fun), s"$m \\< skip \\> x = 1", "a = 1"), "a = 1")
      fails(run(strategy.strat_fun(dl_dia_skp), s"$m x = 1"))
      fails(runf(f(dl_dia_skp_fun), s"$m \\< x := 2 \\> x = 1"))
    }
    // The box strategy refuses a diamond.
    fails(run(dl_box_lem.strat_fun(dl_dia_skp), "\\< x := 1 \\> \\< skip \\> x = 1"))
  }

  @Test def contextLemmasWorkAtPathOne() {
    val fma = "\\< x := 1 \\> \\< skip \\> x = 1 and y = 2"
    // At path 1 only the left conjunct loses its skip.
    check("\\< x := 1 \\> x = 1 and y = 2", run(dl_dia_ctxtlem.strat_fun(dl_dia_skp), fma).head)
    check("\\< x := 1 \\> x = 1 and y = 2", runf(dl_dia_ctxtlem_fun(dl_dia_skp_fun), fma))
    val (down, mt) = dl_dia_ctxtprimlem.prims_downfun(st(fma, "true", true))
    // downfun and upfun by hand, with dl_dia_skp_fun in between, give the same sequent.
    check("\\< x := 1 \\> x = 1 and y = 2", seq(dl_dia_ctxtprimlem.prims_upfun(st(fma, "true", true), mt, dl_dia_skp_fun(down))))
    // Path 1 misses a skip in the second conjunct, and a formula that is no conjunction fails too.
    fails(run(dl_dia_ctxtlem.strat_fun(dl_dia_skp), "y = 2 and \\< x := 1 \\> \\< skip \\> x = 1"))
    fails(run(dl_dia_ctxtlem.strat_fun(dl_dia_skp), "\\< x := 1 \\> \\< skip \\> x = 1"))
  }

  /**
   * Composition nests the diamonds, if splits by the condition and skip disappears; each refuses
   * other programs.
   */
  @Test def diaCompIfSkip() {
    check("\\< x := 1 \\> \\< y := x \\> y = 1", run(dl_dia_comp, "\\< x := 1; y := x \\> y = 1").head)
    check("x = 0 and \\< y := 1 \\> y = 1 or not x = 0 and \\< y := 2 \\> y = 1",
          runf(dl_dia_if_fun, "\\< if x = 0 then y := 1 else y := 2 \\> y = 1"))
    check("x = 1", run(dl_dia_skp, "\\< skip \\> x = 1").head)
    fails(run(dl_dia_comp, "\\< x := 1 \\> y = 1"))
    fails(dl_dia_if_fun(st("\\< skip \\> y = 1", "true", true)))
  }

  @Test def splitsKeepTheFutureVariables() {
    val chi = "(ex x0. x0 = X and x0' = x' and \\N \\G (x0 = x and x0' = x') and x0' = x0)"
    // The postcondition x' = x becomes x0' = x0 inside chi, with x0 = X for the X bound outside.
    check(s"ex X. \\< x := x + 1 \\> x = X and $chi", run(dl_dia_split, "\\< x := x + 1 \\> x' = x").head)
    check(s"all X. [ x := x + 1 ] x = X -> $chi", runf(dl_box_split_fun, "[ x := x + 1 ] x' = x"))
    check(s"\\<| x := x + 1 \\|> true and (all X. \\<| x := x + 1 \\|> x = X -> $chi)",
          runf(dl_sdia_split_fun, "\\<| x := x + 1 \\|> x' = x"))
    val s = st("\\< x := 1; y := 2 \\> y' = x", "true", true)
    assertEquals(p("ex X, Y. \\< x := 1; y := 2 \\> (x = X and y = Y) and (ex y0. y0 = Y and y0' = y' and \\N \\G (y0 = y and y0' = y') and y0' = X)"),
                 dl_dia_split_fun(s).st_obj.tlseq_expr)
    // The devinfo shared through s already holds X and Y from the call above, so the fresh names
    // are X0 and Y0.
    assertTrue(dl_dia_split_fun(s).st_obj.tlseq_expr.toString.startsWith("ex X0, Y0."))   // the devinfo holds X, Y
    // A postcondition without a primed variable is refused.
    fails(run(dl_dia_split, "\\< x := x + 1 \\> x = 2"))
  }

  @Test def diaAsgSubstitutes() {
    // Both assignments use the old values: x = y becomes y + 1 = x.
    check("y + 1 = x", run(dl_dia_asg, "\\< x := y + 1, y := x \\> x = y").head)
    fails(run(dl_dia_asg, "\\< x := 1 \\> \\< y := x \\> y = 1"))
    fails(run(dl_dia_asg, "\\< x := ? \\> x = 1"))
    // Only a single parallel assignment is taken; nested diamonds, x := ? and sequences fail.
    fails(run(dl_dia_asg, "\\< x := 1; y := 2 \\> x = 1"))
  }

  @Test def elimDiaAsgByNormalForm() {
    val fma = "\\< x := y + 1, z := ? \\> x = z"
    check("ex x, z. x = y + 1 and x = z", run(dl_elim_dia_asg_dnf, fma).head)
    check("all x, z. x = y + 1 -> x = z", runf(dl_elim_dia_asg_cnf_fun, fma, dnf = false))
    check("ex x, z. x = y + 1 and x = z", run(dl_elim_dia_asg, fma).head)
    // dl_elim_dia_asg picks ex with and when the dnf flag holds, and all with -> otherwise.
    check("all x, z. x = y + 1 -> x = z", run(dl_elim_dia_asg, fma, dnf = false).head)
    fails(run(dl_elim_dia_asg_dnf, fma, dnf = false))
    // An assigned variable read on its own right side is refused here; the tl_dnf form renames it
    // to x0.
    fails(run(dl_elim_dia_asg, "\\< x := x + 1 \\> x = 2"))
    check("ex x0. x0 = x + 1 and x0 = 2", runf(dl_dia_asg_tl_dnf_fun, "\\< x := x + 1 \\> x = 2"))
    check("ex x0, z. x0 = x + 1 and x0 = z", run(dl_dia_asg_tl_dnf, "\\< x := x + 1, z := ? \\> x = z").head)
    // The dnf variant refuses a state without the flag.
    fails(run(dl_dia_asg_tl_dnf, "\\< x := x + 1 \\> x = 2", dnf = false))
  }

  @Test def tablesApplyAsTheRulesTheyName() {
    val fmas = List("\\< x := 1; y := x \\> y = 1", "\\< skip \\> x = 1", "\\< x := y + 1, y := x \\> x = y",
                    "\\< x := y + 1, y := x \\> x = y", "\\< if x = 0 then y := 1 else y := 2 \\> y = 1")
    val rules = List(dl_dia_comp, dl_dia_skp, dl_dia_asg, dl_dia_asg_tl_dnf, dl_dia_if)
    // Walks the three tables in step with the rules they name and a formula for each.
    for ((((hash, name, rule), f0, (h, f)), (r, fma)) <- dl_simps.lazyZip(dl_simp_funs0).lazyZip(dl_simp_funs).toList zip (rules zip fmas)) {
      assertEquals((r.r_name, Hashval.hashval_dia, Hashval.hashval_dia), (name, hash, h))
      assertEquals(run(r, fma), run(rule, fma))
      // The function tables give the same single sequent, so distinct leaves one.
      assertEquals(run(r, fma), List(runf(f0, fma), runf(f, fma)).distinct)
    }
    val fma = "\\< x := 1 \\> \\< skip \\> x = 1 and y = 2"
    // The first context table entry, given dl_dia_skp_fun, works at path 1 like dl_dia_ctxtlem.
    check("\\< x := 1 \\> x = 1 and y = 2", runf(dl_ctxtlem_funs.head._2(dl_dia_skp_fun), fma))
    check("\\< x := 1 \\> x = 1", runf(dl_lem_funs.head._2(dl_dia_skp_fun), "\\< x := 1 \\> \\< skip \\> x = 1"))
  }
}
