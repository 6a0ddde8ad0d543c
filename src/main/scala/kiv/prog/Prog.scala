package kiv.prog

import kiv.expr.{Expr, Xov, syntax}

/** Programs: skip, alpha; beta, if phi then alpha else beta, and parallel assignments. */
sealed abstract class Prog {
  /** Every variable that the program assigns, anywhere in it. */
  def asgvars: List[Xov] = (this match {
    case Parasg(asgs) => asgs.map(_.vari)
    case _ => syntax.parts(this).collect { case p: Prog => p.asgvars }.flatten
  }).distinct
  /** The assignments of a parallel assignment. */
  def assignlist1: List[Assign] = asInstanceOf[Parasg].asgs

  override def toString: String = {
    def branch(p: Prog) = p match { case _: Comp => "(" + p + ")" case _ => p.toString }
    this match {
      case Skip => "skip"
      case Comp(p1, p2) => branch(p1) + "; " + p2
      case Itlif(cond, p1, p2) => "if " + syntax.show(cond, 0) + " then " + branch(p1) + " else " + branch(p2)
      case Parasg(asgs) => asgs.map(a => a.vari + " := " + a.rterm.fold("?")(syntax.show(_, 6))).mkString(", ")
      case Progmv(name) => name
    }
  }
}

case object Skip extends Prog
case class Comp(prog1: Prog, prog2: Prog) extends Prog
case class Itlif(cond: Expr, prog1: Prog, prog2: Prog) extends Prog
case class Parasg(asgs: List[Assign]) extends Prog
/** A metavariable for a program ($alpha) or for a parallel assignment only ($parasg). */
case class Progmv(name: String) extends Prog

/** x := t, or the random assignment x := ?, which has no term. */
case class Assign(vari: Xov, rterm: Option[Expr]) {
  def term: Expr = rterm.get
  def rasgp: Boolean = rterm.isEmpty
}
