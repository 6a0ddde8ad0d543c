package kiv.expr

import kiv.prog.{Assign, Prog}
import kiv.util.{basicfuns, variables => vars}

/**
 * Expressions: formulas and terms. Connectives and equality are applications of operators; a
 * pattern may hold metavariables (Mv). Printed in the syntax that Parse.parse_patexpr reads.
 */
sealed abstract class Expr {
  def truep = this == Op("true")
  def falsep = this == Op("false")
  def opp = isInstanceOf[Op]
  def xovp = isInstanceOf[Xov]
  def primep = this match { case Prime(_, 1) => true case _ => false }
  def dprimep = this match { case Prime(_, 2) => true case _ => false }
  def app = isInstanceOf[Ap]
  def apexprs = asInstanceOf[Ap].args
  def conp = this match { case Ap(Op("and"), List(_, _)) => true case _ => false }
  def fma1 = apexprs(0)
  def fma2 = apexprs(1)
  def allp = this match { case Bind("all", _, _) => true case _ => false }
  def exp = this match { case Bind("ex", _, _) => true case _ => false }
  def lambdap = this match { case Bind("lambda", _, _) => true case _ => false }
  def fma = asInstanceOf[Bind].body
  def lambdaexpr = fma
  def numintp = this match { case Literal(t) => t.forall(_.isDigit) case _ => false }
  def numexprp = this match { case Literal(t) => t.head.isDigit && t.contains('.') case _ => false }
  def numstringp = this match { case Literal(t) => t.head == '"' case _ => false }

  /** Every variable that occurs, free or bound. */
  def variables: List[Xov] = syntax.variables(this)
  def free: List[Xov] = syntax.free(this)
  /** The variables that occur primed or double-primed. */
  def futurevars: List[Xov] = syntax.futurevars(this)
  /** Renames the free vars to newvars; where primes, their primed occurrences too. */
  def replace(vars: List[Xov], newvars: List[Xov], primes: Boolean): Expr =
    syntax.subst(this, (vars zip newvars).toMap, primes, false).asInstanceOf[Expr]
  /**
   * Substitutes terms for the free vars, renaming bound variables that would capture a term's
   * variable, or failing there where capturefail. Where primes, a primed occurrence takes the
   * primed term, which must be a variable.
   */
  def subst(vars: List[Xov], terms: List[Expr], primes: Boolean, capturefail: Boolean): Expr =
    syntax.subst(this, (vars zip terms).toMap, primes, capturefail).asInstanceOf[Expr]

  override def toString = syntax.show(this, 0)
}

/** A variable; one whose name starts with an upper-case letter is static, the others flexible. */
case class Xov(name: String) extends Expr
/** x' (n = 1) or x'' (n = 2). */
case class Prime(vari: Xov, n: Int) extends Expr
/** An operator: a function or predicate symbol, a connective, true or false. */
case class Op(name: String) extends Expr
case class Ap(fct: Expr, args: List[Expr]) extends Expr
/** all, ex or lambda. */
case class Bind(kind: String, vl: List[Xov], body: Expr) extends Expr
/** A number (42, 1.5) or a string ("abc"), as written. */
case class Literal(text: String) extends Expr
/** [ prog ] fma, \< prog \> fma or \<| prog \|> fma, by kind "[", "\\<" or "\\<|". */
case class Modal(kind: String, prog: Prog, body: Expr) extends Expr
/** \A (closure), \G (always) or \N (weak next). */
case class Tl(op: String, body: Expr) extends Expr
/** A metavariable for a formula or a term. */
case class Mv(name: String) extends Expr

object exprfuns {
  def mkneg(phi: Expr): Expr = Ap(Op("not"), List(phi))
  def mkeq(t1: Expr, t2: Expr): Expr = Ap(Op("="), List(t1, t2))
}

object exprconstrs {
  def mkprime(x: Xov): Expr = Prime(x, 1)
  def mkex(vl: List[Xov], fma: Expr): Expr = Bind("ex", vl, fma)
  def mkwnx(fma: Expr): Expr = Tl("\\N", fma)
  def mkalw(fma: Expr): Expr = Tl("\\G", fma)
}

object formulafct {
  def mk_conjunction(fmas: List[Expr]): Expr =
    if (fmas.isEmpty) Op("true") else fmas.reduceLeft((a, b) => Ap(Op("and"), List(a, b)))
}

/** Walks and rebuilds syntax trees of case classes, and prints them. */
object syntax {
  def parts(x: Any): List[Any] = x match { case p: Product => p.productIterator.toList case _ => Nil }

  /** x with f applied to each of its direct parts. */
  def rebuild(x: Any)(f: Any => Any): Any = x match {
    case l: List[_] => l.map(f)
    case p: Product if p.productArity > 0 =>
      p.getClass.getConstructors()(0).newInstance(p.productIterator.map(f(_).asInstanceOf[AnyRef]).toSeq: _*)
    case _ => x
  }

  def variables(x: Any): List[Xov] = (x match {
    case v: Xov => List(v)
    case _ => parts(x).flatMap(variables)
  }).distinct

  def free(x: Any): List[Xov] = (x match {
    case v: Xov => List(v)
    case Prime(v, _) => List(v)
    case Bind(_, vl, body) => free(body).filterNot(vl.contains)
    case _ => parts(x).flatMap(free)
  }).distinct

  def futurevars(x: Any): List[Xov] = (x match {
    case Prime(v, _) => List(v)
    case _ => parts(x).flatMap(futurevars)
  }).distinct

  def subst(x: Any, s: Map[Xov, Expr], primes: Boolean, capturefail: Boolean): Any = x match {
    case v: Xov => s.getOrElse(v, v)
    case Prime(v, n) if primes && s.contains(v) => s(v) match { case w: Xov => Prime(w, n) case _ => throw basicfuns.fail }
    case Prime(_, _) => x
    case Assign(v, t) => s.getOrElse(v, v) match {
      case w: Xov => Assign(w, t.map(subst(_, s, primes, capturefail).asInstanceOf[Expr]))
      case _ => throw basicfuns.fail
    }
    case Bind(kind, vl, body) =>
      val bodyfree = free(body)
      val s1 = s.filter { case (v, _) => !vl.contains(v) && bodyfree.contains(v) }
      val incoming = s1.values.toList.flatMap(free)
      val clash = vl.filter(incoming.contains)
      if (clash.nonEmpty && capturefail) throw basicfuns.fail
      val fresh = vars.get_new_vars_if_needed(clash, incoming ::: variables(body) ::: vl)
      val ren: Map[Xov, Expr] = (clash zip fresh).toMap
      Bind(kind, vl.map(v => ren.getOrElse(v, v).asInstanceOf[Xov]),
           subst(subst(body, ren, true, false), s1, primes, capturefail).asInstanceOf[Expr])
    case _ => rebuild(x)(subst(_, s, primes, capturefail))
  }

  /** Binary operators by binding strength; all associate to the left but ->. */
  val binops = Map("<->" -> 1, "->" -> 2, "or" -> 3, "and" -> 4,
                   "=" -> 6, "<" -> 6, "<=" -> 6, ">" -> 6, ">=" -> 6, "+" -> 7, "-" -> 7, "*" -> 8, "/" -> 8)
  val closing = Map("[" -> "]", "\\<" -> "\\>", "\\<|" -> "\\|>")

  /** e in a place that needs binding strength ctx; 0 where nothing follows. */
  def show(e: Expr, ctx: Int): String = {
    def par(level: Int, s: String) = if (level < ctx) "(" + s + ")" else s
    e match {
      case Ap(Op(op), List(a, b)) if binops.contains(op) =>
        val l = binops(op)
        val (la, lb) = if (op == "->") (l + 1, l) else (l, l + 1)
        par(l, show(a, la) + " " + op + " " + show(b, lb))
      case Ap(Op("not"), List(a)) => par(5, "not " + show(a, 5))
      case Ap(f, args) => show(f, 9) + "(" + args.map(show(_, 0)).mkString(", ") + ")"
      case Modal(kind, prog, fma) => par(5, kind + " " + prog + " " + closing(kind) + " " + show(fma, 5))
      case Tl("\\A", fma) => par(1, "\\A " + show(fma, 0))
      case Tl(op, fma) => par(5, op + " " + show(fma, 5))
      case Bind(kind, vl, body) => par(1, kind + " " + vl.mkString(", ") + ". " + show(body, 0))
      case Prime(v, n) => v.name + "'" * n
      case Xov(name) => name
      case Op(name) => name
      case Literal(text) => text
      case Mv(name) => name
    }
  }
}
