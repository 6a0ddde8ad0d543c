/*
 * Runs a sublemma or strategy on the subformula at a path of 1-based argument positions: down cuts
 * the formula to it under the same environment, the inner rule runs there, and up writes its
 * result back into the original formula.
 */
package kiv.tl

import kiv.expr.{Ap, Expr}
import kiv.util.basicfuns

/** Lemmas and strategies applied to a subformula, given by its path of 1-based argument positions. */
object strategyfct {
  private def at(e: Expr, path: List[Int]): Expr = (path, e) match {
    case (Nil, _) => e
    // Path List(1) on a and b gives a; a position out of range or a non-application fails.
    case (n :: rest, Ap(_, args)) if n >= 1 && n <= args.length => at(args(n - 1), rest)
    case _ => throw basicfuns.fail
  }

  private def put(e: Expr, path: List[Int], sub: Expr): Expr = (path, e) match {
    case (Nil, _) => sub
    // No checks here: up only follows a down along the same path.
    case (n :: rest, Ap(f, args)) => Ap(f, args.updated(n - 1, put(args(n - 1), rest, sub)))
  }

  private def down(path: List[Int], st: Tlstate[Tlseq]) = st.setSt_obj(Tlseq(st.st_obj.tlseq_env, at(st.st_obj.tlseq_expr, path)))

  private def up(path: List[Int], st: Tlstate[Tlseq], result: Tlstate[Tlseq]) =
    result.setSt_obj(Tlseq(st.st_obj.tlseq_env, put(st.st_obj.tlseq_expr, path, result.st_obj.tlseq_expr)))

  def prims_path_prefix(path: List[Int], lem: Primsublem) = Primsublem(lem.prims_name,
    st => lem.prims_downfun(down(path, st)),
    (st, mt, rulest) => up(path, st, lem.prims_upfun(down(path, st), mt, rulest)))

  def s_path_prefix(path: List[Int], strategy: Strategy) = new Strategy(strategy.strat_hash, rule => {
    val inner = strategy.strat_fun(rule)
    Tlrule[Tlseq, Tlseq](inner.r_hash, inner.r_name, st =>
      inner.r_func(down(path, st)).map { case (name, apply) => (name, () => up(path, st, apply())) })
  })
}
