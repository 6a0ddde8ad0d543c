package example

import java.awt.Window

import jkiv.{GlobalProperties, KIVSystem}
import jkiv.gui._

/**
 * Plays the prover's side: opens the dialog named on the command line, prints each command it
 * sends, and ends when the dialog is gone.
 */
object Example {
  val usage = """usage: Example confirm TEXT | confirm-cancel TEXT | display TITLE TEXT | error TEXT
               |  | edit MESSAGE NUMBER | heuristics AVAILABLE,... SELECTED,...
               |  | onechoice|morechoices|ownchoice LABEL ENTRY...""".stripMargin

  def names(s: String) = s.split(",").toList.filter(_.nonEmpty)

  def open(args: List[String]): Boolean = args match {
    case List("confirm", text) => new ConfirmWindow(null, false, text); true
    case List("confirm-cancel", text) => new ConfirmWindow(null, true, text); true
    case List("display", title, text) => new DisplayWindow(title, text); true
    case List("error", text) => new ErrorWindow(text); true
    case List("edit", message, number) =>
      new EditSequent[Int]("Edit", message, number.toInt, _.toInt, _.toString); true
    case "heuristics" :: available :: selected => new HeuristicWindow("Arrange the heuristics",
      names(available), selected.flatMap(names)); true
    case "onechoice" :: label :: entries => ButtonListWindow.OneChoice("One choice", label, entries, List("Okay")); true
    case "morechoices" :: label :: entries =>
      ButtonListWindow.More_Choices("More choices", label, entries, List("Okay")); true
    case "ownchoice" :: label :: entries => ButtonListWindow.Ownchoice[String]("Own choice", label,
      entries.map(e => (e, e)), List("Okay"), (s: String) => (s.toInt.toString, ""), (s: String) => s); true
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
