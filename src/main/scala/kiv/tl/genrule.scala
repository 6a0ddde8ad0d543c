/*
 * Builds rules from patterns, from lemmas L <-> R, optionally guarded as Pre -> (L <-> R), and
 * from monotony lemmas as context sublemmas. A lemma rule's test matches L against the formula,
 * needs prefun to turn the instantiated Pre into true, and lets the parameter function add
 * bindings. The application forces that match and puts R, instantiated, in place of the formula,
 * keeping the environment.
 */
package kiv.tl

import kiv.expr.{Ap, Expr, Modal, Op, Tl}
import kiv.mvmatch.{Pat, PatExpr}
import kiv.tl.param.Paramfun
import kiv.util.basicfuns

/** Rules made from patterns and lemmas. */
object genrule {
  private def sides(e: Expr, op: String) = e match {
    case Ap(Op(`op`), List(l, r)) => (l, r)
    // Throws IllegalArgumentException, not fail, so orl does not catch it and a malformed lemma
    // stops rule construction.
    case _ => throw new IllegalArgumentException("not a lemma " + op + ": " + e)
  }
  /**
   * Every non-modal left side shares one hash.
   */
  private def hash(e: Expr) = Hashval(e match { case Modal(kind, _, _) => kind case _ => "" })
  private val nosparam: Paramfun = (st, mt) => () => mt

  /** Matches the Tlseq with inpat, runs sparam, and gives outpat instantiated. */
  def pprimrule(name: String, inpat: Pat[Tlseq], outpat: Pat[Tlseq], sparam: Paramfun): Primtlrule[Tlseq, Tlseq, LTLMT] =
    // The application replaces the whole Tlseq, environment included.
    Primtlrule(name, Hashval(""), st => sparam(st, inpat.matches(st.st_obj, Map())),
               (st, lt) => st.setSt_obj(outpat.instantiate(lt())))

  /** Lemma Pre -> (L <-> R); pre turns the instantiated Pre, under the same environment, into true or fails. */
  private def lemrule(name: String, pre: Option[Expr], lr: Expr, sparam: Paramfun,
                      prefun: Tlstate[Tlseq] => Tlstate[Tlseq]): Primtlrule[Tlseq, Tlseq, LTLMT] = {
    val (l, r) = sides(lr, "<->")
    Primtlrule(name, hash(l), st => {
      // Only the formula is matched; the environment takes no part in the match.
      val mt = Pat.mtch(l, st.st_obj.tlseq_expr, Map())
      pre.foreach { p =>
        // Example: lemma $phi -> ($phi and $psi <-> $psi) on a = 1 and b = 2 under environment a =
        // 1 hands prefun the formula a = 1 under that same environment.
        val prest = st.setSt_obj(Tlseq(st.st_obj.tlseq_env, Pat.inst(p, mt).asInstanceOf[Expr]))
        if (!prefun(prest).st_obj.tlseq_expr.truep) throw basicfuns.fail
      }
      // Runs only once the precondition holds, and its thunk is what the application forces.
      sparam(st, mt)
    }, (st, lt) => st.setSt_obj(Tlseq(st.st_obj.tlseq_env, Pat.inst(r, lt()).asInstanceOf[Expr])))
  }

  def primr_mlem(name: String, lemma: PatExpr) = primr_pmlem(name, lemma, nosparam)

  def primr_pmlem(name: String, lemma: PatExpr, sparam: Paramfun) = lemrule(name, None, lemma.expr, sparam, identity)

  def primr_mlem_pre(name: String, lemma: PatExpr, prefun: Tlstate[Tlseq] => Tlstate[Tlseq]) =
    primr_pmlem_pre(name, lemma, nosparam, prefun)

  def primr_pmlem_pre(name: String, lemma: PatExpr, sparam: Paramfun, prefun: Tlstate[Tlseq] => Tlstate[Tlseq]) = {
    // The outermost -> splits Pre from L <-> R.
    val (pre, lr) = sides(lemma.expr, "->")
    lemrule(name, Some(pre), lr, sparam, prefun)
  }

  def primr_set_name[A, B, C](name: String, r: Primtlrule[A, B, C]) = r.copy(primr_name = name)

  /** r, applying only in a state that normalises to dnf. */
  def primr_dnfp[A, B, C](r: Primtlrule[A, B, C]) =
    // The flag is read at test time; the wrapped rule itself is unchanged.
    r.copy(primr_testfunc = (st: Tlstate[A]) => if (st.st_dnf) r.primr_testfunc(st) else throw basicfuns.fail)

  def primr_cnfp[A, B, C](r: Primtlrule[A, B, C]) =
    r.copy(primr_testfunc = (st: Tlstate[A]) => if (!st.st_dnf) r.primr_testfunc(st) else throw basicfuns.fail)

  /** Lemma \A \G ((E1 -> F1) -> (E2 -> F2)) -> ((G1 -> H1) -> (G2 -> H2)), each X -> Y read as a Tlseq. */
  def primsublem(name: String, lemma: PatExpr): Primsublem = {
    def imp(e: Expr) = sides(e, "->")
    // A lemma not of this shape throws MatchError here.
    val (inner, outer) = lemma.expr match { case Tl("\\A", body) => imp(body) }
    val (down, up) = inner match { case Tl("\\G", body) => imp(body) }
    val ((e1, f1), (e2, f2)) = (imp(down), imp(up))
    val ((g1, h1), (g2, h2)) = { val (g, h) = imp(outer); (imp(g), imp(h)) }
    def tlseq(env: Expr, fma: Expr, mt: Map[String, Any]) = Tlseq(Pat.inst(env, mt).asInstanceOf[Expr], Pat.inst(fma, mt).asInstanceOf[Expr])
    Primsublem(name,
      st => {
        // The environment is matched first and the formula extends that map, so shared
        // metavariables must agree; with the box lemma, [ x := 1 ] \< skip \> x = 1 under a = 1
        // goes down as \< skip \> x = 1 under true.
        val mt = Pat.mtch(h1, st.st_obj.tlseq_expr, Pat.mtch(g1, st.st_obj.tlseq_env, Map()))
        (st.setSt_obj(tlseq(e1, f1, mt)), mt)
      },
      (st, mt, rulest) => {
        // The inner result must fit E2 -> F2 under the same bindings; x = 1 binds $Phi2, giving [
        // x := 1 ] x = 1 under a = 1.
        val mt2 = Pat.mtch(f2, rulest.st_obj.tlseq_expr, Pat.mtch(e2, rulest.st_obj.tlseq_env, mt))
        rulest.setSt_obj(tlseq(g2, h2, mt2))
      })
  }
}
