package kiv.mvmatch

import kiv.basic.KIVError
import kiv.expr.{Expr, Mv, Xov, syntax}
import kiv.prog.{Parasg, Prog, Progmv}
import kiv.tl.Tlseq
import kiv.util.basicfuns

/**
 * A pattern for values of type A. Matching it against a value extends a match (metavariable name
 * -> value) or fails; instantiating it with a match gives the value.
 */
abstract class Pat[A] {
  def matches(obj: A, mt: Map[String, Any]): Map[String, Any]
  def instantiate(mt: Map[String, Any]): A
}

object Pat {
  implicit def pair[A, B](p: (Pat[A], Pat[B])): Pat[(A, B)] = PatPair.toPatPair(p)

  /** A metavariable for a value of type A as a whole (a program, a variable list). */
  def mv[A](name: String): Pat[A] = new Pat[A] {
    def matches(obj: A, mt: Map[String, Any]) = bind(name, obj, mt)
    def instantiate(mt: Map[String, Any]) = lookup(name, mt).asInstanceOf[A]
  }

  def bind(name: String, value: Any, mt: Map[String, Any]) = mt.get(name) match {
    case Some(old) => if (old == value) mt else throw basicfuns.fail
    case None => mt + (name -> value)
  }

  def lookup(name: String, mt: Map[String, Any]) =
    mt.getOrElse(name, throw new KIVError("unbound metavariable " + name))

  /** A variable list that is one metavariable ($vl). */
  private object Vlmv {
    def unapply(x: Any) = x match { case List(Xov(n)) if n.startsWith("$") => Some(n) case _ => None }
  }

  /** Matches a syntax tree with metavariables against one without. */
  def mtch(pat: Any, obj: Any, mt: Map[String, Any]): Map[String, Any] = (pat, obj) match {
    case (Mv(n), e: Expr) => bind(n, e, mt)
    case (Progmv(n), p: Prog) =>
      if (n.startsWith("$parasg") && !p.isInstanceOf[Parasg]) throw basicfuns.fail
      bind(n, p, mt)
    case (Vlmv(n), l: List[_]) => bind(n, l, mt)
    case (pl: List[_], ol: List[_]) =>
      if (pl.length != ol.length) throw basicfuns.fail
      (pl zip ol).foldLeft(mt)((m, po) => mtch(po._1, po._2, m))
    case (pp: Product, op: Product) if pp.getClass == op.getClass =>
      (pp.productIterator zip op.productIterator).foldLeft(mt)((m, po) => mtch(po._1, po._2, m))
    case _ => if (pat == obj) mt else throw basicfuns.fail
  }

  def inst(pat: Any, mt: Map[String, Any]): Any = pat match {
    case Mv(n) => lookup(n, mt)
    case Progmv(n) => lookup(n, mt)
    case Vlmv(n) => lookup(n, mt)
    case _ => syntax.rebuild(pat)(inst(_, mt))
  }
}

/** An expression that may hold metavariables. */
case class PatExpr(expr: Expr) extends Pat[Expr] {
  def matches(obj: Expr, mt: Map[String, Any]) = Pat.mtch(expr, obj, mt)
  def instantiate(mt: Map[String, Any]) = Pat.inst(expr, mt).asInstanceOf[Expr]
  override def toString = expr.toString
}

case class PatPair[A, B](p1: Pat[A], p2: Pat[B]) extends Pat[(A, B)] {
  def matches(obj: (A, B), mt: Map[String, Any]) = p2.matches(obj._2, p1.matches(obj._1, mt))
  def instantiate(mt: Map[String, Any]) = (p1.instantiate(mt), p2.instantiate(mt))
}

object PatPair {
  def toPatPair[A, B](p: (Pat[A], Pat[B])): PatPair[A, B] = PatPair(p._1, p._2)
}

case class PatTlseq(envpat: PatExpr, exprpat: PatExpr) extends Pat[Tlseq] {
  def matches(obj: Tlseq, mt: Map[String, Any]) = exprpat.matches(obj.tlseq_expr, envpat.matches(obj.tlseq_env, mt))
  def instantiate(mt: Map[String, Any]) = Tlseq(envpat.instantiate(mt), exprpat.instantiate(mt))
}
