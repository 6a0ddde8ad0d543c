package kiv.tl

import kiv.expr.Expr

/** A formula under an environment, a conjunction of what holds. */
case class Tlseq(tlseq_env: Expr, tlseq_expr: Expr)

/** The object a rule works on, the proof's devinfo, and whether the state normalises to dnf (else cnf). */
case class Tlstate[A](st_obj: A, st_devinfo: Devinfo = new Devinfo, st_dnf: Boolean = true) {
  def setSt_obj[B](obj: B): Tlstate[B] = Tlstate(obj, st_devinfo, st_dnf)
}

/** What kind of formula a rule applies to: the modality at its top ("" for any). */
case class Hashval(kind: String)

object Hashval {
  val hashval_box = Hashval("[")
  val hashval_dia = Hashval("\\<")
  val hashval_sdia = Hashval("\\<|")
}

/** A rule: r_func gives its options, each a name and a thunk that applies it; it fails where the rule does not apply. */
case class Tlrule[A, B](r_hash: Hashval, r_name: String, r_func: Tlstate[A] => List[(String, () => Tlstate[B])])

/** A rule whose test fails where it does not apply and otherwise hands its application a C. */
case class Primtlrule[A, B, C](primr_name: String, primr_hash: Hashval,
                               primr_testfunc: Tlstate[A] => C, primr_appfunc: (Tlstate[A], C) => Tlstate[B])

/**
 * A monotonicity lemma: prims_downfun gives the state that an inner rule works on, and the match;
 * prims_upfun lifts the inner rule's result back.
 */
case class Primsublem(prims_name: String,
                      prims_downfun: Tlstate[Tlseq] => (Tlstate[Tlseq], Map[String, Any]),
                      prims_upfun: (Tlstate[Tlseq], Map[String, Any], Tlstate[Tlseq]) => Tlstate[Tlseq])

/** Turns a rule into one that works inside a formula of kind strat_hash. */
class Strategy(val strat_hash: Hashval, val strat_fun: Tlrule[Tlseq, Tlseq] => Tlrule[Tlseq, Tlseq])
