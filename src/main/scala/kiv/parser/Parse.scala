/*
 * Reads formula text into Expr trees. Parser tokenises the whole text first, then parses binary
 * operators by precedence climbing over syntax.binops. Unary connectives, binders and modal
 * brackets around programs sit below that. Every syntax error becomes a ParseError whose lines
 * give the position, the offending source line and a caret under the column.
 */
package kiv.parser

import kiv.basic.{KIVError, WithErrorPos}
import kiv.expr._
import kiv.mvmatch.PatExpr
import kiv.prog._

object Parse {
  /** Reads a formula or term, which may hold metavariables ($name). */
  def parse_patexpr(text: String): PatExpr = PatExpr(new Parser(text).whole())
}

/**
 * head is the message, so the list must be non-empty.
 */
class ParseError(val errorstringlist: List[String]) extends KIVError(errorstringlist.head) with WithErrorPos

private class Parser(text: String) {
  /**
   * Longer symbols come first, so "\<|" is not read as "\<", and "<->" is not read as "<" then
   * "->". Names may start with $ and end in up to two primes.
   */
  private val token = """\s*(\\<\||\\\|>|\\<|\\>|\\[AGN]|<->|->|:=|<=|>=|[<>=+\-*/()\[\],.;?]|\$?[A-Za-z_]\w*'{0,2}|\d+(\.\d+)?|"[^"]*")""".r
  private val keywords = Set("true", "false", "not", "and", "or", "ex", "all", "lambda", "skip", "if", "then", "else")

  // (token, offset); "" at the end of the text
  private val toks: Vector[(String, Int)] = {
    var pos = 0
    val ts = Vector.newBuilder[(String, Int)]
    // Trailing whitespace ends the loop without error. Each token's offset skips the whitespace
    // before it.
    while (text.substring(pos).trim.nonEmpty) {
      val m = token.findPrefixMatchOf(text.substring(pos)).getOrElse(err("a symbol", pos))
      ts += ((m.group(1), pos + m.start(1)))
      pos += m.end
    }
    // The "" sentinel lets peek at the end return "" without running past the vector.
    ts += (("", text.length))
    ts.result()
  }
  private var i = 0

  private def peek = toks(i)._1
  private def next() = { i += 1; toks(i - 1)._1 }
  private def expect(t: String) = if (peek == t) next() else err("'" + t + "'", toks(i)._2)

  private def err(what: String, pos: Int): Nothing = {
    val line = text.take(pos).count(_ == '\n')
    val col = pos - text.lastIndexOf('\n', pos - 1) - 1
    val found = if (pos < text.length) "'" + text.substring(pos).takeWhile(!_.isWhitespace) + "'" else "the end"
    throw new ParseError(List(s"Syntax error at line ${line + 1}, column ${col + 1}: expected $what, found $found",
                              text.linesIterator.drop(line).nextOption().getOrElse(""), " " * col + "^"))
  }

  def whole(): Expr = { val e = expr(1); if (peek != "") err("an operator or the end", toks(i)._2); e }

  private def list[A](item: () => A): List[A] = { val a = item(); if (peek == ",") { next(); a :: list(item) } else List(a) }

  private def ident() = if (peek.matches("[A-Za-z_]\\w*") && !keywords(peek)) next() else err("a variable", toks(i)._2)

  private def expr(min: Int): Expr = {
    var left = unary()
    // The right operand is parsed one level tighter, so operators associate left: "a - b - c" is
    // (a - b) - c. The exception is ->, which reuses its own level, so "a -> b -> c" is a -> (b ->
    // c).
    while (syntax.binops.get(peek).exists(_ >= min)) {
      val op = next()
      val l = syntax.binops(op)
      left = Ap(Op(op), List(left, expr(if (op == "->") l else l + 1)))
    }
    left
  }

  private def unary(): Expr = peek match {
    // Level 5 binds tighter than and but looser than =, so "not x = y" is not (x = y).
    case "not" => next(); Ap(Op("not"), List(expr(5)))
    case "\\G" | "\\N" => val op = next(); Tl(op, expr(5))
    case "\\A" => next(); Tl("\\A", expr(1))
    case "ex" | "all" | "lambda" =>
      val kind = next()
      // A binder takes either one $metavariable or comma-separated plain names.
      val vl = if (peek.startsWith("$")) List(Xov(next())) else list(() => Xov(ident()))
      expect(".")
      Bind(kind, vl, expr(1))
    case "[" | "\\<" | "\\<|" =>
      val kind = next()
      val p = prog()
      expect(syntax.closing(kind))
      Modal(kind, p, expr(5))
    case _ => primary()
  }

  private def primary(): Expr = {
    val t = peek
    if (t == "(") { next(); val e = expr(1); expect(")"); e }
    else if (t == "true" || t == "false") { next(); Op(t) }
    else if (t.startsWith("$")) { next(); Mv(t) }
    else if (t.nonEmpty && (t.head.isDigit || t.head == '"')) { next(); Literal(t) }
    else if (t.endsWith("'") && !keywords(t.takeWhile(_ != '\''))) { next(); Prime(Xov(t.takeWhile(_ != '\'')), t.count(_ == '\'')) }
    else {
      val name = ident()
      if (peek == "(") { next(); val args = list(() => expr(1)); expect(")"); Ap(Op(name), args) } else Xov(name)
    }
  }

  /**
   * Sequences nest to the right, so a; b; c is Comp(a, Comp(b, c)).
   */
  private def prog(): Prog = { val p = prog1(); if (peek == ";") { next(); Comp(p, prog()) } else p }

  private def prog1(): Prog = peek match {
    case "skip" => next(); Skip
    case "if" =>
      next()
      val cond = expr(1)
      expect("then")
      // Branches are single programs, so a sequence inside a branch needs parentheses.
      val p1 = prog1()
      expect("else")
      Itlif(cond, p1, prog1())
    case "(" => next(); val p = prog(); expect(")"); p
    case t if t.startsWith("$") => next(); Progmv(t)
    case _ => Parasg(list(() => {
      val v = Xov(ident())
      expect(":=")
      // Level 6 stops the term before and, or and ->. "?" gives the random assignment.
      if (peek == "?") { next(); Assign(v, None) } else Assign(v, Some(expr(6)))
    }))
  }
}
