package example

import java.awt.Window

import jkiv.{GlobalProperties, KIVSystem}
import jkiv.gui._
import kiv.mvmatch.PatExpr
import kiv.parser.Parse.parse_patexpr

/**
 * Plays the prover's side: opens the dialog named on the command line, prints each command it
 * sends, and ends when the dialog is gone.
 */
object Example {
  val usage = """usage: Example confirm TEXT | confirm-cancel TEXT | display TITLE TEXT | error TEXT
               |  | edit MESSAGE FORMULA | heuristics AVAILABLE,... SELECTED,...
               |  | onechoice|morechoices LABEL ENTRY... | ownchoice LABEL FORMULA...""".stripMargin

  def names(s: String) = s.split(",").toList.filter(_.nonEmpty)

  def open(args: List[String]): Boolean = args match {
    case List("confirm", text) => new ConfirmWindow(null, false, text); true
    case List("confirm-cancel", text) => new ConfirmWindow(null, true, text); true
    case List("display", title, text) => new DisplayWindow(title, text); true
    case List("error", text) => new ErrorWindow(text); true
    case List("edit", message, formula) =>
      new EditSequent[PatExpr]("Edit", message, parse_patexpr(formula), parse_patexpr, _.toString); true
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

  def main(args: Array[String]) {
    GlobalProperties.initStatic(true, true)
    var opened = false
    swing.Swing.onEDTWait { opened = open(args.toList) }
    if (!opened) println(usage)
    while (opened && Window.getWindows.exists(_.isShowing))
      KIVSystem.receiveKIV(200).foreach(println)
    Iterator.continually(KIVSystem.receiveKIV(200)).takeWhile(_.isDefined).flatten.foreach(println)
    sys.exit(0)
  }
}
