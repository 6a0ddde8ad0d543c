package kiv.signature

import kiv.expr.{Expr, Mv, Op, Xov}
import kiv.mvmatch.{Pat, PatExpr}
import kiv.prog.Prog

/** The metavariables of the rules, the same as the $names of the parsed lemmas. */
object globalsig {
  val envmv = PatExpr(Mv("$Env"))
  val phimv = PatExpr(Mv("$phi"))
  val phi0mv = PatExpr(Mv("$phi0"))
  val psimv = PatExpr(Mv("$psi"))
  val chimv = PatExpr(Mv("$chi"))
  val taumv = PatExpr(Mv("$tau"))
  val alphamv: Pat[Prog] = Pat.mv("$alpha")
  val parasgmv: Pat[Prog] = Pat.mv("$parasg")
  val vlmv: Pat[List[Xov]] = Pat.mv("$vl")
  val vl1mv: Pat[List[Xov]] = Pat.mv("$vl1")
  val bool_true = PatExpr(Op("true"))
  val bool_false = PatExpr(Op("false"))
}
