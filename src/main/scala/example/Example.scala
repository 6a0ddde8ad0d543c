/*
 * Runs a rule on a formula from the command line, or opens one GUI dialog and prints what it
 * sends. main chooses the path. For "rule", find looks up a member of dl or ax by reflection, and
 * options turns rules, strategies, lemmas and tables into named thunks that run one at a time.
 * Otherwise main loads the settings and images, builds the dialog on the event thread, and polls
 * KIVSystem's queue until no window shows.
 */
package example

import java.awt.Window

import jkiv.{GlobalProperties, KIVSystem}
import jkiv.gui._
import kiv.basic.WithErrorPos
import kiv.expr.Expr
import kiv.mvmatch.PatExpr
import kiv.parser.Parse.parse_patexpr
import kiv.signature.globalsig
import kiv.tl._
import kiv.util.basicfuns.{fail, orl}

/**
 * Plays the prover's side: opens the dialog named on the command line, prints each command it
 * sends, and ends when the dialog is gone.
 */
object Example {
  val usage = """usage: Example confirm TEXT | confirm-cancel TEXT | display TITLE TEXT | error TEXT
               |  | edit MESSAGE FORMULA | heuristics AVAILABLE,... SELECTED,...
               |  | onechoice|morechoices LABEL ENTRY... | ownchoice LABEL FORMULA...
               |  | rule NAME FORMULA [env=FORMULA] [nf=cnf] [inner=RULE] [lemma=LEMMA]""".stripMargin

  /**
   * Splits at commas and drops empty pieces, so "a,,b" gives List(a, b) and "" gives Nil.
   */
  def names(s: String) = s.split(",").toList.filter(_.nonEmpty)

  /**
   * Must run on the event thread. It returns false for any unknown keyword or wrong argument
   * count, and main then prints usage.
   */
  def open(args: List[String]): Boolean = args match {
    case List("confirm", text) => new ConfirmWindow(null, false, text); true
    case List("confirm-cancel", text) => new ConfirmWindow(null, true, text); true
    case List("display", title, text) => new DisplayWindow(title, text); true
    case List("error", text) => new ErrorWindow(text); true
    case List("edit", message, formula) =>
      new EditSequent[PatExpr]("Edit", message, parse_patexpr(formula), parse_patexpr, _.toString); true
    // Every argument after the available list is split at commas and joined, so "a,b c d,e"
    // selects c, d and e.
    case "heuristics" :: available :: selected => new HeuristicWindow("Arrange the heuristics",
      names(available), selected.flatMap(names)); true
    case "onechoice" :: label :: entries => ButtonListWindow.OneChoice("One choice", label, entries, List("Okay")); true
    case "morechoices" :: label :: entries =>
      ButtonListWindow.More_Choices("More choices", label, entries, List("Okay")); true
    case "ownchoice" :: label :: entries => ButtonListWindow.Ownchoice[PatExpr]("Own choice", label,
      entries.map(e => (e, parse_patexpr(e))), List("Okay"), (s: String) => { val e = parse_patexpr(s); (e, e.toString) },
      (e: PatExpr) => e.toString); true
    case _ => false
  }

  /** A rule, strategy, rule function or table of kiv.tl.dl or kiv.tl.ax, by name. */
  def find(name: String, lemma: PatExpr): Any = {
    // Searches dl before ax, and takes the first method that getMethods reports with this name.
    val (obj, m) = List[AnyRef](dl, ax).flatMap(o => o.getClass.getMethods.filter(_.getName == name).map((o, _)))
      .headOption.getOrElse(throw new IllegalArgumentException("no rule " + name))
    // Unwraps the reflective wrapper so callers see the rule's own exception, such as a parse or
    // argument error.
    def call(args: AnyRef*) = try m.invoke(obj, args: _*) catch { case e: java.lang.reflect.InvocationTargetException => throw e.getCause }
    // Dispatches on arity. With no parameters the member's value is returned. With one Tlstate
    // parameter it becomes a state function, and with another single parameter a function awaiting
    // the inner rule. Two parameters take the name and lemma; more add a parameter built from
    // phimv.
    m.getParameterTypes.toList match {
      case Nil => call()
      case List(c) if c == classOf[Tlstate[_]] => (st: Tlstate[Tlseq]) => call(st)
      case List(_) => (ruf: AnyRef) => call(ruf)
      case List(_, _) => call(name, lemma)
      case _ => call(name, lemma, param.mksparam_tst(globalsig.phimv, (_: Expr) => true))
    }
  }

  /** Applies the rule to the formula and prints each option's name and result. */
  def rule(name: String, formula: String, opts: Map[String, String]) {
    // env defaults to true. Only nf=cnf turns off dnf normalisation.
    val state = Tlstate(Tlseq(parse_patexpr(opts.getOrElse("env", "true")).expr, parse_patexpr(formula).expr),
                        new Devinfo, opts.get("nf") != Some("cnf"))
    def carried(inner: Option[Any]) =
      inner.getOrElse(throw new IllegalArgumentException(name + " needs inner=RULE")).asInstanceOf[Tlrule[Tlseq, Tlseq]]
    // Flattens what find returned into (label, thunk) pairs. A Primtlrule's test runs here, so a
    // rule that does not apply fails now, while the application waits for its thunk.
    def options(x: Any, label: String, inner: Option[Any]): List[(String, () => Tlstate[Tlseq])] = x match {
      case r: Tlrule[Tlseq, Tlseq] @unchecked => r.r_func(state)
      case r: Primtlrule[Tlseq, Tlseq, Any] @unchecked =>
        val c = r.primr_testfunc(state)
        List((r.primr_name, () => r.primr_appfunc(state, c)))
      case l: Primsublem =>
        val (down, mt) = l.prims_downfun(state)
        carried(inner).r_func(down).map { case (n, a) => (n, () => l.prims_upfun(state, mt, a())) }
      case s: Strategy => options(s.strat_fun(carried(inner)), label, None)
      case (_: Hashval, n: String, r) => options(r, n, inner)
      case (_: Hashval, f) => options(f, label, inner)
      // A table entry that fails contributes Nil instead of aborting the whole table.
      case l: List[_] => l.flatMap(e => orl(() => options(e, label, inner), () => Nil))
      // Under erasure a state function also matches here, so with inner given every function is
      // treated as taking the inner rule.
      case f: (AnyRef => Any) @unchecked if inner.isDefined => options(f(inner.get.asInstanceOf[AnyRef]), label, None)
      case f: (Tlstate[Tlseq] => Tlstate[Tlseq]) @unchecked => List((label, () => f(state)))
    }
    val lemma = parse_patexpr(opts.getOrElse("lemma", "true"))
    val found = options(find(name, lemma), name, opts.get("inner").map(find(_, lemma)))
    if (found.isEmpty) throw fail
    // Thunks run only here. An option that fails prints "does not apply" without stopping the
    // others.
    for ((n, apply) <- found) println(n + ": " + orl(() => apply().st_obj.tlseq_expr.toString, () => "does not apply"))
  }

  def main(args: Array[String]) {
    // Arguments after the formula are key=value pairs split at the first '=', so "env=x = 1" gives
    // env -> "x = 1". Arguments with no '=' are dropped.
    if (args.headOption == Some("rule") && args.length >= 3) {
      try orl(() => rule(args(1), args(2), args.drop(3).map(_.split("=", 2)).collect { case Array(k, v) => (k, v) }.toMap),
              () => println(args(1) + " does not apply"))
      catch {
        case e: WithErrorPos => println(e.errorstringlist.mkString("\n"))
        case e: IllegalArgumentException => println(e.getMessage)
      }
      sys.exit(0)
    }
    GlobalProperties.initStatic(true, true)
    var opened = false
    // Blocks until open returns, so opened is set before the loop reads it.
    swing.Swing.onEDTWait { opened = open(args.toList) }
    if (!opened) println(usage)
    while (opened && Window.getWindows.exists(_.isShowing))
      KIVSystem.receiveKIV(200).foreach(println)
    // Drains commands sent as the last window closed. It stops at the first 200 ms poll that
    // yields nothing.
    Iterator.continually(KIVSystem.receiveKIV(200)).takeWhile(_.isDefined).flatten.foreach(println)
    sys.exit(0)
  }
}
