package kiv.communication

/** An answer that a dialog sends to the prover through KIVSystem.sendKIV. */
sealed trait Command

case class ConfirmYesCommand() extends Command
case class ConfirmNoCommand() extends Command
case class ConfirmCancelCommand() extends Command
case class ErrorOkCommand() extends Command
case class TransmitHeuristicsState() extends Command

/** The arranged heuristics, or None where the dialog was cancelled. */
case class WriteHeuristicResult(heuristics: Option[List[String]]) extends Command {
  def this(heuristics: List[String]) = this(Some(heuristics))
  def this() = this(None)
}

case class EditSequentWindowResult[T](value: Option[T]) extends Command
case class OnechoiceDialogCommand(choice: Option[(String, Int)]) extends Command
case class MoreChoicesDialogCommand(choices: Option[List[(String, Int)]]) extends Command
case class OwnchoiceDialogCommand[T](value: Option[T]) extends Command
